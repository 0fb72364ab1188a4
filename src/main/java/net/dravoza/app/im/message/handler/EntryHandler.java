/*
 * Renders an entry message as a vertical stack: an optional rich-text answer, then a divided list
 * of tappable item titles. A tap on an item is turned into an outgoing message. createView must
 * run before bindMessage, because bindMessage clears and refills the container built there. The
 * answer TextView is kept so interceptBack can copy its text, and each row's EntryList is stored
 * as its tag so onClick can pick between the requestCSA, next and questionsID senders.
 */
package net.dravoza.app.im.message.handler;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.app.utils.AppUtils;
import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.app.im.emotion.FaceConversion;
import net.dravoza.app.im.emotion.ImManager;
import net.dravoza.app.im.emotion.MessageHandlerRegistry;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EntryMessageBean;
import net.dravoza.app.im.view.BackInterceptor;
import net.dravoza.app.im.view.ImgTagHandler;

/**
 * 入口消息：显示回答文本及可点击的条目列表
 */
public class EntryHandler implements View.OnClickListener, ViewMessageHandler<EntryMessageBean>, BackInterceptor {

    private TextView messageText;
    private LinearLayout container;

    @Override
    public Object parseContent(String content) {
        return parseEntry(content);
    }

    @Override
    public String getCmd() {
        return "entry";
    }

    public EntryMessageBean parseEntry(String content) {
        EntryMessageBean messageBean = JSON.parseObject(content, EntryMessageBean.class);
        return messageBean;
    }

    @Override
    public BaseMessageBean buildMessage(String... para) {
        return null;
    }

    @Override
    public View createView(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    @Override
    public void bindMessage(BaseMessageBean messageBean) {
        // Drops rows from any earlier bind, so binding the same container again shows one message
        // instead of stacking two.
        container.removeAllViews();
        // The entry arrives as JSON text under msgContent, so it is parsed a second time into the
        // bean.
        String message = messageBean.getPayload().getData().getString("msgContent");
        EntryMessageBean bean = parseEntry(message);

        // filterText leaves its result in the FaceConversion singleton instead of returning it,
        // and getFilteredText on the next line reads it back, so these two calls keep this order.
        FaceConversion.getInstance().filterText(bean.getAnswer());
        String text = FaceConversion.getInstance().getFilteredText();
        if (!TextUtils.isEmpty(text)) {
            messageText = new TextView(container.getContext());
            messageText.setPadding(AppUtils.dipToPx(5), 0, 0, 0);
            // The filtered answer is HTML: the image getter and ImgTagHandler resolve its image
            // tags, and the LinkMovementMethod set next makes its links tappable.
            messageText.setText(Html.fromHtml(text, FaceConversion.getInstance().getImageGetter(), new ImgTagHandler()));
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            messageText.setGravity(Gravity.CENTER_VERTICAL);
            messageText.setLineSpacing(0, 1.2f);
            messageText.setPadding(AppUtils.dipToPx(5), AppUtils.dipToPx(3), 0, AppUtils.dipToPx(12));
            container.addView(messageText, new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
        }
        // An empty list adds nothing. For n items the block is a top divider, then items with
        // dividers between them and none after the last; 3 items add divider, item, divider, item,
        // divider, item, six views.
        if (bean.getLists().size() > 0) {
            int height = AppUtils.dipToPx(44);
            View view = new View(container.getContext());
            view.setBackgroundColor(Color.parseColor("#e7e7e7"));
            view.setMinimumHeight(AppUtils.dipToPx(0.67f));
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            container.addView(view, params);
            for (int i = 0; i < bean.getLists().size(); i++) {
                EntryMessageBean.EntryList content = bean.getLists().get(i);
                TextView titleView = new TextView(container.getContext());
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setMinHeight(height);
                titleView.setTextSize(13);
                titleView.setPadding(AppUtils.dipToPx(5), 0, 0, 0);
                titleView.setTextColor(Color.parseColor("#4590E6"));
                titleView.setText(content.getTitle());
                // The tag is the only route by which onClick gets this item's cmd, step, type, id
                // and title.
                titleView.setTag(content);
                titleView.setOnClickListener(this);
                container.addView(titleView, new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
                if (i != bean.getLists().size() - 1) {
                    view = new View(container.getContext());
                    view.setBackgroundColor(Color.parseColor("#e7e7e7"));
                    view.setMinimumHeight(AppUtils.dipToPx(0.67f));
                    container.addView(view, new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Returns false when no answer view has been created; otherwise it copies that view's text to
     * the clipboard and returns true.
     */
    @Override
    public boolean interceptBack() {
        if(messageText == null){
            return false;
        } else {
            AppUtils.copyToClipboard(messageText.getText().toString(),true);
            return  true;
        }
    }

    @Override
    public void onClick(View v) {
        EntryMessageBean.EntryList content = (EntryMessageBean.EntryList) v.getTag();
        if (content != null) {
            String cmd = content.getCmd();
            String step = content.getStep();
            // Branch order sets precedence: a non-empty cmd wins even when step is also set, and a
            // cmd other than apply_human, or apply_human without type click, sends nothing at all.
            if (!TextUtils.isEmpty(cmd)) {
                if ("apply_human".equals(cmd)) {
                    if ("click".equals(content.getType())) {
                        // Sends the message built by the requestCSA command handler, given an
                        // empty string as its one parameter.
                        ImManager.getInstance().sendMessage(MessageHandlerRegistry.getInstance().getCommandHandler("requestCSA").buildMessage(""));
                    }
                }
            } else if (!TextUtils.isEmpty(step)) {
                // With no cmd but a step, only tutorial items send anything: the next command
                // handler builds from the item's id and step.
                if ("tutorial".equals(content.getType())) {
                    ImManager.getInstance().sendMessage(MessageHandlerRegistry.getInstance().getCommandHandler("next").buildMessage(content.getId(), content.getStep()));
                }
            } else {
                // With neither cmd nor step, a question item goes through the rich handler keyed
                // questionsID, built from its id and title.
                if ("question".equals(content.getType())) {
                    ImManager.getInstance().sendMessage(MessageHandlerRegistry.getInstance().getRichHandlers().get("questionsID")
                            .buildMessage(content.getId(), content.getTitle()));
                }
            }
        }
    }

}
