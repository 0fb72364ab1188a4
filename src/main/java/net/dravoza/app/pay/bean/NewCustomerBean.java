package net.dravoza.app.pay.bean;

import java.io.Serializable;

/**
 * The new-customer block of the pay result page: text, money and title, with a main and an extra button.
 */
public class NewCustomerBean implements Serializable {
    private String text;
    private String money;
    private String title;
    private BtnBean btn;
    private BtnBean ext_btn;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BtnBean getBtn() {
        return btn;
    }

    public void setBtn(BtnBean btn) {
        this.btn = btn;
    }

    public BtnBean getExt_btn() {
        return ext_btn;
    }

    public void setExt_btn(BtnBean ext_btn) {
        this.ext_btn = ext_btn;
    }

    public static class BtnBean implements Serializable {
        private String text;
        private String jump_url;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
