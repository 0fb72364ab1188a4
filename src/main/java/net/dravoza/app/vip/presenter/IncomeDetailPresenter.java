/*
 * Loads paged income detail records for one detail type and filter into an IncomeDetailView.
 * loadDetails cancels any prior request, calls IncomeDetailsModel, and routes page 1 to
 * onDetailsLoaded and later pages to onDetailsLoadError; both update hasMorePage for canLoadMore.
 * detailType comes from the detail_type intent extra and detailFilter from setDetailFilter, and
 * both are read afresh on every request.
 */
package net.dravoza.app.vip.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.model.IncomeDetailsModel;
import net.dravoza.app.vip.model.bean.IncomeDetailListBean;
import net.dravoza.app.vip.view.IncomeDetailView;

import rx.Subscription;
import rx.functions.Action1;

public class IncomeDetailPresenter extends ActivityLifecycleBinder {
    private IncomeDetailView view;
    private Subscription subscription;
    private boolean hasMorePage;

    /**
     * Replaced in the constructor by the detail_type extra of the launching intent.
     */
    private String detailType = "1";
    private String detailFilter = "0";   //收益分类筛选

    public IncomeDetailPresenter(RxActivity activity, IncomeDetailView view) {
        super(activity);
        this.view = view;
        detailType = activity.getIntent().getStringExtra("detail_type");
    }

    public String getDetailType() {
        return detailType;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    public String getDetailFilter() {
        return detailFilter;
    }

    /**
     * Takes effect on the next loadDetails call; it does not reload by itself.
     */
    public void setDetailFilter(String filter) {
        detailFilter = filter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadDetails(true, 1);
    }


    public void loadDetails(boolean showLoading, final int page) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (showLoading) {
            view.setLayer(0);
        }

        if (page == 1) {
            view.setLoadEnd(false);
        }

        // Type and filter are read at request time, so calling setDetailFilter and then
        // loadDetails with page 1 queries the new filter from the first page.
        subscription = IncomeDetailsModel.getIncomeDetails(detailType, detailFilter, "" + page)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page == 1) {
                            onDetailsLoaded(mapBean, page);
                        } else {
                            onDetailsLoadError(mapBean, page);
                        }
                    }
                });
    }

    /**
     * Handles page 1. The empty view uses the server message as its text, and showIncomeDetail is
     * called only when the list is non-empty, after the rows for the page have been passed on.
     */
    private void onDetailsLoaded(MapBean mapBean, int page) {
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                IncomeDetailListBean data = mapBean.getOfType("data");
                hasMorePage = false;
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), data.getDetail_list())) {
                    view.setLayer(1);

                    // Compared as the string "1"; "0", "" or any other text ends paging and marks
                    // load end.
                    hasMorePage = data.getHas_more_page().equals("1");
                    view.showIncomeDetailPage(data, page);
                    view.showIncomeDetail(data);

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
     * Handles later pages: rows go to showIncomeDetailPage with their page number, without a
     * showIncomeDetail call. When showErrorToast returns true for the HTTP code, paging stops with
     * load end set.
     */
    private void onDetailsLoadError(MapBean mapBean, int page) {
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                IncomeDetailListBean data = mapBean.getOfType("data");

                hasMorePage = data.getHas_more_page().equals("1");

                view.setLayer(1);

                view.showIncomeDetailPage(data, page);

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
}
