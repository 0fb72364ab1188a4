/*
 * Loads a paged list of 20 items per request for the "show_type" value taken from the launching
 * intent, and pushes it to a CreditedView. onCreate requests page 1, and later pages come from
 * loadData calls gated by canLoadMore. Each response passes through HGRxDataHelper's
 * content-layout transformer, then goes to handleFirstPage for page 1 or to handleNextPage
 * otherwise. Only one request is live at a time, because loadData cancels the previous
 * subscription first.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.MoneyListApi;
import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.app.vipTap.view2.CreditedView;

import rx.Subscription;
import rx.functions.Action1;

public class CreditedPresenter extends ActivityLifecycleBinder {


    private CreditedView view;

    private boolean hasMorePage;

    private Subscription subscription;


    /**
     * The "0" initializer never survives construction, since the constructor overwrites it with
     * the "show_type" extra.
     */
    private String type = "0";


    public CreditedPresenter(RxActivity activity, CreditedView view) {
        super(activity);
        this.view = view;
        type = activity.getIntent().getStringExtra("show_type");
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
        loadData(true, 1);
    }


    public void loadData(boolean isFirstPage, final int page) {

        // Cancelling the earlier request keeps an older, slower response from reaching the
        // handlers after a newer page was asked for.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (isFirstPage) {
            view.setLayer(0);
        }

        // A reload from page 1 clears the no-more state, which is set again only if the new
        // response reports no further pages.
        if (page == 1) {
            view.setNoMore(false);
        }

        subscription = MoneyListApi.getMoneyList(type, page, 20).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        // Routing is by page number, not by isFirstPage, so loadData(false, 1)
                        // still replaces the list through handleFirstPage.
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
                CreditedBean creditedBean = bean.getOfType("data");
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), bean.getMsg(), creditedBean.getList())) {
                    view.setLayer(1);
                    // has_more_page must equal 1 exactly: a value of 1 keeps paging on, while 0 or
                    // 2 turns it off and marks no more.
                    hasMorePage = creditedBean.getHas_more_page() == 1;
                    view.showInfo(creditedBean.getInfo());
                    view.showItems(creditedBean.getList(), page);
                    view.showCredited(creditedBean);

                    if (!hasMorePage) {
                        view.setNoMore(true);
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), bean);
            }
        } else {
            // Reached when setContentLayer returns true for this HTTP code, so the view gets layer
            // 3 instead of content.
            view.setLayer(3);
        }
    }


    /**
     * 非第一页数据
     *
     * @param bean
     */
    private void handleNextPage(MapBean bean, int page) {
        // On later pages an HTTP failure only toasts and stops paging, and items already shown
        // stay in place.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())) {
                CreditedBean creditedBean = bean.getOfType("data");
                hasMorePage = creditedBean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showItems(creditedBean.getList(), page);

                if (!hasMorePage) {
                    view.setNoMore(true);
                }
            } else {
                // Any code other than "1000" keeps hasMorePage as it was, so the next load attempt
                // can retry the same page.
                view.setLayer(1);
                ToastUtils.showToast(bean.getMsg() + "\n错误code：" + bean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setNoMore(true);
        }
    }


    /**
     * False until a response with has_more_page equal to 1 arrives.
     */
    public boolean canLoadMore() {
        return hasMorePage;
    }

}
