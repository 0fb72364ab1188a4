/*
 * Draws a rounded badge with text. The Builder collects type, number or text and padding; the
 * private constructor turns these into the final text, sets the paints and fixes the bounds from
 * the measured text plus padding, so the size is settled before the first draw. draw fills the
 * rounded rectangle and places the text inside the padding, and toSpannable lets the badge sit
 * inline in a TextView.
 */
package net.dravoza.app.common.view.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 圆角角标：TYPE_NUMBER显示数字（超过99显示99+），TYPE_TEXT显示text
 */
public class BadgeDrawable extends Drawable {

    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_TEXT = 2;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mText;
    private final int[] mPadding;
    private final int mCorner;

    private BadgeDrawable(Builder builder) {
        // Any type other than TYPE_NUMBER uses text. Example: number 100 gives 99+, 99 gives 99,
        // and negatives are shown as they are.
        mText = builder.type == TYPE_NUMBER ? (builder.number > 99 ? "99+" : String.valueOf(builder.number)) : builder.text;
        mPadding = new int[]{builder.paddingLeft, builder.paddingTop, builder.paddingRight, builder.paddingBottom};
        mCorner = builder.corner;
        mBgPaint.setColor(builder.bgColor);
        mTextPaint.setColor(builder.textColor);
        mTextPaint.setTextSize(builder.textSize);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // A null text is measured as empty, giving a badge of padding only.
        int width = (int) mTextPaint.measureText(mText == null ? "" : mText) + mPadding[0] + mPadding[2];
        // Height is the font's full ascent-to-descent span plus top and bottom padding, e.g. a 28
        // px span with 4 px on each side gives 36.
        int height = (int) (fm.descent - fm.ascent) + mPadding[1] + mPadding[3];
        setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        canvas.drawRoundRect(rect, mCorner, mCorner, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so subtracting it puts the baseline one ascent below the top padding
        // and the tallest glyphs start right at that padding.
        canvas.drawText(mText == null ? "" : mText, rect.left + mPadding[0], rect.top + mPadding[1] - fm.ascent, mTextPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports the bounds set in the constructor; ImageSpan also sizes itself from getBounds,
        // so both agree as long as setBounds is not called again.
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
        mBgPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBgPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 作为图片span嵌入TextView
     */
    public SpannableString toSpannable() {
        SpannableString spannable = new SpannableString(" ");
        spannable.setSpan(new ImageSpan(this, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static class Builder {
        private int type = TYPE_NUMBER;
        private int number;
        private String text;
        private int paddingLeft, paddingTop, paddingRight, paddingBottom, corner;
        private int bgColor = Color.RED;
        private int textColor = Color.WHITE;
        /**
         * Paint text size is in pixels, so 24 is 24 px on every screen density.
         */
        private float textSize = 24;

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder padding(int left, int top, int right, int bottom, int corner) {
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
            this.corner = corner;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }
}
