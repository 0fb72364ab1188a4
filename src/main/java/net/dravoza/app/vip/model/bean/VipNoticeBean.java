/*
 * Models the open-VIP notice: a title, content, a button with text and a jump url, and extra
 * entries that each have a logo and text. The nested button object and the list are created up
 * front, so a fresh bean returns non-null values for them. Parceling goes through fastjson.
 * writeToParcel writes the whole bean as one JSON string and CREATOR parses it back, so the nested
 * classes need no Parcelable code of their own.
 */
package net.dravoza.app.vip.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * "data" of message/notice_list. Passed between screens as a Parcelable holding its JSON.
 */
public class VipNoticeBean implements Parcelable {
    /**
     * Starts as an empty object, so getOpen_vip() is not null unless a setter or the parser stores
     * null.
     */
    private OpenVipBean open_vip = new OpenVipBean();

    public OpenVipBean getOpen_vip() {
        return open_vip;
    }

    public void setOpen_vip(OpenVipBean open_vip) {
        this.open_vip = open_vip;
    }

    public static class OpenVipBean {
        private String title;
        private String content;
        /**
         * Starts empty for the same reason, so reading the button text needs no null check on a
         * fresh bean.
         */
        private BtnBean btn = new BtnBean();
        private List<ExtListBean> ext_list = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public BtnBean getBtn() {
            return btn;
        }

        public void setBtn(BtnBean btn) {
            this.btn = btn;
        }

        public List<ExtListBean> getExt_list() {
            return ext_list;
        }

        public void setExt_list(List<ExtListBean> ext_list) {
            this.ext_list = ext_list;
        }

        public static class BtnBean {
            private String text;
            private String jump_url;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }
        }

        public static class ExtListBean {
            private String logo;
            private String text;

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // fastjson reads properties through public getters. A field without a getter and setter
        // pair would be dropped from the JSON and lost on the round trip.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<VipNoticeBean> CREATOR = new Creator<VipNoticeBean>() {
        @Override
        public VipNoticeBean createFromParcel(Parcel in) {
            // Reads back the single string written by writeToParcel. Any other write added there
            // must be read here in the same order.
            return JSON.parseObject(in.readString(), VipNoticeBean.class);
        }

        @Override
        public VipNoticeBean[] newArray(int size) {
            return new VipNoticeBean[size];
        }
    };
}
