/*
 * Handles broadcasts from the GeTui push SDK, choosing a branch by the integer "action" extra.
 * Action 10001 carries a message: it sends a feedback receipt, then reads the payload as JSON and
 * jumps using its "push" field. Action 10002 carries a client id, which is only logged.
 */
package net.dravoza.app.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.app.AppLog;
import com.base.app.utils.JumpUtils;
import com.igexin.sdk.PushManager;

import net.dravoza.app.common.controller.DravozaController;

import org.json.JSONObject;

public class JPGTPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast without extras is ignored. A missing "action" reads as 0 and falls to the
        // default branch.
        if (bundle != null) {
            AppLog.debug("", "GeTuiPushReceiver onReceive() action=" + bundle.getInt("action"));
            switch (bundle.getInt("action")) {
                case 10001:
                    AppLog.debug("", "GeTuiPushReceiver onReceive() bundle=" + bundle);
                    // ---------------第三方回执调用接口---------------
                    byte[] payload = bundle.getByteArray("payload");
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");
                    // The receipt goes through GeTui's PushManager, not PushManager2. It is sent
                    // before the payload is parsed, so it is reported even when the payload turns
                    // out to be invalid.
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                    AppLog.info("", "第三方回执接口调用" + (result ? "成功" : "失败"));

                    // A null payload leaves data as "". new JSONObject("") then throws, which
                    // leads to the main-activity fallback below.
                    String data = "";
                    if (payload != null)
                        data = new String(payload);
                    AppLog.info("", "GeTuiPushReceiver data = " + data);
                    try {
                        JSONObject json = new JSONObject(data);
                        String push = json.optString("push");
                        push = push != null ? push.trim() : "";
                        JumpUtils.handlePushJump(push, "");
                    } catch (Exception e) {
                        AppLog.info("", "GeTuiPushReceiver 跳转类型解析失败，打开首页");
                        DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
                    }
                    break;
                case 10002:
                    // The client id is only logged and is not stored anywhere.
                    String cid = bundle.getString("clientid");
                    AppLog.info("", "GeTuiPushReceiver cid = " + cid);
                    break;
                default:
                    break;
            }
        }
    }
}
