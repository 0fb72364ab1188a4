/*
 * Starts a payment on the channel chosen by the pay type, using fields from a server MapBean.
 * dispatchPay records the pay and order numbers in PayPrefs. It then opens the Alipay app by URI,
 * runs the Alipay SDK through alipay with AlipayResultCallback handling the outcome, sends a
 * WeChat request through WechatPayHelper, or opens an H5 pay_url. alipay wraps the blocking
 * PayTask call in an Observable that emits one result per subscription.
 */
package net.dravoza.app.pay.checkout;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.pay.bean.PayPackageBean;
import net.dravoza.app.pay.gui.PayInterimPageActivity;
import net.dravoza.app.pay.sdk.common.PayConfig;
import net.dravoza.app.pay.sdk.common.PayResult;
import net.dravoza.app.pay.support.PayPrefs;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class PayDispatcher {
    /**
     * Stores pay_no, order_no and the pay type in PayPrefs first, so the result page can fall back
     * to them when its intent lacks them. Type "3" uses Alipay, "4" or "5" WeChat, and anything
     * else an H5 pay_url. Any exception, such as a missing pay_package, is printed and shown to the
     * user as a toast, and the user stays on the current page.
     */
    public static void dispatchPay(MapBean mapBean, String syPayType, Activity context, boolean turnPage) {
        try {
            PayPrefs payInfoStore = PayPrefs.getInstance(context.getApplicationContext());
            String pay_no = mapBean.getString("pay_no");
            String order_no = mapBean.getString("order_no");
            payInfoStore.setPay_no(pay_no);
            payInfoStore.setOrder_no(order_no);
            payInfoStore.setPayType(syPayType);

            // Type "3" has two paths. With is_withholding "1", pay_string is opened as a URI in
            // the installed Alipay app. Otherwise it goes to the Alipay SDK.
            if ("3".equals(syPayType)) {
                // 判断是否支持免密支付
                String is_withholding = mapBean.getString("is_withholding");
                if ("1".equals(is_withholding)) {
                    boolean isInstalled = AppUtils.isPackageInstalled("com.eg.android.AlipayGphone");
                    if (isInstalled) {
                        // When turnPage is false, no interim page is opened here. The only caller
                        // shown, PayResultPresenter, passes false and does so only for types other
                        // than "3".
                        if (turnPage) {
                            PayInterimPageActivity.launch(context, order_no, pay_no);
                        }
                        try {
                            // The interim page is started before the Alipay intent, so it sits
                            // below the Alipay app in the task.
                            Uri uri = Uri.parse(mapBean.getString("pay_string"));
                            Intent in = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(in);
                        } catch (ActivityNotFoundException anfe) {
                            ToastUtils.showShortToast("抱歉支付宝支付失败,请用其他支付方式支付");
                            PayResultPresenter.startResultActivity(context, pay_no, order_no, "FAIL");
                        }
                    } else {
                        ToastUtils.showShortToast("抱歉您未装支付宝,请用其他支付方式支付吧！");
                        PayResultPresenter.startResultActivity(context, pay_no, order_no, "FAIL");
                    }
                    // Runs after the intent starts and after either failure, so this activity
                    // closes in all three outcomes of the withholding branch.
                    context.finish();
                } else {
                    // PayTask.pay blocks. The subscription goes through
                    // HGRxDataHelper.applySchedulers before AlipayResultCallback gets the result.
                    // The error action only logs, because alipay catches PayTask exceptions and
                    // emits null instead.
                    alipay(mapBean.getString("pay_string"), context)
                            .compose(HGRxDataHelper.applySchedulers())
                            .subscribe(new AlipayResultCallback(context, order_no, pay_no)
                                    , new Action1() {
                                        @Override
                                        public void call(Object o) {
                                            logError(((Throwable) o));
                                        }

                                        public void logError(Throwable e) {
                                            e.printStackTrace();
                                            AppLog.errorAlways("PayZFBCompletedCallback", e.getMessage());
                                        }
                                    });
                }
            } else if ("5".equals(syPayType) || "4".equals(syPayType)) {
                // 微信支付
                Object weChatPayParams = mapBean.get("pay_package");
                // The value is converted with toString before parsing, so any stored form whose
                // toString is JSON text works.
                PayPackageBean payDetail = new PayPackageBean(new JSONObject(weChatPayParams.toString()));

                // 初始化微信SDK
                WXAPIFactory.createWXAPI(context.getApplicationContext(), PayConfig.WX_APP_ID);

                // 调用支付
                WechatPayHelper wechatPayHelper = new WechatPayHelper(context.getApplicationContext());
                // The WeChat outcome is not handled here; dispatchPay returns as soon as the
                // request is sent.
                wechatPayHelper.pay(payDetail);

            } else {
                String pay_package = mapBean.getString("pay_package");
                JSONObject json = new JSONObject(pay_package);
                String pay_url = json.optString("pay_url");
                // An empty pay_url throws nothing, so the user stays on the page with no message.
                if (!TextUtils.isEmpty(pay_url)) {//H5支付
                    DravozaController.startActivityForUri(pay_url);
                    context.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("抱歉支付失败,请用其他支付方式支付");
        }
    }

    /**
     * Each subscription runs one PayTask.pay call on the subscribing thread and emits exactly one
     * item: the parsed PayResult, or null if PayTask or the PayResult constructor threw. onError
     * is never called from here, so subscribers must handle a null item, as AlipayResultCallback
     * does.
     */
    public static Observable<PayResult> alipay(final String payInfo, final Activity activity) {
        return Observable.create(new Observable.OnSubscribe<PayResult>() {
            @Override
            public void call(Subscriber<? super PayResult> subscriber) {
                PayResult payResult = null;
                try {
                    String result = new PayTask(activity).pay(payInfo, true);
                    payResult = new PayResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(payResult);
                subscriber.onCompleted();
            }
        });
    }

}
