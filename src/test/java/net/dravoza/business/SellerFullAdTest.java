/*
 * Shows that a full-screen ad cached by one start is displayed on the next. The first launch picks
 * up the init data holding the ad; the second launch passes through FullAdsActivity and ends on
 * MainActivity, and the ad is then looked up among the activities the driver opened. The session
 * is saved through SellerSession directly, with a plain RobolectricTestRunner.
 */
package net.dravoza.business;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.business.login.model.bean.SellerInfo;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.mainTab.gui.MainActivity;
import net.dravoza.business.start.gui.FullAdsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A valid full-screen ad, cached by an earlier start, shows before the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class SellerFullAdTest {

    @Test
    public void cachedAdShowsThenMainTabs() {
        AppDriver driver = new AppDriver();
        // Times are in seconds, and the window from one hour ago to one hour ahead contains now.
        long now = System.currentTimeMillis() / 1000;
        driver.server.db().getJSONObject("init").getJSONArray("full_ads").add(new JSONObject()
                .fluentPut("url", "https://api.shop.example/ads/full.png").fluentPut("jump_url", "")
                .fluentPut("show_time", 2).fluentPut("start_time", now - 3600).fluentPut("end_time", now + 3600));
        SellerInfo seller = new SellerInfo();
        seller.seller_id = "1001";
        seller.store_id = "2001";
        seller.sign = "sign-1001";
        SellerSession.getInstance(RuntimeEnvironment.getApplication()).saveSellerInfo(seller);
        // This first launch only caches the ad; it does not show it.
        driver.launch(AppDriver.launcher());

        Activity top = driver.launch(AppDriver.launcher());
        assertTrue(top instanceof MainActivity);
        Activity ad = null;
        // Keeps the last FullAdsActivity among the opened activities.
        for (Activity activity : driver.opened()) {
            if (activity instanceof FullAdsActivity) {
                ad = activity;
            }
        }
        assertNotNull(ad);
        // A drawable on the image view means the ad picture was loaded.
        assertNotNull(((ImageView) ad.findViewById(R.id.full_ads_img)).getDrawable());
    }
}
