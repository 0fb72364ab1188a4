/*
 * Holds one fan-list response: counters, a page flag, share data, a header info block, a list of
 * fan rows and a list of banners. The whole tree implements Parcelable, so it can travel between
 * Android components in an Intent or Bundle. The outer writeToParcel writes its own values and
 * then hands off to the FansDataBean and BannerListBean writers through writeTypedList and to
 * ShareBean and InfoBean through writeParcelable. The Parcel constructor rebuilds that tree
 * through the matching CREATORs. Every writer and reader pair keeps one contract: values come back
 * in exactly the order and type they were written.
 */
package net.dravoza.app.vip.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.share.bean.ShareBean;

public class FansListBean implements Parcelable {
    /**
     * is_shoper is written first as an int and read back first, so it stays the first slot of the
     * parcel.
     */
    private int is_shoper;
    /**
     * These strings default to "" so a bean from the no-arg constructor returns non-null text.
     * After unparceling they hold whatever readString returns, which is null if null was written.
     */
    private String total = "";
    private String today = "";
    private String count_info = "";
    private int week;
    private int month;
    private int has_more_page;//是否有更多数据
    private int vip_total;
    private int normal_total;
    /**
     * These object fields start non-null so a freshly built bean can be walked without null
     * checks. The Parcel constructor replaces them, and a null that was written comes back as
     * null, not as these defaults.
     */
    private ShareBean share_info = new ShareBean();
    private List<FansDataBean> fans_data = new ArrayList<FansDataBean>();
    private InfoBean info = new InfoBean();
    private List<BannerListBean> banner_list = new ArrayList<>();

    public FansListBean() {
    }

    /**
     * Reads the thirteen values in the order writeToParcel emits them: one int, three strings,
     * five ints, then share_info, fans_data, info and banner_list. A type or position mismatch
     * shifts every later read.
     */
    protected FansListBean(Parcel in) {
        is_shoper = in.readInt();
        total = in.readString();
        today = in.readString();
        count_info = in.readString();
        week = in.readInt();
        month = in.readInt();
        has_more_page = in.readInt();
        vip_total = in.readInt();
        normal_total = in.readInt();
        // The class loader lets readParcelable resolve the ShareBean class name stored in the
        // parcel and then call that class's CREATOR.
        share_info = in.readParcelable(ShareBean.class.getClassLoader());
        // createTypedArrayList reads the element count that writeTypedList wrote, then builds each
        // element with FansDataBean.CREATOR. A count of -1, written for a null list, yields null
        // instead of an empty list.
        fans_data = in.createTypedArrayList(FansDataBean.CREATOR);
        info = in.readParcelable(InfoBean.class.getClassLoader());
        banner_list = in.createTypedArrayList(BannerListBean.CREATOR);
    }

    /**
     * Android finds this field by name when unparceling, so it has to stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<FansListBean> CREATOR = new Creator<FansListBean>() {
        @Override
        public FansListBean createFromParcel(Parcel in) {
            return new FansListBean(in);
        }

        @Override
        public FansListBean[] newArray(int size) {
            // Only allocates. Every slot stays null until the caller fills it.
            return new FansListBean[size];
        }
    };

    /**
     * One banner entry, parceled as pic, jump_url, then rate as a float. Its CREATOR is what the
     * outer constructor passes to createTypedArrayList for banner_list.
     */
    public static class BannerListBean implements Parcelable {
        private String pic = "";
        private String jump_url = "";
        /**
         * Defaults to 1 rather than 0, so a banner built without a rate never holds zero unless a
         * setter or the parcel puts it there.
         */
        private float rate = 1;

        public BannerListBean() {
        }

        /**
         * The string, string, float order must match writeToParcel below. Reading rate as an int
         * or moving it ahead of the strings would misread every value.
         */
        protected BannerListBean(Parcel in) {
            pic = in.readString();
            jump_url = in.readString();
            rate = in.readFloat();
        }

        public static final Creator<BannerListBean> CREATOR = new Creator<BannerListBean>() {
            @Override
            public BannerListBean createFromParcel(Parcel in) {
                return new BannerListBean(in);
            }

            @Override
            public BannerListBean[] newArray(int size) {
                return new BannerListBean[size];
            }
        };

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }


        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }


        /**
         * Returns 0 because no field holds a file descriptor. The other beans in this class do the
         * same.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pic);
            dest.writeString(jump_url);
            dest.writeFloat(rate);
        }
    }

    /**
     * One fan row. Every field has a non-null default: fans_level, view_count and buy_count are
     * ints and the rest are strings. The outer class parcels a list of these with writeTypedList,
     * so each row writes no class name of its own.
     */
    public static class FansDataBean implements Parcelable {
        private String uid = "";
        private String nickname = "";
        private String avatar = "";
        private String weixin_pic = "";
        /**
         * is_vip is kept as a String, not an int or boolean, so any test on it has to be a string
         * comparison.
         */
        private String is_vip = "";
        private int fans_level = 0;
        private String income = "";
        private String money_text = "";
        private String order_success = "";
        private String vip_time = "";
        private String open_enable = "";
        private String expire_time = "";
        private String try_date = "";
        private String tel = "";
        private int view_count = 0;
        private int buy_count = 0;
        private String suggest = "";
        private String watch_icon = "";

        public FansDataBean() {
        }

        /**
         * The read sequence must mirror writeToParcel one-for-one. That is 18 values: 15 strings
         * and 3 ints, with the fans_level int in sixth position. Moving fans_level on one side only
         * makes every following string read from the wrong slot.
         */
        protected FansDataBean(Parcel in) {
            uid = in.readString();
            nickname = in.readString();
            avatar = in.readString();
            weixin_pic = in.readString();
            is_vip = in.readString();
            fans_level = in.readInt();
            income = in.readString();
            money_text = in.readString();
            order_success = in.readString();
            vip_time = in.readString();
            open_enable = in.readString();
            expire_time = in.readString();
            try_date = in.readString();
            tel = in.readString();
            // view_count and buy_count are read back to back as ints, matching the two writeInt
            // calls that follow tel.
            view_count = in.readInt();
            buy_count = in.readInt();
            suggest = in.readString();
            watch_icon = in.readString();
        }

        /**
         * The outer Parcel constructor passes this CREATOR to createTypedArrayList to rebuild each
         * row of fans_data.
         */
        public static final Creator<FansDataBean> CREATOR = new Creator<FansDataBean>() {
            @Override
            public FansDataBean createFromParcel(Parcel in) {
                return new FansDataBean(in);
            }

            @Override
            public FansDataBean[] newArray(int size) {
                return new FansDataBean[size];
            }
        };

        public String getMoney_text() {
            return money_text;
        }

        public void setMoney_text(String money_text) {
            this.money_text = money_text;
        }

        public int getFans_level() {
            return fans_level;
        }

        public void setFans_level(int fans_level) {
            this.fans_level = fans_level;
        }

        /**
         * These accessors store and return references as given. Nothing is trimmed, checked or
         * copied, and a null passed to a setter replaces the empty default.
         */
        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getWeixin_pic() {
            return weixin_pic;
        }

        public void setWeixin_pic(String weixin_pic) {
            this.weixin_pic = weixin_pic;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getOrder_success() {
            return order_success;
        }

        public void setOrder_success(String order_success) {
            this.order_success = order_success;
        }

        public String getVip_time() {
            return vip_time;
        }

        public void setVip_time(String vip_time) {
            this.vip_time = vip_time;
        }

        public String getOpen_enable() {
            return open_enable;
        }

        public void setOpen_enable(String open_enable) {
            this.open_enable = open_enable;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getTry_date() {
            return try_date;
        }

        public void setTry_date(String try_date) {
            this.try_date = try_date;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public int getView_count() {
            return view_count;
        }

        public void setView_count(int view_count) {
            this.view_count = view_count;
        }

        public int getBuy_count() {
            return buy_count;
        }

        public void setBuy_count(int buy_count) {
            this.buy_count = buy_count;
        }

        public String getSuggest() {
            return suggest;
        }

        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }

        public String getWatch_icon() {
            return watch_icon;
        }

        public void setWatch_icon(String watch_icon) {
            this.watch_icon = watch_icon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeString(weixin_pic);
            dest.writeString(is_vip);
            dest.writeInt(fans_level);
            dest.writeString(income);
            dest.writeString(money_text);
            dest.writeString(order_success);
            dest.writeString(vip_time);
            dest.writeString(open_enable);
            dest.writeString(expire_time);
            dest.writeString(try_date);
            dest.writeString(tel);
            dest.writeInt(view_count);
            dest.writeInt(buy_count);
            dest.writeString(suggest);
            dest.writeString(watch_icon);
        }
    }

    /**
     * Parcelable share payload. Its parcel order is title, content, appid, url, image, sub title,
     * sub content, webpager url, platform, wxshare type, qrcode sub title, qrcode icon.
     */
    public static class ShareInfoBean implements Parcelable {
        /**
         * The declaration order differs from the parcel order: share_image is declared after
         * share_webpager_url but parceled fifth. Copy the order from writeToParcel, not from these
         * fields.
         */
        private String share_title = "";
        private String share_content = "";
        private String appid = "";
        private String share_url = "";
        private String share_sub_title = "";
        private String share_sub_content = "";
        private String share_webpager_url = "";
        private String share_image = "";
        private String share_platform = "";
        /**
         * The only int in this class. It is parceled tenth, between share_platform and
         * qrcode_sub_title, so it must be read with readInt at that position.
         */
        private int wxshare_type = 0;
        private String qrcode_sub_title = "";
        private String qrcode_icon = "";

        public ShareInfoBean() {
        }

        protected ShareInfoBean(Parcel in) {
            share_title = in.readString();
            share_content = in.readString();
            appid = in.readString();
            share_url = in.readString();
            share_image = in.readString();
            share_sub_title = in.readString();
            share_sub_content = in.readString();
            share_webpager_url = in.readString();
            share_platform = in.readString();
            wxshare_type = in.readInt();
            qrcode_sub_title = in.readString();
            qrcode_icon = in.readString();
        }

        /**
         * Rebuilds a ShareInfoBean through the Parcel constructor above. Nothing in this file
         * parcels one; FansListBean and InfoBean hold ShareBean instead.
         */
        public static final Creator<ShareInfoBean> CREATOR = new Creator<ShareInfoBean>() {
            @Override
            public ShareInfoBean createFromParcel(Parcel in) {
                return new ShareInfoBean(in);
            }

            @Override
            public ShareInfoBean[] newArray(int size) {
                return new ShareInfoBean[size];
            }
        };

        /**
         * Plain accessors: each setter stores the given reference, null included, and each getter
         * returns it unchanged.
         */
        public String getShare_platform() {
            return share_platform;
        }

        public void setShare_platform(String share_platform) {
            this.share_platform = share_platform;
        }

        public int getWxshare_type() {
            return wxshare_type;
        }

        public void setWxshare_type(int wxshare_type) {
            this.wxshare_type = wxshare_type;
        }

        public String getQrcode_sub_title() {
            return qrcode_sub_title;
        }

        public void setQrcode_sub_title(String qrcode_sub_title) {
            this.qrcode_sub_title = qrcode_sub_title;
        }

        public String getQrcode_icon() {
            return qrcode_icon;
        }

        public void setQrcode_icon(String qrcode_icon) {
            this.qrcode_icon = qrcode_icon;
        }

        public String getShare_sub_title() {
            return share_sub_title;
        }

        public void setShare_sub_title(String share_sub_title) {
            this.share_sub_title = share_sub_title;
        }

        public String getShare_sub_content() {
            return share_sub_content;
        }

        public void setShare_sub_content(String share_sub_content) {
            this.share_sub_content = share_sub_content;
        }

        public String getShare_webpager_url() {
            return share_webpager_url;
        }

        public void setShare_webpager_url(String share_webpager_url) {
            this.share_webpager_url = share_webpager_url;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_image() {
            return share_image;
        }

        public void setShare_image(String share_image) {
            this.share_image = share_image;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(share_title);
            dest.writeString(share_content);
            dest.writeString(appid);
            dest.writeString(share_url);
            dest.writeString(share_image);
            dest.writeString(share_sub_title);
            dest.writeString(share_sub_content);
            dest.writeString(share_webpager_url);
            dest.writeString(share_platform);
            dest.writeInt(wxshare_type);
            dest.writeString(qrcode_sub_title);
            dest.writeString(qrcode_icon);
        }
    }


    /**
     * The counters are plain ints with no range check. Negative or out-of-range values are stored
     * and parceled as given.
     */
    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getVip_total() {
        return vip_total;
    }

    public void setVip_total(int vip_total) {
        this.vip_total = vip_total;
    }

    public int getNormal_total() {
        return normal_total;
    }

    public void setNormal_total(int normal_total) {
        this.normal_total = normal_total;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }


    public int getIs_shoper() {
        return is_shoper;
    }

    public void setIs_shoper(int is_shoper) {
        this.is_shoper = is_shoper;
    }

    /**
     * total and today are strings while week and month are ints. Each is parceled as its own type,
     * so changing a field's type means changing both the reader and the writer.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }


    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }


    /**
     * Returns the held ShareBean itself. Changes made through it show in this bean and in anything
     * parceled from it later.
     */
    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    /**
     * Returns the live list. Adding or clearing items changes this bean directly, and
     * writeTypedList parcels whatever the list holds when writeToParcel runs.
     */
    public List<FansDataBean> getFans_data() {
        return fans_data;
    }

    /**
     * A null list set here is written as a count of -1 and comes back from the parcel as null.
     */
    public void setFans_data(List<FansDataBean> fans_data) {
        this.fans_data = fans_data;
    }



    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    /**
     * Same rule as fans_data: the list reference is stored as given, and a null survives a parcel
     * round trip as null.
     */
    public void setBanner_list(List<BannerListBean> banner_list) {
        this.banner_list = banner_list;
    }

    public String getCount_info() {
        return count_info;
    }

    public void setCount_info(String count_info) {
        this.count_info = count_info;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Returns 0, like every nested bean, since none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The write order is the contract the Parcel constructor reads back: 1 int, 3 strings, 5 ints,
     * a parcelable, a typed list, a parcelable, a typed list. Any change here needs the same change
     * there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_shoper);
        dest.writeString(total);
        dest.writeString(today);
        dest.writeString(count_info);
        dest.writeInt(week);
        dest.writeInt(month);
        dest.writeInt(has_more_page);
        dest.writeInt(vip_total);
        dest.writeInt(normal_total);
        // flags is passed on so nested parcelables see the same write context, such as
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(share_info, flags);
        // writeTypedList writes the size and then each element without its class name. That is why
        // the reader has to name FansDataBean.CREATOR explicitly.
        dest.writeTypedList(fans_data);
        dest.writeParcelable(info, flags);
        dest.writeTypedList(banner_list);
    }

    /**
     * A banner string plus a ShareBean. Unlike the outer class's share_info, this share_info has
     * no default, so it is null until a setter or the parcel fills it.
     */
    public static class InfoBean implements Parcelable {
        private String banner = "";
        private ShareBean share_info;

        public InfoBean() {
        }

        /**
         * Reads banner and then share_info, the order writeToParcel uses. A null share_info
         * written as a null marker comes back as null.
         */
        protected InfoBean(Parcel in) {
            banner = in.readString();
            share_info = in.readParcelable(ShareBean.class.getClassLoader());
        }

        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel in) {
                return new InfoBean(in);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        /**
         * May return null, since share_info has no initial value here.
         */
        public ShareBean getShare_info() {
            return share_info;
        }

        public void setShare_info(ShareBean share_info) {
            this.share_info = share_info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(banner);
            // writeParcelable writes the class name before the object's own data, or only a null
            // marker when share_info is null. So a bean whose share_info was never set still
            // parcels and unparcels.
            dest.writeParcelable(share_info, flags);
        }
    }
}
