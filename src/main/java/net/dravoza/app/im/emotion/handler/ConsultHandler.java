package net.dravoza.app.im.emotion.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.message.handler.MessageHandler;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.ConsultBean;

/**
 * Consulting about an activity. para[0] is the activity id.
 */
public class ConsultHandler implements MessageHandler {
    @Override
    public Object parseContent(String content) {
        return JSON.parseObject(content, ConsultBean.class);
    }

    @Override
    public String getCmd() {
        return "consult";
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        BaseMessageBean messageBean = BaseMessageBean.createSentComBean("Conversation", "consult");
        messageBean.setConfirm(1);
        JSONObject data = new JSONObject();
        data.put("activityId", para[0]);
        messageBean.getPayload().setData(data);
        return messageBean;
    }
}
