/*
 * Shows an evaluateReply message in an EvaluateView: createView builds the view and keeps it in a
 * field, and bindMessage, which needs that field set, fills the view with the parsed reply.
 */
package net.dravoza.app.im.message.handler;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EvaluateReplyBean;
import net.dravoza.app.im.view.EvaluateView;

/**
 *
 * 满意度评价回复
 *
 */
public class EvaluateReplyHandler implements ViewMessageHandler<EvaluateReplyBean> {

    private EvaluateView evaluateView;

    @Override
    public Object parseContent(String content) {
        return parseEvaluateReply(content);
    }

    @Override
    public String getCmd() {
        return "evaluateReply";
    }

    public EvaluateReplyBean parseEvaluateReply(String content) {
        EvaluateReplyBean messageBean = JSON.parseObject(content, EvaluateReplyBean.class);
        return messageBean;
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        return null;
    }

    @Override
    public View createView(Context context) {
        evaluateView = new EvaluateView(context);
        return evaluateView;
    }

    @Override
    public void bindMessage(BaseMessageBean messageBean) {
        // Unlike the handlers that read a msgContent string, the whole data object is written back
        // to JSON text and then parsed into the bean.
        String message = messageBean.getPayload().getData().toJSONString();
        EvaluateReplyBean bean = parseEvaluateReply(message);
        evaluateView.setData(bean);
    }
}
