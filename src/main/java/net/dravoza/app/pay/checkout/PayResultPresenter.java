/*
 * Drives the payment result page. On the activity's CREATE event it reads the pay and order
 * numbers and the client pay code, then asks the server for the payment result and shows it. From
 * that page the user can pay again: submitOrder sends the payment and, based on is_paid and the
 * pay type, queries again, opens the Alipay app or SDK, or hands off to PayDispatcher. Alipay SDK
 * outcomes come back as a new client code and another query. payTask, payResultCode and payResult
 * are shared by these paths, and payTask keeps queries from overlapping.
 */
package net.dravoza.app.pay.checkout;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;
import com.base.ib.callback.ViewStateCallback;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.TrackingData;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.order.presenter.OrderDetailPresenter;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmManager;
import net.dravoza.app.pay.bean.PayResultBean;
import net.dravoza.app.pay.gui.PayInterimPageActivity;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.pay.gui.PaymentResultActivity;
import net.dravoza.app.pay.sdk.common.PayResult;
import net.dravoza.app.pay.support.PayPrefs;
import net.dravoza.app.pay.view.PayResultContract;

import rx.functions.Action1;

public class PayResultPresenter {
    private PayResultContract view;
    /**
     * Page key for TrackingData; setPageKey replaces this default.
     */
    private String pageKey = "page_temai_orderfailed";
    private String order_no;
    private String pay_no = "";
    private String payType = "3";//购买方式
    private String info;
    /**
     * Set only when a query returns code "1000". While it is null, finishPayPage goes to the order
     * list instead.
     */
    private PayResultBean payResult;
    /**
     * Client outcome sent with each result query. It comes from the intent's client_pay_code, or
     * is "UNKNOWN". After a new payment attempt it is overwritten with SUCCESS, FAIL or CANCEL.
     */
    private String payResultCode = "";
    private ResultCallback alipayCallback;
    private ViewStateCallback responseCallback;
    private String goodsInfo;

    /**
     * The current result query. A new query starts only once MyAsyncTask.isFinish reports this one
     * done.
     */
    private MyAsyncTask<Void, Void, MapBean> payTask;
    private PayPrefs payInfoStore;


    /**
     * The view must already return its activity here, because PayPrefs and the lifecycle
     * subscription are set up in the constructor. All loading waits for that activity's CREATE
     * event.
     */
    public PayResultPresenter(PayResultContract view) {
        this.view = view;
        payInfoStore = PayPrefs.getInstance(view.getActivity());
        registerLifecycle();
    }


    /**
     * Puts the numbers and the client code into the extras that loadIntentParams reads. An empty
     * order_no is only logged: the page still opens, and loadIntentParams then uses the stored
     * order number.
     */
    public static void startResultActivity(Context context, String pay_no, String order_no, String result) {
        if (TextUtils.isEmpty(order_no)) {
            AppLog.errorAlways("PayResultPresenter", context.toString());
        }
        Intent intent = new Intent(context, PaymentResultActivity.class);
        intent.putExtra("pay_no", pay_no);
        intent.putExtra("order_no", order_no);
        intent.putExtra("client_pay_code", result);
        context.startActivity(intent);
    }

    /**
     * Only CREATE does work, and the order matters. requestPay passes responseCallback, which
     * initResponseCallback must have built, and the numbers that loadIntentParams has read.
     */
    private void registerLifecycle() {
        RxActivity activity = view.getActivity();
        activity.lifecycle().subscribe(new Action1<ActivityEvent>() {
            @Override
            public void call(ActivityEvent activityEvent) {
                onLifecycleEvent(activityEvent);
            }

            public void onLifecycleEvent(ActivityEvent event) {
                if (event.equals(ActivityEvent.CREATE)) {
                    loadIntentParams(view.getActivity().getIntent());
                    initResponseCallback();
                    requestPay();
                }
            }
        });
    }

    /**
     * A non-empty intent extra wins; otherwise the value stored in PayPrefs is used, such as those
     * written by PayDispatcher.dispatchPay. For example, an intent with order_no but no pay_no
     * queries with the stored pay_no. A missing client_pay_code becomes "UNKNOWN" and never comes
     * from PayPrefs.
     */
    private void loadIntentParams(Intent intent) {
        payType = payInfoStore.getPayType();
        if (!TextUtils.isEmpty(intent.getStringExtra("pay_no"))) {
            this.pay_no = intent.getStringExtra("pay_no");
        } else {
            this.pay_no = payInfoStore.getPay_no();
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("order_no"))) {
            this.order_no = intent.getStringExtra("order_no");
        } else {
            this.order_no = payInfoStore.getOrder_no();
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("client_pay_code"))) {
            this.payResultCode = intent.getStringExtra("client_pay_code");
        } else {
            this.payResultCode = "UNKNOWN";
        }
        // 处理goods_info
        if (!TextUtils.isEmpty(intent.getStringExtra("goods_info"))) {
            this.goodsInfo = intent.getStringExtra("goods_info");
        } else {
            this.goodsInfo = payInfoStore.getGoodsInfo();
        }
    }

    /**
     * Does nothing while a query is running, so repeated calls from the Alipay callback or
     * submitOrder cannot overlap. setLayer(0) here and setLayer(1) in the response callback
     * bracket each query.
     */
    public void requestPay() {
        if (MyAsyncTask.isFinish(payTask)) {
            view.setLayer(0);
            payTask = PayQueryTasks.queryPayInfo(pay_no, view.getSyPayType(), payResultCode, order_no, view.getPayStatus(), responseCallback);//获取订单信息
        }
    }

    private void initResponseCallback() {
        // When present, the server message is stored in info and later passed to showError.
        // ViewStateCallback's handleCode runs first. Only if it returns false does code "1000"
        // store the PayResultBean, save its user level and show it, while other codes call
        // showMsg. showError is called in both cases.
        responseCallback = new ViewStateCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String s, MapBean mapBean) {
                view.setLayer(1);
                if (!TextUtils.isEmpty(mapBean.getMsg())) {
                    info = mapBean.getMsg();
                }
                if (!handleCode()) {
                    if ("1000".equals(s)) {
                        payResult = (PayResultBean) mapBean.getOfType("data");
                        int user_level = payResult.getUser_level();
                        UserStorage.getInstance(AppEngine.getApplication()).setUser_level(user_level);
                        view.showResult(payResult);
                    } else {
                        showMsg();
                    }
                    view.showError(s, info);
                }
            }
        };
    }


    public void onPayClicked() {
        // Type "15" or pay status 1 takes the password route. With is_set_psw 0,
        // PayPasswordActivity is launched. With 1, the dialog collects the password, which is
        // submitted with the numbers and wallet amount from the last result. Other is_set_psw
        // values do nothing.
        if (view.getSyPayType().equals("15") || view.getPayStatus() == 1) {
            if (view.getIs_set_psw() == 0) {
                PayPasswordActivity.launch(1, "", view.getSyPayType());
            } else if (view.getIs_set_psw() == 1) {
                PasswordDialogManager.getInstance().requestPasswordSubject(view.getActivity().getApplication(), payResult.getWallet_amount())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                onPasswordEntered((String) o);
                            }

                            public void onPasswordEntered(String strVCode) {
                                submitOrder(payResult.getPay_no(), payResult.getOrder_no(), view.getSyPayType(), strVCode, payResult.getWallet_amount());
                            }
                        });
            }
        } else {
            // Other types submit with an empty password and amount, and only while no result query
            // is running.
            if (payTask == null || MyAsyncTask.Status.FINISHED.equals(payTask.getStatus())) {
                //不是余额支付
                submitOrder(pay_no, order_no, view.getSyPayType(), "", "");
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the password route can pass
     * payResult's numbers while other callers pass the fields. The loading view shown here is
     * hidden when the response arrives.
     */
    private void submitOrder(String pay_no, String order_no, String payType, String strVCode, String wallet_amount) {
        view.getContentLayout().showLoading(0);
        OrderConfirmManager.getInstance().requestPayment(view.getActivity(), order_no, pay_no, payType, strVCode, wallet_amount, view.getPayStatus())
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.getContentLayout().hideLoading(0);
                        if ("1000".equals(mapBean.getCode())) {
                            // Stores the payType used for this submission.
                            payInfoStore.setPayType(payType);
                            // is_paid "1" or "2" skips client payment and queries again with
                            // SUCCESS or FAIL. Any other value starts a payment with the returned
                            // pay data.
                            String is_paid = (String) mapBean.get("is_paid");
                            if ("1".equals(is_paid)) {
                                payResultCode = "SUCCESS";
                                requestPay();
                            } else if ("2".equals(is_paid)) {
                                payResultCode = "FAIL";
                                requestPay();
                            } else {
                                String syPayType = view.getSyPayType();
                                // This repeats PayDispatcher's type "3" logic, but on failure it
                                // only shows a toast and keeps this page open; it does not open
                                // the result page.
                                if ("3".equals(syPayType)) {
                                    //判断是否支持免密支付
                                    String is_withholding = mapBean.getString("is_withholding");
                                    if ("1".equals(is_withholding)) {
                                        boolean isInstalled = AppUtils.isPackageInstalled("com.eg.android.AlipayGphone");
                                        if (isInstalled) {
                                            try {
                                                Uri uri = Uri.parse(mapBean.getString("pay_string"));
                                                Intent in = new Intent(Intent.ACTION_VIEW, uri);
                                                view.getActivity().startActivity(in);
                                                PayInterimPageActivity.launch((Activity) view.getActivity(), order_no, pay_no);
                                                view.getActivity().finish();
                                            } catch (ActivityNotFoundException anfe) {
                                                ToastUtils.showShortToast("抱歉支付宝支付失败,请用其他支付方式支付");
                                            }
                                        } else {
                                            ToastUtils.showShortToast("抱歉您未装支付宝,请用其他支付方式支付吧！");
                                        }
                                    } else {
                                        // The callback is rebuilt before each SDK payment. Its
                                        // result updates payResultCode and queries again on this
                                        // page instead of opening a new result page.
                                        initAlipayCallback();
                                        OrderConfirmManager.payOrderAsync(mapBean.getString("pay_string"), ((Activity) view.getActivity()), alipayCallback);
                                    }
                                } else {
                                    // PayDispatcher stores this pay and order in PayPrefs again
                                    // before starting the WeChat or H5 payment.
                                    PayDispatcher.dispatchPay(mapBean, syPayType, (Activity) view.getActivity(), false);
                                }
                            }
                            // Runs for every "1000" response, whether it led to a new query, a
                            // payment hand-off or a toast.
                            view.refreshPage();
                        } else if ("2005".equals(mapBean.getCode())) {
                            ToastUtils.showShortToast(mapBean.getMsg());
                            requestPay();
                        } else {
                            ToastUtils.showShortToast(mapBean.getMsg());
                        }
                    }
                });

    }

    private void initAlipayCallback() {
        alipayCallback = new ResultCallback() {
            @Override
            public void call(Object o) {
                onAlipayResult((PayResult) o);
            }

            // Uses the same mapping as AlipayResultCallback, but each outcome queries again on
            // this page. A null result only shows a toast and does not query.
            public void onAlipayResult(PayResult payResult) {
                if (payResult == null) {
                    ToastUtils.showShortToast("支付宝支付失败，请重新支付！");
                } else {
                    String resultStatus = payResult.getResultStatus();
                    if ("6001".equals(resultStatus)) {
                        payResultCode = "CANCEL";
                        requestPay();
                    } else if ("9000".equals(resultStatus) && payResult.isValid()) {
                        payResultCode = "SUCCESS";
                        requestPay();
                    } else {
                        payResultCode = "FAIL";
                        requestPay();
                    }
                }
            }
        };
    }

    /**
     * Cancels only the result query. A payment already handed to Alipay or WeChat is not affected.
     */
    public void cancelPay() {
        if (payTask != null) {
            payTask.cancel(true);
        }
    }

    /**
     * This page finishes even when the button is null or has no URL.
     */
    public void onBottomButtonClicked(PayResultBean.BottomBtnBean bottomBtnBean) {
        if (bottomBtnBean != null && !TextUtils.isEmpty(bottomBtnBean.getBtn_url())) {
            Intent intent = DravozaController.createIntentForUri(bottomBtnBean.getBtn_url());
            intent.putExtra("flag", 1);
            DravozaController.startActivity(intent);
        }
        view.getActivity().finish();
    }

    /**
     * Balance payment: the dialog shows the purse amount, and the password entered is submitted
     * with that amount.
     */
    public void onPurseClicked() {
        PasswordDialogManager.getInstance().requestPasswordSubject(view.getActivity(), view.getPurseAmount())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onPurseEntered((String) o);
                    }

                    public void onPurseEntered(String password) {
                        payWithPurse(password);
                    }
                });
    }

    /**
     * As on the non-balance path, nothing is submitted while a result query is running.
     */
    private void payWithPurse(String password) {
        if (payTask == null || MyAsyncTask.Status.FINISHED.equals(payTask.getStatus())) {
            //余额支付
            submitOrder(pay_no, order_no, view.getSyPayType(), password, view.getPurseAmount());
        }
    }

    /**
     * Opens the order detail with the given flag, then closes this page.
     */
    public void cancelOrder(String order_no, int order_flag) {
        OrderDetailPresenter.startDetailWithFlag(view.getActivity(), order_no, order_flag);
        view.getActivity().finish();
    }

    public void gotoOrderList() {
        DravozaController.startActivity("net.dravoza.app.order.gui.OrderListActivity");
        view.getActivity().finish();
    }

    /**
     * Uses the finish_url from the last loaded result.
     */
    public void finishPayPage() {
        if (payResult != null) {
            DravozaController.startActivityForUri(payResult.getFinish_url());
            view.getActivity().finish();
        } else {
            gotoOrderList();
        }
    }

    public void updateViewState(int state) {
        view.setStep(state);
    }


    public String getPay_no() {
        return pay_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    //页面开始统计
    public void onPageStart() {
        // order_no stays null until CREATE loads it, unless setOrder_no has set it.
        TrackingData.getInstance().setData(true, pageKey, order_no);
    }

    public void setPayResultCode(String payResultCode) {
        this.payResultCode = payResultCode;
    }


    /**
     * Sets TrackingData to this page with true before recording the event, and with false after.
     */
    public void trackPageEvent(String event, String eventCode) {
        TrackingData.getInstance().setData(true, pageKey, order_no);
        ActionStatistics.recordEvent(event, eventCode);
        TrackingData.getInstance().setData(false, pageKey, order_no);
    }
}
