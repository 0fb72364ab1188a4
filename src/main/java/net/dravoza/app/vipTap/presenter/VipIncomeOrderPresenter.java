/*
 * Loads a paged list of income orders into an activity-backed view. The order type comes from the
 * launching intent's "show_type" extra. Paging uses only the page number with a fixed size of 20
 * and no cursor. The first page fills either the content layout's layers or a header and the rows.
 * Later pages append the rows and report failures by toast. hasMore is refreshed from each
 * successful response and exposed through canLoadMore.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.IncomeOrderModel;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;
import net.dravoza.app.vipTap.view2.VipIncomeOrderView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 描述：收益订单列表
 */
public class VipIncomeOrderPresenter extends ActivityLifecycleBinder {

    /**
     * Holds the latest request so that loadData can cancel it before issuing another one.
     */
    private Subscription subscription;
    /**
     * The "1" default is overwritten in the constructor by the intent extra. getStringExtra yields
     * null when the extra is absent.
     */
    private String type = "1";
    private boolean hasMore;
    private VipIncomeOrderView view;

    public VipIncomeOrderPresenter(RxActivity activity, VipIncomeOrderView vipIncomeOrderView) {
        super(activity);
        this.view = vipIncomeOrderView;
        this.type = activity.getIntent().getStringExtra("show_type");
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

    /**
     * Page 1 resets only the no-more flag, since this list keeps no cursor. The request sends the
     * type, the page and a size of 20.
     */
    public void loadData(boolean isNoLoadMore, final int page) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (isNoLoadMore) view.setLayer(0);
        if (page == 1) {
            view.setNoMore(false);
        }

        subscription = IncomeOrderModel.getIncomeOrderList(type, page, 20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (page == 1) handleFirstPage(bean, page);
                        else handleNextPage(bean, page);
                    }
                });
    }

    private void handleFirstPage(MapBean bean, int page) {
        // When setContentLayer returns true for the HTTP code, layer 3 is shown. Otherwise, code
        // "1000" goes on to the empty check, and any other code gets the error view.
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())) {
                VipIncomeOrderBean vipIncomeOrderBean = (VipIncomeOrderBean) bean.getOfType("data");
                List list = (List) bean.getOfType("listData");
                // The empty check uses the "listData" rows. The header info and has_more_page come
                // from the "data" bean.
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), bean.getMsg(), list)) {
                    view.setLayer(1);
                    hasMore = vipIncomeOrderBean.getHas_more_page() == 1;
                    view.showInfo(vipIncomeOrderBean.getInfo());
                    view.showItems(list, page);
                    // For example, if has_more_page is 2 rather than 1, hasMore is false and the
                    // view is marked as having no more.
                    if (!hasMore) view.setNoMore(true);
                }
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), bean);
            }
        } else {
            view.setLayer(3);
        }
    }

    private void handleNextPage(MapBean bean, int page) {
        // Failures on later pages keep layer 1. An HTTP failure flagged by showErrorToast stops
        // further paging, and a code other than "1000" only toasts the message and code.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", bean.getHttpCode())) {
            if ("1000".equals(bean.getCode())) {
                VipIncomeOrderBean vipIncomeOrderBean = (VipIncomeOrderBean) bean.getOfType("data");
                List list = (List) bean.getOfType("listData");
                hasMore = vipIncomeOrderBean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showItems(list, page);
                if (!hasMore) view.setNoMore(true);
            } else {
                view.setLayer(1);
                ToastUtils.showToast(bean.getMsg() + "\n错误code：" + bean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setNoMore(true);
        }
    }

    public boolean canLoadMore() {
        return hasMore;
    }

}
