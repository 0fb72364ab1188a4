package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

import net.dravoza.business.customer.gui.CustomerInfoActivity;
import net.dravoza.business.customer.gui.CustomerListActivity;
import net.dravoza.business.customer.gui.CustomerOrderListActivity;
import net.dravoza.business.customer.model.bean.CustomerOrderListBean;
import net.dravoza.business.integral.gui.MainIntegralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ShopServer;

/** The seller's customers (list, detail, a customer's orders) and the integral mall, against the stand-in. */
@RunWith(ProcessPerTest.class)
public class SellerCustomersTest {
    private final AppDriver driver = new AppDriver();

    @Test
    public void homeMenuOpensTheCustomerListWithItsSummaryAndNextPage() {
        JSONArray customers = driver.server.db().getJSONArray("customers");
        // Adds ten customers who joined today; with the seed customers this should give 13 in
        // total and 10 for today, as asserted below.
        for (int i = 0; i < 10; i++) {
            // Gives uids 410 to 419 and mobiles 13600000000 to 13600000009.
            customers.add(new JSONObject().fluentPut("uid", "41" + i).fluentPut("store_id", "2001").fluentPut("username", "新会员" + i)
                    .fluentPut("mobile", "1360000000" + i).fluentPut("avatar", "").fluentPut("point", "0").fluentPut("joined", LocalDate.now() + " 08:00"));
        }
        driver.signInSeller();
        AppDriver.tap(driver.launch(AppDriver.launcher()), "我的顾客");
        Activity list = driver.settle();
        assertTrue(list instanceof CustomerListActivity);
        // The first user/lists request is the one that loads the list's first page.
        ShopServer.Request first = requests("user/lists").get(0);
        assertEquals("1001", first.get("seller_id"));
        assertEquals("2001", first.get("store_id"));
        List<String> texts = AppDriver.texts(list);
        // A summary value is the text shown right after its label.
        assertEquals("13", texts.get(texts.indexOf("累计会员 (人)") + 1));
        assertEquals("10", texts.get(texts.indexOf("今日会员 (人)") + 1));
        // The new customers fill the first page, which is why 林小满 only shows up after the next
        // page is loaded.
        assertTrue(texts.contains("新会员0"));

        scrollToNextPage(list);
        assertEquals("2", last(requests("user/lists")).get("page"));
        assertTrue(AppDriver.texts(list).containsAll(Arrays.asList("林小满", "手机：13700000001", "消费 ¥135.90", "积分 320")));
    }

    @Test
    public void customerRowOpensTheCustomerDetail() {
        driver.signInSeller();
        Activity list = driver.view("business://jump?type=9");
        // 林小满 is on the second page, so it has to be loaded before the row can be tapped.
        scrollToNextPage(list);
        AppDriver.tap(list, "林小满");
        Activity info = driver.settle();
        assertTrue(info instanceof CustomerInfoActivity);
        assertEquals("3001", driver.server.last("user/detail").get("uid"));
        assertTrue(AppDriver.texts(info).containsAll(Arrays.asList("林小满", "13700000001", "135.90", "320", "8",
                "扫码购订单", "6", "配送订单", "1", "积分商城订单")));
    }

    @Test
    public void orderCountOfTheDetailOpensThatTypeOfOrdersPagedOnTheDayCursor() throws Exception {
        driver.signInSeller();
        // The content is URL-encoded because its braces and quotes cannot go into the query as
        // they are.
        Activity info = driver.view("business://jump?type=12&content=" + URLEncoder.encode("{\"uid\":\"3001\"}", "UTF-8"));
        assertTrue(info instanceof CustomerInfoActivity);
        // The scan-order count opens the order list for type 1.
        info.findViewById(R.id.customer_scan_order).performClick();
        Activity orders = driver.settle();
        assertTrue(orders instanceof CustomerOrderListActivity);
        ShopServer.Request first = requests("order/member_list").get(0);
        assertEquals("1", first.get("type"));
        assertEquals("3001", first.get("uid"));
        // An empty day asks for the first page, with no cursor yet.
        assertEquals("", first.get("day"));
        assertTrue(AppDriver.texts(orders).containsAll(Arrays.asList("扫码购订单", "林小满", "¥86.10", "6单", "2026-12-12", "M20261212001", "洗衣液2kg", "¥29.90")));

        scrollToNextPage(orders);
        ShopServer.Request second = last(requests("order/member_list"));
        assertEquals("2", second.get("page"));
        // The second page carries the day of the last loaded group, 2026-12-03, as its cursor.
        assertEquals("2026-12-03", second.get("day"));
        List<String> texts = AppDriver.texts(orders);
        assertTrue(texts.contains("M20261203000"));
        // Counts the list rows grouped under 2026-12-03; exactly one means a day that falls across
        // the page boundary is not shown twice.
        int days = 0;
        for (Object row : ((NormalRecyclerViewAdapter<?, ?>) AppDriver.find(orders.getWindow().getDecorView(), RecyclerView.class).getAdapter()).getList()) {
            days += "2026-12-03".equals(((CustomerOrderListBean.ListBean) row).getTab_title()) ? 1 : 0;
        }
        assertEquals(1, days);

        // The detail activity is still there underneath, so its point-order view opens the orders
        // of type 4.
        info.findViewById(R.id.customer_point_order).performClick();
        Activity points = driver.settle();
        assertEquals("4", driver.server.last("order/member_list").get("type"));
        assertTrue(AppDriver.texts(points).containsAll(Arrays.asList("积分订单", "M20261209001", "不锈钢保温杯", "500积分+¥9.90")));
    }

    @Test
    public void homeMenuOpensTheIntegralMallWithItsTabs() {
        driver.signInSeller();
        AppDriver.tap(driver.launch(AppDriver.launcher()), "积分商城");
        Activity mall = driver.settle();
        assertTrue(mall instanceof MainIntegralActivity);
        // The mall's first spu_list request uses cat_topid 0, and the last one must use 11, the
        // category of the first tab.
        assertEquals("0", requests("integralmall/spu_list").get(0).get("cat_topid"));
        assertEquals("11", last(requests("integralmall/spu_list")).get("cat_topid"));
        assertTrue(AppDriver.texts(mall).containsAll(Arrays.asList("生活百货", "零食饮料", "数码配件", "不锈钢保温杯", "500+9.90")));
    }

    @Test
    public void integralTabPagesItsGoods() {
        JSONArray goods = driver.server.db().getJSONArray("integral_goods");
        // Twenty goods in category 12 make the 零食饮料 tab need a second page; they get ids 81 to 820
        // and points 100 to 2000.
        for (int i = 1; i <= 20; i++) {
            goods.add(new JSONObject().fluentPut("id", "8" + i).fluentPut("cat_topid", "12").fluentPut("title", "零食" + i)
                    .fluentPut("point", String.valueOf(100 * i)).fluentPut("cprice", "0.00").fluentPut("pic", ""));
        }
        driver.signInSeller();
        Activity mall = driver.view("business://jump?type=10");
        AppDriver.tap(mall, "零食饮料");
        driver.settle();
        ShopServer.Request first = last(requests("integralmall/spu_list"));
        assertEquals("12", first.get("cat_topid"));
        assertEquals("1", first.get("page"));

        ViewPager pager = mall.findViewById(R.id.viewPager);
        // Looks up the list inside the fragment the pager currently shows, since the mall holds
        // one list per tab.
        scrollToNextPage(AppDriver.find(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), RecyclerView.class));
        ShopServer.Request second = last(requests("integralmall/spu_list"));
        assertEquals("12", second.get("cat_topid"));
        assertEquals("2", second.get("page"));
        assertTrue(AppDriver.texts(mall).contains("零食20"));
    }

    @Test
    public void anotherStoresCustomerIsRefused() throws Exception {
        driver.signInSeller();
        Activity info = driver.view("business://jump?type=12&content=" + URLEncoder.encode("{\"uid\":\"3009\"}", "UTF-8"));
        // The detail request is still sent with uid 3009; the refusal comes back from the server.
        assertEquals("3009", driver.server.last("user/detail").get("uid"));
        List<String> texts = AppDriver.texts(info);
        assertTrue(texts.contains("该会员不存在"));
        // The other store's customer name must not appear anywhere on the screen.
        assertFalse(texts.contains("吴青"));
    }

    private List<ShopServer.Request> requests(String path) {
        List<ShopServer.Request> found = new ArrayList<>();
        // Keeps the arrival order of received, so index 0 is the earliest request for the path and
        // last is the newest.
        for (ShopServer.Request request : driver.server.received()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private static ShopServer.Request last(List<ShopServer.Request> requests) {
        // Throws IndexOutOfBoundsException when no request matched.
        return requests.get(requests.size() - 1);
    }

    /** Scrolls the shown list to its last row, as a finger would: the next page comes, then a second scroll shows its rows. */
    private void scrollToNextPage(Activity activity) {
        scrollToNextPage(AppDriver.find(activity.getWindow().getDecorView(), RecyclerView.class));
    }

    private void scrollToNextPage(RecyclerView list) {
        driver.scrollToEnd(list);
        driver.scrollToEnd(list);
    }
}
