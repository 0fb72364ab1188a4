/*
 * Models one page of the coupon list that CouponApi.fetchCouponList parses from the reply's "data"
 * object. It holds the paging flag, two red-point flags and the coupons on that page; each coupon
 * is a CouponBean with a nested ShareInfo. fastjson fills it through the no-argument constructor
 * and setters, so a key missing from the reply leaves the field's initial value in place.
 * CouponListFragment uses has_more_page to stop paging and merges couponList into its adapter's
 * data. On the type 1 list it also forwards both red-point flags to CouponActivity.
 */
package net.dravoza.app.coupon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewCouponListBean implements Serializable {
    /**
     * The initial 1 makes a reply without this key count as having more pages. The fragment
     * compares it with 1 exactly, so 0, 2 or any other value ends paging.
     */
    private int has_more_page = 1;
    /**
     * CouponActivity shows a red point on its first tab only when this is exactly 1; the initial 0
     * hides it.
     */
    private int effect_red_point = 0;
    /**
     * Same rule as effect_red_point, but it drives the red point on the second tab.
     */
    private int not_effect_red_point = 0;
    /**
     * Starts empty so a reply with no coupons still gives a non-null list. For a first page the
     * fragment adopts this list object as its own data, and coupons from later pages are appended
     * to it.
     */
    private List<CouponBean> couponList = new ArrayList<>();


    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponBean> couponList) {
        this.couponList = couponList;
    }

    public int getEffect_red_point() {
        return effect_red_point;
    }

    public void setEffect_red_point(int effect_red_point) {
        this.effect_red_point = effect_red_point;
    }

    public int getNot_effect_red_point() {
        return not_effect_red_point;
    }

    public void setNot_effect_red_point(int not_effect_red_point) {
        this.not_effect_red_point = not_effect_red_point;
    }

    /**
     * One coupon row. The numeric flags start at fixed values that apply whenever the reply omits
     * them: type 1, status 2, show_no_door 1, and 0 for the rest. money, min and the descriptive
     * fields are kept as the strings sent.
     */
    public static class CouponBean implements Serializable {
        private String coupon_code = "";
        private int type = 1;
        private int status = 2;
        private String name = "";
        private int show_nouseself = 0;
        private int show_no_door = 1;
        private String expire = "";//优惠券过期时间
        private int expire_red = 0;
        private String money = "";
        private String min = "";
        private String show_shareDetail = "";
        private String s_num_desc = "";
        private String coupon_num_desc = "";
        /**
         * Created up front so getShareinfo returns an object with the ShareInfo defaults even for
         * a coupon whose reply has no shareinfo object.
         */
        private ShareInfo shareinfo=new ShareInfo();
        private String share_tips="";
        private String will_expire="";

        public String getCoupon_code() {
            return coupon_code;
        }

        public void setCoupon_code(String coupon_code) {
            this.coupon_code = coupon_code;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getShow_nouseself() {
            return show_nouseself;
        }

        public void setShow_nouseself(int show_nouseself) {
            this.show_nouseself = show_nouseself;
        }

        public int getShow_no_door() {
            return show_no_door;
        }

        public void setShow_no_door(int show_no_door) {
            this.show_no_door = show_no_door;
        }

        public String getExpire() {
            return expire;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public int getExpire_red() {
            return expire_red;
        }

        public void setExpire_red(int expire_red) {
            this.expire_red = expire_red;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getShow_shareDetail() {
            return show_shareDetail;
        }

        public void setShow_shareDetail(String show_shareDetail) {
            this.show_shareDetail = show_shareDetail;
        }

        public String getS_num_desc() {
            return s_num_desc;
        }

        public void setS_num_desc(String s_num_desc) {
            this.s_num_desc = s_num_desc;
        }

        public ShareInfo getShareinfo() {
            return shareinfo;
        }

        public void setShareinfo(ShareInfo shareinfo) {
            this.shareinfo = shareinfo;
        }

        public String getCoupon_num_desc() {
            return coupon_num_desc;
        }

        public void setCoupon_num_desc(String coupon_num_desc) {
            this.coupon_num_desc = coupon_num_desc;
        }

        public String getShare_tips() {
            return share_tips;
        }

        public void setShare_tips(String share_tips) {
            this.share_tips = share_tips;
        }

        public String getWill_expire() {
            return will_expire;
        }

        public void setWill_expire(String will_expire) {
            this.will_expire = will_expire;
        }

        /**
         * Share content for one coupon. When the reply omits them, default_num starts at 1,
         * max_num at 0 and the four strings are empty.
         */
        public static class ShareInfo implements Serializable {
            private String title = "";
            private String content = "";
            private String url = "";
            private String img = "";
            private int max_num = 0;
            private int default_num = 1;

            public int getDefault_num() {
                return default_num;
            }

            public void setDefault_num(int default_num) {
                this.default_num = default_num;
            }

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

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getMax_num() {
                return max_num;
            }

            public void setMax_num(int max_num) {
                this.max_num = max_num;
            }
        }
    }
}
