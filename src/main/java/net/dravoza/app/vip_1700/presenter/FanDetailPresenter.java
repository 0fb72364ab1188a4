/*
 * Fetches paged fan-contribution lists for one type and user id, twenty items per page, and drives
 * a list view and its content layout from the results. onCreateView starts page one. loadData
 * cancels any request still running and then sends the response to handleFirstPage or
 * handleNextPage depending on the page number. Page one can replace the whole screen with an
 * error, empty or alternate layer and notifies the listener, while later pages keep the list on
 * screen and only toast or change the footer. hasMore is refreshed from each successful response
 * and read through canLoadMore before the next page is asked for.
 */
package net.dravoza.app.vip_1700.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip_1700.model.FanContributeModel;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;
import net.dravoza.app.vip_1700.view.FanDetailListView;
import net.dravoza.app.vip_1700.view.FanDetailListener;

import rx.Subscription;
import rx.functions.Action1;

public class FanDetailPresenter  extends FragmentLifecycleBinder {

    /**
     * Stays false until a response with code "1000" arrives, so canLoadMore returns false before
     * the first page loads; a failed later page leaves it unchanged.
     */
    private boolean hasMore;

    private int type;

    private String uid="";

    private FanDetailListView view;

    public FanDetailPresenter(RxFragment fragment, FanDetailListView view,FanDetailListener listener,int type ,String uid) {
        super(fragment);
        this.view = view;
        this.type = type;
        this.uid = uid;
        this.listener = listener;
    }

    private Subscription subscription;

    @Override
    public void onCreateView() {
        super.onCreateView();
        loadData(true,1);
    }


    public void loadData(boolean showLoading, final int page) {

        // Cancelling first keeps an older, slower response from being handled after a newer
        // request, for example a refresh started during a load-more.
        if (subscription != null)
            subscription.unsubscribe();

        if (showLoading) view.setLayer(0);
        // Clearing the no-more-data footer on page one lets a refresh re-enable paging after an
        // earlier last page.
        if (page == 1)
            view.setNoMoreData(false);

        subscription = FanContributeModel.fetchFanContributions(type,uid,page,20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (page == 1)
                            handleFirstPage(mapBean, page);
                        else
                            handleNextPage(mapBean, page);


                    }

                });

    }

    private void handleFirstPage(MapBean data, int page) {
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), data.getHttpCode())) {
            if ("1000".equals(data.getCode())) {
                FanDetailListBean fanDetailListBean = (FanDetailListBean) data.getOfType("data");
                // The listener is optional and is told before the empty-list check, so it gets the
                // bean even when the empty view takes over.
                if(listener!=null)
                    listener.onFanDetailLoaded(fanDetailListBean);
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), data.getMsg(), fanDetailListBean.getList())) {
                    view.setLayer(1);
                    // Only has_more_page equal to 1 keeps paging open; 0 or any other value ends
                    // it.
                    hasMore = (fanDetailListBean.getHas_more_page() == 1);
                    view.appendList(fanDetailListBean.getList(), page);

                    if (!hasMore)
                        view.setNoMoreData(true);
                }

            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), data);
            }

        } else {
            view.setLayer(3);
        }
    }

    /**
     * Failures here never replace the list with an error screen: layer 1 stays shown, a non-"1000"
     * code is toasted with its message and code, and when showErrorToast handles the HTTP code the
     * footer is switched to no-more-data.
     */
    private void handleNextPage(MapBean data, int page) {
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", data.getHttpCode())) {
            if ("1000".equals(data.getCode())) {
                FanDetailListBean fanDetailListBean = (FanDetailListBean) data.getOfType("data");
                hasMore = (fanDetailListBean.getHas_more_page() == 1);

                view.setLayer(1);
                view.appendList(fanDetailListBean.getList(), page);
                if (!hasMore)
                    view.setNoMoreData(true);
            } else {
                view.setLayer(1);
                ToastUtils.showToast(data.getMsg() + "\n错误code：" + data.getCode());
            }
        } else {
            view.setLayer(1);
            view.setNoMoreData(true);

        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    /**
     * Assigned in the constructor, so it is set before onCreateView triggers the first load.
     */
    private FanDetailListener listener;
}
