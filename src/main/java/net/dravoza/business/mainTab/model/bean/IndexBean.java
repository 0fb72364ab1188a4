/*
 * Holds the home dashboard. total_income feeds the income card and menu_list holds the sections in
 * order, each with its own type, gap flag and entries. Every nested object and list starts
 * non-null, so a missing part shows as empty rather than null, unless the parser writes null over
 * it.
 */
package net.dravoza.business.mainTab.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Home dashboard from index/index: the income card and the menu sections (type 1 link grid,
 * type 2 badge grid; margin_top 1 puts a gap before the section).
 */
public class IndexBean {

    public TotalIncomeBean total_income = new TotalIncomeBean();
    public List<MenuListBean> menu_list = new ArrayList<>();

    public TotalIncomeBean getTotal_income() {
        return total_income;
    }

    public List<MenuListBean> getMenu_list() {
        return menu_list;
    }

    public static class TotalIncomeBean {
        public String title;
        public String income;
        public String today_title;
        public String today_income;
        public String link;

        public String getTitle() {
            return title;
        }

        public String getIncome() {
            return income;
        }

        public String getToday_title() {
            return today_title;
        }

        public String getToday_income() {
            return today_income;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * One section: the int type picks the grid kind and margin_top 1 adds a gap before it, as
     * described above; list holds its entries.
     */
    public static class MenuListBean {
        public int type;
        public int margin_top;
        public List<ListBean> list = new ArrayList<>();

        public int getType() {
            return type;
        }

        public int getMargin_top() {
            return margin_top;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One entry of a section: item, titles, content, logo address, a redpoint value for the
         * badge and a link, all kept as strings as sent.
         */
        public static class ListBean {
            public String item;
            public String title;
            public String s_title;
            public String content;
            public String logo;
            public String redpoint;
            public String link;

            public String getItem() {
                return item;
            }

            public String getTitle() {
                return title;
            }

            public String getS_title() {
                return s_title;
            }

            public String getContent() {
                return content;
            }

            public String getLogo() {
                return logo;
            }

            public String getRedpoint() {
                return redpoint;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
