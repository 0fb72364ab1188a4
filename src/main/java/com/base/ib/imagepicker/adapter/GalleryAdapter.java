/*
 * ViewPager adapter that pages through ImagePicker's selectedImages, one full-size image per page.
 * Each page is a new ImageView that Glide loads from the item's path, or from its content uri when
 * the path is empty. instantiateItem returns that view itself as the page key, which is why
 * isViewFromObject compares by identity and destroyItem removes the same view.
 */
package com.base.ib.imagepicker.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.ib.imagepicker.ImagePicker;
import com.base.ib.imagepicker.model.ImageItem;
import com.bumptech.glide.Glide;

/**
 * 已选图片的大图预览, 一页一张
 */
public class GalleryAdapter extends PagerAdapter {

    private final Activity activity;

    public GalleryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count is read live from the shared list, so after the list changes the pager needs
        // notifyDataSetChanged.
        return ImagePicker.getInstance().selectedImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageItem item = ImagePicker.getInstance().selectedImages.get(position);
        Glide.with(activity).load(TextUtils.isEmpty(item.getPath()) ? item.getFallbackPath() : item.getPath())
                .fitCenter().into(image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
