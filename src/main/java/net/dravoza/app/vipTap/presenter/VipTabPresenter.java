/*
 * Loads the VIP tab data into a fragment-backed view when onCreateView runs, and reloads it when
 * the vip EventBusHolder bus carries "refresh_shopper_vip_tab". Each response moves the content
 * layout to layer 3, the content, the empty view or the error view. For the response code "6333",
 * it also posts "refresh_replace_vip_tab" on the same bus before showing the error view. The
 * listener is registered in the constructor and ends at the fragment's DESTROY event.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.presenter.EventBusHolder;
import net.dravoza.app.vipTap.model.DistributionModel;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;
import net.dravoza.app.vipTap.view2.VipTabView;

import rx.functions.Action1;

public class VipTabPresenter extends FragmentLifecycleBinder{

    private VipTabView view;

    /**
     * Registering the event listener here means a refresh event can arrive before or during the
     * first load.
     */
    public VipTabPresenter(RxFragment fragment, VipTabView shopperTabView) {
        super(fragment);
        this.view = shopperTabView;
        bindRefreshEvent();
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
    public void onCreateView() {
        super.onCreateView();
        loadVipTab(true);
    }

    /**
     * When isNoLoadLayer is true, layer 0 is shown first; when false, the current screen stays
     * until the response arrives. No subscription is kept, so overlapping calls each deliver their
     * own result.
     */
    public void loadVipTab(boolean isNoLoadLayer){
        if (isNoLoadLayer)
            view.setLayer(0);
        DistributionModel
                .getDistributionIndex()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        // When setContentLayer returns true for the HTTP code, the body is skipped
                        // and layer 3 is shown.
                        if(!ContentLayoutHelper.setContentLayer(view.getContentLayout(),bean.getHttpCode())){
                            if ("1000".equals(bean.getCode())){
                                VIPTabBean vipTabBean =(VIPTabBean)bean.getOfType("data");
                                // A bean that showEmptyView treats as empty leaves the empty view
                                // showing. Otherwise the content is shown and the bean is passed
                                // to the view.
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(),bean.getMsg(),vipTabBean)){
                                    view.setLayer(1);
                                    view.setData(vipTabBean);
                                }
                            }else if(bean.getCode().equals("6333")){
                                EventBusHolder.getInstance().getEventBus().post(String.class,"refresh_replace_vip_tab");
                                ContentLayoutHelper.showErrorView(view.getContentLayout(),bean);
                            }else{
                                ContentLayoutHelper.showErrorView(view.getContentLayout(),bean);
                            }
                        }else{
                            view.setLayer(3);
                        }
                    }
                });
    }

    /**
     * The String subscription is bound to the fragment's DESTROY event. An event string must match
     * "refresh_shopper_vip_tab" exactly to trigger a reload behind layer 0.
     */
    private void bindRefreshEvent(){
        EventBusHolder.getInstance().getEventBus().toObservable(String.class)
                .compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (s.equals("refresh_shopper_vip_tab")){
                            loadVipTab(true);
                        }
                    }
                });
    }

}
