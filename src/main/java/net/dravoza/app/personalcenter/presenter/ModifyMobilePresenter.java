/*
 * Drives the change-mobile screen: it requests a verification code for a number, falls back to an
 * image captcha when the server answers 3110, and submits the new number with the code. Both
 * requests switch the view to layer 0 before starting and back to layer 1 when a response arrives,
 * and server code 1000 means success. The captcha typed by the user is held in captchaCode, sent
 * with the next code request and reset on every response, so it applies to one request only. The
 * openid comes from the launching intent, which openModifyMobile builds, and release cancels both
 * requests.
 */
package net.dravoza.app.personalcenter.presenter;

import android.content.Intent;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.api.VerifyCodeApi;
import net.dravoza.app.login.dialog.ImageCodeDialog;
import net.dravoza.app.personalcenter.gui.ModifyMobileActivity;
import net.dravoza.app.personalcenter.gui.ModifyMobileSuccessActivity;
import net.dravoza.app.personalcenter.model.MobileUpdateApi;
import net.dravoza.app.personalcenter.contract.ModifyMobileView;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class ModifyMobilePresenter extends ActivityLifecycleBinder {
    private ModifyMobileView view;
    private ImageCodeDialog captchaDialog;
    private Subscription sendCodeSubscription;
    private Subscription modifySubscription;
    /**
     * Empty until the user commits an image captcha; sent with the next code request and cleared
     * when that response arrives or the dialog is closed.
     */
    private String captchaCode = "";
    private String captchaMobile;
    private String openid;
    public ModifyMobilePresenter(RxActivity activity, ModifyMobileView view) {
        super(activity);
        this.view = view;
        // Read once here; openModifyMobile stores it under the same "openid" key.
        this.openid = activity.getIntent().getStringExtra("openid");
    }

    /**
     * Opens ModifyMobileActivity carrying openid, which the constructor reads back from the
     * intent.
     */
    public static void openModifyMobile(  String openid) {
        Intent intent = DravozaController.createIntent(ModifyMobileActivity.class
                .getName());
        intent.putExtra("openid",openid);

        DravozaController.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    public void modifyMobile(String mobile,String code){
        view.setLayer(0);
        modifySubscription = MobileUpdateApi.updateMobile(openid,mobile,code).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData())).
                subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.setLayer(1);
                        // When showErrorToast returns true for the HTTP code, the handler stops
                        // here and nothing is stored.
                        if (ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", mapBean.getHttpCode()))
                            return;
                        if("1000".equals(mapBean.getCode())){
                            // On 1000 the data object supplies the new username and sign, saved to
                            // UserStorage before opening the success screen and finishing this
                            // activity.
                            JSONObject jsonObject = mapBean.popJson().optJSONObject("data");
                            String username = jsonObject.optString("username");
                            String sign = jsonObject.optString("sign");
                            UserStorage.getInstance(view.getData()).setMobile(username);
                            UserStorage.getInstance(view.getData()).setSign(sign);
                            DravozaController.startActivity(ModifyMobileSuccessActivity.class.getName());
                            view.getData().finish();
                        }else{
                            ToastUtils.showToast(mapBean.getMsg());
                        }
                    }
                })
        ;
    }

    /**
     * mobile is final because the captcha path inside the callback passes it on to
     * showCaptchaDialog.
     */
    public void sendVerificationCode(final String mobile){
        view.setLayer(0);
        sendCodeSubscription = VerifyCodeApi.sendMsgCode(mobile,VerifyCodeApi.typeOne,captchaCode).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.setLayer(1);
                        // Cleared before any branch, so a captcha answer travels with at most one
                        // request.
                        captchaCode = "";
                        if (ContentLayoutHelper.showErrorToast("验证码发送失败，请稍后重试", mapBean.getHttpCode()))
                            return;
                        if("1000".equals(mapBean.getCode())){
                            view.startTimeTask();
                        }else{
                            // Any non-1000 code re-enables the send button.
                            view.setSendEnabled(true);
                            // 3110 asks for an image captcha: the dialog shows the returned imgurl
                            // and, on commit, resends with the typed code.
                            if("3110".equals(mapBean.getCode())){
                                //需要图片验证码
                                JSONObject json = mapBean.popJson().optJSONObject("data");
                                String imgurl = json.optString("imgurl");
                                showCaptchaDialog(imgurl,mobile);
                            }else{
                                // Other failure codes close an open captcha dialog.
                                if(captchaDialog!=null){
                                    captchaDialog.dismiss();
                                }
                            }
                        }
                        // Runs for every response past the HTTP check, success included, followed
                        // by a toast of the server message.
                        view.finishRequest();
                        ToastUtils.showToast(mapBean.getMsg());
                    }
                })
        ;
    }

    private void showCaptchaDialog(String url,final String mobile){
        // the dialog is reused, so the number to resend to is kept in a field
        captchaMobile = mobile;
        // Later calls only refresh the image; the callback attached on first creation reads
        // captchaMobile, so it resends to the latest number.
        if(captchaDialog!=null){
            captchaDialog.refreshCode(url);
            captchaDialog.show();
        }else {
            captchaDialog = new ImageCodeDialog(view.getData(),
                    R.style.MyDialog, url);
            captchaDialog.show();
            captchaDialog
                    .setCallback(new ImageCodeDialog.ImageCodeCallback() {

                        @Override
                        public void onCommit(String input) {
                            // Stored before resending so sendVerificationCode picks it up.
                            captchaCode = input;
                            captchaDialog.dismiss();

                            sendVerificationCode(captchaMobile);

                        }

                        @Override
                        public void close() {
                            captchaDialog.dismiss();
                            // Closing discards the captcha so the next send goes without one.
                            captchaCode = "";
                        }

                        @Override
                        public void clear() {
                        }
                    });
        }
    }

    /**
     * Unsubscribes both requests if still running; finished subscriptions are skipped.
     */
    public void release(){
        if(modifySubscription!=null &&!modifySubscription.isUnsubscribed()){
            modifySubscription.unsubscribe();
        }
        cancelSendCodeRequest();
    }

    public void cancelSendCodeRequest(){
        if(sendCodeSubscription!=null && !sendCodeSubscription.isUnsubscribed()){
            sendCodeSubscription.unsubscribe();
        }
    }
}
