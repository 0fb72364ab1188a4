/*
 * Provides shared RxJava 1 transformers that move work to the io scheduler and deliver results on
 * the Android main thread. For RxActivity or RxFragment owners they also stop the stream at the
 * owner's DESTROY event. applyBaseMapBeanData builds on applyBaseData by first replacing any
 * upstream error with an empty MapBean.
 */
package com.base.ib.rxLifecycleHelper;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.base.app.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxTransformers {

    //region 统一异步调用
    @SuppressWarnings("unchecked")
    final static Observable.Transformer schedulersTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            // subscribeOn makes the subscription, and so the upstream work, run on the io
            // scheduler, while observeOn hands each item to the main thread.
            return ((Observable) observable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    @SuppressWarnings({"RedundantCast", "unchecked"})
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        // One raw instance serves every element type. The cast works for any T because the
        // transformer never inspects the items.
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }
    //endregion

    //region 统一在Activity或者Fragment上注册监听的不同生命周期事件
    @SuppressWarnings("unchecked")
    public static <T, E> Observable.Transformer<T, T> applyBaseData(final E activityOrFragment) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // The lifecycle binding is composed before the schedulers. An owner that is
                // neither RxActivity nor RxFragment, including null, gets only the schedulers and
                // is never cut off by a lifecycle event.
                return activityOrFragment instanceof RxActivity
                        ? observable.compose(((RxActivity) activityOrFragment).bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(applySchedulers())
                        : activityOrFragment instanceof RxFragment
                        ? observable.compose(((RxFragment) activityOrFragment).bindUntilEvent(FragmentEvent.DESTROY)).compose(applySchedulers())
                        : observable.compose(applySchedulers());
            }
        };
    }
    //endregion

    //region 统一获取MapBean,并提供onerror回调处理程序,设置普通的RxActivity或者RxFragment
    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<MapBean, MapBean> applyBaseMapBeanData(final T activityOrFragment) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                // Anything that is not an Activity is cast to a support Fragment, so other types
                // fail with ClassCastException when the transformer is applied. Errors are printed
                // and replaced by an empty MapBean, so subscribers receive an item instead of
                // onError.
                return activityOrFragment instanceof Activity
                        ? observable
                        .onErrorReturn(new Func1<Throwable, MapBean>() {
                            @Override
                            public MapBean call(Throwable throwable) {
                                throwable.printStackTrace();
                                return new MapBean();
                            }
                        }).compose(applyBaseData((Activity) activityOrFragment))
                        :
                        observable
                                .onErrorReturn(new Func1<Throwable, MapBean>() {
                                    @Override
                                    public MapBean call(Throwable throwable) {
                                        throwable.printStackTrace();
                                        return new MapBean();
                                    }
                                })
                                .compose(applyBaseData((Fragment) activityOrFragment));
            }
        };
    }
    //endregion
}
