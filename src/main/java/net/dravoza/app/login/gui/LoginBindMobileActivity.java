/*
 * Lets a user who arrived through a third-party login bind a mobile number before the login
 * finishes. The user types an 11-digit number, requests an SMS code (answering an image captcha
 * when the server asks for one), then submits. Submitting runs a code-check request and, on
 * success, the third-party bind request, which completes the login and closes the page. The text
 * watcher keeps mobileNumber and validateCode current for every request, and a Timer posts
 * once-a-second ticks to the main-thread handler, which drives the resend countdown through the
 * shared TIME and task fields.
 */
package net.dravoza.app.login.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.app.LoginEventBus;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.view.RoundAngleImageView;

import java.util.Timer;
import java.util.TimerTask;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.LoginManager;
import net.dravoza.app.login.account.VerifyCodeTasks;
import net.dravoza.app.login.api.VerifyCodeApi;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.login.dialog.BindPhoneDialogHelper;
import net.dravoza.app.login.dialog.ImageCodeDialog;
import net.dravoza.app.start.manager.StartManager;

import org.simple.eventbus.Subscriber;

public class LoginBindMobileActivity extends SwipeBackActivity implements View.OnFocusChangeListener {
    /**
     * Tracking page id, reported when the page starts and ends.
     */
    private String pageId = "page_verifynumber_new";//pageid
    private TextView validateButton;
    private RoundAngleImageView avatarImage;
    private TextView userNameText;
    private EditText mobileInput;
    private EditText validateCodeInput;
    private ImageView mobileClearButton;
    private ImageView validateCodeClearButton;
    private RelativeLayout submitLayout;
    private ProgressBar progressBar;
    private View loadingView;
    private LinearLayout protocolLayout;
    private ImageView protocolCheck;
    private TextView protocolLink;
    private ImageCodeDialog captchaDialog;

    private String mobileNumber;
    /**
     * Starts empty rather than null, so the protocol toggle can test it before anything is typed.
     */
    private String validateCode = "";
    /**
     * Sent unchanged with both the send-code and check-code requests.
     */
    private String smsType = String.valueOf(VerifyCodeApi.typeOne);
    /**
     * Both focus flags are kept by onFocusChange and read by the text watcher, so only the focused
     * field shows its clear button and the send button is enabled only while the mobile field has
     * focus.
     */
    private boolean mobileFocused;
    private boolean validateCodeFocused;

    private MyAsyncTask<Void, Void, MapBean> checkTask;
    private BaseCallback checkCallback;
    private MyAsyncTask<Void, Void, MapBean> bindTask;
    private BaseCallback bindCallback;
    private MyAsyncTask<Void, Void, MapBean> sendTask;
    private BaseCallback sendCallback;
    private ThirdLoginBean thirdLoginBean;
    /**
     * Countdown seconds. startTimeTask and resetForm set it to 60, and the handler lowers it by
     * one per tick.
     */
    private int TIME = 60;
    /**
     * The countdown task currently running. The handler drops ticks whose sender is not this task,
     * so ticks still queued from a cancelled or reset task change nothing.
     */
    private TimerTask task;
    /**
     * Created once with the activity. stopTimeTask cancels it for good, and that happens only
     * during teardown.
     */
    private Timer timer = new Timer();
    /**
     * Text from the image captcha dialog, sent with the next send-code request. It is cleared once
     * the outcome is known or the dialog is closed.
     */
    private String captchaCode = "";

    /**
     * Puts the bean under the "thirdbean" key, which onCreate reads back with
     * getSerializableExtra.
     */
    public static void start(Activity activity, ThirdLoginBean bean) {
        Intent intent = new Intent(activity, LoginBindMobileActivity.class);
        intent.putExtra("thirdbean", bean);
        activity.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bind_mobile_activity);
        // Registered so that updateLoginUI receives UserBean events; onDestroy unregisters it.
        LoginEventBus.getInstance().register(this);
        getTitleBar().setTitle(R.string.bind_mobile_title);
        // May be null. initView then skips the greeting header, and bindThirdLogin refuses to
        // bind.
        thirdLoginBean = (ThirdLoginBean) getIntent().getSerializableExtra("thirdbean");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        TrackingData.getInstance().setData(true, pageId, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        TrackingData.getInstance().setData(true, pageId, "");
        ActionStatistics.recordPageTime(starttime, endtime);
        TrackingData.getInstance().setData(false, pageId, "");
    }

    private void initView() {
        avatarImage = (RoundAngleImageView) findViewById(R.id.bind_mobile_userImage);
        userNameText = (TextView) findViewById(R.id.bind_mobile_userName);
        mobileInput = (EditText) findViewById(R.id.bind_mobile_input_mobile);
        validateCodeInput = (EditText) findViewById(R.id.bind_mobile_validate_code);
        mobileClearButton = (ImageView) findViewById(R.id.bind_mobile_mobile_clean);
        validateCodeClearButton = (ImageView) findViewById(R.id.bind_mobile_validate_code_clean);
        validateButton = (TextView) findViewById(R.id.bind_mobile_validate_tv);
        progressBar = (ProgressBar) findViewById(R.id.bind_mobile_progress);
        loadingView = findViewById(R.id.loading);
        submitLayout = (RelativeLayout) findViewById(R.id.bind_mobile_submit);

        validateButton.setOnClickListener(this);
        mobileClearButton.setOnClickListener(this);
        validateCodeClearButton.setOnClickListener(this);
        submitLayout.setOnClickListener(this);
        // Both inputs share one watcher, which re-reads both fields on every change.
        mobileInput.addTextChangedListener(textWatcher);
        validateCodeInput.addTextChangedListener(textWatcher);
        mobileInput.setOnFocusChangeListener(this);
        validateCodeInput.setOnFocusChangeListener(this);

        // Both buttons start disabled; the text watcher enables them once the number has 11
        // characters.
        validateButton.setEnabled(false);
        submitLayout.setEnabled(false);
        mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        validateCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);

        AppUtils.showKeyboard(mobileInput);
        //协议
        protocolLayout = (LinearLayout) findViewById(R.id.login_protocol_ly);
        protocolCheck = (ImageView) findViewById(R.id.login_protocol_check);
        protocolLink = (TextView) findViewById(R.id.login_protocol_textlink);
        // The protocol box starts checked, and submit can only be enabled while it stays selected.
        protocolCheck.setSelected(true);
        protocolCheck.setOnClickListener(this);
        protocolLink.setOnClickListener(this);
        //数据设置
        if (thirdLoginBean != null) {
            ImageLoader.getInstance().displayImage(this, thirdLoginBean.getPicurl(), 3, avatarImage);
            userNameText.setText("Hi, " + thirdLoginBean.getThirdNick());
        }
    }

    /**
     * On gaining focus, the field's clear button appears only if the field already holds text; on
     * losing focus, it is hidden. The focus flags recorded here gate the text watcher's decisions.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.bind_mobile_input_mobile:
                if (hasFocus) {
                    mobileFocused = true;
                    if (!TextUtils.isEmpty(mobileNumber)) {
                        mobileClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    mobileClearButton.setVisibility(View.GONE);
                    mobileFocused = false;
                }
                break;
            case R.id.bind_mobile_validate_code:
                if (hasFocus) {
                    validateCodeFocused = true;
                    if (!TextUtils.isEmpty(validateCode)) {
                        validateCodeClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    validateCodeFocused = false;
                    validateCodeClearButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any UserBean posted on the login event bus closes this page.
     */
    @Subscriber
    public void updateLoginUI(UserBean useBean) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_mobile_mobile_clean:
                mobileInput.setText("");
                validateCodeInput.setText("");
                mobileInput.requestFocus();
                mobileClearButton.setVisibility(View.GONE);
                // Clearing the number also stops the countdown, restores the send button label and
                // disables both buttons.
                resetForm();
                break;
            case R.id.bind_mobile_validate_code_clean:
                validateCodeInput.setText("");
                validateCodeInput.requestFocus();
                validateCodeClearButton.setVisibility(View.GONE);
                break;
            case R.id.bind_mobile_validate_tv:
                sendCode(true);
                break;
            case R.id.bind_mobile_submit:
                verifyCode();
                AppUtils.hideKeyboard(v);
                // Dropping the dialog means the next captcha request builds a new one.
                captchaDialog = null;
                break;
            case R.id.login_protocol_check:
                // Unchecking always disables submit. Re-checking enables it whenever the code
                // field is non-empty.
                if (protocolCheck.isSelected()) {
                    protocolCheck.setSelected(false);
                    submitLayout.setEnabled(false);
                } else {
                    protocolCheck.setSelected(true);
                    submitLayout.setEnabled(!TextUtils.isEmpty(validateCode) ? true : false);
                }
                break;
            case R.id.login_protocol_textlink:
                // The link target comes from the app's start-up config and is opened through the
                // app's URI router; nothing happens when it is empty.
                String url = StartManager.getInstance().getInitBean().getConfig().getSecret_url();
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.hideKeyboard(v);
                    DravozaController.startActivityForUri("dravoza://jump?type=1&content=" + url);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginEventBus.getInstance().unregister(this);
        // Stops the countdown and pending requests, and removing handler messages keeps queued
        // ticks from touching views after destruction.
        cancelAllTasks();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cancels the bind and check tasks here; resetForm also cancels a send task that is still
     * running.
     */
    private void cancelAllTasks() {
        stopTimeTask();
        if (bindTask != null) {
            bindTask.cancel(true);
            bindTask = null;
        }
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
        resetForm();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        // Guards against re-entry. Clearing the code field from inside this watcher fires
        // onTextChanged again, and the flag stops that nested call from resetting the form a
        // second time.
        private boolean resetting = false;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimmed copies of both fields are the values every request sends.
            mobileNumber = mobileInput.getText().toString().trim();
            validateCode = validateCodeInput.getText().toString().trim();
            if (!TextUtils.isEmpty(mobileNumber) && mobileFocused) {
                mobileClearButton.setVisibility(View.VISIBLE);
            } else {
                mobileClearButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(validateCode) && validateCodeFocused) {
                validateCodeClearButton.setVisibility(View.VISIBLE);
            } else {
                validateCodeClearButton.setVisibility(View.GONE);
            }

            // For example, "12345678901" has 11 characters, so the send button turns on if the
            // mobile field has focus. Submit turns on only when the code is non-empty and the
            // protocol is selected.
            if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.trim().length() == 11) {
                if (mobileFocused) {
                    validateButton.setEnabled(true);
                }

                submitLayout.setEnabled(TextUtils.isEmpty(validateCode) || !protocolCheck.isSelected() ? false : true);
            } else {
                // Any length other than 11, including an empty field, resets the countdown and
                // buttons. When the user is editing the number, the code field is emptied as well.
                if (!resetting) {
                    resetForm();
                    resetting = true;
                    if (mobileFocused) {
                        validateCodeInput.setText("");
                    }
                    resetting = false;
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Cancels any earlier countdown, restarts at 60 seconds, and schedules a tick every 1000 ms
     * with no initial delay.
     */
    private void startTimeTask() {
        try {
            if (task != null)
                task.cancel();
            TIME = 60;
            task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread; the handler changes TIME and updates the UI on
                    // the main thread. The first tick fires at once, so the button first reads
                    // 59s.
                    Message message = new Message();
                    message.what = 1;
                    // Tags the message with its task so the handler can tell current ticks from
                    // stale ones.
                    message.obj = this;
                    handler.sendMessage(message);
                }
            };
            timer.schedule(task, 0, 1000);
            // The send button stays disabled until the countdown reaches zero.
            validateButton.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the Timer itself, not just the task, so the countdown cannot be started again
     * afterwards.
     */
    private void stopTimeTask() {
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            timer.cancel();
        }
    }

    /**
     * Runs on the main thread. Message 0 resets the form to an empty number; nothing in this class
     * sends it, but the handler is passed to the rebind dialog helper. Message 1 is a countdown
     * tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    InputMethodManager imm = (InputMethodManager) mobileInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Brings up the soft keyboard for the number field when the input method is
                    // not active.
                    if (!imm.isActive()) {
                        imm.showSoftInput(mobileInput, 2);
                        imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                    mobileInput.setText("");
                    validateCodeInput.setText("");
                    mobileInput.requestFocus();
                    mobileClearButton.setVisibility(View.GONE);
                    validateCodeClearButton.setVisibility(View.GONE);
                    break;
                case 1:
                    // Ticks from a task replaced by startTimeTask or cleared by resetForm are
                    // ignored.
                    if (msg.obj != task) break;
                    // Starting from 60, the first tick shows 59 s. After the sixtieth tick TIME is
                    // 0, so the task is cancelled and the button re-enabled with the resend label.
                    TIME--;
                    validateButton.setText(TIME + "s后重新获取");
                    validateButton.setEnabled(false);
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        validateButton.setEnabled(true);
                        validateButton.setText("重新获取");
                    }
                    break;
            }
        }
    };

    /**
     * Only one send request runs at a time. A new one starts when none exists or the last has
     * finished, and it carries the current number, smsType and captchaCode.
     */
    public void sendCode(final boolean showLoading) {
        if (sendTask == null || MyAsyncTask.Status.FINISHED.equals(sendTask.getStatus())) {
            createSendCallback(showLoading);
            if (showLoading) {
                loadingView.setVisibility(View.VISIBLE);
            }
            sendTask = VerifyCodeTasks.createMobileLoginTask(HGUrl.getURL("msgcode/send"), mobileNumber, smsType, captchaCode, sendCallback);
        }
    }

    /**
     * Rebuilt on every send so the showLoading value from that call decides whether the loading
     * view is hidden and the keyboard moved to the code field.
     */
    private void createSendCallback(final boolean showLoading) {
        sendCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean bean) {
                if (showLoading) {
                    loadingView.setVisibility(View.GONE);
                    AppUtils.showKeyboard(validateCodeInput);
                }
                // When handle() reports true, only the network error toast is shown.
                if (handle()) {
                    ToastUtils.showToastResource(R.string.network_error2);
                } else {
                    String msg = bean.getMsg();
                    // On success, a captcha dialog that was used is dismissed and its code
                    // cleared, then the countdown starts.
                    if ("1000".equals(code)) {//发送成功
                        if (captchaDialog != null) {
                            captchaDialog.dismiss();
                            captchaCode = "";
                        }
                        startTimeTask();//开启倒计时
                        validateCodeInput.setFocusable(true);
                        ToastUtils.showShortToast(msg);
                    } else if ("2002".equals(code)) {
                        if (captchaDialog != null) {
                            captchaCode = "";
                            captchaDialog.dismiss();
                        }
                        BindPhoneDialogHelper.showRebindDialog(LoginBindMobileActivity.this, msg, handler, mobileNumber);
                    } else if ("3110".equals(code)) {//显示验证码
                        // The server asks for an image captcha; its image address is read from
                        // data.imgurl.
                        String url = bean.popJson().optJSONObject("data").optString("imgurl");
                        showCaptchaDialog(url);
                        ToastUtils.showShortToast(msg);
                    } else {//失败
                        if (captchaDialog != null) {
                            captchaCode = "";
                            captchaDialog.dismiss();
                        }
                        ToastUtils.showShortToast(msg);
                    }
                }
            }
        };
    }

    /**
     * Reuses an existing dialog by refreshing its image; otherwise it creates the dialog and wires
     * its callbacks once.
     */
    private void showCaptchaDialog(String url) {
        if (captchaDialog != null) {
            captchaDialog.refreshCode(url);
            captchaDialog.show();
        } else {
            captchaDialog = new ImageCodeDialog(this, R.style.MyDialog, url);
            captchaDialog.show();
            captchaDialog.setCallback(new ImageCodeDialog.ImageCodeCallback() {
                @Override
                public void close() {
                    captchaDialog.dismiss();
                    captchaCode = "";
                }

                @Override
                public void clear() {
                }

                @Override
                public void onCommit(String code) {
                    captchaCode = code;
                    captchaDialog.dismiss();
                    sendCode(true);
                }
            });
        }
    }

    //验证动态码
    private void verifyCode() {
        // Only one check request runs at a time. It sends the number, the typed code and smsType.
        if (checkTask == null || MyAsyncTask.Status.FINISHED.equals(checkTask.getStatus())) {
            progressBar.setVisibility(View.VISIBLE);
            validateCodeClearButton.setVisibility(View.GONE);
            createCheckCallback();
            checkTask = VerifyCodeTasks.createAccountLoginTask(HGUrl.getURL("msgcode/check"), mobileNumber, validateCode, String.valueOf(smsType), checkCallback);
        }
    }

    private void createCheckCallback() {
        checkCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean bean) {
                progressBar.setVisibility(View.GONE);
                // Any failure clears the code field and puts focus back there for another try.
                if (handle()) {
                    ToastUtils.showToastResource(R.string.network_error2);
                    clearCodeInput();
                } else {
                    String msg = bean.getMsg();
                    if ("1000".equals(code)) {//成功
                        // A correct code moves on to the bind step, with the progress bar still
                        // visible.
                        bindThirdLogin();
                    } else {
                        ToastUtils.showShortToast(msg);
                        clearCodeInput();
                    }
                }
            }
        };
    }

    //第三方绑定
    private void bindThirdLogin() {
        // Only one bind request runs at a time. Without the third-party account it stops with an
        // error toast.
        if (bindTask == null || MyAsyncTask.Status.FINISHED.equals(bindTask.getStatus())) {
            if (thirdLoginBean == null) {
                progressBar.setVisibility(View.GONE);
                ToastUtils.showShortToast("数据错误,绑定手机失败");
                return;
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            createBindCallback();
            // Binds the number and code to the third-party account, passing "weixin" as the
            // platform value.
            bindTask = LoginManager.thirdPartyLoginTask(mobileNumber, validateCode, thirdLoginBean, "weixin", bindCallback);
        }
    }

    private void createBindCallback() {
        bindCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean bean) {
                progressBar.setVisibility(View.GONE);
                if (handle()) {
                    ToastUtils.showToastResource(R.string.network_error2);
                } else {
                    String msg = bean.getMsg();
                    // On success, the returned userinfo is handed to the login manager, and the
                    // page closes.
                    if ("1000".equals(code)) {
                        UserBean user = (UserBean) bean.getOfType("userinfo");
                        LoginManager.getInstance().onLoginSuccess(user, 1);
                        ToastUtils.showShortToast(msg);
                        finish();
                    } else {
                        ToastUtils.showShortToast(msg);
                    }
                }
            }
        };
    }

    /**
     * Returns the form to its start state: the countdown is cancelled, TIME goes back to 60, both
     * buttons are disabled with the initial label, and a running send request is cancelled with
     * its loading view hidden.
     */
    private void resetForm() {
        if (task != null) {
            task.cancel();
        }
        // Nulling the task makes the handler ignore any tick already queued.
        task = null;
        TIME = 60;
        validateButton.setText("获取验证码");
        validateButton.setEnabled(false);
        submitLayout.setEnabled(false);
        if (sendTask != null && MyAsyncTask.Status.RUNNING.equals(sendTask.getStatus())) {
            if (loadingView != null && loadingView.isShown()) {
                loadingView.setVisibility(View.GONE);
            }
            sendTask.cancel(true);
            sendTask = null;
        }
    }

    public void onBackPressed() {
        // Hides the keyboard before the activity closes.
        AppUtils.hideKeyboard(mobileInput);
        super.onBackPressed();
    }

    //清空验证码，重新输入
    private void clearCodeInput() {
        // Used after a failed code check: the code field is emptied and refocused with the
        // keyboard shown, while the number is kept.
        mobileClearButton.setVisibility(View.GONE);
        validateCodeClearButton.setVisibility(View.GONE);
        validateCodeInput.setText("");
        validateCodeInput.requestFocus();
        AppUtils.showKeyboard(validateCodeInput);
    }

}
