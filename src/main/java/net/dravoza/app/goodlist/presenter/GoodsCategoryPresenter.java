package net.dravoza.app.goodlist.presenter;

import com.base.app.AppLog;
import com.base.app.DataCache;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.goodlist.model.GoodsCategoryModel;
import net.dravoza.app.goodlist.model.bean.GoodsCategoryListBean;
import net.dravoza.app.message.manager.MessageManager;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Loads the category tree for a fragment from two sources: the cached MapBean under
 * "GoodsCategoryListBean" and a network request.
 */
public class GoodsCategoryPresenter extends FragmentLifecycleBinder {

    private String TAG = "MainTabPresenter";
    private final net.dravoza.app.goodlist.view2.GoodsCategoryView view;

    public GoodsCategoryPresenter(RxFragment fragment, net.dravoza.app.goodlist.view2.GoodsCategoryView view) {
        super(fragment);
        this.view = view;
        // Subscribes in the constructor, so view.getData() must already return an RxFragment or
        // the cast fails.
        observeUnreadCount();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        loadCategories();
    }

    public void loadCategories() {
        view.setLayer(0);
        final Observable loadCache = Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                MapBean mb = (MapBean) DataCache.get("GoodsCategoryListBean");
                // A cached MapBean is emitted. With nothing cached, no item is emitted from this
                // source.
                if (mb != null) {
                    AppLog.debug(TAG, " 缓存数据不为空");
                    subscriber.onNext(mb);
                } else {
                    AppLog.debug(TAG, " 缓存数据为空");
                    subscriber.onCompleted();
                }
            }
        });

        Observable<MapBean> loadNetwork = GoodsCategoryModel.loadGoodsCategories()
                .filter(new Func1<MapBean, Boolean>() {
                    @Override
                    public Boolean call(MapBean bean) {
                        // Returns true only for code "1000" responses that are the first ever
                        // cached or differ from the previous cache. Any other code returns false.
                        boolean needNotify = false;
                        if ("1000".equals(bean.getCode())) {
                            final MapBean cache = (MapBean) DataCache.get("GoodsCategoryListBean");
                            // The cache is overwritten before comparing, so the previous copy is
                            // read into cache first.
                            DataCache.put("GoodsCategoryListBean", bean);
                            if (cache == null) {
                                AppLog.debug(TAG, " netWork 缓存数据为空");
                                needNotify = true;
                            } else {
                                final GoodsCategoryListBean c = (GoodsCategoryListBean) cache.getOfType("data");
                                final GoodsCategoryListBean n = (GoodsCategoryListBean) bean.getOfType("data");
                                // Comparison uses GoodsCategoryListBean.equals. A cached entry
                                // whose data is null always counts as changed.
                                needNotify = !(null != c && c.equals(n));
                                if (needNotify)
                                    AppLog.debug(TAG, " netWork 缓存数据 与当前数据不相同");
                                else
                                    AppLog.debug(TAG, " netWork 缓存数据 与当前数据相同");
                            }
                        }
                        return needNotify;
                    }
                });

        Observable
                .merge(loadNetwork, loadCache)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
                            view.setLayer(3);
                        } else if ("1000".equals(mapBean.getCode())) {
                            final GoodsCategoryListBean data = (GoodsCategoryListBean) mapBean.getOfType("data");
                            // The list counts as empty when it has no first-level categories.
                            if (ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), data.getCategory().getFirst_cate()))
                                return;
                            view.setLayer(1);
                            view.showCategories(data);
                        } else {
                            ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
                        }
                    }
                });
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    private void observeUnreadCount() {
        MessageManager.getInstance().getRxBus().toObservable(Integer.class).compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                view.onUnreadCountChanged(integer);
            }
        });
    }

}
