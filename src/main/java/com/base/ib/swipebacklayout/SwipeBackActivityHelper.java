/*
 * Sets up swipe-to-close for one Activity in two steps that must run in order. onActivityCreate
 * clears the window backgrounds and builds the SwipeBackLayout. onPostCreate then either wraps the
 * decor content in that layout or turns the gesture off. destroy drops both references.
 */
package com.base.ib.swipebacklayout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * SwipeBackActivity 用的帮助类: 创建时把窗口背景设为透明, onPostCreate 时套上 SwipeBackLayout
 */
public class SwipeBackActivityHelper {

    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /** 不带转场动画的(对话框式)页面不套手势返回 */
    public void onPostCreate(boolean showAnimation) {
        if (showAnimation) {
            swipeBackLayout.attachToActivity(activity);
        } else {
            // When the gesture is disabled the layout is never attached, so its
            // getChildCount-based lookups see no content.
            swipeBackLayout.setEnableGesture(false);
        }
    }

    public View findViewById(int id) {
        // Looks up ids inside the layout, which holds the decor's original content after
        // attachToActivity. Returns null after destroy.
        return swipeBackLayout != null ? swipeBackLayout.findViewById(id) : null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void destroy() {
        swipeBackLayout = null;
        activity = null;
    }
}
