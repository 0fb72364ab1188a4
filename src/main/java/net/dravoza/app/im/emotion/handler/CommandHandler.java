package net.dravoza.app.im.emotion.handler;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.message.handler.MessageHandler;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EnterConversationBean;

/**
 * Entering a conversation: the server replays the backlog; received only.
 */
public class CommandHandler implements MessageHandler {
    @Override
    public Object parseContent(String content) {
        return JSON.parseObject(content, EnterConversationBean.class);
    }

    @Override
    public String getCmd() {
        return "enterConversation";
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        return null;
    }
}
