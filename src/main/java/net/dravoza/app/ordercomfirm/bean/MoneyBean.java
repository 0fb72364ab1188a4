package net.dravoza.app.ordercomfirm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Amounts of the order being confirmed (settle/info "money"): what is paid, the wallet part, the rebate and the detail rows.
 */
public class MoneyBean implements Serializable {
    private String pay_amount;
    private String wallet_amount;
    private String totalReturnMoney;
    private List<Detail> detail;

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getWallet_amount() {
        return wallet_amount;
    }

    public void setWallet_amount(String wallet_amount) {
        this.wallet_amount = wallet_amount;
    }

    public String getTotalReturnMoney() {
        return totalReturnMoney;
    }

    public void setTotalReturnMoney(String totalReturnMoney) {
        this.totalReturnMoney = totalReturnMoney;
    }

    public List<Detail> getDetail() {
        return detail;
    }

    public void setDetail(List<Detail> detail) {
        this.detail = detail;
    }

    public static class Detail implements Serializable {
        private String title;
        private String desc;
        private String desc_extend;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc_extend() {
            return desc_extend;
        }

        public void setDesc_extend(String desc_extend) {
            this.desc_extend = desc_extend;
        }
    }
}
