/*
 * Counts down to a fixed end moment and posts a snapshot to the bus on every tick. The end moment
 * is fixed in the constructor, so time spent before initAndStart is already counted; initAndStart
 * posts one snapshot at once on the caller's thread, then an Rx interval posts on the main thread
 * until the end is reached. Each tick recomputes from the wall clock, so late ticks do not add up,
 * and each snapshot is a new object, so one already posted never changes afterwards.
 */
package net.dravoza.app.common.util;

import com.base.app.utils.RxEventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 倒计时：每个间隔在主线程向给定的RxEventBus发送一次CountTimeInfo。
 * leftTime为剩余秒数，interval为毫秒。state：0 计时中，1 结束，-1 被重置
 */
public class CountDownTimer {

    private final RxEventBus mBus;
    private final long mInterval;
    private long mEndTime;
    private Subscription mSubscription;
    private CountTimeInfo mCountTimeInfo = new CountTimeInfo();

    public CountDownTimer(RxEventBus bus, long leftTime, long interval) {
        this.mBus = bus;
        this.mInterval = interval;
        this.mEndTime = System.currentTimeMillis() + leftTime * 1000L;
    }

    public void initAndStart() {
        cancel();
        tick();
        // Already ended: the end snapshot is posted and no interval is started, so a restart after
        // reset ends at once.
        if (mCountTimeInfo.state != 0) return;
        mSubscription = Observable.interval(mInterval, mInterval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        tick();
                        // Stops the interval once the end snapshot has been posted.
                        if (mCountTimeInfo.state != 0) cancel();
                    }
                });
    }

    private void tick() {
        long left = mEndTime - System.currentTimeMillis();
        CountTimeInfo info = new CountTimeInfo();
        if (left <= 0) {
            left = 0;
            info.state = 1;
        }
        fill(info, left);
        mCountTimeInfo = info;
        mBus.post(CountTimeInfo.class, info);
    }

    private static void fill(CountTimeInfo info, long left) {
        info.time = left;
        // Example: 90061234 ms gives day 01, hour 01, minute 01, second 01 and millis 2 (tenths of
        // a second); days are not capped, so 100 days shows three digits.
        info.day = pad(left / 86400000L);
        info.hour = pad(left / 3600000L % 24);
        info.minute = pad(left / 60000L % 60);
        info.second = pad(left / 1000L % 60);
        info.millis = String.valueOf(left % 1000L / 100L);
    }

    private static String pad(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public void cancel() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }

    /**
     * 停止计时并发送重置状态
     */
    public void reset() {
        cancel();
        mEndTime = System.currentTimeMillis();
        CountTimeInfo info = new CountTimeInfo();
        fill(info, 0);
        info.state = -1;
        mCountTimeInfo = info;
        mBus.post(CountTimeInfo.class, info);
    }

    public CountTimeInfo getmCountTimeInfo() {
        return mCountTimeInfo;
    }

    public static class CountTimeInfo {
        public String day = "00";
        public String hour = "00";
        public String minute = "00";
        public String second = "00";
        public String millis = "0";
        public long time;
        public int state;
    }
}
