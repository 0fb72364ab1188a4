/*
 * Runs the phone-number login screen: the user types an 11-character number, requests an SMS code,
 * types the code and submits. Text watchers keep mobileNumber and validateCode in step with the
 * fields and turn the two buttons on and off. requestValidateCode may detour through an image-code
 * dialog, whose answer is stored in imageCode and sent with the next request. A java.util.Timer
 * ticks once a second on its own thread and hands each tick to the main-thread handler, which
 * redraws the countdown on the request button. A successful login records the user, notifies
 * waiters, may open the intent passed in the extras, and closes the screen.
 */
package net.dravoza.app.login.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.LoginEventBus;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import java.util.Timer;
import java.util.TimerTask;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.account.LoginWaiter;
import net.dravoza.app.login.api.LoginApi;
import net.dravoza.app.login.api.VerifyCodeApi;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.login.dialog.ImageCodeDialog;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class MobileLoginActivity extends RxActivity implements View.OnFocusChangeListener {
    /**
     * Seconds left before another code can be requested; startTimeTask resets it to 60, the timer
     * thread decrements it and the handler reads it on the main thread.
     */
    private int TIME = 60;
    /**
     * One timer serves the whole screen; once stopTimeTask cancels it in onDestroy it cannot
     * schedule again.
     */
    private Timer timer = new Timer();
    private TimerTask task;

    private ContentLayout contentLayout;

    private EditText mobileInput, validateCodeInput;
    private ImageView mobileCleanButton, validateCodeCleanButton;
    private TextView validateButton, commitButton;
    private String mobileNumber, validateCode;
    /**
     * Answer from the image-code dialog, sent with the next code request and cleared after every
     * response, so a later request goes out without it unless the dialog supplies a new one.
     */
    private String imageCode = "";

    private ImageCodeDialog imageCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_login_activity);
        getTitleBar().setTitleText("手机登录");
        setSwipeBackEnable(false);
        initView();
        // Registering lets updateLoginUI receive UserBean events; onDestroy undoes it.
        LoginEventBus.getInstance().register(this);
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mobileInput = (EditText) findViewById(R.id.login_input_mobile);
        mobileCleanButton = (ImageView) findViewById(R.id.login_mobile_clean);
        validateCodeInput = (EditText) findViewById(R.id.login_validate_code);
        validateButton = (TextView) findViewById(R.id.login_validate_tv);
        validateCodeCleanButton = (ImageView) findViewById(R.id.login_validate_code_clean);
        commitButton = (TextView) findViewById(R.id.login_mobile_commit);

        // Both buttons start disabled; after this only the text watchers below and the countdown
        // switch them.
        validateButton.setEnabled(false);
        commitButton.setEnabled(false);

        mobileCleanButton.setOnClickListener(this);
        validateButton.setOnClickListener(this);
        validateCodeCleanButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        mobileInput.setOnFocusChangeListener(this);
        validateCodeInput.setOnFocusChangeListener(this);

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileNumber = s.toString();
                if (!TextUtils.isEmpty(mobileNumber)) {
                    mobileCleanButton.setVisibility(View.VISIBLE);
                    // Only the length is checked: 10 or 12 characters keep the request button
                    // disabled, and any 11 characters enable it.
                    validateButton.setEnabled(mobileNumber.length() == 11);
                } else {
                    mobileCleanButton.setVisibility(View.GONE);
                    validateButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        validateCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateCode = s.toString();
                if (!TextUtils.isEmpty(validateCode)) {
                    validateCodeCleanButton.setVisibility(View.VISIBLE);
                    // Any non-empty code enables submit; the phone number is not rechecked here.
                    commitButton.setEnabled(true);
                } else {
                    validateCodeCleanButton.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void requestValidateCode() {
        // Layer 0 of the content layout covers the screen while the request runs and is hidden
        // again in the callback.
        contentLayout.showLayer(0);
        VerifyCodeApi.sendMsgCode(mobileNumber, VerifyCodeApi.typeThree, imageCode).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLayer(0);
                imageCode = "";
                // When showErrorToast returns true for the HTTP code, it has shown the fallback
                // message and nothing else runs, so neither the countdown nor the server message
                // appears.
                if (ContentLayoutHelper.showErrorToast("验证码发送失败，请稍后重试", mapBean.getHttpCode()))
                    return;
                // On code 1000 the countdown starts, which also disables the request button.
                if ("1000".equals(mapBean.getCode())) {
                    startTimeTask();
                    validateCodeInput.requestFocus();
                } else {
                    // Any other code leaves the button usable, so the user can retry at once.
                    validateButton.setEnabled(true);
                    if ("3110".equals(mapBean.getCode())) {
                        // Code 3110 carries an image URL under data.imgurl, which is shown in the
                        // dialog; any other failure dismisses a dialog that is still open.
                        String imgurl = mapBean.popJson().optJSONObject("data").optString("imgurl");
                        showImageCodeDialog(imgurl);
                    } else if (imageCodeDialog != null) {
                        imageCodeDialog.dismiss();
                    }
                }
                // Reached both on success and on a failure reported by the server.
                ToastUtils.showToast(mapBean.getMsg());
            }
        });
    }

    private void showImageCodeDialog(String imageUrl) {
        // The dialog is built once and reused, with refreshCode loading the new image; its
        // callback is set only when it is created.
        if (imageCodeDialog != null) {
            imageCodeDialog.refreshCode(imageUrl);
            imageCodeDialog.show();
        } else {
            imageCodeDialog = new ImageCodeDialog(this, R.style.MyDialog, imageUrl);
            imageCodeDialog.show();
            imageCodeDialog.setCallback(new ImageCodeDialog.ImageCodeCallback() {
                @Override
                public void onCommit(String code) {
                    imageCode = code;
                    imageCodeDialog.dismiss();
                    // Resubmits the SMS request with the typed image code; if the server answers
                    // 3110 again, the same dialog comes back with a fresh image.
                    requestValidateCode();
                }

                @Override
                public void clear() {

                }

                @Override
                public void close() {
                    imageCodeDialog.dismiss();
                    imageCode = "";
                }
            });
        }
    }

    private void loginByMobile() {
        contentLayout.showLayer(0);
        LoginApi.quickLogin(mobileNumber, validateCode).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLayer(0);
                if (ContentLayoutHelper.showErrorToast("登录失败，请稍后重试", mapBean.getHttpCode()))
                    return;
                if ("1000".equals(mapBean.getCode())) {
                    // The user object is read from the userinfo entry and handed to LoginManager
                    // before waiters are told, so they run after the login is stored.
                    UserBean currentKey = (UserBean) mapBean.getOfType("userinfo");
                    LoginManager.getInstance().onLoginSuccess(currentKey, 1);
                    LoginWaiter.getInstance().notifyLoginSuccess();
                    // The screen that asked for the login (handed on by DispatchLoginActivity)
                    // opens over the one the login went to, unless that is the referrer step a new
                    // shopper must fill.
                    Intent targetIntent = getIntent().getParcelableExtra(DravozaController.TARGET_INTENT);
                    // The extra intent is launched only when has_vip_watch is non-zero; on every
                    // 1000 code the screen then closes.
                    if (targetIntent != null && currentKey.getHas_vip_watch() != 0) {
                        DravozaController.startActivity(targetIntent);
                    }
                    finish();
                }
                ToastUtils.showToast(mapBean.getMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_mobile_clean:
                // Clearing the phone also clears the code field, and both watchers then hide their
                // clean buttons and disable both buttons.
                mobileInput.setText("");
                validateCodeInput.setText("");
                mobileInput.requestFocus();
                mobileCleanButton.setVisibility(View.GONE);
                break;
            case R.id.login_validate_tv:
                requestValidateCode();
                break;
            case R.id.login_validate_code_clean:
                validateCodeInput.setText("");
                validateCodeInput.requestFocus();
                validateCodeCleanButton.setVisibility(View.GONE);
                break;
            case R.id.login_mobile_commit:
                loginByMobile();
                AppUtils.hideKeyboard(v);
                // Dropping the reference means a later 3110 response builds a new dialog with a
                // new callback.
                imageCodeDialog = null;
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_input_mobile:
                // Clean buttons show only while their field has focus and holds text; losing focus
                // hides them even when text remains.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        mobileCleanButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    mobileCleanButton.setVisibility(View.GONE);
                }
                break;
            case R.id.login_validate_code:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(validateCode))
                        validateCodeCleanButton.setVisibility(View.VISIBLE);
                } else {
                    validateCodeCleanButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Subscriber
    public void updateLoginUI(UserBean user) {
        // Any UserBean posted on LoginEventBus while this screen is registered closes it the way a
        // login here does, but without opening the target intent.
        LoginWaiter.getInstance().notifyLoginSuccess();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除登录成功后要更新UI
        LoginEventBus.getInstance().unregister(this);
        // Cancelling the timer and purging queued tick messages keeps handleMessage from touching
        // the views after the screen is destroyed.
        releaseTimeTask();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen first; if there is no init bean, nothing else happens.
        finish();
        InitBean initBean = StartManager.getInstance().getInitBean();
        //登录开关为1时通知退出应用
        if (initBean != null && initBean.getConfig().getLogin_switch().getAndroid() == 1) {
            LoginEventBus.getInstance().post("exit_app", "exit_app");
        }
    }

    private void releaseTimeTask() {
        stopTimeTask();
    }

    private void startTimeTask() {
        try {
            if (task != null)
                task.cancel();
            // Any earlier task is cancelled first, so two tasks never decrement TIME together.
            TIME = 60;
            task = new TimerTask() {
                @Override
                public void run() {
                    TIME--;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // A delay of 0 makes the first tick run at once: TIME goes from 60 to 59, so the label
            // first reads 59s, and the 60th tick, about 59 seconds later, brings TIME to 0.
            timer.schedule(task, 0, 1000);
            validateButton.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTimeTask() {
        if (timer != null) {
            if (task != null)
                task.cancel();
            timer.cancel();
        }
    }

    /**
     * Created on the main thread while the activity is built, so messages from the timer thread
     * are handled on the main thread, where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    validateButton.setText(TIME + "s后重新获取");
                    validateButton.setEnabled(false);
                    // At 0 the task cancels itself and the button comes back with the retry label;
                    // the <= test and the reset to 0 also cover a tick that lands below zero.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        validateButton.setEnabled(true);
                        validateButton.setText("重新获取");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
