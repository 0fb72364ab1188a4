/*
 * Draws a miss message: a rich-text answer when present, then a heading with a divided list of
 * tappable questions, and sends a tapped question out again. Questions are string lists whose
 * element 1 is the visible text; the list is stored as the row's tag, and onClick hands elements 0
 * and 1 to the rich handler keyed questionsID. bindMessage relies on the container made by
 * createView, and the answer view it keeps lets interceptBack copy the text.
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

import java.util.List;

import net.dravoza.app.im.emotion.FaceConversion;
import net.dravoza.app.im.emotion.ImManager;
import net.dravoza.app.im.emotion.MessageHandlerRegistry;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.WelcomeMessageBean;
import net.dravoza.app.im.view.BackInterceptor;
import net.dravoza.app.im.view.ImgTagHandler;

public class MissHandler implements View.OnClickListener, ViewMessageHandler<WelcomeMessageBean>, BackInterceptor {

    private LinearLayout container;
    private TextView messageText;

    @Override
    public Object parseContent(String content) {
        return parseWelcome(content);
    }

    @Override
    public String getCmd() {
        return "miss";
    }

    public WelcomeMessageBean parseWelcome(String content) {
        WelcomeMessageBean messageBean = JSON.parseObject(content, WelcomeMessageBean.class);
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
        // Starts from an empty container, so a second bind replaces the earlier rows instead of
        // appending to them.
        container.removeAllViews();
        // msgContent holds the message as JSON text, which is parsed into a WelcomeMessageBean
        // just as the interlocution handler does.
        String message = messageBean.getPayload().getData().getString("msgContent");
        WelcomeMessageBean bean = parseWelcome(message);
        // filterText leaves its result in the FaceConversion singleton and getFilteredText fetches
        // it next, so the calls keep this order.
        FaceConversion.getInstance().filterText(bean.getAnswer());
        String text = FaceConversion.getInstance().getFilteredText();
        if (!TextUtils.isEmpty(text)) {
            messageText = new TextView(container.getContext());
            messageText.setPadding(AppUtils.dipToPx(5), 0, 0, 0);
            // Html.fromHtml turns the answer's markup into styled text, with the image getter and
            // ImgTagHandler handling images; an empty answer adds no text view.
            messageText.setText(Html.fromHtml(text, FaceConversion.getInstance().getImageGetter(), new ImgTagHandler()));
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            messageText.setLineSpacing(0, 1.2f);
            container.addView(messageText, new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
        }
        // With no questions only the answer is shown. For 2 questions the views added are heading,
        // divider, question, divider, question: dividers separate rows and none follows the last.
        if (bean.getQuestions().size() > 0) {
            // 44 dp converted to pixels, the minimum height of each question row.
            int height = AppUtils.dipToPx(44);
            TextView titleView = new TextView(container.getContext());
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setPadding(AppUtils.dipToPx(5), AppUtils.dipToPx(3), 0, AppUtils.dipToPx(12));
            titleView.setTextSize(14);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setText(bean.getTitle());
            titleView.setLineSpacing(0, 1.2f);
            container.addView(titleView, new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
            View view = new View(container.getContext());
            view.setBackgroundColor(Color.parseColor("#e7e7e7"));
            view.setMinimumHeight(AppUtils.dipToPx(0.67f));
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            container.addView(view, params);
            for (int i = 0; i < bean.getQuestions().size(); i++) {
                titleView = new TextView(container.getContext());
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setMinHeight(height);
                titleView.setTextSize(13);
                titleView.setPadding(AppUtils.dipToPx(5), 0, 0, 0);
                titleView.setTextColor(Color.parseColor("#4590E6"));
                // Element 1 of each question list is its visible text; onClick also reads element
                // 0, so each list needs two or more entries.
                titleView.setText(bean.getQuestions().get(i).get(1));
                titleView.setTag(bean.getQuestions().get(i));
                titleView.setOnClickListener(this);
                container.addView(titleView, new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
                if (i != bean.getQuestions().size() - 1) {
                    view = new View(container.getContext());
                    view.setBackgroundColor(Color.parseColor("#e7e7e7"));
                    view.setMinimumHeight(AppUtils.dipToPx(0.67f));
                    container.addView(view, new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * With no answer view there is nothing to copy, so it returns false; otherwise the answer text
     * goes to the clipboard and true is returned.
     */
    @Override
    public boolean interceptBack() {
        if (messageText == null) {
            return false;
        } else {
            AppUtils.copyToClipboard(messageText.getText().toString(), true);
            return true;
        }
    }

    /**
     * Reads back the question list set as the tag; element 0 takes the place EntryHandler fills
     * with an item id, and element 1 takes the title.
     */
    @Override
    public void onClick(View v) {
        List<String> questons = (List<String>) v.getTag();
        ImManager.getInstance().sendMessage(MessageHandlerRegistry.getInstance().getRichHandlers().get("questionsID")
                .buildMessage(questons.get(0),questons.get(1)));
    }

}
