/*
 * Draws a placeholder drawable at once and, when ImageLoader delivers the bitmap for the URL,
 * swaps it in and asks its host to redraw. Drawing goes to whichever inner drawable is current,
 * and both its bounds and this drawable's bounds follow that drawable's intrinsic size.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.base.ib.imageLoader.ImageLoader;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 加载远程图片模块
 */
public class ImageLoadDrawable extends Drawable{
    private Drawable drawable;

    public ImageLoadDrawable(final Context context, Drawable placeHolderHolder, String imageUrl) {
        // The placeholder must be non-null, since setDrawable reads its size right away.
        setDrawable(placeHolderHolder);
        ImageLoader.getInstance().loadImage(context, imageUrl, new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                setDrawable(drawable);
                invalidateSelf();
            }
        });
    }

    /**
     *
     * @param drawable  图片
     */
    private void setDrawable(Drawable drawable) {
        // Both the inner drawable and this one take the inner drawable's intrinsic size, so the
        // loaded bitmap replaces the placeholder's size.
        this.drawable = drawable;
        this.drawable.setBounds(0, 0, this.drawable.getIntrinsicWidth(),
                this.drawable.getIntrinsicHeight());
        setBounds(0, 0, this.drawable.getIntrinsicWidth(),
                this.drawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }
}
