/*
 * Saves a seller session before launch, as an earlier login would have, then launches from the
 * launcher and checks that the main tab activity opens with its three tab labels and that the home
 * data was requested.
 */
package net.dravoza.business;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.dravoza.business.login.model.bean.SellerInfo;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.mainTab.gui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A cold start with a seller kept from an earlier login opens the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class SellerStartTest {

    @Test
    public void coldStartWithSavedSellerShowsMainTabs() {
        AppDriver driver = new AppDriver();
        SellerInfo seller = new SellerInfo();
        seller.seller_id = "1001";
        seller.store_id = "2001";
        seller.sign = "sign-1001";
        // The session is saved before launch, so the start finds a seller already signed in.
        SellerSession.getInstance(RuntimeEnvironment.getApplication()).saveSellerInfo(seller);

        Activity top = driver.launch(AppDriver.launcher());
        assertTrue(top instanceof MainActivity);
        assertNotNull(top.findViewById(R.id.main_fragment_container));

        assertTrue(AppDriver.texts(top).containsAll(Arrays.asList("小店", "消息", "我的")));
        // Opening the main tabs requests the home data from index/index.
        assertNotNull(driver.server.last("index/index"));
    }
}
