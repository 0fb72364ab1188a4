/*
 * Starts a background query of a payment's result and returns the running task, whose MapBean goes
 * to the callback. PayResultPresenter.requestPay keeps this task so it can skip new queries while
 * one runs and cancel it.
 */
package net.dravoza.app.pay.checkout;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;
import net.dravoza.app.pay.request.PaymentRequest;

public class PayQueryTasks {
    public static MyAsyncTask<Void, Void, MapBean> queryPayInfo(final String payNo
            , final String payType
            , final String resultCode
            , final String orderNo
            , final int payStatus
            , ResultCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return PaymentRequest.queryPayResult(payNo, payType, resultCode, orderNo, payStatus);
            }
        }.execute();
    }
}
