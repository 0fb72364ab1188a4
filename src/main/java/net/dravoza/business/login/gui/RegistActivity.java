/*
 * Runs the seller registration screen: the mobile, validation code, password and invite fields
 * feed state that enables the "get code" button (11-digit mobile) and the commit button.
 * Requesting a code calls SmsCodeModel; code 1000 starts a 60-second countdown driven by a Timer
 * thread that decrements TIME and posts to a main-thread Handler, which redraws the button. Code
 * 3110 opens an image code dialog whose entry is sent along with the next request. Commit calls
 * SellerRegisterModel and, on code 1000, logs the returned seller in and closes the screen.
 * onDestroy unregisters from LoginEventBus, cancels the timer and drops pending handler messages.
 */
package net.dravoza.business.login.gui;

import android.graphics.Paint;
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
import net.dravoza.business.common.Router;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.login.session.LoginManager;
import net.dravoza.business.login.session.LoginStateHolder;
import net.dravoza.business.login.model.SellerRegisterModel;
import net.dravoza.business.login.model.SmsCodeModel;
import net.dravoza.business.login.model.bean.SellerInfo;

import rx.functions.Action1;

public class RegistActivity extends RxActivity implements View.OnFocusChangeListener {

    private EditText mobileInput;
    private ImageView mobileClearButton;
    private EditText validateCodeInput;
    private TextView validateCodeButton;
    private ImageView validateCodeClearButton;
    private EditText inviteInput;
    private ImageView inviteClearButton;
    private TextView commitButton;
    private EditText newPassInput;
    /**
     * Mirrors of the mobile, new password and validation code inputs, set by their text watchers;
     * null until first typed.
     */
    private String mobile, newPass, validateCode;
    private TextView protocolLink;
    private ImageView newPassClearButton;
    private ContentLayout contentLayout;

    /**
     * Countdown seconds left; written by the timer thread and read by the handler on the main
     * thread, and reset to 60 by startTimeTask.
     */
    private int TIME = 60;
    /**
     * One Timer for the activity's life; once stopTimeTask cancels it, it accepts no more tasks.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    private ImageCodeDialog imageCodeDialog;
    /**
     * Image code to send with the next SMS request; sendValidateCode empties it after every
     * response, so one entry is used for one request only.
     */
    private String imageCode = "";

    /**
     * Receives one what=1 message per timer tick and redraws the countdown on the main thread,
     * keeping the button disabled until the count reaches 0.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:

                    validateCodeButton.setText(TIME + "s后重新获取");
                    validateCodeButton.setEnabled(false);
                    // At 0 the task is cancelled and the button re-enabled with the retry text,
                    // replacing the "0s" text set just above in the same pass.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        validateCodeButton.setEnabled(true);
                        validateCodeButton.setText("重新获取");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regitst_activity);
        BaseTitle title = findViewById(R.id.mJPBaseTitle);
        title.setCenterText("注册");
        setSwipeBackEnable(false);
        initView();
        LoginEventBus.getInstance().register(this);
    }

    private void initView() {
        contentLayout = findViewById(R.id.mContentLayout);

        mobileInput = findViewById(R.id.regist_input_mobile);
        mobileClearButton = findViewById(R.id.regist_mobile_clean);
        newPassInput = findViewById(R.id.regist_new_pass);
        newPassClearButton = findViewById(R.id.regist_new_pass_clean);
        validateCodeInput = findViewById(R.id.regist_validate_code);
        validateCodeButton = findViewById(R.id.regist_validate_tv);
        validateCodeClearButton = findViewById(R.id.regist_validate_code_clean);
        inviteInput = findViewById(R.id.regist_invite);
        inviteClearButton = findViewById(R.id.regist_invite_clean);
        commitButton = findViewById(R.id.regist_commit);
        protocolLink = findViewById(R.id.regist_protocol_textlink);

        protocolLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolLink.getPaint().setAntiAlias(true);

        // Both buttons start disabled: sending a code waits for an 11-digit mobile, committing
        // waits for updateCommitState.
        validateCodeButton.setEnabled(false);
        commitButton.setEnabled(false);

        mobileClearButton.setOnClickListener(this);
        validateCodeButton.setOnClickListener(this);
        validateCodeClearButton.setOnClickListener(this);
        inviteClearButton.setOnClickListener(this);
        newPassClearButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        protocolLink.setOnClickListener(this);

        mobileInput.setOnFocusChangeListener(this);
        validateCodeInput.setOnFocusChangeListener(this);
        newPassInput.setOnFocusChangeListener(this);
        inviteInput.setOnFocusChangeListener(this);

        mobileInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobile = s.toString();
                if (!TextUtils.isEmpty(mobile)) {
                    mobileClearButton.setVisibility(View.VISIBLE);
                    // Example: 10 digits keeps "get code" disabled, the 11th enables it, a 12th
                    // disables it again; length is the only check.
                    validateCodeButton.setEnabled(mobile.length() == 11);
                    updateCommitState();
                } else {
                    mobileClearButton.setVisibility(View.GONE);
                    validateCodeButton.setEnabled(false);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        validateCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateCode = s.toString();
                if (!TextUtils.isEmpty(validateCode)) {
                    validateCodeClearButton.setVisibility(View.VISIBLE);
                    updateCommitState();
                } else {
                    validateCodeClearButton.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPassInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPass = s.toString();
                if (!TextUtils.isEmpty(newPass)) {
                    newPassClearButton.setVisibility(View.VISIBLE);
                    updateCommitState();
                } else {
                    newPassClearButton.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inviteInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Invite text is not mirrored into a field; regist reads it straight from the
                // input, and it does not affect either button.
                if (!TextUtils.isEmpty(inviteInput.getText().toString())) {
                    inviteClearButton.setVisibility(View.VISIBLE);
                } else {
                    inviteClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Commit depends only on mobile and validation code being non-empty; the password and invite
     * fields do not gate it.
     */
    private void updateCommitState() {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(validateCode)) {
            commitButton.setEnabled(false);
        } else {
            commitButton.setEnabled(true);
        }
    }

    /**
     * Sends the mobile, a scene constant and the pending imageCode; the button is only disabled
     * again once startTimeTask runs after code 1000.
     */
    private void sendValidateCode() {
        contentLayout.showLoading(0);
        SmsCodeModel.sendSmsCode(mobile, SmsCodeModel.SCENE_TYPE_2, imageCode).compose(HGRxDataHelper.applySchedulers()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean result) {
                contentLayout.hideLoading(0);
                // Reset before any check, so an HTTP failure also discards the image code just
                // entered.
                imageCode = "";
                if (ContentLayoutHelper.showErrorToast("验证码发送失败，请稍后重试", result.getHttpCode())) {
                    return;
                }
                if ("1000".equals(result.getCode())) {
                    startTimeTask();
                    validateCodeInput.requestFocus();
                } else {
                    // Any non-1000 code leaves the button usable so the user can retry without
                    // waiting for a countdown.
                    validateCodeButton.setEnabled(true);
                    // 3110：需要输入图片验证码
                    if ("3110".equals(result.getCode())) {
                        // The image address is read from data.imgurl of the raw JSON and passed to
                        // the dialog.
                        String url = result.popJson().optJSONObject("data").optString("imgurl");
                        showImageCodeDialog(url);
                    } else if (imageCodeDialog != null) {
                        imageCodeDialog.dismiss();
                    }
                }
                ToastUtils.showToast(result.getMsg());
            }
        });
    }

    /**
     * Reuses one dialog: a later 3110 only reloads its image and shows it again, so the callback
     * is attached just once, when the dialog is created.
     */
    private void showImageCodeDialog(String url) {
        if (imageCodeDialog != null) {
            imageCodeDialog.refreshCode(url);
            imageCodeDialog.show();
        } else {
            imageCodeDialog = new ImageCodeDialog(this, R.style.MyDialog, url);
            imageCodeDialog.show();
            imageCodeDialog.setCallback(new ImageCodeDialog.ImageCodeCallback() {
                @Override
                public void close() {
                    // Closing without a code drops any stored image code so the next request goes
                    // without one.
                    imageCodeDialog.dismiss();
                    imageCode = "";
                }

                @Override
                public void clear() {
                }

                @Override
                public void onCommit(String code) {
                    // Submitting stores the code and immediately resends the SMS request, which
                    // sendValidateCode then clears after the response.
                    imageCode = code;
                    imageCodeDialog.dismiss();
                    sendValidateCode();
                }
            });
        }
    }

    /**
     * Sends the mobile, validation code and raw invite text; on code 1000 the returned seller is
     * handled the same way as in password login and the screen closes, and the server message is
     * toasted for every response that passes the HTTP check.
     */
    private void regist() {
        contentLayout.showLoading(0);
        SellerRegisterModel.centerRegister(mobile, validateCode, inviteInput.getText().toString()).compose(HGRxDataHelper.applySchedulers()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean result) {
                contentLayout.hideLoading(0);
                if (ContentLayoutHelper.showErrorToast("注册失败，请稍后重试", result.getHttpCode())) {
                    return;
                }
                if ("1000".equals(result.getCode())) {
                    SellerInfo sellerInfo = (SellerInfo) result.getOfType("sellerInfo");
                    LoginManager.getInstance().handleLogin(sellerInfo, 1);
                    LoginStateHolder.getInstance().notifyLoginSuccess();
                    finish();
                }
                ToastUtils.showToast(result.getMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Clearing the mobile also empties the validation code, which through the watchers
            // disables both buttons.
            case R.id.regist_mobile_clean:// clear mobile
                mobileInput.setText("");
                validateCodeInput.setText("");
                mobileInput.requestFocus();
                mobileClearButton.setVisibility(View.GONE);
                break;
            case R.id.regist_validate_tv:// send validate code
                sendValidateCode();
                break;
            case R.id.regist_validate_code_clean:// clear validate code
                validateCodeInput.setText("");
                validateCodeInput.requestFocus();
                validateCodeClearButton.setVisibility(View.GONE);
                break;
            case R.id.regist_new_pass_clean:// clear new pass
                newPassInput.setText("");
                newPassInput.requestFocus();
                newPassClearButton.setVisibility(View.GONE);
                break;
            case R.id.regist_invite_clean:
                inviteInput.setText("");
                inviteInput.requestFocus();
                inviteClearButton.setVisibility(View.GONE);
                break;
            case R.id.regist_commit:// register
                regist();
                AppUtils.hideKeyboard(v);
                // Drops the dialog reference so a later 3110 builds a fresh dialog with its own
                // callback.
                imageCodeDialog = null;
                break;
            case R.id.regist_protocol_textlink:
                // Opens the user protocol page through the app router using a jump route that
                // carries the page address as JSON.
                Router.start("business://jump?type=1&content={\"url\":\"https://m.seller.example/member_user_protocol\"}");
                break;
            default:
                break;
        }
    }

    /**
     * Same rule for all four inputs: a clear icon hides on blur and reappears on focus only if
     * that field has text.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        switch (id) {
            case R.id.regist_input_mobile:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(mobile)) {
                        mobileClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    mobileClearButton.setVisibility(View.GONE);
                }
                break;
            case R.id.regist_validate_code:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(validateCode)) {
                        validateCodeClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    validateCodeClearButton.setVisibility(View.GONE);
                }
                break;
            case R.id.regist_new_pass:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(newPass)) {
                        newPassClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    newPassClearButton.setVisibility(View.GONE);
                }
                break;
            case R.id.regist_invite:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(inviteInput.getText().toString())) {
                        inviteClearButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    inviteClearButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginEventBus.getInstance().unregister(this);
        releaseTimeTask();
        // Removing queued tick messages stops the handler from touching views after destroy, since
        // the timer may already have posted some.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AppUtils.hideKeyboard(mobileInput);
    }

    /**
     * 倒计时释放时间
     */
    private void releaseTimeTask() {
        stopTimeTask();
    }

    /**
     * 开启倒计时
     */
    private void startTimeTask() {
        try {
            // Cancels any running countdown first, otherwise two tasks would both decrement the
            // shared TIME and the count would run at double speed.
            if (task != null)
                task.cancel();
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
            // Delay 0 means the first tick runs at once, so the button shows 59s almost
            // immediately after a successful send.
            timer.schedule(task, 0, 1000);//立即开始，每1秒执行一次
            validateCodeButton.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭倒计时
     */
    private void stopTimeTask() {
        // Cancels the timer itself as well as the task, so the timer thread ends and no later
        // schedule call on it can succeed.
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            timer.cancel();
        }
    }
}
