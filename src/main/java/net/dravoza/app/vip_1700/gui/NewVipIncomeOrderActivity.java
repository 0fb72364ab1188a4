/*
 * Hosts one VipIncomeOrderFragment created with type 2, under a title bar. The title text comes
 * from the launching intent's title extra and falls back to a fixed default when that extra is
 * missing or empty.
 */
package net.dravoza.app.vip_1700.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;

public class NewVipIncomeOrderActivity extends RxActivity {

    private JPBaseTitle titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_income_order_170);
        initView();
    }

    private void initView() {
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        String title = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            titleBar.setCenterText(title);
        }else {
            titleBar.setCenterText("自用返现明细");
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Looking up the tag first reuses a fragment the manager restored after recreation,
        // instead of adding a second copy.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag("" + 2);
        if (mFragment == null) {
            mFragment = VipIncomeOrderFragment.newInstance(2);
        }
        if(!mFragment.isAdded()){
            ft.add(R.id.main_fragment_container, mFragment, "" + 2);
            // Allowing state loss keeps the commit from throwing if the activity state has already
            // been saved.
            ft.commitAllowingStateLoss();
        }

    }
}
