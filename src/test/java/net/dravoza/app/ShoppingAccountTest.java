/*
 * Drives the shopper's account screens end to end through AppDriver. Screens are opened by jump
 * links, and actions are clicks on real views. Each outcome is checked in three places: the texts
 * on screen, the toasts, and the records or last requests of the driver's fake server. The tests
 * cover the address book, coupons and sharing, feedback with a picture upload, customer-service
 * dialling, the WeChat name card and check, and the push message centre. Helpers at the top sign
 * in, bring a lower screen back after the upper one closes, and reach rows of the address list.
 */
package net.dravoza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.base.app.Prefs;
import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.app.address.gui.AddressDetailOrAddActivity;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.coupon.gui.CouponShareDialogActivity;
import net.dravoza.app.coupon.gui.CouponShareInfoActivity;
import net.dravoza.app.message.gui.MessageActivity;
import net.dravoza.app.personalcenter.gui.ContactServiceActivity;
import net.dravoza.app.personalcenter.gui.FeedbackActivity;
import net.dravoza.app.personalcenter.gui.VerifyWXActivity;
import net.dravoza.app.personalcenter.gui.WeiXinCardActivity;
import net.dravoza.app.personalcenter.view.FeedbackImageItemView;
import net.dravoza.app.push.receiver.JPushReceiver;
import net.dravoza.business.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** The shopper's addresses, coupons, feedback, customer service, WeChat name card and message centre. */
@RunWith(net.dravoza.business.ProcessPerTest.class)
public class ShoppingAccountTest {
    /**
     * Every screen, toast and server record in a test goes through this one driver.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Signs the shopper in first, so every screen opened through here has a session;
     * contactService opens its screen with driver.view alone.
     */
    private Activity open(String link) {
        driver.signInShopper();
        return driver.view(link);
    }

    /** The screen below comes back on top once the one above has closed, as the host resumes it. */
    private Activity back(Activity below) {
        // onResume is called directly so that a list which reloads on resume picks up the server's
        // changes before settle returns the top screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(below);
        return driver.settle();
    }

    /**
     * Finds a button by id inside the index-th row of the address list, counting from 0.
     */
    private static View row(Activity list, int index, int button) {
        return ((LinearLayout) list.findViewById(R.id.address_list_ll)).getChildAt(index).findViewById(button);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private JSONArray addresses() {
        return driver.server.db().getJSONArray("addresses");
    }

    @Test
    public void addressAddedWithTheAreaPickerShowsInTheList() {
        Activity list = open("dravoza://jump?type=26");
        // The list starts with two addresses, and mobiles are shown with the middle four digits
        // masked, as in 139****9000.
        assertTrue(AppDriver.texts(list).containsAll(Arrays.asList("李多多", "139****9000", "广东省深圳市南山区科技园路8号", "默认地址", "王小二")));

        list.findViewById(R.id.address_list_addbtn).performClick();
        Activity add = driver.settle();
        assertTrue(add instanceof AddressDetailOrAddActivity);
        type(add, R.id.deliver_name_text, "赵小六");
        type(add, R.id.deliver_tel_text, "13600136000");
        add.findViewById(R.id.deliver_area_text).performClick();
        // The area picker asks three times, for province, city and then district, and the field
        // joins the three picks with spaces.
        for (String area : new String[]{"广东省", "广州市", "天河区"}) {
            AppDriver.pick(area);
        }
        assertEquals("广东省 广州市 天河区", ((TextView) add.findViewById(R.id.deliver_area_text)).getText().toString());
        type(add, R.id.deliver_addr_text, "体育西路1号");
        add.findViewById(R.id.jp_title_right_text).performClick();
        driver.settle();

        assertTrue(AppDriver.toasts().contains("添加地址成功"));
        assertTrue(add.isFinishing());
        // The new address is the third record. It is not made the default, and the server stores
        // cdcode "16" for this pick.
        JSONObject added = addresses().getJSONObject(2);
        assertEquals("16", added.getString("cdcode"));
        assertEquals("0", added.getString("default"));
        // Back on the list, the full address shows the area parts and the street run together
        // without spaces.
        List<String> texts = AppDriver.texts(back(list));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("赵小六", "136****6000", "广东省广州市天河区体育西路1号")));
    }

    @Test
    public void aContactPickedFromTheDeviceFillsTheNameAndMobile() {
        // The provider answers any contact query with one name and one number; MatrixCursor needs
        // a two-column projection to accept this row.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{"赵小六", "+86 136-0013-6000"});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // A pick activity that accepts content data is registered so the screen's ACTION_PICK
        // intent resolves.
        ComponentName contactsApp = new ComponentName("contacts.example", "contacts.example.Pick");
        IntentFilter pickContact = new IntentFilter(Intent.ACTION_PICK);
        pickContact.addCategory(Intent.CATEGORY_DEFAULT);
        pickContact.addDataScheme("content");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(contactsApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(contactsApp, pickContact);
        Activity list = open("dravoza://jump?type=26");
        list.findViewById(R.id.address_list_addbtn).performClick();
        Activity add = driver.settle();
        add.findViewById(R.id.address_tv_select_malllist).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // The returned data URI only has to exist, since the provider ignores it. The number comes
        // back with country code, spaces and dashes, and the field keeps only 13600136000.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        assertEquals("赵小六", ((TextView) add.findViewById(R.id.deliver_name_text)).getText().toString());
        assertEquals("13600136000", ((TextView) add.findViewById(R.id.deliver_tel_text)).getText().toString());
    }

    @Test
    public void addressMadeDefaultEditedAndDeleted() {
        Activity list = open("dravoza://jump?type=26");
        row(list, 1, R.id.address_default_btn).performClick();
        driver.settle();
        assertTrue(AppDriver.toasts().contains("设置成功"));
        // Making the second address the default clears the first record's flag, leaving exactly
        // one default, and that row's button then shows the default label.
        assertEquals(Arrays.asList("0", "1"), Arrays.asList(addresses().getJSONObject(0).getString("default"), addresses().getJSONObject(1).getString("default")));
        assertEquals("默认地址", ((TextView) row(list, 1, R.id.address_default_btn)).getText().toString());

        row(list, 1, R.id.address_edit_btn).performClick();
        Activity edit = driver.settle();
        assertTrue(AppDriver.texts(edit).containsAll(Arrays.asList("王小二", "137****7000", "浙江省 杭州市 西湖区")));
        type(edit, R.id.deliver_addr_text, "文三路6号");
        edit.findViewById(R.id.jp_title_right_text).performClick();
        driver.settle();
        assertTrue(AppDriver.toasts().contains("修改地址成功"));
        // The edit screen shows the mobile masked, yet saving the edit must keep the full number
        // in the record rather than the masked text.
        assertEquals("13700137000", addresses().getJSONObject(1).getString("mobile"));
        assertTrue(AppDriver.texts(back(list)).contains("浙江省杭州市西湖区文三路6号"));

        row(list, 1, R.id.address_delete_btn).performClick();
        // Deleting asks for confirmation first. The record goes only after the positive button,
        // leaving the edited address as row 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        driver.settle();
        assertEquals(1, addresses().size());
        assertEquals("浙江省杭州市西湖区文三路6号", ((TextView) row(list, 0, R.id.address_detailtxt)).getText().toString());
        assertFalse(AppDriver.texts(list).contains("李多多"));
    }

    @Test
    public void addressWithAShortMobileIsRefusedBeforeItIsSent() {
        Activity list = open("dravoza://jump?type=26");
        list.findViewById(R.id.address_list_addbtn).performClick();
        Activity add = driver.settle();
        type(add, R.id.deliver_name_text, "赵小六");
        // Ten digits is one short of a mobile number, so the form refuses it before sending: no
        // address/create request is made, the screen stays open, and the server still holds two
        // addresses.
        type(add, R.id.deliver_tel_text, "1360013600");
        add.findViewById(R.id.deliver_area_text).performClick();
        // Takes the first item at each of the three area levels, clicking the dialog items
        // directly instead of by name.
        for (int pick : new int[]{0, 0, 0}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
        }
        type(add, R.id.deliver_addr_text, "东长安街1号");
        add.findViewById(R.id.jp_title_right_text).performClick();
        driver.settle();

        assertTrue(AppDriver.toasts().contains("请填写正确的手机号码"));
        assertNull(driver.server.last("address/create"));
        assertFalse(add.isFinishing());
        assertEquals(2, addresses().size());
    }

    @Test
    public void couponTabsListTheShoppersCoupons() {
        Activity coupons = open("dravoza://jump?type=18");
        List<String> texts = AppDriver.texts(coupons);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的现金券", "20", "满199可用", "全场通用券", "2027.01.31到期", "可分享给3位好友")));
        assertEquals(1, Collections.frequency(texts, "全场通用券"));
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.item_point).getVisibility());
        // The first tab calls mycoupon/lists with point_type "0"; moving the pager to page 1 sends
        // a new request with type "3".
        assertEquals("0", driver.server.last("mycoupon/lists").get("point_type"));

        ((ViewPager) coupons.findViewById(R.id.viewPager)).setCurrentItem(1);
        driver.settle();
        assertEquals("3", driver.server.last("mycoupon/lists").get("type"));
        assertTrue(AppDriver.texts(coupons).containsAll(Arrays.asList("新年券", "2027.02.01生效")));
    }

    @Test
    public void couponSharedIsCheckedThenMeetsNoWeChatAndItsReceiversAreListed() {
        Activity coupons = open("dravoza://jump?type=18");
        coupons.findViewById(R.id.coupon_share_btn).performClick();
        Activity dialog = driver.settle();
        assertTrue(dialog instanceof CouponShareDialogActivity);
        // One tap on plus raises the share count to 2, and the server stores it even though the
        // WeChat step then fails and nothing is shared.
        dialog.findViewById(R.id.coupon_count_plus).performClick();
        dialog.findViewById(R.id.coupon_share_wx).performClick();
        driver.settle();
        assertEquals(2, driver.server.db().getJSONArray("mall_coupons").getJSONObject(0).getIntValue("share_num"));
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("您的微信暂不支持分享好友哦"));

        coupons.findViewById(R.id.share_info).performClick();
        Activity info = driver.settle();
        assertTrue(info instanceof CouponShareInfoActivity);
        // The receiver list shows one of three coupons taken, their total value, and each receiver
        // with their state.
        assertTrue(AppDriver.texts(info).containsAll(Arrays.asList("已领取1/3张", "共20元", "阿青", "已领取")));
    }

    @Test
    public void feedbackSendsTypeTextAndAnUploadedPicture() throws IOException {
        File picture = AppDriver.galleryWithOnePicture("screen.png");
        Activity feedback = open("dravoza://jump?type=47");
        assertTrue(feedback instanceof FeedbackActivity);
        ((RadioButton) feedback.findViewById(R.id.feedback_goods)).setChecked(true);
        type(feedback, R.id.feedback_edit, "商品图片和实物颜色不一样");
        // The counter counts characters against a limit of 200, so the 12 Chinese characters typed
        // give 12/200.
        assertEquals("12/200", ((TextView) feedback.findViewById(R.id.feedback_count)).getText().toString());

        // Tapping the first image cell opens the photo choice, and pickFromGallery completes it
        // with the gallery picture.
        FlexboxLayout images = (FlexboxLayout) feedback.findViewById(R.id.mFlexboxLayout);
        ((FeedbackImageItemView) images.getChildAt(0)).getImageView().performClick();
        driver.pickFromGallery(driver.settle());

        String url = driver.server.db().getJSONArray("uploads").getJSONObject(0).getString("url");
        assertTrue(url, url.endsWith(picture.getName()));
        // The feedback picture is uploaded through goodscomment/upload_img on the mall API host,
        // and its stored URL ends with the picked file's name.
        assertEquals("api.mall.example", driver.server.last("goodscomment/upload_img").host);
        feedback.findViewById(R.id.feedback_submit).performClick();
        driver.settle();
        JSONObject sent = driver.server.db().getJSONArray("mall_feedback").getJSONObject(0);
        assertEquals("5001", sent.getString("uid"));
        // The goods radio button is sent as type 2, and pics holds the one uploaded URL.
        assertEquals(2, sent.getIntValue("type"));
        assertEquals("商品图片和实物颜色不一样", sent.getString("msg"));
        assertEquals(Collections.singletonList(url), sent.getJSONArray("pics"));
        assertTrue(AppDriver.toasts().contains("感谢您的反馈"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void contactServiceShowsTheHotlineAndDialsIt() {
        Activity contact = driver.view("dravoza://jump?type=27");
        assertTrue(contact instanceof ContactServiceActivity);
        assertTrue(AppDriver.texts(contact).containsAll(Arrays.asList("联系客服", "客服在线时间 9:00-21:00", "客服热线", "400-820-8820")));

        contact.findViewById(R.id.contact_service_numLy).performClick();
        // Dialling asks for confirmation. The positive button then starts an ACTION_DIAL intent,
        // which the driver records in outside, and the test checks the last one recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        driver.settle();
        Intent dial = driver.outside.get(driver.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-8820", dial.getDataString());
    }

    /**
     * Native graphics makes the bitmap decoding and pixel reads below work on real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weixinCardUploadedFromTheGalleryIsShown() throws IOException {
        File picture = AppDriver.galleryWithOnePicture("screen.png");
        Activity card = open("dravoza://jump?type=17");
        assertTrue(card instanceof WeiXinCardActivity);
        assertTrue(AppDriver.texts(card).contains("暂无名片，请上传微信二维码名片"));
        AppDriver.addGalleryApp();

        // On the empty card, the try-again button opens the photo dialog. Its gallery choice
        // starts a pick for a result, which is answered with the picture's path rewritten as a
        // content URI on the media authority.
        card.findViewById(R.id.refresh_try_again).performClick();
        Activity dialog = driver.settle();
        dialog.findViewById(R.id.photo_select_gallery).performClick();
        driver.settle();
        ShadowActivity.IntentForResult pick = shadowOf(dialog).getNextStartedActivityForResult();
        shadowOf(dialog).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)
                .buildUpon().scheme("content").authority("media").build()));
        driver.settle();

        String url = driver.server.db().getJSONArray("users").getJSONObject(0).getString("weixin_pic");
        assertTrue(url, url.startsWith("https://img.shop.example/upload/"));
        assertFalse(AppDriver.texts(card).contains("暂无名片，请上传微信二维码名片"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.weixin_card_btn).getVisibility());
        // The upload posts the picture as base64 in pic, and decoding it gives the bytes to
        // compare with what the card shows.
        byte[] sent = Base64.getMimeDecoder().decode(driver.server.last("member/uploadweixinpic").get("pic"));
        // The mask keeps the top 5, 6 and 5 bits of red, green and blue, which is what RGB 565
        // keeps. For example, 0xFF8A3C17 masks to 0xFF883C10, so both sides match once the low
        // bits are dropped.
        Bitmap shown = AppDriver.shown((ImageView) card.findViewById(R.id.weixin_card_img));
        // the picture library shows it in 16-bit colour (RGB 565)
        assertEquals(BitmapFactory.decodeByteArray(sent, 0, sent.length).getPixel(20, 20) & 0xFFF8FCF8, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xFFF8FCF8);
    }

    @Test
    public void weixinCheckBeforeAMobileChangeFindsNoWeChat() {
        driver.signInShopper();
        DravozaController.startActivity(VerifyWXActivity.class.getName());
        Activity verify = driver.settle();
        assertTrue(verify instanceof VerifyWXActivity);
        assertTrue(AppDriver.texts(verify).contains("微信昵称：小多"));

        // With no WeChat client present, the check stops on the device: a toast is shown, no
        // member/checkweixin request is made, and the screen stays open.
        verify.findViewById(R.id.verify_submit).performClick();
        driver.settle();
        assertTrue(AppDriver.toasts().contains("你没有安装微信客户端或客户端版本过低"));
        assertNull(driver.server.last("member/checkweixin"));
        assertFalse(verify.isFinishing());
    }

    @Test
    public void messageCentreListsTheKeptPushMessagesAndClearsTheirCount() {
        driver.signInShopper();
        // a push message kept as the shopping receiver keeps it, with its unread count (the manifest
        // now hands the JPush messages to the seller receiver alone)
        new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "订单已发货")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\",\"msg_type\":\"1\",\"title\":\"订单已发货\",\"desc\":\"您购买的连衣裙已发货\"}"));
        // Calling the receiver directly with a custom-message intent keeps the message and raises
        // the unread count to 1.
        assertEquals(1, Prefs.getInt("MESSAGE_RED_COUNT", 0));

        Activity messages = driver.view("dravoza://jump?type=44");
        assertTrue(messages instanceof MessageActivity);
        assertTrue(AppDriver.texts(messages).containsAll(Arrays.asList("消息中心", "订单已发货", "您购买的连衣裙已发货")));
        // Reading with a default of -1 proves the count was written back as 0, not just left
        // missing.
        assertEquals(0, Prefs.getInt("MESSAGE_RED_COUNT", -1));
    }
}
