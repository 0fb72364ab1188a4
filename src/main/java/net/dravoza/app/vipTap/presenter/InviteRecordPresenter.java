/*
 * Drives a paged invite-record list filtered by an int type, showing a banner strip, a total and
 * the items in an InviteRecordView. onCreate loads page 1, and later pages come from loadData,
 * gated by canLoadMore. Each new request cancels the previous subscription. Only type and page are
 * passed to the API, with no page size.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.InviteRecordApi;
import net.dravoza.app.vipTap.model.bean.InviteRecordBean;
import net.dravoza.app.vipTap.view2.InviteRecordView;

import rx.Subscription;
import rx.functions.Action1;

public class InviteRecordPresenter extends ActivityLifecycleBinder {


    private InviteRecordView view;

    private boolean hasMorePage;

    private Subscription subscription;

    /**
     * Read at each loadData call, so setType followed by loadData(true, 1) reloads the list for
     * the new type.
     */
    private int type =0;


    public InviteRecordPresenter(RxActivity activity, InviteRecordView view) {
        super(activity);
        this.view =view;
    }

    public void setType(int type) {
        this.type = type;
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

        if(subscription != null) {
            subscription.unsubscribe();
        }

        if (isFirstPage) {
            view.setLayer(0);
        }

        if (page == 1) {
            view.setNoMore(false);
        }

        subscription = InviteRecordApi.getInviteRecords(type,page).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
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
                InviteRecordBean qrCodeBean = bean.getOfType("data");
                // Only an empty list together with no banners counts as empty: no records but two
                // banners falls through to the else branch and shows layer 1. The && evaluates
                // showEmptyView before the banner check, so it runs in every case.
                if (ContentLayoutHelper.showEmptyView(view.getContentLayout(), bean.getMsg(), qrCodeBean.getList())&&
                        (qrCodeBean.getBanner_list() == null || qrCodeBean.getBanner_list().size() <= 0 )) {
                    // In the empty case the banner and total are still pushed, but hasMorePage
                    // keeps its old value and the layer is not set to 1.
                    view.showBanner(qrCodeBean.getBanner_list());
                    view.showTotal(qrCodeBean.getTotal());
                }  else {
                    view.setLayer(1);
                    // has_more_page must be exactly 1 to allow more paging, and any other value
                    // marks the list as ended.
                    hasMorePage = qrCodeBean.getHas_more_page() == 1;
                    view.showBanner(qrCodeBean.getBanner_list());
                    view.showItems(qrCodeBean.getList(),page);
                    view.showTotal(qrCodeBean.getTotal());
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
                InviteRecordBean qrCodeBean = bean.getOfType("data");
                hasMorePage = qrCodeBean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showItems(qrCodeBean.getList(),page);

                if (!hasMorePage) {
                    view.setNoMore(true);
                }
            } else {
                view.setLayer(1);
                // A code other than "1000" on a later page only toasts the message and code,
                // leaving hasMorePage unchanged so paging can be tried again.
                ToastUtils.showToast(bean.getMsg() + "\n错误code：" + bean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setNoMore(true);
        }
    }


    public boolean canLoadMore() {
        return hasMorePage;
    }

}
