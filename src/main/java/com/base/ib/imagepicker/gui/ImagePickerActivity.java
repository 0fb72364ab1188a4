/*
 * Lets the user tick up to num images from a grid of local photos and returns their file paths
 * through ImageCallbacks. onCreate first asks for storage read permission; only when it is granted
 * does showPhotoList set up the view, init the shared ImagePicker and load images off the main
 * thread, while a denial or an error finishes the screen. Ticks change picker.selectedImages
 * directly, and the preview screen reads and replaces that same list, then sends a
 * selection-changed event that redraws the grid here. Exactly one result goes out: the OK button
 * delivers the list, and any other exit delivers null from onDestroy unless sendResult was
 * cleared.
 */
package com.base.ib.imagepicker.gui;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.base.app.MyAsyncTask;
import com.base.ib.imagepicker.ImagePicker;
import com.base.ib.imagepicker.adapter.PickerGridAdapter;
import com.base.ib.imagepicker.event.ImageCallbacks;
import com.base.ib.imagepicker.event.ImageEventBus;
import com.base.ib.imagepicker.model.ImageItem;
import com.base.ib.permissions.Permission;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.common.res.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 图片选择类
 */
public class ImagePickerActivity extends RxActivity implements PickerGridAdapter.OnItemCheckListener, ContentLayout.ContentLayoutListener {

    private ArrayList<ImageItem> imageList;
    private GridView gridView;
    private TextView okButton;
    private TextView previewButton;
    private ContentLayout contentLayout;
    private PickerGridAdapter adapter;
    private JPBaseTitle titleBar;
    private ImagePicker picker;
    /**
     * Maximum number of selectable images; defaults to 1 and is replaced by the "num" extra in
     * showPhotoList.
     */
    int num = 1;
    /**
     * Cleared only by the OK button and by the finishPhotoListActivity event, so back, a denied
     * permission or any other exit delivers null.
     */
    boolean sendResult = true;//onDestory回调是不是要发送失败

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //请求读取存储权限
        RXPermissionManager.getInstance(this)
                .requestForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .subscribe(new Action1<List<Permission>>() {
                    @Override
                    public void call(List<Permission> messages) {
                        // Only one permission is requested, so the first entry is its answer.
                        if (messages.get(0).granted) {
                            showPhotoList();
                        } else {//拒绝
                            ToastUtils.showShortToast("未取得您的存储使用权限,请在应用权限中打开权限");
                            finish();
                        }
                    }
                }, new Action1() {
                    // An error in the permission request is treated like a denial.
                    @Override
                    public void call(Object o) {
                        ((Throwable) o).printStackTrace();
                        ToastUtils.showShortToast("未取得您的存储使用权限,请在应用权限中打开权限");
                        finish();
                    }
                });

    }

    private void showPhotoList() {
        setContentView(R.layout.photo_list);
        // Registered only after permission is granted; onDestroy unregisters in every case.
        ImageEventBus.getInstance().register(this);
        titleBar = (JPBaseTitle) findViewById(R.id.baseTitle);
        titleBar.setCenterText("选择图片");
        num = getIntent().getIntExtra("num", num);
        picker = ImagePicker.getInstance();
        // The picker must be initialised before the load task, whose background step calls
        // picker.loadImages.
        picker.init(this);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.getEmptyMainView().setText("暂无照片");
        contentLayout.getEmptyTipsView().setText("快去拍照一张吧");
        contentLayout.setOnReloadListener(this);
        new LoadImagesTask().execute();
    }

    @Override
    public void onReload() {
        new LoadImagesTask().execute();
    }


    class LoadImagesTask extends MyAsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //显示加载中
            contentLayout.setViewLayer(0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; the result goes into the imageList field, which
            // onPostExecute reads back on the main thread.
            imageList = picker.loadImages(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (AppUtils.isListEmpty(imageList)) {
                contentLayout.setViewLayer(2);
            } else {
                contentLayout.setViewLayer(1);
                // Views are bound only once images exist; a reload reruns the task and builds a
                // new adapter for the fresh list.
                initView();
            }
        }
    }

    public void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        previewButton = (TextView) findViewById(R.id.preview);
        previewButton.setOnClickListener(this);
        // Preview and OK start disabled and are enabled by updateButtonState once something is
        // ticked.
        previewButton.setEnabled(false);
        previewButton.setTextColor(Color.parseColor("#6e666666"));
        okButton = (TextView) findViewById(R.id.ok_button);
        okButton.setText("确定");
        okButton.setOnClickListener(this);
        okButton.setEnabled(false);
        adapter = new PickerGridAdapter(imageList, this);
        adapter.setOnItemCheckListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // 未获得权限就结束时picker尚未初始化
        if (picker != null && !AppUtils.isListEmpty(picker.selectedImages)) {
            // Emptying the shared selection keeps it from carrying over into the next picker
            // session.
            picker.selectedImages.clear();
        }
        ImagePicker.getInstance().release();
        ImageEventBus.getInstance().unregister(this);

        if (sendResult) {
            ImageCallbacks.getInstance().deliver(null);
        }

        super.onDestroy();
    }

    @Override
    public void onItemChecked(int position, boolean checked, CheckBox checkBox) {
        // At the limit the box is always left unticked: a ticked image is removed, and any other
        // gets a toast. With num 3 and three ticked, tapping a fourth shows the toast, while
        // tapping a ticked one drops the count to 2.
        if (picker.selectedImages.size() >= num) {
            checkBox.setChecked(false);
            if (picker.selectedImages.contains(imageList.get(position))) {
                picker.selectedImages.remove(imageList.get(position));
            } else {
                ToastUtils.showShortToast("最多只能选" + num + "张哦");
            }
            updateButtonState();
            updateOkText();
        } else {
            // Here checked is taken as the box's state before the tap, so it is inverted and the
            // list is changed to match.
            if (checked) {
                checkBox.setChecked(false);
                picker.selectedImages.remove(imageList.get(position));
            } else {
                checkBox.setChecked(true);
                picker.selectedImages.add(imageList.get(position));
            }
            updateOkText();
            updateButtonState();
        }
    }

    public void updateOkText() {
        // For example, two of three ticked gives the OK label followed by (2/3); with none ticked
        // there is no count.
        StringBuffer sb = new StringBuffer("确定");
        if (picker.selectedImages.size() > 0) {
            sb.append("(");
            sb.append(picker.selectedImages.size());
            sb.append("/" + num + ")");
        }
        okButton.setText(sb.toString());
    }

    public void updateButtonState() {

        // With nothing ticked, OK is disabled and the preview label is only greyed.
        if (picker.selectedImages.size() > 0) {
            //当选择图片的时候,所有的button有效
            okButton.setEnabled(true);
            okButton.setTextColor(Color.WHITE);
            previewButton.setEnabled(true);
            previewButton.setTextColor(Color.parseColor("#666666"));
        } else {
            //当无选择的时候,确定按钮无效
            okButton.setEnabled(false);
            okButton.setTextColor(Color.WHITE);
            previewButton.setTextColor(Color.parseColor("#6e666666"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.preview) {
            // This guard stops the preview from opening with an empty selection.
            if (picker.selectedImages.size() > 0) {
                ImagePhotoGalleryActivity.start(this);
            }
        } else if (view.getId() == R.id.ok_button) {
            ArrayList<String> list = new ArrayList<>();
            if (!AppUtils.isListEmpty(picker.selectedImages)) {
                for (int i = 0; i < picker.selectedImages.size(); i++) {
                    list.add(!TextUtils.isEmpty(picker.selectedImages.get(i).getPath()) ? picker.selectedImages.get(i).getPath() : picker.selectedImages.get(i).getFallbackPath());
                }
                // 返回选择结果
                ImageCallbacks.getInstance().deliver(list);
            }
            // Cleared before finishing so onDestroy does not send a second result, null, after
            // this list.
            sendResult = false;
            finish();
        }
    }

    @Subscriber(tag = "finishPhotoListActivity")
    public void finishPhotoListActivity(String temp) {
        // Closed on request from elsewhere, so no null result is sent from onDestroy.
        sendResult = false;
        finish();
    }

    /**
     * The preview screen changed the selection; the grid and buttons show it again.
     */
    @Subscriber(tag = ImageEventBus.TAG_SELECTION_CHANGED)
    public void onSelectionChanged(String temp) {
        // The adapter redraws from picker.selectedImages, which the preview screen may have
        // replaced or shortened.
        adapter.notifyDataSetChanged();
        updateOkText();
        updateButtonState();
    }
}
