/*
 * Holds the extra detail for a product, a comment count plus share, coupon and full-reduction
 * discount data, and carries it between Android components as a Parcelable. Each nested object and
 * string field starts non-null, so a bean that fastjson builds from an empty object still returns
 * usable objects. Every class here reads its fields back in its Parcel constructor in exactly the
 * order writeToParcel wrote them; reordering or adding a field on one side only shifts every later
 * read. The two nested types both named ListBean are distinct classes, and each unqualified use
 * resolves to the one in its enclosing class.
 */
package net.dravoza.app.goodDetail.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.share.bean.ShareBean;

public class GoodsDetailExtraBean implements Parcelable {

    /**
     * Stays 0 when the response has no count.
     */
    private int comment_count;

    /**
     * These defaults hold until a setter or the parser replaces them; a setter given null makes
     * the getter return null.
     */
    private ShareBean share_info = new ShareBean();
    private CouponInfoBean coupon_info = new CouponInfoBean();
    private FullReductionDiscountBean full_reduction_discount = new FullReductionDiscountBean();

    public GoodsDetailExtraBean() {
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    public CouponInfoBean getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(CouponInfoBean coupon_info) {
        this.coupon_info = coupon_info;
    }

    public FullReductionDiscountBean getFull_reduction_discount() {
        return full_reduction_discount;
    }

    public void setFull_reduction_discount(FullReductionDiscountBean full_reduction_discount) {
        this.full_reduction_discount = full_reduction_discount;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the count first, then the three nested beans in a fixed order; a null nested bean is
     * written as a null marker and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.comment_count);
        dest.writeParcelable(this.share_info, flags);
        dest.writeParcelable(this.coupon_info, flags);
        dest.writeParcelable(this.full_reduction_discount, flags);
    }

    protected GoodsDetailExtraBean(Parcel in) {
        this.comment_count = in.readInt();
        // Each read passes the nested type's class loader so the parcel can find that type's
        // CREATOR.
        this.share_info = in.readParcelable(ShareBean.class.getClassLoader());
        this.coupon_info = in.readParcelable(CouponInfoBean.class.getClassLoader());
        this.full_reduction_discount = in.readParcelable(FullReductionDiscountBean.class.getClassLoader());
    }

    /**
     * Android finds this public static field by name to rebuild the bean; newArray only allocates
     * an empty array.
     */
    public static final Creator<GoodsDetailExtraBean> CREATOR = new Creator<GoodsDetailExtraBean>() {
        @Override
        public GoodsDetailExtraBean createFromParcel(Parcel source) {
            return new GoodsDetailExtraBean(source);
        }

        @Override
        public GoodsDetailExtraBean[] newArray(int size) {
            return new GoodsDetailExtraBean[size];
        }
    };

    /**
     * Coupon section: a threshold string and the list of coupon entries.
     */
    public static class CouponInfoBean implements Parcelable {

        private String threshold_str = "";
        private List<ListBean> list = new ArrayList<>();

        public CouponInfoBean() {
        }

        public String getThreshold_str() {
            return threshold_str;
        }

        public void setThreshold_str(String threshold_str) {
            this.threshold_str = threshold_str;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeList stores each entry with its class name, which is why the reader needs
         * ListBean's class loader; switching to the typed-list methods used by
         * FullReductionDiscountBean would have to change both sides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.threshold_str);
            dest.writeList(this.list);
        }

        protected CouponInfoBean(Parcel in) {
            this.threshold_str = in.readString();
            // readList appends into the list it is given, so a fresh list is made first; a list
            // written as null reads back here as an empty list.
            this.list = new ArrayList<ListBean>();
            in.readList(this.list, ListBean.class.getClassLoader());
        }

        public static final Creator<CouponInfoBean> CREATOR = new Creator<CouponInfoBean>() {
            @Override
            public CouponInfoBean createFromParcel(Parcel source) {
                return new CouponInfoBean(source);
            }

            @Override
            public CouponInfoBean[] newArray(int size) {
                return new CouponInfoBean[size];
            }
        };

        /**
         * One coupon entry; every field is a string defaulting to "", and the seven fields are
         * parcelled in declaration order.
         */
        public static class ListBean implements Parcelable {

            private String c_id = "";
            private String c_name = "";
            private String threshold_item = "";
            private String amount = "";
            private String threshold_tips = "";
            private String effect_time = "";
            private String receive_status = "";

            public ListBean() {
            }

            public String getC_id() {
                return c_id;
            }

            public void setC_id(String c_id) {
                this.c_id = c_id;
            }

            public String getC_name() {
                return c_name;
            }

            public void setC_name(String c_name) {
                this.c_name = c_name;
            }

            public String getThreshold_item() {
                return threshold_item;
            }

            public void setThreshold_item(String threshold_item) {
                this.threshold_item = threshold_item;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getThreshold_tips() {
                return threshold_tips;
            }

            public void setThreshold_tips(String threshold_tips) {
                this.threshold_tips = threshold_tips;
            }

            public String getEffect_time() {
                return effect_time;
            }

            public void setEffect_time(String effect_time) {
                this.effect_time = effect_time;
            }

            public String getReceive_status() {
                return receive_status;
            }

            public void setReceive_status(String receive_status) {
                this.receive_status = receive_status;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The order here must match the Parcel constructor below field for field.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.c_id);
                dest.writeString(this.c_name);
                dest.writeString(this.threshold_item);
                dest.writeString(this.amount);
                dest.writeString(this.threshold_tips);
                dest.writeString(this.effect_time);
                dest.writeString(this.receive_status);
            }

            protected ListBean(Parcel in) {
                this.c_id = in.readString();
                this.c_name = in.readString();
                this.threshold_item = in.readString();
                this.amount = in.readString();
                this.threshold_tips = in.readString();
                this.effect_time = in.readString();
                this.receive_status = in.readString();
            }

            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return new ListBean(source);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };
        }
    }

    /**
     * Full-reduction discount section, shaped like CouponInfoBean but with its own ListBean type
     * and typed-list parcelling.
     */
    public static class FullReductionDiscountBean implements Parcelable {

        private String threshold_str = "";
        private List<ListBean> list = new ArrayList<>();

        public FullReductionDiscountBean() {
        }

        public String getThreshold_str() {
            return threshold_str;
        }

        public void setThreshold_str(String threshold_str) {
            this.threshold_str = threshold_str;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * writeTypedList writes the count and then each entry without a class name, so the reader
         * must know the type; a null list is written as a count of -1.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.threshold_str);
            dest.writeTypedList(this.list);
        }

        protected FullReductionDiscountBean(Parcel in) {
            this.threshold_str = in.readString();
            // createTypedArrayList builds entries through this class's own ListBean.CREATOR and
            // returns null if the list was written as null, unlike CouponInfoBean, which always
            // ends with a list.
            this.list = in.createTypedArrayList(ListBean.CREATOR);
        }

        public static final Creator<FullReductionDiscountBean> CREATOR = new Creator<FullReductionDiscountBean>() {
            @Override
            public FullReductionDiscountBean createFromParcel(Parcel source) {
                return new FullReductionDiscountBean(source);
            }

            @Override
            public FullReductionDiscountBean[] newArray(int size) {
                return new FullReductionDiscountBean[size];
            }
        };

        /**
         * One discount entry with a name, description and jump URL; it is also Serializable, which
         * works because every field is a String.
         */
        public static class ListBean implements Parcelable, Serializable {

            private String name = "";
            private String desc = "";
            private String jump_url = "";

            public ListBean() {
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Same field order as the Parcel constructor below.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.desc);
                dest.writeString(this.jump_url);
            }

            protected ListBean(Parcel in) {
                this.name = in.readString();
                this.desc = in.readString();
                this.jump_url = in.readString();
            }

            /**
             * Must stay public, static and named CREATOR like the others; this is the one
             * createTypedArrayList above is given.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return new ListBean(source);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };
        }
    }
}
