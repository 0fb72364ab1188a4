/*
 * Static screen with the phone-change title and swipe-back disabled. Its single button calls
 * onBackPressed, so leaving follows normal back handling.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;

public class ModifyMobileSuccessActivity extends RxActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_mobile_success_activity);
        setSwipeBackEnable(false);
        getTitleBar().setTitle("修改绑定手机号");
        initView();
    }

    private void initView(){
        TextView okButton = (TextView) findViewById(R.id.success_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
