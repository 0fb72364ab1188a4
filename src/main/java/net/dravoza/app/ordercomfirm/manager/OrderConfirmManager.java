/*
 * Coordinates the checkout steps. It wraps the settlement API calls (order info, certificate save,
 * order creation, limited-goods removal, order check, pay info) and the payment request in RxJava
 * Observables, and routes a server payment result either to the result screen or to the payment
 * dispatcher. Three wrappers (updateAddress, deleteGoods, checkOrder) use the shared transformer
 * to move the work to the IO scheduler and deliver on the main thread, and they swap any error for
 * an empty MapBean. The Observable.create wrappers do neither. One instance is kept, and
 * payOrderAsync runs the Alipay SDK pay call off the main thread.
 */
package net.dravoza.app.ordercomfirm.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;
import com.base.ib.notification.NotificationCenter;
import com.base.app.utils.RxEventBus;
import com.tencent.bugly.crashreport.CrashReport;

import net.dravoza.app.common.util.HGNotificationIntent;
import net.dravoza.app.ordercomfirm.settle.OrderSettleApi;
import net.dravoza.app.pay.sdk.common.PayResult;
import net.dravoza.app.pay.checkout.PayDispatcher;
import net.dravoza.app.pay.checkout.PayResultPresenter;
import net.dravoza.app.pay.request.PaymentRequest;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单业务逻辑类： 请求订单|支付结果|支付
 */

public class OrderConfirmManager {
    /**
     * Only the setter changes this field; handleOrderPayment works with its own local order number
     * and leaves this value alone.
     */
    private String orderId = "";
    private RxEventBus helper;

    private static OrderConfirmManager instance;

    private OrderConfirmManager() {
        helper = new RxEventBus();
    }

    /**
     * Created on the first call and reused afterwards, so orderId set on one screen is still there
     * on the next.
     */
    public static OrderConfirmManager getInstance() {
        if (instance == null) {
            instance = new OrderConfirmManager();
        }
        return instance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Acts on a server result map by its "is_paid" value: "1" means already paid, "2" means
     * failed, and anything else starts a payment. Nothing happens when either argument is null.
     */
    public void handleOrderPayment(final MapBean resultBean, final Activity mActivity, boolean sendBroadcast) {
        if (resultBean != null && mActivity != null) {
            try {
                String paid = resultBean.getString("is_paid");
                final String payNo = resultBean.getString("pay_no");
                String orderId = resultBean.getString("order_no");
                String type = (String) resultBean.get("pay_type");
                // A reminder is scheduled only when there is an order number and an expiry. It is
                // keyed by "TYPE_ORDER" plus the pay number, and expireTime is scaled by 1000
                // before use; for example, "90" becomes 90000.
                if (!TextUtils.isEmpty(orderId) && resultBean.containsKey("expire_time")) {
                    // A non-string or non-numeric expire_time throws here. That jumps to the catch
                    // and skips the payment branch below entirely.
                    Long expireTime = Long.parseLong((String) resultBean.get("expire_time"));
                    NotificationCenter.schedule(HGNotificationIntent.getOrderNotification(orderId), "TYPE_ORDER" + payNo, HGNotificationIntent.getOrderNotificationTime(expireTime * 1000));
                }
                // On success the result screen is opened and this activity is closed, so the user
                // cannot go back to the confirm page.
                if ("1".equals(paid)) {
                    PayResultPresenter.startResultActivity(mActivity, payNo, orderId, "SUCCESS");
                    mActivity.finish();
                } else if ("2".equals(paid)) {
                    // On failure the result screen opens but this activity stays on the back
                    // stack.
                    PayResultPresenter.startResultActivity(mActivity, payNo, orderId, "FAIL");
                } else {
                    // This covers a null or missing "is_paid" as well as any other value; the
                    // whole map and its pay_type go to the dispatcher.
                    PayDispatcher.dispatchPay(resultBean, type, mActivity, sendBroadcast);
                }
            } catch (Exception e) {
                // Errors are only printed; the caller gets no signal that the payment step was
                // skipped.
                e.printStackTrace();
            }
        }
    }

    /*****订单详情数据******/
    public Observable<MapBean> getConfirmOrder(final String addressId, final String payType, final String goodsInfo, final String couponIds, final String pgNum, final int useWallet) {
        // The request runs synchronously inside call(), on whatever thread subscribes. Callers
        // must add their own subscribeOn/observeOn, and no error fallback is applied, unlike the
        // wrappers that use applySchedulers.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(OrderSettleApi.getOrderInfo(addressId, payType, goodsInfo, couponIds, pgNum, useWallet));
                subscriber.onCompleted();
            }
        });
    }

    /***保存身份证信息******/
    public Observable<MapBean> updateAddress(String name, String certNo) {
        // Scheduler handling and error handling wrap the API Observable, so the request runs on IO
        // and the result arrives on the main thread.
        return OrderSettleApi.saveCert(name, certNo)
                .compose(applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    // The error is logged and reported to Bugly, then replaced by an empty
                    // MapBean. Subscribers never receive onError and must treat an empty map as
                    // failure.
                    @Override
                    public MapBean call(Throwable error) {
                        error.printStackTrace();
                        CrashReport.postCatchedException(error);
                        return new MapBean();
                    }
                });
    }

    /*****创建订单******/
    public Observable<MapBean> createOrder(final String userName, final String addressId, final String payType, final String goodsInfo, final String remark, final String couponIds, final String payPwd, final String amount, final int useWallet) {
        // Same threading rule as getConfirmOrder: the request blocks on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(OrderSettleApi.createOrder(userName, addressId, payType, goodsInfo, remark, couponIds, payPwd, amount, useWallet));
                subscriber.onCompleted();
            }
        });
    }

    /*****删除限购商品******/
    public Observable<MapBean> deleteGoods(String goodsInfo) {
        return OrderSettleApi.removeLimitGoods(goodsInfo)
                .compose(applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable error) {
                        error.printStackTrace();
                        CrashReport.postCatchedException(error);
                        return new MapBean();
                    }
                });
    }

    /*****检测订单数据******/
    public Observable<MapBean> checkOrder(String addressId, String payType, String goodsInfo, String couponIds, String fromPage, int useWallet) {
        return OrderSettleApi.checkOrder(addressId, payType, goodsInfo, couponIds, fromPage, useWallet)
                .compose(applySchedulers())
                .onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable error) {
                        error.printStackTrace();
                        CrashReport.postCatchedException(error);
                        return new MapBean();
                    }
                });
    }

    public Observable<MapBean> getPayInfo(final String payType, final String pageFrom, final String content) {
        // Like getConfirmOrder, this blocks the subscribing thread and has no scheduler or error
        // handling of its own.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(OrderSettleApi.callPay(payType, pageFrom, content));
                subscriber.onCompleted();
            }
        });
    }

    /*****请求支付信息******/
    public Observable<MapBean> requestPayment(final Activity activity, final String paymentType, final String goodsInfo, final String addressId, final String talentId, final String payNo, final int sourceType) {
        // Same threading rule as getConfirmOrder: the request blocks on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(PaymentRequest.payOrder(activity, paymentType, goodsInfo, addressId, talentId, payNo, sourceType));
                subscriber.onCompleted();
            }
        });
    }

    /***订单异步支付***/
    public static MyAsyncTask<Void, Void, PayResult> payOrderAsync(final String orderInfo, final Activity activity, ResultCallback<PayResult> resultCallback) {
        // Returns the task after execute() has already started it. The result is delivered through
        // resultCallback, not through the returned object.
        return (new MyAsyncTask<Void, Void, PayResult>(resultCallback) {
            @Override
            protected PayResult doInBackground(Void... params) {
                PayResult result;
                try {
                    // PayTask.pay blocks until the Alipay flow ends, which is why it runs in
                    // doInBackground. The true argument asks the SDK to show its loading
                    // indicator.
                    final String resultInfo = new PayTask(activity).pay(orderInfo, true);
                    result = new PayResult(resultInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any SDK or parsing exception the background result is null, so code that
                    // handles the result must allow for null.
                    result = null;
                }
                return result;
            }
        }).execute();
    }

    /**
     * One shared raw-typed transformer: the upstream work moves to the IO scheduler and emissions
     * are delivered on the Android main thread.
     */
    final Observable.Transformer schedulersTransformer =
            new Observable.Transformer() {
                @Override
                public Object call(Object observable) {
                    return ((Observable) observable).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };

    private <T> Observable.Transformer<T, T> applySchedulers() {
        // The unchecked cast holds because the transformer only changes threads and never the item
        // type, so Observable<T> stays Observable<T>.
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }
}
