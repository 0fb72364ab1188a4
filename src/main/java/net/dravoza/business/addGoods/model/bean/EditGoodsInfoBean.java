/*
 * Holds one goods item for the edit screen: its title, its top category id and name, its image
 * addresses and one SKUInfoBean per spec. Both lists start empty, so they are not null unless the
 * parser writes null over them.
 */
package net.dravoza.business.addGoods.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods to edit, from goods/app_detail.
 */
public class EditGoodsInfoBean {

    public String title;
    public int cat_topid;
    public String cat_name;
    public List<String> imgs = new ArrayList<>();
    public List<SKUInfoBean> sku_info = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public int getCat_topid() {
        return cat_topid;
    }

    public String getCat_name() {
        return cat_name;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public List<SKUInfoBean> getSku_info() {
        return sku_info;
    }

    /**
     * One spec of the goods with its two prices and barcode, all kept as the strings the server
     * sends, with sku_id naming the row.
     */
    public static class SKUInfoBean {
        public String sku_id;
        public String spec;
        public String oprice;
        public String cprice;
        public String barcode;

        public String getSku_id() {
            return sku_id;
        }

        public String getSpec() {
            return spec;
        }

        public String getOprice() {
            return oprice;
        }

        public String getCprice() {
            return cprice;
        }

        public String getBarcode() {
            return barcode;
        }
    }
}
