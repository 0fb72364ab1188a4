/*
 * Turns a DialogFragment into a full-width sheet at the screen bottom: onCreateView drops the
 * title bar and takes the content from the subclass, and onStart, once the dialog window exists,
 * adjusts that window.
 */
package net.dravoza.app.common.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从底部弹出、铺满宽度的对话框，子类在createView里提供内容。
 * 调用方用Activity.getFragmentManager()显示，所以基于android.app.DialogFragment
 */
public abstract class BaseBottomDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // A window feature must be requested before content is added, so it is done here,
            // before the view is returned.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return createView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) return;
        Window window = getDialog().getWindow();
        // Transparent so only the subclass view's own background is seen, without the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);
}
