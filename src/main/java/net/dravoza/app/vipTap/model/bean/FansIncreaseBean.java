/*
 * Holds a list of day groups. Each group has a date, a total, an expand flag, and items that carry
 * a picture and a text. Both list levels start as empty ArrayLists, so a fresh bean or group
 * iterates as empty rather than failing on null, unless a setter stores null.
 */
package net.dravoza.app.vipTap.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * "data" of fans/recommend_list: new fans per day.
 */
public class FansIncreaseBean {
    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String date;
        /**
         * A string, not a number, so it is shown as received and is null when absent.
         */
        private String total;
        /**
         * An int flag rather than a boolean. It reads 0 when the response leaves it out.
         */
        private int is_expand;
        private List<ItemsBean> items = new ArrayList<>();

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public int getIs_expand() {
            return is_expand;
        }

        public void setIs_expand(int is_expand) {
            this.is_expand = is_expand;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {
            private String pic;
            private String text;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
