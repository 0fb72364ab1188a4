/*
 * A CompoundButton drawn entirely in onDraw: a pill-shaped track, green when checked and grey when
 * not, with a white round knob at the right end when checked and the left end when not. It asks
 * for 50 x 30 dp, within the parent's limits.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.base.app.utils.AppUtils;

/**
 * 开关按钮: 圆角底 + 圆形滑块, 选中时滑块在右边
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets a tap toggle the checked state through CompoundButton. The
        // background is removed so only the drawn shapes show.
        setClickable(true);
        setBackgroundDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the exact size under EXACTLY, and the smaller of the two under AT_MOST;
        // otherwise 50 dp and 30 dp are used.
        setMeasuredDimension(resolveSize(AppUtils.dipToPx(50.0F), widthMeasureSpec),
                resolveSize(AppUtils.dipToPx(30.0F), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFE5E5E5);
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // The knob is 2 dp smaller than half the height, which leaves a 2 dp ring of track around
        // it. Its centre sits half a height in from either end.
        float r = h / 2 - AppUtils.dipToPx(2.0F);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
