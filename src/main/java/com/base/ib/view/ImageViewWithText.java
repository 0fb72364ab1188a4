/*
 * Image view that also paints an optional line of text centered in its bounds. onDraw draws the
 * text first and then lets ImageView draw its drawable, so the image is painted over the text.
 * setTextWithColor stores the text and color and invalidates.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.base.app.utils.AppUtils;
import com.common.lib.res.R;

public class ImageViewWithText extends ImageView {

    Paint paint;
    String tips = "";
    Rect mRect;
    Context context;

    public ImageViewWithText(Context context) {
        super(context);
        init(context);
    }

    public ImageViewWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context _context) {
        context = _context;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(AppUtils.dipToPx(14f));
        mRect = new Rect();
        // Bounds of one glyph relative to the baseline; centerY is negative, so subtracting it in
        // onDraw moves the baseline down by half the glyph height, e.g. top -12 and bottom 2 give
        // centerY -5 and a baseline at height / 2 + 5.
        paint.getTextBounds("我", 0, 1, mRect);//测量单个字的边界，用于垂直居中
    }

    public void setText(String s) {
        setTextWithColor(s, -1);
    }

    public void setTextWithColor(String s, int color) {
        tips = s;
        // -1 selects the default grey, so a color whose int value is -1 (opaque white) cannot be
        // set here.
        if (color != -1) {
            paint.setColor(color);
        } else {
            paint.setColor(getResources().getColor(R.color.common_grey_33));
        }
        invalidate();
    }

    public void clearText() {
        // No invalidate here, so the text disappears at the next redraw.
        tips = "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(tips)) {
            //居中
            //在就把文字进行居中，采用getWidth() / 2 - paint.measureText(tips) / 2，主要是利用measureText算出文字的长度，
            //然后getWidth() / 2就是我们进行中心的坐标，当然这样只能进行水平居中，对于垂直居中我们可以利用getHeight()/2来进行垂直居中。
            canvas.drawText(tips, getWidth() / 2 - paint.measureText(tips) / 2, getHeight() / 2 - mRect.centerY(), paint);
        }

        // Called after the text so the drawable is drawn over the text.
        super.onDraw(canvas);
    }

}
