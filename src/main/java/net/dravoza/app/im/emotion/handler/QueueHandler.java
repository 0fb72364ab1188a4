package net.dravoza.app.im.emotion.handler;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.message.handler.MessageHandler;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EnterQueueBean;

/**
 * Entering the waiting queue of the service; received only.
 */
public class QueueHandler implements MessageHandler {
    @Override
    public Object parseContent(String content) {
        return JSON.parseObject(content, EnterQueueBean.class);
    }

    @Override
    public String getCmd() {
        return "enterQueue";
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        return null;
    }
}
