/*
 * Opens each base-library screen the way the app starts it. For each one it checks that the
 * expected activity is on top, is not finishing, and has a known view from its layout. Permissions
 * and a fake media provider are set up first so the image picker can list one picture, and
 * AppDriver launches the intents and settles. After the table loop, the picker found in it is used
 * to open the photo gallery; last, the contact picker is checked to hand off to a system pick
 * activity.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;

import com.base.app.ActivityRouter;
import com.base.ib.contact.GetContactActivity;
import com.base.ib.imagepicker.gui.ImagePhotoGalleryActivity;
import com.base.ib.imagepicker.gui.ImagePickerActivity;
import com.base.ib.imagepicker.gui.PhotoSelectDialogActivity;
import com.base.ib.webview.gui.SimpleWebActivity;
import com.base.ib.webview.jsbridge.JsInterface;

import net.dravoza.business.AppDriver;
import net.dravoza.business.R;
import net.dravoza.business.common.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Every com.base screen opens with its layout, started the way the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void baseScreensOpenWithTheirLayouts() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front lets screens that check them open directly instead of asking for
        // permission first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // one picture in the phone's gallery
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                // Every query gets one row holding id 7 and a file path. MatrixCursor throws
                // unless the projection has exactly two columns, so this relies on the picker
                // asking for two.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{7L, "/sdcard/DCIM/a.jpg"});
                return cursor;
            }

            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        AppDriver driver = new AppDriver();
        String dialog = "com.base.ib.imagepicker.gui.PhotoSelectDialogActivity";
        // Each row holds the launching intent, the activity expected on top, and a view id that
        // must exist in that activity.
        Object[][] screens = {
                // as FeedbackActivity / EditGoodsActivity open the photo dialog (0: both choices)
                {Router.createIntent(dialog, "img_upload_url", "https://api.example/upload/img", "selectCount", "5",
                        "img_select_type", "0", "img_show_loading", "0"), PhotoSelectDialogActivity.class, R.id.photo_select_gallery},
                // 2: straight to the gallery, the dialog starts the picker with "num"
                {Router.createIntent(dialog, "img_upload_url", "https://api.example/upload/img", "selectCount", "3",
                        "img_select_type", "2", "img_show_loading", "0"), ImagePickerActivity.class, R.id.mContentLayout},
                // links of type 1 through ActivityRouter
                {ActivityRouter.createIntentForUri("qimi://juanpi?type=1&content=https://api.shop.example/help.html"),
                        SimpleWebActivity.class, R.id.webview_title},
        };
        Activity picker = null;
        for (Object[] screen : screens) {
            // launch returns whichever activity ends up on top, so the second row checks that the
            // dialog has already handed over to the picker.
            Activity top = driver.launch((Intent) screen[0]);
            assertEquals(screen[1], top.getClass());
            assertFalse(top.isFinishing());
            assertNotNull(top.findViewById((Integer) screen[2]));
            // Kept for the preview steps after the loop.
            if (top instanceof ImagePickerActivity) {
                picker = top;
            }
            if (top instanceof SimpleWebActivity) {
                // the bridge hands the login cookie of the shop's pages (m.mall.example) to no other page
                WebView web = AppDriver.find(top.getWindow().getDecorView(), WebView.class);
                JsInterface bridge = (JsInterface) shadowOf(web).getJavascriptInterface("webviewClickListener");
                // The shadow WebView loads no pages, so the client's onPageStarted is called
                // directly to let the bridge see the page address.
                shadowOf(web).getWebViewClient().onPageStarted(web, "https://api.shop.example/help.html", null);
                assertEquals("", bridge.getCookie());
            }
        }
        // picking the picture and tapping preview opens the gallery
        ((GridView) picker.findViewById(R.id.gridview)).getChildAt(0).performClick();
        // With the first grid cell clicked, the provider's single picture is selected, so preview
        // opens a gallery of exactly one page.
        picker.findViewById(R.id.preview).performClick();
        Activity gallery = driver.settle();
        assertEquals(ImagePhotoGalleryActivity.class, gallery.getClass());
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());

        // the contact picker hands over to the system's contact list
        Intent pick = new Intent(Intent.ACTION_PICK).setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Once this resolver gives the pick intent a handler, GetContactActivity starts the pick
        // for a result and stays open.
        ResolveInfo contacts = new ResolveInfo();
        contacts.activityInfo = new ActivityInfo();
        contacts.activityInfo.packageName = "com.android.contacts";
        contacts.activityInfo.name = "PhonePicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, contacts);
        Activity contact = Robolectric.buildActivity(GetContactActivity.class, new Intent(app, GetContactActivity.class)).setup().get();
        assertFalse(contact.isFinishing());
        assertEquals(Intent.ACTION_PICK, shadowOf(contact).getNextStartedActivityForResult().intent.getAction());
    }
}
