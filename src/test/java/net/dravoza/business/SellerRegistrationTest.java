/*
 * Drives registration end to end under Robolectric. From the launch screen the test taps the
 * register link, asks for an SMS code, reads the code the fake server stored for the number, then
 * fills the form and submits it. It then checks three things: the main tabs open, the server's
 * seller list gains an entry holding the invite mobile, and the seller session holds that seller's
 * id and mobile.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.business.login.gui.RegistActivity;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.mainTab.gui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new seller registers from the SMS login screen with an invite mobile and lands on the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class SellerRegistrationTest {

    @Test
    public void registrationWithSmsCodeCreatesTheSellerAndOpensMainTabs() {
        AppDriver driver = new AppDriver();
        Activity login = driver.launch(AppDriver.launcher());
        login.findViewById(R.id.login_regist).performClick();
        Activity regist = driver.settle();
        assertTrue(regist instanceof RegistActivity);

        ((EditText) regist.findViewById(R.id.regist_input_mobile)).setText("13900139000");
        regist.findViewById(R.id.regist_validate_tv).performClick();
        driver.settle();
        // The code is read back from the server's "sms" object, keyed by mobile, so the tap above
        // must have been settled first; no fixed code is ever typed.
        String code = driver.server.db().getJSONObject("sms").getString("13900139000");
        ((EditText) regist.findViewById(R.id.regist_validate_code)).setText(code);
        // The number cleared and typed again after the code still lets the seller register.
        ((EditText) regist.findViewById(R.id.regist_input_mobile)).setText("");
        ((EditText) regist.findViewById(R.id.regist_input_mobile)).setText("13900139000");
        // Asserted before the invite field is filled, so an empty invite must not keep the commit
        // button disabled.
        assertTrue(regist.findViewById(R.id.regist_commit).isEnabled());
        ((EditText) regist.findViewById(R.id.regist_invite)).setText("13800138000");
        regist.findViewById(R.id.regist_commit).performClick();

        assertTrue(driver.settle() instanceof MainActivity);
        // Index 1 relies on the seed data placing one seller ahead of the newly created one.
        JSONObject created = driver.server.db().getJSONArray("sellers").getJSONObject(1);
        assertEquals("13800138000", created.getString("rmobile"));
        SellerSession session = SellerSession.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(created.getString("seller_id"), session.getSellerId());
        assertEquals("13900139000", session.getMobile());
    }
}
