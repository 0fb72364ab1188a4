package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.start.manager.StartManager;

import org.simple.eventbus.EventBus;

/**
 * 签约成功
 */


public class VipSignSuccessActivity extends RxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_sign_success);
        getTitleBar().setTitle("签约完成");
        setSwipeBackEnable(false);
        // Subscribers registered for this tag receive the empty-string payload; the payload itself
        // carries no data.
        EventBus.getDefault().post("", "closeIndentifyActivity");
        initView();
    }

    private void initView() {
        TextView vipsign_tv_Agreement = (TextView) findViewById(R.id.vipsign_tv_agreement);
        TextView vipsign_tv_gohome = (TextView) findViewById(R.id.vipsign_tv_gohome);
        // Both buttons use the activity as their listener, and onClick tells them apart by view
        // id.
        vipsign_tv_Agreement.setOnClickListener(this);
        vipsign_tv_gohome.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vipsign_tv_agreement) {
            String url = StartManager.getInstance().getInitBean().getConfig().getAgreement_url();
            // With no configured agreement URL the tap does nothing and the screen stays open.
            if (!TextUtils.isEmpty(url)) {
                DravozaController.startActivityForUri("dravoza://jump?type=1&content=" + url);
                finish();
            }
        } else if (v.getId() == R.id.vipsign_tv_gohome) {
            // The main activity is started by its class name string rather than by a class
            // reference.
            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
            finish();
        }
    }

    /**
     * Finishes directly instead of calling super, so Back always closes only this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
