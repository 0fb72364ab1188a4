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
import net.dravoza.app.pay.sdk.alipay.PayResult;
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
     * Starts as an empty string rather than null.
     */
    private String orderId = "";
    private RxEventBus helper;

    private static OrderConfirmManager instance;

    private OrderConfirmManager() {
        helper = new RxEventBus();
    }

    /**
     * Lazily created single instance shared by all callers.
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
     * Acts only when both arguments are non-null. is_paid "1" shows the success result and closes
     * the activity, "2" shows the failure result and leaves it open, and any other value,
     * including a missing one, hands the bean to PayDispatcher with pay_type. Any exception is
     * printed and swallowed, so a step that throws also skips every step after it.
     */
    public void handleOrderPayment(final MapBean resultBean, final Activity mActivity, boolean sendBroadcast) {
        if (resultBean != null && mActivity != null) {
            try {
                String paid = resultBean.getString("is_paid");
                final String payNo = resultBean.getString("pay_no");
                // This local shadows the orderId field, which is left unchanged.
                String orderId = resultBean.getString("order_no");
                String type = (String) resultBean.get("pay_type");
                // The reminder is scheduled before the paid check, so it is set up even for orders
                // already paid or failed. It needs both a non-empty order_no and an expire_time
                // key.
                if (!TextUtils.isEmpty(orderId) && resultBean.containsKey("expire_time")) {
                    // expire_time must be a numeric string in seconds. A non-numeric value throws
                    // here and the payment branch below never runs.
                    Long expireTime = Long.parseLong((String) resultBean.get("expire_time"));
                    // Seconds become milliseconds, for example 1500 becomes 1500000. The
                    // notification key is "TYPE_ORDER" plus pay_no, so the same pay_no reuses one
                    // key.
                    NotificationCenter.schedule(HGNotificationIntent.getOrderNotification(orderId), "TYPE_ORDER" + payNo, HGNotificationIntent.getOrderNotificationTime(expireTime * 1000));
                }
                if ("1".equals(paid)) {
                    PayResultPresenter.showPayResult(mActivity, payNo, orderId, "SUCCESS");
                    mActivity.finish();
                } else if ("2".equals(paid)) {
                    PayResultPresenter.showPayResult(mActivity, payNo, orderId, "FAIL");
                } else {
                    PayDispatcher.dispatchPay(resultBean, type, mActivity, sendBroadcast);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*****订单详情数据******/
    public Observable<MapBean> fetchOrderDetail(final String goodsIds, final String addressId, final String couponIds, final String payWay, final String talentId, final int sourceType) {
        // The blocking request runs on whatever thread subscribes, because no schedulers are
        // applied here. The caller must choose them.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(OrderSettleApi.requestOrderDetail(goodsIds, addressId, couponIds, payWay, talentId, sourceType));
                subscriber.onCompleted();
            }
        });
    }

    /***订单刷新结果******/
    public Observable<MapBean> fetchOrderInfo(String addressId, String couponsIds) {
        // Failures are printed, reported to Bugly and replaced by an empty MapBean, so subscribers
        // never get onError. An empty bean is the failure signal.
        return OrderSettleApi.requestOrderInfo(addressId, couponsIds)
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

    /*****订单详情数据******/
    public Observable<MapBean> fetchOrderDetailWithGoods(final String goodsId, final String skuCode, final String goodsNum, final String addressId, final String couponIds, final String payWay, final String talentId, final String remark, final int sourceType) {
        // Same threading rule as fetchOrderDetail: the request blocks on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(OrderSettleApi.requestOrderDetailWithGoods(goodsId, skuCode, goodsNum, addressId, couponIds, payWay, talentId, remark, sourceType));
                subscriber.onCompleted();
            }
        });
    }

    /*****查询订单状态******/
    public Observable<MapBean> fetchOrderStatus(String orderId) {
        return OrderSettleApi.requestOrderStatus(orderId)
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

    /*****查询订单价格******/
    public Observable<MapBean> fetchOrderPrice(String goodsId, String sku_code, String goods_num, String payWay, String talentId, int sourceType) {
        return OrderSettleApi.requestOrderPrice(goodsId, sku_code, goods_num, payWay, talentId, sourceType)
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

    public Observable<MapBean> fetchDeliveryInfo(final String goodsId, final String skuCode, final String addressId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(OrderSettleApi.requestDeliveryInfo(goodsId, skuCode, addressId));
                subscriber.onCompleted();
            }
        });
    }

    /*****请求支付信息******/
    public Observable<MapBean> requestPayment(final Activity activity, final String paymentType, final String goodsInfo, final String addressId, final String talentId, final String payNo, final int sourceType) {
        // Same threading rule as fetchOrderDetail: the request blocks on the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(PaymentRequest.requestPayment(activity, paymentType, goodsInfo, addressId, talentId, payNo, sourceType));
                subscriber.onCompleted();
            }
        });
    }

    /***订单异步支付***/
    public static MyAsyncTask<Void, Void, PayResult> payOrderAsync(final String orderInfo, final Activity activity, ResultCallback<PayResult> resultCallback) {
        // PayTask.pay blocks until Alipay returns, so it runs in doInBackground and never on the
        // main thread. If pay or parsing throws, the callback receives null.
        return (new MyAsyncTask<Void, Void, PayResult>(resultCallback) {
            @Override
            protected PayResult doInBackground(Void... params) {
                PayResult result;
                try {
                    final String resultInfo = new PayTask(activity).pay(orderInfo, true);
                    result = new PayResult(resultInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }
        }).execute();
    }

    /**
     * One raw instance serves every element type because it only changes threads. Work subscribes
     * on the IO scheduler and results are delivered on the Android main thread.
     */
    final Observable.Transformer schedulersTransformer =
            new Observable.Transformer() {
                @Override
                public Object call(Object observable) {
                    return ((Observable) observable).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };

    /**
     * Unchecked cast that gives the shared raw transformer the caller's element type.
     */
    private <T> Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }
}
