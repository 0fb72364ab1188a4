/*
 * One page of goods with the int total, the paging flag and the rows. Each row adds a client-side
 * select mark next to the server fields, and the list starts empty.
 */
package net.dravoza.business.goodsManager.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods page from goods/center_spu_list. "select" is the row's multi-select mark, kept on the
 * client only.
 */
public class GoodsManagerBean {

    public int has_more_page;
    public int total;
    public List<ListBean> list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        public String gid;
        public String title;
        public String cprice;
        public String sales;
        public String pic;
        /**
         * Private, with setSelect as the only way to change it; it starts false, so every freshly
         * parsed row is unselected.
         */
        private boolean select;

        public String getGid() {
            return gid;
        }

        public String getTitle() {
            return title;
        }

        public String getCprice() {
            return cprice;
        }

        public String getSales() {
            return sales;
        }

        public String getPic() {
            return pic;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
