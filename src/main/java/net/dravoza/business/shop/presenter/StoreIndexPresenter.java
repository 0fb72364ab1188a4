/*
 * Loads the store's index data when the activity is created and routes the result to one of the
 * content layout's states. The model's MapBean first passes through the shared content-layout
 * transformer. The subscriber then checks, in order, the HTTP result, the business code and
 * whether the bean is empty, before the bean is shown.
 */
package net.dravoza.business.shop.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.shop.model.StoreIndexModel;
import net.dravoza.business.shop.model.bean.StoreIndexBean;
import net.dravoza.business.shop.view.StoreIndexView;

import rx.functions.Action1;

public class StoreIndexPresenter extends ActivityLifecycleBinder {

    private StoreIndexView view;

    public StoreIndexPresenter(RxActivity ctx, StoreIndexView view) {
        super(ctx);
        this.view = view;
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
    public void onCreate() {
        super.onCreate();
        loadStoreIndex();
    }

    public void loadStoreIndex() {
        // Layer 0 is set before the request, and a successful, non-empty result moves the view to
        // layer 1. When setContentLayer reports that it handled the HTTP code, layer 3 is set
        // instead.
        view.setLayer(0);
        StoreIndexModel.getStoreIndex()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean container) {
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), container.getHttpCode())) {
                            // Only the code "1000" counts as success. Any other code is passed to
                            // showErrorView together with the container, and an empty bean is left
                            // to showEmptyView.
                            if ("1000".equals(container.getCode())) {
                                StoreIndexBean bean = (StoreIndexBean) container.getOfType("data");
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), container.getMsg(), bean)) {
                                    view.setLayer(1);
                                    view.showStoreIndex(bean);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(view.getContentLayout(), container);
                            }
                        } else {
                            view.setLayer(3);
                        }
                    }
                });
    }
}
