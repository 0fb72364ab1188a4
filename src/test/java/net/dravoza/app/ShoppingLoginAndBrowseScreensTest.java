package net.dravoza.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.base.app.AppCache;

import net.dravoza.app.address.gui.AddressDetailOrAddActivity;
import net.dravoza.app.address.gui.AddressSelectActivity;
import net.dravoza.app.address.gui.UserAddressListActivity;
import net.dravoza.app.baseGoodsList.gui.BaseGoodsListActivity;
import net.dravoza.app.category.gui.CategoryListActivity;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.coupon.gui.CouponActivity;
import net.dravoza.app.coupon.gui.CouponShareDialogActivity;
import net.dravoza.app.coupon.gui.CouponShareInfoActivity;
import net.dravoza.app.coupon.gui.CouponUseActivity;
import net.dravoza.app.favorites.gui.FavorActivity;
import net.dravoza.app.goodlist.gui.GoodsListChannelActivity;
import net.dravoza.app.goodlist.gui.SubjectGoodsListActivity;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.gui.LoginActivity;
import net.dravoza.app.login.gui.LoginBindMobileActivity;
import net.dravoza.app.login.gui.MobileLoginActivity;
import net.dravoza.app.login.gui.PasswordLoginActivity;
import net.dravoza.app.login.gui.VerifyMobileCodeActivity;
import net.dravoza.app.mainTab.gui.FloatAdsActivity;
import net.dravoza.app.message.gui.MessageActivity;
import net.dravoza.app.search.gui.SearchActivity;
import net.dravoza.app.share.gui.HGShareActivity;
import net.dravoza.app.share.gui.HGShareQRCodeActivity;
import net.dravoza.app.start.gui.FullAdsActivity;
import net.dravoza.app.start.gui.WelcomeGuideActivity;
import net.dravoza.app.start.modle.bean.AdsBean;
import net.dravoza.app.webview.gui.OtherWebviewActivity;
import net.dravoza.app.webview.gui.WebViewActivity;
import net.dravoza.app.zxing.CaptureActivity;
import net.dravoza.business.AppDriver;
import net.dravoza.business.start.model.bean.FullAdsCacheBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each login, web, list, coupon, address, share and ad screen of the shopping code opens the way the program starts it, with its layout. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingLoginAndBrowseScreensTest {
    /**
     * One driver serves every screen, so all launches add to the same opened list that check
     * searches from the newest end.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Holds one message per failed screen; it is checked only once, at the end of the test.
     */
    private final List<String> broken = new ArrayList<>();

    @Test
    public void eachScreenOpensWithItsLayout() throws Exception {
        // Logged out: the login pages DispatchLoginActivity picks, and the first-run guide.
        start(LoginActivity.class, R.id.login_wx_btn, DravozaController.createIntent(LoginActivity.class.getName()));
        start(MobileLoginActivity.class, R.id.login_input_mobile, DravozaController.createIntent(MobileLoginActivity.class.getName()));
        start(PasswordLoginActivity.class, R.id.login_input_username, DravozaController.createIntent(PasswordLoginActivity.class.getName()));
        start(WelcomeGuideActivity.class, R.id.welcome_guide_pageview, DravozaController.createIntent(WelcomeGuideActivity.class.getName()));

        // From here on the driver has a signed-in shopper.
        driver.signInShopper();

        link("dravoza://jump?type=1&content=https://act.shop.example/page/about", WebViewActivity.class, R.id.fragment_container);
        link("dravoza://jump?type=43&content={\"url\":\"https://act.shop.example/page/about\"}", OtherWebviewActivity.class, R.id.simple_webview);
        link("dravoza://jump?type=15", FavorActivity.class, R.id.editButton);
        link("dravoza://jump?type=18", CouponActivity.class, R.id.viewPager);
        link("dravoza://jump?type=21&content={\"share_title\":\"t\",\"share_content\":\"c\",\"share_url\":\"https://m.shop.example/g\"}", HGShareActivity.class, R.id.share_content);
        link("dravoza://jump?type=23&content={\"cate_id\":\"1\",\"title\":\"Dresses\"}", CategoryListActivity.class, R.id.mRecyclerView);
        link("dravoza://jump?type=24&content={\"id\":\"1\",\"title\":\"New\"}", BaseGoodsListActivity.class, R.id.mRecyclerView);
        link("dravoza://jump?type=39&content={\"keyword\":\"dress\"}", SearchActivity.class, R.id.main_fragment_container);
        // MessageActivity builds its views in code, so the content root is used as its view and
        // its title text is checked with shows.
        shows(link("dravoza://jump?type=44", MessageActivity.class, android.R.id.content), "消息中心");
        link("dravoza://jump?type=48&content={\"id\":\"1\",\"title\":\"Channel\"}", GoodsListChannelActivity.class, R.id.mRecyclerView);
        link("dravoza://jump?type=50&content={\"id\":\"1\",\"title\":\"Subject\"}", SubjectGoodsListActivity.class, R.id.mSourceDataView);
        // The address list is kept to act as the launching activity for the screens that follow.
        Activity addresses = link("dravoza://jump?type=26", UserAddressListActivity.class, R.id.address_list_ll);

        // Each static start only queues the new screen, and the settle after it lets that screen
        // open before it is checked.
        AddressDetailOrAddActivity.start(addresses, 0, false, null, -1);
        settle(AddressDetailOrAddActivity.class, R.id.deliver_name_text);
        AddressSelectActivity.launch(addresses, null, 7, "O1001");
        settle(AddressSelectActivity.class, R.id.address_list);
        CouponUseActivity.start("[]", addresses, 19, "");
        settle(CouponUseActivity.class, R.id.coupon_select_submit);
        LoginBindMobileActivity.start(addresses, new ThirdLoginBean());
        settle(LoginBindMobileActivity.class, R.id.bind_mobile_input_mobile);
        // A request code of 2 is passed through startActivityForResult.
        addresses.startActivityForResult(DravozaController.createIntent(CaptureActivity.class.getName()), 2);
        shows(settle(CaptureActivity.class, android.R.id.content), "确定");

        DravozaController.startActivity(VerifyMobileCodeActivity.class.getName());
        settle(VerifyMobileCodeActivity.class, R.id.verify_mobile_validate_code);
        NewCouponListBean.CouponBean coupon = new NewCouponListBean.CouponBean();
        coupon.setCoupon_code("C1");
        CouponShareDialogActivity.start(coupon);
        settle(CouponShareDialogActivity.class, R.id.coupon_money);
        // these two close themselves: on an answer other than 1000, and once the poster is saved
        CouponShareInfoActivity.start("C1");
        driver.settle();
        // closes is true here, so a finishing screen is not reported, but it must still have its
        // view.
        check(CouponShareInfoActivity.class, R.id.share_info_count, true);
        HGShareQRCodeActivity.startAutoDownload("Dress", "99", "G1", "https://m.shop.example/g", "", true, "", "", "", "", "", 0, "", null, "", "");
        driver.settle();
        // Only the title passed as the first argument is checked, as shown text.
        shows(check(HGShareQRCodeActivity.class, android.R.id.content, true), "Dress");

        // One local PNG backs both the popup ad and the full-screen ad.
        String picture = picture();
        AdsBean.PopupAdsBean popup = new AdsBean.PopupAdsBean();
        popup.setJump_url("dravoza://jump?type=39");
        FloatAdsActivity.launch(picture, popup);
        settle(FloatAdsActivity.class, R.id.float_ads_img);
        AdsBean.FulladsBean full = new AdsBean.FulladsBean();
        full.setUrl("https://img.shop.example/full.png");
        full.setShow_time(30);
        FullAdsCacheBean cached = new FullAdsCacheBean();
        cached.setKey(full.getUrl());
        cached.setLocalPath(picture);
        // The cache entry's key is the ad's own URL and its path is the local picture, so the full
        // ad has a local file under the URL it carries.
        AppCache.put("full_ad_pic_list", new ArrayList<>(Collections.singletonList(cached)));
        FullAdsActivity.startFullAds(addresses, full);
        settle(FullAdsActivity.class, R.id.full_ads_countdown);

        // The failure message lists every broken screen at once.
        assertTrue(broken.toString(), broken.isEmpty());
    }

    private Activity link(String link, Class<?> screen, int viewId) {
        // ACTION_VIEW with the parsed link, as the link would arrive from outside the app.
        return start(screen, viewId, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private Activity start(Class<?> screen, int viewId, Intent intent) {
        // A RuntimeException is recorded instead of thrown, so the other screens still run; check
        // then reports whether the screen opened anyway.
        try {
            driver.launch(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
            broken.add(screen.getSimpleName() + ": " + e);
        }
        return check(screen, viewId, false);
    }

    private Activity settle(Class<?> screen, int viewId) {
        try {
            driver.settle();
        } catch (RuntimeException e) {
            e.printStackTrace();
            broken.add(screen.getSimpleName() + ": " + e);
        }
        return check(screen, viewId, false);
    }

    /** The last opened screen of that class, with its view; it may close itself only where said. */
    private Activity check(Class<?> screen, int viewId, boolean closes) {
        // Searching from the newest end gives the latest instance when a class has opened more
        // than once.
        List<Activity> opened = driver.opened();
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity a = opened.get(i);
            if (a.getClass() == screen) {
                // One message per screen: a missing view, or a finishing screen where closes is
                // false, is reported; the screen is returned either way.
                if (a.findViewById(viewId) == null || (a.isFinishing() && !closes)) {
                    broken.add(screen.getSimpleName() + (a.isFinishing() ? " finished" : " without its view"));
                }
                return a;
            }
        }
        // Returns null when the screen never opened, after noting the class that is on top
        // instead.
        broken.add(screen.getSimpleName() + " not opened, top " + driver.top());
        return null;
    }

    /** For the screens that build their views in code. */
    private void shows(Activity screen, String text) {
        // A null screen is skipped because check has already recorded that it did not open.
        if (screen != null && !AppDriver.texts(screen).contains(text)) {
            broken.add(screen.getClass().getSimpleName() + " without " + text);
        }
    }

    private static String picture() throws Exception {
        // The file name is fixed, so each call writes over the same ad.png in the app's files
        // directory.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 20 by 20 ARGB bitmap as PNG at quality 100; try-with-resources closes the
            // stream before the path is returned.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
