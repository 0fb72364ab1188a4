/*
 * Carries one page of orders that may still enter after-sales: the page holds a cursor, a
 * more-pages flag and a list of orders; each order holds its creation time, a status line and its
 * goods; each goods line holds a title label, option values, price, quantity, images and a list of
 * AftersalesOprateBean entries. The classes only store values set through their setters and check
 * nothing, so every list and String stays null until set.
 */
package net.dravoza.app.aftersales.bean;

import java.util.List;
import net.dravoza.app.common.view.iconview.bean.IconBean;

/**
 * One page of the orders that can still apply for after-sales (refundapply/lists); pageIndex is the cursor of the next page.
 */
public class CanApplyBean {
    /**
     * Kept as text rather than a number, so whatever value arrives is stored as it is.
     */
    private String pageIndex;
    /**
     * An int, not a boolean; nothing here says which value means more pages, so readers compare it
     * themselves.
     */
    private int has_more_page;
    /**
     * Stays null unless set, so a reader must check it before iterating an empty page.
     */
    private List<OrderListBean> order_list;

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<OrderListBean> order_list) {
        this.order_list = order_list;
    }

    public static class OrderListBean {
        private String create_time;
        private String status_msg;
        private List<GoodsListBean> goods_list;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }

        public static class GoodsListBean {
            /**
             * Label shown with the title; IconBean carries its text, colours and size.
             */
            private IconBean icon;
            private String title;
            private String av_fvalue;
            private String av_zvalue;
            /**
             * Price and quantity are kept as display text; any sum over them must parse them
             * first.
             */
            private String cprice;
            private String num;
            private String images;
            private List<AftersalesOprateBean> operate;

            public IconBean getIcon() {
                return icon;
            }

            public void setIcon(IconBean icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAv_fvalue() {
                return av_fvalue;
            }

            public void setAv_fvalue(String av_fvalue) {
                this.av_fvalue = av_fvalue;
            }

            public String getAv_zvalue() {
                return av_zvalue;
            }

            public void setAv_zvalue(String av_zvalue) {
                this.av_zvalue = av_zvalue;
            }

            public String getCprice() {
                return cprice;
            }

            public void setCprice(String cprice) {
                this.cprice = cprice;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public List<AftersalesOprateBean> getOperate() {
                return operate;
            }

            public void setOperate(List<AftersalesOprateBean> operate) {
                this.operate = operate;
            }
        }
    }
}
