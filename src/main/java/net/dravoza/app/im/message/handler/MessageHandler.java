/*
 * Contract for one command: parse incoming payload text, name the command, build outgoing
 * messages.
 */
package net.dravoza.app.im.message.handler;

import net.dravoza.app.im.model.bean.BaseMessageBean;

public interface MessageHandler<T> {
    T parseContent(String payLoadData);
    String getCmd();

    /**
     * 构建发送消息
     */
    BaseMessageBean buildMessage(String... para);

}
