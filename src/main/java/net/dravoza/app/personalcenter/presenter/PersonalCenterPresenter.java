/*
 * Loads the personal-center page for a fragment and keeps it current. A page request runs when the
 * view is created, on every resume without the layer 0 switch, and after each login event from
 * LoginEventBus, which the presenter registers in onCreate and unregisters in onDestroy. A
 * successful load renders the data, keeps it in personalCenterData and then requests the message
 * red-dot state. Separately, counts posted on the MessageManager bus are forwarded to the view
 * until the fragment is destroyed.
 */
package net.dravoza.app.personalcenter.presenter;

import com.base.app.LoginEventBus;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.message.manager.MessageManager;
import net.dravoza.app.personalcenter.contract.PersonalCenterView;
import net.dravoza.app.personalcenter.model.MessageReddotApi;
import net.dravoza.app.personalcenter.model.PersonalCenterApi;
import net.dravoza.app.personalcenter.model.bean.MessageReddotBean;
import net.dravoza.app.personalcenter.model.bean.PersonalCenterDataBean;

import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class PersonalCenterPresenter extends FragmentLifecycleBinder {

    private PersonalCenterView view;
    /**
     * Replaced on each successful load, after the view has shown it.
     */
    private PersonalCenterDataBean personalCenterData;

    public PersonalCenterPresenter(RxFragment fragment, PersonalCenterView view) {
        super(fragment);
        this.view = view;
        // Subscribed in the constructor, so view.getData() must already return the fragment here.
        subscribeMessageCount();
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoginEventBus.getInstance().register(this);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginEventBus.getInstance().unregister(this);
    }

    /**
     * Called through the event bus with the logged-in user; the bean is ignored and the page
     * reloads with layer 0.
     */
    @Subscriber
    public void loginSuccess(UserBean userBean) {
        refresh();
    }

    public void refresh() {
        loadData(true);
    }

    /**
     * onResume passes false so a background reload does not switch to layer 0 first.
     */
    public void loadData(boolean show_layer) {
        if (show_layer)
            view.setLayer(0);
        PersonalCenterApi.getPersonalCenter().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // When setContentLayer returns true for the HTTP code, the view goes to layer 3
                // and the server code is not checked.
                if (ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
                    view.setLayer(3);
                } else if ("1000".equals(mapBean.getCode())) {
                    PersonalCenterDataBean data = mapBean.getOfType("data");
                    // A true return from showEmptyView stops before layer 1 and display, so the
                    // red dot is not requested either.
                    if (ContentLayoutHelper.showEmptyView(view.getContentLayout(),
                            mapBean.getMsg(), data))
                        return;
                    view.setLayer(1);
                    view.showPersonalCenterData(data);
                    personalCenterData = data;
                    // The red dot is fetched only after a successful page load.
                    loadMessageReddot();
                } else {
                    ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(false);
    }

    private void loadMessageReddot(){
        MessageReddotApi.getMessageReddot().compose(HGRxDataHelper.applyBaseMapBeanData(view.getData())).
                subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Non-1000 answers are dropped with no feedback to the view.
                        if("1000".equals(mapBean.getCode())){
                            MessageReddotBean reddotBean = mapBean.getOfType("data");
                            view.showMessageReddot(reddotBean);
                        }
                    }
                });
    }

    private void subscribeMessageCount() {
        MessageManager.getInstance().getRxBus()
                .toObservable(Integer.class)
                .compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        view.showMessageCount(count);
                    }
                });
    }
}
