/*
 * Fetches one unpaged recommended-fans response on onCreate and hands it to a FansIncreaseView.
 * Each loadData call first shows layer 0. The result then fills the view at layer 1, or shows the
 * helper's empty or error view, or switches to layer 3 when setContentLayer returns true for the
 * HTTP code.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.RecommendFansApi;
import net.dravoza.app.vipTap.model.bean.FansIncreaseBean;
import net.dravoza.app.vipTap.view2.FansIncreaseView;

import rx.functions.Action1;

public class FansIncreasePresenter extends ActivityLifecycleBinder {


    private FansIncreaseView view;


    public FansIncreasePresenter(RxActivity activity, FansIncreaseView view) {
        super(activity);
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
        loadData();
    }


    public void loadData() {
        view.setLayer(0);
        // No subscription is kept here, so a repeated loadData does not cancel an earlier request
        // that is still in flight.
        RecommendFansApi.getRecommendFans().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())) {
                                FansIncreaseBean fansIncreaseBean = bean.getOfType("data");
                                // A "1000" response whose list is empty stays on the empty view,
                                // and showFansIncrease is not called.
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), bean.getMsg(), fansIncreaseBean.getList())) {
                                    view.setLayer(1);
                                    view.showFansIncrease(fansIncreaseBean);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(view.getContentLayout(), bean);
                            }
                        } else {
                            view.setLayer(3);
                        }
                    }
                });
    }


}
