/*
 * Holds one page of a share-order response as nested getter/setter beans. The top level keeps a
 * paging value, a tab title, an InfoBean summary and a list of ListBean orders; each order holds
 * OrderGoodsBean goods rows, and each row has a CommentBtnBean. No method computes or checks
 * anything: each getter returns its field and each setter replaces it. The info object and every
 * list start non-null, so a new bean can be read and iterated without null checks until a setter
 * is given null.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * "data" of income/income_order. A header row made on the client keeps showSpace true unless told otherwise.
 */
public class ShareOrderBean {
    /**
     * Stays 0 until set, and nothing here reads it, so any paging rule belongs to the caller.
     */
    private int has_more_page;
    private String tab_title;
    /**
     * Starts as an empty InfoBean rather than null, so getInfo().getOrder_money() is safe on a new
     * bean; it returns null until the field is filled.
     */
    private InfoBean info = new InfoBean();
    /**
     * Starts empty, not null. getList returns this same list object, so adding to the result
     * changes the bean, and setList stores the given reference without copying it.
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

    public static class InfoBean {
        /**
         * Amounts and counts are kept as text exactly as set. A caller that needs arithmetic must
         * parse them and handle null or non-numeric values itself.
         */
        private String order_money;
        private String order_num;

        public String getOrder_money() {
            return order_money;
        }

        public void setOrder_money(String order_money) {
            this.order_money = order_money;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }
    }

    public static class ListBean {
        private String username;
        private String order_time;
        private String count;
        private String order_no;
        private String tab_title;
        /**
         * Defaults to 0 when never set. It is a different field from OrderGoodsBean.viewType, so
         * setting one leaves the other unchanged.
         */
        private int view_type;
        /**
         * Starts as an empty list, so iterating an order's goods never meets null unless
         * setOrder_goods(null) was called.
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
         * One goods row of an order. It has its own username, order_time, order_no, count and
         * tab_title fields, matching those of ListBean. Nothing copies them across, so a row built
         * on the client must have them set directly.
         */
        public static class OrderGoodsBean {
            private String title;
            private String jump_url;
            private String profit;
            private String num;
            private String username;
            private String order_time;
            private String order_no;
            private String btn_text;
            private String image;
            private String delay_tips;
            private String count;
            private String tab_title;
            private int viewType;
            /**
             * The initializer sets this to true whenever the no-argument constructor runs, instead
             * of Java's default false. A row that should not show the space must call
             * setShowSpace(false).
             */
            private boolean showSpace = true;
            /**
             * Starts as an empty CommentBtnBean, so getComment_btn() is non-null on a new row. To
             * tell whether a real button was supplied, check its fields, which stay null and 0
             * until set.
             */
            private CommentBtnBean comment_btn = new CommentBtnBean();

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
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

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getDelay_tips() {
                return delay_tips;
            }

            public void setDelay_tips(String delay_tips) {
                this.delay_tips = delay_tips;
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

            public int getViewType() {
                return viewType;
            }

            public void setViewType(int viewType) {
                this.viewType = viewType;
            }

            public boolean isShowSpace() {
                return showSpace;
            }

            public void setShowSpace(boolean showSpace) {
                this.showSpace = showSpace;
            }

            public CommentBtnBean getComment_btn() {
                return comment_btn;
            }

            public void setComment_btn(CommentBtnBean comment_btn) {
                this.comment_btn = comment_btn;
            }

            public static class CommentBtnBean {
                private String title;
                private String jump_url;
                /**
                 * Stored as a raw int that defaults to 0; this class gives no meaning to any
                 * particular value.
                 */
                private int button_type;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getJump_url() {
                    return jump_url;
                }

                public void setJump_url(String jump_url) {
                    this.jump_url = jump_url;
                }

                public int getButton_type() {
                    return button_type;
                }

                public void setButton_type(int button_type) {
                    this.button_type = button_type;
                }
            }
        }
    }
}
