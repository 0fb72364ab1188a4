/*
 * Shows a loading view as a centred Toast, either once for a given duration or kept on screen by
 * reshowing it on a Handler until hide is called. The reshow loop, the mCanceled flag and hide
 * share state: show(-1) starts the loop only when the flag says none is running, and hide cancels
 * the toast and removes the pending callback.
 */
package com.base.ib.imagepicker.loading;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.base.app.AppEngine;
import com.common.res.R;

/**
 * 加载Toast对话框
 */
public class LoadingToast {

    private Handler mHandler;
    private Toast toast;
    private View loadingView;
    /**
     * True when no reshow loop is running; it starts true so the first show(-1) can start one.
     */
    private boolean mCanceled = true;
    private final Runnable mRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            keepShowing();
        }
    };

    public LoadingToast(Handler handler) {
        mHandler = handler;
        loadingView = View.inflate(AppEngine.getApplication(), R.layout.base_layout_loading, null);
        toast = createToast();
    }

    public LoadingToast() {
        // A Handler built with no arguments binds to the calling thread's Looper, so this
        // constructor needs a thread that has one.
        this(new Handler());
    }

    /**
     * 显示Toast, duration为-1时持续显示直到hide
     */
    public void show(int duration) {
        // Any value other than -1 is passed to Toast.setDuration as is and shown once.
        if (duration != -1) {
            toast.setDuration(duration);
            toast.show();
        } else {
            // This guard keeps a second show(-1) from starting a parallel reshow loop.
            if (mCanceled) {
                toast.setDuration(Toast.LENGTH_LONG);
                mCanceled = false;
                keepShowing();
            }
        }
    }

    /**
     * 隐藏Toast
     */
    public void hide() {
        toast.cancel();
        mCanceled = true;
        mHandler.removeCallbacks(mRepeatRunnable);
    }

    /**
     * 保持显示Toast
     */
    private void keepShowing() {
        // Reposts itself every 3000 ms while not canceled. hide() removes the pending callback.
        if (!mCanceled) {
            toast.show();
            mHandler.postDelayed(mRepeatRunnable, 3000);

        }
    }

    /**
     * 创建Toast对象
     */
    private Toast createToast() {
        Toast t = new Toast(AppEngine.getApplication());

        t.setGravity(Gravity.CENTER, 0, 0);
        t.setView(loadingView);
        return t;
    }
}
