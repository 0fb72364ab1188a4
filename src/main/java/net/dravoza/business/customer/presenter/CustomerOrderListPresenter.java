/*
 * Loads one customer's orders of one type page by page for CustomerOrderListView. The uid and type
 * come from the constructor. Each request also sends a day value taken from the previous
 * response's tab_title, so pages continue from where the last one ended. Page 1 clears day and is
 * handled as a refresh that shows the info header, while later pages are appended with toast-only
 * errors. hasMore comes from has_more_page and is reported through canLoadMore.
 */
package net.dravoza.business.customer.presenter;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.customer.contract.CustomerOrderListView;
import net.dravoza.business.customer.model.CustomerOrderModel;
import net.dravoza.business.customer.model.bean.CustomerOrderListBean;

import rx.Subscription;
import rx.functions.Action1;

public class CustomerOrderListPresenter extends ActivityLifecycleBinder {

    private CustomerOrderListView view;
    private Subscription subscription;
    private boolean hasMore;

    private String uid = "";
    //1扫码购订单 ; 2配送单；4积分兑换单；
    private int type = 0;

    /**
     * Paging cursor: empty for the first page, then the tab_title of the last successful response,
     * sent with the next request.
     */
    private String day = "";

    public CustomerOrderListPresenter(RxActivity host, CustomerOrderListView view,String uid,int type) {
        super(host);
        this.view = view;
        this.uid = uid;
        this.type = type;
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
        loadData(true, 1);
    }

    /**
     * Like the customer list, a new call cancels the previous subscription, and isShowDialog
     * decides whether layer 0 is shown.
     */
    public void loadData(boolean isShowDialog, final int page) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (isShowDialog) {
            view.setLayer(0);
        }
        if (page == 1) {
            // A first-page load clears the cursor so the list starts over rather than continuing
            // from an earlier page.
            day = "";
            view.setLoadEnd(false);
        }
        // Parameter order is day, uid, type, page.
        subscription = CustomerOrderModel.getOrderList( day,uid,type, page )
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (page == 1) {
                            handleRefreshResult(bean, page);
                        } else {
                            handleLoadMoreResult(bean, page);
                        }
                    }
                });
    }


    private void handleLoadMoreResult(MapBean bean, int page) {
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())){
                CustomerOrderListBean data = (CustomerOrderListBean)bean.getOfType("data");
                // Example: has_more_page 1 keeps load-more on, and tab_title becomes the day for
                // the following request.
                hasMore = data.getHas_more_page() == 1;
                day = data.getTab_title();
                view.setLayer(1);
                view.showList(data.getList(),page);
                if (!hasMore) {
                    view.setLoadEnd(true);
                }
            } else {
                view.setLayer(1);
                // Unlike the customer list, a failed code toasts only the message, without the
                // code.
                ToastUtils.showToast(bean.getMsg());
            }
        } else {
            // A network failure keeps the loaded rows on layer 1 and marks the list ended.
            view.setLayer(1);
            view.setLoadEnd(true);
        }
    }

    private void handleRefreshResult(MapBean bean, int page) {
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())){
                CustomerOrderListBean data = (CustomerOrderListBean)bean.getOfType("data");
                // Reset before the empty check so an empty first page leaves canLoadMore false.
                hasMore = false;
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(),bean.getMsg(), data.getList())) {
                    view.setLayer(1);
                    hasMore = data.getHas_more_page() == 1;
                    day = data.getTab_title();
                    // Rows are shown before the info header here, the reverse of the customer
                    // list's summary order.
                    view.showList(data.getList(),page);
                    view.showInfo(data.getInfo());
                    if (!hasMore) {
                        view.setLoadEnd(true);
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), bean);
            }
        } else {
            // Layer 3 is shown when setContentLayer handles the HTTP code.
            view.setLayer(3);

        }
    }

    public boolean canLoadMore(){
        return hasMore;
    }
}
