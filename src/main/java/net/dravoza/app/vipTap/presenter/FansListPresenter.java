/*
 * Drives a paged fan list of 20 per request, filtered by an int type, and lets the view open a
 * fan's detail page or share the list's info. Page 1 loads on onCreate. It loads again whenever
 * the event bus posts the string "refresh_shopper_fan_list", through a subscription set up in the
 * constructor and bound to the activity's DESTROY event. Responses go to handleFirstPage or
 * handleNextPage by page number. The first page is also kept in fansListBean for shareFansInfo,
 * and hasMorePage feeds canLoadMore.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.share.launcher.ShareLauncher;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.presenter.EventBusHolder;
import net.dravoza.app.vipTap.model.FansListApi;
import net.dravoza.app.vipTap.view2.FansListView;
import net.dravoza.app.vip_1700.gui.NewFansDetailActivity;

import rx.Subscription;
import rx.functions.Action1;

public class FansListPresenter extends ActivityLifecycleBinder {


    private FansListView view;


    private boolean hasMorePage;

    private Subscription subscription;


    /**
     * Holds the last first-page data with code "1000", and is null until one arrives, so
     * shareFansInfo does nothing before that.
     */
    private FansListBean fansListBean;

    /**
     * Sent to the API as a decimal string, so 3 becomes "3"; setType must come before loadData to
     * affect a request.
     */
    private int type =0;


    public FansListPresenter(RxActivity activity, FansListView view) {
        super(activity);
        this.view =view;
        subscribeRefreshEvent();
    }

    public void setType(int type) {
        this.type = type;
    }

    private void subscribeRefreshEvent() {
        EventBusHolder.getInstance().getEventBus().toObservable(String.class)
                .compose(view.getData().bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onRefreshEvent((String) o);
            }

            public void onRefreshEvent(String s) {
                if (s.equals("refresh_shopper_fan_list")) {
                    loadData(true,1);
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

    @Override
    public void onCreate() {
        super.onCreate();
        loadData(true,1);
    }


    public void loadData(boolean isFirstPage, final int page) {

        // Cancelling the earlier request keeps an older page's response from reaching the handlers
        // after a newer load has started.
        if(subscription != null) {
            subscription.unsubscribe();
        }

        if (isFirstPage) {
            view.setLayer(0);
        }

        if (page == 1) {
            view.setNoMore(false);
        }

        subscription = FansListApi.getFansList(page,20, type+"").compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (page == 1) {
                            handleFirstPage(bean, page);
                        } else {
                            handleNextPage(bean, page);
                        }
                    }
                });
    }

    /**
     * 第一页数据
     *
     * @param bean
     */
    private void handleFirstPage(MapBean bean, int page) {

        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())) {
                FansListBean fansListBean = bean.getOfType("data");
                // The qualified name is needed because the local variable of the same name hides
                // the field.
                FansListPresenter.this.fansListBean = fansListBean;
                // showEmptyView is always called first. Even when it returns true, a non-empty
                // banner list still shows the content layer: zero fans with one banner shows the
                // banner over an empty list.
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), bean.getMsg(), fansListBean.getFans_data()) ||
                        (fansListBean.getBanner_list() != null && fansListBean.getBanner_list().size() > 0)) {
                    view.setLayer(1);
                    hasMorePage = fansListBean.getHas_more_page() == 1;
                    view.showFansInfo(fansListBean);
                    view.showItems(fansListBean.getFans_data(), page);
                    if (!hasMorePage) {
                        view.setNoMore(true);
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), bean);
            }
        } else {
            view.setLayer(3);
        }
    }


    /**
     * 非第一页数据
     *
     * @param bean
     */
    private void handleNextPage(MapBean bean, int page) {
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())) {
                FansListBean fansListBean = bean.getOfType("data");
                hasMorePage = fansListBean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showItems(fansListBean.getFans_data(), page);

                if (!hasMorePage) {
                    view.setNoMore(true);
                }
            } else {
                view.setLayer(1);
                ToastUtils.showToast(bean.getMsg() + "\n错误code：" + bean.getCode());
            }
        } else {
            // An HTTP failure on a later page keeps the existing items and stops further paging by
            // marking no more.
            view.setLayer(1);
            view.setNoMore(true);
        }
    }


    public boolean canLoadMore() {
        return hasMorePage;
    }

    public void openFansDetail(FansListBean.FansDataBean fansDataBean){
         NewFansDetailActivity.launch(fansDataBean);
    }

    public void shareFansInfo(){
        if(fansListBean != null) {
            ShareLauncher.launch(fansListBean.getInfo().getShare_info());
        }
    }

}
