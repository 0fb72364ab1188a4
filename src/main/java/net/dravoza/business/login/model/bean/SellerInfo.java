package net.dravoza.business.login.model.bean;

/**
 * The logged-in seller, from seller/login, seller/center_login and seller/center_reg; kept by
 * SellerSession. An empty seller_id (a new SellerInfo) means logged out.
 */
public class SellerInfo {

    public String seller_id;
    public String m_sellerid;
    public String sign;
    public String store_name;
    public String store_id;
    public String mobile;

    public String getSeller_id() {
        return seller_id;
    }

    public String getM_sellerid() {
        return m_sellerid;
    }

    public String getSign() {
        return sign;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getMobile() {
        return mobile;
    }
}
