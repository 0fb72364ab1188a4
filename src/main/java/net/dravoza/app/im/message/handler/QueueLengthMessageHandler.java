/*
 * Handler for "queueLength" messages sent on entering the wait queue. Its rendering is identical
 * to the queue-index handler: it reads "length" and "wait" from the payload data into a text view
 * made in createView. The count is highlighted in blue.
 */
package net.dravoza.app.im.message.handler;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.QueueLengthBean;

/**
 * 进入等待的msgType
 */
public class QueueLengthMessageHandler implements ViewMessageHandler<QueueLengthBean> {
    private TextView messageView;

    @Override
    public Object parseContent(String content) {
        return parseBean(content);
    }

    @Override
    public String getCmd() {
        return "queueLength";
    }

    public QueueLengthBean parseBean(String content) {
        return null;
    }

    @Override
    public BaseMessageBean buildMessage(String... params) {
        return null;
    }

    @Override
    public View createView(Context context) {
        View view = View.inflate(context, R.layout.im_text_message_layout, null);
        messageView = view.findViewById(R.id.textMessage);
        return view;
    }

    @Override
    public void bindMessage(BaseMessageBean message) {
        int length = message.getPayload().getData().getInteger("length");
        String text = "您前面还有" + length + "位访客，预计等待" + message.getPayload().getData().getString("wait") + "，请耐心等候";
        SpannableString spanString = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#61AAF2"));
        // The payload data must hold an integer "length", since the unboxing throws on null. The
        // span runs from 5 over the digits plus three, e.g. length 3 gives 5 to 9, "3位访客".
        spanString.setSpan(span, 5, 5 + String.valueOf(length).length() + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        messageView.setText(spanString);
    }
}
