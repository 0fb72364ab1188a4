/*
 * Drives the order list screen: it reads the order type from the bundle, loads pages from
 * OrderListApi, and sends the first page and later pages to separate handlers that update the
 * view. pageIndex holds the next page to fetch, and subscription holds the request in flight, so
 * only one list request runs at a time. Any Boolean on the app bus, a "refresh_comment" string on
 * the comment bus for type "5", or a successful receipt or address change reloads page 1. Order
 * actions become dialogs, API calls or navigation through DravozaController and
 * OrderDetailPresenter.
 */
package net.dravoza.app.order.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.EventBusHolder;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.view.CustomDialog;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.gui.AddressSelectActivity;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.api.OrderAddressApi;
import net.dravoza.app.order.api.OrderConfirmApi;
import net.dravoza.app.order.api.OrderListApi;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.bean.OrderListBean;
import net.dravoza.app.order.contract.OrderListView;
import net.dravoza.app.webview.gui.WebViewActivity;

import rx.Subscription;
import rx.functions.Action1;

public class OrderListPresenter {
    private String TAG = "OrderListActivityPresenter";
    private String pageName = "page_temai_orderlist";
    private OrderListView view;
    private Bundle mBundle;
    private OrderListBean orderListBean;
    /**
     * Set to 2 after a first page that has more, then incremented after each later page that has
     * more; loadNextPage requests it.
     */
    private int pageIndex;
    private final int PAGE_SIZE = 20;
    /**
     * Sent with every list request and with tracking data; "5" additionally subscribes to comment
     * refresh events.
     */
    private String type = "0";  //订单类型
    /**
     * Stays true until the first response of page 1 has been handled.
     */
    private boolean firstLoad = true;
    /**
     * loadOrders starts a new request only while this is null or already unsubscribed.
     */
    private Subscription subscription;

    //对订单按钮点击进行的封装
    private String[] actionNames = {
            "reBuy", "confirmDelivery", "h5Jump", "showExpress", "remindDelivery", "toPay", "orderComment", "applySale","editAddress",
            "addComment", "viewComment"
    };

    /**
     * view.getData() must already return its fragment here, since the refresh subscription binds
     * to that fragment's DESTROY event.
     */
    public OrderListPresenter(OrderListView view, Bundle bundle) {
        this.view = view;
        mBundle = bundle;
        setBundle(bundle);
        subscribeRefreshEvent();
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * Each call with type "5" adds another comment subscription on top of any earlier one.
     */
    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
        loadTypeFromBundle(bundle);
    }

    private void loadTypeFromBundle(Bundle bundle) {
        // The bundle must not be null; a missing or empty "content" value falls back to "0".
        type = bundle.getString("content");
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        if (type.equals("5")) {  //若为评价中心,则监听相关刷新
            subscribeCommentEvent();
        }
    }

    /**
     * 监听刷新事件
     */
    private void subscribeRefreshEvent() {
        // Any Boolean posted, true or false, reloads page 1 with the loading layer until the
        // fragment is destroyed.
        EventBusHolder.getInstance().getEventBus().toObservable(Boolean.class)
                .compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean refresh) {
                        loadOrders(1, true);
                    }
                });
    }

    /**
     * 监听刷新事件
     */
    private void subscribeCommentEvent() {
        // Listens on the comment module's own bus rather than the app bus, and only the exact
        // string "refresh_comment" reloads.
        net.dravoza.app.comment.presenter.EventBusHolder.getInstance().getBus().toObservable(String.class)
                .compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String action) {
                        if (action.equals("refresh_comment")) {
                            loadOrders(1, true);
                        }
                    }
                });
    }

    /**
     * 返回首页
     */
    public void backToMain() {
        ActionStatistics.recordClick("click_temai_orderlist_today", "");
        DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        // The host activity is finished only while the fragment is still attached.
        if (view.getData().getActivity() != null) {
            view.getData().getActivity().finish();
        }
    }

    /**
     * 打开订单
     *
     * @param orderItem
     */
    public void openOrder(final OrderItemBean orderItem) {
        OrderDetailPresenter.startDetail(AppEngine.getApplication(), orderItem.getInfo().getOrder_no(), "");
    }

    /**
     * 对订单中的点击进行处理
     *
     * @param item
     */
    public void onItemClick(OrderItemBean item) {
        onItemAction(item);
    }

    /**
     * 跳转其它页面
     *
     * @param url
     */
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Links starting with "http", https included, open in a WebView; any other non-empty
            // value is handed over as an in-app URI.
            if (url.startsWith("http")) {
                WebViewActivity.start(view.getData().getActivity(), url);
            } else {
                DravozaController.startActivityForUri(url);
            }
        }
    }

    public void startPage(String className) {
        if (!TextUtils.isEmpty(className)) {
            DravozaController.start(className);
        }
    }

    /**
     * 跳转
     *
     * @param orderItem void
     */
    public void openJumpOrDetail(OrderItemBean orderItem) {
        // A non-empty jump URL on the order takes priority over opening the order detail.
        if (!TextUtils.isEmpty(orderItem.getInfo().getJumpUrl())) {
            DravozaController.startActivityForUri(orderItem.getInfo().getJumpUrl());
        } else {
            OrderDetailPresenter.startDetail(AppEngine.getApplication(), orderItem.getInfo().getOrder_no(), "");
        }
    }

    public void confirmReceipt(final OrderItemBean orderItem) {
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData().getActivity());
        // The receipt is sent only from the positive button; cancel or an outside touch just
        // closes the dialog.
        builder.setTitleVisible(false).setMessageRes(R.string.sell_confirm_tips).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActionStatistics.recordClick("click_temai_orderlist_receipt", orderItem.getInfo().getOrder_no());
                receiveOrder(orderItem);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 选择地址
     *
     * @param orderNo
     */
    public void selectAddress(String orderNo) {
        AddressSelectActivity.launch(view.getData().getActivity(), null, 7, orderNo);
    }

    /**
     * 收货操作
     *
     * @param orderItem
     */
    private void receiveOrder(OrderItemBean orderItem) {
        if (orderItem != null && !TextUtils.isEmpty(orderItem.getInfo().getOrder_no())) {
            // Shows the same loading layer loadOrders uses; the callback restores layer 1 whatever
            // the result.
            view.setLayer(0);
            OrderConfirmApi.confirmOrder(orderItem.getInfo().getOrder_no())
                    .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean resultBean) {
                            view.setLayer(1);
                            // showErrorToast handles HTTP failures itself; otherwise code "1000"
                            // reloads page 1 and any other code shows the server message.
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", resultBean.getHttpCode())) {
                                if ("1000".equals(resultBean.getCode())) {
                                    loadOrders(1, true);
                                } else {
                                    ToastUtils.showShortToast(resultBean.getMsg());
                                }
                            }
                        }
                    });
        } else {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        }
    }

    /**
     * 修改地址
     *
     * @param orderNo
     * @param addressId
     */
    public void changeAddress(final String orderNo, String addressId) {
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        } else {
            view.setLayer(0);
            OrderAddressApi.saveAddress(orderNo, addressId)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean resultBean) {
                            view.setLayer(1);
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", resultBean.getHttpCode())) {
                                // On code "1000" the detail page opens and the list reloads; the
                                // server message is shown in both the success and failure cases.
                                if ("1000".equals(resultBean.getCode())) {
                                    OrderDetailPresenter.startDetail(view.getData().getActivity(), orderNo, "");
                                    loadOrders(1, true);
                                }
                                ToastUtils.showShortToast(resultBean.getMsg());
                            }
                        }
                    });
        }
    }

    private void onItemAction(OrderItemBean orderItem) {
    }


    /**
     * 下一页
     */
    public void loadNextPage() {
        // Requests the current pageIndex; it advances only once that page has loaded.
        loadOrders(pageIndex, false);
    }

    /**
     * 订单列表读取
     *
     * @param page
     */
    public void loadOrders(final int page, boolean showLoading) {
        // A call made while a request is running is dropped, for example a refresh during a
        // next-page load; for page 1 only hasMore is re-enabled so paging is not left off.
        if ((subscription == null || subscription.isUnsubscribed())) {
            // The full loading layer appears only for a visible reload of page 1, never for later
            // pages.
            if (showLoading && page == 1) {
                view.setLayer(0);
            }
            subscription = OrderListApi.getOrderList(page, type)
                    .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            // Later pages are labelled by pageIndex in handleNextPage, not by this
                            // page argument.
                            if (page == 1) {
                                handleFirstPage(mapBean);
                            } else {
                                handleNextPage(mapBean);
                            }
                        }
                    });
        } else {
            AppLog.error(TAG, "正在加载数据");
            if (page == 1) {
                view.setHasMore(true);
            }
        }
    }

    private void handleFirstPage(MapBean mapBean) {
        // Re-enabling paging first lets a refresh undo an end-of-list set by an earlier load.
        view.setHasMore(true);
        firstLoad = false;
        // A true result means an HTTP failure was shown in the content layout, so only the network
        // toast follows.
        if (ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            ToastUtils.showToastResource(R.string.network_error2);
        } else if ("1000".equals(mapBean.getCode())) {
            orderListBean = (OrderListBean) mapBean.getOfType("data");
            List<OrderItemBean> items = orderListBean.getOrder_list();
            // When showEmptyView returns true, the view's showError gets the server message
            // instead of rows.
            if (ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), items)) {
                view.showError(mapBean.getMsg());
            } else {
                view.setLayer(1);
                view.showOrders(1, items, type);
                // Paging stops if the server reports no more pages or the first page has two or
                // fewer items; for example has_more_page 1 with 15 items sets pageIndex to 2,
                // while 2 items ends paging anyway.
                if (orderListBean.getHas_more_page() == 0 || items.size() <= 2) {
                    view.setHasMore(false);
                } else {
                    pageIndex = 2;
                }
            }
        } else if ("3004".equals(mapBean.getCode()) || "2002".equals(mapBean.getCode())) {
            view.showError(mapBean.getMsg());
            view.setLayer(2);
        } else {
            view.getContentLayout().showError(mapBean.getCode(), mapBean.getMsg());
        }
    }

    private void handleNextPage(MapBean mapBean) {
        // Failures on later pages only toast, leaving the rows already shown in place.
        if (!ContentLayoutHelper.showErrorToast("加载数据失败", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                orderListBean = (OrderListBean) mapBean.getOfType("data");
                List<OrderItemBean> items = orderListBean.getOrder_list();
                if (!AppUtils.isListEmpty(items)) {
                    // pageIndex still names the page just loaded here; it advances only after the
                    // rows are shown.
                    view.showOrders(pageIndex, items, type);
                    if (orderListBean.getHas_more_page() == 0) {
                        view.setHasMore(false);
                    } else {
                        pageIndex++;
                    }
                } else {
                    view.setHasMore(false);
                }
            } else if ("2002".equals(mapBean.getCode())) {
                view.setHasMore(false);
            } else if ("3004".equals(mapBean.getCode())) {
                ToastUtils.showShortToast(mapBean.getMsg());
            } else {
                ToastUtils.showShortToast(mapBean.getMsg());
            }
        }
    }

    /**
     * Exact, case-sensitive linear match against actionNames; a null action matches nothing and
     * returns false.
     */
    public boolean isAction(String action) {
        boolean isAction = false;
        for (int i = 0; i < actionNames.length; i++) {
            if (actionNames[i].equals(action)) {
                isAction = true;
                break;
            }
        }
        return isAction;
    }

    /**
     * 售后申请列表
     *
     * @param orderItem
     */
    public void openOrderDetail(OrderItemBean orderItem) {
        // Same detail page as openOrder, but with the after-sale flag set to true.
        OrderDetailPresenter.startDetailWithAfterSale(view.getData().getActivity(), orderItem.getInfo().getOrder_no(), "", true);
    }

    /**
     * 实现支持跟踪功能
     */
    public void onPageStart() {
        // Marks the page start for tracking with this list's type.
        TrackingData.getInstance().setData(true, pageName, type);
    }

    /**
     * 点击事件统计
     *
     * @param eventId
     * @param eventValue
     */
    public void trackEvent(String eventId, String eventValue) {
        // The event is recorded between setting tracking data with true and with false, so the
        // order of these three calls matters.
        TrackingData.getInstance().setData(true, pageName, type);
        ActionStatistics.recordEvent(eventId, eventValue);
        TrackingData.getInstance().setData(false, pageName, type);
    }
}
