/*
 * Holds the SKU data for one item and carries it across Android Parcel boundaries: a summary
 * InfoBean, a list of SkuBean entries, a FlashsaleBean, and five String-keyed maps of SkuBean
 * entries or SkuBean lists. The maps are filled by callers through the public fields or setters;
 * nothing in this class derives them from the sku list or keeps them consistent with it.
 * writeToParcel stores the maps as Java-serialized objects, info and flashsale as nested
 * parcelables and sku as a typed list, and the Parcel constructor must read them back in exactly
 * that order. Each nested bean has its own writer and reader pair whose field order must match in
 * the same way.
 */
package net.dravoza.app.goodDetail.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SKUInfoBean implements Parcelable {
    /**
     * Lookup maps that start empty and are never filled here; the getters hand out these same
     * instances, so entries added through a returned map are what writeToParcel later serializes.
     */
    public HashMap<String, SkuBean> zavNameMap = new HashMap<>();
    public HashMap<String, SkuBean> favNameMap = new HashMap<>();

    /**
     * Values are lists because each key maps to several SkuBean entries; every list must be a
     * Serializable implementation such as ArrayList, since writeToParcel serializes the whole map.
     */
    public HashMap<String, List<SkuBean>> zavAllValueMap = new HashMap<>();
    public HashMap<String, List<SkuBean>> favllValueMap = new HashMap<>();
    /**
     * Unlike its siblings this field name starts with a capital letter, and the getter and setter
     * below are the usual way to reach it.
     */
    public HashMap<String, SkuBean> AllSkuMap = new HashMap<>();

    /**
     * Returns the field itself rather than a copy, so callers can mutate the stored map in place.
     */
    public HashMap<String, SkuBean> getAllSkuMap() {
        return AllSkuMap;
    }

    /**
     * Replaces the reference outright; a null stored here is written as a null serializable and
     * read back as null, so later readers must then handle a null map.
     */
    public void setAllSkuMap(HashMap<String, SkuBean> allSkuMap) {
        AllSkuMap = allSkuMap;
    }

    public HashMap<String, List<SkuBean>> getZavAllValueMap() {
        return zavAllValueMap;
    }

    public void setZavAllValueMap(HashMap<String, List<SkuBean>> zavAllValueMap) {
        this.zavAllValueMap = zavAllValueMap;
    }

    public HashMap<String, List<SkuBean>> getFavllValueMap() {
        return favllValueMap;
    }

    public void setFavllValueMap(HashMap<String, List<SkuBean>> favllValueMap) {
        this.favllValueMap = favllValueMap;
    }

    public HashMap<String, SkuBean> getZavNameMap() {
        return zavNameMap;
    }

    public void setZavNameMap(HashMap<String, SkuBean> zavNameMap) {
        this.zavNameMap = zavNameMap;
    }

    public HashMap<String, SkuBean> getFavNameMap() {
        return favNameMap;
    }

    public void setFavNameMap(HashMap<String, SkuBean> favNameMap) {
        this.favNameMap = favNameMap;
    }

    /**
     * These three default to empty objects, so the getters return null only after a setter or
     * unparceling stores null.
     */
    private InfoBean info = new InfoBean();
    private List<SkuBean> sku = new ArrayList<>();
    private FlashsaleBean flashsale = new FlashsaleBean();

    public FlashsaleBean getFlashsale() {
        return flashsale;
    }

    public void setFlashsale(FlashsaleBean flashsale) {
        this.flashsale = flashsale;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<SkuBean> getSku() {
        return sku;
    }

    /**
     * Storing a new list does not rebuild or clear any of the five maps above, so they may still
     * describe the old entries.
     */
    public void setSku(List<SkuBean> sku) {
        this.sku = sku;
    }

    /**
     * Item-level summary: two int counts that default to 0 and seven strings that default to
     * empty.
     */
    public static class InfoBean implements Parcelable, Serializable {

        private int stock;

        private int sale_stock;
        private String status = "";
        private String status_text = "";
        private String zav_name = "";
        private String fav_name = "";
        private String sale_img = "";
        private String cprice = "";
        private String brokerage = "";

        public InfoBean() {
        }

        public int getSale_stock() {
            return sale_stock;
        }

        public void setSale_stock(int sale_stock) {
            this.sale_stock = sale_stock;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public String getZav_name() {
            return zav_name;
        }

        public void setZav_name(String zav_name) {
            this.zav_name = zav_name;
        }

        public String getFav_name() {
            return fav_name;
        }

        public void setFav_name(String fav_name) {
            this.fav_name = fav_name;
        }

        public String getSale_img() {
            return sale_img;
        }

        public void setSale_img(String sale_img) {
            this.sale_img = sale_img;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }


        /**
         * Returning 0 declares that the parcel holds no file descriptors; the other beans below do
         * the same.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written as two ints followed by seven strings, and the Parcel constructor
         * below reads them in this exact order; reordering one side alone shifts every later value
         * into the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.stock);
            dest.writeInt(this.sale_stock);
            dest.writeString(this.status);
            dest.writeString(this.status_text);
            dest.writeString(this.zav_name);
            dest.writeString(this.fav_name);
            dest.writeString(this.sale_img);
            dest.writeString(this.cprice);
            dest.writeString(this.brokerage);
        }

        /**
         * Field initializers run before this body, so the empty-string defaults are overwritten; a
         * string that was null when written is read back as null, not as empty.
         */
        protected InfoBean(Parcel in) {
            this.stock = in.readInt();
            this.sale_stock = in.readInt();
            this.status = in.readString();
            this.status_text = in.readString();
            this.zav_name = in.readString();
            this.fav_name = in.readString();
            this.sale_img = in.readString();
            this.cprice = in.readString();
            this.brokerage = in.readString();
        }

        /**
         * Android finds this static field by name when unparceling, so it must stay public, static
         * and named CREATOR.
         */
        public static final Parcelable.Creator<InfoBean> CREATOR = new Parcelable.Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };
    }

    /**
     * One SKU entry; Serializable matters because instances sit inside the maps that the outer
     * writeToParcel serializes, and a non-serializable value there would make that write throw.
     */
    public static class SkuBean implements Parcelable, Serializable {
        private String over_msg = "";
        private String sku_id = "";
        private String si_id = "";
        private String av_zid = "";
        private String av_fid = "";
        private String av_zvalue = "";
        private String av_fvalue = "";
        private String av_zpic = "";
        private String av_fpic = "";
        private String cprice = "";
        private String price = "";
        private String brokerage = "";
        private int stock;
        private int sale_stock;
        private String status = "";
        private String status_text = "";

        private String flashsale_cprice = "";
        private String flashsale_brokerage = "";
        private String flashsale_over_msg = "";//限时抢购结束文案
        private String desc_bottom = "";
        private int flashsale_stock;

        public int getSale_stock() {
            return sale_stock;
        }

        public void setSale_stock(int sale_stock) {
            this.sale_stock = sale_stock;
        }

        public String getFlashsale_cprice() {
            return flashsale_cprice;
        }

        public void setFlashsale_cprice(String flashsale_cprice) {
            this.flashsale_cprice = flashsale_cprice;
        }

        public String getFlashsale_brokerage() {
            return flashsale_brokerage;
        }

        public void setFlashsale_brokerage(String flashsale_brokerage) {
            this.flashsale_brokerage = flashsale_brokerage;
        }

        public String getOver_msg() {
            return over_msg;
        }

        public void setOver_msg(String over_msg) {
            this.over_msg = over_msg;
        }

        public String getFlashsale_over_msg() {
            return flashsale_over_msg;
        }

        public void setFlashsale_over_msg(String flashsale_over_msg) {
            this.flashsale_over_msg = flashsale_over_msg;
        }

        public String getDesc_bottom() {
            return desc_bottom;
        }

        public void setDesc_bottom(String desc_bottom) {
            this.desc_bottom = desc_bottom;
        }

        public int getFlashsale_stock() {
            return flashsale_stock;
        }

        public void setFlashsale_stock(int flashsale_stock) {
            this.flashsale_stock = flashsale_stock;
        }

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public String getSi_id() {
            return si_id;
        }

        public void setSi_id(String si_id) {
            this.si_id = si_id;
        }

        public String getAv_zid() {
            return av_zid;
        }

        public void setAv_zid(String av_zid) {
            this.av_zid = av_zid;
        }

        public String getAv_fid() {
            return av_fid;
        }

        public void setAv_fid(String av_fid) {
            this.av_fid = av_fid;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

        public String getAv_zpic() {
            return av_zpic;
        }

        public void setAv_zpic(String av_zpic) {
            this.av_zpic = av_zpic;
        }

        public String getAv_fpic() {
            return av_fpic;
        }

        public void setAv_fpic(String av_fpic) {
            this.av_fpic = av_fpic;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The parcel order differs from the declaration order: over_msg goes after
         * flashsale_brokerage, not first, so keep this writer aligned with the constructor below
         * rather than with the field list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.sku_id);
            dest.writeString(this.si_id);
            dest.writeString(this.av_zid);
            dest.writeString(this.av_fid);
            dest.writeString(this.av_zvalue);
            dest.writeString(this.av_fvalue);
            dest.writeString(this.av_zpic);
            dest.writeString(this.av_fpic);
            dest.writeString(this.cprice);
            dest.writeString(this.price);
            dest.writeString(this.brokerage);
            dest.writeInt(this.stock);
            dest.writeInt(this.sale_stock);
            dest.writeString(this.status);
            dest.writeString(this.status_text);

            dest.writeString(this.flashsale_cprice);
            dest.writeString(this.flashsale_brokerage);
            dest.writeString(this.over_msg);
            dest.writeString(this.flashsale_over_msg);
            dest.writeString(this.desc_bottom);
            dest.writeInt(this.flashsale_stock);
        }

        public SkuBean() {
        }

        /**
         * Mirrors writeToParcel step for step: fifteen values, then the six flash-sale and message
         * values, ending with flashsale_stock as an int.
         */
        protected SkuBean(Parcel in) {
            this.sku_id = in.readString();
            this.si_id = in.readString();
            this.av_zid = in.readString();
            this.av_fid = in.readString();
            this.av_zvalue = in.readString();
            this.av_fvalue = in.readString();
            this.av_zpic = in.readString();
            this.av_fpic = in.readString();
            this.cprice = in.readString();
            this.price = in.readString();
            this.brokerage = in.readString();
            this.stock = in.readInt();
            this.sale_stock = in.readInt();
            this.status = in.readString();
            this.status_text = in.readString();

            this.flashsale_cprice = in.readString();
            this.flashsale_brokerage = in.readString();
            this.over_msg = in.readString();
            this.flashsale_over_msg = in.readString();
            this.desc_bottom = in.readString();
            this.flashsale_stock = in.readInt();

        }

        /**
         * The outer constructor passes this creator to createTypedArrayList to rebuild the sku
         * list.
         */
        public static final Parcelable.Creator<SkuBean> CREATOR = new Parcelable.Creator<SkuBean>() {
            @Override
            public SkuBean createFromParcel(Parcel source) {
                return new SkuBean(source);
            }

            @Override
            public SkuBean[] newArray(int size) {
                return new SkuBean[size];
            }
        };
    }

    /**
     * Parcelable only, unlike the other two beans, which is enough because the outer bean writes
     * it solely through writeParcelable and never puts it into a serialized map.
     */
    public static class FlashsaleBean implements Parcelable {

        private String status = "";
        private String title = "";
        private String cprice = "";
        private String lefttime_desc = "";
        /**
         * Kept as a long and written with writeLong; the default is 0 until a setter or
         * unparceling assigns it.
         */
        private long lefttime = 0l;
        private String brokerage = "";
        private String desc_left = "";
        private String desc_right = "";
        private String desc_bottom = "";
        private String origin_amount = "";
        private String cprice_desc = "";
        private String flashsale_cprice = "";

        public String getCprice_desc() {
            return cprice_desc;
        }

        public void setCprice_desc(String cprice_desc) {
            this.cprice_desc = cprice_desc;
        }

        public String getFlashsale_cprice() {
            return flashsale_cprice;
        }

        public void setFlashsale_cprice(String flashsale_cprice) {
            this.flashsale_cprice = flashsale_cprice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOrigin_amount() {
            return origin_amount;
        }

        public void setOrigin_amount(String origin_amount) {
            this.origin_amount = origin_amount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getLefttime_desc() {
            return lefttime_desc;
        }

        public void setLefttime_desc(String lefttime_desc) {
            this.lefttime_desc = lefttime_desc;
        }

        public long getLefttime() {
            return lefttime;
        }

        public void setLefttime(long lefttime) {
            this.lefttime = lefttime;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }

        public String getDesc_left() {
            return desc_left;
        }

        public void setDesc_left(String desc_left) {
            this.desc_left = desc_left;
        }

        public String getDesc_right() {
            return desc_right;
        }

        public void setDesc_right(String desc_right) {
            this.desc_right = desc_right;
        }

        public String getDesc_bottom() {
            return desc_bottom;
        }

        public void setDesc_bottom(String desc_bottom) {
            this.desc_bottom = desc_bottom;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Twelve values in a fixed order, with lefttime the only non-string (fifth); the
         * constructor below must read them in the same sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.status);
            dest.writeString(this.title);
            dest.writeString(this.cprice);
            dest.writeString(this.lefttime_desc);
            dest.writeLong(this.lefttime);
            dest.writeString(this.brokerage);
            dest.writeString(this.desc_left);
            dest.writeString(this.desc_right);
            dest.writeString(this.desc_bottom);
            dest.writeString(this.origin_amount);
            dest.writeString(this.cprice_desc);
            dest.writeString(this.flashsale_cprice);
        }

        public FlashsaleBean() {
        }

        /**
         * Reads back the twelve values in writer order; readLong must stay fifth to line up with
         * writeLong.
         */
        protected FlashsaleBean(Parcel in) {
            this.status = in.readString();
            this.title = in.readString();
            this.cprice = in.readString();
            this.lefttime_desc = in.readString();
            this.lefttime = in.readLong();
            this.brokerage = in.readString();
            this.desc_left = in.readString();
            this.desc_right = in.readString();
            this.desc_bottom = in.readString();
            this.origin_amount = in.readString();
            this.cprice_desc = in.readString();
            this.flashsale_cprice = in.readString();
        }

        public static final Creator<FlashsaleBean> CREATOR = new Creator<FlashsaleBean>() {
            @Override
            public FlashsaleBean createFromParcel(Parcel source) {
                return new FlashsaleBean(source);
            }

            @Override
            public FlashsaleBean[] newArray(int size) {
                return new FlashsaleBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is maps, info, sku, flashsale, and the constructor relies on it. Each map is
     * serialized independently, so a SkuBean shared by two maps and the sku list comes back as
     * three separate objects, and changes to one no longer show in the others.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.zavNameMap);
        dest.writeSerializable(this.favNameMap);
        dest.writeSerializable(this.zavAllValueMap);
        dest.writeSerializable(this.favllValueMap);
        dest.writeSerializable(this.AllSkuMap);
        dest.writeParcelable(this.info, flags);
        dest.writeTypedList(this.sku);
        dest.writeParcelable(this.flashsale, flags);

    }

    public SKUInfoBean() {
    }

    /**
     * The casts check only that each object is a HashMap; key and value types are unchecked at
     * runtime, so a mismatch surfaces later as a ClassCastException on access.
     */
    protected SKUInfoBean(Parcel in) {
        this.zavNameMap = (HashMap<String, SkuBean>) in.readSerializable();
        this.favNameMap = (HashMap<String, SkuBean>) in.readSerializable();
        this.zavAllValueMap = (HashMap<String, List<SkuBean>>) in.readSerializable();
        this.favllValueMap = (HashMap<String, List<SkuBean>>) in.readSerializable();
        this.AllSkuMap = (HashMap<String, SkuBean>) in.readSerializable();

        // The class loader lets readParcelable resolve the nested bean class named in the parcel;
        // a null written earlier reads back as null.
        this.info = in.readParcelable(InfoBean.class.getClassLoader());
        // Builds a new ArrayList through SkuBean.CREATOR; a null list written by writeTypedList
        // comes back as null.
        this.sku = in.createTypedArrayList(SkuBean.CREATOR);
        this.flashsale = in.readParcelable(FlashsaleBean.class.getClassLoader());

    }

    public static final Creator<SKUInfoBean> CREATOR = new Creator<SKUInfoBean>() {
        @Override
        public SKUInfoBean createFromParcel(Parcel source) {
            return new SKUInfoBean(source);
        }

        @Override
        public SKUInfoBean[] newArray(int size) {
            return new SKUInfoBean[size];
        }
    };
}
