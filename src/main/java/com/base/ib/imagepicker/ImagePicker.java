/*
 * Shared image-picker state. loadImages queries MediaStore through the Activity passed to init,
 * and selectedImages is the single list that the grid and gallery adapters read to draw checks and
 * pages. init must come before loadImages, and release drops the Activity reference when the
 * picker closes.
 */
package com.base.ib.imagepicker;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import com.base.ib.imagepicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图的状态: 读出相册图片, 保存已选中的图片
 */
public class ImagePicker {

    private static final ImagePicker INSTANCE = new ImagePicker();

    /**
     * Public and mutable: the adapters read it, and whoever handles check taps adds and removes
     * items here.
     */
    public List<ImageItem> selectedImages = new ArrayList<>();
    private Activity activity;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
    }

    /**
     * 按时间倒序读出相册里的图片
     *
     * @param includeGif false 时不含 gif
     */
    public ArrayList<ImageItem> loadImages(boolean includeGif) {
        ArrayList<ImageItem> images = new ArrayList<>();
        // When includeGif is false the query filters on mime_type != "image/gif"; when it is true
        // no filter is applied.
        String selection = includeGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] args = includeGif ? null : new String[]{"image/gif"};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list rather than an error.
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // Column 0 is _ID and column 1 is DATA, as the projection orders them. For
                // example, id 42 gives the fallback uri EXTERNAL_CONTENT_URI/42.
                images.add(new ImageItem(cursor.getString(1),
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString()));
            }
        } finally {
            cursor.close();
        }
        return images;
    }
}
