package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dravoza.business.addGoods.gui.AddGoodsSelelctActivity;
import net.dravoza.business.addGoods.gui.ChoiceClassifyActivity;
import net.dravoza.business.addGoods.gui.EditGoodsActivity;
import net.dravoza.business.addGoods.gui.PublishGoodsSuccessActivity;
import net.dravoza.business.addGoods.gui.UploadGoodsFileActivity;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.goodsManager.gui.GoodsManagerActivity;
import net.dravoza.business.goodsManager.gui.GoodsManagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Adding and editing the seller's goods, choosing their category and uploading a goods file, against the stand-in server. */
@RunWith(ProcessPerTest.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SellerAddGoodsTest {
    /**
     * JUnit builds a new test instance for each test, so each test also gets its own driver and
     * server data.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void addButtonOffersEachWayAndAnEmptyFormIsNotSaved() {
        driver.signInSeller();
        // The type=6 link opens the goods manager, which holds one GoodsManagerFragment page for
        // each status.
        GoodsManagerActivity manager = (GoodsManagerActivity) driver.view("business://jump?type=6");
        page(manager, "1").getView().findViewById(R.id.addGoods).performClick();
        Activity select = driver.settle();
        assertTrue(select instanceof AddGoodsSelelctActivity);
        assertTrue(AppDriver.texts(select).containsAll(Arrays.asList("输入条码添加", "手动添加商品", "上传文件批量添加")));

        select.findViewById(R.id.add_goods_barcode).performClick();
        Dialog barcode = ShadowDialog.getLatestDialog();
        // With the barcode field left empty, confirming only shows the barcode-required toast and
        // leaves the dialog open; the negative button then closes it.
        barcode.findViewById(R.id.positiveButton).performClick();
        assertEquals("请输入商品条码", AppDriver.toast());
        assertTrue(barcode.isShowing());
        barcode.findViewById(R.id.negativeButton).performClick();

        select.findViewById(R.id.add_goods_single).performClick();
        EditGoodsActivity editor = (EditGoodsActivity) driver.settle();
        // A fresh manual form starts with exactly one SKU row.
        assertEquals(1, ((LinearLayout) editor.findViewById(R.id.skuLy)).getChildCount());
        publish(editor);
        assertEquals("请添加商品图片", AppDriver.toast());
        // The missing-picture check runs before any request, so no goods/add call reaches the
        // server.
        assertNull(driver.server.last("goods/add"));
    }

    @Test
    public void barcodeFillsNewGoodsSavedInACategoryAddedWhileChoosingAndShownInTheManager() {
        // openByBarcode sends the code through the barcode dialog; the form comes back filled from
        // the server's scan_barcode answer.
        EditGoodsActivity editor = openByBarcode("6902000000019");
        assertEquals("6902000000019", driver.server.last("goods/scan_barcode").get("barcode"));
        assertEquals("绿茶 500ml", ((EditText) editor.findViewById(R.id.edit_title)).getText().toString());
        View sku = ((LinearLayout) editor.findViewById(R.id.skuLy)).getChildAt(0);
        assertEquals("500ml", ((EditText) sku.findViewById(R.id.edit_sku_des)).getText().toString());
        // The purchase price 2.50 comes from the lookup, and only the sale price is typed in.
        assertEquals("2.50", ((EditText) sku.findViewById(R.id.edit_oprice)).getText().toString());
        ((EditText) sku.findViewById(R.id.edit_cprice)).setText("3.50");

        editor.findViewById(R.id.classify_select).performClick();
        ChoiceClassifyActivity picker = (ChoiceClassifyActivity) driver.settle();
        ((BaseTitle) picker.findViewById(R.id.mJPBaseTitle)).getRightText().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("茶饮");
        dialog.findViewById(R.id.positiveButton).performClick();
        // Settling lets the add-category request finish and the list reload before it is read.
        driver.settle();
        RecyclerView categories = picker.findViewById(R.id.mRecyclerView);
        // The new category shows up after the seeded ones, in last place.
        assertEquals(Arrays.asList("未分类", "饮料", "零食", "日用品", "茶饮"), AppDriver.texts(categories));
        AppDriver.tap(categories, AppDriver.rowWithText(categories, "茶饮"));
        // returnResult hands the picker's result back to the editor, which then shows the chosen
        // category on classify_select.
        AppDriver.returnResult(editor, picker);
        assertTrue(AppDriver.texts(editor.findViewById(R.id.classify_select)).contains("茶饮"));

        publish(editor);
        Activity success = driver.settle();
        assertTrue(success instanceof PublishGoodsSuccessActivity);
        assertEquals("22", driver.server.last("goods/add").get("cat_topid"));
        // The picture from the barcode lookup is sent as a JSON array string, even for a single
        // image.
        assertEquals("[\"https://img.shop.example/catalog/6902000000019.png\"]", driver.server.last("goods/add").get("pic"));
        success.findViewById(R.id.success_manager).performClick();
        GoodsManagerActivity manager = (GoodsManagerActivity) driver.settle();
        // After saving, the new goods head the on-sale page.
        assertEquals("绿茶 500ml", names(page(manager, "1")).get(0));
    }

    @Test
    public void existingGoodsEditedWithSkusAddedAndDeletedAndTheManagerRefreshed() {
        driver.signInSeller();
        GoodsManagerActivity manager = (GoodsManagerActivity) driver.view("business://jump?type=6");
        GoodsManagerFragment onSale = page(manager, "1");
        // Editing starts from the row's more button, which opens a popup window; its edit item
        // then opens the editor.
        AppDriver.rowWithText(onSale.getView().findViewById(R.id.mRecyclerView), "薯片").findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit).performClick();
        EditGoodsActivity editor = (EditGoodsActivity) driver.settle();
        // The editor loads the goods by its id through goods/app_detail before showing the title,
        // SKUs and category.
        assertEquals("3003", driver.server.last("goods/app_detail").get("g_id"));
        assertTrue(AppDriver.texts(editor).containsAll(Arrays.asList("编辑商品", "完成", "薯片", "原味", "番茄味", "零食")));

        LinearLayout skus = editor.findViewById(R.id.skuLy);
        editor.findViewById(R.id.add_skuView).performClick();
        // The goods already had two SKUs, so the row just added sits at index 2.
        View added = skus.getChildAt(2);
        ((EditText) added.findViewById(R.id.edit_sku_des)).setText("烧烤味");
        // Deleting the first saved SKU and the new row leaves one; with a single row left, its
        // delete button is GONE, so the last SKU can't be removed.
        deleteSku(skus.getChildAt(0));
        deleteSku(added);
        assertEquals(1, skus.getChildCount());
        assertEquals(View.GONE, skus.getChildAt(0).findViewById(R.id.sku_item_delete).getVisibility());

        ((EditText) editor.findViewById(R.id.edit_title)).setText("薯片 大包");
        publish(editor);
        driver.settle();
        assertTrue(editor.isFinishing());
        // sku_info is a JSON array; the remaining SKU keeps its server id 4004, so an edit updates
        // that SKU and doesn't create a new one.
        JSONArray sent = JSON.parseArray(driver.server.last("goods/edit").get("sku_info"));
        assertEquals(1, sent.size());
        assertEquals("4004", sent.getJSONObject(0).getString("sku_id"));
        // The same on-sale fragment instance is checked, which shows the manager refreshed its
        // list when the editor finished.
        assertTrue(names(onSale).contains("薯片 大包"));
    }

    @Test
    public void photoPickedFromTheGalleryIsUploadedAndSavedWithNewGoods() throws Exception {
        // The gallery must hold its picture before the picker is opened.
        AppDriver.galleryWithOnePicture("soap.png");
        driver.signInSeller();
        // The type=5 link opens the add-way selection screen.
        driver.view("business://jump?type=5").findViewById(R.id.add_goods_single).performClick();
        EditGoodsActivity editor = (EditGoodsActivity) driver.settle();

        RecyclerView images = editor.findViewById(R.id.rcv_img);
        // Before a picture is picked, the image list holds one item; tapping it opens the gallery.
        AppDriver.tap(images, images.getChildAt(0));
        driver.pickFromGallery(driver.settle());
        // The upload/img request records the file under its own name as the key.
        assertEquals("soap.png", driver.server.last("upload/img").get("soap.png"));
        // One picked picture plus the cell tapped before gives two items.
        assertEquals(2, images.getAdapter().getItemCount());

        ((EditText) editor.findViewById(R.id.edit_title)).setText("手工皂");
        View sku = ((LinearLayout) editor.findViewById(R.id.skuLy)).getChildAt(0);
        ((EditText) sku.findViewById(R.id.edit_cprice)).setText("9.90");
        ((EditText) sku.findViewById(R.id.sku_goods_bar)).setText("6903000000018");
        publish(editor);
        assertTrue(driver.settle() instanceof PublishGoodsSuccessActivity);
        // The saved pic is the URL the upload returned, not the local file.
        assertEquals("[\"https://img.shop.example/upload/1/soap.png\"]", driver.server.last("goods/add").get("pic"));
    }

    /**
     * Deletes one SKU row: its delete button must be visible, and the removal only happens once
     * the confirm dialog's positive button is tapped.
     */
    private static void deleteSku(View sku) {
        View delete = sku.findViewById(R.id.sku_item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /**
     * Save checks fields in a fixed order: title, then sale price, then barcode, and each refusal
     * shows its own toast and sends nothing. A sale price of 2.00 under the looked-up purchase
     * price of 2.50 then asks for confirmation first.
     */
    @Test
    public void saveChecksTitleSalePriceAndBarcodeAndAsksBeforeSellingBelowCost() {
        EditGoodsActivity editor = openByBarcode("6902000000019");
        EditText title = editor.findViewById(R.id.edit_title);
        View sku = ((LinearLayout) editor.findViewById(R.id.skuLy)).getChildAt(0);
        EditText barcode = sku.findViewById(R.id.sku_goods_bar);
        title.setText("");
        publish(editor);
        assertEquals("请输入商品标题", AppDriver.toast());
        title.setText("绿茶");
        publish(editor);
        assertEquals("请输入商品销售价", AppDriver.toast());
        ((EditText) sku.findViewById(R.id.edit_cprice)).setText("2.00");
        barcode.setText("");
        publish(editor);
        assertEquals("请输入商品条码", AppDriver.toast());
        barcode.setText("6902000000019");
        publish(editor);
        Dialog belowCost = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(belowCost.getWindow().getDecorView()).contains("销售价已低于进货价？"));
        driver.settle();
        // While the below-cost dialog waits for an answer, no goods/add request has been sent.
        assertNull(driver.server.last("goods/add"));
        belowCost.findViewById(R.id.positiveButton).performClick();
        assertTrue(driver.settle() instanceof PublishGoodsSuccessActivity);
        assertEquals("绿茶", driver.server.last("goods/add").get("title"));
    }

    @Test
    public void goodsFileTemplateLinkOpensAndAPickedFileIsUploadedIntoTheGoods() throws Exception {
        // Granting read access up front lets the file picker start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.signInSeller();
        driver.view("business://jump?type=5").findViewById(R.id.add_goods_file).performClick();
        UploadGoodsFileActivity upload = (UploadGoodsFileActivity) driver.settle();
        upload.findViewById(R.id.download).performClick();
        driver.settle();
        // The template link opens outside the program as an ACTION_VIEW of the URL kept in the
        // server data.
        assertEquals(Uri.parse(driver.server.db().getString("goods_template")), outside(Intent.ACTION_VIEW).getData());

        upload.findViewById(R.id.upload).performClick();
        driver.settle();
        Intent pick = outside(Intent.ACTION_GET_CONTENT);
        // The system's file picker (outside the program) hands back the file the seller chose.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goods.csv");
        // A header line and two goods rows, written as UTF-8 so the Chinese titles survive.
        Files.write(file.toPath(), "商品标题,规格,进货价,销售价,条码\n洗衣液,2L,18.00,29.90,6904000000017\n牙膏,120g,6.00,9.90,6904000000024\n"
                .getBytes(StandardCharsets.UTF_8));
        // receiveResult delivers the picked file to the upload screen as the answer to the pick
        // intent.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        driver.settle();
        assertEquals("上传成功", AppDriver.toast());
        assertEquals("goods.csv", driver.server.last("goods/upload_goods").get("goods.csv"));

        GoodsManagerActivity manager = (GoodsManagerActivity) driver.view("business://jump?type=6");
        // Rows from the file appear newest first: 牙膏, the file's last row, comes before 洗衣液.
        assertEquals(Arrays.asList("牙膏", "洗衣液"), names(page(manager, "1")).subList(0, 2));
    }

    /** The last intent of an action that the program started for an app outside it. */
    private Intent outside(String action) {
        // Scans from the end so that the latest matching intent wins over earlier ones of the same
        // action.
        for (int i = driver.outside.size() - 1; i >= 0; i--) {
            if (action.equals(driver.outside.get(i).getAction())) {
                return driver.outside.get(i);
            }
        }
        throw new AssertionError("nothing outside was started for " + action);
    }

    /**
     * Signs in, opens the selection screen, enters the code in the barcode dialog and returns the
     * editor that the lookup opens.
     */
    private EditGoodsActivity openByBarcode(String code) {
        driver.signInSeller();
        Activity select = driver.view("business://jump?type=5");
        select.findViewById(R.id.add_goods_barcode).performClick();
        Dialog barcode = ShadowDialog.getLatestDialog();
        ((EditText) barcode.findViewById(R.id.dialog_edit)).setText(code);
        barcode.findViewById(R.id.positiveButton).performClick();
        return (EditGoodsActivity) driver.settle();
    }

    /**
     * The title's right text is the save button on both the add and the edit form.
     */
    private static void publish(Activity editor) {
        ((BaseTitle) editor.findViewById(R.id.mJPBaseTitle)).getRightText().performClick();
    }

    /** The goods list page of a status ("1" on sale, "0" off shelf). */
    private static GoodsManagerFragment page(FragmentActivity activity, String status) {
        // Pages are told apart by the status argument each fragment was created with.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GoodsManagerFragment && status.equals(fragment.getArguments().getString("status"))) {
                return (GoodsManagerFragment) fragment;
            }
        }
        throw new AssertionError("no goods page of status " + status);
    }

    /** The goods names the page's list shows. */
    private static List<String> names(GoodsManagerFragment page) {
        // Only rows laid out as children are read, so rows scrolled off screen are left out.
        RecyclerView list = page.getView().findViewById(R.id.mRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.name);
            // Children without a name view are skipped.
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }
}
