/*
 * A title bar that inflates a layout into itself and lets callers configure its back button,
 * center title, right text and icon, containers and bottom line. Both constructors run init, which
 * looks up every child view, recolors the bar and title, and installs a back-button listener that
 * finishes the hosting Activity. Attaching registers the view with the default EventBus and
 * detaching unregisters it, so its two tagged subscriber methods receive events only while the
 * view is in a window. Because init fills every view field, the setters can be called any time
 * after construction.
 */
package net.dravoza.business.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.Prefs;
import com.base.ib.utils.throttle.DebouncedClickListener;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.business.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 描述: 自定义标题栏
 */
public class BaseTitle extends RelativeLayout {

    /**
     * Root of the inflated layout. It is added as a child of this RelativeLayout at the end of
     * init and is the target of setBaseTitleBackground.
     */
    public View view;
    public RelativeLayout titleLayout;
    public ImageView backBtn;
    protected TextView rightText;
    protected TextView centerText;
    protected LinearLayout leftContainer;
    protected LinearLayout customContainer;//自定义布局
    protected LinearLayout rightBtnContainer;
    public ImageView rightIcon;
    public View lineView;
    private boolean redDotNumEnabled = true;
    private boolean redDotEnabled = true;

    public BaseTitle(Context context) {
        super(context);
        init();
    }

    public BaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach rather than in init keeps the bus from holding views that are not
        // in a window. A view that is detached and attached again registers again each time.
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering here pairs with the register call in onAttachedToWindow().
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // A null root means the XML root's layout params are not applied. The later addView call
        // gives it RelativeLayout's default wrap-content params instead.
        view = inflate(getContext(), R.layout.jp_base_title, null);
        // The color goes on the mainLayout child, whereas setBaseTitleBackground colors the
        // inflated root view.
        view.findViewById(R.id.mainLayout).setBackgroundColor(Color.parseColor("#C43636"));
        titleLayout = (RelativeLayout) view.findViewById(R.id.jp_goodsinfo_titleLy);
        backBtn = (ImageView) view.findViewById(R.id.jp_title_back);
        // This replaces whatever image the layout declares for the back button, just as the white
        // text color below replaces the title's declared color.
        backBtn.setImageResource(R.mipmap.top_white_back);
        leftContainer = (LinearLayout) view.findViewById(R.id.custom_left_container);
        customContainer = (LinearLayout) view.findViewById(R.id.custom_container);
        rightBtnContainer = (LinearLayout) view.findViewById(R.id.right_btn_container);

        centerText = (TextView) view.findViewById(R.id.jp_title_text);
        centerText.setTextColor(Color.WHITE);
        rightIcon = (ImageView) view.findViewById(R.id.iv_right);
        rightText = (TextView) view.findViewById(R.id.tv_right);
        //未读消息
        int unreadnewsNum = Prefs.getInt("setting_unreadnews_type", 0) + Prefs.getInt(
                "setting_unreadnews_msg", 0);

        // This default back action is replaced wholesale by setBackBtnClick, so a custom listener
        // must finish the Activity itself if that is still wanted.
        backBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The Activity is found through context wrappers; with none, the exception is
                // caught and the tap does nothing.
                try {
                    JPBaseTitle.findActivity(getContext()).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lineView = view.findViewById(R.id.lineView);
        // All lookups run on the detached inflated tree first, and only then is the finished tree
        // attached under this view.
        addView(view);
    }

    /************************************************ 设置点击事件 **********************************************/
    public void setBackBtnClick(OnClickListener listener) {
        // The new listener replaces the debounced one set in init rather than adding to it.
        backBtn.setOnClickListener(listener);
    }

    /**
     * 设置返回按钮是否可视
     *
     * @param vis
     */
    public void setBackBtnVis(boolean vis) {
        // GONE, unlike INVISIBLE, releases the button's space in the layout.
        if (vis) {
            backBtn.setVisibility(VISIBLE);
        } else {
            backBtn.setVisibility(GONE);
        }
    }

    /**
     * 设置返回按钮背景图片
     */
    public void setBackBtnImg(int resId) {
        backBtn.setImageResource(resId);
    }

    /************************************************ 右按钮相关 **********************************************/

    public void setRightButton(String str, int bg, int txtcolor, OnClickListener clickListener) {
        // The right text is made visible on every call. A zero for bg or txtcolor skips that
        // setter and keeps the current value, so a txtcolor of 0 cannot be applied through this
        // method.
        rightText.setVisibility(VISIBLE);
        rightText.setText(str);
        if (bg != 0) {
            rightText.setTextSize(bg);
        }
        if (txtcolor != 0) {
            rightText.setTextColor(txtcolor);
        }
        rightText.setOnClickListener(clickListener);
    }

    /**
     * 设置右边btn的显示
     *
     * @param str
     */
    public void setRightText(String str) {
        rightText.setText(str);
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }
    /************************************************ 中间标题相关 **********************************************/

    /**
     * 设置中间的Btn显示内容
     *
     * @param str
     */
    public void setCenterText(String str) {
        centerText.setText(str);

    }

    /**
     * 设置中间文字的布局规则
     *
     * @param relativeLayout
     */
    public void setCenterTextGrivaty(int relativeLayout) {
        // The fresh params discard any rules or margins the title had before, including those set
        // by setCenterTextRelativeToBackBtn. -1 is RelativeLayout's TRUE, which suits verb-only
        // rules: passing CENTER_IN_PARENT centers the title.
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.addRule(relativeLayout, -1);
        centerText.setLayoutParams(param);
    }

    /**
     * 设置中间文字相对backbtn的布局
     *
     * @param relativeLayout
     */
    public void setCenterTextRelativeToBackBtn(int relativeLayout) {
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchors the title to the back button, for example RIGHT_OF places it just after the
        // button, and adds vertical centering. Any earlier params are replaced.
        param.addRule(relativeLayout, R.id.jp_title_back);
        param.addRule(CENTER_VERTICAL);
        centerText.setLayoutParams(param);
    }

    public TextView getCenterText() {
        return centerText;
    }
    //元素属性设置


    /**
     * 设置BaseTitle的背景色
     *
     * @param res
     */
    public void setBaseTitleBackground(int res) {
        // The value is a color int, not a resource id.
        view.setBackgroundColor(res);
    }

    /**
     * 设置底部 分割线和阴影是否显示
     *
     * @param sta
     */
    public void setBaseTitleLineVis(boolean sta) {
        if (sta) {
            // One view serves as both the divider and the shadow line at the bottom, so this
            // toggles them together.
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
    }
    /************************************************  红点  **********************************************/

    /**
     * 红点数量更新事件
     *
     * @param type
     */
    @Subscriber(tag = "updateRedPointNum")
    public void showRedDotNum(int type) {
        if (redDotNumEnabled && redDotEnabled) {
        }
    }

    /**
     * 红点显示状态更新事件
     *
     * @param visibility
     */
    @Subscriber(tag = "updateRedDotVisible")
    public void showRedDot(int visibility) {
        if (redDotNumEnabled && redDotEnabled) {
        }
    }
}
