package net.dravoza.app.im.emotion.handler;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.message.handler.MessageHandler;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EndConversationBean;

/**
 * End of the conversation; received only.
 */
public class DefaultHandler implements MessageHandler {
    @Override
    public Object parseContent(String content) {
        return JSON.parseObject(content, EndConversationBean.class);
    }

    @Override
    public String getCmd() {
        return "endConversation";
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        return null;
    }
}
