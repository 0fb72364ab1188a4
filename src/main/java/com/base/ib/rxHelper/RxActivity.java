/*
 * Activity base class that pushes each lifecycle callback into a BehaviorSubject, so any
 * subscriber immediately gets the latest event and then every later one. bindUntilEvent hands that
 * subject to RxLifecycle to end a stream at a chosen event.
 */
package com.base.ib.rxHelper;

import android.os.Bundle;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * 发出生命周期事件的Activity基类
 */
public class RxActivity extends SwipeBackActivity {

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    public <T> Observable.Transformer<T, T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilActivityEvent(lifecycleSubject, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        lifecycleSubject.onNext(ActivityEvent.RESTART);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
    }

    @Override
    protected void onStop() {
        // STOP and DESTROY are emitted before super, so streams bound to them end while the
        // Activity is still intact. The other events are emitted after super.
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
