/*
 * Exercises the signed-in seller's home and mine tabs, settings, password change and feedback
 * against the fake server held by AppDriver. Tests either launch the program after
 * driver.signInSeller() or open one screen directly by its Router intent. When a test needs data,
 * it first seeds or edits driver.server.db(). It then drives views by their visible text and
 * checks server records, the last request to an endpoint, toasts, dialogs and SellerSession. The
 * seed seller's password dravoza2026 and sign sign-1001 are values these tests depend on.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.base.app.Prefs;
import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.app.personalcenter.view.FeedbackImageItemView;
import net.dravoza.app.webview.gui.WebViewActivity;
import net.dravoza.business.common.Router;
import net.dravoza.business.login.gui.MobileLoginActivity;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.mainTab.gui.MainActivity;
import net.dravoza.business.setting.gui.FeedbackActivity;
import net.dravoza.business.setting.gui.ModifyPasswordActivity;
import net.dravoza.business.setting.gui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The seller's home tab, mine tab, settings, password change and feedback. */
@RunWith(ProcessPerTest.class)
public class SellerSettingsTest {

    private final AppDriver driver = new AppDriver();

    /** Starts the program with the seed seller kept from an earlier login. */
    private Activity startSignedIn() {
        // Sign-in must come before launch; the launcher is expected to skip login and open
        // MainActivity.
        driver.signInSeller();
        Activity main = driver.launch(AppDriver.launcher());
        assertTrue(main instanceof MainActivity);
        return main;
    }

    @Test
    public void homeTabShowsIndexAndOpensTheLinks() {
        // clone returns Object, hence the cast, and cloning leaves the seed order untouched. The
        // copy gets a new order number, and the first goods item's status becomes "0". The counts
        // expected on the home tab depend on these edits together with the seed data.
        JSONObject pending = driver.server.db().getJSONArray("store_orders").getJSONObject(0);
        driver.server.db().getJSONArray("store_orders").add(((JSONObject) pending.clone()).fluentPut("order_no", "260520004"));
        driver.server.db().getJSONArray("goods").getJSONObject(0).put("status", "0");
        Activity main = startSignedIn();
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("累计收入(元)", "276.00", "32.00", "店铺订单", "待处理3单", "在售3件", "3位", "积分商城")));
        // The income amount must be the very next text after its label, which ties 276.00 to that
        // label rather than to another figure.
        assertEquals(texts.indexOf("累计收入(元)") + 1, texts.indexOf("276.00"));

        AppDriver.tap(main, "276.00");
        assertEquals("net.dravoza.business.income.gui.AllIncomeActivity", driver.settle().getClass().getName());
        AppDriver.tap(main, "店铺订单");
        assertEquals("net.dravoza.business.order.gui.StoreOrderActivity", driver.settle().getClass().getName());
    }

    @Test
    public void mineTabShowsSellerInfoAndOpensEachEntry() {
        Activity main = startSignedIn();
        // Changed after launch but before the mine tab opens, so showing 99.90 requires the tab to
        // read the balance from the server when opened.
        driver.server.db().getJSONArray("sellers").getJSONObject(0).put("money", "99.90");
        AppDriver.tap(main, "我的");
        driver.settle();
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Dravoza小店", "13800138000", "99.90", "已绑定1张银行卡", "提现1-3个工作日到账")));

        String[][] entries = {{"我的余额", "net.dravoza.business.cash.gui.SellerMoneyActivity"},
                {"我的银行卡", "net.dravoza.business.cash.gui.BankCardActivity"},
                {"联系客服", "net.dravoza.app.im.gui.IMActivity"},
                {"意见反馈", "net.dravoza.business.setting.gui.FeedbackActivity"}};
        for (String[] entry : entries) {
            // getGlobalVisibleRect returns false for a view lying wholly outside the visible area,
            // so every entry must be on screen before any is tapped.
            assertTrue(entry[0] + " off screen", AppDriver.find(main.getWindow().getDecorView(), entry[0]).getGlobalVisibleRect(new Rect()));
        }
        assertTrue(main.findViewById(R.id.settingButton).getGlobalVisibleRect(new Rect()));
        for (String[] entry : entries) {
            AppDriver.tap(main, entry[0]);
            assertEquals(entry[1], driver.settle().getClass().getName());
        }
        main.findViewById(R.id.settingButton).performClick();
        assertEquals("net.dravoza.business.setting.gui.SettingActivity", driver.settle().getClass().getName());
    }

    /** Opens a seller screen by its class name, as the program's Router does. */
    private Activity open(Class<? extends Activity> screen) {
        // Signs in, then starts the screen directly from its Router intent without passing through
        // the main tabs.
        driver.signInSeller();
        return driver.launch(Router.createIntent(screen.getName()));
    }

    private static void tapDialogButton(int id) {
        // Acts on the most recently shown dialog, so it must be called right after the action that
        // opens it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Starts the program signed in and opens the settings from the mine tab. */
    private Activity openSettings(Activity main) {
        AppDriver.tap(main, "我的");
        driver.settle();
        main.findViewById(R.id.settingButton).performClick();
        Activity settings = driver.settle();
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    @Test
    public void settingsClearCacheCheckVersionAndOpenAbout() {
        Activity settings = openSettings(startSignedIn());
        AppDriver.tap(settings, "清除缓存");
        assertEquals("清除成功", AppDriver.toast());

        AppDriver.tap(settings, "当前版本");
        driver.settle();
        // server.last gives the parameters of the latest version-check request; the app is
        // expected to report version_code 2000.
        assertEquals("2000", driver.server.last("setting/vercheck").get("version_code"));
        assertEquals("已是最新版本", AppDriver.toast());
        // This record's version_code 2001 is above the 2000 sent, so the second check must show a
        // dialog with the text for 2.0.1.
        driver.server.db().getJSONArray("app_versions").add(new JSONObject().fluentPut("version", "2.0.1").fluentPut("version_code", 2001)
                .fluentPut("title", "").fluentPut("log", "").fluentPut("force", 0).fluentPut("pop_switch", 1));
        AppDriver.tap(settings, "当前版本");
        driver.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本2.0.1") != null);

        AppDriver.tap(settings, "关于会员店");
        Activity about = driver.settle();
        assertTrue(about instanceof WebViewActivity);
        // The about page's address reaches WebViewActivity through the content extra.
        assertEquals("https://mact.store.example/saas_about", about.getIntent().getStringExtra("content"));
    }

    @Test
    public void pushVoiceSwitchIsKeptForThePushReceiver() {
        Activity settings = open(SettingActivity.class);
        settings.findViewById(R.id.mSwitchButton).performClick();
        // The two reads use opposite defaults (true here, false below), so each assertion fails if
        // the click wrote nothing.
        assertFalse(Prefs.getBoolean("push_voice", true));
        settings.finish();

        // The second instance is a fresh launch, so its switch state comes from what was stored,
        // not from the finished screen.
        settings = driver.launch(Router.createIntent(SettingActivity.class.getName()));
        CompoundButton voiceSwitch = (CompoundButton) settings.findViewById(R.id.mSwitchButton);
        assertTrue(voiceSwitch.isChecked());
        voiceSwitch.performClick();
        assertTrue(Prefs.getBoolean("push_voice", false));
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToSmsLogin() {
        Activity main = startSignedIn();
        Activity settings = openSettings(main);
        settings.findViewById(R.id.setting_logout).performClick();
        tapDialogButton(R.id.positiveButton);

        assertTrue(driver.settle() instanceof MobileLoginActivity);
        // Both the main tabs and settings must be finishing, so logout closes the whole stack and
        // not just the settings screen.
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertFalse(SellerSession.getInstance(main).isLogin());
        assertEquals("", SellerSession.getInstance(main).getSign());
    }

    private static void typePasswords(Activity screen, String old, String fresh, String repeat) {
        ((EditText) screen.findViewById(R.id.modify_input_pass)).setText(old);
        ((EditText) screen.findViewById(R.id.modify_newpass_input)).setText(fresh);
        ((EditText) screen.findViewById(R.id.modify_repass_input)).setText(repeat);
        // Submitting is the only trigger; all three fields are set before the commit click.
        screen.findViewById(R.id.modify_pass_commit).performClick();
    }

    @Test
    public void changePasswordKeepsTheNewSign() {
        Activity screen = open(ModifyPasswordActivity.class);
        typePasswords(screen, "dravoza2026", "newpass88", "newpass88");
        driver.settle();

        JSONObject seller = driver.server.db().getJSONArray("sellers").getJSONObject(0);
        assertEquals("newpass88", seller.getString("password"));
        assertTrue(screen.isFinishing());
        assertEquals(seller.getString("sign"), SellerSession.getInstance(screen).getSign());
        // Success must replace the server sign, and the session must take that new sign.
        assertNotEquals("sign-1001", seller.getString("sign"));
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordOrAMismatch() {
        Activity screen = open(ModifyPasswordActivity.class);
        typePasswords(screen, "dravoza2026", "newpass88", "newpass89");
        assertEquals("新密码两次输入要一致", AppDriver.toast());
        // A mismatch is rejected on the device: the toast appears and no changepwd request is
        // recorded, so last returns null.
        assertEquals(null, driver.server.last("seller/changepwd"));

        // A wrong old password reaches the server; the error toast shows and the screen, session
        // sign and stored password stay unchanged.
        typePasswords(screen, "wrongpass", "newpass88", "newpass88");
        driver.settle();
        assertEquals("原密码错误", AppDriver.toast());
        assertFalse(screen.isFinishing());
        assertEquals("sign-1001", SellerSession.getInstance(screen).getSign());
        assertEquals("dravoza2026", driver.server.db().getJSONArray("sellers").getJSONObject(0).getString("password"));
    }

    @Test
    public void feedbackSendsTypeTextAndAnUploadedPicture() throws IOException {
        File picture = AppDriver.galleryWithOnePicture("shelf.png");
        Activity feedback = open(FeedbackActivity.class);
        View submit = feedback.findViewById(R.id.feedback_submit);
        assertFalse(submit.isEnabled());
        ((RadioButton) feedback.findViewById(R.id.feedback_suggest)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("订单页希望能按日期筛选");
        // The counter is the last text on screen: the typed message has 11 characters, giving
        // 11/200.
        assertEquals("11/200", AppDriver.texts(feedback).get(AppDriver.texts(feedback).size() - 1));

        FlexboxLayout images = (FlexboxLayout) feedback.findViewById(R.id.mFlexboxLayout);
        ((FeedbackImageItemView) images.getChildAt(0)).getImageView().performClick();
        driver.pickFromGallery(driver.settle());

        String url = driver.server.db().getJSONArray("uploads").getJSONObject(0).getString("url");
        // The uploaded URL ends with the picture's file name, and the image item must hold that
        // same URL for submission.
        assertTrue(url.endsWith(picture.getName()));
        assertEquals(url, ((FeedbackImageItemView) images.getChildAt(0)).getUrl());
        submit.performClick();
        driver.settle();
        JSONObject sent = driver.server.db().getJSONArray("feedback").getJSONObject(0);
        // With feedback_suggest checked, the record is expected to carry type 3, the typed message
        // and only the uploaded URL.
        assertEquals(3, sent.getIntValue("type"));
        assertEquals("订单页希望能按日期筛选", sent.getString("msg"));
        assertEquals(Collections.singletonList(url), sent.getJSONArray("pics"));
        assertTrue(feedback.isFinishing());
    }
}
