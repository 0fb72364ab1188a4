/*
 * Builds the outgoing evaluateRequest message carrying degree, reason, the user's uid and an
 * is_reply flag, and parses incoming evaluateRequest content into the same bean type a reply uses.
 */
package net.dravoza.app.im.message.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.app.AppEngine;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EvaluateReplyBean;
import net.dravoza.app.login.account.UserStorage;

/**
 *
 * 满意度评价请求
 *
 */
public class EvaluateRequestHandler implements MessageHandler {


    @Override
    public Object parseContent(String content) {
        return parseEvaluateRequest(content);
    }

    @Override
    public String getCmd() {
        return "evaluateRequest";
    }


    public EvaluateReplyBean parseEvaluateRequest(String content) {
        // The request carries the same degree and reason that a reply does.
        EvaluateReplyBean messageBean = JSON.parseObject(content, EvaluateReplyBean.class);
        return messageBean;
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        // Needs three parameters in the order degree, reason, is_reply; fewer throws
        // ArrayIndexOutOfBoundsException. The uid comes from UserStorage, and the fields sit
        // directly in data rather than inside a msgContent string.
        BaseMessageBean messageBean = BaseMessageBean.createSentComBean("Conversation", "evaluateRequest");
        messageBean.setConfirm(1);
        JSONObject list = new JSONObject();
        list.put("degree", para[0]);
        list.put("reason", para[1]);
        list.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());
        list.put("is_reply", para[2]);
        messageBean.getPayload().setData(list);
        return messageBean;
    }
}
