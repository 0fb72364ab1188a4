/*
 * Runs one order's countdown on the shared event bus. The constructor first subscribes to
 * CountTimeInfo ticks, then starts a CountDownTimer posting to that bus with a step of 1000L. Each
 * tick received, from any timer on the bus since nothing filters by tag, re-posts this object
 * under OrderCountDown.class so listeners can read its tag and timer. The subscription ends on
 * destory or when the activity is destroyed, and its unsubscribe hook cancels the timer and clears
 * tag and timer.
 */
package net.dravoza.app.order.presenter;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.EventBusHolder;

import net.dravoza.app.common.util.CountDownTimer;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 单个计时器
 */
public class OrderCountDown{
    private String tag;
    private CountDownTimer timer;
    private EventBusHolder bus;
    private Subscription subscription;

    public OrderCountDown(RxActivity activity, String tag, long time) {
        this.tag = tag;
        this.bus = EventBusHolder.getInstance();
        // Subscribing before the timer is created means a tick posted as soon as it starts already
        // has a receiver.
        subscribeCountTime(activity);
        timer = new CountDownTimer(EventBusHolder.getInstance().getEventBus(), time, 1000L);
        timer.initAndStart();
    }

    public CountDownTimer getTimer(){
        return timer;
    }

    public String getTag() {
        return tag;
    }

    public void destory(){
        if(timer != null) {
            timer.cancel();
        }
        // Unsubscribing fires the doOnUnsubscribe hook, so after destory both getTimer and getTag
        // return null.
        subscription.unsubscribe();
    }

    /**
     * 计时器订阅
     */
    public void subscribeCountTime(RxActivity activity) {
        subscription = bus.getEventBus().toObservable(CountDownTimer.CountTimeInfo.class)
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.schedulers.Schedulers.newThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(timer != null) {
                            timer.cancel();
                        }
                        // Runs on activity DESTROY as well as on destory, so the timer may already
                        // be null when destory checks it.
                        timer = null;
                        tag = null;
                    }
                })
                .subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
                    @Override
                    public void call(final CountDownTimer.CountTimeInfo countTimeInfo) {
                        // Runs on a new thread because of observeOn, so listeners receive this
                        // instance off the main thread.
                        bus.getEventBus().post(OrderCountDown.class, OrderCountDown.this);
                    }
                });
    }
}
