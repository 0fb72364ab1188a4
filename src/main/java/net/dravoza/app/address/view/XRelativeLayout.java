/*
 * Reads a drop in its own height as the soft keyboard opening and reports every later resize to a
 * KeyboardListener. It looks only at its own size changes, so it notices the keyboard only when
 * the layout is actually resized for it.
 */
package net.dravoza.app.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 键盘开关监听
 * 计算 onSizeChanged 后的差值
 */
public class XRelativeLayout extends RelativeLayout {

    private KeyboardListener keyboardListener;

    public XRelativeLayout(Context context) {
        super(context);
    }

    public XRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (keyboardListener != null) {
            // The first layout reports oldh as 0. Returning here keeps that initial sizing from
            // being reported as a keyboard event.
            if (oldh == 0) {
                return;
            }
            //判断是否弹出键盘
            if (oldh - h >= 72) {
                keyboardListener.onKeyboardShown();
            } else {
                keyboardListener.onKeyboardHidden();
            }
        }
    }

    public void setOnKeyboardChangeListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }
}
