/*
 * Holds one page of invite records together with banner entries: a total count, a more-pages flag,
 * the invitees and the banners. Both lists start as empty ArrayLists. The int counters read 0 when
 * a response leaves them out.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * "data" of vip/invite_list.
 */
public class InviteRecordBean {
    /**
     * Stored separately from list, so it need not equal list.size() for a single page.
     */
    private int total;
    /**
     * An int flag, 0 when absent, in the same form as the field of the same name in CreditedBean.
     */
    private int has_more_page;
    private List<ListBean> list = new ArrayList<>();
    /**
     * Starts empty, so a page without banners iterates as empty.
     */
    private List<BannerListBean> banner_list = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerListBean> banner_list) {
        this.banner_list = banner_list;
    }

    public static class ListBean {
        private String nickname;
        /**
         * Kept as a string, exactly as received.
         */
        private String tel;
        private String vip_time;
        /**
         * The amount is a string and is never parsed here.
         */
        private String money;
        /**
         * An int, 0 when absent. Its values are not defined in this class.
         */
        private int vip_type;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getVip_time() {
            return vip_time;
        }

        public void setVip_time(String vip_time) {
            this.vip_time = vip_time;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getVip_type() {
            return vip_type;
        }

        public void setVip_type(int vip_type) {
            this.vip_type = vip_type;
        }
    }

    public static class BannerListBean {
        /**
         * A float that reads 0.0 when the response leaves it out.
         */
        private float rate;
        private String pic;
        /**
         * The link for the banner, held as received.
         */
        private String jump_url;

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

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
    }
}
