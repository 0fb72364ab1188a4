/*
 * Loads one subject's goods, optionally narrowed by a menu id, page by page for an activity-bound
 * view. The subject id comes from the hosting intent. onCreate asks for page 1 with whatever
 * menu_id holds at that moment, which is "" unless setMenu_id ran first. Each loadData call
 * cancels the earlier request. Page 1 goes to handleResult, which shows goods and then the subject
 * header and sets total and the paging flag. Later pages go to handleFailure, which appends goods
 * and leaves the view on layer 1 in every branch.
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
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.goodlist.model.SubjectGoodsModel;
import net.dravoza.app.goodlist.view2.GoodsSubjectView;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class GoodsSubjectPresenter extends ActivityLifecycleBinder implements ShareHost {

    /**
     * The constructor replaces this default with the "id" extra. Intent.getStringExtra returns
     * null when that extra is absent.
     */
    private String id = "";
    /**
     * Sent with every request. Changing it affects the next loadData call, not one already in
     * flight.
     */
    private String menu_id = "";
    private GoodsSubjectView view;
    private Subscription subscription;
    /**
     * Each "1000" response sets this from has_more_page; canLoadMore exposes it to the view.
     */
    private boolean hasMorePage;
    /**
     * Updated only by a non-empty first page.
     */
    private int total;
    /**
     * Re-read from UserStorage on each "1000" response.
     */
    private int userLevel;

    public GoodsSubjectPresenter(RxActivity activity, GoodsSubjectView view) {
        super(activity);
        this.view = view;
        id = view.getData().getIntent().getStringExtra("id");
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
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
        loadData(true, 1);
    }

    /**
     * Requests 20 goods per page, using the sort type the view reports at call time.
     */
    public void loadData(boolean showDialog, final int page) {
        // Cancels the previous request so an older page cannot arrive after a newer one.
        if (subscription != null)
            subscription.unsubscribe();

        if (showDialog)
            view.setLayer(0);
        if (page == 1)
            view.setLoadMoreEnabled(false);
        subscription = SubjectGoodsModel.loadSubjectGoods(id,menu_id, page, 20, view.getSortType())
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Page 1 goes to handleResult; any other page number goes to
                        // handleFailure.
                        if (page == 1) {
                            handleResult(mapBean, page);
                        } else {
                            handleFailure(mapBean, page);
                        }
                    }
                });
    }

    /**
     * Checks run in order: an HTTP-level problem (layer 3), then code "1000", then the error view.
     */
    private void handleResult(MapBean mapBean, int page) {
        if (ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            view.setLayer(3);
        } else if ("1000".equals(mapBean.getCode())) {
            final GoodsSubjectBean data = (GoodsSubjectBean) mapBean.getOfType("data");
            userLevel = UserStorage.getInstance(AppEngine.getApplication()).getUser_level();

            // Reset before the empty check, so an empty first page leaves canLoadMore false.
            hasMorePage = false;
            // An empty first page shows the server message and returns before total is set.
            if (ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), data.getGoods()))
                return;

            view.setLayer(1);
            // Only the value 1 marks further pages.
            hasMorePage = data.getHas_more_page() == 1;
            total = data.getTotal();
            view.showGoods(data.getGoods(), page);
            view.showSubject(data);
            // loadData passed false for page 1; true is passed here once no further page exists.
            if (!hasMorePage)
                view.setLoadMoreEnabled(true);
        } else {
            ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
        }
    }

    /**
     * Handles pages after the first. A network-level failure shows a fixed toast and passes true
     * to setLoadMoreEnabled. A "1000" response appends goods. Other codes toast the server message
     * with its code.
     */
    private void handleFailure(MapBean mapBean, int page) {
        if (ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            view.setLayer(1);
            view.setLoadMoreEnabled(true);
        } else if ("1000".equals(mapBean.getCode())) {
            final GoodsSubjectBean data = (GoodsSubjectBean) mapBean.getOfType("data");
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
        // Passes the QR icon and subtitle from the ShareBean alongside the text fields.
        ShareLauncher.launchWithCoupon(data, title, desc, url, data.getQrcode_icon(), data.getQrcode_sub_title());
    }

    public String getId() {
        return id;
    }

    public void shareSubject(ShareBean shareBean) {
        // Unlike share, this passes only the ShareBean, with no title, description, URL or QR
        // fields.
        ShareLauncher.launch(shareBean);
    }
}
