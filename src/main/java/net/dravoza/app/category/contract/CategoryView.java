/*
 * Callback that the category fragment gives its presenter, which uses it to hand over the loaded
 * category tree, on top of what a content layout host provides.
 */
package net.dravoza.app.category.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.category.model.bean.CategoryBean;

public interface CategoryView extends ContentHost<RxFragment, ContentLayout> {
    /**
     * 设置分类数据
     *
     * @param categoryBean
     */
    void setData(CategoryBean categoryBean);
}
