/*
 * Builds RxJava 1 transformers that prepare network result streams for screens. Each one moves
 * subscription to the io scheduler and delivery to the Android main thread. The MapBean variants
 * also turn any error into an empty MapBean. applyBaseData adds lifecycle binding so that an
 * RxActivity or RxFragment ends the stream at DESTROY, and the MapBean transformers put error
 * recovery in front of it. applyMapBeanDataForContentLayout then adds
 * handlerContentLayoutErrorInfo, which can switch a ContentLayout to a login prompt and drop the
 * item, while handlerNotFirstPage only shows toasts and passes every item on.
 */
package net.dravoza.app.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.business.login.session.LoginManager;
import net.dravoza.business.login.session.LoginStateHolder;

import io.reactivex.functions.Consumer;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HGRxDataHelper {
    /**
     * transformers
     * 配置 subscribeOn 和 observerOn
     */
    final static Observable.Transformer schedulersTransformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) schedulersTransformer;
    }


    /**
     * Dispatches on the runtime type of the argument. An RxActivity or RxFragment gets
     * bindUntilEvent(DESTROY), so the stream ends when that screen is destroyed; anything else,
     * null included, gets only the scheduler switch. In both lifecycle branches the binding is
     * composed before the schedulers.
     */
    public static <T, E> Observable.Transformer<T, T> applyBaseData(final E activityOrFragment) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                if (activityOrFragment instanceof RxActivity) {
                    return observable
                            .compose(((RxActivity) activityOrFragment).bindUntilEvent(ActivityEvent.DESTROY))
                            .compose(HGRxDataHelper.<T>applySchedulers());
                } else if (activityOrFragment instanceof RxFragment) {
                    return observable
                            .compose(((RxFragment) activityOrFragment).bindUntilEvent(FragmentEvent.DESTROY))
                            .compose(HGRxDataHelper.<T>applySchedulers());
                } else {
                    return observable
                            .compose(HGRxDataHelper.<T>applySchedulers());
                }
            }
        };
    }


    /**
     * Errors are swallowed: onErrorReturn prints the stack trace and emits one new empty MapBean,
     * after which the stream completes, so subscribers must cope with a MapBean that lacks server
     * fields. A null argument fails the Activity test, casts to Fragment without error and gets
     * only schedulers. Any other non-Activity type throws ClassCastException when the transformer
     * is applied.
     */
    public static <T> Observable.Transformer<MapBean, MapBean> applyBaseMapBeanData(final T activityOrFragment) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                if (activityOrFragment instanceof Activity) {
                    return observable.onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();//处理服务端返回异常问题
                        }
                    }).compose(HGRxDataHelper.applyBaseData((Activity) activityOrFragment));
                } else {
                    return observable.onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();//处理服务端返回异常问题
                        }
                    }).compose(HGRxDataHelper.applyBaseData((Fragment) activityOrFragment));
                }
            }
        };
    }

    /**
     * Uses the same recovery and lifecycle chain as applyBaseMapBeanData, then
     * handlerContentLayoutErrorInfo. Because that filter is composed after observeOn, its view
     * updates run on the main thread. An error becomes an empty MapBean, which then goes through
     * the filter like any server reply.
     */
    public static <T, E extends ContentLayout> Observable.Transformer<MapBean, MapBean> applyMapBeanDataForContentLayout(final E contentLayout, final T activityOrFragment) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                if (activityOrFragment instanceof Activity) {
                    return observable.onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();//处理服务端返回异常问题，不包含data
                        }
                    }).compose(HGRxDataHelper.applyBaseData((Activity) activityOrFragment))
                            .compose(HGRxDataHelper.handlerContentLayoutErrorInfo(contentLayout));
                } else {
                    return observable.onErrorReturn(new Func1<Throwable, MapBean>() {
                        @Override
                        public MapBean call(Throwable throwable) {
                            throwable.printStackTrace();
                            return new MapBean();//处理服务端返回异常问题，不包含data
                        }
                    }).compose(HGRxDataHelper.applyBaseData((Fragment) activityOrFragment))
                            .compose(HGRxDataHelper.handlerContentLayoutErrorInfo(contentLayout));
                }
            }
        };
    }

    /**
     * Drops an item only when ContentLayoutHelper maps its HTTP code to layer 1, its code is
     * "30002" or "30004", and contentLayout is not null. Example: code "30004" with such an HTTP
     * code clears the stored user data, fills layer 3 with the message and a login button, shows
     * layer 3 and returns false, so the subscriber never sees the item. With a null contentLayout
     * the user data is still cleared, but the item passes through.
     */
    public static <E extends ContentLayout> Observable.Transformer<MapBean, MapBean> handlerContentLayoutErrorInfo(final E contentLayout) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                return observable.filter(new Func1<MapBean, Boolean>() {
                    @Override
                    public Boolean call(MapBean mapBean) {
                        boolean hadError = false;
                        if (ContentLayoutHelper.getLayerForCode(AppEngine.getApplication(), mapBean.getHttpCode()) == 1) {//判断是否有对应的错误视图
                            if ("30002".equals(mapBean.getCode()) || "30004".equals(mapBean.getCode())) {//用户未登录
                                LoginManager.getInstance().clearUserData(AppEngine.getApplication());//清除
                                if (contentLayout != null) {
                                    hadError = true;
                                    View layers = contentLayout.getLayerView(3);
                                    TextView messageText = (TextView) layers.findViewById(R.id.errorText);
                                    if (messageText != null) {
                                        messageText.setText("用户未登录");
                                    }
                                    TextView refreshButton = (TextView) layers.findViewById(R.id.refresh_try_again);
                                    refreshButton.setText("登录");
                                    refreshButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Once the login flow emits true, the layout's reload
                                            // listener, if one is set, repeats the request; false
                                            // or a missing listener does nothing.
                                            LoginStateHolder.getInstance().requireLogin().subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean aBoolean) throws Exception {
                                                    if (aBoolean && contentLayout.getOnReloadListener() != null) {
                                                        contentLayout.getOnReloadListener().onReload();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    contentLayout.setViewLayer(3);
                                }
                            }
                        }
                        return !hadError;
                    }
                });
            }
        };
    }


    /**
     * 处理非第一页请求
     */
    public <T> Observable.Transformer<MapBean, MapBean> handlerNotFirstPage(final String deftultToast) {
        return new Observable.Transformer<MapBean, MapBean>() {
            @Override
            public Observable<MapBean> call(Observable<MapBean> observable) {
                // Side effect only: doOnNext never alters or drops items. A null or empty
                // deftultToast falls back to the built-in failure text. When showErrorToast
                // returns false, code "1000" toasts the server message unless getDataState of the
                // data field is 1 or 2, and any other code always toasts it. This is an instance
                // method, so callers need an HGRxDataHelper object.
                return observable.doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.showErrorToast(TextUtils.isEmpty(deftultToast) ? "加载数据失败" : deftultToast, mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                int dataState = ContentLayoutHelper.getDataState(mapBean.getOfType("data"));
                                if (dataState != 1 && dataState != 2) {
                                    ToastUtils.showShortToast(mapBean.getMsg());
                                }
                            } else {
                                ToastUtils.showShortToast(mapBean.getMsg());
                            }
                        }
                    }
                });
            }
        };
    }
}
