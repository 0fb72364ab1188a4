/*
 * Builds the outgoing Conversation next message, which EntryHandler sends for tutorial items by
 * looking up the command name returned here.
 */
package net.dravoza.app.im.message.handler;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.RequestBean;

/**
 * 请求下一步
 */
public class NextHandler implements MessageHandler {
    @Override
    public Object parseContent(String content) {
        return parseRequest(content);
    }

    @Override
    public String getCmd() {
        return "next";
    }

    public RequestBean parseRequest(String content) {
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        // Needs id then step as its two parameters. They are encoded as a JSON string under
        // msgContent, so id 7 and step 2 give data {"msgContent":"{\"id\":\"7\",\"step\":\"2\"}"}.
        BaseMessageBean messageBean = BaseMessageBean.createSentComBean("Conversation", "next");
        messageBean.setConfirm(1);
        JSONObject list = new JSONObject();
        list.put("id", para[0]);
        list.put("step", para[1]);
        JSONObject data = new JSONObject();
        data.put("msgContent", list.toJSONString());
        messageBean.getPayload().setData(data);
        return messageBean;
    }
}
