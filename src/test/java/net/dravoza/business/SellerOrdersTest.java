/*
 * Tests the seller's order screens against the server's in-memory db. Each test signs in with
 * driver.signInSeller, then opens a screen by the launcher or a deep link through driver.view. It
 * taps by visible text with tapAndSettle, then checks two things: the parameters the server last
 * received, through driver.server.last(path), and the texts on screen. The helpers add orders to
 * the db's "store_orders" array, find the visible list or a row by its text, and read an order
 * back from the db so a status change can be checked at the server too.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.ib.view.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.income.gui.AllIncomeActivity;
import net.dravoza.business.order.gui.StoreOrderActivity;
import net.dravoza.business.order.gui.StoreOrderDetailActivity;
import net.dravoza.business.typeOrder.gui.TypeOrderActivity;

/** The seller's orders: the order tabs, an order's detail with accept and close, orders by type, all income. */
@RunWith(ProcessPerTest.class)
public class SellerOrdersTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver. Orders
     * added by one test do not reach another through this field.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void homeMenuOpensOrdersByTypeAndStatus() {
        driver.signInSeller();
        Activity main = driver.launch(AppDriver.launcher());
        // tapAndSettle taps the view showing the text and returns the activity on top afterwards.
        Activity orders = driver.tapAndSettle(main, "店铺订单");
        assertTrue(orders instanceof StoreOrderActivity);
        List<String> texts = AppDriver.texts(orders);
        assertTrue(texts.toString(), texts.containsAll(List.of("扫码购订单", "全部", "已完成", "已关闭", "全麦面包", "精品大米5kg")));
        // The first tab lists the seeded orders shown above but not "有机苹果5斤装", which appears only
        // after switching to the 配送订单 tab below.
        assertFalse(texts.contains("有机苹果5斤装"));

        driver.tapAndSettle(orders, "配送订单");
        // The tab is sent as a type code; 配送订单 is type 2.
        assertEquals("2", driver.server.last("order/manage_list").get("type"));
        assertTrue(AppDriver.texts(orders).containsAll(List.of("待接单", "待发货", "有机苹果5斤装", "鲜牛奶1L")));

        driver.tapAndSettle(orders, "待发货");
        // Status tabs are sent as codes: 待发货 as 3 and 已关闭 as 10. These are the same codes the db
        // holds after an accept or a close in the tests below.
        assertEquals("3", driver.server.last("order/manage_list").get("status"));
        driver.tapAndSettle(orders, "已关闭");
        assertEquals("10", driver.server.last("order/manage_list").get("status"));
        assertTrue(AppDriver.texts(orders).contains("暂无订单"));
    }

    @Test
    public void orderListLoadsMorePagesAndPullsToRefresh() {
        driver.signInSeller();
        // Twelve added type 1 orders bring the scan orders to the 15 of the comment below. At 10 a
        // page, page 1 holds 10 and page 2 holds 5.
        addDoneOrders(1, 12);
        Activity orders = driver.view("business://jump?type=8");
        assertEquals("1", driver.server.last("order/manage_list").get("page"));

        // 15 scan orders, 10 a page.
        ListView list = shownList(orders);
        // Selecting the last item before the footer scrolls to the end, and that loads the next
        // page.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        driver.settle();
        assertEquals("2", driver.server.last("order/manage_list").get("page"));
        // Header and footer views are not orders, so they are subtracted: 10 + 5 = 15.
        assertEquals(15, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // A second scroll to the end sends no page 3 because page 2 came back short, so the last
        // request stays page 2.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        driver.settle();
        assertEquals("2", driver.server.last("order/manage_list").get("page"));

        list.setSelection(0);
        // The list's parent is the pull layout. A 400 drag and release refreshes from page 1, and
        // its 10 rows replace the 15.
        PullToRefreshLayout pull = (PullToRefreshLayout) list.getParent();
        pull.onDrag(400);
        pull.onRelease(400);
        driver.settle();
        assertEquals("1", driver.server.last("order/manage_list").get("page"));
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void acceptFromTheListShowsTheNewStateInDetailAndList() {
        driver.signInSeller();
        Activity orders = driver.view("business://jump?type=8");
        driver.tapAndSettle(orders, "配送订单");
        // Rows are found by their create time text.
        Activity detail = openCard(orders, "2026-05-20 11:30:05");
        assertTrue(detail instanceof StoreOrderDetailActivity);
        assertEquals("260520003", driver.server.last("order/detail").get("order_no"));
        assertTrue(AppDriver.texts(detail).containsAll(List.of("待接单", "买家已付款，请尽快接单", "小多", "请放门口", "拒单", "接单")));

        driver.tapAndSettle(detail, "接单");
        assertEquals("260520003", driver.server.last("order/accept").get("order_no"));
        // Accepting sets the db status to 3, the 待发货 code.
        assertEquals("3", order("260520003").getString("status"));
        List<String> texts = AppDriver.texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("待发货", "已接单，请尽快发货")));
        // contains compares whole strings, so "已接单，请尽快发货" does not count as the accept button's
        // "接单".
        assertFalse(texts.contains("接单"));

        detail.onBackPressed();
        assertTrue(driver.settle() instanceof StoreOrderActivity);
        // Back on the list, the same row now shows the new status.
        assertEquals("待发货", rowText(orders, "2026-05-20 11:30:05", R.id.orders_status));
        // The goods item layout shows name, price and quantity in that order.
        assertEquals(List.of("有机苹果5斤装", "43.00", "×2"), AppDriver.texts(row(orders, "2026-05-20 11:30:05").findViewById(R.id.mGoodsItemLayout)));
    }

    @Test
    public void closeWithAReasonPickedFromTheList() throws Exception {
        driver.signInSeller();
        // A type 11 link opens an order's detail. Its content is URL-encoded JSON carrying
        // order_no.
        Activity detail = driver.view("business://jump?type=11&content=" + URLEncoder.encode("{\"order_no\":\"260520002\"}", "UTF-8"));
        assertTrue(detail instanceof StoreOrderDetailActivity);
        driver.tapAndSettle(detail, "拒单");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).containsAll(List.of("商品已售完", "超出配送范围", "其他原因", "拒单后货款将原路退回买家")));

        // tapOnScreen taps the view showing the text inside the dialog's own view tree.
        AppDriver.tapOnScreen(dialog.getWindow().getDecorView(), "超出配送范围");
        AppDriver.tapOnScreen(dialog.getWindow().getDecorView(), "确定");
        driver.settle();
        // The picked reason's text is sent as close_reason, and the db status becomes 10.
        assertEquals("超出配送范围", driver.server.last("order/close").get("close_reason"));
        assertEquals("10", order("260520002").getString("status"));
        assertTrue(AppDriver.texts(detail).containsAll(List.of("已关闭", "关闭原因：超出配送范围")));
    }

    @Test
    public void closeWithAnEmptyOtherReasonIsRefused() throws Exception {
        driver.signInSeller();
        Activity detail = driver.view("business://jump?type=11&content=" + URLEncoder.encode("{\"order_no\":\"260520002\"}", "UTF-8"));
        driver.tapAndSettle(detail, "拒单");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with nothing picked only shows a toast and leaves the dialog open.
        AppDriver.tapOnScreen(dialog.getWindow().getDecorView(), "确定");
        assertEquals("请选择拒单理由", AppDriver.toast());
        assertTrue(dialog.isShowing());

        AppDriver.tapOnScreen(dialog.getWindow().getDecorView(), "其他原因");
        // 其他原因 with nothing typed sends an empty close_reason. The server refuses it, so the
        // status stays 2 and the accept buttons remain.
        AppDriver.tapOnScreen(dialog.getWindow().getDecorView(), "确定");
        driver.settle();
        assertEquals("", driver.server.last("order/close").get("close_reason"));
        assertEquals("请选择或填写拒单原因", AppDriver.toast());
        assertEquals("2", order("260520002").getString("status"));
        assertTrue(AppDriver.texts(detail).containsAll(List.of("待接单", "接单")));
    }

    @Test
    public void ordersOfOneTypePageWithTheLastDayAsCursor() throws Exception {
        driver.signInSeller();
        // Forty type 2 orders plus the seeded ones make the 44 shown in the header.
        addDoneOrders(2, 40);
        Activity typeOrders = driver.view("business://jump?type=13&content=" + URLEncoder.encode("{\"order_type\":\"2\"}", "UTF-8"));
        assertTrue(typeOrders instanceof TypeOrderActivity);
        assertTrue(AppDriver.texts(typeOrders).containsAll(List.of("配送订单", "配送订单 (笔)", "44", "2026-05-20", "260520003", "有机苹果5斤装")));
        // The first page goes out with an empty day cursor.
        assertEquals("", driver.server.last("order/type_list").get("day"));

        // 44 orders newest first, 20 a page: page 1 ends on 2026-04-30, page 2 on 2026-04-11.
        driver.scrollToEnd(typeOrders);
        // Each later page sends the next page number and, as day, the date of the last order
        // already loaded.
        assertEquals("2", driver.server.last("order/type_list").get("page"));
        assertEquals("2026-04-30", driver.server.last("order/type_list").get("day"));
        driver.scrollToEnd(typeOrders);
        assertEquals("3", driver.server.last("order/type_list").get("page"));
        assertEquals("2026-04-11", driver.server.last("order/type_list").get("day"));
        driver.scrollToEnd(typeOrders);
        // The third scroll shows the oldest added order, 39 days before the first one.
        assertTrue(AppDriver.texts(typeOrders).contains("2026-04-07"));
    }

    @Test
    public void incomeCardOpensAllIncomeByDay() {
        driver.signInSeller();
        // Twenty-five type 1 orders of 10.00 each add 250.00 to the income total.
        addDoneOrders(1, 25);
        Activity main = driver.launch(AppDriver.launcher());
        // The income card is tapped by its total: 276.00 + 25 × 10.00 = 526.00.
        Activity income = driver.tapAndSettle(main, "526.00");
        assertTrue(income instanceof AllIncomeActivity);
        // 29 money orders accepted or done: the seed's 276.00 and 25 of 10.00.
        List<String> texts = AppDriver.texts(income);
        assertTrue(texts.toString(), texts.containsAll(List.of("累计金额 (元)", "526.00", "今日收入 (元)", "32.00",
                "2026-05-20", "+32.00", "扫码购订单 260520001")));

        driver.scrollToEnd(income);
        assertEquals("2", driver.server.last("order/list").get("page"));
        // The income list pages with the same last-day cursor as the orders by type.
        assertEquals("2026-04-30", driver.server.last("order/list").get("day"));

        ((LoadRecyclerView) income.findViewById(R.id.mRecyclerView)).scrollToPosition(0);
        PullToRefreshLayout pull = income.findViewById(R.id.mPullToRefreshLayout);
        pull.onDrag(400);
        pull.onRelease(400);
        driver.settle();
        assertEquals("1", driver.server.last("order/list").get("page"));
        assertEquals("", driver.server.last("order/list").get("day"));
        assertTrue(AppDriver.texts(income).containsAll(List.of("2026-05-20", "+32.00")));
    }

    /** Adds done orders of a type to the shop, one a day from 2026-05-16 back, each of 10.00. */
    private void addDoneOrders(int type, int count) {
        // Order i is dated i days before the start day, at noon. With count 12, i runs from 0 to
        // 11, and the order numbers "90" to "911" are all distinct.
        for (int i = 0; i < count; i++) {
            // Parsing the serialized seed order gives an independent copy, so the puts below leave
            // the seed order unchanged.
            JSONObject order = JSONObject.parseObject(order("260519002").toJSONString());
            order.put("order_no", "9" + i);
            order.put("type", type);
            order.put("status", "5");
            order.put("pay_amount", "10.00");
            // LocalDate prints as yyyy-MM-dd, so create_time takes the form "yyyy-MM-dd 12:00:00".
            order.put("create_time", LocalDate.of(2026, 5, 16).minusDays(i) + " 12:00:00");
            driver.server.db().getJSONArray("store_orders").add(order);
        }
    }

    /** The order list of the status tab on screen. */
    private static ListView shownList(Activity activity) {
        // Every status tab has a list with this id, and only the one on screen is returned.
        return (ListView) onScreen(activity.getWindow().getDecorView(), R.id.mListView);
    }

    private static View onScreen(View view, int id) {
        // A depth-first search returns the first view that has the id and a visible rectangle on
        // screen. It returns null when none does.
        if (view.getId() == id && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        // The ViewGroup check in the condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the db's own object, so later reads show the server's changes; returns null if no
     * order has the number.
     */
    private JSONObject order(String orderNo) {
        for (Object order : driver.server.db().getJSONArray("store_orders")) {
            if (orderNo.equals(((JSONObject) order).getString("order_no"))) {
                return (JSONObject) order;
            }
        }
        return null;
    }

    /** The row of the shown order list that has the text. */
    private static View row(Activity activity, String text) {
        View view = AppDriver.findOnScreen(activity.getWindow().getDecorView(), text);
        // The text must lie inside a ListView row. The walk climbs until the parent is the list,
        // and that child is the row.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String rowText(Activity activity, String text, int id) {
        return ((TextView) row(activity, text).findViewById(id)).getText().toString();
    }

    /** Taps the card of the order list row that has the text. */
    private Activity openCard(Activity activity, String text) {
        // The click goes to the row's main layout, and settle returns the activity opened by it.
        row(activity, text).findViewById(R.id.mMainLayout).performClick();
        return driver.settle();
    }
}
