/*
 * Handler for "requestCSA" with no view. buildMessage creates a confirmed outgoing Conversation
 * message whose payload command is changed to "request" and whose data is an empty JSON object, so
 * no params are read.
 */
package net.dravoza.app.im.message.handler;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.RequestBean;

/**
 * 请求分配服务
 */
public class RequestCsaMessageHandler implements  MessageHandler {
    @Override
    public Object parseContent(String content) {
        return parseBean(content);
    }

    @Override
    public String getCmd() {
        return "requestCSA";
    }

    public RequestBean parseBean(String content) {
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(String... params) {
        BaseMessageBean messageBean = BaseMessageBean.createSentComBean("Conversation", "createConversation");
        messageBean.setConfirm(1);
        JSONObject jsonObject = new JSONObject();
        messageBean.getPayload().setCmd("request");
        messageBean.getPayload().setData(jsonObject);
        return messageBean;
    }
}
