/*
 * Fetches the category tree for the category fragment and drives the fragment's content layout.
 * Layer 0 is set before the request. When setContentLayer returns true, layer 3 is set. Code
 * "1000" with a bean that showEmptyView accepts sets layer 1 and passes the bean to setData, and
 * any other code shows the error view. The fragment's onReload calls loadCategory again.
 */
package net.dravoza.app.category.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;

import net.dravoza.app.category.contract.CategoryView;
import net.dravoza.app.category.model.CategoryListApi;
import net.dravoza.app.category.model.bean.CategoryBean;
import net.dravoza.app.common.HGRxDataHelper;

import rx.functions.Action1;

public class CategoryPresenter extends FragmentLifecycleBinder {
    private CategoryView view;

    public CategoryPresenter(RxFragment host, CategoryView view) {
        super(host);
        this.view = view;
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The fetch starts after the view is created, because the callbacks write into the content
        // layout and the selector, which the fragment creates in onCreateView.
        loadCategory();
    }

    public void loadCategory() {
        view.setLayer(0);
        CategoryListApi.fetchCategoryList()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                CategoryBean bean = (CategoryBean) mapBean.getOfType("data");
                                // setData runs only when showEmptyView returns false, and only
                                // after layer 1 has been set.
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), bean)) {
                                    view.setLayer(1);
                                    view.setData(bean);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
                            }
                        } else {
                            view.setLayer(3);
                        }
                    }
                });
    }

}
