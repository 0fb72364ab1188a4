/*
 * Title bar that inflates a shared layout with a back button, center title, right icon and text,
 * extra containers and a divider, and exposes setters for them. By default the back button
 * finishes the Activity found by unwrapping the view's context, behind a debounced listener. The
 * view registers with the simple EventBus while attached and takes two tagged events for red-dot
 * updates, gated by redDotEnabled, which disableRedDot clears.
 */
package com.base.ib.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.Prefs;
import com.base.ib.utils.throttle.DebouncedClickListener;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPBaseTitle extends RelativeLayout {

    /**
     * Root of the inflated layout, added as this view's only child.
     */
    public View view;

    protected LinearLayout customContainer;
    protected LinearLayout leftContainer;
    protected LinearLayout rightButtonContainer;
    protected TextView rightText;
    public ImageView rightIcon;
    public ImageView backButton;
    public RelativeLayout titleLayout;

    protected TextView centerText;
    public View lineView;
    private boolean redDotEnabled = true;
    private boolean redDotVisibleEnabled = true;

    public JPBaseTitle(Context context) {
        super(context);
        init();
    }

    public JPBaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration happens on each attach, so this view receives events while attached.
        EventBus.getDefault().unregister(this);
    }

    /** The Activity under the context's wrappers, or null when there is none. */
    public static Activity findActivity(Context context) {
        // Unwraps nested wrappers such as a ContextThemeWrapper around an Activity; an application
        // context ends the loop and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void init() {
        // Inflated without a parent, so the root's own layout attributes from XML are not applied;
        // addView at the end gives it RelativeLayout's default params.
        view = inflate(getContext(), com.common.lib.res.R.layout.jp_base_title, null);
        titleLayout = (RelativeLayout) view.findViewById(com.common.lib.res.R.id.jp_goodsinfo_titleLy);
        backButton = (ImageView) view.findViewById(com.common.lib.res.R.id.jp_title_back);
        leftContainer = (LinearLayout) view.findViewById(com.common.lib.res.R.id.custom_left_container);
        customContainer = (LinearLayout) view.findViewById(com.common.lib.res.R.id.custom_container);
        rightButtonContainer = (LinearLayout) view.findViewById(com.common.lib.res.R.id.right_btn_container);
        centerText = (TextView) view.findViewById(com.common.lib.res.R.id.jp_title_text);
        rightIcon = (ImageView) view.findViewById(com.common.lib.res.R.id.iv_right);
        rightText = (TextView) view.findViewById(com.common.lib.res.R.id.tv_right);

        Prefs.getInt("setting_unreadnews_type", 0);
        Prefs.getInt("setting_unreadnews_msg", 0);

        // Debounced back action that finishes the host activity. If no Activity wraps the
        // context, the exception is caught and only printed. setBackBtnClick replaces this
        // listener.
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                try {
                    findActivity(getContext()).finish();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
        lineView = view.findViewById(com.common.lib.res.R.id.lineView);
        addView(view);
    }

    public void setBackBtnClick(OnClickListener listener) {
        // Replaces the default listener entirely, including its debouncing and the finish call.
        backButton.setOnClickListener(listener);
    }

    public void setBackBtnVis(boolean vis) {
        if (vis) {
            backButton.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(GONE);
        }
    }

    public void disableRedDot() {
        redDotEnabled = false;
    }

    public void setBackBtnImg(int src) {
        backButton.setImageResource(src);
    }

    public void setRightTextStyle(String t, int textSize, int textColor, OnClickListener l) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(t);
        // 0 keeps the current size or color, so a fully transparent color cannot be chosen here;
        // the size is in sp.
        if (textSize != 0) {
            rightText.setTextSize(textSize);
        }
        if (textColor != 0) {
            rightText.setTextColor(textColor);
        }
        rightText.setOnClickListener(l);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public TextView getRightText() {
        return rightText;
    }

    public void setRightIcon(int res, OnClickListener l) {
        // Each call makes the icon visible again and replaces the previous click listener.
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(res);
        rightIcon.setOnClickListener(l);
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public void setCenterTextRes(int resId) {
        setCenterText(getContext().getString(resId));
    }

    public void setCenterText(String text) {
        centerText.setText(text);
    }

    public void setCenterTextGrivaty(int grivaty) {
        // New params replace all rules from the XML layout; the argument must be a rule that takes
        // RelativeLayout.TRUE, such as CENTER_IN_PARENT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(grivaty, RelativeLayout.TRUE);
        centerText.setLayoutParams(layoutParams);
    }

    public void setCenterTextRelativeToBackBtn(int rule) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchors the title to the back button with a rule such as RIGHT_OF and also centers it
        // vertically.
        layoutParams.addRule(rule, com.common.lib.res.R.id.jp_title_back);
        layoutParams.addRule(CENTER_VERTICAL);
        centerText.setLayoutParams(layoutParams);
    }

    public TextView getCenterText() {
        return centerText;
    }

    public void setBaseTitleBackground(int topImgRes) {
        // The value is used as a color int, not as a resource id.
        view.setBackgroundColor(topImgRes);
    }

    public void setBaseTitleLineVis(boolean vis) {
        if (vis) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
    }

    /**
     * Called by EventBus for events tagged updateRedPointNum while this view is attached; both
     * red-dot flags must be true.
     */
    @Subscriber(tag = "updateRedPointNum")
    public void showRedDotNum(int num) {
        if (redDotEnabled) {
            if (redDotVisibleEnabled) {
            }
        }
    }

    /**
     * Called by EventBus for events tagged updateRedDotVisible while this view is attached; both
     * red-dot flags must be true.
     */
    @Subscriber(tag = "updateRedDotVisible")
    public void showRedDot(int visible) {

        if (redDotEnabled) {
            if (redDotVisibleEnabled) {
            }
        }
    }

}
