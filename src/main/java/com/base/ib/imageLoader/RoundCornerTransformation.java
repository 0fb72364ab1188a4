/*
 * Glide bitmap transformation that redraws the source into an ARGB_8888 bitmap of the same size,
 * with its corners rounded by a fixed pixel radius. The requested output size is ignored, so the
 * result keeps the source's width and height. getId includes the radius so that Glide caches each
 * radius separately.
 */
package com.base.ib.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角变换, radius 单位 px
 */
public class RoundCornerTransformation extends BitmapTransformation {

    private final int radius;

    public RoundCornerTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a pooled bitmap of the exact size when one is available; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints source pixels at their own positions, so filling the round rect copies
        // the image and leaves the cut corners transparent.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // For example, radius 12 gives the id "RoundCornerTransformation12", so the cache key
        // changes with the radius.
        return "RoundCornerTransformation" + radius;
    }
}
