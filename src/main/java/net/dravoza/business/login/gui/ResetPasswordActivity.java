/*
 * Runs the forgot-password screen: the user enters a phone number, requests an SMS code, types the
 * code and a new password, then submits the reset. Text watchers copy each field into the mobile,
 * code and newPassword fields and toggle the clear icons and buttons, so the commit button is
 * enabled only while all three are non-empty. requestSmsCode may get back a request for an image
 * code, which opens ImageCodeDialog; committing that dialog calls requestSmsCode again with the
 * typed image code. A successful SMS send starts a Timer task whose once-a-second ticks go through
 * the Handler to count the resend button down on the main thread.
 */
package net.dravoza.business.login.gui;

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

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.dialog.ImageCodeDialog;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.login.model.SellerAuthModel;
import net.dravoza.business.login.model.SmsCodeModel;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

/**
 * 重置密码界面
 */

public class ResetPasswordActivity extends RxActivity implements View.OnFocusChangeListener {
    // UI references.
    private ContentLayout contentLayout;
    private EditText mobileInput;
    private ImageView mobileClear;
    private EditText newPasswordInput;
    private ImageView newPasswordClear;
    private EditText codeInput;
    private TextView getCodeButton;
    private ImageView codeClear;
    private TextView commitButton;

    private ImageCodeDialog imageCodeDialog;

    /**
     * Seconds left in the resend countdown. The Timer thread decrements it and the Handler reads
     * it on the main thread.
     */
    private int TIME = 60;
    /**
     * One Timer for the activity's whole life; stopTimeTask cancels it, after which it accepts no
     * new tasks.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    /**
     * Image code sent as imgcode with the next SMS request; it is reset to "" after every
     * response, so each typed image code is used for one request only.
     */
    private String imageCode = "";
    /**
     * Mirror the three inputs via the text watchers; they stay null until first typed in, which
     * TextUtils.isEmpty treats as empty.
     */
    private String mobile, code, newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_activity);
        BaseTitle mJPBaseTitle = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        mJPBaseTitle.setCenterText("忘记密码");
        setSwipeBackEnable(false);
        initView();
        LoginEventBus.getInstance().register(this);
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mobileInput = (EditText) findViewById(R.id.login_input_mobile);
        mobileClear = (ImageView) findViewById(R.id.login_mobile_clean);
        newPasswordInput = (EditText) findViewById(R.id.login_new_pass);
        newPasswordClear = (ImageView) findViewById(R.id.login_new_pass_clean);
        codeInput = (EditText) findViewById(R.id.login_validate_code);
        getCodeButton = (TextView) findViewById(R.id.login_validate_tv);
        codeClear = (ImageView) findViewById(R.id.login_validate_code_clean);
        commitButton = (TextView) findViewById(R.id.login_mobile_commit);
        // 按钮初始置为不可用
        getCodeButton.setEnabled(false);
        commitButton.setEnabled(false);

        mobileClear.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        codeClear.setOnClickListener(this);
        newPasswordClear.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        mobileInput.setOnFocusChangeListener(this);
        codeInput.setOnFocusChangeListener(this);
        newPasswordInput.setOnFocusChangeListener(this);
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mobile = charSequence.toString();
                // A non-empty number re-evaluates the commit state. Emptying the field disables
                // commit.
                if (!TextUtils.isEmpty(mobile)) {
                    mobileClear.setVisibility(View.VISIBLE);
                    // Only an exact length of 11 enables the code button: at 10 characters it
                    // stays disabled, the 11th enables it, and a 12th disables it again.
                    getCodeButton.setEnabled(mobile.length() == 11);
                    updateCommitButton();
                } else {
                    mobileClear.setVisibility(View.GONE);
                    getCodeButton.setEnabled(false);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same pattern as the mobile watcher, minus the length check.
                code = charSequence.toString();
                if (!TextUtils.isEmpty(code)) {
                    codeClear.setVisibility(View.VISIBLE);
                    updateCommitButton();
                } else {
                    codeClear.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the mobile watcher, minus the length check.
                newPassword = s.toString();
                if (!TextUtils.isEmpty(newPassword)) {
                    newPasswordClear.setVisibility(View.VISIBLE);
                    updateCommitButton();
                } else {
                    newPasswordClear.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 修改提交按钮状态
     */
    private void updateCommitButton() {
        // Called only from the watchers after a non-empty edit; empty edits disable commit
        // directly without coming here.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(newPassword)) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);
        }
    }

    // 获取验证码
    private void requestSmsCode() {
        // Layer 0 is the loading overlay that the response handler hides again.
        contentLayout.showLayer(0);
        Observable<MapBean> observable = SmsCodeModel.sendSmsCode(mobile, SmsCodeModel.SCENE_RESET_PASSWORD, imageCode);
        observable.compose(HGRxDataHelper.applySchedulers()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean bean) {
                contentLayout.hideLayer(0);
                // Cleared before the result is checked, so a retry after any response starts
                // without an image code unless the dialog supplies a new one.
                imageCode = "";
                // When showErrorToast returns true for the HTTP status, it has already shown the
                // fallback text, and the server message toast below is skipped.
                if (ContentLayoutHelper.showErrorToast("验证码发送失败，请稍后重试", bean.getHttpCode())) {
                    return;
                } else {
                    if ("1000".equals(bean.getCode())) {
                        //发送成功
                        startTimeTask();
                        codeInput.requestFocus();
                    } else {
                        // Any non-success business code re-enables the button so the user can
                        // retry at once.
                        getCodeButton.setEnabled(true);
                        if ("3110".equals(bean.getCode())) {
                            //请先输入图片验证码
                            JSONObject json = bean.popJson().optJSONObject("data");
                            String imgUrl = json.optString("imgurl");
                            showImageCodeDialog(imgUrl);
                        } else {
                            // Any other failure closes an open image-code dialog; the server
                            // message is still shown below.
                            if (imageCodeDialog != null) {
                                imageCodeDialog.dismiss();
                            }
                        }
                    }
                    // Reached for every response that passed the HTTP check, success or not.
                    ToastUtils.showToast(bean.getMsg());
                }
            }
        });
    }

    /**
     * Reuses an existing dialog by loading the new image URL into it. Only a new dialog gets the
     * callback, which keeps working on later shows because the instance is the same.
     */
    private void showImageCodeDialog(String imgUrl) {
        if (imageCodeDialog != null) {
            imageCodeDialog.refreshCode(imgUrl);
            imageCodeDialog.show();
        } else {
            imageCodeDialog = new ImageCodeDialog(this, R.style.MyDialog, imgUrl);
            imageCodeDialog.show();
            imageCodeDialog.setCallback(new ImageCodeDialog.ImageCodeCallback() {
                @Override
                public void onCommit(String code) {
                    // The image code is stored before requestSmsCode runs, so the retried request
                    // sends it as imgcode.
                    imageCode = code;
                    imageCodeDialog.dismiss();
                    requestSmsCode();
                }

                @Override
                public void clear() {

                }

                @Override
                public void close() {
                    imageCodeDialog.dismiss();
                    // Closing the dialog discards any image code, so the next request goes without
                    // one.
                    imageCode = "";
                }
            });
        }
    }

    /**
     * 提交重置
     */
    private void submitReset() {
        contentLayout.showLayer(0);
        // The request runs when subscribed; applySchedulers decides the threads, and the callback
        // touches views.
        Observable<MapBean> observable = SellerAuthModel.resetPassword(mobile, code, newPassword);
        observable.compose(HGRxDataHelper.applySchedulers()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean bean) {
                contentLayout.hideLayer(0);
                if (ContentLayoutHelper.showErrorToast("重置失败，请稍后重试", bean.getHttpCode())) {
                    return;
                } else {
                    if ("1000".equals(bean.getCode())) {
                        // On success the screen closes, and the server message toast still
                        // follows.
                        finish();
                    }
                    ToastUtils.showToast(bean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_mobile_clean://清空手机号
                // Clearing the number also clears the code, because a code belongs to the number
                // it was sent to; the code watcher then disables commit.
                mobileInput.setText("");
                codeInput.setText("");
                mobileInput.requestFocus();
                mobileClear.setVisibility(View.GONE);
                break;
            case R.id.login_validate_tv://获取验证码
                requestSmsCode();
                break;
            case R.id.login_validate_code_clean://清空验证码
                codeInput.setText("");
                codeInput.requestFocus();
                codeClear.setVisibility(View.GONE);
                break;
            case R.id.login_mobile_commit://提交
                submitReset();
                AppUtils.hideKeyboard(v);
                // Dropping the reference makes the next image-code prompt build a fresh dialog
                // with its own callback.
                imageCodeDialog = null;
                break;
            case R.id.login_new_pass_clean://清除新密码
                newPasswordInput.setText("");
                newPasswordInput.requestFocus();
                newPasswordClear.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each clear icon shows only while its field has focus and holds text, and hides on focus
        // loss whatever the content.
        switch (v.getId()) {
            case R.id.login_input_mobile:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mobile)) {
                        mobileClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    mobileClear.setVisibility(View.GONE);
                }
                break;
            case R.id.login_validate_code:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(code)) {
                        codeClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    codeClear.setVisibility(View.GONE);
                }
                break;
            case R.id.login_new_pass:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(newPassword)) {
                        newPasswordClear.setVisibility(View.VISIBLE);
                    }
                } else {
                    newPasswordClear.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginEventBus.getInstance().unregister(this);
        // Stopping the Timer and removing queued messages keeps countdown ticks from reaching
        // views after destruction.
        stopAllTimers();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AppUtils.hideKeyboard(mobileInput);
    }

    /**
     * Only caller of stopTimeTask, reached from onDestroy.
     */
    private void stopAllTimers() {
        stopTimeTask();
    }

    /**
     * 开启获取验证码倒计时
     */
    private void startTimeTask() {
        try {
            // Cancelling the previous task keeps two tasks from decrementing TIME together, so a
            // new send restarts the count at 60.
            if (task != null)
                task.cancel();
            this.TIME = 60;
            task = new TimerTask() {
                @Override
                public void run() {
                    TIME--;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            // First run has no delay, so TIME drops to 59 at once and the button shows 59; after
            // 60 runs TIME is 0 and the Handler ends the countdown.
            timer.schedule(task, 0, 1000);
            getCodeButton.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTimeTask() {
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            // A cancelled Timer cannot schedule again, so startTimeTask must not run after this.
            timer.cancel();
        }
    }

    // 每秒刷新倒计时文字，归零后恢复按钮
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getCodeButton.setText(TIME + "s后重新获取");
                    getCodeButton.setEnabled(false);
                    // Clamping to 0 and cancelling the task here ends the countdown; the Timer
                    // itself stays usable for the next send.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText("重新获取");
                    }
                    break;
            }
        }
    };
}
