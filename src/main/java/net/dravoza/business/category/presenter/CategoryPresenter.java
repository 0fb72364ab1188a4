/*
 * Presenter for a category management fragment. It loads the category list, deletes a category,
 * batch-edits weights and adds a category through API observables, and reports results into a
 * CategoryView. Each operation first calls view.setLayer(0), then subscribes through an
 * HGRxDataHelper transformer bound to view.getData(). Its callback checks the HTTP code and then
 * the response code "1000" to show data, reload, toast the message or switch layer. The
 * constructor subscribes to the shared RxBus so a "refresh_category" string reloads the list until
 * the fragment is destroyed. The first load runs from onCreateView.
 */
package net.dravoza.business.category.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.app.utils.ToastUtils;

import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.addGoods.model.CategoryModel;
import net.dravoza.business.category.model.BatchWeightApi;
import net.dravoza.business.category.model.CategoryListApi;
import net.dravoza.business.category.model.DeleteCategoryApi;
import net.dravoza.business.category.model.bean.GoodsCategoryBean;
import net.dravoza.business.category.view.CategoryView;
import net.dravoza.business.goodsManager.presenter.RxBusHolder;

public class CategoryPresenter extends FragmentLifecycleBinder {

    /**
     * Assigned once in the constructor and read by every callback, including the bus subscription.
     */
    private CategoryView view;

    public CategoryView getView() {
        return view;
    }

    public CategoryPresenter(RxFragment fragment, CategoryView view) {
        super(fragment);
        this.view = view;
        // The order matters: subscribeRefresh calls view.getData(), so view must be assigned
        // before it runs.
        subscribeRefresh();
    }

    private void subscribeRefresh() {
        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed, so later
        // bus events do not reach a dead view.
        RxBusHolder.getInstance().getBus().toObservable(String.class)
                .compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String s) {
                        onRefreshEvent(s);
                    }

                    public void onRefreshEvent(String s) {
                        // Any other string posted on the same bus is ignored.
                        if (s.equals("refresh_category")) {
                            loadCategories();
                        }
                    }
                });
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The first load runs when the fragment's view is created, after the constructor has
        // already set up the bus subscription.
        loadCategories();
    }

    public void loadCategories() {
        view.setLayer(0);
        CategoryListApi.loadCategoryList()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Data is handled only when setContentLayer returns false for the HTTP
                        // code; otherwise the layer becomes 3. Then "1000" with a non-empty list
                        // shows the data at layer 1, an empty list is left to showEmptyView, and
                        // any other code is left to showErrorView.
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // The "data" entry is cast to a list without a check, so a
                                // different shape fails only when its elements are used.
                                List<GoodsCategoryBean> list = (List<GoodsCategoryBean>) mapBean.getOfType("data");
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), list)) {
                                    view.setLayer(1);
                                    view.setData(list);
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

    /**
     * On success the whole list is reloaded from the server. On failure the message is toasted and
     * the view returns to layer 1 without reloading.
     */
    public void deleteCategory(String catId) {
        view.setLayer(0);
        // applyBaseMapBeanData is used here rather than the content-layout variant, and a true
        // result from showErrorToast for the HTTP code leads to layer 1, so the current list stays
        // in place.
        DeleteCategoryApi.deleteCategory(catId).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean baseBean) {
                        if (!ContentLayoutHelper.showErrorToast("\u4f60\u7684\u7f51\u7edc\u597d\u50cf\u4e0d\u592a\u7ed9\u529b\n\u8bf7\u7a0d\u540e\u518d\u8bd5", baseBean.getHttpCode())) {
                            if ("1000".equals(baseBean.getCode())) {
                                loadCategories();
                            } else {
                                ToastUtils.showToast(baseBean.getMsg());
                                view.setLayer(1);
                            }
                        } else {
                            view.setLayer(1);
                        }

                    }
                });
    }

    /**
     * updateJson is passed through unchanged. Every outcome ends at layer 1 and the list is not
     * reloaded, so the view keeps the order it already shows.
     */
    public void updateCategory(String updateJson) {
        view.setLayer(0);
        BatchWeightApi.batchEditWeight(updateJson).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean baseBean) {
                        if (!ContentLayoutHelper.showErrorToast("\u4f60\u7684\u7f51\u7edc\u597d\u50cf\u4e0d\u592a\u7ed9\u529b\n\u8bf7\u7a0d\u540e\u518d\u8bd5", baseBean.getHttpCode())) {
                            if ("1000".equals(baseBean.getCode())) {
                                view.setLayer(1);
                            } else {
                                ToastUtils.showToast(baseBean.getMsg());
                                view.setLayer(1);
                            }
                        } else {
                            view.setLayer(1);
                        }

                    }
                });
    }

    public void addCategory(String add_category) {
        view.setLayer(0);
        CategoryModel.addCategory(add_category)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new rx.functions.Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Layer 1 is set before the result is checked; a successful add then
                        // reloads, which sets layer 0 again.
                        view.setLayer(1);
                        // When setContentLayer returns true for the HTTP code, no toast is shown
                        // and the view stays at layer 1.
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                loadCategories();
                            } else {
                                ToastUtils.showToast(mapBean.getMsg());
                            }
                        }
                    }
                });
    }
}
