/*
 * Lets a signed-in seller change their password using three fields: the current password, the new
 * password and the new password repeated. Each field's TextWatcher stores its text in a String
 * field, shows or hides that field's clear icon, and decides whether the commit button is enabled.
 * Focus changes hide or reshow the clear icons. Tapping commit first checks that the two new
 * entries match. It then sends the old and new passwords through PasswordModel while the
 * ContentLayout shows a loading state. On a success code, the returned sign is stored in
 * SellerSession and the screen closes.
 */
package net.dravoza.business.setting.gui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.setting.model.PasswordModel;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 修改密码
 */

public class ModifyPasswordActivity extends RxActivity implements  View.OnFocusChangeListener {


    private EditText oldPassEdit;
    private EditText repeatPassEdit;
    private EditText newPassEdit;

    private ContentLayout contentLayout;

    private ImageView  oldPassClear;
    private ImageView  newPassClear;
    private ImageView  repeatPassClear;

    private TextView commitButton;

    /**
     * Latest text of each field, written by its TextWatcher and read by updateCommitState and the
     * commit handler; each stays null until its field first changes.
     */
    private String newPass;
    private String repeatPass;
    private String oldPass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password_activity);
        BaseTitle baseTitle= (BaseTitle) findViewById(R.id.mJPBaseTitle);
        baseTitle.setCenterText("修改密码");
        setSwipeBackEnable(false);
        initView();
    }


    private void initView(){
        contentLayout= (ContentLayout) findViewById(R.id.mContentLayout);
        oldPassEdit= (EditText) findViewById(R.id.modify_input_pass);
        oldPassClear= (ImageView) findViewById(R.id.modify_pass_clean);
        newPassEdit= (EditText) findViewById(R.id.modify_newpass_input);
        newPassClear= (ImageView) findViewById(R.id.modify_newpass_clean);
        repeatPassEdit= (EditText) findViewById(R.id.modify_repass_input);
        repeatPassClear= (ImageView) findViewById(R.id.modify_repass_clean);
        commitButton= (TextView) findViewById(R.id.modify_pass_commit);
        // Starts disabled because all three stored passwords are still null; only the text
        // watchers can enable it later.
        commitButton.setEnabled(false);
        // The clear icons and the commit button share this activity's onClick, which dispatches on
        // view id.
        oldPassClear.setOnClickListener(this);
        repeatPassClear.setOnClickListener(this);
        newPassClear.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        oldPassEdit.setOnFocusChangeListener(this);
        repeatPassEdit.setOnFocusChangeListener(this);
        newPassEdit.setOnFocusChangeListener(this);



        oldPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the text on every edit. Non-empty text shows the clear icon and lets
                // updateCommitState decide; empty text disables commit at once, since a required
                // field is blank.
                oldPass=s.toString();
                if (!TextUtils.isEmpty(oldPass)){
                    oldPassClear.setVisibility(View.VISIBLE);
                    updateCommitState();
                }else {
                    oldPassClear.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        repeatPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern as the old-password watcher, applied to the repeated new password.
                repeatPass=s.toString();
                if (!TextUtils.isEmpty(repeatPass)){
                    repeatPassClear.setVisibility(View.VISIBLE);
                    updateCommitState();
                }else {
                    repeatPassClear.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern again for the new password; all three watchers feed the one shared
                // enable rule.
                newPass=s.toString();
                if (!TextUtils.isEmpty(newPass)){
                    newPassClear.setVisibility(View.VISIBLE);
                    updateCommitState();
                }else {
                    newPassClear.setVisibility(View.GONE);
                    commitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    private void updateCommitState(){
        // Enables commit only when all three stored strings are non-empty; for example, old "a",
        // new "b" and repeat "" keeps it disabled. Whether new and repeat match is checked on tap,
        // not here.
        if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(repeatPass) || TextUtils.isEmpty(newPass) ){
            commitButton.setEnabled(false);
        }else {
            commitButton.setEnabled(true);
        }
    }
    private void submitNewPassword(){
        // Shows the loading overlay before the request; the callback hides it again.
        contentLayout.showLoading(0);
        // The compose step binds the MapBean result to the ContentLayout and this activity; the
        // callback then looks at the HTTP code first and the business code second.
        PasswordModel.changePassword(oldPass,newPass).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout,this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLoading(0);
                // When showErrorToast returns true it has handled the HTTP code with the given
                // failure text; only otherwise is the business code examined.
                if (!ContentLayoutHelper.showErrorToast("修改失败，请稍后重试",mapBean.getHttpCode())){
                    // Code "1000" marks success: the response's data object carries a new sign,
                    // which is saved to the session before the activity finishes.
                    if ("1000".equals(mapBean.getCode())){
                        JSONObject object = (JSONObject) mapBean.getOfType("data");
                        String sign = object.optString("sign");
                        SellerSession.getInstance(ModifyPasswordActivity.this).setSign(sign);
                        finish();
                    }
                    // The server message is toasted for both the success code and any other
                    // business code.
                    ToastUtils.showToast(mapBean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.modify_pass_clean:
                // Setting empty text fires the field's watcher, which empties the stored value and
                // disables commit; focus returns to the field so the user can retype.
                oldPassEdit.setText("");
                oldPassEdit.requestFocus();
                oldPassClear.setVisibility(View.GONE);
                break;
            case R.id.modify_newpass_clean:
                newPassEdit.setText("");
                newPassEdit.requestFocus();
                newPassClear.setVisibility(View.GONE);
                break;
            case R.id.modify_repass_clean:
                repeatPassEdit.setText("");
                repeatPassEdit.requestFocus();
                repeatPassClear.setVisibility(View.GONE);
                break;
            case R.id.modify_pass_commit:
                // Mismatched new entries stop here with a toast and no request; the return also
                // skips hiding the keyboard, so it stays up for correction.
                if (!newPass.equals(repeatPass)){
                    ToastUtils.showToast("新密码两次输入要一致");
                    return;
                }else {
                    submitNewPassword();
                }
                AppUtils.hideKeyboard(v);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When a field gains focus, its clear icon appears only if its stored text is non-empty;
        // when it loses focus, the icon is hidden whatever the text.
        switch (v.getId()){
            case R.id.modify_input_pass:
                if (hasFocus){
                    if (!TextUtils.isEmpty(oldPass)){
                        oldPassClear.setVisibility(View.VISIBLE);
                    }
                }else {
                    oldPassClear.setVisibility(View.GONE);
                }
                break;
            case R.id.modify_newpass_input:
                if (hasFocus){
                    if (!TextUtils.isEmpty(newPass)){
                        newPassClear.setVisibility(View.VISIBLE);
                    }
                }else {
                    newPassClear.setVisibility(View.GONE);
                }
                break;
            case R.id.modify_repass_input:
                if (hasFocus){
                    if (!TextUtils.isEmpty(repeatPass)){
                        repeatPassClear.setVisibility(View.VISIBLE);
                    }
                }else {
                    repeatPassClear.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard through oldPassEdit's window as the activity is torn down.
        AppUtils.hideKeyboard(oldPassEdit);
    }
}
