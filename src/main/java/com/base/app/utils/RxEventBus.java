package com.base.app.utils;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxEventBus {
    private final String TAG = "JpEventBus";

    //Rx事件总线的核心
    private ArrayMap<Class<?>, Subject> mSubjects = new ArrayMap<>();

    /**
     * One subject is kept per class, created on first request. All subscribers of that type share
     * it.
     */
    public synchronized <T> Observable<T> toObservable(final Class<T> type) {
        Subject mSubject = null;
        if (mSubjects.containsKey(type)) {
            mSubject = mSubjects.get(type);
        } else {
            mSubject = PublishSubject.create();
            mSubjects.put(type, mSubject);
        }
        // Buffered: the subscriber's request reaches the subject only after the subscribeOn hops,
        // and an event posted in between would fail with a MissingBackpressureException.
        return mSubject.onBackpressureBuffer().subscribeOn(Schedulers.io());
    }

    /**
     * 根据实体类型,向订阅过此类型的订阅者发送事件
     */
    public synchronized <T> void post(@NonNull Class<T> type, @NonNull T obj) {
        // Events for a type that no one has requested an observable for are dropped. Classes match
        // by name, and only the first match receives the event.
        if (!mSubjects.isEmpty()) {
            for (Class<?> cls : mSubjects.keySet()) {
                if (cls.getName().equals(type.getName())) {
                    //获取订阅对象
                    mSubjects.get(cls).onNext(obj);
                    break;
                }
            }
        }
    }
}
