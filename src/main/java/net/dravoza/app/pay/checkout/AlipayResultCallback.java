/*
 * Maps an Alipay SDK result to a client code and opens the payment result page. It is the onNext
 * action for the Observable built by PayDispatcher.alipay; call casts its argument and passes it
 * to onPayResult.
 */
package net.dravoza.app.pay.checkout;

import android.app.Activity;

import com.base.app.AppLog;
import com.base.app.utils.ToastUtils;
import net.dravoza.app.pay.sdk.common.PayResult;
import net.dravoza.app.pay.support.PayPrefs;

import rx.functions.Action1;

public class AlipayResultCallback implements Action1 {
    Activity activity;
    String order_no;
    String pay_no;

    @Override
    public void call(Object o) {
        onPayResult((PayResult) o);
    }

    public AlipayResultCallback(Activity activity, String order_no, String pay_no) {
        this.activity = activity;
        this.order_no = order_no;
        this.pay_no = pay_no;
    }

    /**
     * A null result, which alipay emits when PayTask throws, only shows a toast and leaves the
     * activity open. Otherwise "6001" gives CANCEL, and "9000" gives SUCCESS only if isValid also
     * holds. Every other status, including an invalid "9000", gives FAIL. The result page then
     * opens and this activity finishes.
     */
    public void onPayResult(PayResult payResult) {
        if (payResult == null) {
            ToastUtils.showShortToast("支付宝支付失败，请重新支付！");
        } else {
            AppLog.info("paylog", "PayZFBCompletedCallback = " + payResult.getResultStatus());
            String resultStatus = payResult.getResultStatus();
            String result;
            if ("6001".equals(resultStatus)) {
                result = "CANCEL";
            } else if ("9000".equals(resultStatus) && payResult.isValid()) {
                result = "SUCCESS";
            } else {
                result = "FAIL";
            }
            PayPrefs.getInstance(activity);
            PayResultPresenter.startResultActivity(activity, pay_no, order_no, result);
            activity.finish();
        }
    }
}
