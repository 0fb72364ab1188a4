package net.dravoza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.app.CacheStore;

import net.dravoza.app.baseGoodsList.gui.BaseGoodsListActivity;
import net.dravoza.app.category.gui.CategoryListActivity;
import net.dravoza.app.favorites.gui.FavorActivity;
import net.dravoza.app.goodDetail.gui.DetailGalleryActivity;
import net.dravoza.app.goodDetail.gui.GoodsDetailActivity;
import net.dravoza.app.goodlist.gui.GoodsListChannelActivity;
import net.dravoza.app.goodlist.gui.SubjectGoodsListActivity;
import net.dravoza.app.ordercomfirm.gui.OrderConfirmActivity;
import net.dravoza.app.search.gui.SearchActivity;
import net.dravoza.app.share.gui.HGShareActivity;
import net.dravoza.business.AppDriver;
import net.dravoza.business.ProcessPerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The shopping catalogue: goods lists, categories, search, goods detail, favourites and share. */
@RunWith(ProcessPerTest.class)
public class ShoppingCatalogueTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void aChannelShowsItsGoodsAndATapOpensTheGoods() {
        driver.signInShopper();
        // Type 48 opens the goods channel; the id in content is sent on as cate1_id, which the
        // last assertion checks.
        Activity channel = driver.view("dravoza://jump?type=48&content={\"id\":\"1\",\"title\":\"女装特卖\"}");
        assertTrue(channel instanceof GoodsListChannelActivity);
        List<String> texts = AppDriver.texts(channel);
        // Passing the text list as the message prints every shown text when the check fails; the
        // later assertions use the same pattern.
        assertTrue(texts.toString(), texts.contains("碎花雪纺连衣裙") && texts.contains("¥89.00"));
        assertEquals("1", driver.server.last("goods/list").get("cate1_id"));

        AppDriver.tap(channel, "碎花雪纺连衣裙");
        // settle runs the work the tap started and returns an activity, which here must be the
        // detail of the tapped goods.
        Activity detail = driver.settle();
        assertTrue(detail instanceof GoodsDetailActivity);
        // The detail shows the full title, while the channel list shows only the short one.
        assertTrue(AppDriver.texts(detail).contains("碎花雪纺连衣裙 夏季收腰显瘦中长款"));
    }

    @Test
    public void aSubjectShowsItsBlocksAndGoodsBothWays() {
        driver.signInShopper();
        // Type 50 opens the subject page, which shows the subject's block text, its goods and a
        // share button.
        Activity subject = driver.view("dravoza://jump?type=50&content={\"id\":\"1\",\"title\":\"夏日上新\"}");
        assertTrue(subject instanceof SubjectGoodsListActivity);
        List<String> texts = AppDriver.texts(subject);
        assertTrue(texts.toString(), texts.contains("夏日上新 全场包邮") && texts.contains("纯棉短袖T恤"));
        assertEquals(View.VISIBLE, subject.findViewById(R.id.shareButton).getVisibility());

        // Type 24 with the same id opens a plain goods list. It shows the same goods but not the
        // subject's block text, and it sends the id as identify to subject/lists.
        Activity list = driver.view("dravoza://jump?type=24&content={\"id\":\"1\",\"title\":\"夏日上新\"}");
        assertTrue(list instanceof BaseGoodsListActivity);
        texts = AppDriver.texts(list);
        assertTrue(texts.toString(), texts.contains("碎花雪纺连衣裙") && texts.contains("纯棉短袖T恤") && !texts.contains("夏日上新 全场包邮"));
        assertEquals("1", driver.server.last("subject/lists").get("identify"));
    }

    @Test
    public void aCategoryListsItsGoodsAndSortsThemByPrice() {
        driver.signInShopper();
        // Type 23 with cate_id 11 lists only that category, so the T-shirt is absent; in the
        // default order the dress comes before the shirt.
        Activity category = driver.view("dravoza://jump?type=23&content={\"cate_id\":\"11\",\"title\":\"连衣裙\"}");
        assertTrue(category instanceof CategoryListActivity);
        List<String> texts = AppDriver.texts(category);
        assertTrue(texts.toString(), texts.indexOf("碎花雪纺连衣裙") < texts.indexOf("真丝印花衬衫"));
        assertFalse(texts.contains("纯棉短袖T恤"));

        // The first tap on the price header sends msort 3 with order asc.
        AppDriver.tap(category, "价格");
        driver.settle();
        assertEquals("3", driver.server.last("category/catelist").get("msort"));
        assertEquals("asc", driver.server.last("category/catelist").get("order"));
        // A second tap on the same header flips the order to desc, and the shown order of the two
        // goods reverses.
        AppDriver.tap(category, "价格");
        driver.settle();
        assertEquals("desc", driver.server.last("category/catelist").get("order"));
        texts = AppDriver.texts(category);
        assertTrue(texts.toString(), texts.indexOf("真丝印花衬衫") < texts.indexOf("碎花雪纺连衣裙"));
    }

    @Test
    public void aSearchShowsItsResultsAndKeepsTheKeyword() {
        driver.signInShopper();
        // Type 39 opens search with no content.
        Activity search = driver.view("dravoza://jump?type=39");
        assertTrue(search instanceof SearchActivity);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("衬衫");
        search.findViewById(R.id.startSearch).performClick();
        driver.settle();
        // The typed text reaches goods/search as keyword, and only matching goods are listed.
        assertEquals("衬衫", driver.server.last("goods/search").get("keyword"));
        List<String> texts = AppDriver.texts(search);
        assertTrue(texts.toString(), texts.contains("真丝印花衬衫") && !texts.contains("碎花雪纺连衣裙"));
        // The keyword is also kept in CacheStore under searchHistory, a list that prints as [衬衫].
        assertEquals("[衬衫]", String.valueOf(CacheStore.get("searchHistory")));

        // A freshly opened search shows the kept keyword from that history.
        Activity again = driver.view("dravoza://jump?type=39");
        assertTrue(AppDriver.texts(again).contains("衬衫"));
    }

    @Test
    public void anEmptyKeywordIsRefusedAndAnUnknownOneFindsNothing() {
        driver.signInShopper();
        Activity search = driver.view("dravoza://jump?type=39");
        // With the field empty, the click shows a toast and sends nothing; last returns null for a
        // path that was never requested.
        search.findViewById(R.id.startSearch).performClick();
        assertTrue(AppDriver.toasts().contains("搜索内容不能为空"));
        assertNull(driver.server.last("goods/search"));

        ((EditText) search.findViewById(R.id.searchEditText)).setText("羽绒服");
        search.findViewById(R.id.startSearch).performClick();
        driver.settle();
        assertEquals("羽绒服", driver.server.last("goods/search").get("keyword"));
        assertTrue(AppDriver.texts(search).toString(), AppDriver.texts(search).contains("没有找到相关商品"));
    }

    @Test
    public void theGoodsDetailShowsTheGoodsAndOpensItsGallery() {
        driver.signInShopper();
        Activity detail = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7001\"}");
        assertTrue(detail instanceof GoodsDetailActivity);
        List<String> texts = AppDriver.texts(detail);
        // Each expected string must be among the detail's texts; the message names the missing one
        // and lists all texts.
        for (String text : new String[]{"碎花雪纺连衣裙 夏季收腰显瘦中长款", "¥89.00", "已售1203件", "请选择 颜色、尺码", "(12)", "1/3"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // The bottom bar is 50 dp tall in pixels. At density 1.5 this is Math.round(75.0) = 75.
        assertEquals(Math.round(50 * detail.getResources().getDisplayMetrics().density), detail.findViewById(R.id.bottomControl).getHeight());

        ((ViewGroup) detail.findViewById(R.id.mViewPager)).getChildAt(0).performClick();
        Activity gallery = driver.settle();
        assertTrue(gallery instanceof DetailGalleryActivity);
        assertTrue(AppDriver.texts(gallery).toString(), AppDriver.texts(gallery).contains("商品二维码"));
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void aChosenSkuGoesIntoTheCart() {
        driver.signInShopper();
        // The cart is emptied first so that the new row is the one at index 0.
        driver.server.db().getJSONArray("cart").clear();
        Activity detail = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7001\"}");
        // The add-to-cart button opens the SKU dialog. Confirming without a colour only shows a
        // toast.
        detail.findViewById(R.id.addShoppingCart).performClick();
        View sku = skuDialog(detail);
        sku.findViewById(R.id.okButton).performClick();
        assertTrue(AppDriver.toasts().contains("请选择颜色"));

        // After choosing 红色 and L, the cart row holds user 5001, goods 7001, sku 700112 and
        // quantity 1. The badge then reads 1 and the detail shows the chosen attributes.
        AppDriver.tap(sku, "红色");
        AppDriver.tap(sku, "L");
        sku.findViewById(R.id.okButton).performClick();
        driver.settle();
        JSONObject row = driver.server.db().getJSONArray("cart").getJSONObject(0);
        assertEquals("5001/7001/700112/1", row.getString("uid") + "/" + row.getString("goods_id") + "/" + row.getString("sku_id") + "/" + row.getString("num"));
        assertEquals("1", ((TextView) detail.findViewById(R.id.number)).getText().toString());
        assertTrue(AppDriver.texts(detail).contains("已选择 红色、L"));
    }

    @Test
    public void skusWhoseIdsJoinAlikeStayApart() {
        driver.signInShopper();
        driver.server.db().getJSONArray("cart").clear();
        // 红色 M is "1" and "12", 蓝色 L (none in stock) is "11" and "2": put together plainly both read "112"
        String[][] ids = {{"1", "12"}, {"1", "2"}, {"11", "12"}, {"11", "2"}};
        for (int i = 0; i < ids.length; i++) {
            driver.server.db().getJSONArray("mall_goods").getJSONObject(0).getJSONArray("sku").getJSONObject(i)
                    .fluentPut("av_zid", ids[i][0]).fluentPut("av_fid", ids[i][1]);
        }
        // The detail is opened only after the edit, so it loads the edited SKU ids.
        Activity detail = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7001\"}");
        detail.findViewById(R.id.addShoppingCart).performClick();
        View sku = skuDialog(detail);
        AppDriver.tap(sku, "红色");
        AppDriver.tap(sku, "M");
        sku.findViewById(R.id.okButton).performClick();
        driver.settle();
        // 红色 M and 蓝色 L both join to 112, so the row must carry 700111, the id this test expects
        // for 红色 M, rather than whichever SKU a joined-key lookup finds.
        assertEquals("700111", driver.server.db().getJSONArray("cart").getJSONObject(0).getString("sku_id"));
    }

    @Test
    public void aCouponOnTheGoodsIsReceivedOnce() {
        driver.signInShopper();
        Activity detail = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7001\"}");
        // Tapping the coupon line opens a bottom dialog fragment, looked up by its tag to reach
        // its views.
        AppDriver.tap(detail, "满99元可用减10元");
        driver.settle();
        View dialog = ((DialogFragment) detail.getFragmentManager().findFragmentByTag("fragment_bottom_dialog")).getDialog().getWindow().getDecorView();
        assertTrue(AppDriver.texts(dialog).toString(), AppDriver.texts(dialog).contains("连衣裙专享券"));
        dialog.findViewById(R.id.getCouponTextView).performClick();
        driver.settle();
        // Receiving shows a toast and adds a user coupon with c_id C7001. It lowers the stock read
        // through coupon() to 99 and hides the receive button, so the coupon cannot be received a
        // second time.
        assertTrue(AppDriver.toasts().contains("领取成功"));
        assertEquals("C7001", driver.server.db().getJSONArray("mall_user_coupons").getJSONObject(0).getString("c_id"));
        assertEquals(99, coupon().getIntValue("stock"));
        assertEquals(View.GONE, dialog.findViewById(R.id.getCouponTextView).getVisibility());
    }

    @Test
    public void theFlashSaleCountsDownInHoursMinutesAndSeconds() {
        driver.signInShopper();
        JSONObject sale = driver.server.db().getJSONArray("mall_goods").getJSONObject(1).getJSONObject("flashsale");
        // ends_at is in seconds: now + 10800 + 1500 + 50 = now + 12350, that is 3 h 25 min 50 s.
        sale.put("ends_at", System.currentTimeMillis() / 1000 + 3 * 3600 + 25 * 60 + 50);
        Activity detail = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7002\"}");
        List<String> texts = AppDriver.texts(detail);
        assertTrue(texts.toString(), texts.contains("限时抢购") && texts.contains("¥29.00"));
        String left = ((TextView) detail.findViewById(R.id.time)).getText().toString();
        // The regex wants 03 hours and 25 minutes and accepts seconds from 00 to 49, leaving room
        // for time passing before the text is read.
        assertTrue(left, left.matches("距结束03时25分[0-4]\\d秒"));

        // ten seconds, so that a loaded machine still asks before the sale ends; then it counts down to the end
        sale.put("ends_at", System.currentTimeMillis() / 1000 + 10);
        Activity ending = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7002\"}");
        TextView time = ending.findViewById(R.id.time);
        // settleUntil keeps running pending work until the condition holds, which lets the
        // countdown tick down to zero.
        driver.settleUntil(() -> time.getText().toString().equals("距结束 00时00分00秒"));
        assertEquals("距结束 00时00分00秒", time.getText().toString());
    }

    @Test
    public void buyNowHandsTheChosenSkuToTheOrderConfirm() {
        driver.signInShopper();
        Activity detail = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7003\"}");
        // Buy now opens the same SKU dialog; choosing M and confirming opens the order confirm.
        detail.findViewById(R.id.pay).performClick();
        View sku = skuDialog(detail);
        AppDriver.tap(sku, "M");
        sku.findViewById(R.id.okButton).performClick();
        Activity confirm = driver.settle();
        assertTrue(String.valueOf(confirm), confirm instanceof OrderConfirmActivity);
        JSONObject goods = JSON.parseObject(confirm.getIntent().getStringExtra("goods_info"));
        // The goods_info extra is JSON with goods 7003, sku 700302 and quantity 1. The trailing
        // slash in the expected string is the empty inviter.
        assertEquals("7003/700302/1/", goods.getString("goods_id") + "/" + goods.getString("sku_id") + "/" + goods.getString("num") + "/" + goods.getString("inviter"));
        // The same goods_info string is also sent unchanged to settle/info.
        assertEquals(confirm.getIntent().getStringExtra("goods_info"), driver.server.last("settle/info").get("goods_info"));
    }

    @Test
    public void theHeartOnTheGoodsAddsAndRemovesTheFavourite() {
        driver.signInShopper();
        Activity detail = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7001\"}");
        // The heart toggles. The first press adds 7001 to the first user's favourites and labels
        // it 已收藏.
        detail.findViewById(R.id.favorLayout).performClick();
        driver.settle();
        assertEquals("已收藏", ((TextView) detail.findViewById(R.id.favor)).getText().toString());
        assertEquals("[\"7001\"]", favorites().toJSONString());

        // The second press removes it, shows a toast and restores the plain label.
        detail.findViewById(R.id.favorLayout).performClick();
        driver.settle();
        assertEquals("收藏", ((TextView) detail.findViewById(R.id.favor)).getText().toString());
        assertTrue(AppDriver.toasts().contains("取消收藏成功"));
        assertTrue(favorites().isEmpty());
    }

    @Test
    public void theFavouritesListDeletesTheChosenGoods() {
        driver.signInShopper();
        // Favourites are put straight into the data before the list opens. The list shows them
        // newest first: 7003, the shirt, comes before 7001, the dress.
        favorites().add("7001");
        favorites().add("7003");
        Activity list = driver.view("dravoza://jump?type=15");
        assertTrue(list instanceof FavorActivity);
        List<String> texts = AppDriver.texts(list);
        assertTrue(texts.toString(), texts.indexOf("真丝印花衬衫") < texts.indexOf("碎花雪纺连衣裙"));

        AppDriver.tap(list, "编辑");
        // In edit mode, deleting with nothing selected only shows a toast.
        list.findViewById(R.id.delete).performClick();
        assertTrue(AppDriver.toasts().contains("未选中商品"));
        // findViewById returns the first item_select in the tree, here the shirt's row. Deleting
        // then cancels 7003 on the server, and only the dress is left.
        list.findViewById(R.id.item_select).performClick();
        list.findViewById(R.id.delete).performClick();
        driver.settle();
        assertEquals("7003", driver.server.last("favorite/cancel").get("goods_id"));
        assertEquals("[\"7001\"]", favorites().toJSONString());
        texts = AppDriver.texts(list);
        assertTrue(texts.toString(), texts.contains("碎花雪纺连衣裙") && !texts.contains("真丝印花衬衫"));
    }

    @Test
    public void sharingTheGoodsFindsNoWeChat() {
        driver.signInShopper();
        Activity detail = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7001\"}");
        // The top-right icon opens the share screen, which asks goods/getsharecode for the goods
        // id as gid.
        detail.findViewById(R.id.iv_right).performClick();
        Activity share = driver.settle();
        assertTrue(String.valueOf(share), share instanceof HGShareActivity);
        assertEquals("7001", driver.server.last("goods/getsharecode").get("gid"));
        List<String> texts = AppDriver.texts(share);
        // The board offers the mini-program entry but no friend entry.
        assertTrue(texts.toString(), texts.contains("小程序") && !texts.contains("微信好友"));

        GridView board = (GridView) share.findViewById(R.id.share_gird);
        // Tapping the first cell shows the unsupported toast and finishes the share screen.
        board.performItemClick(board.getChildAt(0), 0, 0);
        driver.settle();
        assertTrue(AppDriver.toasts().contains("您的微信暂不支持分享好友哦"));
        assertTrue(share.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGoodsQrCodeImageIsSavedWithTheShareLink() throws Exception {
        driver.signInShopper();
        // Granting the storage permission lets the gallery save the image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity detail = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7001\"}");
        ((ViewGroup) detail.findViewById(R.id.mViewPager)).getChildAt(0).performClick();
        Activity gallery = driver.settle();
        gallery.findViewById(R.id.gallery_goods_qrcode).performClick();
        driver.settle();

        // The image is saved under the external cache in dravoza/app/img. Its name starts with
        // goods_7001_, and its QR code holds the goods page path with the shopper's inviter I5001.
        File[] saved = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "dravoza/app/img").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().startsWith("goods_7001_"));
        assertEquals("/pages/goods/detail?goods_id=7001&inviter=I5001", AppDriver.qrText(BitmapFactory.decodeFile(saved[0].getPath())));
    }

    private JSONObject coupon() {
        // Returns the first coupon of the first goods in the server data.
        return driver.server.db().getJSONArray("mall_goods").getJSONObject(0).getJSONArray("coupons").getJSONObject(0);
    }

    private com.alibaba.fastjson.JSONArray favorites() {
        // Returns the first user's favourites array from the server data. Tests add to it and read
        // it directly, and the app's changes show up in it.
        return driver.server.db().getJSONArray("users").getJSONObject(0).getJSONArray("favorites");
    }

    /** The SKU choice the detail opened, once its views are filled. */
    private View skuDialog(Activity detail) {
        // Settling first lets the dialog fragment be committed and its views filled before it is
        // looked up by tag.
        driver.settle();
        return ((DialogFragment) detail.getFragmentManager().findFragmentByTag("sku_dialog")).getDialog().getWindow().getDecorView();
    }
}
