package net.dravoza.app.im.emotion.handler;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.message.handler.MessageHandler;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.ConsultationBean;

/**
 * Consultation request carrying the activities to consult about; received only.
 */
public class ActivityHandler implements MessageHandler {
    @Override
    public Object parseContent(String content) {
        return JSON.parseObject(content, ConsultationBean.class);
    }

    @Override
    public String getCmd() {
        return "consultation";
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        return null;
    }
}
