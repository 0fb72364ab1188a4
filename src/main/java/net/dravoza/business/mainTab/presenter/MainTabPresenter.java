/*
 * Loads the home index for a MainTabContract view and turns each response into a content layer or
 * a call to showIndex. loadIndex runs when the host's view is created and whenever the view
 * requests a reload or refresh. Statistics are disabled and the page name is empty.
 */
package net.dravoza.business.mainTab.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.mainTab.contract.MainTabContract;
import net.dravoza.business.mainTab.model.IndexLoader;
import net.dravoza.business.mainTab.model.bean.IndexBean;

import rx.functions.Action1;

public class MainTabPresenter extends FragmentLifecycleBinder {
    private MainTabContract view;

    public MainTabPresenter(RxFragment host, MainTabContract view) {
        super(host);
        this.view = view;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        loadIndex();
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    public void loadIndex() {
        // Layer 0 is set before each request; the fragment draws it over existing content when
        // layer 1 is showing.
        view.setLayer(0);
        IndexLoader.loadIndex()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // When the helper handles the HTTP code it returns true and layer 3 is
                        // shown. Otherwise code "1000" carries data that is shown unless the empty
                        // check handles it, and any other code shows the error view.
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                IndexBean data = (IndexBean) mapBean.getOfType("data");
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), data)) {
                                    // Layer 1 is set before the data is bound, so the content is
                                    // visible when showIndex fills it.
                                    view.setLayer(1);
                                    view.showIndex(data);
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
