/*
 * Contract between CategoryPresenter and its fragment: setData receives the loaded categories,
 * while ContentHost supplies the RxFragment and ContentLayout the presenter binds to.
 */
package net.dravoza.business.category.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.business.category.model.bean.GoodsCategoryBean;

public interface CategoryView extends ContentHost<RxFragment, ContentLayout> {
    void setData(List<GoodsCategoryBean> categoryBeanList);

    boolean hasData();
}
