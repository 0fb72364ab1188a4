/*
 * Draws its text as a tag: a rounded outline in one color, with the text centered inside it in
 * another color and size. getSize stores the measured width plus padding in mSize. draw reuses
 * that value for the outline width and the text center, so it relies on getSize having run first
 * for the same text.
 */
package net.dravoza.app.goodlist.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

import com.base.app.utils.AppUtils;

public class RoundedTagSpan extends ReplacementSpan {
    private int mColor;
    private int mTextColor;
    private int mSize;

    private int textSize;
    private int padding;
    private int cornerRadius;

    public RoundedTagSpan(int color, int textColor, int textSize, int cornerRadius, int padding) {
        mColor = color;
        mTextColor = textColor;
        this.textSize = textSize;
        this.cornerRadius = cornerRadius;
        this.padding = padding;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // Example: 40 px of text with padding 10 returns 50; the outline spans the first 40 px and
        // the last 10 stay as a gap after the tag.
        mSize = Math.round(paint.measureText(charSequence, start, end)) + padding;
        Paint.FontMetricsInt p = paint.getFontMetricsInt();
        // Copying the paint's metrics keeps the line as tall as plain text would make it.
        if (fontMetricsInt != null) {
            fontMetricsInt.top = p.top;
            fontMetricsInt.ascent = p.ascent;
            fontMetricsInt.descent = p.descent;
            fontMetricsInt.bottom = p.bottom;
        }
        return mSize;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        drawBackground(canvas, x, y, paint);
        drawLabel(canvas, charSequence, start, end, (int) x, y, paint);
    }

    private void drawBackground(Canvas canvas, float x, int y, Paint paint) {
        paint.setColor(mColor);
        paint.setAntiAlias(true);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        float strokeWidth = paint.getStrokeWidth();
        // Top is 1 dp above the ascent and bottom is at the descent, both around baseline y; this
        // must run before drawLabel, which changes the shared paint's text size.
        RectF rect = new RectF(strokeWidth + x + 0.5f, fontMetricsInt.ascent + y - AppUtils.dipToPx(1f), strokeWidth + (mSize + x) + 0.5f - padding, fontMetricsInt.descent + y);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    private void drawLabel(Canvas canvas, CharSequence charSequence, int start, int end, int x, int y, Paint paint) {
        paint.setTextSize(textSize);
        paint.setColor(mTextColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // With Align.CENTER, dx is the horizontal center of the tag, offset by the span's start x
        // on its line.
        int dx = x + (mSize - padding) / 2;

        int baseline = y - fontMetricsInt.descent;
        // Adding back the descent makes dy equal y minus 0.7 dp, just above the line's baseline.
        int dy = fontMetricsInt.descent + baseline - AppUtils.dipToPx(0.7f);
        canvas.drawText(charSequence.subSequence(start, end).toString(), dx, dy, paint);
    }
}
