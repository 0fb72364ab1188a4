package net.dravoza.app.im.emotion.handler;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.message.handler.MessageHandler;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.ConfirmBean;

/**
 * The server's confirm of a sent message (cmid and confirm state); received only.
 */
public class SystemHandler implements MessageHandler {
    @Override
    public Object parseContent(String content) {
        return JSON.parseObject(content, ConfirmBean.class);
    }

    @Override
    public String getCmd() {
        return "confirm";
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        return null;
    }
}
