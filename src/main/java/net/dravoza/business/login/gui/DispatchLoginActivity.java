/*
 * A screen with no layout that only routes: each time it resumes, it starts a login screen through
 * Router and finishes itself, and back presses are ignored while it is shown.
 */
package net.dravoza.business.login.gui;

import android.app.Activity;

import net.dravoza.business.common.Router;

/**
 * 用于分发当前用户登录的类型
 */

public class DispatchLoginActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        launchLoginActivity();
        finish();
    }

    private void launchLoginActivity() {
        // loginType is fixed at 1, so the SMS login screen is started; case 0 would start the
        // password screen.
        int loginType = 1;
        switch (loginType) {
            //密码登录
            case 0:
                Router.startActivity(PasswordLoginActivity.class.getName());
                break;
            //短信登录
            case 1:
                Router.startActivity(MobileLoginActivity.class.getName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //禁掉返回按钮
    }
}
