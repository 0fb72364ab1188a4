/*
 * Loads the store's customer list page by page for CustomerListView and remembers whether more
 * pages exist. loadData sends a request for the given page with seller and store ids from
 * SellerSession. Page 1 is handled as a refresh that can show empty, error or layer-3 states plus
 * the summary. Higher pages are handled as load-more, which only toasts on failure and keeps the
 * list in place. hasMore, set from each successful response, is what canLoadMore reports to the
 * activity.
 */
package net.dravoza.business.customer.presenter;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.customer.contract.CustomerListView;
import net.dravoza.business.customer.model.CustomerListModel;
import net.dravoza.business.customer.model.bean.CustomerListBean;
import net.dravoza.business.login.session.SellerSession;

import rx.Subscription;
import rx.functions.Action1;

public class CustomerListPresenter extends ActivityLifecycleBinder {
    public CustomerListPresenter(RxActivity host,CustomerListView view) {
        super(host);
        this.view = view;
    }

    private CustomerListView view;
    private Subscription subscription;
    /**
     * True only when the last successful response had has_more_page equal to 1.
     */
    private boolean hasMore;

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
        // First load asks for page 1 and shows layer 0 while it runs.
        loadData(true, 1);
    }

    public void loadData(boolean isShowDialog, final int page) {
        // Dropping the earlier subscription means a refresh cancels a pending load-more, so only
        // the latest request updates the view.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (isShowDialog) {
            view.setLayer(0);
        }
        // A fresh first page clears any earlier end-of-list state before results arrive.
        if (page == 1) {
            view.setLoadEnd(false);
        }
        SellerSession session = SellerSession.getInstance(AppEngine.getApplication());
        subscription = CustomerListModel.getCustomerList( page,session.getSellerId(),session.getStoreId() )
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        // page is final so the callback can tell a refresh response from a
                        // load-more response.
                        if (page == 1) {
                            handleRefreshResult(bean, page);
                        } else {
                            handleLoadMoreResult(bean, page);
                        }
                    }
                });
    }


    private void handleLoadMoreResult(MapBean bean, int page) {
        // On a network failure showErrorToast shows the message and the list stays on layer 1
        // marked as ended, instead of switching to an error screen over rows already loaded.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())){
                CustomerListBean data = (CustomerListBean)bean.getOfType("data");
                // Example: has_more_page 0 gives hasMore false, so setLoadEnd(true) follows and
                // onLoadMore stops asking.
                hasMore = data.getHas_more_page() == 1;
                view.setLayer(1);
                view.showList(data.getUser_list(),page);
                if (!hasMore) {
                    view.setLoadEnd(true);
                }
            } else {
                view.setLayer(1);
                // A non-"1000" code is shown as the server message followed by the code on a
                // second line.
                ToastUtils.showToast(bean.getMsg() + "\n错误code：" + bean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setLoadEnd(true);
        }
    }

    private void handleRefreshResult(MapBean bean, int page) {
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())){
                CustomerListBean data = (CustomerListBean)bean.getOfType("data");
                // Cleared first so that an empty first page, where showEmptyView takes over,
                // leaves load-more disabled.
                hasMore = false;
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(),bean.getMsg(), data.getUser_list())) {
                    view.setLayer(1);
                    hasMore = data.getHas_more_page() == 1;
                    // The summary is sent before the rows, so the header exists when the first
                    // page is drawn.
                    view.showSummary(data.getSummary());
                    view.showList(data.getUser_list(),page);
                    if (!hasMore) {
                        view.setLoadEnd(true);
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), bean);
            }
        } else {
            // Layer 3 is shown when setContentLayer handles the HTTP code instead of parsing data.
            view.setLayer(3);

        }
    }

    public boolean canLoadMore(){
        return hasMore;
    }
}
