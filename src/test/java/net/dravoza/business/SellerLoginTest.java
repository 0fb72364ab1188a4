/*
 * Drives the SMS login from a cold launch. The launcher route shows MobileLoginActivity after the
 * app init call, and a code is requested. A wrong code leaves the session logged out. A second
 * request, after the resend countdown, has to pass an image code dialog. The right code then opens
 * MainActivity with the session's seller id and sign set. The test reads each code from the server
 * db ("sms" and "captcha", keyed by mobile), so every request must be settled before its code is
 * read.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravoza.business.login.gui.MobileLoginActivity;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.mainTab.gui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The seller's SMS login from a cold start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SellerLoginTest {
    /**
     * The number typed into the login form, and also the key under which the server db stores the
     * SMS and image codes.
     */
    private static final String MOBILE = "13800138000";

    @Test
    public void coldStartShowsSmsLoginWhichRefusesAWrongCodeAsksAnImageCodeOnResendAndLogsIn() throws Exception {
        AppDriver driver = new AppDriver();
        // A fresh driver has no signed-in seller, so the launcher route leaves the login activity
        // on top.
        Activity login = driver.launch(AppDriver.launcher());
        assertTrue(login instanceof MobileLoginActivity);
        assertNotNull(driver.server.last("setting/appinit"));

        ((EditText) login.findViewById(R.id.login_input_mobile)).setText(MOBILE);
        login.findViewById(R.id.login_validate_tv).performClick();
        // Settling runs the send request through to the server; without it, the "sms" entry read
        // below could be missing.
        driver.settle();
        assertEquals(MOBILE, driver.server.last("smscode/send").get("mobile"));
        // The code is taken from the db, so the test follows whatever code the server generated.
        String code = driver.server.db().getJSONObject("sms").getString(MOBILE);

        EditText codeInput = (EditText) login.findViewById(R.id.login_validate_code);
        // Appending a digit always gives a string different from the sent code, so the server must
        // refuse it.
        codeInput.setText(code + "0");
        login.findViewById(R.id.login_mobile_commit).performClick();
        // A refused code keeps the login activity on top.
        assertTrue(driver.settle() instanceof MobileLoginActivity);
        assertEquals(code + "0", driver.server.last("seller/center_login").get("code"));
        SellerSession session = SellerSession.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(session.isLogin());

        // Asking again (after the 60 s countdown) before the sent code is used needs the image code.
        TextView sendCode = (TextView) login.findViewById(R.id.login_validate_tv);
        // Polls in real time for up to 70 s, idling the main looper every 200 ms, until the send
        // button re-enables. The bound sits above the 60 s countdown. If the button never
        // re-enables, the click below does nothing and the dialog check fails.
        for (long end = System.currentTimeMillis() + 70000; !sendCode.isEnabled() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        sendCode.performClick();
        driver.settle();
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());
        // the whole picture shows: the code is read off it
        ImageView picture = captcha.findViewById(R.id.register_validate_image);
        // Maps the drawable's bounds through the view's image matrix to get the rectangle actually
        // drawn. It must be wider than tall and lie within the view's width, so no side of the
        // picture is cut off.
        RectF drawn = new RectF(picture.getDrawable().getBounds());
        picture.getImageMatrix().mapRect(drawn);
        assertTrue(drawn.toString(), drawn.width() > drawn.height() && drawn.left >= 0 && drawn.right <= picture.getWidth());
        ((EditText) captcha.findViewById(R.id.register_validate_code_input)).setText(driver.server.db().getJSONObject("captcha").getString(MOBILE));
        captcha.findViewById(R.id.register_validate_commit).performClick();
        driver.settle();
        // A correct image code closes the dialog and sends a new SMS, replacing the db entry under
        // MOBILE.
        assertFalse(captcha.isShowing());
        String newCode = driver.server.db().getJSONObject("sms").getString(MOBILE);

        codeInput.setText(newCode);
        login.findViewById(R.id.login_mobile_commit).performClick();
        Activity top = driver.settle();
        assertTrue(top instanceof MainActivity);
        assertTrue(session.isLogin());
        // The session must hold the server's seller id and the first db seller's sign.
        assertEquals("1001", session.getSellerId());
        assertEquals(driver.server.db().getJSONArray("sellers").getJSONObject(0).getString("sign"), session.getSign());
    }
}
