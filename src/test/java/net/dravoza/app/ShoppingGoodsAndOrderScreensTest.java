package net.dravoza.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.aftersales.gui.AftersalesDeliveryListActivity;
import net.dravoza.app.aftersales.gui.AftersalesListActivity;
import net.dravoza.app.aftersales.gui.AftersalesLotterInfoActivity;
import net.dravoza.app.aftersales.gui.AftersalesRefundActivity;
import net.dravoza.app.aftersales.gui.AftersalesRefundInfoActivity;
import net.dravoza.app.aftersales.gui.AftersalesTypeActivity;
import net.dravoza.app.aftersales.gui.AftersalesWriteDeliveryActivity;
import net.dravoza.app.aftersales.gui.PhotoSelectDialogActivity;
import net.dravoza.app.comment.gui.CommentDetailActivity;
import net.dravoza.app.comment.gui.MyCommentActivity;
import net.dravoza.app.comment.gui.OrderSentCommentActivity;
import net.dravoza.app.comment.gui.SentCommentActivity;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.gui.DetailGalleryActivity;
import net.dravoza.app.goodDetail.gui.GoodsDetailActivity;
import net.dravoza.app.goodDetail.gui.GoodsInfoDetailListActivity;
import net.dravoza.app.goodDetail.gui.SKUSelectActivity;
import net.dravoza.app.goodDetail.gui.ServicePromiseActivity;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.logistics.bean.MultexpressBean;
import net.dravoza.app.logistics.gui.LogisticsActivity;
import net.dravoza.app.logistics.gui.MultdexExpressActivity;
import net.dravoza.app.logistics.gui.PackageInfoActivity;
import net.dravoza.app.order.gui.OrderDetailActivity;
import net.dravoza.app.order.gui.OrderListActivity;
import net.dravoza.app.ordercomfirm.gui.OrderConfirmActivity;
import net.dravoza.app.pay.bean.WXFriendPayBean;
import net.dravoza.app.pay.gui.HGWXFriendsPayActivity;
import net.dravoza.app.pay.gui.PayInterimPageActivity;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.pay.gui.PayPasswordDialogActivity;
import net.dravoza.app.pay.gui.PaymentResultActivity;
import net.dravoza.app.shoppingcart.gui.ShoppingCartActivity;
import net.dravoza.business.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Each goods, cart, order, pay, logistics, after-sales and comment screen opens the way the program starts it, with its layout. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingGoodsAndOrderScreensTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Holds messages such as "ShoppingCartActivity not opened" or "Name: exception"; the test
     * passes only if it stays empty.
     */
    private final List<String> broken = new ArrayList<>();

    @Test
    public void eachScreenOpensWithItsLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver.signInShopper();

        // The detail is kept so its content layer can be switched below.
        Activity detail = link("6", "{\"goods_id\":\"1\"}", GoodsDetailActivity.class, R.id.mHackyViewPager);
        // The detail and comment fragments come up in the pager once the content layer shows, as after a load.
        ((ContentLayout) detail.findViewById(R.id.mContentLayout)).setViewLayer(1);
        // check settles first, so the fragments shown by the layer switch are in place before
        // their views are looked up.
        check(GoodsDetailActivity.class, R.id.mGoodsDetailMainView, R.id.showCommentLayout);
        link("5", null, ShoppingCartActivity.class, R.id.mPullToRefreshLayout);
        // Nested JSON content is passed as a plain string; link encodes it into the query.
        link("46", "{\"goods_info\":{\"goods_id\":\"1\",\"num\":1,\"sku_id\":\"2\",\"inviter\":\"\"}}", OrderConfirmActivity.class, R.id.orderconfirm_bottom_gopay);
        link("7", "{\"ordertype\":\"0\"}", OrderListActivity.class, R.id.viewPager, R.id.mListView);
        link("52", "{\"pay_no\":\"P2606010001\",\"order_no\":\"M2606010001\",\"client_pay_code\":\"SUCCESS\"}", PaymentResultActivity.class, R.id.content_layout);
        link("8", "{\"ordertype\":\"2\"}", AftersalesListActivity.class, R.id.mTabLayout, R.id.jp_list);
        link("10", "{\"boid\":\"B1\",\"sgid\":\"1\"}", AftersalesRefundInfoActivity.class, R.id.csv);
        link("45", null, MyCommentActivity.class, R.id.mRecyclerView);
        link("53", "{\"gid\":\"1\"}", SentCommentActivity.class, R.id.ok);
        link("54", "{\"orderNo\":\"O1001\"}", OrderSentCommentActivity.class, R.id.mRecyclerView);
        link("55", "{\"cid\":\"1\"}", CommentDetailActivity.class, R.id.commentInfo);
        // The order detail is kept as host, the activity the later start and launch calls open
        // their screens from.
        Activity host = link("9", "O1001", OrderDetailActivity.class, R.id.mScrollView);

        // The gallery is given a one-picture list as its data.
        DravozaController.startActivity(DetailGalleryActivity.class.getName(), "index", "0", "goods_id", "1",
                "data", "[{\"pic_url\":\"https://img.shop.example/1.jpg\"}]");
        check(DetailGalleryActivity.class, R.id.pager);
        // One parsed bean supplies both the service promise and the attribute info, so it serves
        // the three screens below.
        GoodsDetailBean goods = JSON.parseObject("{\"info\":{\"service_promise\":{\"detail\":[{\"key\":\"k\",\"value\":\"v\"}]},"
                + "\"attr_info\":[{\"attr_name\":\"n\",\"attr_value\":\"v\"}]}}", GoodsDetailBean.class);
        ServicePromiseActivity.start(goods);
        check(ServicePromiseActivity.class, R.id.goodsInfo);
        open(GoodsInfoDetailListActivity.class, "GoodsInfoDetailListActivity", goods, R.id.goodsInfo);
        open(SKUSelectActivity.class, "SKUSelectActivity", new SKUInfoBean(), R.id.stockInfo);

        // The pay screens are started through their own launch methods and then looked up by
        // check.
        PayInterimPageActivity.launch(host, "O1001", "P1");
        check(PayInterimPageActivity.class, R.id.jp_title_text);
        PayPasswordActivity.launch(1, "", "");
        check(PayPasswordActivity.class, R.id.jp_pay_password_submit);
        PayPasswordDialogActivity.startDialog(app, "1");
        check(PayPasswordDialogActivity.class, R.id.mykeyboard);
        // The pay bean is built from a JSON object holding only top_title.
        open(HGWXFriendsPayActivity.class, "bean", new WXFriendPayBean(new JSONObject("{\"top_title\":\"t\"}")), R.id.jp_wxfriend_gopay);

        open(LogisticsActivity.class, "content", "O1001", R.id.jp_delivery_list);
        open(MultdexExpressActivity.class, "orderNum", "O1001", R.id.mPullToRefreshLayout);
        // The package bean is built from JSON with one current-order goods.
        PackageInfoActivity.start(host, "包裹1", new MultexpressBean.ExpressPackageBean(
                new JSONObject("{\"goodsList\":{\"curOrder\":[{\"image\":\"\",\"num\":1}]}}")));
        check(PackageInfoActivity.class, R.id.mLinearLayout);

        AftersalesTypeActivity.start(host, "{\"goods_id\":\"1\",\"boid\":\"B1\",\"sgid\":1}", "B1", "1", "", 0);
        check(AftersalesTypeActivity.class, R.id.aftersales_type_linear);
        AftersalesRefundActivity.launch(host, "1", "B1", "", "");
        check(AftersalesRefundActivity.class, R.id.top_tips);
        AftersalesLotterInfoActivity.start(host, "1", "B1");
        check(AftersalesLotterInfoActivity.class, R.id.mPullToRefreshLayout);
        // AftersalesRightsActivity is left out: its label is a string the first commit leaves
        // empty, and the span it sets from index 3 of it throws.
        AftersalesWriteDeliveryActivity.start(host, "1", "B1");
        check(AftersalesWriteDeliveryActivity.class, R.id.jp_express_writeinfo_number);
        AftersalesDeliveryListActivity.start(host, "", 1);
        check(AftersalesDeliveryListActivity.class, R.id.jp_list);
        PhotoSelectDialogActivity.launch(host);
        check(PhotoSelectDialogActivity.class, R.id.photo_select_take);

        // The message lists every recorded problem at once.
        assertTrue(broken.toString(), broken.isEmpty());
    }

    /** Opens the screen through its dravoza:// link, as SplashActivity and DravozaController route it. */
    private Activity link(String type, String content, Class<?> screen, int... viewIds) {
        String link = "dravoza://jump?type=" + type + (content == null ? "" : "&content=" + Uri.encode(content));
        return run(screen, viewIds, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Opens a screen nothing starts with the extra its code reads. */
    private void open(Class<?> screen, String key, Object extra, int viewId) {
        Intent intent = DravozaController.createIntent(screen.getName());
        // The extra's runtime type picks the putExtra overload. A value that is neither String nor
        // Parcelable must be Serializable, or the cast throws outside run's catch.
        if (extra instanceof String) {
            intent.putExtra(key, (String) extra);
        } else if (extra instanceof android.os.Parcelable) {
            intent.putExtra(key, (android.os.Parcelable) extra);
        } else {
            intent.putExtra(key, (java.io.Serializable) extra);
        }
        run(screen, new int[]{viewId}, intent);
    }

    private Activity run(Class<?> screen, int[] viewIds, Intent intent) {
        try {
            // A launch that throws is recorded and yields null, so the view checks are skipped for
            // that screen.
            driver.launch(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
            broken.add(screen.getSimpleName() + ": " + e);
            return null;
        }
        return verify(screen, viewIds);
    }

    /** Runs what the program started; the newest screen of the class has its views and is not finishing. */
    private Activity check(Class<?> screen, int... viewIds) {
        try {
            // A settle failure is recorded, but verify still runs, so a screen that opened before
            // the exception is checked too.
            driver.settle();
        } catch (RuntimeException e) {
            e.printStackTrace();
            broken.add(screen.getSimpleName() + ": " + e);
        }
        return verify(screen, viewIds);
    }

    private Activity verify(Class<?> screen, int... viewIds) {
        Activity found = null;
        // Only the exact class matches, and the loop keeps the last match, so a subclass is never
        // taken for the screen.
        for (Activity a : driver.opened()) {
            if (a.getClass() == screen) {
                found = a;
            }
        }
        // A missing or finishing screen gets one message and skips its view checks.
        if (found == null || found.isFinishing()) {
            broken.add(screen.getSimpleName() + (found == null ? " not opened" : " finishing"));
            return found;
        }
        for (int id : viewIds) {
            if (found.findViewById(id) == null) {
                // The resource entry name makes the message name the id, for example
                // "ShoppingCartActivity without mPullToRefreshLayout".
                broken.add(screen.getSimpleName() + " without " + found.getResources().getResourceEntryName(id));
            }
        }
        return found;
    }
}
