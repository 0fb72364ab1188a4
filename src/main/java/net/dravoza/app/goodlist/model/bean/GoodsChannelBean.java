/*
 * Adds to the base goods-list bean a list of child menu source entries, starting empty and exposed
 * both as a public field and through a getter and setter.
 */
package net.dravoza.app.goodlist.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;

public class GoodsChannelBean extends BaseGoodsListBean {

    public List<GoodsExtraBean.SourceBean> menu_child = new ArrayList<>();

    public List<GoodsExtraBean.SourceBean> getMenu_child() {
        return menu_child;
    }

    public void setMenu_child(List<GoodsExtraBean.SourceBean> menu_child) {
        this.menu_child = menu_child;
    }
}
