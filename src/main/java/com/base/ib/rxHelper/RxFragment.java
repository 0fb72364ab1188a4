/*
 * Fragment base class that mirrors RxActivity. Every lifecycle callback from attach to detach is
 * pushed into a BehaviorSubject that replays the latest event to new subscribers, and
 * bindUntilEvent lets RxLifecycle end a stream at a chosen event.
 */
package com.base.ib.rxHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.base.ib.gui.BaseFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.rxLifecycleHelper.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * 发出生命周期事件的Fragment基类
 */
public class RxFragment extends BaseFragment {

    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    public Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    public <T> Observable.Transformer<T, T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilFragmentEvent(lifecycleSubject, event);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CREATE_VIEW is sent from onViewCreated, so it arrives once the view returned by
        // onCreateView exists.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
    }

    @Override
    public void onStop() {
        // From STOP onward each event is emitted before super, so bound streams end before the
        // Fragment tears down its view, state and attachment.
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        // DETACH is the last event, and the subject keeps it as its latest value.
        super.onDetach();
    }
}
