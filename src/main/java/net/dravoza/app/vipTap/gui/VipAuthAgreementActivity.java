/*
 * Shows the agreement document in a WebViewFragment and submits acceptance when the agree button
 * is tapped. The document URL comes from the config held by StartManager's init bean. Submitting
 * shows layer 0, requests CertModel.getAgreement through the HGRxDataHelper content-layout
 * transformer, and hides the layer in the result callback. A code of "1000" opens
 * VipSignSuccessActivity, posts the "refresh_shopper_vip_tab" event and finishes. Any other code
 * shows the returned message.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.vip.presenter.EventBusHolder;
import net.dravoza.app.vipTap.model.CertModel;
import net.dravoza.app.webview.gui.WebViewFragment;

import rx.functions.Action1;

public class VipAuthAgreementActivity extends RxActivity {
    private ContentLayout contentLayout;
    private TextView agreeButton;

    private Fragment fragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_auth_agreement_activity);
        getTitleBar().setTitle("合同文件");
        initView();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);

        String agreement_url = StartManager.getInstance().getInitBean().getConfig().getAgreement_url();
        // The fragment is looked up by the class's simple name before adding, so a recreated
        // activity reuses the restored fragment instead of stacking a second one.
        fragment = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if (fragment == null) {
            fragment = WebViewFragment.newInstance(agreement_url, -1, true, false, false, "");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.webview, fragment, getClass().getSimpleName());
            // commitAllowingStateLoss does not throw if state has already been saved; in that case
            // the add can be lost on restore.
            ft.commitAllowingStateLoss();
        }

        agreeButton = (TextView) findViewById(R.id.agreement_agree);
        // Passing this compiles only because the activity is itself a click listener through
        // RxActivity; clicks arrive at the onClick override below.
        agreeButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.agreement_agree) {
            submitAgreement();
        }
    }

    private void submitAgreement() {
        contentLayout.showLayer(0);
        CertModel.getAgreement().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override public void call(MapBean mapBean) {
                        contentLayout.hideLayer(0);
                        // The business code is checked only when showErrorToast returns false;
                        // when it returns true, nothing further happens after the layer is hidden.
                        if (!ContentLayoutHelper.showErrorToast(mapBean.getMsg(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                DravozaController.startActivity(VipSignSuccessActivity.class.getName());
                                EventBusHolder.getInstance().getEventBus().post(String.class, "refresh_shopper_vip_tab");
                                finish();
                            } else {
                                ToastUtils.showToast(mapBean.getMsg());
                            }
                        }
                    }
                });
    }
}
