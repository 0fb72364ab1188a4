package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.app.MapBean;

import net.dravoza.business.mainTab.gui.MainActivity;
import net.dravoza.business.order.gui.StoreOrderActivity;
import net.dravoza.business.order.gui.StoreOrderDetailActivity;
import net.dravoza.business.start.gui.FullAdsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** business:// links from the host, the full-screen ad and the version check after the start. */
@RunWith(ProcessPerTest.class)
public class SellerLinksTest {

    /** Each RouterConfig type (and an unknown one) opens its screen, which reads the content's keys. */
    @Test
    public void everyRouteTypeOpensItsScreenWithItsExtras() {
        AppDriver driver = new AppDriver();
        driver.signInSeller();
        // Each row gives the type, the content JSON (left out of the link when empty) and the
        // expected class name after net.dravoza.
        String[][] routes = {
                {"1", "{\"url\":\"https://m.seller.example/help\"}", "app.webview.gui.WebViewActivity"},
                {"2", "", "business.login.gui.MobileLoginActivity"},
                {"4", "{\"position\":\"2\"}", "business.mainTab.gui.MainActivity"},
                {"5", "", "business.addGoods.gui.AddGoodsSelelctActivity"},
                {"6", "", "business.goodsManager.gui.GoodsManagerActivity"},
                {"7", "", "business.shop.gui.ShopIndexActivity"},
                {"8", "{\"position\":\"1\"}", "business.order.gui.StoreOrderActivity"},
                {"9", "", "business.customer.gui.CustomerListActivity"},
                {"10", "", "business.integral.gui.MainIntegralActivity"},
                {"11", "{\"order_no\":\"D1001\"}", "business.order.gui.StoreOrderDetailActivity"},
                {"12", "{\"uid\":\"5001\"}", "business.customer.gui.CustomerInfoActivity"},
                {"13", "{\"order_type\":\"2\"}", "business.typeOrder.gui.TypeOrderActivity"},
                {"14", "", "business.setting.gui.FeedbackActivity"},
                {"15", "", "business.income.gui.AllIncomeActivity"},
                {"51", "{\"title\":\"联系买家\"}", "app.im.gui.IMActivity"},
                {"99", "", "business.mainTab.gui.MainActivity"},
        };
        for (String[] route : routes) {
            // Type 99 has no screen of its own and is expected to open the main tabs.
            Activity top = driver.view("business://jump?type=" + route[0] + (route[1].isEmpty() ? "" : "&content=" + route[1]));
            // The message names the type, so a failure shows which route broke.
            assertEquals("type " + route[0], "net.dravoza." + route[2], top.getClass().getName());
            List<String> texts = AppDriver.texts(top);
            // Only types whose content sets something shown or sent get a second check; the others
            // are checked by class alone.
            switch (route[0]) {
                case "1":
                    assertEquals("https://m.seller.example/help", shadowOf(AppDriver.find(top.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
                    break;
                case "4":
                    // Position 2 opens the tab that shows 我的余额.
                    assertTrue(texts.contains("我的余额"));
                    break;
                case "8":
                    // Position 1 leads to request type 2, while the same link without usable
                    // content leads to type 1 in the test below.
                    assertEquals("2", driver.server.last("order/manage_list").get("type"));
                    break;
                case "11":
                    assertEquals("D1001", driver.server.last("order/detail").get("order_no"));
                    break;
                case "12":
                    assertEquals("5001", driver.server.last("user/detail").get("uid"));
                    break;
                case "13":
                    assertEquals("2", driver.server.last("order/type_list").get("type"));
                    break;
                case "51":
                    assertTrue(texts.contains("联系买家"));
                    break;
                default:
            }
        }

        Actions actions = new Actions();
        // Registering on the default bus lets the action link's post reach the subscriber.
        EventBus.getDefault().register(actions);
        driver.view("business://action?type=shopping_cart_sync&content={\"id\":\"7\"}");
        // The content's id reaches the subscriber as a MapBean entry.
        assertEquals("7", actions.received.get(0).getString("id"));
    }

    /** A link whose content is no JSON opens its screen as if no content were given. */
    @Test
    public void malformedContentOpensTheScreenWithoutIt() {
        AppDriver driver = new AppDriver();
        driver.signInSeller();

        // The content has no closing brace, so it is no valid JSON.
        Activity top = driver.view("business://jump?type=8&content={\"position\":\"1\"");

        assertTrue(top instanceof StoreOrderActivity);
        assertEquals("1", driver.server.last("order/manage_list").get("type"));
    }

    /** A cached ad counts down before the main tabs; skip leaves for them, a tap on it opens its link. */
    @Test
    public void cachedAdCountsDownSkipsAndOpensItsLink() {
        AppDriver driver = new AppDriver();
        driver.signInSeller();
        long now = System.currentTimeMillis() / 1000;
        driver.server.db().getJSONObject("init").getJSONArray("full_ads").add(new JSONObject()
                .fluentPut("url", "https://api.shop.example/ads/full.png")
                .fluentPut("jump_url", "business://jump?type=11&content={\"order_no\":\"D1001\"}")
                .fluentPut("show_time", 30).fluentPut("start_time", now - 3600).fluentPut("end_time", now + 3600));
        // The first launch only caches the ad.
        driver.launch(AppDriver.launcher());

        Activity ad = driver.launch(AppDriver.launcher());
        assertTrue(ad instanceof FullAdsActivity);
        assertNotNull(((ImageView) ad.findViewById(R.id.full_ads_img)).getDrawable());
        TextView countdown = ad.findViewById(R.id.full_ads_countdown);
        // Pulls the number out of the 跳过 (Ns) label; a value below the 30 set in show_time shows
        // the countdown is already running.
        int seconds = Integer.parseInt(countdown.getText().toString().replaceAll("跳过 \\((\\d+)s\\)", "$1"));
        assertTrue(seconds < 30);
        // Tapping the countdown skips the rest of the ad.
        countdown.performClick();
        assertTrue(driver.settle() instanceof MainActivity);

        // The ad is still inside its time window, so the next launch shows it again.
        ad = driver.launch(AppDriver.launcher());
        ad.findViewById(R.id.full_ads_img).performClick();
        assertTrue(driver.settle() instanceof StoreOrderDetailActivity);
        List<Activity> opened = driver.opened();
        // The main tabs are opened right before the order detail, so the link opens on top of
        // them.
        assertTrue(opened.get(opened.size() - 2) instanceof MainActivity);
        assertEquals("D1001", driver.server.last("order/detail").get("order_no"));
    }

    /** A newer release shows its text after the start; updating downloads it from the shop and hands it to the installer. */
    @Test
    public void newerVersionOffersUpdateAndDownloadsIt() {
        AppDriver driver = new AppDriver();
        release(driver, 0);

        Dialog dialog = updateDialogAfterStart(driver);
        assertEquals("发现新版本2.1.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("订单提醒更及时", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.negativeButton)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        driver.settle();

        // The download request carries the new release's version code, 2100.
        assertEquals("2100", driver.server.last("download/seller.apk").get("version_code"));
        // The last intent sent outside the app is the one for the package installer.
        Intent install = driver.outside.get(driver.outside.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty file means the download was written to disk.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    /** A forced release leaves only exit or update: back does not close its dialog. */
    @Test
    public void forcedVersionCannotBeDismissed() {
        AppDriver driver = new AppDriver();
        release(driver, 1);

        Dialog dialog = updateDialogAfterStart(driver);
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.negativeButton)).getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    /** The version the app sends is the newest: no dialog. */
    @Test
    public void upToDateShowsNoDialog() {
        AppDriver driver = new AppDriver();

        Dialog dialog = updateDialogAfterStart(driver);
        // The app reports version code 2000, and with no newer release in the seed no dialog
        // appears.
        assertEquals("2000", driver.server.last("setting/vercheck").get("version_code"));
        assertNull(dialog);
    }

    /** Adds release 2.1.0 to the shop, forced or not. */
    private static void release(AppDriver driver, int force) {
        // force is 0 for an optional update and 1 for a forced one; pop_switch is 1 on both.
        driver.server.db().getJSONArray("app_versions").add(new JSONObject().fluentPut("version", "2.1.0")
                .fluentPut("version_code", 2100).fluentPut("title", "发现新版本2.1.0").fluentPut("log", "订单提醒更及时")
                .fluentPut("force", force).fluentPut("pop_switch", 1));
    }

    /** Starts the program for the seller and runs it past the version check it makes after the start. */
    private static Dialog updateDialogAfterStart(AppDriver driver) {
        driver.signInSeller();
        driver.launch(AppDriver.launcher());
        // Settles up to five times until the vercheck request has arrived, then once more so its
        // reply can show the dialog.
        for (int i = 0; i < 5 && driver.server.last("setting/vercheck") == null; i++) {
            driver.settle();
        }
        driver.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one that was already dismissed, so it is returned only while
        // showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Receives what a business://action link posts under its type. */
    public static class Actions {
        /**
         * Filled by onAction in the order the posts arrive.
         */
        final List<MapBean> received = new ArrayList<>();

        /**
         * The tag matches the action link's type, shopping_cart_sync.
         */
        @Subscriber(tag = "shopping_cart_sync")
        public void onAction(MapBean params) {
            received.add(params);
        }
    }
}
