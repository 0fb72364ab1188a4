/*
 * Verifies the user's stored mobile number by SMS code before handing that code to waiting
 * subscribers. The resend button calls sendVerifyCode; on success a Timer counts down 60 seconds,
 * and a main-thread Handler redraws the button from the shared TIME field. When the server asks
 * for an image code, a dialog collects it and sends the SMS request again. The commit button calls
 * verifyMobileCode and stops the countdown. On a successful check the code goes to every singleton
 * emitter that is set, and the screen closes.
 */
package net.dravoza.app.login.gui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;

import java.util.Timer;
import java.util.TimerTask;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.account.MobileVerifyWaiter;
import net.dravoza.app.login.api.VerifyCodeApi;
import net.dravoza.app.login.dialog.ImageCodeDialog;
import net.dravoza.app.cash.presenter.BankCardResultRelay;
import net.dravoza.business.cash.presenter.RxEmitterHelper;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * The screen itself acts as the click listener for both the resend and commit buttons, and
 * dispatches them in onClick.
 */
public class VerifyMobileCodeActivity extends RxActivity {

    private ContentLayout contentLayout;
    private EditText codeInput;
    private TextView resendButton;
    private TextView mobileTip;
    private TextView commitButton;
    private ImageCodeDialog imageCodeDialog;
    private TimerTask task;
    /**
     * Seconds left in the resend countdown. The Timer thread writes it in run() and the Handler
     * reads it on the main thread. startTimeTask resets it to 60.
     */
    private int TIME = 60;
    /**
     * The timer is created up front. stopTimeTask sets it to null, and startTimeTask makes a new
     * one when it finds null.
     */
    private Timer timer = new Timer();

    private String mobile;
    private String validateCode;
    /**
     * Image code typed into the dialog, sent along with the next SMS request only. It is cleared
     * when that request's response arrives and when the dialog is closed.
     */
    private String imageCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_mobile_code_activity);
        getTitleBar().setTitle(R.string.verify_mobile);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        // The number is read once here and used for the masked tip, for sending the code and for
        // checking it.
        mobile = UserStorage.getInstance(this).getMobile();
        setSwipeBackEnable(false);
        initView();
    }

    private void initView() {
        mobileTip = (TextView) findViewById(R.id.verify_mobile_tip);
        mobileTip.setText("当前手机号码" + AppUtils.maskPhoneNumber(mobile));
        codeInput = (EditText) findViewById(R.id.verify_mobile_validate_code);
        resendButton = (TextView) findViewById(R.id.verify_mobile_code_tv);
        resendButton.setOnClickListener(this);
        commitButton = (TextView) findViewById(R.id.bind_mobile_mobile_commit);
        commitButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // validateCode follows every edit. The commit button is enabled only while the
                // text is non-empty, so clearing the field disables it.
                validateCode = s.toString();
                commitButton.setEnabled(!TextUtils.isEmpty(validateCode));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void sendVerifyCode() {
        // Layer 0 of the content layout is shown while the request runs. The callback hides it
        // before doing anything else.
        contentLayout.setViewLayer(0);
        VerifyCodeApi.sendMsgCode(mobile, VerifyCodeApi.typeTwo, imageCode).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, VerifyMobileCodeActivity.this)).subscribe(new Action1<MapBean>() {

            @Override
            public void call(MapBean result) {
                contentLayout.hideViewLayer(0);
                // The image code is reset on every response, so a given image code goes with
                // exactly one SMS request.
                imageCode = "";
                // The business code is examined only when showErrorToast returns false for the
                // HTTP code. Otherwise the fallback message is the only feedback.
                if (!ContentLayoutHelper.showErrorToast("验证码发送失败，请稍后重试", result.getHttpCode())) {
                    // Code 1000 means the SMS was sent. The countdown starts, and startTimeTask
                    // leaves the resend button disabled.
                    if ("1000".equals(result.getCode())) {
                        startTimeTask();
                    } else {
                        // For any other business code the resend button is enabled again so the
                        // user can retry.
                        resendButton.setEnabled(true);
                        if ("3110".equals(result.getCode())) {//验证码图片
                            // A 3110 response carries the image address under data.imgurl. That
                            // address is shown in the image code dialog.
                            JSONObject jsonObject = result.popJson().optJSONObject("data");
                            String imageUrl = jsonObject.optString("imgurl");
                            showImageCodeDialog(imageUrl);
                        }else {
                            // Any other failure closes an open image dialog.
                            if (imageCodeDialog!=null)
                            imageCodeDialog.dismiss();
                        }
                    }
                    // For every business result, success included, the input is cleared and the
                    // server message is shown.
                    codeInput.setText("");
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * An existing dialog is reused: it gets the new address and is shown again. The callback is
     * attached only when the dialog is first created.
     */
    private void showImageCodeDialog(String url){
        if (imageCodeDialog!=null){
            imageCodeDialog.refreshCode(url);
            imageCodeDialog.show();
        }else {
            imageCodeDialog = new ImageCodeDialog(this, R.style.MyDialog,url);
            imageCodeDialog.show();
            imageCodeDialog.setCallback(new ImageCodeDialog.ImageCodeCallback() {
                @Override
                public void close() {
                    imageCodeDialog.dismiss();
                    // Closing the dialog drops any typed image code, so the next resend goes out
                    // without one.
                    imageCode = "";
                }

                @Override
                public void clear() {

                }

                @Override
                public void onCommit(String code) {
                    // The code is stored before sendVerifyCode runs, because that request reads
                    // imageCode and the response then clears it.
                    imageCode = code;
                    imageCodeDialog.dismiss();
                    sendVerifyCode();
                }
            });
        }

    }

    /**
     * Checks the typed code with the server. On failure the screen stays open, with the input
     * cleared and the server message shown.
     */
    private void verifyMobileCode(final String verifyCode) {
        contentLayout.setViewLayer(0);
        VerifyCodeApi.checkMsgCode(mobile, verifyCode, VerifyCodeApi.typeTwo).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, VerifyMobileCodeActivity.this)).subscribe(new Action1<MapBean>() {

            @Override
            public void call(MapBean result) {
                contentLayout.hideViewLayer(0);
                if (!ContentLayoutHelper.showErrorToast("验证码校验失败，请稍后重试", result.getHttpCode())) {
                    codeInput.setText("");
                    ToastUtils.showToast(result.getMsg());
                    // On code 1000, the code waiter and the bank card relays get the code if
                    // they have an emitter, then the screen closes.
                    if ("1000".equals(result.getCode())) {
                        // Each of the three singletons receives the code only if it currently
                        // holds an emitter. Any combination of them may be notified.
                        if (MobileVerifyWaiter.getInstance().getVerifyEmitter() != null) {
                            MobileVerifyWaiter.getInstance().getVerifyEmitter().onSuccess(verifyCode);
                        }
                        if (BankCardResultRelay.getInstance().getEmitter() != null) {
                            BankCardResultRelay.getInstance().getEmitter().onSuccess(verifyCode);
                        }
                        if (RxEmitterHelper.getInstance().getEmitter() != null) {
                            RxEmitterHelper.getInstance().getEmitter().onSuccess(verifyCode);
                        }
                        // The screen closes only after code 1000.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 开始计时
     */
    private void startTimeTask() {
        try {
            // Resetting to 60 gives each successful send a full countdown.
            TIME = 60;
            task = new TimerTask() {

                @Override
                public void run() {
                    // run() executes on the Timer's background thread. It only decrements the
                    // counter and posts message 1, because the views must be updated on the main
                    // thread.
                    TIME--;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };

            if (timer == null)
                timer = new Timer();
            // The delay is 0 and the period is 1000 ms. The first tick fires at once, so the
            // button shows 59s right away, and it reaches 0 after 60 ticks.
            timer.schedule(task, 0, 1000);
            resendButton.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止计时
     */
    private void stopTimeTask() {
        // The task and the timer are both cancelled. The timer is then set to null because a
        // cancelled java.util.Timer cannot schedule again, which forces startTimeTask to build a
        // new one.
        if (timer != null) {
            if (task != null)
                task.cancel();
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Handles message 1 from the timer task on the thread that created the activity, and turns the
     * shared TIME value into the button label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    resendButton.setText(TIME + "s后重新获取");
                    resendButton.setEnabled(false);
                    // Once TIME reaches 0 the task is cancelled and the button is restored to its
                    // retry label. Later ticks could only push TIME below zero, so it is clamped
                    // to 0. The timer itself stays alive for the next task.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        resendButton.setEnabled(true);
                        resendButton.setText("重新获取");
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // A verification is started only when a code is present. The countdown and any queued tick
        // messages are dropped so the button stops updating. Setting the dialog reference to null
        // means a later image prompt builds a new dialog.
        if (R.id.bind_mobile_mobile_commit == v.getId()) {
            if (!TextUtils.isEmpty(validateCode)) {
                verifyMobileCode(validateCode);
                stopTimeTask();
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
            }
            AppUtils.hideKeyboard(codeInput);
            imageCodeDialog = null;
        } else if (R.id.verify_mobile_code_tv == v.getId()) {
            sendVerifyCode();
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden on every finish, both after a successful check and on back.
        super.finish();
        AppUtils.hideKeyboard(codeInput);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer and clearing messages ensures no tick reaches the views after
        // destruction.
        stopTimeTask();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back sends an empty string to the mobile-verify waiter, so its subscriber receives a
        // result instead of waiting.
        super.onBackPressed();
        if (MobileVerifyWaiter.getInstance().getVerifyEmitter() != null) {
            MobileVerifyWaiter.getInstance().getVerifyEmitter().onSuccess("");
        }
    }
}
