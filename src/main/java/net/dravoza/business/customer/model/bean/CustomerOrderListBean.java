/*
 * Holds one page of a member's orders as a flat list, plus the totals in info. Each row's
 * view_type decides how it is read, as described above. The page's tab_title has to be kept by the
 * caller, because it is sent back for the next page.
 */
package net.dravoza.business.customer.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One member's orders from order/member_list. The rows are flat: view_type 1 goods,
 * 2 time header, 3 order number, other values a gap. tab_title is sent back as "day" for the
 * next page.
 */
public class CustomerOrderListBean {

    public int has_more_page;
    /**
     * Page-level value sent back as "day"; each row also has its own tab_title.
     */
    public String tab_title;
    public InfoBean info = new InfoBean();
    public List<ListBean> list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public String getTab_title() {
        return tab_title;
    }

    public InfoBean getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * The member's total money and order count, both kept as strings.
     */
    public static class InfoBean {
        public String total_money;
        public String total_num;

        public String getTotal_money() {
            return total_money;
        }

        public String getTotal_num() {
            return total_num;
        }
    }

    /**
     * One flat row carrying the fields of every row kind, so the goods fields and order_no can be
     * empty depending on view_type.
     */
    public static class ListBean {
        public int view_type;
        public String tab_title;
        public String order_no;
        public String title;
        public String img;
        public String num;
        public String cprice;
        public String uname;

        public int getView_type() {
            return view_type;
        }

        public String getTab_title() {
            return tab_title;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getNum() {
            return num;
        }

        public String getCprice() {
            return cprice;
        }

        public String getUname() {
            return uname;
        }
    }
}
