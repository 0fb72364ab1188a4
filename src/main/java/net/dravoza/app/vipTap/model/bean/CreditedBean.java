/*
 * Holds one page of income records: totals in InfoBean, a tips line, a tab title, a more-pages
 * flag and a list of entries. Each entry may carry an IncomeInfoBean, whose status_map lists
 * status steps with a title, time, tips and status. Every class here implements Serializable, and
 * the list fields start as ArrayList, which is also serializable, so the whole tree can go through
 * Java serialization.
 */
package net.dravoza.app.vipTap.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * "data" of income/money_list and income/account_list.
 */
public class CreditedBean implements Serializable {
    private String tips_info;
    private String tab_title;
    /**
     * An int rather than a boolean. It reads 0 when the response leaves it out.
     */
    private int has_more_page;
    /**
     * Has no initial value, so it is null when the response has no totals block.
     */
    private InfoBean info;
    /**
     * Starts as an empty list, so a page without records iterates as empty unless a setter stores
     * null.
     */
    private List<ListBean> list = new ArrayList<>();

    public String getTips_info() {
        return tips_info;
    }

    public void setTips_info(String tips_info) {
        this.tips_info = tips_info;
    }

    public String getTab_title() {
        return tab_title;
    }

    public void setTab_title(String tab_title) {
        this.tab_title = tab_title;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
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

    public static class InfoBean implements Serializable {
        /**
         * All four amounts are strings, so a value such as "12.50" keeps the server's formatting
         * and is never parsed here.
         */
        private String total_money;
        private String month_money;
        private String today_money;
        private String week_money;

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public String getMonth_money() {
            return month_money;
        }

        public void setMonth_money(String month_money) {
            this.month_money = month_money;
        }

        public String getToday_money() {
            return today_money;
        }

        public void setToday_money(String today_money) {
            this.today_money = today_money;
        }

        public String getWeek_money() {
            return week_money;
        }

        public void setWeek_money(String week_money) {
            this.week_money = week_money;
        }
    }

    public static class ListBean implements Serializable {
        /**
         * Null when an entry has no detail block, since no default object is created.
         */
        private IncomeInfoBean income_info;
        private String remark;
        private String money;
        /**
         * Kept as text exactly as received. Nothing in this class parses it as a date.
         */
        private String add_time;
        private String income_icon;
        private String account_text;
        /**
         * A string, unlike the int counters, so a missing value is null rather than 0.
         */
        private String count;
        /**
         * Set for each entry, apart from the tab_title of the whole page.
         */
        private String tab_title;
        /**
         * Both this and view_type are ints that read 0 when absent. Their values are not defined
         * in this class.
         */
        private int income_type;
        private int view_type;

        public IncomeInfoBean getIncome_info() {
            return income_info;
        }

        public void setIncome_info(IncomeInfoBean income_info) {
            this.income_info = income_info;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getIncome_icon() {
            return income_icon;
        }

        public void setIncome_icon(String income_icon) {
            this.income_icon = income_icon;
        }

        public String getAccount_text() {
            return account_text;
        }

        public void setAccount_text(String account_text) {
            this.account_text = account_text;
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

        public int getIncome_type() {
            return income_type;
        }

        public void setIncome_type(int income_type) {
            this.income_type = income_type;
        }

        public int getView_type() {
            return view_type;
        }

        public void setView_type(int view_type) {
            this.view_type = view_type;
        }
    }

    public static class IncomeInfoBean implements Serializable {
        private String title;
        /**
         * An int flag, 0 when absent.
         */
        private int haspop;
        /**
         * A list despite its name. It starts empty, so a record without steps iterates as empty.
         */
        private List<StatusMapBean> status_map = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getHaspop() {
            return haspop;
        }

        public void setHaspop(int haspop) {
            this.haspop = haspop;
        }

        public List<StatusMapBean> getStatus_map() {
            return status_map;
        }

        public void setStatus_map(List<StatusMapBean> status_map) {
            this.status_map = status_map;
        }

        public static class StatusMapBean implements Serializable {
            private String tips;
            private String title;
            private String time;
            /**
             * An int code, 0 when absent. Its values are not defined in this class.
             */
            private int status;

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
