/*
 * Loads a tab's goods list for a fragment-hosted view. The caller sets tab_id first, then calls
 * requestPage or loadData; each call cancels the previous load. Page 1 zips the goods request with
 * an extra-data request, rebuilds mData from the returned ids, shows the extra data and then calls
 * handleResult. Later pages fetch goods alone, drop goods whose ids are already in mData, append
 * the rest and call handleFailure. The constructor also forwards unread message counts from
 * MessageManager's bus to the view until the fragment's DESTROY event.
 */
package net.dravoza.app.goodlist.presenter;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.presenter.ShareHost;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.goodlist.model.HomeExtraDataModel;
import net.dravoza.app.goodlist.model.NewGoodsListModel;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.message.manager.MessageManager;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class GoodsListPresenter implements ShareHost {

    /**
     * Both the first-page and later-page requests use this size.
     */
    private final int PAGE_SIZE = 20;
    private net.dravoza.app.goodlist.view2.GoodsListView view;
    /**
     * Holds the single active load so the next loadData can cancel it.
     */
    private Subscription loadSubscription;
    private boolean hasMorePage;
    /**
     * Both model calls receive this value, so setTab_id must run before the first load or the
     * empty default is sent.
     */
    private String tab_id = "";
    /**
     * Goods ids seen since the last first-page "1000" response, in arrival order. Page 1 clears
     * and refills it; later pages append only ids not already present. The contains check walks
     * the whole list.
     */
    private List<String> mData;
    private int userLevel;

    public GoodsListPresenter(net.dravoza.app.goodlist.view2.GoodsListView view) {
        this.view = view;
        mData = new ArrayList<>();
        // The subscription is bound to view.getData(), so the view must already return its
        // fragment when the presenter is built.
        observeUnreadCount();
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    private void observeUnreadCount() {
        // Every Integer posted on the bus goes to the view. bindUntilEvent ends the stream at the
        // fragment's DESTROY event.
        MessageManager.getInstance().getRxBus().toObservable(Integer.class).compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                view.onUnreadCountChanged(integer);
            }
        });
    }

    public void requestPage(boolean showDialog, int page) {
        // A plain page request: no refresh callback, and extra data is loaded for page 1.
        loadData(showDialog, page, false, false);
    }

    /**
     * showDialog switches to layer 0 first. isRefresh makes a successful first page call
     * onRefreshComplete. skipGoodsExtra leaves out the extra-data request on page 1.
     */
    public void loadData(boolean showDialog, final int page, boolean isRefresh, boolean skipGoodsExtra) {
        if (loadSubscription != null)
            loadSubscription.unsubscribe();

        if (showDialog)
            view.setLayer(0);

        if (page == 1) {
            view.setLoadMoreEnabled(false);

            // zip emits once, when both sources have produced a value. Each source turns an error
            // into an empty MapBean with onErrorReturn, so one failing request does not end the
            // whole zip.
            loadSubscription = Observable.zip(

                    NewGoodsListModel.loadNewGoods(tab_id, page, PAGE_SIZE, view.getSortType())
                            .onErrorReturn(new Func1<Throwable, MapBean>() {
                                @Override
                                public MapBean call(Throwable e) {
                                    e.printStackTrace();
                                    return new MapBean();
                                }
                            }).map(new Func1<MapBean, MapBean>() {
                        @Override
                        public MapBean call(MapBean mapBean) {
                            // Only a "1000" response rebuilds mData; any other leaves the previous
                            // ids. For example, page 1 returning ids A, B and C sets mData to
                            // exactly [A, B, C].
                            if (mapBean.getCode().equals("1000")) {
                                BaseGoodsListBean data = (BaseGoodsListBean) mapBean.getOfType("data");
                                mData.clear();
                                for (int i = 0; i < data.getGoods().size(); i++) {
                                    mData.add(data.getGoods().get(i).getGoods_id());
                                }
                            }
                            return mapBean;

                        }
                    })
                            .compose(HGRxDataHelper.applyBaseData(view.getData())),

                    skipGoodsExtra ? Observable.just(new MapBean()) :
                            HomeExtraDataModel.loadHomeExtraData(tab_id)
                                    .onErrorReturn(new Func1<Throwable, MapBean>() {
                                        @Override
                                        public MapBean call(Throwable e) {
                                            e.printStackTrace();
                                            return new MapBean();
                                        }
                                    })
                                    .compose(HGRxDataHelper.applyBaseData(view.getData())),

                    new Func2<MapBean, MapBean, MapBean>() {
                        @Override
                        public MapBean call(MapBean mapBean, MapBean mapBean2) {
                            if (mapBean2.getCode().equals("1000")) {
                                mapBean.put("goodsExtraData", (GoodsExtraBean) mapBean2.getOfType("data"));
                            }
                            return mapBean;
                        }
                    })
                    .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            // showExtra is called before handleResult on every first-page
                            // emission, including when nothing was stored under "goodsExtraData".
                            GoodsExtraBean goodsExtraBean = (GoodsExtraBean) mapBean.getOfType("goodsExtraData");
                            view.showExtra(goodsExtraBean);
                            handleResult(mapBean, page, isRefresh);
                        }
                    });

        } else {
            // Pages after the first request goods only; no extra data is loaded.
            loadSubscription = NewGoodsListModel.loadNewGoods(tab_id, page, PAGE_SIZE, view.getSortType())
                    .map(new Func1<MapBean, MapBean>() {
                        @Override
                        public MapBean call(MapBean mapBean) {
                            if (mapBean.getCode().equals("1000")) {
                                BaseGoodsListBean data = (BaseGoodsListBean) mapBean.getOfType("data");
                                // Removing through the iterator edits the response's own goods
                                // list, so the view receives the filtered list. For example, with
                                // mData [A, B, C] and page 2 returning C and D, C is dropped, D is
                                // shown and mData becomes [A, B, C, D].
                                Iterator<BaseGoodsListBean.GoodsBean> goods = data.getGoods().iterator();
                                while (goods.hasNext()) {
                                    BaseGoodsListBean.GoodsBean goodsBean = goods.next();
                                    if (mData.contains(goodsBean.getGoods_id())) {
                                        //当前数据 包含了新数据
                                        goods.remove();
                                    }
                                }
                                for (int i = 0; i < data.getGoods().size(); i++) {
                                    mData.add(data.getGoods().get(i).getGoods_id());
                                }
                            }
                            return mapBean;
                        }
                    })
                    .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                    .subscribe(new Action1<MapBean>() {
                        @Override
                        public void call(MapBean mapBean) {
                            handleFailure(mapBean, page);
                        }
                    });
        }
    }

    /**
     * Checks run in order: an HTTP-level problem (layer 3), then code "1000", then the error view
     * for any other code.
     */
    private void handleResult(MapBean mapBean, int page, boolean isRefresh) {
        if (ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            view.setLayer(3);
        } else if ("1000".equals(mapBean.getCode())) {
            final BaseGoodsListBean goods = (BaseGoodsListBean) mapBean.getOfType("data");
            userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();

            // Reset before the empty check, so an empty list leaves canLoadMore false.
            hasMorePage = false;
            // An empty list shows "暂无数据" and returns.
            if (ContentLayoutHelper.showEmptyView(view.getContentLayout(), "暂无数据", goods.getGoods()))
                return;

            view.setLayer(1);
            hasMorePage = goods.getHas_more_page() == 1;
            view.showGoods(goods, page);

            // In this method, onRefreshComplete is reached only on the non-empty "1000" path.
            if (isRefresh)
                view.onRefreshComplete();

            if (!hasMorePage)
                view.setLoadMoreEnabled(true);
        } else {
            ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
        }
    }

    /**
     * Handles every page after the first. Every branch ends on layer 1, so the list already shown
     * stays visible.
     */
    private void handleFailure(MapBean mapBean, int page) {
        if (ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            view.setLayer(1);
            view.setLoadMoreEnabled(true);
        } else if ("1000".equals(mapBean.getCode())) {
            final BaseGoodsListBean goods = (BaseGoodsListBean) mapBean.getOfType("data");
            userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();
            hasMorePage = goods.getHas_more_page() == 1;
            view.setLayer(1);
            view.showGoods(goods, page);
            // True is also passed when the page arrived empty, for example when every good on page
            // 2 was already in mData and filtered out.
            if (!hasMorePage || goods.getGoods().size() == 0)
                view.setLoadMoreEnabled(true);
        } else {
            // Any code other than "1000" shows the server message with its code appended.
            ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            view.setLayer(1);
        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    @Override
    public void share(String title, String desc, String url, ShareBean data) {
        // Passes the QR icon and subtitle from the same ShareBean alongside the text fields.
        ShareLauncher.launchWithCoupon(data, title, desc, url, data.getQrcode_icon(), data.getQrcode_sub_title());
    }

}
