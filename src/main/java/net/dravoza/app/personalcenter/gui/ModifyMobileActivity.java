/*
 * Screen for changing the bound phone number: the user enters an 11-digit number, requests a
 * verification code, then submits the number and the code. Requests are made through a
 * ModifyMobilePresenter that receives this activity as its ModifyMobileView. A shared TextWatcher
 * copies both inputs into the mobile and code fields and uses the focus flags from onFocusChange
 * to toggle the buttons and clear icons. The resend countdown is a TimerTask that posts a message
 * each second to a main-thread Handler, which decrements TIME. resetInputs and onDestroy cancel
 * that task.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.Context;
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
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;

import java.util.Timer;
import java.util.TimerTask;

import net.dravoza.app.R;
import net.dravoza.app.personalcenter.contract.ModifyMobileView;
import net.dravoza.app.personalcenter.presenter.ModifyMobilePresenter;

/**
 * 修改手机号界面Activity
 */
public class ModifyMobileActivity extends RxActivity implements View.OnFocusChangeListener,ModifyMobileView {

    private EditText mobileEdit,codeEdit;
    private ImageView mobileClearImage,codeClearImage;
    private TextView getCodeButton,commitButton;
    private ModifyMobilePresenter presenter;
    /**
     * mobile stays null until the first text change. TextUtils.isEmpty treats null as empty, so
     * the focus and watcher checks accept it.
     */
    private String mobile,code = "";
    /**
     * Seconds left before the code can be requested again. The handler decrements and reads it on
     * the main thread for each tick.
     */
    private int TIME = 60;
    /**
     * One Timer serves the whole screen, and resetInputs cancels only the task. stopTimeTask
     * cancels the Timer itself, after which it cannot schedule again.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    private boolean mobileFocused,codeFocused; // 输入框是否有焦点
    private ContentLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_mobile_activity);
        getTitleBar().setTitle("修改绑定手机号");
        setSwipeBackEnable(false);
        presenter = new ModifyMobilePresenter(this,this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView(){

      contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
      // The form needs no initial load, so the content layer is shown straight away.
      contentLayout.setViewLayer(1);
      mobileEdit = (EditText) findViewById(R.id.modify_input_mobile);
      codeEdit = (EditText) findViewById(R.id.modify_validate_code);
      mobileClearImage = (ImageView) findViewById(R.id.modify_mobile_clean);
      codeClearImage = (ImageView) findViewById(R.id.modify_validate_code_clean);
      getCodeButton = (TextView) findViewById(R.id.modify_code_tv);
      commitButton = (TextView) findViewById(R.id.modify_mobile_commit);

      getCodeButton.setOnClickListener(this);
      mobileClearImage.setOnClickListener(this);
      codeClearImage.setOnClickListener(this);
      commitButton.setOnClickListener(this);
      mobileEdit.addTextChangedListener(textWatcher);
      codeEdit.addTextChangedListener(textWatcher);
      mobileEdit.setOnFocusChangeListener(this);
      codeEdit.setOnFocusChangeListener(this);
      getCodeButton.setEnabled(false);
      commitButton.setEnabled(false);
      mobileEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
      codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
      AppUtils.showKeyboard(mobileEdit);
    }

    @Override
    public RxActivity getData() {
        return getActivity();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()){

            case R.id.modify_input_mobile:

                // A clear icon appears only when its field has both focus and content, and it
                // hides whenever focus leaves the field.
                if(hasFocus){
                    mobileFocused = true;
                    if(!TextUtils.isEmpty(mobile))
                        mobileClearImage.setVisibility(View.VISIBLE);
                }else{
                    mobileClearImage.setVisibility(View.GONE);
                    mobileFocused = false;
                }

                break;

            case R.id.modify_validate_code:
                if(hasFocus){
                    codeFocused = true;
                    if(!TextUtils.isEmpty(code))
                    codeClearImage.setVisibility(View.VISIBLE);
                }else{
                    codeFocused = false;
                    codeClearImage.setVisibility(View.GONE);
                }
                break;
        }

    }

    private TextWatcher textWatcher = new TextWatcher() {

        // Calling codeEdit.setText("") below fires this same watcher again. The flag makes that
        // nested call skip the reset block instead of repeating it.
        private boolean updating = false;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Both fields are re-read on every change because one watcher serves both inputs.
            mobile = mobileEdit.getText().toString().trim();
            code = codeEdit.getText().toString().trim();

            if(!TextUtils.isEmpty(mobile) && mobileFocused){
                mobileClearImage.setVisibility(View.VISIBLE);
            }else{
                mobileClearImage.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(code) && codeFocused){
                codeClearImage.setVisibility(View.VISIBLE);
            }else{
                codeClearImage.setVisibility(View.GONE);
            }

            // Exactly 11 characters enables sending, but only while the mobile field has focus.
            // Commit additionally needs a non-empty code. Any other length, such as 10 digits,
            // cancels the countdown and any pending send, disables both buttons, and clears the
            // code when the mobile field is being edited.
            if (!TextUtils.isEmpty(mobile) && mobile.trim().length() == 11) {

                if(mobileFocused)
                    getCodeButton.setEnabled(true);

                commitButton.setEnabled(!TextUtils.isEmpty(code));
            } else {
                if (!updating) {
                    resetInputs();
                    updating = true;
                    if(mobileFocused) {
                        codeEdit.setText("");
                    }
                    updating = false;
                }

            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onDestroy() {
        // Pending handler messages are removed after the task is cancelled, so a tick already
        // queued does not update views of a destroyed screen.
        super.onDestroy();
        AppUtils.hideKeyboard(mobileEdit);
        releaseResources();
        if(handler!=null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        stopTimeTask();
        presenter.release();
        resetInputs();
    }


    /**
     * 重置倒计时和按钮状态
     */
    private void resetInputs() {
        // Clearing task also makes any tick message still queued for the old task fail the
        // handler's identity check.
        if (task != null) task.cancel();
        task = null;
        TIME = 60;
        getCodeButton.setText("获取验证码");
        getCodeButton.setEnabled(false);
        commitButton.setEnabled(false);
        presenter.cancelSendCodeRequest();
    }

    @Override
    public void startTimeTask() {
        // TIME is reset before scheduling. With a zero delay the first tick lands immediately and
        // shows 59, and the tick at about 59 seconds reaches 0.
        codeEdit.requestFocus();
        try {
            TIME = 60;
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // The message carries the task that sent it, so the handler can ignore ticks
                    // from a task that has since been replaced or reset.
                    message.obj = this;
                    handler.sendMessage(message);
                }
            };
            // The period is 1000 ms. run executes on the Timer's thread, which is why views are
            // only touched in the handler.
            timer.schedule(task, 0, 1000);
            getCodeButton.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSendEnabled(boolean isEnabled) {
        getCodeButton.setEnabled(isEnabled);
    }

    @Override
    public void finishRequest() {
        codeEdit.setText("");
    }

    private void stopTimeTask() {
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            timer.cancel();
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    InputMethodManager inputManager = (InputMethodManager) mobileEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(!inputManager.isActive()) {
                        inputManager.showSoftInput(mobileEdit, InputMethodManager.SHOW_FORCED);
                        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                    mobileEdit.setText("");
                    codeEdit.setText("");
                    mobileEdit.requestFocus();
                    mobileClearImage.setVisibility(View.GONE);
                    codeClearImage.setVisibility(View.GONE);
                    break;
                case 1:
                    // This drops ticks whose task is no longer the current one.
                    if (msg.obj != task) break;
                    TIME--;
                    getCodeButton.setText(TIME + "s后重新获取");
                    getCodeButton.setEnabled(false);
                    // At zero the task is cancelled and the button is re-enabled with its retry
                    // text.
                    if (TIME <= 0) {
                        TIME = 0;
                        task.cancel();
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText("重新获取");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_mobile_clean: // 清除手机号
                mobileEdit.setText("");
                codeEdit.setText("");
                mobileEdit.requestFocus();
                mobileClearImage.setVisibility(View.GONE);
                // Clearing the number also cancels the countdown and any pending code request.
                resetInputs();
                break;
            case R.id.modify_code_tv: // 获取验证码
                presenter.sendVerificationCode(mobile);
                break;
            case R.id.modify_validate_code_clean: // 清除验证码
                codeEdit.setText("");
                codeEdit.requestFocus();
                codeClearImage.setVisibility(View.GONE);
                break;
            case R.id.modify_mobile_commit: // 提交验证码和手机号
                presenter.modifyMobile(mobile,code);
                AppUtils.hideKeyboard(v);
                break;
        }
    }

    @Override
    public void setLayer(int layer) {
        // A request for layer 0 while layer 1 is showing becomes showProgress(0) instead of a
        // layer switch. Every other request sets the layer directly.
        if(layer == 0 && contentLayout.getCurrentLayer() == 1){
            contentLayout.showProgress(layer);
        }else{
            contentLayout.setViewLayer(layer);
        }
    }

    /**
     * getActivity returns this activity, and getData returns the same object.
     */
    public RxActivity getActivity() {
        return ModifyMobileActivity.this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }
}
