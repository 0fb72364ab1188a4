/*
 * Shows short text tips as one shared instance, using either an overlay window added through
 * WindowManager or a CompatToast. getInstance refreshes the application context and the choice of
 * method from DeviceUtil2 on every call. That means the constructor can read mContext, and each
 * show follows the latest choice. showText drops any overlay already on screen, builds a fresh
 * TextView and passes it to show(). On the overlay path, the view is added with the shared
 * toastParams, marked with overlayShown and removed by hideRunnable after the given number of
 * milliseconds. On the other path, the view and duration go to CompatToast.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceUtil2;

/**
 * 兼容系统toast和悬浮窗两种方式显示提示
 */
public class ToastManager {

    /**
     * Created lazily on the first getInstance call under a class lock.
     */
    private static ToastManager instance;
    private View toastView;
    /**
     * Static, so the private constructor can read the value getInstance stored just before
     * creating the instance.
     */
    private static Context mContext;
    // 用来显示toast
    private WindowManager mWindowManager;
    // toast所要在的层的参数
    private WindowManager.LayoutParams toastParams;
    /**
     * Re-read on every getInstance call, so the same instance can switch between overlay and
     * system toast.
     */
    private static boolean useWindowManager;
    // 当前toastView是否以悬浮窗方式添加
    private boolean overlayShown;
    // 用于移除toast
    private Handler mHandler = new Handler();

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeToastView(); // 当到达时间执行
        }
    };

    // 构造函数初始化窗口参数
    private ToastManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (toastParams == null) {
            initLayoutParams();
        }
    }

    public static ToastManager getInstance() {
        mContext = AppEngine.getApplication();
        useWindowManager = DeviceUtil2.getInstance().canShowWindowToast();
        if (instance == null) {
            synchronized (ToastManager.class) {
                if (instance == null) {
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    // 初始化窗口参数
    private void initLayoutParams() {
        toastParams = new WindowManager.LayoutParams();
        //FLAG_NOT_FOCUSABLE 不可聚焦  FLAG_NOT_TOUCHABLE 不接收触摸事件
        toastParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        toastParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        toastParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        toastParams.gravity = Gravity.CENTER;
        toastParams.format = PixelFormat.TRANSLUCENT;
        // 7.1 以下使用 TYPE_TOAST，否则使用 TYPE_PHONE
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            toastParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            toastParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        toastParams.packageName = mContext.getPackageName();
        toastParams.windowAnimations = android.R.style.Animation_Toast;
        // Moves the centred tip a fifth of the screen height off centre vertically, e.g. 384px on
        // a 1920px-tall display.
        toastParams.y = mContext.getResources().getDisplayMetrics().heightPixels / 5;
    }

    private View createTextView() {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        textView.setTextColor(Color.WHITE);
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setFocusableInTouchMode(false);
        // Semi-transparent black behind white text.
        textView.setBackgroundColor(Color.parseColor("#B2000000"));
        textView.setLineSpacing(AppUtils.dipToPx(2.0F), 1f);
        textView.setPadding(AppUtils.dipToPx(20.0F), AppUtils.dipToPx(10.0F), AppUtils.dipToPx(20.0F), AppUtils.dipToPx(10.0F));
        // The tip wraps at 80% of the screen width, e.g. 864px on a 1080px-wide screen.
        textView.setMaxWidth((int) (AppUtils.getWidth() * 0.8));


        return textView;
    }

    private void removeToastView() {
        // The pending hide is cancelled together with the removal, so an old timer cannot remove a
        // newer tip.
        if (toastView != null && toastView.getParent() != null && overlayShown) {
            mWindowManager.removeView(toastView);
            mHandler.removeCallbacks(hideRunnable);
        }
        // Reset even when nothing was removed, so a view that was never attached is not treated as
        // an overlay.
        overlayShown = false;
    }

    public void showText(String tip, int length) {
        // Clears the previous overlay before toastView is replaced, since removal needs the old
        // view reference.
        removeToastView();
        toastView = createTextView();
        if (toastView instanceof TextView) {
            ((TextView) toastView).setText(tip);
        }
        show(length);
    }

    public void showTextRes(int tip, int length) {
        showText(mContext.getString(tip), length);
    }

    /**
     * duration is treated as milliseconds on the overlay path, but is passed unchanged to
     * CompatToast.setDuration on the other path.
     */
    private void show(int duration) {
        if (useWindowManager) {
            removeToastView();
            try {
                // If addView throws, overlayShown stays false and no hide is posted; the exception
                // is only printed, and this call does not fall back to the system toast.
                mWindowManager.addView(toastView, toastParams);
                overlayShown = true;
                mHandler.postDelayed(hideRunnable, duration);
            } catch (IllegalStateException | NullPointerException | WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        } else {
            showWithSystemToast(duration);
        }
    }

    /**
     * Any exception while building or showing the toast is printed and swallowed.
     */
    private void showWithSystemToast(int duration) {
        try {
            CompatToast toast = new CompatToast(mContext);
            toast.setView(toastView);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
