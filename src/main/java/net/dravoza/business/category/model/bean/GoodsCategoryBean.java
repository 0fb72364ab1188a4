package net.dravoza.business.category.model.bean;

/**
 * A category row of goodscategory/list; id "0" is the default category.
 */
public class GoodsCategoryBean {

    public String id;
    public String name;
    public String goods_num;
    public String tips;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getTips() {
        return tips;
    }
}
