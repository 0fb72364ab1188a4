/*
 * Checks, under Robolectric with a plain Application, that resources compiled by aapt resolve
 * through R: the app name string, the same string through the other package's R, and the icon
 * decoded to a bitmap.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt compiled resolve through the generated R in the app's context. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void appResourcesResolveThroughR() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Dravoza商家", app.getString(R.string.app_name));
        // Both R classes must map app_name to ids that give the same text; if the two sets of ids
        // fell out of step, this lookup would return a different string or fail.
        assertEquals(app.getString(R.string.app_name), app.getString(net.dravoza.app.R.string.app_name));
        assertNotNull(BitmapFactory.decodeResource(app.getResources(), R.mipmap.app_icon));
    }
}
