/*
 * Holds one page of commission detail rows plus totals and paging values, with DetailListBean
 * describing each row. All fields are stored as given and returned by plain getters and setters.
 * Nothing is parceled, parsed or validated.
 */
package net.dravoza.app.vip.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP佣金详情
 */
public class IncomeDetailListBean {
    private String total_money = "";
    private String today_money = "";
    /**
     * has_more_page is a String here, while FansListBean keeps a field of the same name as an int.
     * The two cannot be copied into each other without a conversion.
     */
    private String has_more_page = "";
    private String count = "";
    /**
     * page is an int that defaults to 0, while total_page is a String, so comparing them needs a
     * conversion by the caller.
     */
    private int page;
    private String total_page = "";
    /**
     * Starts as an empty, mutable ArrayList. The getter returns this same list, so callers can
     * append rows in place.
     */
    private List<DetailListBean> detail_list = new ArrayList<DetailListBean>();

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getToday_money() {
        return today_money;
    }

    public void setToday_money(String today_money) {
        this.today_money = today_money;
    }

    public String getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(String has_more_page) {
        this.has_more_page = has_more_page;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getTotal_page() {
        return total_page;
    }

    public void setTotal_page(String total_page) {
        this.total_page = total_page;
    }

    public List<DetailListBean> getDetail_list() {
        return detail_list;
    }

    /**
     * A null passed here replaces the empty default, and getDetail_list then returns null.
     */
    public void setDetail_list(List<DetailListBean> detail_list) {
        this.detail_list = detail_list;
    }

    /**
     * One detail row of five string fields, all empty by default. None is converted, so in_money
     * stays text.
     */
    public static class DetailListBean {
        private String in_id = "";
        private String in_remark = "";
        private String in_money = "";
        private String in_order_no = "";
        private String in_image = "";

        public String getIn_id() {
            return in_id;
        }

        public void setIn_id(String in_id) {
            this.in_id = in_id;
        }

        public String getIn_remark() {
            return in_remark;
        }

        public void setIn_remark(String in_remark) {
            this.in_remark = in_remark;
        }

        public String getIn_money() {
            return in_money;
        }

        public void setIn_money(String in_money) {
            this.in_money = in_money;
        }

        public String getIn_order_no() {
            return in_order_no;
        }

        public void setIn_order_no(String in_order_no) {
            this.in_order_no = in_order_no;
        }

        public String getIn_image() {
            return in_image;
        }

        public void setIn_image(String in_image) {
            this.in_image = in_image;
        }
    }
}
