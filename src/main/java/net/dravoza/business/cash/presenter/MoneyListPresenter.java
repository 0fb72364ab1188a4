/*
 * Loads the money list in onCreate and on later refresh or load-more calls. loadType 1 is a
 * refresh handled by handleResponse, which uses full-screen content layers for errors and empty
 * results. Any other loadType is a load-more handled by handleErrorResponse, which reports
 * failures by toast and keeps the list visible. hasMorePage, read through canLoadMore, follows the
 * last successful page's has_more_page flag. When that flag is not 1, the load-more footer is
 * marked finished.
 */
package net.dravoza.business.cash.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.cash.api.MoneyListApi;
import net.dravoza.business.cash.bean.MoneyListBean;
import net.dravoza.business.cash.view2.MoneyListView;

import rx.Subscription;
import rx.functions.Action1;

public class MoneyListPresenter extends ActivityLifecycleBinder {
    private MoneyListView view;
    private Subscription moneyListSubscription;
    private boolean hasMorePage;

    public MoneyListPresenter(RxActivity activity, MoneyListView view) {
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
        loadMoneyList(true, 1);
    }

    public void loadMoneyList(boolean showLoading, final int loadType) {
        // Unsubscribes the earlier request first, so its late response cannot overwrite a newer
        // one.
        if (moneyListSubscription != null) moneyListSubscription.unsubscribe();
        if (showLoading) view.setLayer(0);
        // A refresh reopens load-more before the response arrives; the response may close it
        // again.
        if(loadType==1) view.setLoadMoreFinished(false);
        // loadType is also the first argument to getMoneyList, with 20 as the second.
        moneyListSubscription = MoneyListApi
                .getMoneyList(loadType, 20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (loadType == 1) {//下拉刷新
                            handleResponse(mapBean,loadType);
                        } else {//加载更多
                            handleErrorResponse(mapBean,loadType);
                        }
                    }
                });
    }

    /***
     * 处理点击刷新
     */
    private void handleResponse(MapBean mapBean, int loadType) {
        // A true result means an HTTP failure, which switches to layer 3.
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                MoneyListBean moneyListBean = (MoneyListBean) mapBean.getOfType("data");
                // Reset before the empty check, so an empty refresh makes canLoadMore return
                // false.
                hasMorePage = false;
                // An empty first page shows the empty view and leaves the total unchanged.
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), moneyListBean.getList())) {
                    view.setLayer(1);
                    // Only has_more_page == 1 counts as more pages; any other value ends paging.
                    hasMorePage = moneyListBean.getHas_more_page() == 1;
                    view.showTotal(moneyListBean.getTotal());
                    view.showMoneyList(moneyListBean.getList(),loadType);
                    if (!hasMorePage) view.setLoadMoreFinished(true);
                }
            } else ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
        } else {
            view.setLayer(3);
        }
    }

    /**
     * 处理加载更多
     */
    private void handleErrorResponse(MapBean mapBean,int loadType) {
        // An HTTP failure on load-more keeps the list on layer 1 and stops further load-more
        // attempts.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                MoneyListBean moneyListBean = (MoneyListBean) mapBean.getOfType("data");
                hasMorePage = moneyListBean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showMoneyList(moneyListBean.getList(),loadType);
                if (!hasMorePage) view.setLoadMoreFinished(true);
            } else {
                view.setLayer(1);
                // Shows the server message followed by a newline and its code, for example
                // "…\n错误code：2001".
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setLoadMoreFinished(true);
        }
    }
    /**
     * 获取是否有更多数据
     */
    public boolean canLoadMore(){
        return hasMorePage;
    }
}
