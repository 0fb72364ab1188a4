/*
 * Holds one page of favourites as parsed from JSON: a paging flag, a share payload for the whole
 * list, and the goods rows, each with its own share payload. All values are plain fields behind
 * matching getters and setters. Nothing here validates or converts them.
 */
package net.dravoza.app.favorites.model.bean;

import java.util.List;
import net.dravoza.app.share.bean.ShareBean;

/**
 * 收藏列表
 */
public class FavListBean {
    /**
     * Kept as the raw string from the response, so callers compare it themselves; it is null when
     * the key is absent.
     */
    private String has_more_page;
    private ShareBean share_info;
    /**
     * Null, not empty, when the response carries no goods_list, so check it before iterating.
     */
    private List<GoodsListBean> goods_list;

    public static class GoodsListBean {
        private String goods_id;
        private String title;
        /**
         * Price and profit are display text, not numbers, and nothing here parses them.
         */
        private String sale_price;
        private String profit_text;
        private String main_pic;
        private String detail_url;
        /**
         * A share payload for each item, separate from the list-level share_info above.
         */
        private ShareBean share_info;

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

        public String getMain_pic() {
            return main_pic;
        }

        public void setMain_pic(String main_pic) {
            this.main_pic = main_pic;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }

        public ShareBean getShare_info() {
            return share_info;
        }

        public void setShare_info(ShareBean share_info) {
            this.share_info = share_info;
        }
    }

    public String getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(String has_more_page) {
        this.has_more_page = has_more_page;
    }

    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }
}
