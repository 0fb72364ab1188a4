/*
 * Shows an evaluateSendToUser message as an EvaluateView made in createView. bindMessage uses
 * nothing from the message and only resets that view, so createView must have run first.
 */
package net.dravoza.app.im.message.handler;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EvaluateSendToUserBean;
import net.dravoza.app.im.view.EvaluateView;

/**
 *
 * 满意度评价收到message结果告诉
 *
 */
public class EvaluateSendHandler implements ViewMessageHandler<EvaluateSendToUserBean> {

    private EvaluateView evaluateView;

    @Override
    public Object parseContent(String content) {
        return parseEvaluateSendToUser(content);
    }

    @Override
    public String getCmd() {
        return "evaluateSendToUser";
    }

    public EvaluateSendToUserBean parseEvaluateSendToUser(String content) {
        EvaluateSendToUserBean messageBean = JSON.parseObject(content, EvaluateSendToUserBean.class);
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
        // The bound message is ignored; every bind simply returns the shared view to its reset
        // state.
        evaluateView.reset();
    }
}
