/*
 * Models the goods detail response as a tree of nested static beans under InfoBean, filled and
 * read only through getters and setters. The root and TaxInfoBean can be put in an Intent or
 * Bundle. writeToParcel serialises the whole object to one JSON string with fastjson, and CREATOR
 * parses that string back, so no field order has to be kept in step between the two sides. Absent
 * keys leave object and list fields null rather than empty.
 */
package net.dravoza.app.goodDetail.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;
import java.util.List;
import net.dravoza.app.common.view.iconview.bean.IconBean;

/**
 * Goods detail (goods/detail). Parcelable (as its JSON text) because the detail sheets receive it in an Intent.
 */
public class GoodsDetailBean implements Parcelable {
    /**
     * The only top-level field; everything else hangs off it, and it is null if the response has
     * no info object.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only a string goes into the parcel, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The entire tree, image and comment lists included, travels as one string, so its length
        // counts against the transaction size limit of the Intent carrying it.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Parcel looks this field up by reflection when unmarshalling, so it must stay public static
     * final with this exact name.
     */
    public static final Creator<GoodsDetailBean> CREATOR = new Creator<GoodsDetailBean>() {
        @Override
        public GoodsDetailBean createFromParcel(Parcel source) {
            // Parses back through the same accessors used when writing, so a field without a
            // getter/setter pair is lost in the round trip.
            return JSON.parseObject(source.readString(), GoodsDetailBean.class);
        }

        @Override
        public GoodsDetailBean[] newArray(int size) {
            // Typed array required by Parcelable; its elements start null.
            return new GoodsDetailBean[size];
        }
    };

    /**
     * Declared static so fastjson can create it without an enclosing GoodsDetailBean; the same
     * holds for every nested bean here.
     */
    public static class InfoBean {
        private String goods_id;
        private String title;
        private String title_long;
        /**
         * Like every price, count and flag in this class, this is kept as received text. is_vip
         * and sale_nums are strings, not boolean or number, so any parsing falls to the caller.
         */
        private String cprice;
        private String is_vip;
        private String h5_url;
        private String brokerage_text;
        private String sale_nums;
        /**
         * Reuses IconBean from the common icon view package rather than a local bean.
         */
        private IconBean icon;
        /**
         * Plain string lists; each is null when its key is absent.
         */
        private List<String> images;
        private List<String> desc_pic_info;
        /**
         * Each of these lists holds one nested bean type defined below and is null, not empty,
         * when its key is absent.
         */
        private List<AttrBean> attr_info;
        private List<LikeBean> like_list;
        private List<SellerPointBean> seller_point;
        private List<ParityBean> parity_list;
        private List<BuyerCommentsBeans> buyer_comments;
        /**
         * These are single objects, not lists. service_promise and tax_info both reuse
         * KeyValueBean for their detail rows, and each object is null when absent.
         */
        private ServicePromiseBean service_promise;
        private TaxInfoBean tax_info;
        private PromotionBannerBean promotion_banner;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle_long() {
            return title_long;
        }

        public void setTitle_long(String title_long) {
            this.title_long = title_long;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getH5_url() {
            return h5_url;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public String getBrokerage_text() {
            return brokerage_text;
        }

        public void setBrokerage_text(String brokerage_text) {
            this.brokerage_text = brokerage_text;
        }

        public String getSale_nums() {
            return sale_nums;
        }

        public void setSale_nums(String sale_nums) {
            this.sale_nums = sale_nums;
        }

        public IconBean getIcon() {
            return icon;
        }

        public void setIcon(IconBean icon) {
            this.icon = icon;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public List<String> getDesc_pic_info() {
            return desc_pic_info;
        }

        public void setDesc_pic_info(List<String> desc_pic_info) {
            this.desc_pic_info = desc_pic_info;
        }

        public List<AttrBean> getAttr_info() {
            return attr_info;
        }

        public void setAttr_info(List<AttrBean> attr_info) {
            this.attr_info = attr_info;
        }

        public List<LikeBean> getLike_list() {
            return like_list;
        }

        public void setLike_list(List<LikeBean> like_list) {
            this.like_list = like_list;
        }

        public List<SellerPointBean> getSeller_point() {
            return seller_point;
        }

        public void setSeller_point(List<SellerPointBean> seller_point) {
            this.seller_point = seller_point;
        }

        public List<ParityBean> getParity_list() {
            return parity_list;
        }

        public void setParity_list(List<ParityBean> parity_list) {
            this.parity_list = parity_list;
        }

        public List<BuyerCommentsBeans> getBuyer_comments() {
            return buyer_comments;
        }

        public void setBuyer_comments(List<BuyerCommentsBeans> buyer_comments) {
            this.buyer_comments = buyer_comments;
        }

        public ServicePromiseBean getService_promise() {
            return service_promise;
        }

        public void setService_promise(ServicePromiseBean service_promise) {
            this.service_promise = service_promise;
        }

        public TaxInfoBean getTax_info() {
            return tax_info;
        }

        public void setTax_info(TaxInfoBean tax_info) {
            this.tax_info = tax_info;
        }

        public PromotionBannerBean getPromotion_banner() {
            return promotion_banner;
        }

        public void setPromotion_banner(PromotionBannerBean promotion_banner) {
            this.promotion_banner = promotion_banner;
        }
    }

    /**
     * One attr_name/attr_value row of attr_info; both values are free text.
     */
    public static class AttrBean {
        private String attr_name;
        private String attr_value;

        public String getAttr_name() {
            return attr_name;
        }

        public void setAttr_name(String attr_name) {
            this.attr_name = attr_name;
        }

        public String getAttr_value() {
            return attr_value;
        }

        public void setAttr_value(String attr_value) {
            this.attr_value = attr_value;
        }
    }

    /**
     * One entry of like_list. It has no id field, only display text, a picture and jump_url.
     */
    public static class LikeBean {
        private String main_pic;
        private String sale_price;
        private String profit_text;
        private String jump_url;

        public String getMain_pic() {
            return main_pic;
        }

        public void setMain_pic(String main_pic) {
            this.main_pic = main_pic;
        }

        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public String getProfit_text() {
            return profit_text;
        }

        public void setProfit_text(String profit_text) {
            this.profit_text = profit_text;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    /**
     * Colours are kept as strings exactly as received, and this bean does not check their format.
     */
    public static class SellerPointBean {
        private String text;
        private String text_color;
        private String bg_color;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText_color() {
            return text_color;
        }

        public void setText_color(String text_color) {
            this.text_color = text_color;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }
    }

    /**
     * One row of parity_list; price and icon are strings, like every value in this class.
     */
    public static class ParityBean {
        private String name;
        private String icon;
        private String price;
        private String jump_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    /**
     * One buyer comment; imgs is null when the comment has no imgs key.
     */
    public static class BuyerCommentsBeans {
        private String content;
        private List<String> imgs;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }
    }

    /**
     * item_str is a single string kept next to the detail rows; nothing here derives one from the
     * other.
     */
    public static class ServicePromiseBean {
        private String item_str;
        private List<KeyValueBean> detail;

        public String getItem_str() {
            return item_str;
        }

        public void setItem_str(String item_str) {
            this.item_str = item_str;
        }

        public List<KeyValueBean> getDetail() {
            return detail;
        }

        public void setDetail(List<KeyValueBean> detail) {
            this.detail = detail;
        }
    }

    /**
     * Shared by ServicePromiseBean and TaxInfoBean. A change to its fields alters both payloads,
     * as well as what TaxInfoBean writes into its parcel.
     */
    public static class KeyValueBean {
        private String key;
        private String value;
        private String desc;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * A single picture with its jump target; null when the response carries no promotion_banner.
     */
    public static class PromotionBannerBean {
        private String pic_url;
        private String jump_url;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    /**
     * Tax notice of the goods; Parcelable (as its JSON text) because the tax dialog receives it in a Bundle.
     */
    public static class TaxInfoBean implements Parcelable {
        private String title;
        private String icon;
        private String desc;
        /**
         * The nested KeyValueBean rows are included in the JSON written to the parcel.
         */
        private List<KeyValueBean> detail;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<KeyValueBean> getDetail() {
            return detail;
        }

        public void setDetail(List<KeyValueBean> detail) {
            this.detail = detail;
        }

        @Override
        public int describeContents() {
            // 0: the parcel holds only a string.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only this object's fields, so passing it costs far less than parcelling the
            // whole detail.
            dest.writeString(JSON.toJSONString(this));
        }

        /**
         * The same JSON round trip as the outer CREATOR, scoped to TaxInfoBean.
         */
        public static final Creator<TaxInfoBean> CREATOR = new Creator<TaxInfoBean>() {
            @Override
            public TaxInfoBean createFromParcel(Parcel source) {
                // Must read exactly the one string written above; fastjson fills a new
                // TaxInfoBean, detail list included, through its setters.
                return JSON.parseObject(source.readString(), TaxInfoBean.class);
            }

            @Override
            public TaxInfoBean[] newArray(int size) {
                // Typed array for Parcelable; its elements start null.
                return new TaxInfoBean[size];
            }
        };
    }
}
