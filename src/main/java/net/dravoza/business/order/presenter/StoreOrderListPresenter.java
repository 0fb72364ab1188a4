/*
 * Drives one order-list page. It reads the order type and status from a Bundle, pages through
 * OrderListModel results into OrderListView, and handles row actions such as confirming receipt,
 * saving a new address, and opening a detail page or a link. Paging state lives in pageIndex and
 * subscription. loadOrders lets only one request run at a time; page 1 refills the list and sets
 * pageIndex to 2 when more pages exist, and each later page advances it by one. Replies are
 * MapBean objects whose code "1000" leads to the data path, while other codes choose an error
 * layer, an empty view or a toast. Any Boolean posted on the shared event bus reloads page 1 until
 * the fragment is destroyed.
 */
package net.dravoza.business.order.presenter;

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

import net.dravoza.app.address.gui.AddressSelectActivity;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.api.OrderAddressApi;
import net.dravoza.app.order.api.OrderConfirmApi;
import net.dravoza.app.webview.gui.WebViewActivity;
import net.dravoza.business.R;
import net.dravoza.business.order.model.OrderListModel;
import net.dravoza.business.order.model.bean.OrderItemBean;
import net.dravoza.business.order.model.bean.OrderListBean;
import net.dravoza.business.order.view2.OrderListView;
import net.dravoza.business.order.view2.OrderStatusView;

import rx.Subscription;
import rx.functions.Action1;

public class StoreOrderListPresenter {

    private OrderListView view;
    private Bundle mBundle;
    /**
     * Receives the status list from each successful first-page reply; it may be null.
     */
    private OrderStatusView orderListCallback;
    private String TAG = "StoreOrderListActivityPresenter";

    private String pageName = "page_temai_orderlist";
    /**
     * Page number that loadNextPage requests. It is set to 2 by a first page that reports more
     * data, and then incremented after each later page.
     */
    private int pageIndex;
    /**
     * The latest list request; loadOrders refuses to start another while this one is still
     * subscribed.
     */
    private Subscription subscription;
    private OrderListBean orderListBean;
    /**
     * These defaults are replaced in the constructor by readBundle, which stores null for a
     * missing key because Bundle.getString returns null.
     */
    private String type = "0";
    private String status = "0";
    /**
     * Stays true until the first page-1 reply has been handled, whatever that reply was.
     */
    private boolean isFirstLoad = true;

    /**
     * The eleven action names that isOrderAction accepts.
     */
    private String[] orderActions = new String[]{"reBuy","confirmDelivery","h5Jump","showExpress","remindDelivery","toPay","orderComment","applySale","editAddress","addComment","viewComment"};
    
    public StoreOrderListPresenter(OrderListView v, Bundle bundle, OrderStatusView orderListCallback) {
        this.view = v;
        this.orderListCallback = orderListCallback;
        this.mBundle = bundle;
        // Reads type and status before the bus subscription exists, so a reload it triggers uses
        // the right filters.
        updateBundle(mBundle);
        subscribeDestroy();

    }

    public boolean isFirstLoad(){
        return isFirstLoad;
    }

    public void updateBundle(Bundle bundle) {
        this.mBundle = bundle;
        readBundle(mBundle);
    }


    private void readBundle(Bundle bundle) {
        type = bundle.getString("orderType");
        status = bundle.getString("status");
    }

    public String getType() {
        return type;
    }


    // 收到总线上的 Boolean 事件时重新加载第一页，订阅在 Fragment 销毁时解除
    private void subscribeDestroy() {
        // The value of the Boolean is ignored; true and false both reload page 1 with the loading
        // layer.
        EventBusHolder.getInstance().getEventBus()
                .toObservable(Boolean.class)
                .compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onDestroyEvent(aBoolean);
                    }

                    public void onDestroyEvent(Boolean aBoolean) {
                        loadOrders(1, true);
                    }
                });
    }

    public void openOrderDetail(OrderItemBean orderItemBean) {
        OrderDetailPresenter.startOrderDetail(AppEngine.getApplication(),orderItemBean.getInfo().getOrder_no(),"",type);
    }

    public void onItemClick(OrderItemBean orderItem){
        onOrderItemClick(orderItem);
    }

    public void openUri(String jumpUrl){
        if(!TextUtils.isEmpty(jumpUrl)){
            // The "http" prefix also matches https links, which open in the in-app web view;
            // anything else goes to the controller as a URI.
            if(jumpUrl.startsWith("http")){
                WebViewActivity.start(view.getData().getActivity(),jumpUrl);
            }else{
                DravozaController.startActivityForUri(jumpUrl);
            }
        }
    }

    public void openAction(String action){
        if(!TextUtils.isEmpty(action)){
            DravozaController.start(action);
        }
    }

    public void openOrderItem(OrderItemBean orderItemBean){
        // An item's own jump URL takes priority; otherwise its detail page opens.
        if(!TextUtils.isEmpty(orderItemBean.getInfo().getJumpUrl())){
            DravozaController.startActivityForUri(orderItemBean.getInfo().getJumpUrl());
        }else{
            OrderDetailPresenter.startOrderDetail(AppEngine.getApplication(),orderItemBean.getInfo().getOrder_no(),"",type);
        }
    }

    public void confirmReceipt(final OrderItemBean orderItem) {
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData().getActivity());
        builder.setTitleVisible(false)
                .setMessageRes(R.string.sell_confirm_tips)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {// 确定收货
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click is recorded before the request, so it is logged even if the
                        // confirmation later fails.
                        ActionStatistics.recordClick("click_temai_orderlist_receipt", orderItem.getInfo().getOrder_no());
                        receiveOrder(orderItem);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {//用户放弃
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create();
        // Touching outside the dialog dismisses it without confirming.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void selectAddress(final String orderNo){
        // Request code 7 is the one StoreOrderDetailActivity.onActivityResult handles for a picked
        // address.
        AddressSelectActivity.launch(view.getData().getActivity(), null, 7, orderNo);
    }
    private void receiveOrder(final OrderItemBean orderList) {
        // A null item or an empty order number gets a toast and no request. getInfo() itself is
        // assumed non-null.
        if(orderList==null|| TextUtils.isEmpty(orderList.getInfo().getOrder_no())){
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
            return;
        }
        // The loading layer is shown while the request runs and cleared to layer 1 on any reply.
        view.setLayer(0);
        OrderConfirmApi.confirmOrder(orderList.getInfo().getOrder_no()).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean map) {
                view.setLayer(1);
                // A true result from showErrorToast means an HTTP-level error was already
                // reported, so the code is not examined.
                if(!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧",map.getHttpCode())){
                    if("1000".equals(map.getCode())){
                        // Reloads page 1 so the confirmed order shows its new state.
                        loadOrders(1, true);
                    }else{
                        ToastUtils.showShortToast(map.getMsg());
                    }
                }
            }
        });
    }

    public void submitOrderRequest(final String orderNo, String addressId) {
        if(TextUtils.isEmpty(orderNo)){
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
            return;
        }
        view.setLayer(0);
        OrderAddressApi.saveAddress(orderNo,addressId).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean map) {
                view.setLayer(1);
                if(!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧",map.getHttpCode())){
                    if("1000".equals(map.getCode())){
                        // On success, the order's detail opens and the list reloads. The server
                        // message is toasted on success and failure alike.
                        OrderDetailPresenter.startOrderDetail(view.getData().getActivity(),orderNo,"",type);
                        loadOrders(1, true);
                    }
                    ToastUtils.showShortToast(map.getMsg());
                }
            }
        });
    }

    /**
     * onItemClick routes here, so tapping a row currently has no effect.
     */
    private void onOrderItemClick(OrderItemBean orderItemBean) {
        // 点击订单项时不做处理
    }

    public void loadNextPage() {
        // Requests the current pageIndex; it advances only once that page has loaded.
        loadOrders(pageIndex, false);
    }

    public void loadOrders(final int page, final boolean isReload) {
        // Only one list request runs at a time. A page-1 call that is dropped still re-enables
        // load-more, so paging is not left off after a refresh attempt.
        if (subscription != null && !subscription.isUnsubscribed()) {
            AppLog.error(TAG, "正在加载数据");
            if (page == 1)
                view.setLoadMoreEnabled(true);
            return;
        }
        // Only a page-1 request with isReload true shows the loading layer; other requests keep
        // the current content visible.
        if (isReload && page == 1) {
            view.setLayer(0);
        }
        subscription = OrderListModel.getOrderList(page, status, type)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // Page 1 replaces the list and resets paging, while every other page appends.
                if (page == 1)
                    handleFirstPage(mapBean);
                else
                    handleNextPage(mapBean);
            }
        });
    }

    private void handleFirstPage(MapBean map) {
        view.setLoadMoreEnabled(true);
        isFirstLoad = false;
        // A true result means the HTTP code already set an error layer, so only the network toast
        // is added.
        if(ContentLayoutHelper.setContentLayer(view.getContentLayout(), map.getHttpCode())){
            ToastUtils.showToastResource(R.string.network_error2);
        }else if ("1000".equals(map.getCode())) {
            orderListBean = (OrderListBean) map.getOfType("data");
            List<OrderItemBean> orderList = orderListBean.getOrder_list();

            // A true result means the list was empty and the empty view is shown; the server
            // message is passed on and the load-more setting is left enabled.
            if (ContentLayoutHelper.showEmptyView(view.getContentLayout(), map.getMsg(), orderList)){
                view.showErrorMessage(map.getMsg());
                return;
            }

            view.setLayer(1);
            view.showOrderList(1, orderList,type);
            if(orderListCallback!=null){
                orderListCallback.setStatusList(orderListBean.getStatus_list());
            }

            // Paging stops when the server reports no more pages or the first page has at most 2
            // orders. For example, 10 orders with has_more_page 1 set pageIndex to 2, while 2
            // orders disable load-more even if more pages exist.
            if (orderListBean.getHas_more_page() == 0 || orderList.size()<=2) {
                view.setLoadMoreEnabled(false);
            } else {
                pageIndex = 2;
            }

        } else if ("3004".equals(map.getCode())||"2002".equals(map.getCode())) {
            view.showErrorMessage(map.getMsg());
            view.setLayer(2);
        } else {
            view.getContentLayout().showError(map.getCode(), map.getMsg());
        }
    }

    private void handleNextPage(MapBean map) {
        if(ContentLayoutHelper.showErrorToast("加载数据失败",map.getHttpCode()))
            return;
        if ("1000".equals(map.getCode())) {
            orderListBean = (OrderListBean) map.getOfType("data");
            List<OrderItemBean> orderList = orderListBean.getOrder_list();
            if (!AppUtils.isListEmpty(orderList)) {
                // pageIndex is the page just loaded. With has_more_page 1, page 2 moves it to 3
                // for the next request.
                view.showOrderList(pageIndex, orderList,type);
                if (orderListBean.getHas_more_page() == 0) {
                    view.setLoadMoreEnabled(false);
                } else {
                    pageIndex++;
                }
            } else {
                // An empty later page ends paging even when the server still reports more.
                view.setLoadMoreEnabled(false);
            }
        } else if ("2002".equals(map.getCode())) {
            view.setLoadMoreEnabled(false);
        } else if ("3004".equals(map.getCode())) {
            ToastUtils.showShortToast(map.getMsg());
        } else {
            ToastUtils.showShortToast(map.getMsg());
        }
    }

    /**
     * 是否数订单页的操作
     */
    public boolean isOrderAction(String action){
        // Uses a case-sensitive exact match over the list; a null action matches nothing and
        // returns false.
        boolean exist = false;
        for(int i=0;i<orderActions.length;i++){
            if(orderActions[i].equals(action)){
                exist = true;
                break;
            }
        }
        return exist;
    }

    public void openOrderDetailPage(OrderItemBean orderItem){
        OrderDetailPresenter.startOrderDetailWithFlags(view.getData().getActivity(),orderItem.getInfo().getOrder_no(), 0,"",0,true,type);
    }


    public void onPageStart() {
        // Registers this page name and order type with tracking when the page starts.
        TrackingData.getInstance().setData(true, pageName, type);
    }

    public void trackEvent(String eventName, String eventParams) {
        // The event is recorded between setData(true) and setData(false) for this page and type,
        // so that order must be kept.
        TrackingData.getInstance().setData(true, pageName, type);
        ActionStatistics.recordEvent(eventName, eventParams);
        TrackingData.getInstance().setData(false, pageName, type);
    }
}
