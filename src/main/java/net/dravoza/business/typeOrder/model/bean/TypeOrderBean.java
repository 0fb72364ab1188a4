package net.dravoza.business.typeOrder.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.business.customer.model.bean.CustomerOrderListBean;

/**
 * Orders of one order type from order/type_list (1 scan-to-buy, 2 delivery, 4 points). The rows
 * are flat like CustomerOrderListBean's; tab_title is sent back as "day" for the next page.
 */
public class TypeOrderBean {

    public int has_more_page;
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

    public static class InfoBean {
        public String total_num;
        public String today_num;
        public String week_num;
        public String month_num;

        public String getTotal_num() {
            return total_num;
        }

        public String getToday_num() {
            return today_num;
        }

        public String getWeek_num() {
            return week_num;
        }

        public String getMonth_num() {
            return month_num;
        }
    }

    public static class ListBean extends CustomerOrderListBean.ListBean {
    }
}
