/*
 * Loads one channel's goods page by page for an activity-bound view, with the channel id read from
 * the hosting intent. onCreate asks for page 1 behind the loading layer. Each loadData call first
 * cancels the request still in flight, so only the latest page reaches the handlers. Page 1 goes
 * to handleResult, which shows the channel header and goods and sets total and the paging flag.
 * Later pages go to handleFailure, which appends goods and leaves the view on layer 1 in every
 * branch. The view reads hasMorePage and userLevel back through canLoadMore and getUserLevel.
 */
package net.dravoza.app.goodlist.presenter;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.baseGoodsList.presenter.ShareHost;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.goodlist.model.CategoryGoodsListModel;
import net.dravoza.app.goodlist.model.bean.GoodsChannelBean;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class GoodsChannelPresenter extends ActivityLifecycleBinder implements ShareHost {

    /**
     * The constructor overwrites the empty default with the "id" extra. Intent.getStringExtra
     * returns null when that extra is absent, so the default does not survive in that case.
     */
    private String id = "";
    private net.dravoza.app.goodlist.view2.GoodsChannelView view;
    private Subscription subscription;
    /**
     * Each "1000" response sets this from has_more_page. canLoadMore hands it to the view to
     * decide whether to fetch the next page.
     */
    private boolean hasMorePage;
    /**
     * Only a non-empty first page updates this, so it keeps its earlier value (0 at start)
     * otherwise.
     */
    private int total;
    /**
     * Re-read from UserStorage on every "1000" response; it stays 0 until the first one arrives.
     */
    private int userLevel;

    public GoodsChannelPresenter(RxActivity activity, net.dravoza.app.goodlist.view2.GoodsChannelView view) {
        super(activity);
        this.view = view;
        id = view.getData().getIntent().getStringExtra("id");
    }

    @Override
    public int getUserLevel() {
        return userLevel;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String getPageName() {
        return "page_resources_landing";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first load shows layer 0 while page 1 is requested.
        loadData(true, 1);
    }

    /**
     * Requests 20 goods per page. The sort type is read from the view at call time, so a changed
     * sort takes effect on the next call.
     */
    public void loadData(boolean showDialog, final int page) {
        // Cancelling here stops a slow earlier page from landing after a newer request. For
        // example, page 2 still loading when the user re-sorts and asks for page 1 again.
        if (subscription != null)
            subscription.unsubscribe();

        if (showDialog)
            view.setLayer(0);
        if (page == 1)
            view.setLoadMoreEnabled(false);
        // The content-layout helper wraps the stream before subscribe. The handlers then branch on
        // the HTTP code and the response code that reach them through it.
        subscription = CategoryGoodsListModel.loadCategoryGoods(id, page, 20, view.getSortType())
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Only page 1 takes the full path. For example, page 1 goes to
                        // handleResult and page 3 goes to handleFailure.
                        if (page == 1) {
                            handleResult(mapBean, page);
                        } else {
                            handleFailure(mapBean, page);
                        }
                    }
                });
    }

    /**
     * Checks run in order. An HTTP-level problem claimed by setContentLayer switches to layer 3.
     * Otherwise code "1000" renders the data, and any other code shows the error view.
     */
    private void handleResult(MapBean mapBean, int page) {
        if (ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            view.setLayer(3);
        } else if ("1000".equals(mapBean.getCode())) {
            final GoodsChannelBean data = (GoodsChannelBean) mapBean.getOfType("data");
            userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();

            // Reset before the empty check, so an empty first page leaves canLoadMore false.
            hasMorePage = false;
            // An empty first page shows the server message and returns before total is set.
            if (ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), data.getGoods()))
                return;

            view.setLayer(1);
            // Only the value 1 means more pages follow; 0 or any other number counts as the last
            // page.
            hasMorePage = data.getHas_more_page() == 1;
            total = data.getTotal();
            view.showChannel(data);
            view.showGoods(data.getGoods(), page);

            // loadData passed false for page 1. True is passed here only once the server reports
            // no further page.
            if (!hasMorePage)
                view.setLoadMoreEnabled(true);
        } else {
            ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
        }
    }

    /**
     * Handles every page after the first. A network-level failure shows a fixed toast and passes
     * true to setLoadMoreEnabled. A "1000" response appends goods. Any other code shows a toast
     * with the server message and code.
     */
    private void handleFailure(MapBean mapBean, int page) {
        if (ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            view.setLayer(1);
            view.setLoadMoreEnabled(true);
        } else if ("1000".equals(mapBean.getCode())) {
            final GoodsChannelBean data = (GoodsChannelBean) mapBean.getOfType("data");
            userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();
            hasMorePage = data.getHas_more_page() == 1;
            view.setLayer(1);
            view.showGoods(data.getGoods(), page);
            if (!hasMorePage) {
                view.setLoadMoreEnabled(true);
            }
        } else {
            view.setLayer(1);
            ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());

        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }

    @Override
    public void share(String title, String desc, String url, ShareBean data) {
        // Passes the QR icon and subtitle from the same ShareBean alongside the text fields.
        ShareLauncher.launchWithCoupon(data, title, desc, url, data.getQrcode_icon(), data.getQrcode_sub_title());
    }

    public String getId() {
        return id;
    }
}
