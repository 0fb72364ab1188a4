package net.dravoza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.goodDetail.gui.GoodsDetailActivity;
import net.dravoza.app.login.gui.DispatchLoginActivity;
import net.dravoza.app.login.gui.MobileLoginActivity;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.gui.HGShareActivity;
import net.dravoza.app.webview.gui.WebViewActivity;
import net.dravoza.app.webview.jsbridge.JsBridge;
import net.dravoza.business.AppDriver;
import net.dravoza.business.ProcessPerTest;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import standin.ShopServer;

/** dravoza:// links from the host: each route group opens its screens with the link's content, and the in-app web pages. */
@RunWith(ProcessPerTest.class)
public class ShoppingLinksTest {

    /** Catalogue: goods detail, category, subject, channel and topic lists, search. */
    @Test
    public void catalogueLinksHandTheirContentToTheGoodsScreens() {
        // The signed-in shopper's id is 5001, as the uid and hgUid assertions in these tests show.
        AppDriver driver = shopper();
        open(driver, "6", "{\"goods_id\":\"G1\",\"activity_id\":\"A1\"}", "goodDetail.gui.GoodsDetailActivity");
        // One goods link leads to two requests: goods_id from the content reaches goods/detail and
        // activity_id reaches goods/sku.
        assertEquals("G1", driver.server.last("goods/detail").get("goods_id"));
        assertEquals("A1", driver.server.last("goods/sku").get("activity_id"));
        // texts() collects the strings the screen shows, so the link's title must be on screen
        // while cate_id must be in the request.
        assertTrue(AppDriver.texts(open(driver, "23", "{\"cate_id\":\"3\",\"title\":\"连衣裙\"}", "category.gui.CategoryListActivity")).contains("连衣裙"));
        assertEquals("3", driver.server.last("category/catelist").get("cate_id"));
        assertTrue(AppDriver.texts(open(driver, "24", "{\"id\":\"s1\",\"title\":\"新品\"}", "baseGoodsList.gui.BaseGoodsListActivity")).contains("新品"));
        // The content's id goes out under a different key for each list screen: identify here,
        // cate1_id for type 48 and sid for type 50.
        assertEquals("s1", driver.server.last("subject/lists").get("identify"));
        open(driver, "48", "{\"id\":\"c1\",\"title\":\"女装\"}", "goodlist.gui.GoodsListChannelActivity");
        assertEquals("c1", driver.server.last("goods/list").get("cate1_id"));
        open(driver, "50", "{\"id\":\"s2\",\"title\":\"专题\"}", "goodlist.gui.SubjectGoodsListActivity");
        assertEquals("s2", driver.server.last("subject/newlist").get("sid"));
        // The search keyword is both shown on the screen and sent as the keyword of goods/search.
        assertTrue(AppDriver.texts(open(driver, "39", "{\"keyword\":\"裙子\"}", "search.gui.SearchActivity")).contains("裙子"));
        assertEquals("裙子", driver.server.last("goods/search").get("keyword"));
    }

    /** Cart, orders, checkout, pay result, after-sales and reviews; an order number may come as bare content. */
    @Test
    public void orderLinksHandTheirContentToTheOrderScreens() {
        AppDriver driver = shopper();
        // With empty content open() leaves out the content parameter; the cart request still
        // carries 5001, which comes from the login and not from the link.
        open(driver, "5", "", "shoppingcart.gui.ShoppingCartActivity");
        assertEquals("5001", driver.server.last("cart/lists").get("hgUid"));
        open(driver, "7", "{\"ordertype\":\"1\"}", "order.gui.OrderListActivity");
        assertEquals("1", driver.server.last("order/lists").get("type"));
        open(driver, "9", "{\"order_no\":\"O1\"}", "order.gui.OrderDetailActivity");
        assertEquals("O1", driver.server.last("order/detail").get("order_no"));
        // Type 9 also takes a bare order number that is not JSON: the content O2 reaches
        // order/detail as order_no.
        open(driver, "9", "O2", "order.gui.OrderDetailActivity");
        assertEquals("O2", driver.server.last("order/detail").get("order_no"));
        open(driver, "46", "", "ordercomfirm.gui.OrderConfirmActivity");
        // Checkout opened without content asks settle/info with use_wallet 0.
        assertEquals("0", driver.server.last("settle/info").get("use_wallet"));
        open(driver, "52", "{\"order_no\":\"M2606010001\",\"pay_no\":\"P2606010001\"}", "pay.gui.PaymentResultActivity");
        assertEquals("P2606010001", driver.server.last("settle/result").get("pay_no"));
        open(driver, "8", "{\"ordertype\":\"1\"}", "aftersales.gui.AftersalesListActivity");
        // The after-sales list is asserted on the shopper's uid; this test does not check whether
        // the link's ordertype reaches the request.
        assertEquals("5001", driver.server.last("refundapply/lists").get("uid"));
        open(driver, "10", "{\"sgid\":\"S1\",\"boid\":\"B1\"}", "aftersales.gui.AftersalesRefundInfoActivity");
        assertEquals("S1", driver.server.last("refund/info").get("sgid"));
        open(driver, "45", "", "comment.gui.MyCommentActivity");
        assertEquals("1", driver.server.last("goodscomment/self_list").get("page"));
        // Only the screen's button text is checked for type 53; no request is asserted.
        assertTrue(AppDriver.texts(open(driver, "53", "{\"gid\":\"G5\"}", "comment.gui.SentCommentActivity")).contains("发表评价"));
        open(driver, "54", "{\"orderNo\":\"O6\"}", "comment.gui.OrderSentCommentActivity");
        assertEquals("O6", driver.server.last("goodscomment/order").get("orderNo"));
        open(driver, "55", "{\"cid\":\"CM1\"}", "comment.gui.CommentDetailActivity");
        assertEquals("CM1", driver.server.last("goodscomment/detail").get("cid"));
    }

    /** The shopper's own pages: favourites, WeChat card, coupons, addresses, service, messages, feedback, share, photo picker. */
    @Test
    public void accountLinksOpenTheShoppersPages() {
        AppDriver driver = shopper();
        open(driver, "15", "", "favorites.gui.FavorActivity");
        assertEquals("5001", driver.server.last("favorite/fav_list").get("uid"));
        open(driver, "17", "", "personalcenter.gui.WeiXinCardActivity");
        assertEquals("5001", driver.server.last("member/weixinpic").get("uid"));
        open(driver, "18", "", "coupon.gui.CouponActivity");
        assertEquals("1", driver.server.last("mycoupon/lists").get("page"));
        open(driver, "26", "", "address.gui.UserAddressListActivity");
        assertEquals("5001", driver.server.last("address/selectlist").get("uid"));
        open(driver, "27", "", "personalcenter.gui.ContactServiceActivity");
        assertTrue(AppDriver.texts(open(driver, "44", "", "message.gui.MessageActivity")).contains("消息中心"));
        assertTrue(AppDriver.texts(open(driver, "47", "", "personalcenter.gui.FeedbackActivity")).contains("提交"));
        // The share content's keys come through as intent extras of the same name, so share_title
        // is read back as a string extra.
        Activity share = open(driver, "21", "{\"share_title\":\"好物\",\"share_url\":\"https://m.mall.example/g/1\"}", "share.gui.HGShareActivity");
        assertEquals("好物", share.getIntent().getStringExtra("share_title"));
        assertTrue(AppDriver.texts(share).contains("微信朋友圈"));
        // The class name starts with com., so open() compares it unchanged instead of adding the
        // app package.
        assertTrue(AppDriver.texts(open(driver, "3", "", "com.base.ib.imagepicker.gui.PhotoSelectDialogActivity")).contains("从相册选择"));
    }

    /** VIP: income, fans, inviter, rights, member service, QR code, identity, commission orders (the tab the link names). */
    @Test
    public void vipLinksOpenTheVipScreens() {
        AppDriver driver = shopper();
        open(driver, "12", "", "vip.gui.IncomeActivity");
        assertEquals("5001", driver.server.last("income/collect").get("uid"));
        open(driver, "13", "{\"detail_type\":\"1\"}", "vip.gui.IncomeDetailActivity");
        assertEquals("1", driver.server.last("income/details").get("detail_type"));
        open(driver, "14", "{\"is_vip\":\"1\"}", "vip.gui.FansListActivity");
        // Type 14 is checked only for its screen; the fans_list request read next is the latest
        // one, sent after type 19 opened.
        open(driver, "19", "", "vip.gui.ShopperVipFansListActivity");
        assertEquals("1", driver.server.last("fans/fans_list").get("type"));
        assertTrue(AppDriver.texts(open(driver, "20", "{\"si_id\":\"SI1\"}", "vip.gui.GetInviterActivity")).contains("确定"));
        // The show_type 2 from the content reaches income/money_list under the key type.
        assertTrue(AppDriver.texts(open(driver, "29", "{\"title\":\"尊享权益\",\"show_type\":\"2\"}", "vipTap.gui.CreditedActivity")).contains("尊享权益"));
        assertEquals("2", driver.server.last("income/money_list").get("type"));
        open(driver, "31", "{\"show_type\":\"2\"}", "vipTap.gui.MemberServerActivity");
        assertEquals("2", driver.server.last("member/service").get("show_type"));
        open(driver, "32", "", "vipTap.gui.QrCodeActivity");
        assertEquals("5001", driver.server.last("member/qrcode").get("hgUid"));
        open(driver, "34", "", "vipTap.gui.NewVIPFansActivity");
        open(driver, "35", "", "vipTap.gui.ShareIncomeListActivity");
        assertEquals("1", driver.server.last("income/account_list").get("page"));
        open(driver, "36", "", "vipTap.gui.InviterRecordListActivity");
        // Opened without content, the invite list asks vip/invite_list with type 0.
        assertEquals("0", driver.server.last("vip/invite_list").get("type"));
        assertTrue(AppDriver.texts(open(driver, "37", "{\"title\":\"自用返现\"}", "vip_1700.gui.NewVipIncomeOrderActivity")).contains("自用返现"));
        assertTrue(AppDriver.texts(open(driver, "38", "", "vipTap.gui.VipIdentityAuthActivity")).contains("身份认证"));
        open(driver, "40", "{\"order_no\":\"O3\"}", "vip_1700.gui.FansOrderDetailActivity");
        assertEquals("O3", driver.server.last("order/god_detail").get("order_no"));
        open(driver, "49", "{\"title\":\"分享订单\",\"show_type\":\"2\"}", "vipTap.gui.ShareOrderListActivity");
        assertEquals("2", driver.server.last("income/income_order").get("type"));
    }

    /** Wallet: balance, a cash-out's detail, adding a card, the statement on the tab the link names; the stand-in's data shows. */
    @Test
    public void walletLinksShowTheShoppersWallet() {
        AppDriver driver = shopper();
        // Adds a cash-out record for uid 5001 to the server's database before any wallet screen
        // opens, so the detail screen for cash_no C1 can show its card.
        driver.server.db().getJSONArray("cashouts").add(new JSONObject().fluentPut("cashout_no", "C1").fluentPut("uid", "5001")
                .fluentPut("money", "300.00").fluentPut("time", "2026-12-05 12:20").fluentPut("status", 1).fluentPut("card", "工商银行(3445)"));
        // The balance 1280.50 is not set in this test; it comes from data the server already
        // holds.
        assertTrue(AppDriver.texts(open(driver, "16", "", "cash.gui.WithdrawalsActivity")).contains("1280.50"));
        // The detail line joins a fixed prefix with the card field of the record added above.
        assertTrue(AppDriver.texts(open(driver, "33", "{\"cash_no\":\"C1\"}", "cash.gui.WithdrawalsInfoActivity")).contains("提现至工商银行(3445)"));
        assertTrue(AppDriver.texts(open(driver, "41", "", "cash.gui.BankCardAddConfirmActivity")).contains("添加银行卡"));
        List<String> statement = AppDriver.texts(open(driver, "42", "{\"show_type\":\"2\"}", "cash.gui.WithdrawalsListActivity"));
        assertEquals("2", driver.server.last("wallet/details").get("show_type"));
        // Like the balance, the +86.00 statement entry comes from the server's existing data;
        // show_type 2 is asserted on wallet/details.
        assertTrue(statement.contains("+86.00"));
    }

    /** Chat with customer service: the link's title, order and service ids reach the chat. */
    @Test
    public void chatLinkOpensTheChatWithItsIds() {
        AppDriver driver = shopper();
        // The title is shown on the chat screen; oid and csid are checked on chat/index, while
        // fmark is not asserted.
        assertTrue(AppDriver.texts(open(driver, "51", "{\"title\":\"在线客服\",\"fmark\":\"9\",\"oid\":\"O4\",\"csid\":\"7\"}", "im.gui.IMActivity")).contains("在线客服"));
        ShopServer.Request chat = driver.server.last("chat/index");
        assertEquals("O4", chat.get("oid"));
        assertEquals("7", chat.get("csid"));
    }

    /** The login link, and a page that needs a shopper: logged out, it goes through DispatchLoginActivity, which carries it. */
    @Test
    public void loginLinksAndPagesNeedingAShopperGoThroughTheLoginDispatch() {
        // No signInShopper here, so the app starts logged out.
        AppDriver driver = new AppDriver();
        // Type 2 is the login link itself and opens the mobile login screen directly.
        assertTrue(driver.view("dravoza://jump?type=2") instanceof MobileLoginActivity);

        // The favourites link needs a shopper, so the mobile login lands on top and the screen
        // just below it is the dispatch.
        Activity login = driver.view("dravoza://jump?type=15&content={\"from\":\"cart\"}");
        assertTrue(login instanceof MobileLoginActivity);
        Activity dispatch = driver.opened().get(driver.opened().size() - 2);
        assertTrue(dispatch instanceof DispatchLoginActivity);
        // target_intent holds the screen that asked for the login, with the link's content key
        // from copied in as an extra, ready to be started after login.
        Intent target = dispatch.getIntent().getParcelableExtra("target_intent");
        assertEquals("net.dravoza.app.favorites.gui.FavorActivity", target.getComponent().getClassName());
        assertEquals("cart", target.getStringExtra("from"));
        // No fav_list request was made, which shows that the favourites screen itself never
        // opened.
        assertNull(driver.server.last("favorite/fav_list"));
    }

    /** Types with no entry in the table, and a link without a type, open the seller's home. */
    @Test
    public void linksWithoutARouteOpenTheSellersHome() {
        AppDriver driver = shopper();
        // None of these types has a route; the full business class name is given, so open() takes
        // it as it stands.
        for (String type : new String[]{"4", "11", "22", "25", "28", "30", "99"}) {
            open(driver, type, "", "net.dravoza.business.mainTab.gui.MainActivity");
        }
        // A link with no type parameter at all also lands on MainActivity.
        assertTrue(driver.view("dravoza://jump") instanceof net.dravoza.business.mainTab.gui.MainActivity);
    }

    /** Web pages: the page's URL loads under the title bar, which shows the page's title; titleview=0 hides the bar. */
    @Test
    public void webLinksLoadTheirPageUnderTheTitleBar() {
        AppDriver driver = shopper();
        // Before the page reports a title, the title bar shows 加载中...; the next steps check that
        // the URL from the content was loaded into the WebView.
        Activity page = open(driver, "1", "{\"url\":\"https://m.mall.example/page/about\"}", "webview.gui.WebViewActivity");
        WebView web = AppDriver.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals("https://m.mall.example/page/about", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppDriver.texts(page).contains("加载中..."));
        // Calls the chrome client as the WebView would when the page reports its title, so the bar
        // text should switch to that title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "关于我们");
        assertTrue(AppDriver.texts(page).contains("关于我们"));

        // Bare URL content, with no JSON wrapper, is loaded just the same.
        page = open(driver, "1", "https://m.mall.example/page/rules", "webview.gui.WebViewActivity");
        assertEquals("https://m.mall.example/page/rules", shadowOf(AppDriver.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // With titleview 0 the placeholder text is absent, which is how this test sees that the
        // bar is hidden.
        page = open(driver, "1", "{\"url\":\"https://m.mall.example/tags\",\"titleview\":\"0\"}", "webview.gui.WebViewActivity");
        assertFalse(AppDriver.texts(page).contains("加载中..."));

        // Type 43 opens a different web screen, which shows a fixed title text rather than the
        // page's own.
        page = open(driver, "43", "{\"url\":\"https://m.mall.example/compare\"}", "webview.gui.OtherWebviewActivity");
        assertEquals("https://m.mall.example/compare", shadowOf(AppDriver.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertTrue(AppDriver.texts(page).contains("同款比价"));
    }

    /** A page gets the shopper's cookies; its bridge calls set the share content, an action link is answered to its script, a jump link opens its screen. */
    @Test
    public void webPageBridgeSharesAndItsLinksOpenScreens() {
        AppDriver driver = shopper();
        Activity page = open(driver, "1", "{\"url\":\"https://m.mall.example/vip/buy\"}", "webview.gui.WebViewActivity");
        WebView web = AppDriver.find(page.getWindow().getDecorView(), WebView.class);
        // The cookie manager holds the shopper's uid and sign for the page's domain; the string is
        // also the failure message, so a miss prints the cookies.
        String cookies = CookieManager.getInstance().getCookie(".mall.example");
        assertTrue(cookies, cookies.contains("h_uid=5001") && cookies.contains("h_sign=sign-5001"));
        // The load also sends the shopper's id as an hgUid header.
        assertEquals("5001", shadowOf(web).getLastAdditionalHttpHeaders().get("hgUid"));

        // The page script sees the bridge under the name hgjsfunction; the calls below act as the
        // script would.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("hgjsfunction");
        bridge.setJsContent("shareContent", "{\"share_title\":\"开通VIP\",\"share_url\":\"https://m.mall.example/vip/buy\"}");
        bridge.setJsContent("shareBtnVisible", "1");
        assertTrue(bridge.jsAppPayCheck("3"));
        // After shareBtnVisible is set to 1, the right-hand icon is visible, and clicking it opens
        // HGShareActivity with a ShareBean built from the shareContent JSON.
        View share = page.findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Activity sharing = driver.settle();
        assertTrue(sharing instanceof HGShareActivity);
        assertEquals("开通VIP", ((ShareBean) sharing.getIntent().getParcelableExtra("sharebean")).getShare_title());

        // An action link is not opened as a screen: the answer is loaded back into the WebView as
        // an onHGAction call with the type and the escaped content, which getLastLoadedUrl then
        // shows.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dravoza://action?type=shopping_cart_sync&content={\"from\":\"page\"}");
        driver.settle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("onHGAction(\"shopping_cart_sync\",\"{\\\"from\\\":\\\"page\\\"}\")"));

        // A jump link from inside the page is routed like an outside link, so type 6 opens goods
        // detail and G7 reaches goods/detail.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "dravoza://jump?type=6&content={\"goods_id\":\"G7\"}");
        assertTrue(driver.settle() instanceof GoodsDetailActivity);
        assertEquals("G7", driver.server.last("goods/detail").get("goods_id"));
    }

    /** The start refreshes the signed shopper as a login does: the user-tags page opens once, without its title bar. */
    @Test
    public void shopperRefreshOpensTheUserTagsPageOnce() {
        AppDriver driver = shopper();
        // The config change has to be made before the first link, because the start reads
        // user_tags_url while refreshing the signed shopper.
        driver.server.db().getJSONObject("mall_init").getJSONObject("config").put("user_tags_url", "https://m.mall.example/tags");

        // The first link runs the start; exactly one tags page must open, its URL with islogin=1
        // appended, and without the title bar placeholder.
        driver.view("dravoza://jump?type=39");
        List<Activity> pages = opened(driver, WebViewActivity.class);
        assertEquals(1, pages.size());
        assertEquals("https://m.mall.example/tags?islogin=1", shadowOf(AppDriver.find(pages.get(0).getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertFalse(AppDriver.texts(pages.get(0)).contains("加载中..."));
        // A second link must not open the tags page again, so the count stays at 1.
        open(driver, "39", "", "search.gui.SearchActivity");
        assertEquals(1, opened(driver, WebViewActivity.class).size());
    }

    /** Content that is no JSON object is handed on raw: the goods page opens without a goods id. */
    @Test
    public void malformedContentOpensTheScreenWithoutIt() {
        AppDriver driver = shopper();
        // The content has no closing brace, so it is no JSON object; the raw string is kept as the
        // content extra and goods/detail gets an empty goods_id.
        Activity goods = open(driver, "6", "{\"goods_id\":\"G1\"", "goodDetail.gui.GoodsDetailActivity");
        assertEquals("{\"goods_id\":\"G1\"", goods.getIntent().getStringExtra("content"));
        assertEquals("", driver.server.last("goods/detail").get("goods_id"));
    }

    /**
     * The driver returned here is already signed in, so screens that need a shopper open directly.
     */
    private static AppDriver shopper() {
        AppDriver driver = new AppDriver();
        driver.signInShopper();
        return driver;
    }

    /** Opens dravoza://jump?type=..&content=.. and checks the screen on top. */
    private static Activity open(AppDriver driver, String type, String content, String screen) {
        // Content is appended as it is, without encoding; empty content leaves the parameter out,
        // which the routes without content rely on.
        Activity top = driver.view("dravoza://jump?type=" + type + (content.isEmpty() ? "" : "&content=" + content));
        // Short names get the app package in front, e.g. cash.gui.WithdrawalsActivity becomes
        // net.dravoza.app.cash.gui.WithdrawalsActivity; names starting with net. or com. are used
        // whole.
        String name = screen.startsWith("net.") || screen.startsWith("com.") ? screen : "net.dravoza.app." + screen;
        // The failure message names the link type, so a wrong route shows which link failed.
        assertEquals("type " + type, name, top.getClass().getName());
        return top;
    }

    /**
     * Keeps the screens that are instances of the class, subclasses included, in the order
     * driver.opened() lists them.
     */
    private static List<Activity> opened(AppDriver driver, Class<? extends Activity> type) {
        List<Activity> found = new ArrayList<>();
        for (Activity activity : driver.opened()) {
            if (type.isInstance(activity)) {
                found.add(activity);
            }
        }
        return found;
    }
}
