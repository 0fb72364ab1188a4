/*
 * Adds display to a handler: createView builds the message view, then bindMessage fills it with a
 * message.
 */
package net.dravoza.app.im.message.handler;

import android.content.Context;
import android.view.View;

import net.dravoza.app.im.model.bean.BaseMessageBean;

public interface ViewMessageHandler<T> extends MessageHandler {
    /**
     * 创建View
     */
    View createView(Context context);

    /**
     * View绑定数据
     */
    void bindMessage(BaseMessageBean message);

}
