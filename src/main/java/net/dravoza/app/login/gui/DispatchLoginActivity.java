package net.dravoza.app.login.gui;

import android.app.Activity;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.start.modle.bean.InitBean;

/**
 * Pass-through screen that opens the login page chosen by the server login switch and then
 * finishes at once. Back presses are ignored while it is shown.
 */
public class DispatchLoginActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        redirectByLoginSwitch();
        // finish() runs even when nothing was started, which happens when there is no InitBean or
        // the switch value is unknown.
        finish();
    }

    private void redirectByLoginSwitch() {
        InitBean initBean = StartManager.getInstance().getInitBean();
        if (initBean == null) {
            return;
        }
        // Any value other than 0, 1 or 2 opens no login page.
        switch (initBean.getConfig().getLogin_switch().getAndroid()) {
            case 0://微信登陆，登陆页
                DravozaController.startActivity("net.dravoza.app.login.gui.LoginActivity");
                break;
            case 1://手机登陆
                DravozaController.startActivity(MobileLoginActivity.class.getName());
                break;
            case 2://密码登陆
                DravozaController.startActivity(PasswordLoginActivity.class.getName());
                break;

        }
    }

    @Override
    public void onBackPressed() {
    }
}
