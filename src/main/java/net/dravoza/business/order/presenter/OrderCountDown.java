/*
 * Runs a CountDownTimer for one order tag on the shared event bus. For each CountTimeInfo event on
 * that bus, it reposts itself as an OrderCountDown event. The subscription is bound to the
 * activity, so it also ends on DESTROY, and ending it cancels the timer and clears both the timer
 * and the tag.
 */
package net.dravoza.business.order.presenter;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.EventBusHolder;

import net.dravoza.app.common.util.CountDownTimer;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderCountDown {

    private CountDownTimer countDownTimer;
    private EventBusHolder eventBus;
    private String tag;

    public CountDownTimer getTimer() {
        return countDownTimer;
    }

    public String getTag() {
        return tag;
    }

    private Subscription subscription;

    public OrderCountDown(RxActivity activity, String tag, long time) {
        this.tag = tag;
        this.eventBus = EventBusHolder.getInstance();
        subscribeToEvents(activity);
        // The interval is 1000 in the timer's own units, and its ticks go onto the same bus this
        // object listens to.
        countDownTimer = new CountDownTimer(EventBusHolder.getInstance().getEventBus(), time, 1000);
        countDownTimer.initAndStart();
    }

    public void destory() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // Unsubscribing also runs the doOnUnsubscribe block, which nulls countDownTimer and tag,
        // so getTimer and getTag return null afterwards.
        subscription.unsubscribe();
    }

    public void subscribeToEvents(RxActivity activity) {
       subscription= eventBus.getEventBus().toObservable(CountDownTimer.CountTimeInfo.class)
                .compose(activity.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                        }
                        countDownTimer = null;
                        tag = null;
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object event) {
                        handleCountTime((CountDownTimer.CountTimeInfo) event);
                    }

                    public void handleCountTime(CountDownTimer.CountTimeInfo event) {
                        // 每次倒计时事件都把自身转发到事件总线
                        eventBus.getEventBus().post(OrderCountDown.class, OrderCountDown.this);
                    }
                });
    }
}
