/*
 * Loads a paged list of fans for an activity and feeds it to a FansListView. loadFans cancels any
 * earlier request, fetches through FansModel, and routes page 1 to onFansLoaded and every later
 * page to onFansLoadError. Both handlers set hasMorePage, which canLoadMore reports to the view's
 * paging. The first page's FansListBean is kept in fansList so that shareFansInfo can share it
 * afterwards.
 */
package net.dravoza.app.vip.presenter;

import android.content.Intent;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.share.launcher.ShareLauncher;
import net.dravoza.app.vip.gui.FansDetailActivity;
import net.dravoza.app.vip.model.FansModel;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.view.FansListView;

import rx.Subscription;
import rx.functions.Action1;

public class FansPresenter extends ActivityLifecycleBinder {
    private FansListView view;
    /**
     * The request in flight; loadFans unsubscribes it before starting another so an older response
     * cannot land after a newer one.
     */
    private Subscription subscription;
    private boolean hasMorePage;

    /**
     * Overwritten in the constructor by the is_vip extra of the launching intent.
     */
    private String type = "1";
    private FansListBean fansList;

    public FansPresenter(RxActivity activity, FansListView view) {
        super(activity);
        this.view = view;
        type = activity.getIntent().getStringExtra("is_vip");
    }

    public String getType() {
        return type;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first load shows layer 0 and asks for page 1.
        loadFans(true, 1);
    }

    public void loadFans(boolean showLoading, final int page) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (showLoading) {
            view.setLayer(0);
        }

        // Page 1 clears the load-end mark so paging can resume after a refresh.
        if (page == 1) {
            view.setLoadEnd(false);
        }

        subscription = FansModel.getFansList("" + page)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The page number captured by the closure, not anything in the response,
                        // picks the handler.
                        if (page == 1) {
                            onFansLoaded(mapBean, page);
                        } else {
                            onFansLoadError(mapBean, page);
                        }

                    }
                });
    }

    /**
     * Handles page 1. When setContentLayer returns true for the HTTP code, the view goes to layer
     * 3 and nothing is parsed. On code 1000 the data is stored and the share control and stats are
     * shown even for an empty list; hasMorePage is set false before the empty check, so an empty
     * first page stops further loads.
     */
    private void onFansLoaded(MapBean mapBean, int page) {
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                fansList = mapBean.getOfType("data");

                view.showShareVisibility(fansList);
                view.showStats(fansList);

                hasMorePage = false;
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), "还没有粉丝哦", fansList.getFans_data())) {
                    view.setLayer(1);

                    // Example: has_more_page 1 keeps paging on; any other value, say 0, turns it
                    // off and marks load end.
                    hasMorePage = fansList.getHas_more_page() == 1;
                    view.showFansList(fansList, page);

                    if (!hasMorePage) {
                        view.setLoadEnd(true);
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
            }
        } else {
            view.setLayer(3);
        }
    }

    /**
     * Handles pages after the first. When showErrorToast returns true for the HTTP code, the
     * current list stays at layer 1 and load end is set. A non-1000 code shows the message and
     * code in a toast and leaves hasMorePage unchanged.
     */
    private void onFansLoadError(MapBean mapBean, int page) {
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                FansListBean data = mapBean.getOfType("data");

                hasMorePage = data.getHas_more_page() == 1;

                view.setLayer(1);

                view.showFansList(data, page);

                if (!hasMorePage) {
                    view.setLoadEnd(true);
                }
            } else {
                view.setLayer(1);
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setLoadEnd(true);
        }
    }

    /**
     * @return true if next page exist. false, if next page is the last page.
     */
    public boolean canLoadMore() {
        return hasMorePage;
    }

    /**
     * Passes the tapped fan bean as the data extra; the view's activity serves as both context and
     * starter.
     */
    public void openFansDetail(FansListBean.FansDataBean fansBean) {
        Intent in = new Intent();
        in.setClass(view.getData(), FansDetailActivity.class);
        in.putExtra("data", fansBean);
        view.getData().startActivity(in);
    }

    public void shareFansInfo() {
        // Does nothing until a first page has come back with code 1000, since only onFansLoaded
        // sets fansList.
        if (fansList != null) {
            ShareLauncher.launch(fansList.getShare_info());
        }
    }
}
