/*
 * Holds the goods id list as a single string filled by fastjson; it defaults to empty, so an
 * absent field reads as an empty string rather than null.
 */
package net.dravoza.app.favorites.model.bean;

import java.io.Serializable;

public class FavoriteGoodsListIdBean implements Serializable{
    private String goods_id_list = "";

    public String getGoods_id_list() {
        return goods_id_list;
    }

    public void setGoods_id_list(String goods_id_list) {
        this.goods_id_list = goods_id_list;
    }
}
