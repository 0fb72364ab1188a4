/*
 * Collects a name and a certificate number and sends them through CertModel.saveCert. The submit
 * button stays enabled only while both fields pass the checks in the text watchers. A result with
 * code "1000" opens the agreement screen. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy, and an event tagged closeIndentifyActivity finishes it. Back presses
 * ask for confirmation instead of leaving at once.
 */
package net.dravoza.app.vipTap.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.vipTap.model.CertModel;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class VipIdentityAuthActivity extends RxActivity {

    private ContentLayout contentLayout;
    private EditText usernameEdit;
    private EditText certNoEdit;
    private TextView protocolText;
    private TextView submitButton;

    /**
     * Both start as empty strings, so each watcher can test both fields before the other one has
     * been typed into.
     */
    private String username = "", cert_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_indentify_auth_activity);
        getTitleBar().setTitle("身份认证");

        EventBus.getDefault().register(this);
        // With swipe-back off, the back key and its exit dialog remain the user's way out, besides
        // a successful flow.
        setSwipeBackEnable(false);

        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        certNoEdit = (EditText) findViewById(R.id.cno_edit);
        protocolText = (TextView) findViewById(R.id.protocol_text);
        submitButton = (TextView) findViewById(R.id.indentify_submit);

        // Both views report to onClick, which tells them apart by id.
        protocolText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        certNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cert_no = s.toString();
                // Checks both fields on every change, since either one can make the form valid.
                // The number must be exactly 17 digits followed by a digit, X or x: 17 digits plus
                // "X" passes, while 17 digits alone fails. The name must be non-empty.
                submitButton.setEnabled(cert_no.matches("^\\d{17}[0-9Xx]$") && !TextUtils.isEmpty(username));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                username = s.toString();
                // Same check as the number watcher, now using the new name.
                submitButton.setEnabled(cert_no.matches("^\\d{17}[0-9Xx]$") && !TextUtils.isEmpty(username));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.indentify_submit) {
            // The keyboard is hidden before the request starts.
            AppUtils.hideKeyboard(certNoEdit);
            submitIdentity();
        } else if (v.getId() == R.id.protocol_text) {
            // An empty protocol URL makes the tap do nothing; otherwise the URL goes in as the
            // content of a type=1 jump URI.
            String protocol_url = StartManager.getInstance().getInitBean().getConfig().getProtocol_url();
            if (!TextUtils.isEmpty(protocol_url)) {
                DravozaController.startActivityForUri("dravoza://jump?type=1&content=" + protocol_url);
            }
        }
    }

    private void submitIdentity() {
        // Layer 0 is shown while the request runs and hidden in the result callback.
        contentLayout.showLayer(0);
        CertModel.saveCert(username, cert_no)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideLayer(0);
                        // Only when showErrorToast returns false is the server message toasted and
                        // the code checked.
                        if (!ContentLayoutHelper.showErrorToast(mapBean.getMsg(), mapBean.getHttpCode())) {
                            ToastUtils.showToast(mapBean.getMsg());
                            if ("1000".equals(mapBean.getCode())) {//跳转协议
                                DravozaController.startActivity(VipAuthAgreementActivity.class.getName());
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "closeIndentifyActivity")
    public void closeAct(String step) {
        finish();
    }

    private void showExitDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("确认退出？")
                .setMessage("未完成实名认证，将无法提取佣金收益")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming hides the keyboard and then finishes; cancelling only
                        // dismisses the dialog.
                        AppUtils.hideKeyboard(certNoEdit);
                        finish();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
