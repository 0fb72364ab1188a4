/*
 * Drives the add-goods and edit-goods screen. The presenter fills it through showGoodsBean or
 * showGoodsInfo, and the user then arranges up to five images, a title, a category and one or more
 * SKU rows. The title bar button checks these and hands them to the presenter. Image state lives
 * in three lists kept in step: images holds only uploaded paths, while imagePaths and
 * displayImages hold the same paths followed by the add-image label as the last entry, and
 * displayImages is the list the adapter draws. Uploads arrive through the EventBus tag
 * pickAndUpLoadImage, so the activity registers in onCreate and unregisters in onDestroy.
 */
package net.dravoza.business.addGoods.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dravoza.app.aftersales.presenter.AftersalesApplyPresenter;
import net.dravoza.app.comment.view.CommentImageItemView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.business.R;
import net.dravoza.business.addGoods.gui.adapter.ImageAdapter;
import net.dravoza.business.addGoods.presenter.EditGoodsPresenter;
import net.dravoza.business.addGoods.presenter.ImageDragCallback;
import net.dravoza.business.addGoods.presenter.RecyclerClickListener;
import net.dravoza.business.addGoods.model.bean.ChoiceClassifyBean;
import net.dravoza.business.addGoods.model.bean.EditGoodsBean;
import net.dravoza.business.addGoods.model.bean.EditGoodsInfoBean;
import net.dravoza.business.addGoods.view.EditGoodsSKUView;
import net.dravoza.business.addGoods.view2.EditGoodsView;
import net.dravoza.business.common.Router;
import net.dravoza.business.common.view.BaseTitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加商品和编辑商品
 */
public class EditGoodsActivity extends RxActivity implements ContentLayout.ContentLayoutListener,EditGoodsView {

    /**
     * Created in onCreate before init, because setupImageList registers it as the image adapter's
     * listener; every SKU view is also bound to it.
     */
    EditGoodsPresenter presenter;
    private BaseTitle titleBar;
    private TextView imageTips;
    private ContentLayout contentLayout;
    private ImageAdapter imageAdapter;
    private EditText titleEdit;
    private LinearLayout skuLayout;
    private PersonalCenterItem4View classifySelect;
    private TextView addSkuView;
    private ItemTouchHelper touchHelper;

    /**
     * Holds one entry per row in skuLayout, added in the same order, so removeSku can use a single
     * index for both.
     */
    private List<EditGoodsSKUView> skuViews;
    private RecyclerView imageRecycler;
    private List<String> images;
    /**
     * Sentinel entry kept last in imagePaths and displayImages; it stands for the add button and
     * is dropped whenever images is rebuilt.
     */
    String addImageLabel="添加图片";
    private ArrayList<String> imagePaths;
    private ArrayList<String> displayImages;
    /**
     * Category id sent with the goods; it stays 0 until the edit data supplies one or the user
     * picks a category.
     */
    private int cat_topid=0;

    @Override
    public RxActivity getData() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods);
        setSwipeBackEnable(false);
        // The presenter must exist before init, since setupImageList passes it to the adapter, and
        // start runs only after init so every view it touches is already found.
        presenter=new EditGoodsPresenter(this,this);
        EventBus.getDefault().register(this);
        init();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init(){
        contentLayout= (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        titleBar= (BaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("添加商品");
        imageRecycler= (RecyclerView) findViewById(R.id.rcv_img);
        imageTips= (TextView) findViewById(R.id.img_tips);
        titleEdit= (EditText) findViewById(R.id.edit_title);
        skuLayout= (LinearLayout) findViewById(R.id.skuLy);
        addSkuView= (TextView) findViewById(R.id.add_skuView);

        //图片相关
        imagePaths=new ArrayList<>();
        displayImages=new ArrayList<>();
        images=new ArrayList<>();
        // The lists start with just the label, so the grid first shows only the add button.
        imagePaths.add(addImageLabel);
        displayImages.addAll(imagePaths);
        setupImageList();
        //分类
        classifySelect = (PersonalCenterItem4View) findViewById(R.id.classify_select);
        classifySelect.getLine().setVisibility(View.GONE);
        classifySelect.setDataWithLink("商品分类","","");
        classifySelect.setOnClickListener(this);
        //sku
        skuViews=new ArrayList<>();
        addSkuView.setOnClickListener(this);

        titleBar.setRightButton("发布",0,-1,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleEdit.getText().toString();
                // Checks run in order and stop at the first failure: images, then title, then each
                // SKU's sale price and barcode.
                if(AppUtils.isListEmpty(images)){
                    ToastUtils.showToast("请添加商品图片");
                }else if(TextUtils.isEmpty(title)){
                    ToastUtils.showToast("请输入商品标题");
                }else if(checkSkuFields()){
                    AppUtils.hideKeyboard(v);
                    // Each SKU view adds its getGoodsData entry, in row order, to one JSON array
                    // that is passed on as a string.
                    JSONArray goodsSkuInfo = new JSONArray();
                    Iterator<EditGoodsSKUView> iterator = skuViews.iterator();
                    while (iterator.hasNext()) {
                        EditGoodsSKUView nextView = iterator.next();
                        goodsSkuInfo.put(nextView.getGoodsData());
                    }
                    // If any SKU sells below its oprice, checkPrices hands the same arguments to
                    // the presenter's below-cost confirmation instead, and saveGoods is not called
                    // here.
                    if(checkPrices(title,images, goodsSkuInfo.toString(),cat_topid)){
                        presenter.saveGoods(title,images,goodsSkuInfo.toString(),cat_topid);
                    }
                }
            }
        });

    }

    private void setupImageList() {
        imageAdapter = new ImageAdapter(this,displayImages);
        imageAdapter.setListener(presenter);
        // Four columns; updateTipsPadding divides by the same four when sizing the space taken by
        // the image rows.
        imageRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        imageRecycler.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, AppUtils.dipToPx(14.0F), getResources().getColor(R.color.white)));
        imageRecycler.setAdapter(imageAdapter);
        // The drag callback receives displayImages and imagePaths, and the clearView handler below
        // rebuilds images from imagePaths when the callback calls it.
        final ImageDragCallback dragCallback = new ImageDragCallback(imageAdapter,displayImages,imagePaths);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(imageRecycler);

        imageRecycler.addOnItemTouchListener(new RecyclerClickListener(imageRecycler){
            @Override
            public void onItemClick(final RecyclerView.ViewHolder viewHolder) {
                //点击图片，0-n是图片，n+1是添加按钮（计算机数0为第一个，所以i+1 = 总数个）
                if(imagePaths.get(viewHolder.getAdapterPosition()).contains(addImageLabel)) {
                    Router.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity",
                            "img_upload_url","https://api.example/upload/img",
                            "selectCount", (5- imagePaths.size() + 1) + "",
                            "img_select_type", "0",
                            "img_show_loading", "0");
                }else{
                    // For an image entry, the tap installs handlers on its picture and delete
                    // views; both read the adapter position when they fire, not when they were
                    // installed.
                    CommentImageItemView imageItem= (CommentImageItemView) viewHolder.itemView;
                    imageItem.getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The gallery gets every uploaded image as JSON plus the tapped index,
                            // which lines up with images because images is the front of the
                            // displayed list.
                            String picsJson = AftersalesApplyPresenter.buildPicJson(images);
                            Router.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity","index", String.valueOf(viewHolder.getAdapterPosition()),"data", picsJson);
                        }
                    });
                    imageItem.getDelete().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The same position is removed from all three lists. This keeps them
                            // aligned because the label sits after every image, so a real image
                            // has the same index in each list.
                            images.remove(viewHolder.getAdapterPosition());
                            imagePaths.remove(viewHolder.getAdapterPosition());
                            displayImages.remove(viewHolder.getAdapterPosition());
                            imageAdapter.notifyDataSetChanged();
                            updateTipsPadding();
                        }
                    });
                }
            }
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
                // The last entry is the add label, so it never starts a drag and stays at the end.
                if(viewHolder.getLayoutPosition()!=(displayImages.size()-1))
                touchHelper.startDrag(viewHolder);
            }
        });

        dragCallback.setListener(new ImageDragCallback.DragListener() {
            @Override
            public void setDragActive(boolean active) {
            }

            @Override
            public void setDeleteZoneActive(boolean active) {
            }

            @Override
            public void clearView() {
                // Rebuilds images from imagePaths in its current order, without the label, so
                // publishing and the gallery follow the order the user dragged into.
                images.clear();
                images.addAll(imagePaths);
                images.remove(addImageLabel);
                updateTipsPadding();
            }
        });

    }

    @Subscriber(tag = "pickImage")
    public void getPickImage(MapBean mapBean){
        // Brings layer 0 to the top; getImageUpLoadResult switches to layer 1 when it runs.
        contentLayout.showLayerOnTop(0);
    }
    @Subscriber(tag = "pickAndUpLoadImage")
    public void getImageUpLoadResult(MapBean mapBean) throws JSONException {
        // Layer 1 is set before parsing, so a failed result also ends on layer 1. A
        // content_default that is not JSON throws JSONException out of this handler.
        contentLayout.setViewLayer(1);
        String data = mapBean.getString("content_default");
        JSONObject rep = new JSONObject(data);
        AppLog.info(TAG, "getResultUpdate# data = " + data);
        // Apart from state, each key carries one uploaded path. For example,
        // {"state":"1","0":"a.jpg","1":"-1"} keeps a.jpg and shows the failure toast for the
        // second key.
        if (rep.optString("state").equals("1")) {
            List<String> uploadedList = new ArrayList<>();
            Iterator<String> iterator = rep.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                if (!key.equals("state")) {
                    String path = rep.optString(key);
                    if (TextUtils.isEmpty(path) || "-1".equals(path)) {
                        ToastUtils.showToast("图片上传失败");
                    } else {
                        uploadedList.add(path);
                    }
                }
            }
            // New paths are appended after the existing images. imagePaths and displayImages are
            // then rebuilt as images plus the trailing label, so all three lists stay aligned.
            if (uploadedList.size() > 0) {
                images.addAll(uploadedList);
                displayImages.clear();
                imagePaths.clear();
                imagePaths.addAll(images);
                imagePaths.add(addImageLabel);
                displayImages.addAll(imagePaths);
                imageAdapter.notifyDataSetChanged();
                updateTipsPadding();
            }
        }
    }

    private void updateTipsPadding() {
        // Rows are the ceiling of entries over four columns. Four images plus the label give 5
        // entries, which is 2 rows and a top padding of 2 × 90dp on the tips text.
        int childCount = imagePaths.size() / 4;
        if (imagePaths.size() % 4 != 0) {
            childCount ++;
        }
        int padding = AppUtils.dipToPx(14.0F);
        imageTips.setPadding(padding, childCount * AppUtils.dipToPx(90.0F), padding, padding);
    }

    /** 检查是否有空SKU */
    private boolean checkSkuFields() {
        Iterator<EditGoodsSKUView> iterator = skuViews.iterator();
        while (iterator.hasNext()) {
            EditGoodsSKUView nextView = iterator.next();
            // On each row the sale price is checked before the barcode, and the first empty field
            // stops the scan with its own toast.
            if (TextUtils.isEmpty(nextView.getCprice())) {
                ToastUtils.showToast("请输入商品销售价");
                return false;
            }else if (TextUtils.isEmpty(nextView.getBarCode())) {
                ToastUtils.showToast("请输入商品条码");
                return false;
            }
        }
        return true;
    }

    /** 发布时检测价格是否低于出价 */
    private boolean checkPrices(String title,List<String> imgs,String sku,int catTopId) {
        // Returns true only when no SKU has both prices filled with cprice below oprice. For
        // example, cprice 8 with oprice 10 calls confirmSaveBelowCost with the arguments saveGoods
        // would get, and the caller then skips saveGoods.
        Iterator<EditGoodsSKUView> iterator = skuViews.iterator();
        while (iterator.hasNext()) {
            EditGoodsSKUView nextView = iterator.next();
            String cprice = nextView.getCprice();
            String oprice = nextView.getOprice();
            if (!TextUtils.isEmpty(oprice) && !TextUtils.isEmpty(cprice)) {
                try {
                    if (Double.parseDouble(cprice) < Double.parseDouble(oprice)) {
                            presenter.confirmSaveBelowCost(title,imgs,sku,catTopId);
                        return false;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    public void setLayer(int layer) {
        // A request for layer 0 while layer 1 is current is raised with showLayerOnTop; every
        // other request goes through setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showLayerOnTop(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showGoodsBean(EditGoodsBean bean) {
        titleBar.setCenterText("添加商品");
        titleBar.setRightText("发布");
        // A null bean leaves the title and images as they are but still gets the single SKU row
        // below.
        if(bean!=null) {
            titleEdit.setText(bean.getTitle());
            if(!TextUtils.isEmpty(bean.getPic())){
                images.add(bean.getPic());
                displayImages.clear();
                imagePaths.clear();
                imagePaths.addAll(images);
                imagePaths.add(addImageLabel);
                displayImages.addAll(imagePaths);
                imageAdapter.notifyDataSetChanged();
                updateTipsPadding();
            }
        }
        // Add mode always rebuilds exactly one SKU row at index 0, with no delete icon, and resets
        // the presenter's SKU count to 1 to match.
        skuViews.clear();
        skuLayout.removeAllViews();
        EditGoodsSKUView skuView = new EditGoodsSKUView(this);
        skuView.showDeleteImg("false");
        skuView.bind(presenter,bean, 0);
        skuLayout.addView(skuView);
        skuViews.add(skuView);
        presenter.setSkuCount(1);
    }

    @Override
    public void showGoodsInfo(EditGoodsInfoBean bean) {
        titleBar.setCenterText("编辑商品");
        titleBar.setRightText("完成");
        // With a bean, its title, category name and cat_topid are shown, and its images are
        // appended to images before the other two lists are rebuilt with the trailing label.
        if(bean!=null){
            titleEdit.setText(bean.getTitle());
            cat_topid=bean.getCat_topid();
            classifySelect.setDataWithLink("商品分类","",bean.getCat_name());
            List<String> imgs = bean.getImgs();
            if(!AppUtils.isListEmpty(imgs)) {
                images.addAll(imgs);
            }
            displayImages.clear();
            imagePaths.clear();
            imagePaths.addAll(images);
            imagePaths.add(addImageLabel);
            displayImages.addAll(imagePaths);
            imageAdapter.notifyDataSetChanged();
            updateTipsPadding();
        }
        // Old rows are cleared from both skuLayout and skuViews before rebuilding, so the two stay
        // index-aligned.
        skuViews.clear();
        skuLayout.removeAllViews();
        List<EditGoodsInfoBean.SKUInfoBean> sku_info = bean == null ? null : bean.getSku_info();
        int size = sku_info == null ? 0 : sku_info.size();
        if(size>0){
            // Delete icons are shown only when there are at least two SKUs. For example, 3 SKUs
            // give "true" on every row and a count of 3, while a single SKU gives "false".
            String state=size>1?"true":"false";
            for (int i = 0; i <size ; i++) {
                EditGoodsSKUView skuView = new EditGoodsSKUView(this);
                skuView.showDeleteImg(state);
                skuView.bind(presenter,sku_info.get(i), i);
                skuLayout.addView(skuView);
                skuViews.add(skuView);
            }
            presenter.setSkuCount(size);
        }else {
            // No SKU data, or a null bean, still yields one blank row at index 0 and a count of 1.
            EditGoodsSKUView skuView = new EditGoodsSKUView(this);
            skuView.showDeleteImg("false");
            skuView.bind(presenter,(EditGoodsInfoBean.SKUInfoBean) null, 0);
            skuLayout.addView(skuView);
            skuViews.add(skuView);
            presenter.setSkuCount(1);
        }
    }

    @Override
    public void removeSku(int skuIndex) {
        // skuIndex must be valid in both skuLayout and skuViews; both were filled in the same
        // order, so one index names the same row.
        skuLayout.removeViewAt(skuIndex);
        skuViews.remove(skuIndex);
    }

    @Override
    public void onGoodsAdded() {
        // After a successful save the success screen opens and this editor finishes, so going back
        // does not return to the filled form.
        Router.startActivity(PublishGoodsSuccessActivity.class.getName());
        finish();
    }

    @Override
    public void onReload() {
        // The content layout's reload callback asks the presenter to load the goods again.
        presenter.loadGoods(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_skuView:
                // The new row's index is the presenter's current count, which is then raised by
                // one. The row is bound with a null bean, so it starts empty.
                int index = presenter.getSkuCount();
                EditGoodsSKUView skuView = new EditGoodsSKUView(this);
                skuView.bind(presenter,(EditGoodsBean) null, index);
                skuLayout.addView(skuView);
                skuViews.add(skuView);
                presenter.setSkuCount(index + 1);
                // Posts "true" under edit_sku_delete, the same value passed to showDeleteImg when
                // more than one SKU exists.
                EventBus.getDefault().post("true","edit_sku_delete");
                break;
            case R.id.classify_select:
                Intent intent4 = new Intent(this, ChoiceClassifyActivity.class);
                // Request code 5 is the one onActivityResult checks for the category result.
                startActivityForResult(intent4, 5);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 5 is read: the chosen category's name is shown and
        // its id becomes cat_topid for the next publish. A null extra leaves both unchanged.
        if(requestCode==5&&resultCode==RESULT_OK){
            ChoiceClassifyBean bean= (ChoiceClassifyBean) data.getSerializableExtra("classify");
            if(bean!=null){
                classifySelect.setDataWithLink("商品分类","",bean.getName());
                cat_topid=bean.getId();
            }
        }
    }
}
