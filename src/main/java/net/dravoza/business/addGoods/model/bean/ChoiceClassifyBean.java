package net.dravoza.business.addGoods.model.bean;

import java.io.Serializable;

/**
 * One seller category of goodscategory/list, handed back by the category picker as "classify".
 */
public class ChoiceClassifyBean implements Serializable {

    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
