/*
 * Holds one page of comment data as an Android Parcelable: int flags, tip strings, a total, a list
 * of ListBean entries, share and goods data, and a banner. ListBean holds one entry and GoodsInfo
 * holds item data. Both are nested Parcelables that the outer bean writes into the same parcel. In
 * each of the three classes, writeToParcel is paired with a protected Parcel constructor that
 * reads the fields back in exactly the same order, and a CREATOR lets Android rebuild instances.
 * Fields start as empty strings and fresh objects, so a bean made with the no-arg constructor
 * returns non-null values until a setter stores null.
 */
package net.dravoza.app.comment.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.share.bean.ShareBean;

public class CommentBean implements Parcelable {

    /**
     * This field, is_show_comment and is_show_send_comment are stored as plain ints rather than
     * booleans, and the bean never interprets their values.
     */
    private int has_more_page;
    private int is_show_comment;
    private String show_tips = "";
    private String empty_tips = "";
    private int total;
    /**
     * Starts empty, so getList is non-null on a default-built bean. The Parcel constructor also
     * makes its own fresh list before filling it.
     */
    private List<ListBean> list = new ArrayList<>();
    private ShareBean share_info = new ShareBean();
    private GoodsInfo goods_info = new GoodsInfo();
    private int is_show_send_comment;
    /**
     * Unlike share_info and goods_info, this object crosses the parcel through writeSerializable
     * and readSerializable, so BannerInfoBean has to implement Serializable for this class to
     * compile.
     */
    private OrderSentCommentBean.BannerInfoBean banner = new OrderSentCommentBean.BannerInfoBean();

    public OrderSentCommentBean.BannerInfoBean getBanner() {
        return banner;
    }

    public void setBanner(OrderSentCommentBean.BannerInfoBean banner) {
        this.banner = banner;
    }

    public int getIs_show_send_comment() {
        return is_show_send_comment;
    }

    public void setIs_show_send_comment(int is_show_send_comment) {
        this.is_show_send_comment = is_show_send_comment;
    }

    public String getEmpty_tips() {
        return empty_tips;
    }

    public void setEmpty_tips(String empty_tips) {
        this.empty_tips = empty_tips;
    }

    public GoodsInfo getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(GoodsInfo goods_info) {
        this.goods_info = goods_info;
    }

    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public int getIs_show_comment() {
        return is_show_comment;
    }

    public int getTotal() {
        return total;
    }

    public void setIs_show_comment(int is_show_comment) {
        this.is_show_comment = is_show_comment;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getShow_tips() {
        return show_tips;
    }

    public void setShow_tips(String show_tips) {
        this.show_tips = show_tips;
    }

    /**
     * Returns the live list, not a copy, so adding or removing entries through it changes this
     * bean directly.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Replaces the reference outright. A null stored here is later passed to writeList unchanged.
     */
    public void setList(List<CommentBean.ListBean> list) {
        this.list = list;
    }

    /**
     * Leaves every field at its declared default: zero ints, empty strings, an empty list and new
     * ShareBean, GoodsInfo and BannerInfoBean instances.
     */
    public CommentBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the wire format, and it differs from the declaration order:
        // empty_tips goes after goods_info, not after show_tips. The Parcel constructor must read
        // the same types in the same sequence, so a new field has to be added at the same position
        // in both methods.
        dest.writeInt(this.has_more_page);
        dest.writeInt(this.is_show_comment);
        dest.writeString(this.show_tips);
        dest.writeInt(this.total);
        // writeList records each ListBean as a Parcelable along with its class name. readList
        // later resolves that name with ListBean's class loader.
        dest.writeList(this.list);
        dest.writeParcelable(this.share_info, flags);
        dest.writeParcelable(this.goods_info, flags);
        dest.writeString(this.empty_tips);
        dest.writeInt(this.is_show_send_comment);
        dest.writeSerializable(this.banner);
    }

    /**
     * Rebuilds a bean from data written by writeToParcel. Reading any field out of turn shifts
     * everything after it; for example, reading total before show_tips would take the string's
     * length word as the total.
     */
    protected CommentBean(Parcel in) {
        this.has_more_page = in.readInt();
        this.is_show_comment = in.readInt();
        this.show_tips = in.readString();
        this.total = in.readInt();
        // A fresh list is created first because readList appends into an existing list rather than
        // returning one.
        this.list = new ArrayList<ListBean>();
        in.readList(this.list, ListBean.class.getClassLoader());
        this.share_info = in.readParcelable(ShareBean.class.getClassLoader());
        this.goods_info = in.readParcelable(GoodsInfo.class.getClassLoader());
        this.empty_tips = in.readString();
        this.is_show_send_comment = in.readInt();
        // The cast relies on the stream holding a BannerInfoBean, or null if null was written.
        this.banner = (OrderSentCommentBean.BannerInfoBean) in.readSerializable();
    }

    /**
     * Android looks up this public static field by name to recreate CommentBean objects from a
     * Parcel, for example when one is placed in an Intent or Bundle. createFromParcel just
     * delegates to the protected constructor.
     */
    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable.Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };

    /**
     * One entry of CommentBean.list. It carries its own share_info, goods_info and img list next
     * to its string and int fields, and it is parceled inside the outer bean's list.
     */
    public static class ListBean implements Parcelable {

        private int type;
        private String nick_name = "";
        private String user_img = "";
        private int status;
        private String gid = "";
        private String info = "";
        private String praise_tips = "";
        private String status_tips = "";
        private int is_praise;
        private String time = "";
        private String gc_id = "";
        private ShareBean share_info = new ShareBean();
        private GoodsInfo goods_info = new GoodsInfo();
        private List<String> img = new ArrayList<>();

        /**
         * Not written by writeToParcel, so a ListBean rebuilt from a parcel always starts with
         * isExpand false, whatever it was before.
         */
        private boolean isExpand;

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public GoodsInfo getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(GoodsInfo goods_info) {
            this.goods_info = goods_info;
        }

        public ShareBean getShare_info() {
            return share_info;
        }

        public void setShare_info(ShareBean share_info) {
            this.share_info = share_info;
        }

        public String getGc_id() {
            return gc_id;
        }

        public void setGc_id(String gc_id) {
            this.gc_id = gc_id;
        }

        public String getStatus_tips() {
            return status_tips;
        }

        public void setStatus_tips(String status_tips) {
            this.status_tips = status_tips;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public String getUser_img() {
            return user_img;
        }

        public void setUser_img(String user_img) {
            this.user_img = user_img;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getPraise_tips() {
            return praise_tips;
        }

        public void setPraise_tips(String praise_tips) {
            this.praise_tips = praise_tips;
        }

        /**
         * Returns the live list, so a caller that inserts or removes strings changes the images
         * stored in this entry.
         */
        public List<String> getImg() {
            return img;
        }

        public void setImg(List<String> img) {
            this.img = img;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // is_praise is written after gc_id here even though it is declared earlier. The Parcel
            // constructor mirrors this exact order, so keep both in step when adding fields.
            dest.writeInt(this.type);
            dest.writeString(this.nick_name);
            dest.writeString(this.user_img);
            dest.writeInt(this.status);
            dest.writeString(this.gid);
            dest.writeString(this.info);
            dest.writeString(this.praise_tips);
            dest.writeString(this.status_tips);
            dest.writeString(this.time);
            dest.writeString(this.gc_id);
            dest.writeInt(this.is_praise);
            dest.writeParcelable(this.share_info, flags);
            dest.writeParcelable(this.goods_info, flags);
            // Pairs with createStringArrayList in the constructor. A null img written here comes
            // back as null rather than as an empty list.
            dest.writeStringList(this.img);
        }

        /**
         * Same defaults as the field initializers: empty strings, zero ints, new nested objects
         * and an empty img list.
         */
        public ListBean() {
        }

        protected ListBean(Parcel in) {
            this.type = in.readInt();
            this.nick_name = in.readString();
            this.user_img = in.readString();
            this.status = in.readInt();
            this.gid = in.readString();
            this.info = in.readString();
            this.praise_tips = in.readString();
            this.status_tips = in.readString();
            this.time = in.readString();
            this.gc_id = in.readString();
            this.is_praise = in.readInt();
            this.share_info = in.readParcelable(ShareBean.class.getClassLoader());
            this.goods_info = in.readParcelable(GoodsInfo.class.getClassLoader());
            // Replaces the default empty list with a new ArrayList built from the parcel.
            this.img = in.createStringArrayList();
        }

        /**
         * Used by CommentBean's readList, through ListBean's class loader, as well as by any
         * direct unparceling of a single entry.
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

    /**
     * Item data used both at page level and inside each ListBean. All six fields are strings,
     * price and back_money included, so no number parsing or formatting happens here.
     */
    public static class GoodsInfo implements Parcelable {

        private String gid = "";
        private String title = "";
        private String price = "";
        private String pic = "";
        private String back_money = "";
        private String jump_url = "";

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public GoodsInfo() {
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getBack_money() {
            return back_money;
        }

        public void setBack_money(String back_money) {
            this.back_money = back_money;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written in declaration order and read back one-for-one by the Parcel constructor
            // below.
            dest.writeString(this.gid);
            dest.writeString(this.title);
            dest.writeString(this.price);
            dest.writeString(this.pic);
            dest.writeString(this.back_money);
            dest.writeString(this.jump_url);
        }

        protected GoodsInfo(Parcel in) {
            this.gid = in.readString();
            this.title = in.readString();
            this.price = in.readString();
            this.pic = in.readString();
            this.back_money = in.readString();
            this.jump_url = in.readString();
        }

        public static final Parcelable.Creator<GoodsInfo> CREATOR = new Parcelable.Creator<GoodsInfo>() {
            @Override
            public GoodsInfo createFromParcel(Parcel source) {
                return new GoodsInfo(source);
            }

            @Override
            public GoodsInfo[] newArray(int size) {
                return new GoodsInfo[size];
            }
        };
    }
}
