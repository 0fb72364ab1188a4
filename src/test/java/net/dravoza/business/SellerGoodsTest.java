package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dravoza.business.addGoods.gui.ChoiceClassifyActivity;
import net.dravoza.business.category.gui.GoodsCategoryFragment;
import net.dravoza.business.goodsManager.gui.GoodsManagerActivity;
import net.dravoza.business.goodsManager.gui.GoodsManagerCatrgoryActivity;
import net.dravoza.business.goodsManager.gui.GoodsManagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The seller's goods manager and goods categories against the stand-in server. */
@RunWith(ProcessPerTest.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SellerGoodsTest {
    private final AppDriver driver = new AppDriver();

    @Test
    public void goodsManagerPagesThroughOnSaleGoodsAndListsOffShelfGoods() {
        // Adds 21 copies of the first seed goods with gids 3201 to 3221 and titles 商品0 to 商品20;
        // with the 4 seed goods on sale the tab reads 25, and the one off-shelf goods stays 1.
        for (int i = 0; i < 21; i++) {
            // clone gives a separate object, so changing gid and title does not touch the first
            // seed row.
            JSONObject goods = (JSONObject) driver.server.db().getJSONArray("goods").getJSONObject(0).clone();
            driver.server.db().getJSONArray("goods").add(goods.fluentPut("gid", String.valueOf(3201 + i)).fluentPut("title", "商品" + i));
        }
        GoodsManagerActivity manager = openManager();
        GoodsManagerFragment onSale = page(manager, "1");
        assertEquals(Arrays.asList("出售中 (25)", "已下架 (1)"), tabs(manager));
        assertEquals(Arrays.asList("抽纸"), names(page(manager, "0")));
        RecyclerView list = onSale.getView().findViewById(R.id.mRecyclerView);
        // The highest added gid, 商品20, is expected first, so the list runs from newest to oldest.
        assertEquals("商品20", names(onSale).get(0));
        // Scrolling to the last loaded row asks for page 2.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.settle();
        assertEquals("2", driver.server.last("goods/center_spu_list").get("page"));
        // A second scroll brings page 2's rows into view; 矿泉水 550ml, the lowest gid 3001, is among
        // them.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        driver.settle();
        assertTrue(names(onSale).contains("矿泉水 550ml"));
    }

    @Test
    public void editModeSelectsAllGoodsAndTakesThemDownRefreshingBothLists() {
        GoodsManagerActivity manager = openManager();
        View bar = page(manager, "1").getView().findViewById(R.id.mGoodsManagerEditLayout);
        assertEquals(Arrays.asList("编辑", "添加商品"), AppDriver.texts(bar));
        AppDriver.tap(bar, "编辑");
        // Edit mode shows the activity's ok button and swaps the bar's actions.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.ok).getVisibility());
        assertEquals(Arrays.asList("删除", "下架", "分类"), AppDriver.texts(bar));
        bar.findViewById(R.id.selectAll).performClick();
        bar.findViewById(R.id.down).performClick();
        driver.settle();
        // Select all sends all four on-sale gids in their list order, 3004 down to 3001.
        assertEquals("[\"3004\",\"3003\",\"3002\",\"3001\"]", driver.server.last("goods/batch_edit").get("gids"));
        // Taking all four down gives 0 on sale and 1 + 4 = 5 off shelf.
        assertEquals(Arrays.asList("出售中 (0)", "已下架 (5)"), tabs(manager));
        assertTrue(AppDriver.texts(manager).contains("暂无相关商品"));
        // The on-sale page must no longer show the rows it held before.
        assertNull("the old rows stay listed", AppDriver.find(page(manager, "1").getView(), "矿泉水 550ml"));
        // The off-shelf page now lists 抽纸 followed by the four goods just taken down.
        assertEquals(Arrays.asList("抽纸", "牛肉干", "薯片", "可乐 330ml", "矿泉水 550ml"), names(page(manager, "0")));
    }

    @Test
    public void editModePutsTheSelectedGoodsUpAndDeletesTheSelectedGoods() {
        GoodsManagerActivity manager = openManager();
        GoodsManagerFragment offShelf = page(manager, "0");
        // update switches this page to edit mode, where a click on a row's item_layout selects it.
        offShelf.getView().findViewById(R.id.update).performClick();
        row(offShelf, "抽纸").findViewById(R.id.item_layout).performClick();
        offShelf.getView().findViewById(R.id.up).performClick();
        driver.settle();
        // The server row's status becomes 1, the same value as the on-sale page's status.
        assertEquals("1", goods("3005").getString("status"));
        assertEquals(Arrays.asList("出售中 (5)", "已下架 (0)"), tabs(manager));

        GoodsManagerFragment onSale = page(manager, "1");
        onSale.getView().findViewById(R.id.update).performClick();
        row(onSale, "薯片").findViewById(R.id.item_layout).performClick();
        row(onSale, "可乐 330ml").findViewById(R.id.item_layout).performClick();
        onSale.getView().findViewById(R.id.delete).performClick();
        driver.settle();
        assertEquals("1", driver.server.last("goods/batch_edit").get("delete"));
        assertEquals(Arrays.asList("抽纸", "牛肉干", "矿泉水 550ml"), names(onSale));
        // goods returns null once the server has removed the row.
        assertNull(goods("3003"));
    }

    @Test
    public void editModeMovesTheSelectedGoodsToTheChosenCategory() {
        GoodsManagerActivity manager = openManager();
        GoodsManagerFragment onSale = page(manager, "1");
        onSale.getView().findViewById(R.id.update).performClick();
        row(onSale, "矿泉水 550ml").findViewById(R.id.item_layout).performClick();
        onSale.getView().findViewById(R.id.category).performClick();
        // The category action opens ChoiceClassifyActivity to pick the target.
        Activity picker = driver.settle();
        assertTrue(picker instanceof ChoiceClassifyActivity);
        RecyclerView categories = picker.findViewById(R.id.mRecyclerView);
        AppDriver.tap(categories, AppDriver.rowWithText(categories, "零食"));
        // Passes the picker's result back to the manager, which then sends the batch edit.
        AppDriver.returnResult(manager, picker);
        driver.settle();
        // 零食 is category 12, and the moved goods row now carries it.
        assertEquals("12", driver.server.last("goods/batch_edit").get("cat_topid"));
        assertEquals("12", goods("3001").getString("cat_topid"));
    }

    @Test
    public void itemPopupPutsGoodsOnTopAndTakesGoodsDown() {
        GoodsManagerActivity manager = openManager();
        GoodsManagerFragment onSale = page(manager, "1");
        row(onSale, "矿泉水 550ml").findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup of an on-sale row hides its up action.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.up).getVisibility());
        AppDriver.tap(popup.getContentView(), "置顶");
        driver.settle();
        assertEquals("[\"3001\"]", driver.server.last("goods/batch_edit").get("gids"));
        // top set to 1 for gid 3001 puts that row first in the list.
        assertEquals("1", driver.server.last("goods/batch_edit").get("top"));
        assertEquals(Arrays.asList("矿泉水 550ml", "牛肉干", "薯片", "可乐 330ml"), names(onSale));

        row(onSale, "可乐 330ml").findViewById(R.id.more).performClick();
        // The popup's down action takes 可乐 330ml off sale, so it moves to the off-shelf page after
        // 抽纸.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.down).performClick();
        driver.settle();
        assertEquals(Arrays.asList("矿泉水 550ml", "牛肉干", "薯片"), names(onSale));
        assertEquals(Arrays.asList("抽纸", "可乐 330ml"), names(page(manager, "0")));
    }

    @Test
    public void categoriesListWithGoodsCountsAndAddRefusesAnEmptyName() {
        GoodsManagerActivity manager = openManager();
        GoodsCategoryFragment categories = openCategories(manager);
        RecyclerView list = categories.getView().findViewById(R.id.mRecyclerView);
        // The texts alternate a category name and its goods count.
        assertEquals(Arrays.asList("未分类", "1", "饮料", "2", "零食", "2", "日用品", "0"), AppDriver.texts(list));

        categories.getView().findViewById(R.id.addCategory).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty name must be refused.
        dialog.findViewById(R.id.positiveButton).performClick();
        driver.settle();
        assertEquals("请输入商品分类名称", AppDriver.toast());
        assertTrue(dialog.isShowing());
        // last returns null here, because no goodscategory/add request was made.
        assertNull(driver.server.last("goodscategory/add"));

        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("水果");
        dialog.findViewById(R.id.positiveButton).performClick();
        driver.settle();
        assertFalse(dialog.isShowing());
        // The new category is appended at the end with 0 goods.
        assertEquals(Arrays.asList("未分类", "1", "饮料", "2", "零食", "2", "日用品", "0", "水果", "0"), AppDriver.texts(list));
    }

    @Test
    public void categoryEditModeDeletesACategoryAndSavesTheDraggedOrder() {
        GoodsManagerActivity manager = openManager();
        // In edit mode the list shows only names, with no 未分类 row and no counts.
        RecyclerView list = openCategoryEditMode(manager);
        // In edit mode a row's deleteOrEdit deletes it; 日用品 is gc_id 13.
        AppDriver.rowWithText(list, "日用品").findViewById(R.id.deleteOrEdit).performClick();
        driver.settle();
        assertEquals("13", driver.server.last("goodscategory/delete").get("gc_id"));
        assertEquals(Arrays.asList("饮料", "零食"), AppDriver.texts(list));

        // Dragging 饮料 just below 零食 swaps the two rows.
        drag(list, AppDriver.rowWithText(list, "饮料"), AppDriver.rowWithText(list, "零食"));
        manager.findViewById(R.id.ok).performClick();
        driver.settle();
        // ok sends the shown order as ids: 12 for 零食, then 11 for 饮料.
        assertEquals("[\"12\",\"11\"]", driver.server.last("goodscategory/batch_weight_edit").get("gc_ids"));
        // Leaving edit mode brings back 未分类 and the counts, without the deleted category.
        assertEquals(Arrays.asList("未分类", "1", "零食", "2", "饮料", "2"), AppDriver.texts(list));
    }

    @Test
    public void aQuickDragPastTwoCategoriesSavesTheOrderShown() {
        GoodsManagerActivity manager = openManager();
        RecyclerView list = openCategoryEditMode(manager);
        // One move carries 饮料 past both rows to the end, and the order sent must match that shown
        // order, 12, 13, 11.
        drag(list, AppDriver.rowWithText(list, "饮料"), AppDriver.rowWithText(list, "日用品"));
        assertEquals(Arrays.asList("零食", "日用品", "饮料"), AppDriver.texts(list));
        manager.findViewById(R.id.ok).performClick();
        driver.settle();
        assertEquals("[\"12\",\"13\",\"11\"]", driver.server.last("goodscategory/batch_weight_edit").get("gc_ids"));
        assertEquals(Arrays.asList("未分类", "1", "零食", "2", "日用品", "0", "饮料", "2"), AppDriver.texts(list));
    }

    @Test
    public void oneCategoryShowsItsGoodsAndItsNameIsChanged() {
        GoodsManagerActivity manager = openManager();
        GoodsCategoryFragment categories = openCategories(manager);
        RecyclerView list = categories.getView().findViewById(R.id.mRecyclerView);
        AppDriver.rowWithText(list, "饮料").performClick();
        Activity category = driver.settle();
        assertTrue(category instanceof GoodsManagerCatrgoryActivity);
        // The category screen reuses the manager's goods pages, found by the same status argument.
        GoodsManagerFragment onSale = page((FragmentActivity) category, "1");
        assertEquals(Arrays.asList("可乐 330ml", "矿泉水 550ml"), names(onSale));

        AppDriver.tap(onSale.getView(), "修改分类名称");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.dialog_edit);
        // The rename dialog starts with the current name filled in.
        assertEquals("饮料", name.getText().toString());
        name.setText("酒水饮料");
        dialog.findViewById(R.id.positiveButton).performClick();
        driver.settle();
        assertEquals("酒水饮料", ((GoodsManagerCatrgoryActivity) category).titleBar.getCenterText().getText().toString());
        // The manager's category list shows the new name as well.
        assertEquals(Arrays.asList("未分类", "1", "酒水饮料", "2", "零食", "2", "日用品", "0"), AppDriver.texts(list));
    }

    private GoodsCategoryFragment openCategories(GoodsManagerActivity manager) {
        manager.findViewById(R.id.category).performClick();
        driver.settle();
        // Returns the first GoodsCategoryFragment found, or fails the test if there is none.
        for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GoodsCategoryFragment) {
                return (GoodsCategoryFragment) fragment;
            }
        }
        throw new AssertionError("no category fragment");
    }

    /** The categories page switched to its edit mode (编辑); returns its list. */
    private RecyclerView openCategoryEditMode(GoodsManagerActivity manager) {
        GoodsCategoryFragment categories = openCategories(manager);
        categories.getView().findViewById(R.id.update).performClick();
        driver.settle();
        return categories.getView().findViewById(R.id.mRecyclerView);
    }

    private GoodsManagerActivity openManager() {
        driver.signInSeller();
        Activity top = driver.view("business://jump?type=6");
        assertTrue(top instanceof GoodsManagerActivity);
        return (GoodsManagerActivity) top;
    }

    /** The goods list page of a status ("1" on sale, "0" off shelf). */
    private static GoodsManagerFragment page(FragmentActivity activity, String status) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GoodsManagerFragment && status.equals(fragment.getArguments().getString("status"))) {
                return (GoodsManagerFragment) fragment;
            }
        }
        throw new AssertionError("no goods page of status " + status);
    }

    private static List<String> tabs(FragmentActivity activity) {
        android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        // Reads only the first two tabs, which are on sale and off shelf in that order.
        return Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString());
    }

    private JSONObject goods(String gid) {
        for (Object goods : driver.server.db().getJSONArray("goods")) {
            if (gid.equals(((JSONObject) goods).getString("gid"))) {
                return (JSONObject) goods;
            }
        }
        // null means no row with that gid, which the delete test uses as proof of removal.
        return null;
    }

    private static View row(GoodsManagerFragment page, String name) {
        return AppDriver.rowWithText(page.getView().findViewById(R.id.mRecyclerView), name);
    }

    /** A long press on a row, then the finger moves it just below another row and lets go. */
    private static void drag(RecyclerView list, View row, View below) {
        // The centre of the row, in the list's coordinates, where the touch starts.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second before any move lets the press count as a long press, which starts
        // the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Shifts the finger by the gap between the two rows' bottoms plus 5 px; for a row with top
        // 0 and height 100 and a target with bottom 300, y is 50 and the target y is 50 + 300 -
        // 100 + 5 = 255.
        float to = y + below.getBottom() - row.getBottom() + 5;
        // The list takes the gesture over from the row at the first move and moves the row from the next.
        for (int i = 0; i < 2; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        // Idling after the release lets the row settle into its new place before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The goods names the page's list shows. */
    private static List<String> names(GoodsManagerFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.mRecyclerView);
        List<String> names = new ArrayList<>();
        // Only the rows currently laid out are read, so rows scrolled out of view are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.name);
            // A hidden list, as when the page shows its empty state, gives no names.
            if (name != null && list.getVisibility() == View.VISIBLE) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }
}
