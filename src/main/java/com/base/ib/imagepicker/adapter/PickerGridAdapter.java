/*
 * Grid adapter for the picker. Each cell is a FrameLayout with a square thumbnail at child 0 and a
 * checkbox at child 1, and getView relies on that order when it reuses cells. The checked state is
 * recomputed from ImagePicker's selectedImages every time a cell is bound. A tap anywhere on the
 * cell goes to the listener together with the state before the tap, and the adapter itself changes
 * nothing.
 */
package com.base.ib.imagepicker.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.ib.imagepicker.ImagePicker;
import com.base.ib.imagepicker.model.ImageItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 选图列表的方格: 缩略图 + 右上角的勾选框, 点格子回调 OnItemCheckListener (勾选状态由回调方去改)
 */
public class PickerGridAdapter extends BaseAdapter {

    public interface OnItemCheckListener {
        /**
         * @param checked 点击前的勾选状态
         */
        void onItemChecked(int position, boolean checked, CheckBox box);
    }

    private final ArrayList<ImageItem> images;
    private final Activity activity;
    /**
     * While this is null, taps are ignored.
     */
    private OnItemCheckListener listener;

    public PickerGridAdapter(ArrayList<ImageItem> images, Activity activity) {
        this.images = images;
        this.activity = activity;
    }

    public void setOnItemCheckListener(OnItemCheckListener l) {
        listener = l;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(activity);
            ImageView image = new ImageView(activity) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Passing the width spec as the height makes every thumbnail as tall as it is
                    // wide.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image);
            CheckBox box = new CheckBox(activity);
            // The box is not clickable, so taps reach the cell's click listener instead of
            // toggling the box directly.
            box.setClickable(false);
            cell.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        ImageItem item = images.get(position);
        // Uses the same path-or-uri rule as the gallery. Glide replaces any earlier load on a
        // reused ImageView.
        Glide.with(activity).load(TextUtils.isEmpty(item.getPath()) ? item.getFallbackPath() : item.getPath())
                .centerCrop().into((ImageView) cell.getChildAt(0));
        final CheckBox box = (CheckBox) cell.getChildAt(1);
        // ImageItem keeps Object equality, so contains matches only the very instances that were
        // loaded into this list.
        box.setChecked(ImagePicker.getInstance().selectedImages.contains(item));
        // A new listener on each bind keeps the captured position and box current for recycled
        // cells.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChecked(position, box.isChecked(), box);
                }
            }
        });
        return cell;
    }
}
