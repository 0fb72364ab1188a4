/*
 * Holds one page of the income response as parsed by fastjson: header info, a more-pages flag, a
 * cursor string and the rows. The snake_case accessors give the property names matched to JSON
 * keys. Each field starts with a non-null default, so keys missing from the JSON still leave
 * usable values.
 */
package net.dravoza.business.income.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.vipTap.model.bean.CreditedBean;

public class TotalIncomeBean {

    private CreditedBean.InfoBean info = new CreditedBean.InfoBean();
    /**
     * A value of 1 means another page exists. IncomePresenter treats any other value, including
     * the default 0, as the last page.
     */
    private int has_more_page;
    /**
     * The server sends this, and the presenter passes it back as the day parameter of the next
     * page request.
     */
    private String tab_title = "";
    private String tips_info = "";
    private List<ListBean> list = new ArrayList<>();

    public CreditedBean.InfoBean getInfo() {
        return info;
    }

    public void setInfo(CreditedBean.InfoBean info) {
        this.info = info;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public String getTab_title() {
        return tab_title;
    }

    public void setTab_title(String tab_title) {
        this.tab_title = tab_title;
    }

    public String getTips_info() {
        return tips_info;
    }

    public void setTips_info(String tips_info) {
        this.tips_info = tips_info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * amount and desc fill amount rows; tab_title fills tab rows.
         */
        private String amount = "";
        private String desc = "";
        /**
         * Selects the row layout in IncomeAdapter: 2 gives a tab row, and any other value gives an
         * amount row.
         */
        private int view_type = 1;
        private String tab_title = "";

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getView_type() {
            return view_type;
        }

        public void setView_type(int view_type) {
            this.view_type = view_type;
        }

        public String getTab_title() {
            return tab_title;
        }

        public void setTab_title(String tab_title) {
            this.tab_title = tab_title;
        }
    }
}
