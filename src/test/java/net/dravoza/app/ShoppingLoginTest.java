/*
 * Walks the shopping login flows against driver.server: SMS login with an image captcha, password
 * login, third-party login with mobile binding, the referrer page with the new-user coupon, log
 * out, and the input rules of the SMS form. Which login screen type 2 opens depends on
 * login_switch.android in the server's mall_init config, so loginSwitch must run before open. open
 * runs the start's config request and settles first, so its answer is in place before the link is
 * handled. Codes and user records are read back from the server's database through sent and user,
 * so the tests type what the server sent instead of fixed codes.
 */
package net.dravoza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.favorites.gui.FavorActivity;
import net.dravoza.app.login.account.LoginPresenter;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.gui.LoginActivity;
import net.dravoza.app.login.gui.LoginBindMobileActivity;
import net.dravoza.app.login.gui.MobileLoginActivity;
import net.dravoza.app.login.gui.PasswordLoginActivity;
import net.dravoza.app.personalcenter.gui.NewUserCouponDialogActivity;
import net.dravoza.app.personalcenter.gui.SettingActivity;
import net.dravoza.app.personalcenter.gui.UserReferenceActivity;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.business.AppDriver;
import net.dravoza.business.ProcessPerTest;
import net.dravoza.business.mainTab.gui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shopping login the server's switch names, binding a mobile, the referrer page with the new-user coupon, log out. */
@RunWith(ProcessPerTest.class)
public class ShoppingLoginTest {
    /**
     * Logging in with SHOPPER stores uid 5001; NEW_MOBILE logs in as a different user, who then
     * goes through the referrer step.
     */
    private static final String SHOPPER = "13900139000";
    private static final String NEW_MOBILE = "13700137000";

    /**
     * A fresh driver per test, so each test starts logged out unless it signs in.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void smsLoginAsksTheImageCodeForAResendAndOpensTheScreenThatAskedForIt() {
        // a code sent to this mobile earlier and not used
        driver.server.db().put("sms", new JSONObject().fluentPut(SHOPPER, "135790"));
        // Favourites need a login, so the link opens the mobile login screen, which will return to
        // favourites afterwards.
        Activity login = open("dravoza://jump?type=15");
        assertTrue(login instanceof MobileLoginActivity);

        ((EditText) login.findViewById(R.id.login_input_mobile)).setText(SHOPPER);
        // The code request goes out with referer 3; the captcha dialog appears because the mobile
        // already has an unused code in the sms record.
        login.findViewById(R.id.login_validate_tv).performClick();
        driver.settle();
        assertEquals("3", driver.server.last("msgcode/send").get("referer"));
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());
        ((EditText) captcha.findViewById(R.id.register_validate_code_input)).setText(driver.server.db().getJSONObject("captcha").getString(SHOPPER));
        // The captcha is read from the server's captcha record for this mobile, and a correct one
        // closes the dialog.
        captcha.findViewById(R.id.register_validate_commit).performClick();
        driver.settle();
        assertFalse(captcha.isShowing());

        ((EditText) login.findViewById(R.id.login_validate_code)).setText(sent(SHOPPER));
        // Login lands on the screen that asked for it, favourites, with MainActivity just below
        // it.
        login.findViewById(R.id.login_mobile_commit).performClick();
        assertTrue(driver.settle() instanceof FavorActivity);
        assertTrue(driver.opened().get(driver.opened().size() - 2) instanceof MainActivity);
        UserStorage storage = UserStorage.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("5001", storage.getUid());
        // The stored sign must equal the sign in the server's record for SHOPPER.
        assertEquals(user(SHOPPER).getString("sign"), storage.getSign());
    }

    @Test
    public void passwordLoginWhenTheSwitchNamesIt() {
        // Switch value 2 makes type 2 open the password login screen.
        loginSwitch(2);
        Activity login = open("dravoza://jump?type=2");
        assertTrue(login instanceof PasswordLoginActivity);

        ((EditText) login.findViewById(R.id.login_input_username)).setText(SHOPPER);
        ((EditText) login.findViewById(R.id.login_input_password)).setText("shopper2026");
        login.findViewById(R.id.login_password_commit).performClick();
        // No screen asked for this login, so it ends on MainActivity.
        assertTrue(driver.settle() instanceof MainActivity);
        assertEquals(user(SHOPPER).getString("sign"), UserStorage.getInstance(RuntimeEnvironment.getApplication()).getSign());
    }

    @Test
    public void weChatLoginSaysThereIsNoWeChat() {
        // Switch value 0 selects the screen with the third-party login button.
        loginSwitch(0);
        Activity login = open("dravoza://jump?type=2");
        assertTrue(login instanceof LoginActivity);

        login.findViewById(R.id.login_wx_btn).performClick();
        driver.settle();
        // With no client for that login on the device, a toast says so and no one is logged in.
        assertEquals("你没有安装微信客户端或客户端版本过低", AppDriver.toast());
        assertFalse(UserStorage.getInstance(RuntimeEnvironment.getApplication()).isLogin());
    }

    @Test
    public void aNewWeChatAccountBindsAMobileAndLogsIn() {
        loginSwitch(0);
        Activity login = open("dravoza://jump?type=2");
        // what the WeChat reply hands the login page (no WeChat app answers on this device)
        ThirdLoginBean weChat = new ThirdLoginBean();
        weChat.setClient("weixin");
        weChat.setOpenid("wx-openid-1");
        weChat.setToken("wx-token-1");
        weChat.setExpires_in("7200");
        weChat.setThirdNick("微信用户");
        // The bean is built by hand and handed to checkThirdLogin as the reply would hand it; an
        // account with no mobile leads to the bind page.
        new LoginPresenter((LoginActivity) login).checkThirdLogin(weChat);
        Activity bind = driver.settle();
        assertTrue(bind instanceof LoginBindMobileActivity);

        EditText mobile = (EditText) bind.findViewById(R.id.bind_mobile_input_mobile);
        mobile.requestFocus();
        mobile.setText(SHOPPER);
        bind.findViewById(R.id.bind_mobile_validate_tv).performClick();
        driver.settle();
        // The binding code request uses referer 1, where the login one uses 3.
        assertEquals("1", driver.server.last("msgcode/send").get("referer"));
        ((EditText) bind.findViewById(R.id.bind_mobile_validate_code)).setText(sent(SHOPPER));
        bind.findViewById(R.id.bind_mobile_submit).performClick();
        assertTrue(driver.settle() instanceof MainActivity);
        // The bind request carries type weixin; afterwards SHOPPER's record holds the openid and
        // the stored uid is 5001.
        assertEquals("weixin", driver.server.last("oauth/bindreg").get("type"));
        assertEquals("wx-openid-1", user(SHOPPER).getString("openid"));
        assertEquals("5001", UserStorage.getInstance(RuntimeEnvironment.getApplication()).getUid());
    }

    @Test
    public void aNewShopperChoosesAReferrerAndReceivesTheNewUserCoupon() {
        // the favourites ask for the login; the referrer step stays over them
        Activity login = open("dravoza://jump?type=15");
        ((EditText) login.findViewById(R.id.login_input_mobile)).setText(NEW_MOBILE);
        login.findViewById(R.id.login_validate_tv).performClick();
        driver.settle();
        ((EditText) login.findViewById(R.id.login_validate_code)).setText(sent(NEW_MOBILE));
        login.findViewById(R.id.login_mobile_commit).performClick();
        // A new user is stored as logged in, but the referrer page opens before anything else.
        Activity reference = driver.settle();
        assertTrue(reference instanceof UserReferenceActivity);
        assertEquals(user(NEW_MOBILE).getString("uid"), UserStorage.getInstance(RuntimeEnvironment.getApplication()).getUid());

        reference.findViewById(R.id.user_reference_submit).performClick();
        // Submitting with the field empty only shows a toast asking for the referrer.
        assertEquals("请填写你的推荐人卡号ID或手机号码", AppDriver.toast());
        ((EditText) reference.findViewById(R.id.user_reference_none_edit)).setText(SHOPPER);
        // tap finds the view showing 提交 and clicks it.
        AppDriver.tap(reference, "提交");
        Activity coupon = driver.settle();
        assertTrue(coupon instanceof NewUserCouponDialogActivity);
        // The referrer typed is SHOPPER's mobile, and it is stored as inviter_uid 5001 on the new
        // user's record.
        assertEquals("5001", user(NEW_MOBILE).getString("inviter_uid"));
        // The new-user coupon shows an amount of 20.
        assertEquals("20", ((TextView) coupon.findViewById(R.id.coupon_money)).getText().toString());

        coupon.findViewById(R.id.coupon_get_btn).performClick();
        assertTrue(driver.settle() instanceof MainActivity);
        // Taking the coupon clears has_coupon on the server and returns to MainActivity.
        assertEquals(0, user(NEW_MOBILE).getIntValue("has_coupon"));
    }

    @Test
    public void logOutFromTheShoppingSettings() {
        driver.signInShopper();
        // as the personal centre's settings button opens it
        Activity settings = driver.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.setting_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.positiveButton).performClick();
        driver.settle();
        assertTrue(settings.isFinishing());
        assertEquals("退出登录成功！", AppDriver.toast());
        assertFalse(UserStorage.getInstance(RuntimeEnvironment.getApplication()).isLogin());
    }

    @Test
    public void smsLoginNeedsAnElevenDigitMobileAndTheSentCode() {
        Activity login = open("dravoza://jump?type=2");
        TextView send = (TextView) login.findViewById(R.id.login_validate_tv);
        EditText mobile = (EditText) login.findViewById(R.id.login_input_mobile);
        // Ten digits leave the send button disabled; the eleven-digit SHOPPER enables it.
        mobile.setText("1390013900");
        assertFalse(send.isEnabled());
        mobile.setText(SHOPPER);
        assertTrue(send.isEnabled());
        send.performClick();
        driver.settle();
        TextView commit = (TextView) login.findViewById(R.id.login_mobile_commit);
        // Commit stays disabled until a code is typed.
        assertFalse(commit.isEnabled());

        ((EditText) login.findViewById(R.id.login_validate_code)).setText("000000".equals(sent(SHOPPER)) ? "111111" : "000000");
        commit.performClick();
        assertTrue(driver.settle() instanceof MobileLoginActivity);
        assertEquals("验证码错误", AppDriver.toast());
        assertFalse(UserStorage.getInstance(RuntimeEnvironment.getApplication()).isLogin());
    }

    /** Opens a link after the shop's start has answered in this process, as after an earlier shopping link. */
    private Activity open(String link) {
        // Settling after startConfig lets its response arrive before the link is viewed.
        StartManager.getInstance().startConfig();
        driver.settle();
        return driver.view(link);
    }

    private void loginSwitch(int android) {
        // Sets mall_init.config.login_switch.android, the value that chooses the login screen.
        driver.server.db().getJSONObject("mall_init").getJSONObject("config").getJSONObject("login_switch").put("android", android);
    }

    /** The stand-in's shopper with this mobile. */
    private JSONObject user(String mobile) {
        // Linear search of the users array by mobile; returns null when no record matches.
        for (Object user : driver.server.db().getJSONArray("users")) {
            if (mobile.equals(((JSONObject) user).getString("mobile"))) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    private String sent(String mobile) {
        // The sms object maps a mobile to the last code sent; the result is null if nothing was
        // sent to it.
        return driver.server.db().getJSONObject("sms").getString(mobile);
    }
}
