/*
 * Click listener base that forwards to onDebouncedClick only when the shared ClickThrottle
 * timestamp, touched by any view, is at least time ms old, which is 800 unless given.
 */
package com.base.ib.utils.throttle;

import android.view.View;

public abstract class DebouncedClickListener implements android.view.View.OnClickListener {

    /**
     * 连续点击的间隔时间
     */
    protected long time = 800; // 默认800毫秒

    public DebouncedClickListener() {
        super();
    }

    public DebouncedClickListener(long time) {
        super();
        this.time = time;
    }

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.isWithinInterval(time)) {
            onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(View v);
}
