/*
 * Handler for "text" messages. buildMessage makes a confirmed outgoing message with payload
 * command "system" whose msgContent is params[0]. bindMessage logs the received msgContent and
 * shows it in a single TextView with 1.2 line spacing.
 */
package net.dravoza.app.im.message.handler;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.app.AppLog;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.BaseMessageBean;

/**
 * 文本消息
 */
public class TextMessageHandler implements ViewMessageHandler<TextMessageHandler> {

    private TextView messageView;
    private View view;

    @Override
    public Object parseContent(String content) {
        return parseBean(content);
    }

    @Override
    public String getCmd() {
        return "text";
    }

    public TextMessageHandler parseBean(String content) {
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(String... params) {
        BaseMessageBean messageBean = BaseMessageBean.createSentComBean("Conversation", "createConversation");
        messageBean.setConfirm(1);
        JSONObject jsonObject = new JSONObject();
        // The command is replaced with "system" after the message is created.
        messageBean.getPayload().setCmd("system");
        jsonObject.put("msgType", getCmd());
        jsonObject.put("msgContent", params[0]);
        messageBean.getPayload().setData(jsonObject);
        return messageBean;
    }


    @Override
    public View createView(Context context) {
        // Inflated once per handler instance; later calls return the same view and ignore the
        // given context.
        if (view == null) {
            view = View.inflate(context, R.layout.im_text_message_layout, null);
            messageView = view.findViewById(R.id.textMessage);
        }
        return view;
    }

    @Override
    public void bindMessage(BaseMessageBean message) {
        // Logs the message text together with the target view's string form under the "lung" tag.
        AppLog.info("lung", message.getPayload().getData().getString("msgContent")+messageView.toString());

        messageView.setText(message.getPayload().getData().getString("msgContent"));
        messageView.setLineSpacing(0f, 1.2f);
    }
}
