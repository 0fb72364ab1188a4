/*
 * Drives the shopper's order screens through AppDriver, then checks two things: the request each
 * action sent, read with driver.server.last, and the records it changed in the server's
 * "mall_orders" array. Each test signs in a shopper and opens the order list or one order's detail
 * through a dravoza jump link. It then taps labelled views and compares the texts shown. The
 * helpers find the list of the visible pager tab and read order numbers from the bean each row
 * carries as a tag. Tests run under ProcessPerTest with a 360dp by 1200dp screen.
 */
package net.dravoza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.app.utils.AppUtils;

import net.dravoza.app.address.gui.AddressSelectActivity;
import net.dravoza.app.logistics.gui.LogisticsActivity;
import net.dravoza.app.logistics.gui.MultdexExpressActivity;
import net.dravoza.app.logistics.gui.PackageInfoActivity;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.gui.OrderDetailActivity;
import net.dravoza.app.order.gui.OrderListActivity;
import net.dravoza.app.pay.gui.PayPasswordDialogActivity;
import net.dravoza.app.pay.gui.PaymentResultActivity;
import net.dravoza.business.AppDriver;
import net.dravoza.business.ProcessPerTest;

import standin.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** The shopper's orders: the list by state, an order's detail and what it offers, and the parcels' traces. */
@RunWith(ProcessPerTest.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShoppingOrdersTest {
    /**
     * JUnit 4 makes a new instance for each test method, so each test starts with its own driver
     * and server data.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void orderListShowsEveryOrderThenTheOrdersOfOneState() {
        Activity orders = openOrders();
        assertTrue(orders instanceof OrderListActivity);
        // Opening the list sends type "0", which is the query for all orders; the texts then
        // include rows in different states with their own buttons.
        assertEquals("0", driver.server.last("order/lists").get("type"));
        List<String> texts = AppDriver.texts(orders);
        assertTrue(texts.toString(), texts.containsAll(List.of("全部订单", "待付款", "纯棉短袖T恤", "需付款：¥39.00", "去付款",
                "待发货", "真丝印花衬衫", "实付款：¥159.00", "修改地址", "提醒发货")));

        // Switching tabs queries again with that tab's type, so last("order/lists") now reflects
        // the 待收货 tab.
        driver.tapAndSettle(orders, "待收货");
        assertEquals("4", driver.server.last("order/lists").get("type"));
        // The list is compared in display order, so this also checks that the server's order is
        // kept.
        assertEquals(List.of("M2605200003", "M2605180006"), shownOrders(orders));
        driver.tapAndSettle(orders, "待点评");
        assertEquals(List.of("M9260520001", "M2605100004"), shownOrders(orders));
    }

    @Test
    public void orderListLoadsTheNextPageAtItsEnd() {
        // Adds eight closed orders so the all-orders query has more than one page; for i = 0 the
        // copy gets number M2604010000 and create-time day 01, and for i = 7 it gets M2604010007
        // and day 08.
        for (int i = 0; i < 8; i++) {
            // Serialising and parsing again gives an independent copy, so the put calls below
            // leave the seeded order unchanged.
            JSONObject closed = JSONObject.parseObject(order("M2605010005").toJSONString());
            closed.put("order_no", "M260401000" + i);
            closed.put("create_time", "2026-04-0" + (i + 1) + " 10:00:00");
            driver.server.db().getJSONArray("mall_orders").add(closed);
        }
        Activity orders = openOrders();
        ListView list = shownList(orders);
        // Counts data rows only, leaving out header and footer views; the first page holds 10.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Selecting the last data row scrolls the list to its end, which must make the list ask
        // for page 2.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        driver.settle();
        assertEquals("2", driver.server.last("order/lists").get("page"));
        // 10 rows plus 6 from page 2 gives 16; the last one, at index 15, is the added copy with
        // the earliest create time.
        assertEquals(16, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("M2604010000", shownOrders(orders).get(15));
    }

    @Test
    public void detailShowsStateAddressGoodsMoneyAndPayment() {
        Activity detail = openDetail("M2605200003");
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals("M2605200003", driver.server.last("order/detail").get("order_no"));
        List<String> texts = AppDriver.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("待收货", "快件已到达【杭州西湖营业点】，正在派送", "王小二", "浙江省杭州市西湖区文三路5号",
                "碎花雪纺连衣裙", "¥89.00", "×2", "商品金额", "¥178.00", "实付款：¥178.00", "支付方式:  支付宝", "订单编号:  M2605200003",
                "查看物流", "确认收货")));
    }

    @Test
    public void unpaidOrderIsCancelledWithAReason() {
        Activity detail = openDetail("M2606010001");
        driver.tapAndSettle(detail, "取消订单");
        // The reason list and its buttons live in the dialog's own window, so the search is
        // limited to its decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(dialog).containsAll(List.of("请选择原因", "我不想买了", "信息填写错误，重新拍", "订单取消后，使用的优惠券将退回")));
        ListView reasons = dialog.findViewById(R.id.list);
        // Clicking position 1, the second reason, must send reason "2"; status "6" is then the
        // closed state the detail shows with that reason.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        AppDriver.tapOnScreen(dialog, "确定");
        driver.settle();
        assertEquals("2", driver.server.last("order/cancel").get("reason"));
        assertEquals("6", order("M2606010001").getString("status"));
        assertTrue(AppDriver.texts(detail).containsAll(List.of("交易关闭", "关闭原因:信息填写错误，重新拍", "删除订单")));
    }

    @Test
    public void closedOrderIsDeletedAfterConfirming() {
        Activity detail = openDetail("M2605010005");
        driver.tapAndSettle(detail, "删除订单");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("确定删除该订单吗？删除后不可恢复"));
        // The confirm button has the same label as the detail's delete button, so the tap is
        // limited to the dialog's view.
        AppDriver.tapOnScreen(dialog.getWindow().getDecorView(), "删除订单");
        driver.settle();
        assertTrue(order("M2605010005").getBooleanValue("deleted"));
        // After deletion the detail must finish itself, not just refresh.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void receiptIsConfirmedFromTheList() {
        Activity orders = openOrders();
        driver.tapAndSettle(orders, "待收货");
        // The first row of the 待收货 tab is M2605200003, so that order is the one confirmed.
        driver.tapAndSettle(orders, "确认收货");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("确认已收到货了吗？"));
        AppDriver.tapOnScreen(dialog.getWindow().getDecorView(), "确定");
        driver.settle();
        assertEquals("M2605200003", driver.server.last("order/confirm").get("order_no"));
        assertEquals("5", order("M2605200003").getString("status"));
        // Status "5" moves the order out of this tab, so after the refresh only the other order is
        // left.
        assertEquals(List.of("M2605180006"), shownOrders(orders));
    }

    @Test
    public void sellerIsRemindedToShip() {
        Activity detail = openDetail("M2605280002");
        assertTrue(AppDriver.texts(detail).contains("商家正在备货"));
        driver.tapAndSettle(detail, "提醒发货");
        assertEquals("M2605280002", driver.server.last("order/reminddelivery").get("order_no"));
        assertTrue(order("M2605280002").getBooleanValue("reminded"));
        assertTrue(AppDriver.texts(detail).contains("已提醒商家尽快发货"));
    }

    @Test
    public void remindingTheSellerTwiceIsRefused() {
        // Marks the order as already reminded, so the server refuses and the screen shows the
        // refusal as a toast.
        order("M2605280002").put("reminded", true);
        Activity detail = openDetail("M2605280002");
        driver.tapAndSettle(detail, "提醒发货");
        assertEquals("已提醒商家发货，请耐心等待", AppDriver.toast());
    }

    @Test
    public void unshippedOrderTakesAnotherAddress() {
        Activity detail = openDetail("M2605280002");
        // tapAndSettle returns the screen the tap opened, here the address picker.
        Activity select = driver.tapAndSettle(detail, "修改地址");
        assertTrue(select instanceof AddressSelectActivity);
        listRow(select, "王小二").findViewById(R.id.address_select).performClick();
        driver.tapAndSettle(select, "确定");
        // The save request and the new address on the detail are only checked after
        // handBackResult(detail) has run.
        driver.handBackResult(detail);
        // "302" is the address id of the row picked above; the detail must show that address's
        // name and street.
        assertEquals("302", driver.server.last("order/saveaddress").get("address_id"));
        assertEquals("王小二", order("M2605280002").getJSONObject("address").getString("username"));
        assertTrue(AppDriver.texts(detail).containsAll(List.of("王小二", "浙江省杭州市西湖区文三路5号")));
    }

    @Test
    public void unpaidOrderIsPaidFromItsDetailAndStaysUnpaid() {
        Activity detail = openDetail("M2606010001");
        // The pay button's label carries a live count-down, so the exact label is read from the
        // screen before it is tapped.
        Activity result = driver.tapAndSettle(detail, "去付款(" + payTime(detail) + ")");
        assertEquals("3", driver.server.last("settle/orderpay").get("pay_type"));
        assertEquals("P2606010001", driver.server.last("settle/orderpay").get("pay_no"));
        assertTrue(result instanceof PaymentResultActivity);
        assertTrue(AppDriver.texts(result).containsAll(List.of("支付未完成", "需支付¥39.00")));
        // The result screen says payment is not finished, and the order stays in status "1".
        assertEquals("1", order("M2606010001").getString("status"));
        // the close time counts down on the page, set on the main thread as a view must be
        TextView closeTime = result.findViewById(R.id.pay_result_fail_order_close_time);
        // The watcher may be called from any thread while the test reads the list, so the list
        // must take concurrent adds.
        List<Thread> setBy = new CopyOnWriteArrayList<>();
        closeTime.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setBy.add(Thread.currentThread());
            }
            public void afterTextChanged(Editable s) {}
        });
        // Waits for at least two text changes, which means the count-down ticked after the watcher
        // was attached.
        driver.settleUntil(() -> setBy.size() > 1);
        assertTrue(closeTime.getText().toString().matches("请在\\d\\d:\\d\\d内完成支付"));
        // The set of threads must be exactly the main looper's thread, so no tick may set the text
        // from a worker thread.
        assertEquals(Set.of(Looper.getMainLooper().getThread()), new HashSet<>(setBy));
    }

    @Test
    public void unpaidOrderIsPaidWithTheWalletOnceItsPasswordIsSet() {
        Activity detail = openDetail("M2606010001");
        // Choosing the wallet without a pay password makes the pay button open the verification
        // screen first.
        driver.tapAndSettle(detail, "零钱");
        driver.tapAndSettle(detail, "去付款(" + payTime(detail) + ")");
        Activity verify = driver.top();
        driver.tapAndSettle(verify, "获取验证码");
        ((TextView) verify.findViewById(R.id.verify_mobile_validate_code)).setText(driver.server.db().getJSONObject("sms").getString("13900139000"));
        Activity setPassword = driver.tapAndSettle(verify, "确定");
        AppDriver.typePayPassword(setPassword, "246801");
        driver.tapAndSettle(setPassword, "下一步");
        // The password is typed a second time to confirm it; after that the pay-password dialog
        // asks for it for the payment itself.
        AppDriver.typePayPassword(setPassword, "246801");
        Activity password = driver.tapAndSettle(setPassword, "确定");
        assertTrue(password instanceof PayPasswordDialogActivity);
        AppDriver.typePayPassword(password, "246801");
        driver.settle();
        ShopServer.Request pay = driver.server.last("settle/orderpay");
        assertEquals("P2606010001", pay.get("pay_no"));
        assertEquals("1", pay.get("use_wallet"));
        // The password goes out only in its AppUtils.encryptString form, so the same call produces
        // the expected value.
        assertEquals(AppUtils.encryptString("246801"), pay.get("wallet_pwd"));
        // The wallet covers 30.00 of the 39.00 due, which leaves 9.00 to pay.
        assertEquals("30.00", order("M2606010001").getString("wallet_amount"));
        assertEquals("9.00", order("M2606010001").getString("pay_amount"));
        assertTrue(driver.top() instanceof PaymentResultActivity);
    }

    @Test
    public void expressButtonOpensTheParcelsTrace() {
        Activity trace = driver.tapAndSettle(openDetail("M2605200003"), "查看物流");
        assertTrue(trace instanceof LogisticsActivity);
        assertEquals("M2605200003", driver.server.last("order/express").get("order_no"));
        assertTrue(AppDriver.texts(trace).containsAll(List.of("物流公司：顺丰速运", "运单编号：SF1402650003",
                "快件已到达【杭州西湖营业点】，正在派送", "商家已发货，顺丰速运已揽收")));
    }

    @Test
    public void partlyShippedOrderShowsItsParcelAndUrgesTheRest() {
        // An order with some goods not yet shipped opens the multi-parcel screen through
        // order/multexpress instead of the single trace.
        Activity parcels = driver.tapAndSettle(openDetail("M2605180006"), "查看物流");
        assertTrue(parcels instanceof MultdexExpressActivity);
        assertEquals("M2605180006", driver.server.last("order/multexpress").get("order_no"));
        assertTrue(AppDriver.texts(parcels).containsAll(List.of("快递包裹1", "共1件", "韵达快递", "YD3102650006",
                "快件已到达【深圳南山分拨中心】", "以下商品等待发货")));

        // Urging from this screen sets the same "reminded" flag as the detail's remind button.
        driver.tapAndSettle(parcels, "催发货");
        assertEquals("M2605180006", driver.server.last("order/urgedeliver").get("order_no"));
        assertTrue(order("M2605180006").getBooleanValue("reminded"));

        Activity parcel = driver.tapAndSettle(parcels, "快递包裹1");
        assertTrue(parcel instanceof PackageInfoActivity);
        assertTrue(AppDriver.texts(parcel).containsAll(List.of("包裹1商品清单", "x1")));
    }

    private Activity openOrders() {
        driver.signInShopper();
        // Type 7 opens the order list, and type 9 opens the detail of the order number given as
        // content; both need a signed-in shopper.
        return driver.view("dravoza://jump?type=7");
    }

    private Activity openDetail(String orderNo) {
        driver.signInShopper();
        return driver.view("dravoza://jump?type=9&content=" + orderNo);
    }

    /** The count-down the pay button shows. */
    private static String payTime(Activity detail) {
        for (String text : AppDriver.texts(detail)) {
            if (text.startsWith("去付款(")) {
                // Cuts off the four-character prefix "去付款(" and the closing ")"; for example
                // "去付款(29:59)" gives "29:59".
                return text.substring(4, text.length() - 1);
            }
        }
        // Returns an empty string when no pay button is shown, so the caller then taps the label
        // "去付款()".
        return "";
    }

    /** The order list of the state tab the pager shows. */
    private static ListView shownList(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The list is read from this fragment's view, so getItem must return the fragment already
        // attached, since a new one would have no view.
        Fragment tab = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return tab.getView().findViewById(R.id.mListView);
    }

    /** The row of a list on screen that shows the text. */
    private static View listRow(Activity activity, String text) {
        View view = AppDriver.findOnScreen(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text to the child of the ListView; the text must be inside a
        // list row, or the walk reaches the window root and the cast fails.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The order numbers of the list on screen, in its order. */
    private static List<String> shownOrders(Activity activity) {
        ListView list = shownList(activity);
        List<String> numbers = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView builds a fresh row for each position, so rows scrolled off screen
            // are read as well.
            View row = list.getAdapter().getView(i, null, list);
            // The row's bean is stored as a tag keyed by the same id as the view, and the order
            // number comes from its info.
            numbers.add(((OrderItemBean) row.findViewById(R.id.mMainLayout).getTag(R.id.mMainLayout)).getInfo().getOrder_no());
        }
        return numbers;
    }

    private JSONObject order(String orderNo) {
        for (Object order : driver.server.db().getJSONArray("mall_orders")) {
            if (orderNo.equals(((JSONObject) order).getString("order_no"))) {
                return (JSONObject) order;
            }
        }
        // Returns null when no order has that number; callers use the result without checking it.
        return null;
    }
}
