/*
 * Pass-through activity that picks a login screen from the login switch in InitBean and forwards
 * the original target intent to it. It routes on every onResume and finishes at once, so it never
 * stays on screen. If InitBean is missing or the switch is not 0, 1 or 2, it finishes without
 * opening anything.
 */
package net.dravoza.app.login.gui;

import android.app.Activity;
import android.content.Intent;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;

public class DispatchLoginActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        redirectByLoginSwitch();
        finish();
    }

    private void redirectByLoginSwitch() {
        InitBean initBean = StartManager.getInstance().getInitBean();
        if (initBean == null) {
            return;
        }
        switch (initBean.getConfig().getLogin_switch().getAndroid()) {
            case 0://微信登陆，登陆页
                DravozaController.startActivity(loginIntent("net.dravoza.app.login.gui.LoginActivity"));
                break;
            case 1://手机登陆
                DravozaController.startActivity(loginIntent(MobileLoginActivity.class.getName()));
                break;
            case 2://密码登陆
                DravozaController.startActivity(loginIntent(PasswordLoginActivity.class.getName()));
                break;

        }
    }

    /** The login page, handed the screen that asked for the login (the login gate's target intent). */
    private Intent loginIntent(String activityClass) {
        Intent intent = DravozaController.createIntent(activityClass);
        intent.putExtra(DravozaController.TARGET_INTENT, (Intent) getIntent().getParcelableExtra(DravozaController.TARGET_INTENT));
        return intent;
    }

    /**
     * Back is ignored; the activity already finishes itself in onResume.
     */
    @Override
    public void onBackPressed() {
    }
}
