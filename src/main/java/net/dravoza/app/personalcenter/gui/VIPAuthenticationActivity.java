/*
 * Shows the user's name and certificate number, fetched from VipCertApi. onCreate runs
 * loadAuthInfo once, and onReload repeats it when the content layout asks for a retry.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.personalcenter.model.VipCertApi;

import org.json.JSONObject;

import rx.functions.Action1;

public class VIPAuthenticationActivity extends RxActivity implements ContentLayout.ContentLayoutListener {

    private TextView nameView;
    private TextView certNoView;
    private ContentLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_authentication_activity);
        getTitleBar().setTitle("认证信息");
        initView();
        loadAuthInfo();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        nameView = (TextView) findViewById(R.id.username);
        certNoView = (TextView) findViewById(R.id.cert_no);
    }

    private void showAuthInfo(String username, String certNo) {
        nameView.setText(username);
        certNoView.setText(certNo);
    }

    private void loadAuthInfo() {
        // Layer 0 is set before the request and layer 1 on response. When setContentLayer returns
        // true for the HTTP code, layer 3 is set and the fields are left untouched.
        contentLayout.setViewLayer(0);
        VipCertApi.getCert().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.setViewLayer(1);
                if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        JSONObject data = mapBean.popJson().optJSONObject("data");
                        // A missing data object becomes an empty JSONObject, so optString returns
                        // empty strings and both text views are cleared rather than failing.
                        if (data == null) {
                            data = new JSONObject();
                        }
                        String username = data.optString("name");
                        String certNo = data.optString("cert_no");
                        showAuthInfo(username,certNo);
                    }else {
                        ToastUtils.showShortToast(mapBean.getMsg());
                        ContentLayoutHelper.showErrorView(contentLayout,mapBean);
                    }
                }else {
                    contentLayout.setViewLayer(3);
                }
            }
        });
    }

    @Override
    public void onReload() {
        loadAuthInfo();
    }
}
