package net.dravoza.business.addGoods.model.bean;

/**
 * Catalogue item found by goods/scan_barcode; a non-empty gid means the seller already has it.
 */
public class EditGoodsBean {

    public String gid;
    public String title;
    public String pic;
    public String spec;
    public String oprice;
    public String barcode;

    public String getGid() {
        return gid;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getSpec() {
        return spec;
    }

    public String getOprice() {
        return oprice;
    }

    public String getBarcode() {
        return barcode;
    }
}
