/*
 * Collects a referee's phone number or VIP card number, looks the inviter up through RefereeApi
 * and hands a valid result to the emitter held by InviterInfoSource. The keyboard is shown on open
 * and hidden in finish, and the dialog closes with no transition animation. While the request
 * runs, layer 0 is added to the ContentLayout and removed when the response arrives.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.model.RefereeApi;
import net.dravoza.app.vip.model.bean.InviterInfoBean;
import net.dravoza.app.vip.presenter.InviterInfoSource;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 录入推荐人窗口
 */

public class RefereeInputDialogActivity extends Activity implements View.OnClickListener{

    private EditText mobileInput;
    private TextView cancelButton;
    private TextView okButton;
    private ContentLayout contentLayout;

    @Override
    public void finish() {
        super.finish();
        // Every close path, cancel or after a response, hides the keyboard opened in onCreate.
        AppUtils.hideKeyboard(mobileInput);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referee_input_dialog_layout);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        mobileInput = (EditText) findViewById(R.id.mobile_input);
        // Focus is requested before showing the keyboard so typing goes into the number field.
        mobileInput.requestFocus();
        AppUtils.showKeyboard(mobileInput);
        cancelButton = (TextView) findViewById(R.id.cancleButton);
        okButton = (TextView) findViewById(R.id.okButton);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.cancleButton){
            finish();
        }else if(view.getId() == R.id.okButton){
            // Only emptiness is checked, so any non-empty text, including spaces, is submitted.
            if(mobileInput.getText().toString().length()>0){
                submitReferee(mobileInput.getText().toString());
            }else{
                ToastUtils.showToast("请填写正确的推荐人手机号码或VIP卡号");
            }
        }
    }

    public void submitReferee(String input){
        // Adds the loading layer for the duration of the request.
        contentLayout.addLayer(0);
        RefereeApi.getInviter(input)
                .compose(HGRxDataHelper.applyBaseMapBeanData(this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        // The layer is removed first on every response, before any error handling.
                        contentLayout.removeLayer(0);
                        // When showErrorToast handles the HTTP code, the dialog stays open so the
                        // user can retry; every other path reaches finish.
                        if(!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", bean.getHttpCode())){
                            if("1000".equals(bean.getCode())){
                                JSONObject json = bean.getOfType("data");
                                // A missing data object is replaced by an empty one, which parses
                                // to a bean without a code and so falls to the lookup-failure
                                // toast.
                                if(json == null){
                                    json = new JSONObject();
                                }
                                InviterInfoBean inviterInfoBean = JSON.parseObject(json.toString(),InviterInfoBean.class);
                                // Only a bean with a non-empty code is delivered.
                                if(inviterInfoBean!=null && !TextUtils.isEmpty(inviterInfoBean.getCode())){
                                    // When InviterInfoSource holds no emitter, the result is not
                                    // delivered and a failure toast shows instead.
                                    if(InviterInfoSource.getInstance().getInviterEmitter() != null) {
                                        InviterInfoSource.getInstance().getInviterEmitter().onSuccess(inviterInfoBean);
                                    }else {
                                        ToastUtils.showToast("推荐人修改失败，请稍后重试。");
                                    }
                                }else{
                                    ToastUtils.showToast("推荐人信息获取失败，请稍后再试");
                                }
                            }else{
                                ToastUtils.showToast(bean.getMsg());
                            }
                            finish();
                        }
                    }
                });
    }
}
