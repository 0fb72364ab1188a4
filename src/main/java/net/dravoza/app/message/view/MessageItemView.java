/*
 * Builds one row of a message list by inflating a fixed layout into itself once and keeping its
 * child views, which setData then fills for each row. The icon resource id decides the behavior:
 * updateBadge uses it to choose between a dot and a numeric badge, and setData uses it to decide
 * whether the description goes through the emoticon and HTML path. updateBadge is public so the
 * badge can be refreshed alone, but it must get the same icon id that setData got.
 */
package net.dravoza.app.message.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import net.dravoza.app.R;
import net.dravoza.app.im.emotion.FaceConversion;
import net.dravoza.app.im.message.handler.RichMessageHandler;
import net.dravoza.app.im.view.ImgTagHandler;

public class MessageItemView extends FrameLayout {
    private ImageView iconView;
    public TextView titleView; //标题
    public TextView timeView;  //时间
    public TextView descView; //描述
    public TextView tagView;

    public View redPointView;//红点
    public TextView numberView;//数字
    public View lineView;

    public MessageItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public MessageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        // Inflating with a null root and then calling addView makes the layout a child of this
        // frame. init must run before any setter, because every view field is looked up here.
        addView(View.inflate(getContext(), R.layout.message_item_view, null));
        iconView = (ImageView) findViewById(R.id.message_icon);
        titleView = (TextView) findViewById(R.id.title);
        lineView = findViewById(R.id.line);
        numberView = (TextView) findViewById(R.id.number);
        timeView = (TextView) findViewById(R.id.time);
        descView = (TextView) findViewById(R.id.desc);
        tagView = (TextView) findViewById(R.id.tag);
        redPointView = findViewById(R.id.red_point);
        // mutate() gives this badge its own drawable state, so the tint below changes only this
        // view and not other users of the same resource.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.red_notice_circlebg).mutate();
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#FF464E")));
        numberView.setBackground(drawable);
    }

    public void setData(int iconId, String title, int number, String desc, String time, boolean hasLine, boolean hasTag) {
        iconView.setImageResource(iconId);
        updateBadge(number, iconId);

        titleView.setText(title);

        // Only customer rows run desc through FaceConversion. For a customer row, an empty desc
        // clears descView.
        if (iconId!= R.mipmap.message_icon_customer){
            descView.setText(desc);
        }else {
            if(!TextUtils.isEmpty(desc)) {
                // The converted text is read back from the same FaceConversion singleton by
                // getFilteredText right after filterText, so these two calls must stay together.
                FaceConversion.getInstance().filterText(desc);
                String htmlContent = FaceConversion.getInstance().getFilteredText();
                String imgUrl = RichMessageHandler.extractImageUrl(htmlContent);
                // If the converted HTML holds an image URL, the row shows a fixed label instead of
                // the content. Otherwise Html.fromHtml renders it with the emoticon image getter
                // and ImgTagHandler.
                if(TextUtils.isEmpty(imgUrl)){
                    descView.setText(Html.fromHtml(htmlContent,FaceConversion.getInstance().getImageGetter(),new ImgTagHandler()));
                }else{
                    descView.setText("图片");
                }
            } else {
                descView.setText(desc);
            }
        }
        timeView.setText(time);
        // INVISIBLE keeps the divider's space in the layout, while a hidden tag uses GONE and
        // collapses.
        lineView.setVisibility(hasLine?VISIBLE:INVISIBLE);
        tagView.setVisibility(hasTag ? VISIBLE : GONE);
    }

    /**
     * Activity and money rows show only a dot, and every other icon shows the count as text. In
     * both cases a number of 0 hides the badge and any non-zero value, negatives included, shows
     * it; for example, 5 on another icon sets numberView to "5" and hides the dot.
     */
    public void updateBadge(int number, int iconId) {
        if (iconId == R.mipmap.message_icon_activity ||
                iconId == R.mipmap.message_icon_money) {
            numberView.setVisibility(GONE);
            if (number == 0) {
                redPointView.setVisibility(GONE);
            } else {
                redPointView.setVisibility(VISIBLE);
            }
        } else {
            redPointView.setVisibility(GONE);
            if (number == 0) {
                numberView.setVisibility(GONE);
            } else {
                numberView.setVisibility(VISIBLE);
                numberView.setText(String.valueOf(number));
            }
        }
    }

}
