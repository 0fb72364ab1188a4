/*
 * Holds a set of income amounts and two link strings for one response, each with a getter and
 * setter. Unlike FansListBean it is not Parcelable, so it cannot be put into an Intent or Bundle
 * as it stands.
 */
package net.dravoza.app.vip.model.bean;

public class IncomeBean {
    /**
     * Every amount is a String, so this class does no parsing, rounding or summing. A getter
     * returns exactly what its setter received, or "" if no setter ran.
     */
    private String total_money = "";
    private String await_money = "";
    private String has_handle_money = "";
    private String today_await_money = "";
    private String today_handle_money = "";
    private String today_money = "";
    private String week_money = "";
    private String month_money = "";
    private String three_month_money = "";
    /**
     * The two link fields are stored as plain text. Nothing here checks that they are well-formed.
     */
    private String await_link = "";
    private String has_link = "";

    /**
     * The setters accept null, which then replaces the empty default and is returned by the
     * matching getter.
     */
    public String getAwait_link() {
        return await_link;
    }

    public void setAwait_link(String await_link) {
        this.await_link = await_link;
    }

    public String getHas_link() {
        return has_link;
    }

    public void setHas_link(String has_link) {
        this.has_link = has_link;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getAwait_money() {
        return await_money;
    }

    public void setAwait_money(String await_money) {
        this.await_money = await_money;
    }

    public String getHas_handle_money() {
        return has_handle_money;
    }

    public void setHas_handle_money(String has_handle_money) {
        this.has_handle_money = has_handle_money;
    }

    public String getToday_await_money() {
        return today_await_money;
    }

    public void setToday_await_money(String today_await_money) {
        this.today_await_money = today_await_money;
    }

    public String getToday_handle_money() {
        return today_handle_money;
    }

    public void setToday_handle_money(String today_handle_money) {
        this.today_handle_money = today_handle_money;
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

    public String getMonth_money() {
        return month_money;
    }

    public void setMonth_money(String month_money) {
        this.month_money = month_money;
    }

    public String getThree_month_money() {
        return three_month_money;
    }

    public void setThree_month_money(String three_month_money) {
        this.three_month_money = three_month_money;
    }
}
