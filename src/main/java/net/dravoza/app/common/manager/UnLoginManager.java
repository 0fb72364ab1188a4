/*
 * Lazily created singleton that, once registered, watches every response event from
 * DravozaNetEngine and opens the login dispatcher when the server code is 30004 or 30002.
 */
package net.dravoza.app.common.manager;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.net.DravozaNetEngine;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Description:登录过期，业务处理类
 */
public class UnLoginManager {

    private static UnLoginManager mManager;

    public static UnLoginManager getInstance() {
        if (mManager == null) {
            mManager = new UnLoginManager();
        }
        return mManager;
    }

    @Subscriber(tag = DravozaNetEngine.EVENT_AFTER_RESPONSE)
    private void handleResponseResult(DravozaNetEngine.NetBean headerBean) {
        //返回30004或30002时跳转登录
        if (headerBean.result != null && ("30004".equals(headerBean.result.getCode()) || "30002".equals(headerBean.result.getCode()))) {
            DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
        }
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unRegister() {
        // After this no further response events reach the handler, so expired sessions no longer
        // redirect.
        EventBus.getDefault().unregister(this);
    }
}
