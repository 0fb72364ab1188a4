/*
 * Submits a new username and, on success, stores the username and sign returned by the server in
 * UserStorage, then finishes the activity. The view switches to layer 0 while the request runs and
 * back to layer 1 on any response; a server code other than 1000 shows its message as a toast.
 */
package net.dravoza.app.personalcenter.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.personalcenter.model.UsernameSetApi;
import net.dravoza.app.personalcenter.view.RxContentView;

import org.json.JSONObject;

import rx.functions.Action1;

public class ModifyUserNamePresenter extends ActivityLifecycleBinder {

    private RxContentView view;

    public ModifyUserNamePresenter(RxActivity activity,RxContentView view) {
        super(activity);
        this.view = view;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    /**
     * Sends username through UsernameSetApi; the returned subscription is not kept.
     */
    public void loadUserInfo(String username) {
        view.setLayer(0);
        UsernameSetApi.setUsername(username).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.setLayer(1);
                        // A true return from showErrorToast for the HTTP code ends the handler
                        // before anything is stored.
                        if (ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", mapBean.getHttpCode()))
                            return;
                        if("1000".equals(mapBean.getCode())){
                            // The stored username is the value from the response's data, not the
                            // argument passed in.
                            JSONObject jsonObject = mapBean.popJson().optJSONObject("data");
                            String username = jsonObject.optString("username");
                            String sign = jsonObject.optString("sign");
                            UserStorage.getInstance(view.getData()).setUserName(username);
                            UserStorage.getInstance(view.getData()).setSign(sign);
                            view.getData().finish();
                        }else{
                            ToastUtils.showToast(mapBean.getMsg());
                        }
                    }
                })
        ;
    }


}
