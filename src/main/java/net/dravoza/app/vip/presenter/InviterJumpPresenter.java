/*
 * Resolves an invite code through RefereeApi, then replaces the current activity with the goods
 * detail screen carrying the resolved inviter code.
 */
package net.dravoza.app.vip.presenter;

import android.content.Intent;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.model.RefereeApi;
import net.dravoza.app.vip.view.InviterView;

import org.json.JSONObject;

import rx.functions.Action1;

public class InviterJumpPresenter extends ActivityLifecycleBinder {
    private InviterView view;

    public InviterJumpPresenter(RxActivity activity, InviterView view) {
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
     * Shows layer 0 while the request runs and layer 1 once any response arrives. On code 1000 it
     * reads si_id from the current intent as goods_id, takes data.code as inviter, sets payOnly,
     * starts the detail screen and finishes this activity; any other code only toasts the server
     * message and stays here.
     */
    public void jumpToGoodsDetail(String invite) {
        view.setLayer(0);
        RefereeApi.getInviter(invite)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        view.setLayer(1);
                        // When showErrorToast returns true for the HTTP code, that toast is the
                        // only feedback and nothing else runs.
                        if (!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                JSONObject jsonObject = mapBean.getOfType("data");
                                String goodsId = view.getData().getIntent().getStringExtra("si_id");
                                // Built from a class-name string, so this presenter holds no
                                // compile-time reference to the detail activity.
                                Intent intent = DravozaController.createIntent("net.dravoza.app.goodDetail.gui.GoodsDetailActivity");
                                intent.putExtra("goods_id", goodsId);
                                intent.putExtra("inviter", jsonObject.optString("code"));
                                intent.putExtra("payOnly", true);
                                view.getData().startActivity(intent);
                                view.getData().finish();
                            } else {
                                ToastUtils.showToast(mapBean.getMsg());
                            }
                        }
                    }
                });
    }
}
