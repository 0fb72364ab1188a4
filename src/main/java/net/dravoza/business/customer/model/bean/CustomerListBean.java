/*
 * Carries one page of members and the header totals. summary starts as an empty SummaryBean and
 * user_list as an empty list, so a response missing either still gives objects to read, unless the
 * parser writes null over them. has_more_page is the int paging flag of the page.
 */
package net.dravoza.business.customer.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Member list page from user/lists with the totals of the header.
 */
public class CustomerListBean {

    public int has_more_page;
    public SummaryBean summary = new SummaryBean();
    public List<ListBean> user_list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public SummaryBean getSummary() {
        return summary;
    }

    public List<ListBean> getUser_list() {
        return user_list;
    }

    /**
     * One member row: uid, avatar address, username, mobile, purchase figure and points, each a
     * string as sent.
     */
    public static class ListBean {
        public String uid;
        public String avatar;
        public String username;
        public String mobile;
        public String purchase;
        public String point;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPurchase() {
            return purchase;
        }

        public String getPoint() {
            return point;
        }
    }

    /**
     * Header totals for all members and for the day, week and month, kept as strings and never
     * summed here.
     */
    public static class SummaryBean {
        public String total;
        public String day;
        public String week;
        public String month;

        public String getTotal() {
            return total;
        }

        public String getDay() {
            return day;
        }

        public String getWeek() {
            return week;
        }

        public String getMonth() {
            return month;
        }
    }
}
