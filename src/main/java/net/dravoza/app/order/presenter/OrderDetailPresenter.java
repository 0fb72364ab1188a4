/*
 * Drives an order detail screen: it reads the order number, source and launch flags from the
 * activity's intent on CREATE, loads the order, and then runs every order operation (pay, cancel,
 * delete, confirm receipt, delivery reminder, address change, after-sales) as a request whose
 * reply updates the view and triggers a reload. Most request handlers share one pattern: switch
 * the view layer to 0, send the request, switch back to 1, and go on only when the HTTP code
 * passes the error check and the body code is "1000". Loaded state (orderDetail, walletAmount,
 * payType) is shared between the load, the payment paths and the refresh-event handler. A private
 * RxEventBus carries countdown ticks for unpaid orders, which update the pay button label and
 * reload the order at the end. Changes are broadcast on the shared EventBusHolder bus, and string
 * events from that bus can in turn trigger a reload or a wallet payment.
 */
package net.dravoza.app.order.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.ib.notification.NotificationCenter;
import com.base.app.utils.EventBusHolder;
import com.base.app.utils.RxEventBus;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.ActionStatistics;
import com.base.ib.view.CustomDialog;

import net.dravoza.app.R;
import net.dravoza.app.address.gui.AddressSelectActivity;
import net.dravoza.app.aftersales.gui.AftersalesRefundInfoActivity;
import net.dravoza.app.aftersales.gui.AftersalesTypeActivity;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.CountDownTimer;
import net.dravoza.app.common.util.HGNotificationIntent;
import net.dravoza.app.order.adapter.CancelReasonAdapter;
import net.dravoza.app.order.api.OrderAddressApi;
import net.dravoza.app.order.api.OrderCancelApi;
import net.dravoza.app.order.api.OrderConfirmApi;
import net.dravoza.app.order.api.OrderDeleteApi;
import net.dravoza.app.order.api.OrderDetailApi;
import net.dravoza.app.order.api.OrderRemindApi;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.contract.OrderDetailView;
import net.dravoza.app.order.gui.OrderDetailActivity;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmManager;
import net.dravoza.app.pay.checkout.PasswordDialogManager;
import net.dravoza.app.pay.checkout.PayDispatcher;
import net.dravoza.app.pay.checkout.PayResultPresenter;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Implements the OrderActionListener callbacks, so the view forwards button, goods and link clicks
 * here. canOperate decides which operate buttons are supported.
 */
public class OrderDetailPresenter implements OrderActionListener {
    /**
     * Used only as the log tag when a detail screen is launched with an empty order number.
     */
    private static String TAG = "OrderDetailActivityPresenter";

    /**
     * Private bus shared with CountDownTimer: the timer posts CountTimeInfo ticks on it, and
     * subscribeCountDown listens to them.
     */
    private RxEventBus rxBus;
    /**
     * Created at most once per presenter, because updateCountDown starts a timer only while this
     * is null and nothing assigns null back after reset.
     */
    private CountDownTimer countDownTimer;
    /**
     * Subscription to the countdown ticks. Unsubscribing it also cancels the timer through
     * doOnUnsubscribe.
     */
    private Subscription countDownSubscription;
    private String orderNo;
    private String pageTag = "page_temai_orderdetails";
    private String pageFrom;
    private OrderDetailView view;
    /**
     * Stays -1 until setIs_set_pwd is called. With -1, onOrderShare's wallet branch does nothing
     * except log the pay event.
     */
    private int is_set_pwd = -1;
    /**
     * Holds the last loaded order. onOperateClick, the wallet payment in the refresh handler and
     * onOrderShare's password path read it, so they rely on a completed load.
     */
    private OrderDetailBean orderDetail;
    private String payType;
    /**
     * Wallet amount from the last load, passed to the password dialog for the "jpmoneybag" event.
     * It is empty until the first load returns data.
     */
    private String walletAmount = "";
    /**
     * Shared by the cancel-reason dialog and the cancel error dialog. The cancel dialog's buttons
     * dismiss whichever dialog this field holds at click time.
     */
    private CustomDialog dialog = null;
    /**
     * Key of the last reason tapped in the cancel dialog. It persists across dialogs and is what
     * cancelOrder sends.
     */
    private String cancelReasonKey;
    /**
     * When true, every load that returns data also calls view.showLoading.
     */
    private boolean afterSale;

    /**
     * Read from the "push_noti" extra. A positive value disables swipe-back and makes back open
     * the main activity.
     */
    private int push_noti;
    /**
     * Read from the "flag" extra. Values 1 and 2 disable swipe-back and make back open the main
     * activity. After a delete, any non-zero value opens the main activity instead of finishing.
     */
    private int flag;

    /**
     * Button codes that canOperate accepts. Any other btn value is reported as not operable.
     */
    private String[] orderActions = {"reBuy", "refundBeforeDelivery", "refundAfterDelivery", "refunded", "refundH5", "reissueOrder", "orderComment", "goPay"};

    /**
     * The view's activity must already be available here, because all three subscriptions bind to
     * its lifecycle. Intent data is read only later, once CREATE arrives.
     */
    public OrderDetailPresenter(OrderDetailView view) {
        this.view = view;
        rxBus = new RxEventBus();
        observeLifecycleStats();
        observeLifecycleCreate();
        subscribeRefreshEvents();
    }

    /**
     * A type of "-1" is ignored, so the previously chosen pay type stays in use for loads and
     * payments.
     */
    public void setPayType(String _type) {
        if (!_type.equals("-1")) {
            this.payType = _type;
        }
    }

    public void setIs_set_pwd(int is_set_pwd) {
        this.is_set_pwd = is_set_pwd;
    }

    public String getPayType() {
        return payType;
    }

    /****************************************
     * launch function
     *****************************************************/
    public static void startDetail(Context context, String orderNo, String pageFrom) {
        // Each start helper funnels into launchDetail with push_noti 0. They differ only in the
        // source, flag and afterSale they pass.
        launchDetail(context, orderNo, 0, pageFrom, 0, false);
    }

    public static void startDetailWithAfterSale(Context context, String orderNo, String pageFrom, boolean afterSale) {
        launchDetail(context, orderNo, 0, pageFrom, 0, afterSale);
    }

    public static void startDetailWithFlag(Context context, String orderNo, int flag) {
        launchDetail(context, orderNo, 0, "", flag, false);
    }

    /***************************************
     * default intent setting
     *****************************************************/
    public static void launchDetail(Context context, String orderNo, int push_noti, String pageFrom, int flag, boolean afterSale) {
        // An empty order number is only logged with the context's description. The screen is still
        // launched.
        if (TextUtils.isEmpty(orderNo)) {
            AppLog.errorAlways(TAG, context.toString());
        }
        // createDetailIntent already sets order_no. Writing it again here, along with source,
        // keeps all four extras present whatever push_noti is.
        Intent i = createDetailIntent(context, orderNo, push_noti, pageFrom);
        i.putExtra("order_no", orderNo);
        i.putExtra("flag", flag);
        i.putExtra("afterSale", afterSale);
        i.putExtra("source", pageFrom);
        // CLEAR_TOP together with NEW_TASK allows starting from a non-activity context and reuses
        // an existing detail activity in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static Intent createDetailIntent(Context context, String orderNo, int push_noti, String pageFrom) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_no", orderNo);
        // Push number and source are written here only for push launches; launchDetail always
        // passes 0, so it adds the source itself.
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", pageFrom);
        }
        return intent;
    }

    /**
     * back button handling
     */
    public void onBackPressed() {
        // Launches from a flagged start or from a push go to the main activity before this screen
        // finishes. A normal launch just finishes.
        if (flag == 1 || flag == 2) {
            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        }
        if (push_noti > 0) {
            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        }
        view.getData().finish();
    }

    private void handleIntent(Intent intent) {
        readIntentExtras(intent);
    }

    /**
     * init fields from Intent.
     */
    private void readIntentExtras(Intent intent) {
        // Runs once on CREATE. It fills orderNo, pageFrom, flag, afterSale and push_noti before
        // the first loadOrderDetail uses them.
        push_noti = intent.getIntExtra("push_noti", 0);
        // Falls back to the "content" extra when "order_no" is missing or empty, for example when
        // an intent carries only content.
        if (!TextUtils.isEmpty(intent.getStringExtra("order_no"))) {
            orderNo = intent.getStringExtra("order_no");
        } else {
            orderNo = intent.getStringExtra("content");
        }
        pageFrom = intent.getStringExtra("source");
        flag = intent.getIntExtra("flag", 0);
        afterSale = intent.getBooleanExtra("afterSale", false);
        // Swipe-back is turned off for the same launches that onBackPressed routes to the main
        // activity.
        if (push_noti > 0 || flag == 1 || flag == 2) {
            view.getData().setSwipeBackEnable(false);
        }
    }

    private void observeLifecycleCreate() {
        view.getData().lifecycle().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleLifecycle((ActivityEvent) o);
            }
            public void handleLifecycle(ActivityEvent event) {
                // Only CREATE triggers work here: the intent is read first, then the first load
                // runs with the loading layer.
                if (event.equals(ActivityEvent.CREATE)) {
                    handleIntent(view.getData().getIntent());
                    loadOrderDetail(true);
                }
            }
        });
    }

    private void observeLifecycleStats() {
        view.getData().lifecycle().subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleLifecycle((ActivityEvent) o);
            }

            public void handleLifecycle(ActivityEvent event) {
                // RESUME reports the page as shown. PAUSE sends true followed by false for the
                // same page tag and order number.
                if (event.equals(ActivityEvent.RESUME)) {
                    // statis add
                    TrackingData.getInstance().setData(true, pageTag, orderNo);
                } else if (event.equals(ActivityEvent.PAUSE)) { // statis add
                    TrackingData.getInstance().setData(true, pageTag, orderNo);
                    TrackingData.getInstance().setData(false, pageTag, orderNo);
                }
            }
        });
    }

    public void submitOrderAction(String id) {
        // Saves address id for the current order. An empty orderNo only shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        }else {
            view.setLayer(0);
            OrderAddressApi.saveAddress(orderNo, id)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean o) {
                            view.setLayer(1);
                            // When showErrorToast returns true for the HTTP code, the reply is
                            // dropped. Otherwise the server message is shown whatever the code.
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", o.getHttpCode())){
                                // Only code "1000" broadcasts the change and reloads the order
                                // with the new address.
                                if ("1000".equals(o.getCode())) {
                                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                    loadOrderDetail(true);
                                }
                                ToastUtils.showShortToast(o.getMsg());
                            }
                        }
                    });
        }
    }

    public void onExpressClick(OrderDetailBean item, boolean first) {
        // Logs the click with the item's order number, then opens the express jump URL only when
        // it is non-empty.
        ActionStatistics.onEvent("click_temai_orderdetails_follow", item.getInfo().getOrder_no());
        if (item != null && !TextUtils.isEmpty(item.getExpress().getJump_url()))
            DravozaController.start(item.getExpress().getJump_url());
    }

    @Override
    public void onOrderAction(OrderDetailBean orderDetail) {
        // The order action callback opens the cancel-reason dialog.
        showCancelReasons(orderDetail);
    }

    @Override
    public void onOrderRefresh(OrderDetailBean orderDetail) {
        // The refresh callback opens the delete confirmation and logs the delete click.
        showDeleteDialog(orderDetail);
        ActionStatistics.onEvent("click_temai_orderdetails_delorder", orderDetail.getInfo().getOrder_no());
    }

    @Override
    public void onRetry() {
        // Opens the address picker with mode 7 and the current order number. A chosen address
        // comes back through submitOrderAction or an "address" event.
        AddressSelectActivity.launch(view.getData(), null, 7, orderNo);
    }

    @Override
    public void onOperateGoods(OrderDetailBean.OperateBean operateBean, OrderDetailBean.GoodsBean goodsBean) {
        // A non-empty jump URL always wins and opens in the web view. Only when it is empty is the
        // btn code checked.
        if (!TextUtils.isEmpty(operateBean.getJumpUrl())) {
            WebViewActivity.start(view.getData(), operateBean.getJumpUrl());
        } else {
            String btn = operateBean.getBtn();
            // "refunded" opens the refund info for this goods item, and "refundAfterDelivery"
            // opens the after-sales type screen with comParam. The goods bean is passed as JSON
            // with its boid and sgid. Other codes do nothing here.
            if ("refunded".equals(btn)) {
                // 已退款
                AftersalesRefundInfoActivity.launchWithGoods(JSON.toJSONString(goodsBean), goodsBean.getBoid(), String.valueOf(goodsBean.getSgid()), 0);
            } else if ("refundAfterDelivery".equals(btn)) {
                // 售后 - 启动退换货
                AftersalesTypeActivity.start(view.getData(), JSON.toJSONString(goodsBean), goodsBean.getBoid(), String.valueOf(goodsBean.getSgid()), operateBean.getComParam(), 0);
                ActionStatistics.onEvent("click_temai_returngoods", goodsBean.getGoods_id());
            } else if (!TextUtils.isEmpty(operateBean.getJumpUrl())) {
                DravozaController.start(operateBean.getJumpUrl());
            }
        }
    }

    @Override
    public void onCopyText(String content) {
        DravozaController.startActivityForUri(content);
    }

    @Override
    public void onGoodsClick(OrderDetailBean.GoodsBean goodsBean) {
        // Goods pages are opened through the app's jump scheme with type 6 and the goods id as
        // the content's goods_id.
        if (goodsBean != null)
            DravozaController.start("dravoza://jump?type=6&content={\"goods_id\":\"" + goodsBean.getGoods_id() + "\"}");
        else ToastUtils.showShortToast("商品不存在或已下架");
    }

    @Override
    public void onOperateClick(OrderDetailBean.OperateBean operateBean) {
        // Only logs the click, using the order number of the last loaded orderDetail.
        ActionStatistics.onEvent("click_temai_orderdetails_judge", orderDetail.getInfo().getOrder_no());
    }

    @Override
    public void onOperateConfirm(OrderDetailBean.OperateBean operateBean) {
        if (operateBean != null && !TextUtils.isEmpty(operateBean.getJumpUrl())) {
            String url = operateBean.getJumpUrl();
            // URLs starting with "http" open in the web view. Anything else goes to the app's URI
            // router.
            if (url.startsWith("http")) {
                WebViewActivity.start(view.getData(), url);
            } else DravozaController.startActivityForUri(url);
        }
    }

    @Override
    public void handleOperate(String btn, OrderDetailBean.OperateBean operate) {
        // Asks for confirmation first. Only the positive button logs the event and calls
        // confirmReceipt, passing btn through as its order number.
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
        builder.setTitleVisible(false).setMessageRes(R.string.sell_confirm_tips)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActionStatistics.onEvent("click_temai_orderdetails_receipt", btn);
                        confirmReceipt(btn, operate);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onOpenUrl(String url) {
        requestRefund(url);
    }

    @Override
    public void onOrderShare(OrderDetailBean orderDetail) {
        // Any pay type other than "15" pays at once with an empty password and amount, as long as
        // the view's pay status is not 1. For example, payType "4" with pay status 0 goes straight
        // to submitPayment. Otherwise the wallet password flow below runs.
        if (!payType.equals("15") && !(view.getPayStatus() == 1)){
            submitPayment(payType,orderDetail.getPay().getPay_no(), orderDetail.getInfo().getOrder_no(),"",  "");
        }else{
            if (is_set_pwd == 0) { // 未设置
                // is_set_pwd 0 opens password setup, and 1 asks for the password and then pays
                // with it and the wallet amount. Any other value skips payment.
                PayPasswordActivity.launch(1, "", payType);
            } else if (is_set_pwd == 1) // 已经设置
                PasswordDialogManager.getInstance().requestPasswordSubject(view.getData().getApplication(), orderDetail.getMoney().getWallet_amount())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                handleWalletResult((String) o);
                            }
                            public void handleWalletResult(String walletPws) {
                                submitPayment(payType, orderDetail.getPay().getPay_no(), orderDetail.getInfo().getOrder_no(), walletPws, orderDetail.getMoney().getWallet_amount());
                            }
                        });
        }
        // The pay click is logged on every call, whichever branch ran.
        ActionStatistics.onEvent("click_temai_orderdetails_pay", orderDetail.getInfo().getOrder_no());
    }

    public void onPayTypeSelected(String type, int is_set_pwd, boolean isRefresh){
        // The type and password state are stored before any reload, so the reload already requests
        // with the new payType, unless the type was "-1".
        setPayType(type);
        setIs_set_pwd(is_set_pwd);
        if (isRefresh)
            loadOrderDetail(true);
        // Logs one event per known type code. Unknown codes are stored but not logged.
        if (type.equals("11")) ActionStatistics.onEvent("click_temai_orderdetails_unionpay", orderNo);
        else if (type.equals("10")) ActionStatistics.onEvent("click_temai_orderdetails_peerpay", orderNo);
        else if (type.equals("4")) ActionStatistics.onEvent("click_temai_orderdetails_weixin", orderNo);
        else if (type.equals("3")) ActionStatistics.onEvent("click_temai_orderdetails_alipay", orderNo);
        else if (type.equals("-1")) ActionStatistics.onEvent("click_temai_orderdetails_morepay", orderNo);
    }

    private void submitPayment(String type, String payNo, String orderNo, String payPwd, String amount) {
        // The payment request also carries view.getPayStatus(), the same status that onOrderShare
        // checked to choose this path.
        view.setLayer(0);
        OrderConfirmManager.getInstance().requestPayment(view.getData(), orderNo, payNo, type, payPwd, amount, view.getPayStatus())
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean o) {
                        view.setLayer(1);
                        if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", o.getHttpCode())){
                            if ("1000".equals(o.getCode())) {
                                // A missing is_paid becomes "", which falls through to
                                // PayDispatcher. So only "1" and "2" open the result screen
                                // directly.
                                String isPair = (String)o.get("is_paid");
                                isPair = isPair == null ? "" : isPair;
                                // "1" opens the SUCCESS result and broadcasts the change. "2"
                                // opens the FAIL result without broadcasting.
                                if (isPair.equals("1")){
                                    PayResultPresenter.startResultActivity(view.getData(), (String)o.get("pay_no"), orderNo, "SUCCESS");
                                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                }else if (isPair.equals("2")){
                                    PayResultPresenter.startResultActivity(view.getData(), (String)o.get("pay_no"), orderNo, "FAIL");
                                }else {
                                    // Any other is_paid hands the reply to PayDispatcher to
                                    // continue payment for the chosen type.
                                    PayDispatcher.dispatchPay(o, type, view.getData(), true);
                                }
                            }else if ("2005".equals(o.getCode())
                                    ||"2202".equals(o.getCode())
                                    ||"2203".equals(o.getCode())
                                    ||"2204".equals(o.getCode())
                                    ||"2205".equals(o.getCode())) {
                                // These five codes show the message, then broadcast and reload, so
                                // the screen reflects the server's current order state. Any other
                                // code only shows the message.
                                ToastUtils.showShortToast(o.getMsg());
                                EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                loadOrderDetail(true);
                            } else
                                ToastUtils.showShortToast(o.getMsg());
                        }
                    }
                });
    }

    public void showCancelReasons(OrderDetailBean orderDetail) {
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
        View layout = LayoutInflater.from(view.getData()).inflate(R.layout.order_detail_reason_list, null);
        ListView listView = (ListView) layout.findViewById(R.id.list);
        Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
        TextView cancelTips = (TextView) layout.findViewById(R.id.cancelTips);
        if (!TextUtils.isEmpty(orderDetail.getExtra().getCancelTips()))
            cancelTips.setText(Html.fromHtml(orderDetail.getExtra().getCancelTips()));
        final Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
        // The confirm button stays disabled until a reason is tapped, so cancelOrder cannot run
        // without a selection in this dialog.
        positiveButton.setEnabled(false);

        final CancelReasonAdapter adapter = new CancelReasonAdapter(view.getData(), orderDetail.getExtra().getCancel_reasons());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The adapter's pos marks the tapped row. notifyDataSetChanged redraws the rows
                // with the new selection.
                adapter.pos = position;
                adapter.notifyDataSetChanged();
                if (adapter.pos == -1) {
                    ToastUtils.showShortToast("请选择取消理由");
                } else {
                    positiveButton.setEnabled(true);
                    positiveButton.setTextColor(view.getData().getResources().getColor(R.color.common_app_text_style));
                    String reasonStr = "";
                    OrderDetailBean.CancelReasonsBean reasonsBean;
                    // The key and text are taken only from a non-null reason at pos in a non-empty
                    // list. If none is found, cancelReasonKey keeps its earlier value and the
                    // logged reason is "".
                    if (orderDetail.getExtra().getCancel_reasons() != null && !orderDetail.getExtra().getCancel_reasons().isEmpty() && (reasonsBean = orderDetail.getExtra().getCancel_reasons().get(adapter.pos)) != null) {
                        cancelReasonKey = reasonsBean.getKey();
                        reasonStr = reasonsBean.getValue();
                    }
                    // Builds the tracking payload with orderid, reason and key. A JSONException
                    // only prints a stack trace, and whatever was put before it is still logged.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("orderid", orderDetail.getInfo().getOrder_no());
                        jsonObject.put("reason", reasonStr);
                        jsonObject.put("key", cancelReasonKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ActionStatistics.onEvent("click_temai_orderdetails_cancel_reason", jsonObject.toString());
                }
            }
        });
        builder.setHideBtnLine(false);
        builder.setTitleVisible(true).setTitleTextSize(16)
                .setTitle("请选择原因");
        builder.setContentView(layout);
        // Stored in the field so the button listeners below, which are attached after show, can
        // dismiss it.
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Dismisses the dialog without cancelling the order.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Sends the cancel with the key chosen last, logs the click and closes the dialog. The
        // request runs independently of the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order number and pay number come from the bean the dialog was opened with,
                // not from the presenter's fields.
                cancelOrder(orderDetail.getInfo().getOrder_no(), cancelReasonKey, orderDetail.getPay().getPay_no());
                ActionStatistics.onEvent("click_temai_orderdetails_canorder", orderDetail.getInfo().getOrder_no());
                dialog.dismiss();
            }
        });
    }

    private void cancelOrder(String order_no, String cancel_reason, String payNo) {
        // An empty order number shows a toast and sends nothing.
        if (TextUtils.isEmpty(order_no)) {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        }else {
            view.setLayer(0);
            OrderCancelApi.cancelOrder(order_no, cancel_reason)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean o) {
                            view.setLayer(1);
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", o.getHttpCode())){
                                // "1000" and "2107" are both handled as a completed cancel. Any
                                // other code opens the error dialog with the server message.
                                if ("1000".equals(o.getCode()) || "2107".equals(o.getCode())) {
                                    // Unsubscribing first also cancels the timer through
                                    // doOnUnsubscribe, then reset clears it, so no further ticks
                                    // update the pay label.
                                    if (countDownSubscription != null && countDownTimer != null){
                                        countDownSubscription.unsubscribe();
                                        countDownTimer.reset();
                                    }

                                    // 取消通知
                                    ToastUtils.showShortToast(o.getMsg());
                                    // Removes the order notification posted under this order's tag
                                    // and the id "TYPE_ORDER" plus pay number.
                                    NotificationCenter.cancel(HGNotificationIntent.getOrderNotification(order_no), "TYPE_ORDER" + payNo);
                                    // Broadcasts on the shared bus, then posts "cancelOrder" under
                                    // the "RefreshRedCount" tag on the default EventBus, before
                                    // reloading the detail.
                                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                    // 为了订单红点数量消失
                                    EventBus.getDefault().post("cancelOrder", "RefreshRedCount");

                                    loadOrderDetail(true);
                                }else {
                                    // The error dialog replaces the field's dialog reference. Its
                                    // only button dismisses it.
                                    showCancelError(o.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    private void showCancelError(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
        // Cancelable, with a single acknowledge button and no title.
        builder.setTitleVisible(false).setMessage(msg).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).setCancelable(true);
        dialog = builder.create();
        dialog.show();
    }

    public void showDeleteDialog(OrderDetailBean orderDetail) {
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
        builder.setTitleVisible(true).setTitle("确定要删除订单?").setMessageRes(R.string.sell_delete_order_msg)
                .setPositiveButton(R.string.sell_delete_order, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button deletes the order of the bean the dialog was built
                        // for.
                        deleteOrder(orderDetail.getInfo().getOrder_no());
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

    private void deleteOrder(String order_no) {
        if (TextUtils.isEmpty(order_no)) {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        }else {
            view.setLayer(0);
            OrderDeleteApi.deleteOrder(order_no)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean o) {
                            view.setLayer(1);
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", o.getHttpCode())){
                                if ("1000".equals(o.getCode())) {
                                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                    // After a delete, flagged launches move to the main activity
                                    // while other launches finish this screen. The message is
                                    // shown in both cases.
                                    if (flag != 0){
                                        DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                                    }else {
                                        view.getData().finish();
                                    }
                                    ToastUtils.showShortToast(o.getMsg());
                                }else {
                                    ToastUtils.showShortToast(o.getMsg());
                                }
                            }
                        }
                    });
        }
    }
    private void confirmReceipt(String order_no, final OrderDetailBean.OperateBean operate) {
        if (TextUtils.isEmpty(order_no)) {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        }else {
            view.setLayer(0);
            OrderConfirmApi.confirmOrder(order_no)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean o) {
                            view.setLayer(1);
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", o.getHttpCode())){
                                if ("1000".equals(o.getCode())) {
                                    EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                                    // After confirmation, a non-empty jump URL is opened first, in
                                    // the web view for "http" links or through the URI router
                                    // otherwise. The reload follows either way.
                                    if(!TextUtils.isEmpty(operate.getJumpUrl())){
                                        if(operate.getJumpUrl().startsWith("http")){
                                            WebViewActivity.start(view.getData(), operate.getJumpUrl());
                                        }else DravozaController.startActivityForUri(operate.getJumpUrl());
                                    }
                                    loadOrderDetail(true);
                                }
                                else {
                                    ToastUtils.showShortToast(o.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends a delivery reminder for the given value, which onOpenUrl passes through from the
     * callback. An empty value shows a toast and sends nothing.
     */
    private void requestRefund(String order_no) {
        if (TextUtils.isEmpty(order_no)) {
            ToastUtils.showShortToast("订单不存在，请稍候重试!");
        }else {
            view.setLayer(0);
            OrderRemindApi.remindDelivery(order_no)
                    .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean o) {
                            view.setLayer(1);
                            if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", o.getHttpCode())){
                                // Runs for any body code once the HTTP check passes, so the view's
                                // reminder result and the server message appear for failures too.
                                view.onRemindDeliveryResult();
                                ToastUtils.showShortToast(o.getMsg());
                            }
                        }
                    });
        }
    }

    public void loadOrderDetail(boolean isShowLoading) {
        // Called with false, the loading layer is not shown first. Each reply branch below still
        // sets its own layer or content state.
        if (isShowLoading) view.setLayer(0);
        OrderDetailApi.getOrderDetail(orderNo, payType, pageFrom)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean o) {
                        // showEmpty runs before every outcome. The branches below then replace it
                        // with the detail, layer 3, a toast or a server error.
                        view.showEmpty();
                        // A true result from setContentLayer for the HTTP code means the content
                        // layout took the error state. Only a toast is added and the order fields
                        // are left untouched.
                        if (ContentLayoutHelper.setContentLayer(view.getContentLayout(), o.getHttpCode())){
                            ToastUtils.showShortToast("你的网络好像不太给力\n请稍后再试");
                        }else if ("1000".equals(o.getCode())) {
                            OrderDetailBean _orderDetail;
                            // Code "1000" with a null data object switches to layer 3 and keeps
                            // the previous orderDetail.
                            if ((_orderDetail = (OrderDetailBean) o.getOfType("data")) != null) {
                                view.setLayer(1);
                                orderDetail = _orderDetail;
                                // The wallet amount is cached here for the "jpmoneybag" password
                                // dialog.
                                walletAmount = orderDetail.getMoney().getWallet_amount();
                                // The countdown is updated before the view renders, so an unpaid
                                // order's timer is already running when its detail appears.
                                updateCountDown(orderDetail);
                                view.showOrderDetail(orderDetail);
                                // afterSale is never cleared, so with it set every successful
                                // reload calls showLoading.
                                if (afterSale)
                                    view.showLoading();
                            } else {
                                // Layer 3 is used only when the body code is "1000" but no data
                                // object is present.
                                view.setLayer(3);
                            }
                        }else {
                            view.getContentLayout().showServerError(o.getCode(), o.getMsg());
                        }
                    }
                });
    }

    private void updateCountDown(OrderDetailBean orderDetail) {
        // Only status code "1" runs a countdown. Any other status stops a running one, for example
        // after payment or cancellation.
        if (orderDetail.getStatus().getCode().equals("1")) {
            long left_time = orderDetail.getInfo().getLeftTime();
            // A timer is started only when time is left and none exists yet, so repeated reloads
            // of the same unpaid order do not stack timers.
            if (left_time > 0 && countDownTimer == null){
                // The subscription is made before the timer starts, so the first tick posted on
                // rxBus already has a listener.
                subscribeCountDown();
                // The timer is built with the left time and a period of 1000, posting ticks to
                // rxBus.
                countDownTimer = new CountDownTimer(rxBus, left_time, 1000);
                countDownTimer.initAndStart();
            }
        }else {
            // Both must exist. The unsubscribe cancels the timer through doOnUnsubscribe, and then
            // reset is called on it.
            if (countDownSubscription != null && countDownTimer != null) {
                countDownSubscription.unsubscribe();
                countDownTimer.reset();
            }
        }
    }

    private void subscribeCountDown() {
        // Bound until DESTROY, so the activity's destruction also unsubscribes and thereby cancels
        // the timer.
        countDownSubscription = rxBus.toObservable(CountDownTimer.CountTimeInfo.class)
                .compose(view.getData().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on any unsubscribe: the explicit ones in cancelOrder and
                        // updateCountDown, and the DESTROY binding.
                        countDownTimer.cancel();
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleCountDown((CountDownTimer.CountTimeInfo) o);
                    }
                    public void handleCountDown(CountDownTimer.CountTimeInfo timeInfo) {
                        // State 1 reloads the order after a 500 ms delay posted on the decor view.
                        // State 0 shows the remaining minute and second, joined by a colon as
                        // CountTimeInfo gives them, in the pay label and in showError. State -1
                        // shows the plain label and "00:00". Any other state is ignored.
                        switch (timeInfo.state) {
                            case 1:
                                // The reload is delayed by 500 ms on the window's decor view and
                                // runs on the main thread.
                                view.getData().getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadOrderDetail(true);
                                    }
                                }, 500);
                                break;
                            case 0:
                                // For example, a tick whose minute and second print as 12 and 30
                                // gives the label "去付款(12:30)" and shows "12:30".
                                view.setPayTime("去付款(" + timeInfo.minute + ":" + timeInfo.second + ")");
                                view.showError(timeInfo.minute + ":" + timeInfo.second);
                                break;
                            case -1:
                                view.setPayTime("去付款");
                                view.showError("00:00");
                                break;
                        }
                    }
                });
    }

    private void subscribeRefreshEvents() {
        // Listens for String events on the shared bus until DESTROY. Strings that match none of
        // the checks below are ignored.
        EventBusHolder.getInstance().getEventBus()
                .toObservable(String.class)
                .compose(view.getData().<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleRefreshEvent((String) o);
                    }
                    public void handleRefreshEvent(String action) {
                        // "refresh" and "address" both reload the order with the loading layer.
                        if (action.equals("refresh") || action.equals("address")) {
                            loadOrderDetail(true);
                        } else if (action.equals("jpmoneybag")) {
                            // "jpmoneybag" asks for the wallet password using the cached
                            // walletAmount. It relies on a loaded orderDetail for the pay number
                            // and the amount sent with the payment.
                            PasswordDialogManager.getInstance().requestPasswordSubject(view.getData(), walletAmount)
                                    .subscribe(new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {
                                            handleWalletResult((String) o);
                                        }
                                        public void handleWalletResult(String walletPws) {
                                            // Uses the presenter's orderNo rather than the bean's
                                            // order number, together with the current payType.
                                            submitPayment(payType, orderDetail.getPay().getPay_no(), orderNo, walletPws, orderDetail.getMoney().getWallet_amount());
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public boolean canOperate(String btn) {
        // This local flag is separate from the field of the same name and only holds the search
        // result.
        boolean flag = false;
        // Linear search with exact, case-sensitive matching. For example, "goPay" returns true and
        // "GOPAY" returns false, and a null btn returns false.
        for (int i=0; i<orderActions.length; i++) {
            if (orderActions[i].equals(btn)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
