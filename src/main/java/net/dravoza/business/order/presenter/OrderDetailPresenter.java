/*
 * Runs a store order detail screen. The constructor subscribes to the view's activity lifecycle
 * and to the app-wide event bus. On the CREATE event it copies the launching Intent into fields
 * and fetches the order. Accept, reject, delete, save-address and pay each follow the same
 * pattern: show the loading layer, send a request through HGRxDataHelper, restore the layer, and
 * on code "1000" post a Boolean event on the shared bus and usually refetch. The fetched bean is
 * kept in orderDetail and can start a countdown whose ticks arrive on a private RxEventBus.
 * Requests read orderNo and pageFrom, which are only filled in by the CREATE handler.
 */
package net.dravoza.business.order.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.EventBusHolder;
import com.base.app.utils.RxEventBus;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.view.CustomDialog;

import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.util.CountDownTimer;
import net.dravoza.app.order.api.OrderAddressApi;
import net.dravoza.app.order.api.OrderDeleteApi;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmManager;
import net.dravoza.app.pay.checkout.PasswordDialogManager;
import net.dravoza.app.pay.checkout.PayDispatcher;
import net.dravoza.app.pay.checkout.PayResultPresenter;
import net.dravoza.app.webview.gui.WebViewActivity;
import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.order.gui.StoreOrderDetailActivity;
import net.dravoza.business.order.gui.adapter.CancelReasonAdapter;
import net.dravoza.business.order.model.AcceptOrderModel;
import net.dravoza.business.order.model.CloseOrderModel;
import net.dravoza.business.order.model.OrderDetailModel;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;
import net.dravoza.business.order.view2.StoreOrderDetailView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * One instance serves one screen, because the constructor attaches lifecycle subscriptions to the
 * activity that the given view returns from getData().
 */
public class OrderDetailPresenter {
    /**
     * Tag for the error log written when a detail screen is launched with an empty order number.
     */
    private static String TAG = "OrderDetailActivityPresenter";
    /**
     * Page name passed to TrackingData on every RESUME and PAUSE, together with the current
     * orderNo.
     */
    private String pageName = "page_temai_orderdetails";
    private String cancelReasonKey;
    /**
     * Reject reason sent by cancelOrder. The reject dialog sets it from the chosen entry's value,
     * or from the typed text when the last entry is chosen.
     */
    private String closeReason;
    private String orderNo;
    private String pageFrom;
    private String paySource;
    /**
     * Passed to the wallet password dialog in listenPayEvents. The constructor sets it to an empty
     * string.
     */
    private String payNo;
    /**
     * Non-zero when the screen was opened from a push notification. Then swipe-back is disabled
     * and back press opens the main tab before finishing.
     */
    private int push_noti;
    /**
     * Read from the "flag" extra. With 1 or 2, back press opens the main tab and swipe-back is
     * off. With any non-zero value, a successful delete, accept or reject also opens the main tab.
     */
    private int flag;
    /**
     * When true, the view's loading indicator is hidden after each successful detail fetch.
     */
    private boolean afterSale;
    private int is_set_pwd = -1;
    private String[] operateTypes = {"reBuy", "refundBeforeDelivery", "refundAfterDelivery", "refunded", "refundH5",
            "reissueOrder", "orderComment", "goPay"};
    /**
     * Last bean fetched with code "1000" and non-null data; it stays null until then. The wallet
     * payment path reads the order number and wallet amount from it.
     */
    private StoreOrderDetailBean orderDetail;
    private StoreOrderDetailView orderView;
    /**
     * Reject dialog, kept in a field so that its button listeners can dismiss it.
     */
    private CustomDialog dialog = null;
    /**
     * Countdown subscription and timer. updateCountDown creates them at most once per presenter,
     * because a non-null countDownTimer blocks recreation.
     */
    private Subscription timeSubscription;
    private CountDownTimer countDownTimer;
    /**
     * Private bus: the countdown timer posts CountTimeInfo values to it and subscribeCountDown
     * reads them.
     */
    private RxEventBus rxBus;
    private String type;
    public String getType() {
        return type;
    }

    /**
     * Registers the tracking, create and pay-event listeners in that order. view.getData() must
     * already return the activity, because each listener binds to its lifecycle stream.
     */
    public OrderDetailPresenter(StoreOrderDetailView view) {
        payNo = "";
        orderView = view;
        rxBus = new RxEventBus();
        listenResumePauseEvents();
        listenCreateEvent();
        listenPayEvents();

    }

    /**
     * 跳转到订单详情
     *
     * @param context
     * @param orderNo
     * @param pageFrom 区分从哪个页面进入
     */
    public static void startOrderDetail(Context context, String orderNo, String pageFrom,String type) {
        // Opens the detail screen with push_noti and flags set to zero and afterSale set to false,
        // so no "source" extra is added and pageFrom is read as null.
        startOrderDetailWithFlags(context, orderNo, 0, pageFrom, 0, false,type);
    }

    /**
     * 跳转到订单详情
     *
     * @param context
     * @param orderNo
     * @param push_noti
     */
    public static void startOrderDetailWithFlags(Context context, String orderNo, int push_noti, String pageFrom, int flags, boolean afterSale, String type) {
        // An empty order number is only logged; the screen is still launched, and the fetch runs
        // with that empty value.
        if (TextUtils.isEmpty(orderNo)) {
            AppLog.errorAlways(TAG, context.toString());
        }
        Intent intent = createOrderDetailIntent(context, orderNo, push_noti, pageFrom);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("flag", flags);
        intent.putExtra("afterSale", afterSale);
        intent.putExtra("type", type);
        // CLEAR_TOP removes activities stacked above an existing detail screen in the task;
        // NEW_TASK lets a non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the base detail Intent. When push_noti is non-zero it replaces all flags with
     * NEW_TASK and adds push_noti and pageFrom as "source". With zero, only "order_no" is set.
     */
    public static Intent createOrderDetailIntent(Context context, String orderNo, int push_noti, String pageFrom) {
        Intent intent = new Intent(context, StoreOrderDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", pageFrom);
        }
        return intent;
    }

    /**
     * A flag of 1 or 2, or a positive push_noti, opens the main tab first. The activity is
     * finished in every case.
     */
    public void onBackPressed() {
        if (flag == 1 || flag == 2) {
            Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        }
        if (push_noti > 0) {//pushnotification
            Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        }
        orderView.getData().finish();

    }

    //生命周期-----------------------------------------------------------------------------

    private void parseIntent(Intent intent) {
        readIntentExtras(intent);
    }

    /**
     * Copies the launch extras into fields. "order_no" wins when non-empty; otherwise "content" is
     * used. For example, a push Intent carrying only content gives orderNo from content. A missing
     * "flag" reads as 0 and a missing "afterSale" as false.
     */
    private void readIntentExtras(Intent intent) {
        //pushnotification
        push_noti = intent.getIntExtra("push_noti", 0);
        if (!TextUtils.isEmpty(intent.getStringExtra("order_no"))) {

            orderNo = intent.getStringExtra("order_no");
        } else {
            orderNo = intent.getStringExtra("content");
        }
        pageFrom = intent.getStringExtra("source");
        flag = intent.getIntExtra("flag", 0);
        afterSale = intent.getBooleanExtra("afterSale", false);
        type = intent.getStringExtra("type");
        // Swipe-back is disabled for exactly the launches whose back press goes to the main tab,
        // so both ways of leaving behave the same.
        if (push_noti > 0 || flag == 1 || flag == 2) {
            orderView.getData().setSwipeBackEnable(false);
        }
    }

    /**
     * On CREATE, reads the Intent and then fetches with the progress layer. The fetch needs
     * orderNo and pageFrom, so it must come after parseIntent.
     */
    private void listenCreateEvent() {
        orderView.getData().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent event) {
                        if (event.equals(ActivityEvent.CREATE)) {
                            parseIntent(orderView.getData().getIntent());
                            refreshOrderDetail(true);
                        }
                    }
                });
    }

    /**
     * RESUME reports the page as shown. PAUSE reports true and then false for the same page and
     * order.
     */
    private void listenResumePauseEvents() {
        orderView.getData().lifecycle()
                .subscribe(new Action1<ActivityEvent>() {
                    @Override
                    public void call(ActivityEvent event) {
                        if (event.equals(ActivityEvent.RESUME)) {
                            TrackingData.getInstance().setData(true, pageName, orderNo);
                        } else if (event.equals(ActivityEvent.PAUSE)) {
                            TrackingData.getInstance().setData(true, pageName, orderNo);
                            TrackingData.getInstance().setData(false, pageName, orderNo);
                        }
                    }
                });
    }

    /**
     * Saves address_id for the current order. With an empty orderNo it only shows a toast. The
     * server message is shown whenever the HTTP check passes, whatever the business code; only
     * "1000" posts the refresh event and refetches.
     */
    public void requestOrderAction(String address_id) {
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        } else {
            orderView.setLayer(0);
            OrderAddressApi.saveAddress(orderNo, address_id)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(orderView.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            orderView.setLayer(1);
                            // The body runs only when showErrorToast returns false for the HTTP
                            // code. Otherwise that helper has already handled the failure, and no
                            // business message is shown.
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                if ("1000".equals(mapBean.getCode())) {
                                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                    refreshOrderDetail(true);
                                }
                                ToastUtils.showShortToast(mapBean.getMsg());
                            }
                        }
                    });
        }
    }

    //点击事件--------------------------------------------------------------------

    public void onFollowClick(StoreOrderDetailBean orderDetailBean, boolean isMc) {
        // The click is tracked before the check, using the bean's order number. Tracking happens
        // even when there is no jump URL.
        ActionStatistics.trackClick("click_temai_orderdetails_follow", orderDetailBean.getInfo().getOrder_no());
        if (orderDetailBean != null && !TextUtils.isEmpty(orderDetailBean.getExpress().getJump_url())) {
            Router.start(orderDetailBean.getExpress().getJump_url());
        }
    }

    //拒单
    public void onCancelClick(final StoreOrderDetailBean orderDetailBean) {
        // Reject only opens the reason dialog; the close request is sent from the dialog's confirm
        // button.
        showCancelReasonDialog(orderDetailBean);
    }

    //接单
    public void onConfirmClick(StoreOrderDetailBean orderDetailBean) {
        confirmOrder(orderDetailBean.getInfo().getOrder_no());
    }


    //删除
    public void onDeleteClick(StoreOrderDetailBean orderDetailBean) {
        // The dialog is shown and the click tracked right away; deleteOrder runs only from the
        // dialog's positive button.
        showDeleteDialog(orderDetailBean);
        ActionStatistics.trackClick("click_temai_orderdetails_delorder", orderDetailBean.getInfo().getOrder_no());
    }

    /**
     * Any URL starting with "http", including "https", opens in WebViewActivity; other non-empty
     * URLs go to Router as a URI. A null bean or empty URL does nothing.
     */
    public void onOperateClick(StoreOrderDetailBean.OperateBean bean) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getJumpUrl())) {
                String url = bean.getJumpUrl();
                if (url.startsWith("http")) {
                    WebViewActivity.start(orderView.getData(), url);
                } else {
                    Router.startActivityForUri(url);
                }
            }
        }
    }

    //其他操作-----------------------------------------------------------------------------

    private void payOrder(final String sImgUrl, String targetOrderNo, final String orderNo, String pw, String wallet_amount) {
        orderView.setLayer(0);
        OrderConfirmManager.getInstance().requestPayment(orderView.getData(), orderNo, targetOrderNo, sImgUrl, pw, wallet_amount, orderView.getPageState())
                .compose(HGRxDataHelper.applyBaseMapBeanData(orderView.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        orderView.setLayer(1);
                        if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                String isPaid = (String) mapBean.get("is_paid");
                                // A missing is_paid becomes empty so the equals checks below
                                // cannot throw, and the reply then goes to PayDispatcher.
                                if (isPaid == null) {
                                    isPaid = "";
                                }
                                if (isPaid.equals("1")) {
                                    PayResultPresenter.startResultActivity(orderView.getData(), (String) mapBean.get("pay_no"), orderNo, "SUCCESS");
                                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                } else if (isPaid.equals("2")) {
                                    PayResultPresenter.startResultActivity(orderView.getData(), (String) mapBean.get("pay_no"), orderNo, "FAIL");
                                } else {
                                    PayDispatcher.dispatchPay(mapBean, sImgUrl, orderView.getData(), true);
                                }
                            } else if ("2005".equals(mapBean.getCode()) || "2202".equals(mapBean.getCode())|| "2203".equals(mapBean.getCode())|| "2204".equals(mapBean.getCode())|| "2205".equals(mapBean.getCode())) {
                                ToastUtils.showShortToast(mapBean.getMsg());
                                EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                refreshOrderDetail(true);
                            } else {
                                ToastUtils.showShortToast(mapBean.getMsg());
                            }
                        }
                    }
                });
    }
    /**
     * Builds the reject dialog from a custom layout whose own buttons carry the logic. The adapter
     * lists the bean's cancel reasons, and its pos field is -1 until a row is picked. The HTML
     * tips line is set only when the bean provides non-empty tips.
     */
    public void showCancelReasonDialog(final StoreOrderDetailBean orderDetailBean) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(orderView.getData());
        View view = LayoutInflater.from(orderView.getData()).inflate(R.layout.store_order_close_reason_list, null);
        ListView list = (ListView) view.findViewById(R.id.list);
        Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
        TextView tvCancelTips = (TextView) view.findViewById(R.id.cancelTips);
        if(!TextUtils.isEmpty(orderDetailBean.getExtra().getCancelTips())){
            tvCancelTips.setText(Html.fromHtml(orderDetailBean.getExtra().getCancelTips()));
        }
        Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
        final CancelReasonAdapter adapter = new CancelReasonAdapter(orderView.getData(), orderDetailBean.getExtra().getCancel_reasons());
        list.setAdapter(adapter);
        builder.setHideBtnLine(false);
        builder.setTitle("拒单原因");
        builder.setContentView(view);
        dialog = builder.create();
        // Back press closes the dialog, but touches outside it do not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // With no reason picked, the dialog stays open and only a hint toast is shown.
                if(adapter.pos==-1){
                    ToastUtils.showShortToast("请选择拒单理由");
                }else{
                    List<StoreOrderDetailBean.CancelReasonsBean> cancelReasonsBeanList = orderDetailBean.getExtra().getCancel_reasons();
                    // With a null or empty reason list, the click does nothing and the dialog
                    // stays open.
                    if(cancelReasonsBeanList!=null && !cancelReasonsBeanList.isEmpty()){
                        StoreOrderDetailBean.CancelReasonsBean reasonsBean = cancelReasonsBeanList.get(adapter.pos);
                        // If the chosen entry is null, closeReason and cancelReasonKey keep
                        // whatever an earlier confirmation stored.
                        if(reasonsBean!=null){
                            cancelReasonKey = reasonsBean.getKey();
                            closeReason = reasonsBean.getValue();
                            // The last entry takes the adapter's typed text instead of its stored
                            // value. For example, with four reasons, pos 3 sends the user's text.
                            if(adapter.pos==(cancelReasonsBeanList.size()-1)){//其他
                                closeReason = adapter.getReason();
                            }
                        }
                        cancelOrder(orderDetailBean.getInfo().getOrder_no(),closeReason);//拒绝订单
                        // Hides the keyboard that the free-text entry may have opened, before the
                        // dialog goes away.
                        AppUtils.hideKeyboard(v);
                        dialog.dismiss();
                    }
                }
            }
        });
    }


    //删除订单
    public void showDeleteDialog(final StoreOrderDetailBean orderDetailBean) {
        CustomDialog.Builder builder = new CustomDialog.Builder(orderView.getData());
        builder.setTitleVisible(true).setTitle("确定要删除订单?")
                .setMessageRes(R.string.sell_delete_order_msg)
                .setPositiveButton(R.string.sell_delete_order, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOrder(orderDetailBean.getInfo().getOrder_no());
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Deletes the order. On "1000" it posts the refresh event and does not refetch. A non-zero
     * flag opens the main tab; otherwise the screen finishes. Other codes only show the message.
     */
    private void deleteOrder(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        } else {
            orderView.setLayer(0);
            OrderDeleteApi.deleteOrder(orderNo)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(orderView.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            orderView.setLayer(1);
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                if ("1000".equals(mapBean.getCode())) {
                                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                    if (flag != 0) {
                                        Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                                    }else{
                                        orderView.getData().finish();
                                    }
                                    ToastUtils.showShortToast(mapBean.getMsg());
                                } else {
                                    ToastUtils.showShortToast(mapBean.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Accepts the order by its number. An empty number only shows a toast and sends no request.
     */
    private void confirmOrder(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        } else {
            orderView.setLayer(0);
            AcceptOrderModel.acceptOrder(orderNo).compose(HGRxDataHelper.applyBaseMapBeanData(orderView.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            orderView.setLayer(1);
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                if ("1000".equals(mapBean.getCode())) {
                                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                    // Confirm and cancel refetch this page, post the Boolean
                                    // refresh event for the lists and, for a non-zero flag, open
                                    // the main tab.
                                    refreshOrderDetail(true);
                                    if (flag != 0) {
                                        Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                                    }
                                    ToastUtils.showShortToast(mapBean.getMsg());
                                } else {
                                    ToastUtils.showShortToast(mapBean.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends the reject request with the chosen reason text. The reply is handled the same way as
     * in confirmOrder.
     */
    private void cancelOrder(String orderNO, String closeReason) {
        if (TextUtils.isEmpty(orderNO)) {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        } else {
            orderView.setLayer(0);
            CloseOrderModel.closeOrder(orderNO, closeReason).compose(
                    HGRxDataHelper.applyBaseMapBeanData(orderView.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            orderView.setLayer(1);
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                                if ("1000".equals(mapBean.getCode())) {
                                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                    refreshOrderDetail(true);
                                    if (flag != 0) {
                                        Router.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                                    }
                                    ToastUtils.showShortToast(mapBean.getMsg());
                                } else {
                                    ToastUtils.showShortToast(mapBean.getMsg());
                                }
                            }
                        }
                    });

        }
    }

    //刷新订单状态--------------------------------------------------------------------------

    public void refreshOrderDetail(boolean showProgress) {
        // With showProgress false the loading layer is not shown first, but the reply is still
        // handled in full.
        if (showProgress) orderView.setLayer(0);
        OrderDetailModel.getOrderDetail(orderNo, pageFrom)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(orderView.getContentLayout(),orderView.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Decides what the reply shows. A network-level failure reported by
                        // setContentLayer only shows a toast. "1000" with a data bean shows the
                        // content, stores it, updates the countdown and renders. "1000" without
                        // data sets layer 3. Any other code shows the server's code and message in
                        // the content layout.
                        orderView.showLoading();
                        if (ContentLayoutHelper.setContentLayer(orderView.getContentLayout(),mapBean.getHttpCode())) {
                            ToastUtils.showShortToast("你的网络好像不太给力\n请稍后再试");
                        } else if ("1000".equals(mapBean.getCode())) {
                            StoreOrderDetailBean bean = (StoreOrderDetailBean) mapBean.getOfType("data");
                            if (bean != null) {
                                orderView.setLayer(1);
                                orderDetail = bean;
                                updateCountDown(orderDetail);
                                orderView.showStoreOrderDetail(orderDetail);
                                if (afterSale) orderView.hideLoading();
                            } else {
                                orderView.setLayer(3);
                            }
                        } else {
                            orderView.getContentLayout().showError(mapBean.getCode(), mapBean.getMsg());
                        }
                    }
                });
    }

    /**
     * Status "1" with a positive leftTime starts a timer ticking every 1000 ms, but only if none
     * exists yet. For example, leftTime 0 starts nothing. Any other status stops an existing
     * subscription and timer. The listener is subscribed before the timer starts, so it is in
     * place when ticks begin.
     */
    private void updateCountDown(StoreOrderDetailBean bean) {
        if (bean.getStatus().getCode().equals("1")) {
            long leftTime = bean.getInfo().getLeftTime();//计算剩余时间
            if (leftTime > 0 && countDownTimer == null) {
                subscribeCountDown();
                countDownTimer = new CountDownTimer(rxBus, leftTime, 1000);
                countDownTimer.initAndStart();
            }
        } else {
            // The timer field is not cleared here, so a later status "1" fetch will not start a
            // new countdown.
            if (timeSubscription != null && countDownTimer != null) {
                timeSubscription.unsubscribe();
                countDownTimer.reset();
            }
        }
    }

    /**
     * Listens for countdown ticks on the main thread until the activity is destroyed.
     * Unsubscribing, either from updateCountDown or on DESTROY, also cancels the timer.
     */
    private void subscribeCountDown() {
        timeSubscription = rxBus.toObservable(CountDownTimer.CountTimeInfo.class)
                .compose(orderView.getData().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        countDownTimer.cancel();
                    }
                })
                .subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
                    @Override
                    public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
                        onCountTick(countTimeInfo);
                    }

                    public void onCountTick(CountDownTimer.CountTimeInfo info) {
                        // State -1 shows the pay label with no time and "00:00". State 0 shows
                        // minute:second in both places. State 1 refetches the detail after 500 ms,
                        // posted on the window's decor view.
                        switch (info.state) {
                            case -1:
                                orderView.setPayTime("去付款");
                                orderView.showErrorMessage("00:00");
                                break;
                            case 0:
                                orderView.setPayTime("去付款" + "(" + info.minute + ":" + info.second + ")");
                                orderView.showErrorMessage(info.minute + ":" + info.second);
                                break;
                            case 1:
                                orderView.getData().getWindow().getDecorView()
                                        .postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshOrderDetail(true);
                                            }
                                        }, 500);
                                break;
                        }
                    }
                });
    }

    //付款rxevent监听-----------------------------------------------------------------------------

    private void listenPayEvents() {
        EventBusHolder.getInstance().getEventBus().toObservable(String.class)
                .compose(orderView.getData().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        onEvent(s);
                    }

                    public void onEvent(String event) {
                        if (event.equals("refresh") || event.equals("address")) {
                            refreshOrderDetail(true);
                        } else if (event.equals("jpmoneybag")) {
                            PasswordDialogManager.getInstance().requestPasswordSubject(orderView.getData(), payNo)
                                    .subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String pw) {
                                            onPasswordConfirmed(pw);
                                        }

                                        public void onPasswordConfirmed(String pw) {
                                            // orderDetail must already hold a fetched bean,
                                            // because the target order number and wallet amount
                                            // come from it, while orderNo is the field read from
                                            // the Intent.
                                            payOrder(paySource, orderDetail.getInfo().getOrder_no(), orderNo, pw, orderDetail.getMoney().getWallet_amount());
                                        }
                                    });
                        }
                    }
                });
    }
}
