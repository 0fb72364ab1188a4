/*
 * Drives the cart, the order confirmation and the payment screens through AppDriver on a 360 by
 * 1200 dp screen configuration, under the ProcessPerTest runner. Most tests sign in and open the
 * cart by deep link. Some first edit server rows (cart, mall_goods, mall_wallets, mall_orders) to
 * set up a case, then tap through labels with tapAndSettle. The checks compare on-screen texts
 * with the requests in the server's log and with the changed rows. The helpers at the end look
 * those rows up by id.
 */
package net.dravoza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.base.app.utils.AppUtils;

import net.dravoza.app.coupon.gui.CouponUseActivity;
import net.dravoza.app.login.gui.VerifyMobileCodeActivity;
import net.dravoza.app.order.gui.OrderDetailActivity;
import net.dravoza.app.order.gui.OrderListActivity;
import net.dravoza.app.ordercomfirm.gui.OrderConfirmActivity;
import net.dravoza.app.pay.gui.PayInterimPageActivity;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.pay.gui.PayPasswordDialogActivity;
import net.dravoza.app.pay.gui.PaymentResultActivity;
import net.dravoza.app.shoppingcart.gui.ShoppingCartActivity;
import net.dravoza.app.webview.gui.WebViewActivity;
import net.dravoza.business.AppDriver;
import net.dravoza.business.ProcessPerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The shopper's cart, the order confirmation, the payment and its result. */
@RunWith(ProcessPerTest.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShoppingCartTest {
    /**
     * JUnit builds a new instance for each test, so the driver and its server data never carry
     * over from one test to the next.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * The total 337.00 is 2 × 89.00 for the dress plus 159.00 for the shirt. The sold-out goods
     * sits in its own section, and the unticked T-shirt is not counted, so the settle button
     * counts 3 pieces.
     */
    @Test
    public void cartListsItsGoodsWithTheSoldOutApart() {
        Activity cart = openCart();
        assertTrue(cart instanceof ShoppingCartActivity);
        List<String> texts = AppDriver.texts(cart);
        assertTrue(texts.toString(), texts.containsAll(List.of("碎花雪纺连衣裙", "颜色:红色 尺码:M", "¥89.00", "真丝印花衬衫", "纯棉短袖T恤",
                "失效宝贝(1)", "已售罄", "合计 ¥337.00", "结算(3)")));
    }

    /**
     * One plus tap on the shirt sends num 2 to the server, and the total becomes 337.00 + 159.00 =
     * 496.00 for 4 pieces.
     */
    @Test
    public void plusRaisesTheQuantityAndTheTotal() {
        Activity cart = openCart();
        row(cart, "真丝印花衬衫").findViewById(R.id.jp_shoppingbag_sku_up).performClick();
        driver.settle();
        assertEquals("2", driver.server.last("cart/number").get("num"));
        assertEquals(2, cartRow("2").getIntValue("num"));
        assertTrue(AppDriver.texts(cart).containsAll(List.of("合计 ¥496.00", "结算(4)")));
    }

    @Test
    public void aQuantityAboveTheStockIsRefused() {
        Activity cart = openCart();
        // The sku's stock is lowered in the server data before the tap, so the stock check sees 1
        // and refuses a second piece.
        sku("7003", "700302").put("stock", 1);
        row(cart, "真丝印花衬衫").findViewById(R.id.jp_shoppingbag_sku_up).performClick();
        driver.settle();
        assertEquals("库存不足，最多可购买1件", AppDriver.toast());
        // The refusal leaves both the stored quantity and the total unchanged.
        assertEquals(1, cartRow("2").getIntValue("num"));
        assertTrue(AppDriver.texts(cart).contains("合计 ¥337.00"));
    }

    /**
     * Ticking the T-shirt sends all three cart ids and adds its 29.00: 337.00 + 29.00 = 366.00 for
     * 4 pieces.
     */
    @Test
    public void tickingAGoodsAddsItToTheSettlement() {
        Activity cart = openCart();
        row(cart, "纯棉短袖T恤").findViewById(R.id.item_select).performClick();
        driver.settle();
        assertEquals("[\"1\",\"2\",\"3\"]", driver.server.last("cart/selected").get("cart_ids"));
        assertEquals(1, cartRow("3").getIntValue("selected"));
        assertTrue(AppDriver.texts(cart).containsAll(List.of("合计 ¥366.00", "结算(4)")));

        // The bottom bar's own select box unticks everything once all is ticked, which sends an
        // empty id string and zeroes both totals.
        cart.findViewById(R.id.mBottomPayView).findViewById(R.id.item_select).performClick();
        driver.settle();
        assertEquals("", driver.server.last("cart/selected").get("cart_ids"));
        assertTrue(AppDriver.texts(cart).containsAll(List.of("合计 ¥0.00", "结算(0)")));
    }

    /**
     * Entering edit mode sends an empty JSON array of selected ids and raises no no-selection
     * toast; deletion then covers only the goods ticked after that.
     */
    @Test
    public void editModeDeletesTheTickedGoodsAfterConfirming() {
        Activity cart = openCart();
        driver.tapAndSettle(cart, "编辑");
        assertEquals("[]", driver.server.last("cart/selected").get("cart_ids"));
        assertFalse(AppDriver.toasts().toString(), AppDriver.toasts().contains("未选中商品"));
        row(cart, "纯棉短袖T恤").findViewById(R.id.item_select).performClick();
        driver.tapAndSettle(cart, "删除");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("商品库存有限，确认要删除吗？"));
        AppDriver.tapOnScreen(dialog.getWindow().getDecorView(), "确定");
        driver.settle();
        // Only cart id 3 is deleted, and its row is gone from the server's cart table.
        assertEquals("[\"3\"]", driver.server.last("cart/del").get("cart_ids"));
        assertNull(cartRow("3"));
        assertFalse(AppDriver.texts(cart).contains("纯棉短袖T恤"));
    }

    @Test
    public void aFlashSaleGoodsCostsItsSalePriceInTheCartAndTheSettlement() {
        // The T-shirt is ticked on the server before the cart opens, so its flash-sale price of
        // 29.00 counts: 337.00 + 29.00 = 366.00.
        cartRow("3").put("selected", 1);
        Activity cart = openCart();
        List<String> texts = AppDriver.texts(row(cart, "纯棉短袖T恤"));
        assertTrue(texts.toString(), texts.containsAll(List.of("¥29.00", " 限时抢购  限购2件 ")));
        assertTrue(AppDriver.texts(cart).contains("合计 ¥366.00"));

        Activity confirm = driver.tapAndSettle(cart, "结算(4)");
        texts = AppDriver.texts(confirm);
        // The confirmation shows the same goods amount and a total 20.00 lower, 346.00, after the
        // coupon.
        assertTrue(texts.toString(), texts.containsAll(List.of("纯棉短袖T恤", "¥366.00", "合计：346.00")));
    }

    /**
     * A long press on the shirt offers moving it to favourites. The cart row is then deleted, the
     * goods id is added to the user's favorites, and the total drops by 159.00 to 178.00 for 2
     * pieces.
     */
    @Test
    public void longPressMovesAGoodsToTheFavourites() {
        Activity cart = openCart();
        row(cart, "真丝印花衬衫").findViewById(R.id.mainLayout).performLongClick();
        AppDriver.tapOnScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "移入收藏");
        driver.settle();
        assertNull(cartRow("2"));
        assertTrue(driver.server.db().getJSONArray("users").getJSONObject(0).getJSONArray("favorites").contains("7003"));
        List<String> texts = AppDriver.texts(cart);
        assertFalse(texts.contains("真丝印花衬衫"));
        assertTrue(texts.containsAll(List.of("合计 ¥178.00", "结算(2)")));
    }

    /**
     * By default the goods cost 337.00 less a 20.00 coupon, which gives 317.00. A different
     * address re-queries settle/info with its address id; removing the coupon sends couponIds -1,
     * and the total goes back to 337.00.
     */
    @Test
    public void confirmShowsAddressGoodsCouponAndAmountsAndTakesAnotherAddressAndNoCoupon() {
        Activity confirm = driver.tapAndSettle(openCart(), "结算(3)");
        assertTrue(confirm instanceof OrderConfirmActivity);
        List<String> texts = AppDriver.texts(confirm);
        assertTrue(texts.toString(), texts.containsAll(List.of("李多多", "广东省深圳市南山区科技园路8号", "碎花雪纺连衣裙", "x2", "真丝印花衬衫", "x1",
                "支付宝", "零钱", "商品金额", "¥337.00", "优惠券", "-¥20.00", "合计：317.00")));
        // no WeChat on the device: the server offers WeChat pay, the screen leaves it out
        assertFalse(texts.contains("微信支付"));

        driver.tapAndSettle(confirm, "广东省深圳市南山区科技园路8号");
        driver.tapAndSettle(confirm, "王小二");
        assertEquals("302", driver.server.last("settle/info").get("addr"));
        assertTrue(AppDriver.texts(confirm).contains("浙江省杭州市西湖区文三路5号"));

        Activity coupons = driver.tapAndSettle(confirm, "优惠券");
        assertTrue(coupons instanceof CouponUseActivity);
        driver.tapAndSettle(coupons, "全场通用券");
        driver.tapAndSettle(coupons, "确定");
        // handBackResult delivers the coupon screen's result to the confirmation, which then asks
        // settle/info again.
        driver.handBackResult(confirm);
        assertEquals("-1", driver.server.last("settle/info").get("couponIds"));
        assertTrue(AppDriver.texts(confirm).containsAll(List.of("1张可用", "合计：337.00")));
    }

    /**
     * The default pay way is stored as pay_type 3, coupon CP1001 is used, cart row 1 leaves the
     * cart and the two other rows stay. With no Alipay app on the device, the client reports FAIL
     * to settle/result and the result page asks for 317.00 again.
     */
    @Test
    public void submittedOrderGoesToAlipayWhichFindsNoAppAndTheResultPageShowsItUnpaid() {
        Activity confirm = driver.tapAndSettle(openCart(), "结算(3)");
        Activity result = driver.tapAndSettle(confirm, "提交订单");
        JSONObject order = lastOrder();
        assertEquals("3", order.getString("pay_type"));
        assertEquals("317.00", order.getString("pay_amount"));
        assertEquals("CP1001", order.getString("coupons"));
        assertNull(cartRow("1"));
        assertEquals(2, cart().size());
        assertTrue(result instanceof PaymentResultActivity);
        assertEquals("FAIL", driver.server.last("settle/result").get("client_pay_code"));
        assertTrue(AppDriver.texts(result).toString(), AppDriver.texts(result).containsAll(List.of("支付未完成", "需支付¥317.00", "支付宝")));
    }

    /**
     * An unpaid order schedules an alarm whose PendingIntent reaches a broadcast receiver. There
     * is no notification until the alarm fires; after that, one asks the shopper to pay.
     */
    @Test
    public void anUnpaidOrderSetsAReminderThatTheAppsDeclaredReceiverShows() throws Exception {
        driver.tapAndSettle(driver.tapAndSettle(openCart(), "结算(3)"), "提交订单");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent reminder = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        // declared in the manifest, so the alarm reaches it after the app's process has ended too
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(shadowOf(reminder).getSavedIntent(), 0).size());
        assertTrue(shadowOf(notices).getAllNotifications().isEmpty());
        // Sending the PendingIntent is how the test makes the alarm fire.
        reminder.send();
        driver.settle();
        assertTrue(shadowOf(notices).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT).endsWith("要及时付款哦"));
    }

    /**
     * Password-free pay, switched on in the wallet row, needs the Alipay app. Without the app a
     * toast says so, the confirmation closes and the result page shows the failure.
     */
    @Test
    public void passwordFreeAlipayNeedsTheAlipayAppSoTheResultPageShowsTheFailure() {
        wallet().put("alipay_withholding", true);
        Activity confirm = driver.tapAndSettle(openCart(), "结算(3)");
        Activity result = driver.tapAndSettle(confirm, "提交订单");
        assertEquals("抱歉您未装支付宝,请用其他支付方式支付吧！", AppDriver.toast());
        assertTrue(confirm.isFinishing());
        assertTrue(result instanceof PaymentResultActivity);
        assertEquals("FAIL", driver.server.last("settle/result").get("client_pay_code"));
        assertTrue(AppDriver.texts(result).containsAll(List.of("支付未完成", "需支付¥317.00")));
    }

    @Test
    public void withTheAlipayAppPasswordFreePayWaitsOnTheInterimPageWhoseBackOpensTheOrder() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        wallet().put("alipay_withholding", true);
        Activity confirm = driver.tapAndSettle(openCart(), "结算(3)");
        Activity interim = driver.tapAndSettle(confirm, "提交订单");
        assertTrue(interim instanceof PayInterimPageActivity);
        assertTrue(driver.outside.stream().anyMatch(intent -> String.valueOf(intent.getData()).startsWith("alipays://platformapi/startapp")));
        interim.onBackPressed();
        Activity detail = driver.settle();
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals(lastOrder().getString("order_no"), detail.getIntent().getStringExtra("order_no"));
        assertEquals("1", lastOrder().getString("status"));
    }

    /**
     * Picking bank card under more pay ways stores pay_type 20 and opens a web view on a cashier
     * URL built from the order's pay_no.
     */
    @Test
    public void cardPaymentOpensTheCashierPage() {
        Activity confirm = driver.tapAndSettle(openCart(), "结算(3)");
        driver.tapAndSettle(confirm, "更多支付方式(零钱)");
        driver.tapAndSettle(confirm, "银行卡支付");
        Activity cashier = driver.tapAndSettle(confirm, "提交订单");
        assertEquals("20", lastOrder().getString("pay_type"));
        assertTrue(cashier instanceof WebViewActivity);
        assertEquals("https://pay.mall.example/h5/cashier?pay_no=" + lastOrder().getString("pay_no"), cashier.getIntent().getStringExtra("content"));
    }

    /**
     * The wallet covers 30.00, and the rest goes to the other pay way: 317.00 − 30.00 = 287.00.
     */
    @Test
    public void walletPaysAPartWithItsPassword() {
        // The password is put on the wallet row in the AppUtils.encryptString form before checkout
        // starts.
        wallet().put("pay_password", AppUtils.encryptString("135790"));
        Activity confirm = driver.tapAndSettle(openCart(), "结算(3)");
        driver.tapAndSettle(confirm, "零钱");
        Activity password = driver.tapAndSettle(confirm, "提交订单");
        assertTrue(password instanceof PayPasswordDialogActivity);
        AppDriver.typePayPassword(password, "135790");
        driver.settle();
        assertEquals("30.00", lastOrder().getString("wallet_amount"));
        assertEquals("287.00", lastOrder().getString("pay_amount"));
        assertTrue(driver.top() instanceof PaymentResultActivity);
    }

    @Test
    public void aWrongPayPasswordIsRefused() {
        wallet().put("pay_password", AppUtils.encryptString("135790"));
        // The order count is taken before anything is submitted, so any added order would show up
        // in the later check.
        int orders = driver.server.db().getJSONArray("mall_orders").size();
        Activity confirm = driver.tapAndSettle(openCart(), "结算(3)");
        driver.tapAndSettle(confirm, "零钱");
        AppDriver.typePayPassword(driver.tapAndSettle(confirm, "提交订单"), "111111");
        driver.settle();
        assertEquals("支付密码错误，请重新输入", AppDriver.toast());
        assertEquals(orders, driver.server.db().getJSONArray("mall_orders").size());
        // The refusal leaves the confirmation on top, so the shopper can retry.
        assertTrue(driver.top() instanceof OrderConfirmActivity);
    }

    /**
     * With no wallet password, submitting first asks for an SMS code and then for a new password,
     * typed twice. The server stores it in encrypted form, and the payment goes on through the
     * password dialog.
     */
    @Test
    public void walletWithoutAPasswordSetsOneAfterTheSmsCheckThenPays() {
        Activity confirm = driver.tapAndSettle(openCart(), "结算(3)");
        driver.tapAndSettle(confirm, "零钱");
        driver.tapAndSettle(confirm, "提交订单");
        Activity verify = driver.top();
        assertTrue(verify instanceof VerifyMobileCodeActivity);
        driver.tapAndSettle(verify, "获取验证码");
        // The code is read from the server's sms table, keyed by the shopper's phone number.
        String code = driver.server.db().getJSONObject("sms").getString("13900139000");
        ((TextView) verify.findViewById(R.id.verify_mobile_validate_code)).setText(code);
        Activity setPassword = driver.tapAndSettle(verify, "确定");
        assertTrue(setPassword instanceof PayPasswordActivity);
        AppDriver.typePayPassword(setPassword, "246801");
        // The same six digits are typed twice: once before next, and once more to confirm.
        driver.tapAndSettle(setPassword, "下一步");
        AppDriver.typePayPassword(setPassword, "246801");
        Activity password = driver.tapAndSettle(setPassword, "确定");
        assertEquals(AppUtils.encryptString("246801"), wallet().getString("pay_password"));
        assertTrue(password instanceof PayPasswordDialogActivity);
        AppDriver.typePayPassword(password, "246801");
        driver.settle();
        assertEquals("30.00", lastOrder().getString("wallet_amount"));
        assertTrue(driver.top() instanceof PaymentResultActivity);
    }

    /**
     * The result page reads the order's state from the server. Once the test marks the order paid
     * and changes its status, retrying sends settle/orderpay and the page switches to success.
     */
    @Test
    public void resultPageShowsSuccessOnceBillingMarksTheOrderPaid() {
        driver.signInShopper();
        Activity result = driver.view("dravoza://jump?type=52&content={\"order_no\":\"M2606010001\",\"pay_no\":\"P2606010001\"}");
        assertTrue(result instanceof PaymentResultActivity);
        assertTrue(AppDriver.texts(result).containsAll(List.of("支付未完成", "需支付¥39.00")));

        order("M2606010001").put("paid", true);
        order("M2606010001").put("status", "3");
        driver.tapAndSettle(result, "重新支付");
        assertEquals("M2606010001", driver.server.last("settle/orderpay").get("order_no"));
        assertTrue(AppDriver.texts(result).toString(), AppDriver.texts(result).containsAll(List.of("支付成功", "我们会尽快为您发货", "查看订单")));
    }

    @Test
    public void resultPageWithNoPayMethodLeftSaysSo() {
        driver.signInShopper();
        // The pay ways are emptied before the page opens, so it has none to offer.
        driver.server.db().getJSONArray("mall_pay_ways").clear();
        Activity result = driver.view("dravoza://jump?type=52&content={\"order_no\":\"M2606010001\",\"pay_no\":\"P2606010001\"}");
        assertTrue(AppDriver.texts(result).toString(), AppDriver.texts(result).containsAll(List.of("支付未完成", "无可用支付方式")));
    }

    /**
     * client_pay_code SUCCESS makes the page wait for the server's confirmation. Back then goes to
     * the order list and leaves no dialog showing.
     */
    @Test
    public void backWhileBillingConfirmsOpensTheOrdersWithoutOfferingToAbandon() {
        driver.signInShopper();
        Activity result = driver.view("dravoza://jump?type=52&content={\"order_no\":\"M2606010001\",\"pay_no\":\"P2606010001\",\"client_pay_code\":\"SUCCESS\"}");
        assertTrue(AppDriver.texts(result).toString(), AppDriver.texts(result).contains("支付结果确认中，请稍后刷新"));
        result.onBackPressed();
        driver.settle();
        assertTrue(driver.top() instanceof OrderListActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null latest dialog also passes, because no dialog may have been created at all.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    private Activity openCart() {
        driver.signInShopper();
        // type=5 opens the cart after the sign-in above.
        return driver.view("dravoza://jump?type=5");
    }

    private JSONArray cart() {
        return driver.server.db().getJSONArray("cart");
    }

    /**
     * Searches the cart by cart_id and returns null once the row is gone, which the deletion tests
     * assert.
     */
    private JSONObject cartRow(String cartId) {
        for (Object row : cart()) {
            if (cartId.equals(((JSONObject) row).getString("cart_id"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /**
     * Finds a sku inside its goods entry and returns null when either id is missing.
     */
    private JSONObject sku(String goodsId, String skuId) {
        for (Object goods : driver.server.db().getJSONArray("mall_goods")) {
            if (goodsId.equals(((JSONObject) goods).getString("goods_id"))) {
                for (Object sku : ((JSONObject) goods).getJSONArray("sku")) {
                    if (skuId.equals(((JSONObject) sku).getString("sku_id"))) {
                        return (JSONObject) sku;
                    }
                }
            }
        }
        return null;
    }

    private JSONObject wallet() {
        return driver.server.db().getJSONArray("mall_wallets").getJSONObject(0);
    }

    private JSONObject order(String orderNo) {
        for (Object order : driver.server.db().getJSONArray("mall_orders")) {
            if (orderNo.equals(((JSONObject) order).getString("order_no"))) {
                return (JSONObject) order;
            }
        }
        return null;
    }

    /**
     * The newest order is the last one in mall_orders, so callers read it right after submitting.
     */
    private JSONObject lastOrder() {
        JSONArray orders = driver.server.db().getJSONArray("mall_orders");
        return orders.getJSONObject(orders.size() - 1);
    }

    /** The row of the cart list that shows the text. */
    private static View row(Activity activity, String text) {
        View view = AppDriver.find(activity.getWindow().getDecorView(), text);
        // Climbs parent by parent until the parent is the RecyclerView, so the returned view is
        // the whole row whose buttons the tests then find.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
