/*
 * Holds the store home data: seven strings that StoreIndexModel fills with fastjson, with
 * Parcelable support so the bean can pass between Android components. Fields start as empty
 * strings, so a bean parsed from an empty JSON object contains no nulls.
 */
package net.dravoza.business.shop.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺管理首页数据
 */

public class StoreIndexBean implements Parcelable {

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<StoreIndexBean> CREATOR = new Creator<StoreIndexBean>() {
        @Override
        public StoreIndexBean createFromParcel(Parcel in) {
            return new StoreIndexBean(in);
        }

        @Override
        public StoreIndexBean[] newArray(int size) {
            return new StoreIndexBean[size];
        }
    };
    /**
     * Field names match the keys of the response's "data" object, which fastjson binds through the
     * matching setters.
     */
    private String logo_img = "";
    private String store_name = "";
    private String mobile = "";
    private String store_qrcode = "";
    private String store_buy_qrcode = "";
    private String is_not_set = "";
    private String access_token = "";

    /**
     * fastjson needs this no-argument constructor to instantiate the bean before calling setters.
     */
    public StoreIndexBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A field added on only one
     * side, or at a different position, would shift every later value into the wrong field.
     */
    protected StoreIndexBean(Parcel in) {
        logo_img = in.readString();
        store_name = in.readString();
        mobile = in.readString();
        store_qrcode = in.readString();
        store_buy_qrcode = in.readString();
        is_not_set = in.readString();
        access_token = in.readString();
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStore_qrcode() {
        return store_qrcode;
    }

    public void setStore_qrcode(String store_qrcode) {
        this.store_qrcode = store_qrcode;
    }

    public String getStore_buy_qrcode() {
        return store_buy_qrcode;
    }

    public void setStore_buy_qrcode(String store_buy_qrcode) {
        this.store_buy_qrcode = store_buy_qrcode;
    }

    public String getIs_not_set() {
        return is_not_set;
    }

    public void setIs_not_set(String is_not_set) {
        this.is_not_set = is_not_set;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Returns 0 because the bean holds only strings, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo_img);
        dest.writeString(store_name);
        dest.writeString(mobile);
        dest.writeString(store_qrcode);
        dest.writeString(store_buy_qrcode);
        dest.writeString(is_not_set);
        dest.writeString(access_token);
    }
}
