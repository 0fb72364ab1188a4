/*
 * Builds the outgoing UserStatus hello message naming a seller, and parses incoming hello content
 * into a HelloDataBean.
 */
package net.dravoza.app.im.message.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.HelloDataBean;

public class HelloHandler implements MessageHandler {

    @Override
    public Object parseContent(String content) {
        return parseHello(content);
    }

    @Override
    public String getCmd() {
        return "hello";
    }

    public HelloDataBean parseHello(String content) {
        HelloDataBean messageBean = JSON.parseObject(content, HelloDataBean.class);
        return messageBean;
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        // The seller id is the first parameter and goes directly into data; unlike the
        // Conversation messages built by these handlers, no confirm flag is set.
        BaseMessageBean messageBean = BaseMessageBean.createSentComBean("UserStatus", "hello");
        JSONObject list = new JSONObject();
        list.put("sellerId", para[0]);
        messageBean.getPayload().setData(list);
        return messageBean;
    }
}
