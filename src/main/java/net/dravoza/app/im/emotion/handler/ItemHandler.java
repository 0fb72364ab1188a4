package net.dravoza.app.im.emotion.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.message.handler.MessageHandler;
import net.dravoza.app.im.model.bean.BaseMessageBean;

/**
 * Goods item card; received only, read as plain JSON.
 */
public class ItemHandler implements MessageHandler {
    @Override
    public Object parseContent(String content) {
        return JSON.parseObject(content);
    }

    @Override
    public String getCmd() {
        return "item";
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        return null;
    }
}
