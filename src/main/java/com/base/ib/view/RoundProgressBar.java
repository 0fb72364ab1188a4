/*
 * A spinner drawn in onDraw: a full grey ring, then a 90-degree coloured arc starting at
 * startAngle. Each frame moves the arc forward while the view is visible.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.base.app.utils.AppUtils;

/**
 * 圆形的转圈进度条: 灰色圆环上转动一段弧
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Arc start in degrees; it moves in steps of 10 and wraps at 360.
     */
    private int startAngle;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AppUtils.dipToPx(3.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        // Inset by half the stroke width so the stroke is not cut off at the view edges.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFF464E);
        canvas.drawArc(oval, startAngle, 90, false, paint);
        // Each draw advances the arc by 10 degrees and schedules the next frame; for example, 350
        // becomes 0. Once the view is not VISIBLE, no next frame is scheduled and the loop stops.
        if (getVisibility() == VISIBLE) {
            startAngle = (startAngle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
