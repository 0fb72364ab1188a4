/*
 * Handler for "questionsID" messages. Outgoing ones carry a question id and title, and incoming
 * ones show the title in one white 14sp TextView. bindMessage parses the payload's msgContent
 * string into a QuestionsIDBean. The back intercept copies the shown title to the clipboard.
 */
package net.dravoza.app.im.message.handler;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.app.utils.AppUtils;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.QuestionsIDBean;
import net.dravoza.app.im.view.BackInterceptor;

public class QuestionsIdMessageHandler implements ViewMessageHandler<QuestionsIDBean>, BackInterceptor {

    private TextView titleView;

    @Override
    public Object parseContent(String content) {
        return parseBean(content);
    }

    @Override
    public String getCmd() {
        return "questionsID";
    }

    public QuestionsIDBean parseBean(String content) {
        return JSON.parseObject(content, QuestionsIDBean.class);
    }

    @Override
    public BaseMessageBean buildMessage(String... params) {
        // params[0] is the id and params[1] the title; fewer than two arguments throws
        // ArrayIndexOutOfBoundsException. msgContent is stored as a JSON string, which bindMessage
        // parses back, e.g. id 7, title Q gives {"id":"7","title":"Q"}.
        BaseMessageBean messageBean = BaseMessageBean.createSentComBean("Conversation", "createConversation");
        messageBean.setConfirm(1);
        JSONObject jsonObject = new JSONObject();
        messageBean.getPayload().setCmd("chat");
        jsonObject.put("msgType", getCmd());
        JSONObject msgContentJson = new JSONObject();
        msgContentJson.put("id", params[0]);
        msgContentJson.put("title", params[1]);
        jsonObject.put("msgContent", msgContentJson.toJSONString());
        messageBean.getPayload().setData(jsonObject);
        return messageBean;
    }


    @Override
    public View createView(Context context) {
        // Kept in a field used by bindMessage and interceptBack, so createView must run before
        // either.
        titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTextColor(Color.parseColor("#ffffff"));
        return titleView;
    }

    @Override
    public void bindMessage(BaseMessageBean message) {
        QuestionsIDBean questionsBean = parseBean(message.getPayload().getData().getString("msgContent"));
        titleView.setText(questionsBean.getTitle());
        titleView.requestLayout();
    }

    @Override
    public boolean interceptBack() {
        // Copies the currently shown title and returns true to mark the back press as handled.
        AppUtils.copyToClipboard(titleView.getText().toString(), true);
        return true;
    }
}
