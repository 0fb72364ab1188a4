/*
 * Shows a swipeable full-size preview of the images already chosen in the shared ImagePicker, with
 * one dot per page and a tick box that drops or restores the current image. Edits go to a local
 * copy, selectedImages, and the picker's list stays untouched while the screen is open. Pressing
 * back or closing without submitting pushes the copy back into the picker through syncSelection,
 * and the selection-changed event tells the grid to redraw. Submitting broadcasts a submit event,
 * hands the chosen file paths to ImageCallbacks and clears the picker's list in onDestroy.
 */
package com.base.ib.imagepicker.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.imagepicker.ImagePicker;
import com.base.ib.imagepicker.adapter.GalleryAdapter;
import com.base.ib.imagepicker.event.ImageCallbacks;
import com.base.ib.imagepicker.event.ImageEventBus;
import com.base.ib.imagepicker.model.ImageItem;
import com.base.app.utils.AppUtils;
import com.base.ib.view.HackyViewPager;
import com.common.res.R;

import java.util.ArrayList;

/**
 * 用来预览展示大图的类 Activity
 */
public class ImagePhotoGalleryActivity extends SwipeBackActivity {

    private HackyViewPager pager;
    /**
     * Working copy of the selection that the tick box edits; it reaches the picker only through
     * syncSelection, or ImageCallbacks on submit.
     */
    public ArrayList<ImageItem> selectedImages;

    private LinearLayout dotsLayout;
    private TextView submitButton;
    private ImageView backButton;
    private CheckBox okCheckBox;
    /**
     * Indexed by pager position, so it follows picker.selectedImages and not the local list, which
     * shrinks and reorders as images are unticked.
     */
    private boolean[] checkedStates;

    private ImagePicker picker;
    private ImageItem currentItem;
    private View currentDot;
    private int currentPosition;
    /**
     * Total fixed when the screen opens; it is the denominator of the submit label.
     */
    private int num;
    /**
     * Set by the submit button; onDestroy reads it to choose between syncing the selection and
     * clearing it.
     */
    public boolean submitted;

    public static void start(Context context) {
        Intent intent = new Intent(context, ImagePhotoGalleryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery);
        init();
    }

    public void init() {
        picker = ImagePicker.getInstance();
        // Both values come from the picker's list once, at open; pages, dots and checkedStates all
        // share its positions.
        checkedStates = new boolean[picker.selectedImages.size()];
        num = picker.selectedImages.size();

        pager = (HackyViewPager) findViewById(R.id.pager);
        dotsLayout = (LinearLayout) findViewById(R.id.dots);
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.gallery_back);
        backButton.setOnClickListener(this);
        okCheckBox = (CheckBox) findViewById(R.id.gallery_ok);
        okCheckBox.setOnClickListener(this);
        okCheckBox.setChecked(true);
        selectedImages = new ArrayList<>();

        // Every image starts ticked and is copied, so unticking one leaves the picker's list as it
        // was until a sync.
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = true;
            selectedImages.add(picker.selectedImages.get(i));
        }


        updateSubmitText();
        initDots();
        GalleryAdapter adapter = new GalleryAdapter(this);
        pager.setAdapter(adapter);
        initPageListener();

        // ViewPager does not call onPageSelected for the page shown at start, so the first item is
        // set by hand here.
        if (selectedImages.size() > 0) {
            currentItem = selectedImages.get(0);
        }
    }

    public void initDots() {
        dotsLayout.removeAllViews();
        int dotSize = AppUtils.dipToPx(6.0F);
        int dotMargin = AppUtils.dipToPx(7.0F);
        for (int i = 0; i < picker.selectedImages.size(); ++i) {
            View v = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotMargin, 0, dotMargin, 0);
            v.setBackgroundResource(R.drawable.dot_bg);
            v.setLayoutParams(params);

            // The first dot is lit to match the first page, and it is kept in currentDot so
            // onPageSelected can unlight it without scanning the layout.
            if (0 == i) {
                v.setSelected(true);
                currentDot = v;
            } else {
                v.setSelected(false);
            }
            dotsLayout.addView(v);
        }
    }

    public void initPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Read from the picker's list because position indexes that list; the local copy
                // may be shorter by now.
                currentItem = picker.selectedImages.get(position);
                currentPosition = position;
                okCheckBox.setChecked(checkedStates[currentPosition]);
                currentDot.setSelected(false);
                dotsLayout.getChildAt(position).setSelected(true);
                currentDot = dotsLayout.getChildAt(position);

                // Swipe-back is allowed only on the first page, so on later pages a rightward
                // swipe turns the page instead of closing the screen.
                setSwipeBackEnable(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gallery_back) {
            onBackPressed();
        } else if (view.getId() == R.id.gallery_ok) {
            // With nothing to preview, the toggle the click already made is undone.
            if (checkedStates.length == 0) {
                okCheckBox.setChecked(!okCheckBox.isChecked());
                return;
            }
            // The CheckBox has already toggled when onClick runs, so isChecked is the new state. A
            // re-ticked image is appended at the end: with three images, unticking the second and
            // ticking it again gives the order 1, 3, 2, and the label goes 2/3 then 3/3.
            if (!okCheckBox.isChecked()) {
                okCheckBox.setChecked(false);
                selectedImages.remove(currentItem);
                checkedStates[currentPosition] = false;
            } else {
                okCheckBox.setChecked(true);
                selectedImages.add(currentItem);
                checkedStates[currentPosition] = true;
            }
            updateSubmitText();
            if (selectedImages.size() == 0) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        } else if (view.getId() == R.id.submit) {
            // 通知更新ui
            ImageEventBus.getInstance().notifySubmit();

            submitted = true;
            ArrayList<String> list = new ArrayList<>();
            // Only a non-empty selection is delivered; each entry uses the image path, or the
            // fallback path when the path is empty.
            if (!AppUtils.isListEmpty(selectedImages)) {
                for (int i = 0; i < selectedImages.size(); i++) {
                    list.add(!TextUtils.isEmpty(selectedImages.get(i).getPath()) ? selectedImages.get(i).getPath() : selectedImages.get(i).getFallbackPath());
                }
                // 返回选择结果
                ImageCallbacks.getInstance().deliver(list);
            }
            finish();
        }
    }


    public void syncSelection() {
        // 不相等则重置
        if (selectedImages.size() != picker.selectedImages.size()) {
            picker.selectedImages = selectedImages;
            // 通知ui更新
            ImageEventBus.getInstance().notifySelectionChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //这里是把选择结果重置
        syncSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未提交则同步选择结果,已提交则清空
        if (!submitted) {
            syncSelection();
        } else {
            // After a submit the shared list is emptied so the next pick starts fresh.
            if (!AppUtils.isListEmpty(picker.selectedImages)) {
                picker.selectedImages.clear();
            }
            // 标志位还原
            submitted = false;
        }
    }

    private void updateSubmitText() {
        // For example, two of three images ticked shows the count 2/3 after the send prefix.
        submitButton.setText("发送" + selectedImages.size() + "/" + num);
    }
}
