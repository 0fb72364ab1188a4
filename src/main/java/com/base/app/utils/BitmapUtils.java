/*
 * Decodes a local image at a power-of-two reduced sample size, keeping the result at least as
 * large as the screen in both dimensions.
 */
package com.base.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片解码, 按屏幕尺寸缩小采样
 */
public class BitmapUtils {

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles while half the current size still covers the screen: a 4320x7680 image on a
        // 1080x1920 screen passes at 2 and 4, then fails at 8, so the sample is 4.
        while (options.outWidth / (sample * 2) >= AppUtils.getWidth() && options.outHeight / (sample * 2) >= AppUtils.getHeight()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeLocalBitmap(String path) {
        return decodeFile(path);
    }
}
