/*
 * Carries one store's editable details, parsed by StoreInfoModel and read back by StoreUpdateModel
 * to build the update request. The nested ServiceTimeBean holds the service hours as start and end
 * strings. Both classes are Parcelable so they can move between Android components. Defaults are
 * empty strings and a fresh ServiceTimeBean, so a bean parsed from an empty object can be read
 * without null checks.
 */
package net.dravoza.business.shop.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreInfoBean implements Parcelable {

    /**
     * Used by Parcel to rebuild StoreInfoBean instances, including when readParcelable is given
     * this class.
     */
    public static final Creator<StoreInfoBean> CREATOR = new Creator<StoreInfoBean>() {
        @Override
        public StoreInfoBean createFromParcel(Parcel in) {
            return new StoreInfoBean(in);
        }

        @Override
        public StoreInfoBean[] newArray(int size) {
            return new StoreInfoBean[size];
        }
    };
    private String seller_id = "";
    private String store_id = "";
    private String store_name = "";
    private String intro = "";
    private String logo_img = "";
    private String store_province = "";
    private String store_city = "";
    private String store_town = "";
    private String store_addr = "";
    private String store_dist = "";
    private String service_phone = "";
    /**
     * Starts non-null so getService_time().getStime() works on a new or empty-parsed bean.
     */
    private ServiceTimeBean service_time = new ServiceTimeBean();

    public StoreInfoBean() {
    }

    /**
     * The order follows writeToParcel, not the field declarations: service_phone is read right
     * after logo_img. Any change must keep both methods in step, or values land in the wrong
     * fields.
     */
    protected StoreInfoBean(Parcel in) {
        seller_id = in.readString();
        store_id = in.readString();
        store_name = in.readString();
        intro = in.readString();
        logo_img = in.readString();
        service_phone = in.readString();
        store_province = in.readString();
        store_city = in.readString();
        store_town = in.readString();
        store_addr = in.readString();
        store_dist = in.readString();
        // writeParcelable records the class, so reading needs a class loader that can find
        // ServiceTimeBean.
        service_time = in.readParcelable(ServiceTimeBean.class.getClassLoader());
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    /**
     * Returns the held instance itself, so changing it changes this bean's service hours.
     */
    public ServiceTimeBean getService_time() {
        return service_time;
    }

    public void setService_time(ServiceTimeBean service_time) {
        this.service_time = service_time;
    }

    public String getStore_province() {
        return store_province;
    }

    public void setStore_province(String store_province) {
        this.store_province = store_province;
    }

    public String getStore_city() {
        return store_city;
    }

    public void setStore_city(String store_city) {
        this.store_city = store_city;
    }

    public String getStore_town() {
        return store_town;
    }

    public void setStore_town(String store_town) {
        this.store_town = store_town;
    }

    public String getStore_addr() {
        return store_addr;
    }

    public void setStore_addr(String store_addr) {
        this.store_addr = store_addr;
    }

    public String getStore_dist() {
        return store_dist;
    }

    public void setStore_dist(String store_dist) {
        this.store_dist = store_dist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same sequence the Parcel constructor reads, ending with the nested service
     * time bean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seller_id);
        dest.writeString(store_id);
        dest.writeString(store_name);
        dest.writeString(intro);
        dest.writeString(logo_img);
        dest.writeString(service_phone);
        dest.writeString(store_province);
        dest.writeString(store_city);
        dest.writeString(store_town);
        dest.writeString(store_addr);
        dest.writeString(store_dist);
        // The flags are passed on so the nested bean is written under the same conditions.
        dest.writeParcelable(service_time, flags);
    }

    /**
     * Service hours as two strings, stime and etime, stored in whatever format the server sends.
     */
    public static class ServiceTimeBean implements Parcelable {

        public static final Creator<ServiceTimeBean> CREATOR = new Creator<ServiceTimeBean>() {
            @Override
            public ServiceTimeBean createFromParcel(Parcel in) {
                return new ServiceTimeBean(in);
            }

            @Override
            public ServiceTimeBean[] newArray(int size) {
                return new ServiceTimeBean[size];
            }
        };
        /**
         * Empty defaults keep a bean parsed from "{}" free of nulls.
         */
        private String stime = "";
        private String etime = "";

        public ServiceTimeBean() {
        }

        /**
         * Reads stime then etime, matching writeToParcel.
         */
        protected ServiceTimeBean(Parcel in) {
            stime = in.readString();
            etime = in.readString();
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(stime);
            dest.writeString(etime);
        }
    }
}
