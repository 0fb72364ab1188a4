/*
 * Handler for "rich" messages. Outgoing ones wrap raw content as msgContent; incoming ones render
 * either as one image or as HTML text with face images. bindMessage filters the content through
 * the shared FaceConversion and then looks for an img tag. With an image URL, only the image view
 * shows and is sized once the bitmap loads asynchronously; otherwise the HTML is shown with
 * clickable links. Long-click and back interception both copy the displayed text.
 */
package net.dravoza.app.im.message.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dravoza.app.R;
import net.dravoza.app.im.emotion.FaceConversion;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.RichBean;
import net.dravoza.app.im.view.BackInterceptor;
import net.dravoza.app.im.view.BaseIMItemView;
import net.dravoza.app.im.view.ImgTagHandler;

public class RichMessageHandler implements View.OnLongClickListener, ViewMessageHandler<RichBean>, BackInterceptor {

    /**
     * These three views are set by createView and used by bindMessage, so createView must run
     * first.
     */
    private TextView richTextView;
    private ImageView richImageView;
    private View rootView;

    @Override
    public Object parseContent(String content) {
        return parseBean(content);
    }

    @Override
    public String getCmd() {
        return "rich";
    }

    public RichBean parseBean(String content) {
        return JSON.parseObject(content, RichBean.class);
    }

    @Override
    public BaseMessageBean buildMessage(String... params) {
        // params[0] becomes msgContent unchanged; unlike the other handlers, the payload command
        // is left as created.
        BaseMessageBean messageBean = BaseMessageBean.createSentComBean("Conversation", "chat");
        messageBean.setConfirm(1);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgType", getCmd());
        jsonObject.put("msgContent", params[0]);
        messageBean.getPayload().setData(jsonObject);
        return messageBean;
    }

    @Override
    public View createView(Context context) {
        rootView = View.inflate(context, R.layout.im_rich_layout, null);
        richTextView = (TextView) rootView.findViewById(R.id.richTextView);
        richImageView = (ImageView) rootView.findViewById(R.id.richImage);

        return rootView;
    }

    @Override
    public void bindMessage(BaseMessageBean message) {
        // The whole data object is parsed, not just msgContent, so RichBean reads msgContent from
        // its own field.
        RichBean imMessageBean = parseBean(message.getPayload().getData().toJSONString());

        // The filtered result is read back from the singleton's state, so these two calls must
        // stay adjacent.
        FaceConversion.getInstance().filterText(imMessageBean.getMsgContent());
        String mMsgContent = FaceConversion.getInstance().getFilteredText();

        String imageUrl = extractImageUrl(mMsgContent);     //解析图片地址
        richTextView.setOnLongClickListener(this);
        // The item view comes from the root's tag; when no tag is set, a new instance is used.
        BaseIMItemView baseMessageItemView = (BaseIMItemView) rootView.getTag();
        if (baseMessageItemView == null) {
            baseMessageItemView = new BaseIMItemView(rootView.getContext());
        }
        if (message.isUserSent()){
            richTextView.setTextColor(Color.WHITE);
        }else {
            richTextView.setTextColor(Color.parseColor("#333333"));
        }
        // An image tag means the whole message is shown as an image: bubble padding is off, and
        // text is hidden and cleared.
        if (!TextUtils.isEmpty(imageUrl)) {
            //整个显示的富文本是一张图
            baseMessageItemView.setBubblePadding(false, false);
            richTextView.setVisibility(View.GONE);
            richTextView.setText("");
            richImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadBitmap(richImageView.getContext(), imageUrl, new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                    // Null or zero-sized bitmaps are ignored, leaving the image view unsized.
                    if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        fitImageSize(bitmap, richImageView);
                    }
                }
            });
        } else {
            // The text branch keeps padding on the sender's side and renders the HTML through the
            // face image getter and the img tag handler.
            baseMessageItemView.setBubblePadding(true, message.isUserSent());
            richTextView.setVisibility(View.VISIBLE);
            richImageView.setVisibility(View.GONE);
            richTextView.setText(Html.fromHtml(mMsgContent, FaceConversion.getInstance().getImageGetter(), new ImgTagHandler()));
            richTextView.setMovementMethod(LinkMovementMethod.getInstance());
            richTextView.setLineSpacing(0f, 1.2f);
        }
    }

    /**
     * 解析html中的图片地址: with an img tag, the text between the content's first and last double
     * quote, e.g. a.png for `<img src="a.png">`; null without one.
     */
    public static String extractImageUrl(String content) {
        String picRex = "<img.*src=(.*?)[^>]*?>";
        Pattern p = Pattern.compile(picRex);
        Matcher m = p.matcher(content);//寻找img标签
        if (m.find()) {
            int start = content.indexOf("\"") + 1;
            int end = content.lastIndexOf("\"");
            // Content with no double quote gives start 0 and end -1. Content with one quote gives
            // end = start - 1. Both return "", which bindMessage treats as no image.
            return end >= start ? content.substring(start, end) : "";
        }
        return null;
    }

    /**
     * 富文本里整张图的显示,可能存在内容只有一张图
     */
    private void fitImageSize(Bitmap bitmap, ImageView uiImageView) {

        // The longer side becomes half the screen width and the other side three quarters of it.
        // For example, on a 1080 px screen landscape or square gives 540x405 and portrait gives
        // 405x540.
        int screenWidth = AppUtils.getWidth();
        int maxWidth = screenWidth / 2;
        Point _newSize = new Point();

        //横的图
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            _newSize.x = maxWidth;
            _newSize.y = _newSize.x * 3 / 4;
        }
        //竖的图
        else if (bitmap.getWidth() < bitmap.getHeight()) {
            _newSize.y = maxWidth;
            _newSize.x = _newSize.y * 3 / 4;
        }
        else {
            _newSize.y = maxWidth * 3 / 4;
            _newSize.x = maxWidth * 3 / 4;
        }
        // The image's parent must give FrameLayout params, or the cast throws; the params are
        // changed in place.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) uiImageView.getLayoutParams();
        layoutParams.width = _newSize.x;
        layoutParams.height = _newSize.y;
        uiImageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean interceptBack() {
        // In the image branch the text was cleared, so an empty string is copied.
        AppUtils.copyToClipboard(richTextView.getText().toString(), true);
        return true;
    }

    @Override
    public boolean onLongClick(View view) {
        // Long-press reuses the copy and returns true, consuming the event.
        return interceptBack();
    }

}
