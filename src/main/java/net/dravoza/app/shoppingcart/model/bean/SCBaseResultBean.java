/*
 * Holds the cart's summary totals as a serializable bean: the cart and selected SKU counts as
 * ints, and the selected goods price and return money as strings. It mirrors the matching
 * top-level fields of ShoppingBagBean.
 */
package net.dravoza.app.shoppingcart.model.bean;

import java.io.Serializable;

public class SCBaseResultBean implements Serializable{
    private int cart_sku_num;
    private int selected_sku;
    /**
     * Both amounts are stored as strings that default to empty, so the getters return "" rather
     * than null until a setter passes null.
     */
    private String selected_goods_price = "";
    private String selected_return_money = "";

    public int getCart_sku_num() {
        return cart_sku_num;
    }

    public void setCart_sku_num(int cart_sku_num) {
        this.cart_sku_num = cart_sku_num;
    }

    public int getSelected_sku() {
        return selected_sku;
    }

    public void setSelected_sku(int selected_sku) {
        this.selected_sku = selected_sku;
    }

    public String getSelected_goods_price() {
        return selected_goods_price;
    }

    public void setSelected_goods_price(String selected_goods_price) {
        this.selected_goods_price = selected_goods_price;
    }

    public String getSelected_return_money() {
        return selected_return_money;
    }

    public void setSelected_return_money(String selected_return_money) {
        this.selected_return_money = selected_return_money;
    }


}
