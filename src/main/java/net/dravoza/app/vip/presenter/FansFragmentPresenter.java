/*
 * Drives a fragment's paged fan list: it loads pages through FansModel, routes the first page and
 * later pages to separate handlers, and opens the fan detail and open-VIP screens. The fan type
 * comes from the fragment's arguments and is sent with every request. hasMorePage is set from each
 * response and gates further load-more. At most one request subscription is kept live. A
 * "refresh_shopper_fan_list" string on the shared event bus reloads page 1 until the fragment is
 * destroyed.
 */
package net.dravoza.app.vip.presenter;

import android.content.Intent;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.view.FansFragmentView;
import net.dravoza.app.vip.gui.FansDetailActivity;
import net.dravoza.app.vip.gui.OpenVipFansActivity;
import net.dravoza.app.vip.model.FansModel;
import net.dravoza.app.vip.model.bean.FansListBean;

import rx.Subscription;
import rx.functions.Action1;

public class FansFragmentPresenter extends FragmentLifecycleBinder {

    /**
     * Fan type sent with every request, as a string; replaced in the constructor from the fragment
     * arguments.
     */
    private String type = "1";

    private FansFragmentView view;

    private Subscription subscription;

    private boolean hasMorePage;

    private FansListBean fansListBean;

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    public FansFragmentPresenter(RxFragment data, FansFragmentView view) {
        super(data);
        this.view = view;
        // Reads the int argument "type", defaulting to 1, and turns it into a string, e.g. 0
        // becomes "0"; the fragment must have arguments set or getArguments returns null here.
        type = data.getArguments().getInt("type", 1) + "";

        // Runs after view is assigned, since the subscription is bound to the lifecycle of
        // view.getData().
        subscribeRefreshEvent();
    }

    private void subscribeRefreshEvent(){
        EventBusHolder.getInstance().getEventBus().toObservable(String.class)
                .compose(this.view.getData().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // A refresh event reloads page 1 without the loading layer, so the current
                        // list stays on screen until the new one arrives.
                        if(s.equals("refresh_shopper_fan_list")){
                            loadFans(true, 1);
                        }
                    }
                });
    }

    public String getType() {
        return type;
    }

    public void loadFans(boolean showLoadingLayer, final int page) {
        // Cancels any request still running, so a stale response cannot be delivered after a newer
        // request starts.
        if(subscription != null){
            subscription.unsubscribe();
        }

        if(showLoadingLayer){
            view.setLayer(0);
        }

        // A first-page load clears the end-of-list state left by an earlier load.
        if(page == 1){
            view.setLoadEnd(false);
        }

        subscription = FansModel.requestFansList(type, page + "")
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if(page == 1){
                            handleFirstPageResponse(mapBean, page);
                        }else{
                            handleNextPageResponse(mapBean, page);
                        }
                    }
                });

    }

    private void handleFirstPageResponse(MapBean mapBean, final int page){
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                fansListBean = (FansListBean) mapBean.getOfType("data");

                // Share visibility and stats are set before the empty check, so the header is
                // filled even when there are no fans.
                view.showShareVisibility(fansListBean);
                view.showStats(fansListBean);
                // Reset before the empty check, so an empty first page leaves load-more disabled.
                hasMorePage = false;
                //是否显示空页面
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), "还没有粉丝哦", fansListBean.getFans_data())) {
                    view.setLayer(1);
                    // Only has_more_page equal to 1 enables more pages; any other value marks the
                    // list as ended.
                    hasMorePage = fansListBean.getHas_more_page() == 1;
                    view.showFansList(fansListBean, page);
                    if(!hasMorePage){
                        view.setLoadEnd(true);
                    }
                }
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
            }
        } else {
            // Layer 3 is shown when setContentLayer returns true for the HTTP code.
            view.setLayer(3);
        }
    }

    private void handleNextPageResponse(MapBean mapBean, final int page){
        // Later-page failures are reported by toast instead of the full-page error layout, keeping
        // already loaded rows visible.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                FansListBean list = (FansListBean) mapBean.getOfType("data");

                hasMorePage = list.getHas_more_page() == 1;
                view.setLayer(1);
                view.showFansList(list, page);
                if(!hasMorePage){
                    view.setLoadEnd(true);
                }
            } else {
                view.setLayer(1);
                // A code other than "1000" keeps the content and shows the server message with its
                // code in a toast.
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        }else{
            // When showErrorToast returns true for the HTTP code, load-more is marked ended, so
            // the list stops requesting further pages.
            view.setLayer(1);
            view.setLoadEnd(true);
        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }

    public void openFansDetail(FansListBean.FansDataBean data){
        Intent intent = new Intent();
        intent.setClass(view.getData().getActivity(), FansDetailActivity.class);
        // FansDetailActivity reads this Parcelable back with the same "data" key.
        intent.putExtra("data", data);
        view.getData().startActivity(intent);
    }

    public void openVipFans(FansListBean.FansDataBean fansDataBean){
        Intent intent = new Intent(view.getData().getActivity(), OpenVipFansActivity.class);
        intent.putExtra("data", fansDataBean);
        view.getData().getActivity().startActivity(intent);
    }
}
