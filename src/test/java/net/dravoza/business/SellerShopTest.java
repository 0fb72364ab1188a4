/*
 * Drives the seller's shop screens through AppDriver and checks each result three ways: the texts
 * on screen, the last request the server recorded for an endpoint, and the server's stored store
 * record. Most tests start from openSettings, which signs the seed seller in, opens the shop index
 * by its link and taps through to the settings screen. edit and pickTime then answer the row's
 * dialog and settle, so a request is recorded before it is read. Each test runs in its own process
 * with native graphics, under which the logo pixels and QR images are read back.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.List;

import net.dravoza.app.aftersales.gui.PhotoSelectDialogActivity;
import net.dravoza.business.mainTab.gui.MainActivity;
import net.dravoza.business.shop.gui.ShopIndexActivity;
import net.dravoza.business.shop.gui.ShopQrcodeActivity;
import net.dravoza.business.shop.gui.ShopSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.ShopServer;

/** The seller's shop: its index from the home menu, its settings, its logo and its two QR codes. */
@RunWith(ProcessPerTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellerShopTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void homeMenuOpensTheShopIndexWithTheStore() {
        driver.signInSeller();
        Activity main = driver.launch(AppDriver.launcher());
        assertTrue(main instanceof MainActivity);
        // The tap finds its target by its visible text, and the activity settle returns must be
        // the shop index.
        AppDriver.tap(main, "店铺管理");
        Activity index = driver.settle();
        assertTrue(index instanceof ShopIndexActivity);
        List<String> texts = AppDriver.texts(index);
        assertTrue(texts.toString(), texts.contains("Dravoza小店"));
        assertTrue(texts.contains("0755-88886666"));
        // The seed store's profile starts incomplete; the settings test expects this marker gone
        // once name, intro and phone are saved.
        assertTrue(texts.contains("未完善"));
    }

    @Test
    public void settingsSaveNameIntroAndPhoneAndTheIndexShowsThem() {
        Activity settings = openSettings();
        // Each edit sends its own store/update, and only the last one is read below, so phone and
        // store_id come from the third edit; row1 on this screen is the phone, while row1 on the
        // index opens the settings.
        edit(settings, R.id.nameView, "多多小店");
        edit(settings, R.id.infoView, "社区便利店");
        edit(settings, R.id.row1, "13700137000");
        assertEquals("13700137000", driver.server.last("store/update").get("service_phone"));
        assertEquals("2001", driver.server.last("store/update").get("store_id"));
        assertTrue(AppDriver.texts(settings).contains("社区便利店"));

        // Opening the index again by its link shows what was saved.
        List<String> index = AppDriver.texts(driver.view("business://jump?type=7"));
        assertTrue(index.toString(), index.contains("多多小店"));
        assertTrue(index.contains("13700137000"));
        assertFalse(index.contains("未完善"));
    }

    @Test
    public void serviceTimesArePickedStartThenEndAndSaved() {
        Activity settings = openSettings();
        // Row2 shows the start picker (tag timePicker1) and then the end picker (timePicker2), so
        // they are answered in that order.
        settings.findViewById(R.id.row2).performClick();
        driver.settle();
        pickTime(settings, "timePicker1", 8, 30);
        pickTime(settings, "timePicker2", 22, 0);
        // service_time travels as a JSON string; the hour is not zero-padded but the minutes are,
        // giving 8:30 and 22:00.
        JSONObject sent = JSON.parseObject(driver.server.last("store/update").get("service_time"));
        assertEquals("8:30-22:00", sent.getString("stime") + "-" + sent.getString("etime"));
        assertTrue(AppDriver.texts(settings).contains("8:30-22:00"));
        assertEquals("8:30", store().getJSONObject("service_time").getString("stime"));
    }

    @Test
    public void regionIsPickedAndSavedAndTheDetailAddressWaitsForTheGeocoder() {
        Activity settings = openSettings();
        // The region is picked as province, then city, then district, and all three are saved in
        // one store/update.
        settings.findViewById(R.id.shop_address).performClick();
        AppDriver.pick("浙江省");
        AppDriver.pick("杭州市");
        AppDriver.pick("西湖区");
        driver.settle();
        ShopServer.Request update = driver.server.last("store/update");
        assertEquals("浙江省/杭州市/西湖区", update.get("province") + "/" + update.get("city") + "/" + update.get("town"));
        // On screen the three parts are joined without a separator.
        assertTrue(AppDriver.texts(settings).contains("浙江省杭州市西湖区"));

        // The detail address has its own dialog, separate from the region.
        settings.findViewById(R.id.shop_address_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("文三路90号");
        dialog.findViewById(R.id.positiveButton).performClick();
        driver.settle();
        assertTrue(AppDriver.texts(settings).contains("文三路90号"));
        // Without a network the geocoder finds no point: the screen says so and saves nothing.
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("GPS定位失败，请修改详细地址后重试"));
        // The same request object as before means no new store/update was recorded for the detail
        // address.
        assertSame(update, driver.server.last("store/update"));
        assertEquals("科技园路1号", store().getString("store_addr"));
    }

    @Test
    public void logoPickedFromTheGalleryIsSentAndBecomesTheStoreLogo() throws Exception {
        Activity settings = openSettings();
        // One picture and an app that can pick it, so the gallery choice has a target.
        AppDriver.galleryWithOnePicture("logo.png");
        AppDriver.addGalleryApp();

        settings.findViewById(R.id.imageLayout).performClick();
        Activity dialog = driver.settle();
        assertTrue(dialog instanceof PhotoSelectDialogActivity);
        dialog.findViewById(R.id.photo_select_gallery).performClick();
        driver.settle();
        // The pick request is answered by hand with a media content Uri, as the gallery app would
        // answer it.
        ShadowActivity.IntentForResult pick = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(dialog).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        driver.settle();

        // The stored logo is the URL the upload produced, the first entry in uploads.
        String logo = store().getString("logo_img");
        assertTrue(logo, logo.startsWith("https://img.shop.example/upload/"));
        assertEquals(logo, driver.server.db().getJSONArray("uploads").getJSONObject(0).getString("url"));
        // The MIME decoder accepts a Base64 body that contains line breaks.
        byte[] sent = Base64.getMimeDecoder().decode(driver.server.last("store/setlogo").get("logo_img"));
        // The mask 0xFFF8FCF8 keeps the top 5 bits of red and blue and the top 6 of green, so the
        // sent pixel and the shown centre pixel are compared only to that precision.
        Bitmap shown = AppDriver.shown((ImageView) settings.findViewById(R.id.image));
        // the picture library shows it in 16-bit colour (RGB 565)
        assertEquals(BitmapFactory.decodeByteArray(sent, 0, sent.length).getPixel(20, 20) & 0xFFF8FCF8, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xFFF8FCF8);
        // A later settings save must not overwrite the logo.
        edit(settings, R.id.infoView, "社区便利店");
        assertEquals(logo, store().getString("logo_img"));
    }

    @Test
    public void bothQrCodesShowTheStoreLinks() throws Exception {
        // Signs in and opens the index directly, without the settings screen.
        driver.signInSeller();
        Activity index = driver.view("business://jump?type=7");
        index.findViewById(R.id.shop_qrcode).performClick();
        Activity store = driver.settle();
        assertTrue(store instanceof ShopQrcodeActivity);
        assertTrue(AppDriver.texts(store).contains("店铺二维码"));
        assertEquals("https://m.shop.example/store?store_id=2001", qrText(store));
        // The shop code is requested with type 1; the pay code's request is not checked.
        assertEquals("1", driver.server.last("store/create_qrcode").get("type"));

        // Finishing the shop code screen brings the index back on top for the second tap.
        store.finish();
        index.findViewById(R.id.pay_qrcode).performClick();
        Activity pay = driver.settle();
        assertTrue(AppDriver.texts(pay).contains("买单二维码"));
        assertEquals("https://m.shop.example/pay?store_id=2001", qrText(pay));
    }

    @Test
    public void anEmptyNameIsRefusedOnScreenAndATooLongOneByTheServer() {
        Activity settings = openSettings();
        // Confirming an empty field keeps the dialog open, shows a toast and sends nothing.
        settings.findViewById(R.id.nameView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(AppDriver.toasts().contains("请输入店铺名称"));
        assertNull(driver.server.last("store/update"));

        // Twenty-one characters, one more than the twenty allowed: the server refuses it, a toast
        // says so and the stored name stays the seed name.
        edit(settings, R.id.nameView, "一二三四五六七八九十一二三四五六七八九十一");
        assertTrue(AppDriver.toasts().contains("店铺名称需为1-20个字"));
        assertEquals("Dravoza小店", store().getString("store_name"));
    }

    /**
     * Signs in, opens the index and taps row1, then checks that the settings screen shows the seed
     * store's name.
     */
    private Activity openSettings() {
        driver.signInSeller();
        driver.view("business://jump?type=7").findViewById(R.id.row1).performClick();
        Activity settings = driver.settle();
        assertTrue(settings instanceof ShopSettingActivity);
        assertTrue(AppDriver.texts(settings).contains("Dravoza小店"));
        return settings;
    }

    /**
     * The first record in the server's stores table.
     */
    private JSONObject store() {
        return driver.server.db().getJSONArray("stores").getJSONObject(0);
    }

    /** Taps a row of the settings, types into its dialog and confirms. */
    private void edit(Activity settings, int row, String text) {
        settings.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(text);
        dialog.findViewById(R.id.positiveButton).performClick();
        driver.settle();
    }

    /**
     * The picker must already be showing as a fragment under that tag in the settings' fragment
     * manager; pressing its positive button saves the time, and settle waits for the result.
     */
    private void pickTime(Activity settings, String tag, int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) settings.getFragmentManager().findFragmentByTag(tag)).getDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
    }

    /** The code as the screen shows it, read as a phone held to it would. */
    private static String qrText(Activity activity) throws Exception {
        return AppDriver.qrText(AppDriver.shown((ImageView) activity.findViewById(R.id.qrcode_img)));
    }
}
