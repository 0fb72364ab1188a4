/*
 * Loads paged share orders, filtered by a keyword, into a ShareOrderView, and reloads page 1
 * whenever the shared event bus posts the string refresh_comment. loadShareOrders cancels the
 * previous request, queries IncomeOrdersModel, and routes page 1 to onShareOrdersLoaded and later
 * pages to onShareOrdersLoadError; both set hasMorePage for canLoadMore. setRefreshing acts as the
 * end-of-list mark: false on page 1 and true once no more pages remain.
 */
package net.dravoza.app.vip.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.ToastUtils;

import java.util.List;

import net.dravoza.app.comment.presenter.EventBusHolder;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.model.IncomeOrdersModel;
import net.dravoza.app.vip.shareorder.ShareOrderView;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

import rx.Subscription;
import rx.functions.Action1;

public class ShareOrderPresenter extends ActivityLifecycleBinder {
    private ShareOrderView view;
    private Subscription subscription;
    private boolean hasMorePage;
    /**
     * Empty until setKeyword runs; it is sent with every request.
     */
    private String keyword="";

    public ShareOrderPresenter(RxActivity activity, ShareOrderView view) {
        super(activity);
        this.view = view;

        listenRefreshEvents();
    }

    /**
     * Subscribed from the constructor and bound to the activity's DESTROY event, so the bus
     * subscription ends with the activity; String events other than refresh_comment are ignored.
     */
    private void listenRefreshEvents() {
        EventBusHolder.getInstance()
                .getBus()
                .toObservable(String.class)
                .compose(view.getData().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String event) {
                        if (event.equals("refresh_comment")) {
                            // Reloads from page 1 with layer 0 shown, using the current keyword.
                            loadShareOrders(true, 1);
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

    public void loadShareOrders(boolean showLoading, final int page) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (showLoading) {
            view.setLayer(0);
        }
        if (page == 1) {
            view.setRefreshing(false);
        }
        subscription = IncomeOrdersModel.getIncomeOrders(page,keyword)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page == 1) {
                            onShareOrdersLoaded(mapBean, page);
                        } else {
                            onShareOrdersLoadError(mapBean, page);
                        }
                    }
                });
    }

    private void onShareOrdersLoaded(MapBean mapBean, int page) {
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                ShareOrderBean shareOrderBean = mapBean.getOfType("data");
                // Rows come from the listData key while has_more_page comes from the data bean;
                // only the list decides whether the empty view is shown.
                List<ShareOrderBean.ListBean.OrderGoodsBean> list = mapBean.getOfType("listData");
                hasMorePage = false;
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), list)) {
                    view.setLayer(1);

                    // Example: has_more_page 1 allows another page; 0 leads to
                    // setRefreshing(true).
                    hasMorePage = shareOrderBean.getHas_more_page() == 1;
                    view.showShareOrders(list, page);

                    if (!hasMorePage) {
                        view.setRefreshing(true);
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
            }
        } else {
            view.setLayer(3);
        }
    }

    /**
     * Handles later pages. A non-1000 code toasts the message and code and keeps the old
     * hasMorePage; when showErrorToast returns true for the HTTP code, paging stops.
     */
    private void onShareOrdersLoadError(MapBean mapBean, int page) {
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                ShareOrderBean shareOrderBean = mapBean.getOfType("data");
                List<ShareOrderBean.ListBean.OrderGoodsBean> list = mapBean.getOfType("listData");

                hasMorePage = shareOrderBean.getHas_more_page() == 1;

                view.setLayer(1);

                view.showShareOrders(list, page);
                if (!hasMorePage) {
                    view.setRefreshing(true);
                }
            } else {
                view.setLayer(1);
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setRefreshing(true);
        }
    }

    /**
     * @return true if next page exist. false, if next page is the last page.
     */
    public boolean canLoadMore() {
        return hasMorePage;
    }

    /**
     * Does not start a load; the next loadShareOrders call sends the new keyword.
     */
    public void setKeyword(String keyword){
        this.keyword=keyword;
    }
}
