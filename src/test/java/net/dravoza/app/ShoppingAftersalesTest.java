package net.dravoza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.app.aftersales.bean.AftersalesReasonBean;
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
import net.dravoza.app.comment.view.CommentImageItemView;
import net.dravoza.business.AppDriver;
import net.dravoza.business.ProcessPerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.ShopServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The shopper's after-sales (apply, lists, a case, negotiation, the return parcel) and reviews. */
@RunWith(ProcessPerTest.class)
public class ShoppingAftersalesTest {
    /** The case of the shopper's silk shirt, which waits for the goods to be sent back. */
    private static final String RETURN_CASE = "dravoza://jump?type=10&content={\"boid\":\"B9001\",\"sgid\":\"M9260512002-700302\"}";

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver and
     * server data.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Walks the whole apply path: order list, type screen, reason popup, then the refund form,
     * which refuses to submit until a proof picture is attached.
     */
    @Test
    public void anAppliedReturnWithAProofPictureBecomesACase() throws Exception {
        driver.signInShopper();
        // This list's rows carry the apply button that the next line taps.
        Activity list = driver.view("dravoza://jump?type=8&content={\"ordertype\":\"1\"}");
        AppDriver.tap(row(list, "2026-05-20 10:00:00"), "申请售后");
        Activity types = driver.settle();
        assertTrue(types instanceof AftersalesTypeActivity);
        AppDriver.tap(types, "退货退款");
        driver.settle();
        // The reasons show in a PopupWindow, not an activity, so they are fetched from the
        // application's shadow instead of from settle().
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView reasonList = (ListView) reasons.getContentView().findViewById(R.id.list);
        // Position 1 is checked before the click, so a reordered reason list fails here instead of
        // filing the wrong reason.
        assertEquals("质量问题", ((AftersalesReasonBean.ReasonsBean) reasonList.getItemAtPosition(1)).getDesc());
        // performItemClick with a null view only runs the list's item click listener for position
        // 1.
        reasonList.performItemClick(null, 1, 1);
        Activity form = driver.settle();
        assertTrue(form instanceof AftersalesRefundActivity);
        // The message of these asserts is the full text list, so a failure shows what was on
        // screen.
        assertTrue(AppDriver.texts(form).toString(), AppDriver.texts(form).contains("¥89.00"));

        ((TextView) form.findViewById(R.id.explain_edit)).setText("裙摆开线了");
        // A note alone is not enough: submitting without a picture must raise the toast asking for
        // proof.
        form.findViewById(R.id.apply_text).performClick();
        assertTrue(AppDriver.toasts().contains("请上传凭证"));
        // The first grid cell opens the photo dialog that pickPicture walks through.
        pickPicture(() -> ((GridView) form.findViewById(R.id.grid)).performItemClick(null, 0, 0));
        form.findViewById(R.id.apply_text).performClick();
        driver.settle();

        // Index 1 is the new case, because index 0 already holds the silk-shirt case that the
        // other tests use.
        JSONObject applied = driver.server.db().getJSONArray("mall_aftersales").getJSONObject(1);
        assertEquals("M9260520001-700121", applied.getString("sgid"));
        assertEquals("质量问题", applied.getString("reason"));
        assertEquals("裙摆开线了", applied.getString("note"));
        // The case stores the URL that the upload endpoint recorded, so the picture was uploaded
        // before the apply request was made.
        assertEquals(driver.server.db().getJSONArray("uploads").getJSONObject(0).getString("url"), applied.getJSONArray("pics").getString(0));
        // Both the form and the type screen close after a successful apply, which leaves the order
        // list on top.
        assertTrue(form.isFinishing() && types.isFinishing());
        List<ShopServer.Request> sent = driver.server.received();
        // The list is reloaded after the apply: in the received log, the last lists request comes
        // later than the last apply request.
        assertTrue(sent.indexOf(driver.server.last("refundapply/lists")) > sent.indexOf(driver.server.last("refund/apply")));
        assertTrue(AppDriver.texts(list).contains("等待商家处理"));
    }

    /**
     * Only-refund on a row of two pieces: 178.00 is 2 × 89.00. One tap on the down button sends
     * num 1 to refundapply/info, the form drops to 89.00, and the filed case stores 89.00 as its
     * amount.
     */
    @Test
    public void theRefundFollowsThePiecesChosen() {
        driver.signInShopper();
        Activity list = driver.view("dravoza://jump?type=8&content={\"ordertype\":\"1\"}");
        AppDriver.tap(row(list, "2026-05-20 20:15:00"), "申请售后");
        AppDriver.tap(driver.settle(), "仅退款");
        driver.settle();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list)).performItemClick(null, 0, 0);
        Activity form = driver.settle();
        assertTrue(AppDriver.texts(form).toString(), AppDriver.texts(form).contains("¥178.00"));

        form.findViewById(R.id.goods_sku_down).performClick();
        driver.settle();
        assertEquals("1", driver.server.last("refundapply/info").get("num"));
        assertTrue(AppDriver.texts(form).toString(), AppDriver.texts(form).contains("¥89.00"));
        form.findViewById(R.id.apply_text).performClick();
        driver.settle();
        assertEquals("89.00", driver.server.db().getJSONArray("mall_aftersales").getJSONObject(1).getString("amount"));
    }

    /**
     * Opens the records tab, follows a case to its detail, and cancels it through a confirmation
     * dialog.
     */
    @Test
    public void theRecordsOpenACaseThatTheShopperCancels() {
        driver.signInShopper();
        Activity list = driver.view("dravoza://jump?type=8");
        assertTrue(list instanceof AftersalesListActivity);
        assertEquals(Arrays.asList("售后记录", "申请售后"), AppDriver.texts(list.findViewById(R.id.mTabLayout)));
        assertTrue(AppDriver.texts(list).contains("请退货给商家"));
        // The row is found by its goods name, and its main layout is clicked to open the case.
        row(list, "真丝印花衬衫").findViewById(R.id.mMainLayout).performClick();
        Activity info = driver.settle();
        assertTrue(info instanceof AftersalesRefundInfoActivity);
        List<String> texts = AppDriver.texts(info);
        // Each string must match one whole entry of the texts list, so each label and its value
        // are expected in a single text.
        for (String text : new String[]{"售后类型：退货退款", "售后原因：尺码不合适", "订单编号：M9260512002", "广东省广州市白云区仓储路1号"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }

        AppDriver.tap(info, "撤销申请");
        // The dialog's confirm button has the same label as the screen's button, so the second tap
        // searches only the dialog's decor view.
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "撤销申请");
        driver.settle();
        // Cancelling sets the stored status of the first case to 5.
        assertEquals("5", driver.server.db().getJSONArray("mall_aftersales").getJSONObject(0).getString("status"));
        assertTrue(AppDriver.texts(info).contains("售后已撤销"));
        assertFalse(AppDriver.texts(info).contains("填写物流"));
        // The list activity underneath also shows the cancelled state, so the change reaches both
        // screens.
        assertTrue(AppDriver.texts(list).contains("售后已撤销"));
    }

    /**
     * Opens the negotiation history of the waiting case, checks the two existing messages and
     * sends a third.
     */
    @Test
    public void theNegotiationShowsTheMessagesAndSendsANewOne() {
        driver.signInShopper();
        Activity info = driver.view(RETURN_CASE);
        AppDriver.tap(info, "协商记录");
        Activity talk = driver.settle();
        assertTrue(talk instanceof AftersalesLotterInfoActivity);
        // messageRows skips the list's first row, which is the input form, so index 0 is the
        // newest message.
        ListView messages = (ListView) talk.findViewById(R.id.jp_list);
        assertTrue(messageRows(messages).toString(), messageRows(messages).get(0).contains("同意了退货申请")
                && messageRows(messages).get(1).contains("发起了退货退款申请"));

        ((TextView) talk.findViewById(R.id.explain_edit)).setText("请问可以上门取件吗？");
        talk.findViewById(R.id.apply_text).performClick();
        driver.settle();
        assertEquals("请问可以上门取件吗？", driver.server.last("refund/consult").get("note"));
        // After the send the list holds three messages: the buyer's new note on top, and the two
        // earlier ones moved down by one.
        List<String> rows = messageRows(messages);
        assertTrue(rows.toString(), rows.size() == 3 && rows.get(0).contains("买家留言")
                && rows.get(0).contains("请问可以上门取件吗?") && rows.get(1).contains("同意了退货申请"));
    }

    /**
     * Picks a carrier from the grouped list, enters a number and submits; the case detail then
     * shows the carrier and the number.
     */
    @Test
    public void theReturnParcelIsSentWithACarrierAndANumber() {
        driver.signInShopper();
        Activity form = writeDelivery();
        form.findViewById(R.id.jp_express_writeinfo_selectBtn).performClick();
        Activity carriers = driver.settle();
        assertTrue(carriers instanceof AftersalesDeliveryListActivity);
        ExpandableListView list = (ExpandableListView) carriers.findViewById(R.id.jp_list);
        // An ExpandableListView clicks by flat position, so child 0 of group 0 is first packed and
        // then converted to its flat index.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // returnResult passes the carrier screen's result to the form, which then shows the chosen
        // carrier.
        AppDriver.returnResult(form, carriers);
        assertTrue(AppDriver.texts(form).contains("顺丰速运"));

        ((TextView) form.findViewById(R.id.jp_express_writeinfo_number)).setText("SF1234567890");
        form.findViewById(R.id.jp_express_writeinfo_submit).performClick();
        Activity info = driver.settle();
        // The server receives the carrier's code, not its shown name.
        assertEquals("SF", driver.server.last("refund/delivery").get("logistics"));
        // A successful submit closes the form and opens the case detail again.
        assertTrue(info instanceof AftersalesRefundInfoActivity && form.isFinishing());
        List<String> texts = AppDriver.texts(info);
        for (String text : new String[]{"等待商家收货", "顺丰速运", "SF1234567890"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
    }

    /**
     * Checks two refusals: the form refuses a missing carrier by itself, and a bad number comes
     * back refused by the server, which empties the field.
     */
    @Test
    public void aWrongParcelNumberIsRefusedAndCleared() {
        driver.signInShopper();
        Activity form = writeDelivery();
        form.findViewById(R.id.jp_express_writeinfo_submit).performClick();
        assertTrue(AppDriver.toasts().contains("请选择物流公司"));
        form.findViewById(R.id.jp_express_writeinfo_selectBtn).performClick();
        Activity carriers = driver.settle();
        ExpandableListView list = (ExpandableListView) carriers.findViewById(R.id.jp_list);
        // Child 0 of group 2 is a different carrier, and its code is what the next request
        // carries.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        AppDriver.returnResult(form, carriers);

        ((TextView) form.findViewById(R.id.jp_express_writeinfo_number)).setText("ZT-12");
        form.findViewById(R.id.jp_express_writeinfo_submit).performClick();
        driver.settle();
        // The request was sent, so the number check that follows comes from the server's reply.
        assertEquals("ZTO", driver.server.last("refund/delivery").get("logistics"));
        assertTrue(AppDriver.toasts().contains("物流单号有误，请核对后重新填写"));
        assertEquals("", ((TextView) form.findViewById(R.id.jp_express_writeinfo_number)).getText().toString());
        // After the refusal the case keeps status 2 and the form stays on top, ready for another
        // try.
        assertEquals("2", driver.server.db().getJSONArray("mall_aftersales").getJSONObject(0).getString("status"));
        assertSame(form, driver.top());
    }

    /**
     * Writes a review with one picture for a received item, then checks the stored review and the
     * row's view-review button.
     */
    @Test
    public void aReviewWithAPictureIsWrittenForAReceivedGoods() throws IOException {
        driver.signInShopper();
        // The gallery needs a picture and an app to pick it before the image slot is tapped.
        AppDriver.galleryWithOnePicture("photo.png");
        AppDriver.addGalleryApp();
        Activity order = driver.view("dravoza://jump?type=54&content={\"orderNo\":\"M9260520001\"}");
        assertTrue(order instanceof OrderSentCommentActivity);
        row(order, "碎花雪纺连衣裙").findViewById(R.id.sentComment).performClick();
        Activity write = driver.settle();
        assertTrue(write instanceof SentCommentActivity);
        ((TextView) write.findViewById(R.id.commentInfo)).setText("蓝色很显白，雪纺面料轻薄透气，收腰设计很修身");
        write.findViewById(R.id.ok).performClick();
        FlexboxLayout images = (FlexboxLayout) write.findViewById(R.id.mFlexboxLayout);
        ((CommentImageItemView) images.getChildAt(0)).getImageView().performClick();
        driver.pickFromGallery(driver.settle());
        String url = driver.server.db().getJSONArray("uploads").getJSONObject(0).getString("url");
        // The slot keeps the uploaded URL, not the local content URI.
        assertEquals(url, ((CommentImageItemView) images.getChildAt(0)).getUrl());

        write.findViewById(R.id.sentComment).performClick();
        driver.settle();
        assertTrue(AppDriver.toasts().contains("上传点评成功"));
        JSONArray reviews = driver.server.db().getJSONArray("mall_comments");
        // The new review is the last entry of mall_comments.
        JSONObject review = reviews.getJSONObject(reviews.size() - 1);
        assertEquals("M9260520001-700121", review.getString("sgid"));
        assertEquals(1, review.getIntValue("is_satisfy"));
        assertEquals(Collections.singletonList(url), review.getJSONArray("img"));
        assertTrue(write.isFinishing());
        // The row is looked up again after the write screen closes, and its view-review button is
        // now visible.
        assertEquals(View.VISIBLE, row(order, "碎花雪纺连衣裙").findViewById(R.id.viewComment).getVisibility());
    }

    /**
     * Native graphics mode makes Robolectric render bitmaps for real, which the check that the
     * review image shows a picture relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReviewIsReadAndAGoodsReviewIsLiked() {
        driver.signInShopper();
        Activity review = driver.view("dravoza://jump?type=55&content={\"cid\":\"9101\"}");
        assertTrue(review instanceof CommentDetailActivity);
        List<String> texts = AppDriver.texts(review);
        assertTrue(texts.toString(), texts.contains("真丝面料很顺滑，印花清晰好看，通勤穿很合适，就是尺码偏小一点")
                && texts.contains("2026-05-15 20:00:00"));
        // The first child of the image container must have a picture set, not just exist.
        assertNotNull(AppDriver.shown((ImageView) ((ViewGroup) review.findViewById(R.id.commentImageView)).getChildAt(0)));

        Activity goods = driver.view("dravoza://jump?type=6&content={\"goods_id\":\"7001\"}");
        goods.findViewById(R.id.detail).performClick();
        driver.settle();
        TextView praise = (TextView) row(goods, "阿青").findViewById(R.id.praiseTips);
        // The like count goes from 1 to 2. The praise request carries type 1, the server adds an
        // id after the existing one in the review's praised list, and the row is read again for
        // the new count.
        assertEquals("1", praise.getText().toString());
        praise.performClick();
        driver.settle();
        assertEquals("1", driver.server.last("goodscomment/praise").get("type"));
        assertEquals(Arrays.asList("5003", "5001"), driver.server.db().getJSONArray("mall_comments").getJSONObject(1).getJSONArray("praised"));
        assertEquals("2", ((TextView) row(goods, "阿青").findViewById(R.id.praiseTips)).getText().toString());
    }

    /**
     * Deleting the one review listed asks for confirmation; afterwards one entry stays in
     * mall_comments and the screen shows its empty-state text.
     */
    @Test
    public void myReviewsListMineAndDeleteOne() {
        driver.signInShopper();
        Activity mine = driver.view("dravoza://jump?type=45");
        assertTrue(mine instanceof MyCommentActivity);
        row(mine, "真丝印花衬衫").findViewById(R.id.delete).performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        driver.settle();
        // The delete request names the review by its gc_id, the same review that the reading test
        // opens.
        assertEquals("9101", driver.server.last("goodscomment/del").get("gc_id"));
        assertEquals(1, driver.server.db().getJSONArray("mall_comments").size());
        assertTrue(AppDriver.texts(mine).contains("你还没有发表过点评"));
    }

    /** The return form of the case that waits for the goods, from the case's button. */
    private Activity writeDelivery() {
        Activity info = driver.view(RETURN_CASE);
        // Both parcel tests start here, so each begins on a fresh form opened from the case
        // detail's button.
        AppDriver.tap(info, "填写物流");
        Activity form = driver.settle();
        assertTrue(form instanceof AftersalesWriteDeliveryActivity);
        return form;
    }

    /** Picks the gallery's picture through the photo dialog that the action opens. */
    private void pickPicture(Runnable action) throws IOException {
        // The gallery picture and the picking app are set up before the action runs, because the
        // dialog's gallery button starts the pick.
        AppDriver.galleryWithOnePicture("photo.png");
        AppDriver.addGalleryApp();
        action.run();
        Activity dialog = driver.settle();
        assertTrue(dialog instanceof PhotoSelectDialogActivity);
        dialog.findViewById(R.id.photo_select_gallery).performClick();
        driver.settle();
        // Robolectric records the pick intent instead of starting a gallery app, so the result is
        // fed back by hand, with the dialog's own request code and a media URI for the picture.
        ShadowActivity.IntentForResult pick = shadowOf(dialog).getNextStartedActivityForResult();
        shadowOf(dialog).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        driver.settle();
    }

    /** The texts of each message of the negotiation list, newest first (its first row is the form). */
    private static List<String> messageRows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the form row and stops before the footers. Each row is built
        // straight from the adapter, so rows out of view are read too.
        for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(AppDriver.texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return rows;
    }

    /** The row of a list that shows the text. */
    private static View row(Activity activity, String text) {
        View view = AppDriver.find(activity.getWindow().getDecorView(), text);
        // Climbs from the view showing the text to the child whose parent is an AdapterView or
        // RecyclerView, which is the row; climbing past the root gives null and the AssertionError
        // below.
        while (view != null && !(view.getParent() instanceof AdapterView) && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError(text + " not in a list");
        }
        return view;
    }
}
