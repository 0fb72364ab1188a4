/*
 * Builds a WeChat SDK PayReq from the server's PayPackageBean and sends it through an IWXAPI. The
 * constructor creates that IWXAPI and registers it with PayConfig.WX_APP_ID, so construct the
 * helper before calling pay. The payment outcome does not come back through this class.
 */
package net.dravoza.app.pay.checkout;

import android.content.Context;

import com.base.app.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.pay.bean.PayPackageBean;
import net.dravoza.app.pay.sdk.common.PayConfig;

public class WechatPayHelper {
    private IWXAPI wxApi;
    private Context context;

    public void pay(PayPackageBean payDetail) {
        // getWXAppSupportAPI reports the API level of the installed WeChat app. A toast is shown
        // when that level is below the fixed minimum in isPaySupported.
        if (!isPaySupported()) {
            ToastUtils.showShortToast("您当前微信版本不支持支付功能，请立即更新");
        }
        PayReq req = new PayReq();
        req.appId = payDetail.getAppid();
        req.partnerId = payDetail.getPartnerid();
        req.prepayId = payDetail.getPrepayid();
        req.packageValue = payDetail.getPkg();
        req.nonceStr = payDetail.getNoncestr();
        req.timeStamp = payDetail.getTimestamp();
        req.sign = payDetail.getSign();
        // Every field is copied unchanged from payDetail, because the server's sign covers these
        // exact values.
        wxApi.sendReq(req);
    }

    public WechatPayHelper(Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, PayConfig.WX_APP_ID);
        wxApi.registerApp(PayConfig.WX_APP_ID);
    }

    // 微信支付所需的最低 SDK 版本
    private boolean isPaySupported() {
        return wxApi.getWXAppSupportAPI() >= 570425345;
    }
}
