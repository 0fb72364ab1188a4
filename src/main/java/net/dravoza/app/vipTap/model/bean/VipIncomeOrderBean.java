/*
 * Holds one page of income orders. It has a paging value and tab title, an InfoBean of order
 * counts and money split into total, month, week and today figures, and a list of ListBean orders
 * whose goods are OrderGoodsBean rows. Every method is a plain accessor, so no totals are added up
 * or checked against the list. The lists start empty, but info starts null, so a reader must check
 * getInfo() before using its figures.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * "data" of income/order_list and income/self_order.
 */
public class VipIncomeOrderBean {
    private int has_more_page;
    private String tab_title;
    /**
     * Has no initializer, so getInfo() returns null until setInfo is called. This differs from
     * ShareOrderBean, whose info starts as an empty object.
     */
    private InfoBean info;
    /**
     * Starts empty. getList returns this same list and setList keeps the given reference, so the
     * bean and the caller share one list.
     */
    private List<ListBean> list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public String getTab_title() {
        return tab_title;
    }

    public void setTab_title(String tab_title) {
        this.tab_title = tab_title;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Counts and amounts for four periods, all held as text. Compared directly as strings they
     * sort by character, so "9".compareTo("10") is positive and 9 sorts after 10. Parse them
     * before comparing by value.
     */
    public static class InfoBean {
        private String total_order;
        private String month_order;
        private String today_order;
        private String week_order;
        private String total_money;
        private String month_money;
        private String today_money;
        private String week_money;

        public String getTotal_order() {
            return total_order;
        }

        public void setTotal_order(String total_order) {
            this.total_order = total_order;
        }

        public String getMonth_order() {
            return month_order;
        }

        public void setMonth_order(String month_order) {
            this.month_order = month_order;
        }

        public String getToday_order() {
            return today_order;
        }

        public void setToday_order(String today_order) {
            this.today_order = today_order;
        }

        public String getWeek_order() {
            return week_order;
        }

        public void setWeek_order(String week_order) {
            this.week_order = week_order;
        }

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getMonth_money() {
            return month_money;
        }

        public void setMonth_money(String month_money) {
            this.month_money = month_money;
        }

        public String getToday_money() {
            return today_money;
        }

        public void setToday_money(String today_money) {
            this.today_money = today_money;
        }

        public String getWeek_money() {
            return week_money;
        }

        public void setWeek_money(String week_money) {
            this.week_money = week_money;
        }
    }

    /**
     * One order. view_type is an int that defaults to 0 and is a separate field from
     * OrderGoodsBean.viewType.
     */
    public static class ListBean {
        private String username;
        private String order_time;
        private String count;
        private String order_no;
        private String tab_title;
        private int view_type;
        /**
         * Starts empty, so an order with no goods still iterates without a null check.
         */
        private List<OrderGoodsBean> order_goods = new ArrayList<>();

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getTab_title() {
            return tab_title;
        }

        public void setTab_title(String tab_title) {
            this.tab_title = tab_title;
        }

        public int getView_type() {
            return view_type;
        }

        public void setView_type(int view_type) {
            this.view_type = view_type;
        }

        public List<OrderGoodsBean> getOrder_goods() {
            return order_goods;
        }

        public void setOrder_goods(List<OrderGoodsBean> order_goods) {
            this.order_goods = order_goods;
        }

        /**
         * A goods row with a money field alongside profit. Unlike the goods row in ShareOrderBean,
         * it has no showSpace flag, delay_tips or comment button.
         */
        public static class OrderGoodsBean {
            private String title;
            private String profit;
            private String num;
            /**
             * Text like the other amounts. Nothing here relates it to profit or num, so any total
             * has to be worked out by the caller.
             */
            private String money;
            private String image;
            private String jump_url;
            private String username;
            private String order_time;
            private String count;
            private String tab_title;
            private String order_no;
            private String btn_text;
            /**
             * Defaults to 0 when never set, so a row built without setViewType reads the same as
             * one set to 0.
             */
            private int viewType;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getProfit() {
                return profit;
            }

            public void setProfit(String profit) {
                this.profit = profit;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getOrder_time() {
                return order_time;
            }

            public void setOrder_time(String order_time) {
                this.order_time = order_time;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getTab_title() {
                return tab_title;
            }

            public void setTab_title(String tab_title) {
                this.tab_title = tab_title;
            }

            public String getOrder_no() {
                return order_no;
            }

            public void setOrder_no(String order_no) {
                this.order_no = order_no;
            }

            public String getBtn_text() {
                return btn_text;
            }

            public void setBtn_text(String btn_text) {
                this.btn_text = btn_text;
            }

            public int getViewType() {
                return viewType;
            }

            public void setViewType(int viewType) {
                this.viewType = viewType;
            }
        }
    }
}
