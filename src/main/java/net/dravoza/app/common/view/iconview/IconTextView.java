/*
 * Shows a small one-line label whose text colour, border colour and fill come as colour strings;
 * setData parses each one and builds a rounded GradientDrawable background, falling back to white
 * text and an invisible border and fill when a colour is missing or unreadable.
 */
package net.dravoza.app.common.view.iconview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

/**
 * 圆角标签：文字颜色、边框颜色、背景颜色由接口下发（#RRGGBB），颜色为空时不画
 */
public class IconTextView extends TextView {

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setIncludeFontPadding(false);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setPadding(AppUtils.dipToPx(3f), AppUtils.dipToPx(1f));
    }

    /**
     * 左右、上下内边距
     */
    public void setPadding(int horizontal, int vertical) {
        // Two-argument overload; it does not hide the four-argument View.setPadding, which it
        // calls.
        setPadding(horizontal, vertical, horizontal, vertical);
    }

    public void setFontSize(int sizeDp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    public void setData(String text, String textColor, String borderColor, String bgColor) {
        setText(text);
        setTextColor(parseColor(textColor, Color.WHITE));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(AppUtils.dipToPx(2f));
        background.setColor(parseColor(bgColor, Color.TRANSPARENT));
        // The stroke is always set; a missing border colour only makes it transparent.
        background.setStroke(AppUtils.dipToPx(0.5f), parseColor(borderColor, Color.TRANSPARENT));
        setBackgroundDrawable(background);
    }

    private static int parseColor(String color, int defaultColor) {
        // Empty or null returns the default; text Color.parseColor rejects, such as #12345, also
        // returns it instead of throwing.
        if (TextUtils.isEmpty(color)) return defaultColor;
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
