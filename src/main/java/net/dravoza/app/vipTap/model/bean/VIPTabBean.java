/*
 * Holds the VIP tab's response as nested getter/setter beans. It contains a NoticeBean, the user's
 * data in UserInfoBean, a TotalIncomeBean, a list of IncomeMoneyBean entries and a list of
 * MenuListBean blocks. Each block holds ListBean entries, and each entry can carry RetListBean
 * lines. Data only moves in and out through the accessors; no method derives, checks or orders
 * anything. Every member starts non-null except notice, which stays null until setNotice is
 * called.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * "data" of distribution/index: the VIP tab.
 */
public class VIPTabBean {
    /**
     * Has no initializer, unlike every other field of this class, so getNotice() returns null on a
     * new bean. Check it before reading tips, item or jump_url.
     */
    private NoticeBean notice;
    /**
     * Starts as an empty UserInfoBean, so a chained read like getUser_info().getNick_name() does
     * not throw on a new bean. It returns null for the strings and 0 for the ints.
     */
    private UserInfoBean user_info = new UserInfoBean();
    private TotalIncomeBean total_income = new TotalIncomeBean();
    /**
     * Starts empty. getIncome_money returns this list itself, so edits to the result change the
     * bean, and the setter stores the given list without copying it.
     */
    private List<IncomeMoneyBean> income_money = new ArrayList<>();
    /**
     * Starts empty. Blocks keep the list's own order, since nothing here sorts them.
     */
    private List<MenuListBean> menu_list = new ArrayList<>();

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public TotalIncomeBean getTotal_income() {
        return total_income;
    }

    public void setTotal_income(TotalIncomeBean total_income) {
        this.total_income = total_income;
    }

    public List<IncomeMoneyBean> getIncome_money() {
        return income_money;
    }

    public void setIncome_money(List<IncomeMoneyBean> income_money) {
        this.income_money = income_money;
    }

    public List<MenuListBean> getMenu_list() {
        return menu_list;
    }

    public void setMenu_list(List<MenuListBean> menu_list) {
        this.menu_list = menu_list;
    }

    public static class NoticeBean {
        private String tips;
        private String item;
        private String jump_url;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    /**
     * Every int here defaults to 0 when not set, so a missing value and an explicit 0 read the
     * same. The class gives no meaning to particular values.
     */
    public static class UserInfoBean {
        private String avatar;
        private String nick_name;
        private String card_no;
        /**
         * Kept as text with no parsing here. A caller that needs a date must parse it and handle
         * null.
         */
        private String expire_time;
        private String jump_url;
        private int has_upload_card;
        /**
         * Stored separately from expire_time; nothing here keeps the two consistent.
         */
        private int is_expire;
        private int user_level;
        private int id_identified;
        private int super_popup;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public int getHas_upload_card() {
            return has_upload_card;
        }

        public void setHas_upload_card(int has_upload_card) {
            this.has_upload_card = has_upload_card;
        }

        public int getIs_expire() {
            return is_expire;
        }

        public void setIs_expire(int is_expire) {
            this.is_expire = is_expire;
        }

        public int getUser_level() {
            return user_level;
        }

        public void setUser_level(int user_level) {
            this.user_level = user_level;
        }

        public int getId_identified() {
            return id_identified;
        }

        public void setId_identified(int id_identified) {
            this.id_identified = id_identified;
        }

        public int getSuper_popup() {
            return super_popup;
        }

        public void setSuper_popup(int super_popup) {
            this.super_popup = super_popup;
        }
    }

    /**
     * Has the same three text fields as IncomeMoneyBean but is a separate type. The two are not
     * interchangeable even though they have the same shape.
     */
    public static class TotalIncomeBean {
        private String title;
        private String content;
        private String link;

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

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * The element type of income_money. Content is text, so any figure in it must be parsed by
     * whoever reads it.
     */
    public static class IncomeMoneyBean {
        private String title;
        private String content;
        private String link;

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

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * One menu block; its entries are in list. Type, margin_top and has_padding are raw ints that
     * default to 0 and are never read by this class.
     */
    public static class MenuListBean {
        private int type;
        private int margin_top;
        private int has_padding;
        /**
         * Starts empty, so a block with no entries still iterates safely. The element type is the
         * nested MenuListBean.ListBean, not any other ListBean in the package.
         */
        private List<ListBean> list = new ArrayList<>();

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMargin_top() {
            return margin_top;
        }

        public void setMargin_top(int margin_top) {
            this.margin_top = margin_top;
        }

        public int getHas_padding() {
            return has_padding;
        }

        public void setHas_padding(int has_padding) {
            this.has_padding = has_padding;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of a menu block. Color, bgcolor, size and redpoint are all kept as text, so
         * any conversion to a color or number happens where the entry is shown.
         */
        public static class ListBean {
            private String item;
            private String logo;
            private String title;
            private String link;
            private String content;
            private String size;
            private String color;
            private String redpoint;
            private String explain;
            private String bgcolor;
            /**
             * A raw int that defaults to 0; nothing here treats it as a boolean.
             */
            private int haspop;
            /**
             * A float that defaults to 0.0f. Because it is binary floating point, a decimal such
             * as 0.1 is stored approximately, so an exact equality check against 0.1f written
             * elsewhere as a double can fail.
             */
            private float rate;
            /**
             * Starts empty, so getRet_list() is non-null for an entry made by its constructor.
             */
            private List<RetListBean> ret_list = new ArrayList<>();

            public String getItem() {
                return item;
            }

            public void setItem(String item) {
                this.item = item;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getRedpoint() {
                return redpoint;
            }

            public void setRedpoint(String redpoint) {
                this.redpoint = redpoint;
            }

            public String getExplain() {
                return explain;
            }

            public void setExplain(String explain) {
                this.explain = explain;
            }

            public String getBgcolor() {
                return bgcolor;
            }

            public void setBgcolor(String bgcolor) {
                this.bgcolor = bgcolor;
            }

            public int getHaspop() {
                return haspop;
            }

            public void setHaspop(int haspop) {
                this.haspop = haspop;
            }

            public float getRate() {
                return rate;
            }

            public void setRate(float rate) {
                this.rate = rate;
            }

            public List<RetListBean> getRet_list() {
                return ret_list;
            }

            public void setRet_list(List<RetListBean> ret_list) {
                this.ret_list = ret_list;
            }

            /**
             * A line item with one field; its title stays null until set.
             */
            public static class RetListBean {
                private String title;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }
}
