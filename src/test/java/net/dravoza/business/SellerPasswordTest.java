/*
 * Opens PasswordLoginActivity with an intent that Router builds from the class name, then reaches
 * the reset screen through the forget link. There it requests an SMS code, fills in the code and a
 * new password, and resets. The first seller in the server db must then hold the new password. The
 * login activity stays under the reset screen, so once the reset closes, the same login activity
 * is filled in and must reach MainActivity with the server's seller id.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import net.dravoza.business.common.Router;
import net.dravoza.business.login.gui.PasswordLoginActivity;
import net.dravoza.business.login.gui.ResetPasswordActivity;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.mainTab.gui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seller resets the password with an SMS code, then logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class SellerPasswordTest {
    /**
     * The number typed on both screens, and the key of the SMS code in the db.
     */
    private static final String MOBILE = "13800138000";

    @Test
    public void resetPasswordThenLogInWithIt() {
        AppDriver driver = new AppDriver();
        Intent intent = Router.createIntent(PasswordLoginActivity.class.getName());
        Activity login = driver.launch(intent);
        login.findViewById(R.id.login_forget).performClick();
        // The forget link opens the reset screen above the login activity.
        Activity reset = driver.settle();
        assertTrue(reset instanceof ResetPasswordActivity);

        ((EditText) reset.findViewById(R.id.login_input_mobile)).setText(MOBILE);
        reset.findViewById(R.id.login_validate_tv).performClick();
        // Settling makes the send request reach the server, so the code can be read back from the
        // db.
        driver.settle();
        ((EditText) reset.findViewById(R.id.login_validate_code)).setText(driver.server.db().getJSONObject("sms").getString(MOBILE));
        ((EditText) reset.findViewById(R.id.login_new_pass)).setText("newpass88");
        // The number typed again last, after the code and the new password, still allows the reset.
        ((EditText) reset.findViewById(R.id.login_input_mobile)).setText("");
        ((EditText) reset.findViewById(R.id.login_input_mobile)).setText(MOBILE);
        // The commit button must be enabled once all three fields hold values, even when the
        // number is typed last.
        assertTrue(reset.findViewById(R.id.login_mobile_commit).isEnabled());
        reset.findViewById(R.id.login_mobile_commit).performClick();
        // A successful reset closes its screen and leaves the login activity on top.
        assertTrue(driver.settle() instanceof PasswordLoginActivity);
        // The server stores the new password exactly as typed.
        assertEquals("newpass88", driver.server.db().getJSONArray("sellers").getJSONObject(0).getString("password"));

        ((EditText) login.findViewById(R.id.login_input_username)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.login_input_password)).setText("newpass88");
        // The mobile number serves as the username for the password login.
        login.findViewById(R.id.login_password_commit).performClick();
        assertTrue(driver.settle() instanceof MainActivity);
        assertEquals("1001", SellerSession.getInstance(RuntimeEnvironment.getApplication()).getSellerId());
    }
}
