/*
 * Builds a title bar for web pages on JPBaseTitle: a close button, a centred title, a share icon
 * hidden by default and an extra image in the custom container. Clicks on the back button, share
 * icon and custom container become indices 1, 2 and 3 and go to one TitleClickListener. The bar
 * can be shown or hidden with an animated transition of its parent layout.
 */
package net.dravoza.app.webview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.ib.view.JPBaseTitle;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;

/**
 * <p>
 * description:
 *  针对WebView Activity封装的标题栏控件
 * </p>
 */
public class JPWebViewTitle extends JPBaseTitle implements View.OnClickListener {

    private TitleClickListener titleClickListener;

    /**
     * Created in code and added to customContainer, bounded to 48 by 87 dp with its aspect ratio
     * kept; clicks are handled by the container, not by the image.
     */
    private ImageView rightImage;

    private TextView paixiaText;

    private LinearLayout centerLayout;
    private TextView titleText;


    public JPWebViewTitle(Context context) {
        super(context);
        initView(context);
    }

    public JPWebViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * 初始化View
     */
    private void initView(Context context) {
        // The base class's left content is cleared before webview_title is inflated into it, so
        // only the new layout remains there.
        leftContainer.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.webview_title, leftContainer, true);
        centerLayout = (LinearLayout) findViewById(R.id.jp_tbtitle_center);
        titleText = (TextView) findViewById(R.id.jp_tbtitle_text);
        paixiaText = (TextView) findViewById(R.id.jp_title_paixia_text);


        // setShareBtnVisible(false) comes after setRightIcon, so the share icon exists with its
        // listener but starts hidden until a page turns it on.
        setBackBtnImg(R.drawable.top_close_blackbtn);
        setBackBtnClick(this);
        setCenterText("加载中...");
        setRightIcon(R.drawable.top_share_blackbtn, this);
        setShareBtnVisible(false);
        rightImage = new ImageView(context);
        rightImage.setAdjustViewBounds(true);
        rightImage.setMaxHeight(AppUtils.dipToPx(48f));
        rightImage.setMaxWidth(AppUtils.dipToPx(87f));
        rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        customContainer.setVisibility(VISIBLE);
        customContainer.addView(rightImage);
        customContainer.setOnClickListener(this);
        // Leaves room for three 44 dp slots; e.g. a 1080 px wide screen at density 3 gives 1080 −
        // 3 × 132 = 684 px for the title.
        centerText.setMaxWidth(AppUtils.getWidth() - AppUtils.dipToPx(44f) * 3);
    }

    @Override
    public void onClick(View v) {
        // Any other view id keeps index 0, and the listener is still called with it.
        int index = 0;
        switch (v.getId()) {
            case R.id.jp_title_back:
                index = 1;
                break;
            case R.id.iv_right:// 分享
                index = 2;
                break;
            case R.id.custom_container:
                index = 3;
                break;
        }

        if (titleClickListener != null) {
            titleClickListener.onItemClick(v, index);
        }
    }


    /**
     * 设置中间文字
     *
     * @param text
     */
    @Override
    public void setCenterText(String text) {
        centerText.setText(text);
    }

    /**
     * 设置TitleBar点击事件接口
     *
     * @param titleClickListener
     */
    public void setTitleClick(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * Receives the clicked view and its index: 1 back, 2 share, 3 custom container, 0 otherwise.
     */
    public static interface TitleClickListener {
        public void onItemClick(View view, int index);
    }

    /**
     * 设置分享按钮显示隐藏
     *
     * @param visible
     */
    public void setShareBtnVisible(boolean visible) {
        if (visible) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }


    /**
     * 设置RightBtn的图片
     *
     * @param nid
     */
    public void setRightIcon(int nid) {
        rightIcon.setImageResource(nid);
    }

    /**
     * A null bitmap leaves the current image in place.
     */
    public void setRightImg(Bitmap bitmap) {
        if (bitmap != null) {
            rightImage.setImageBitmap(bitmap);
        }
    }

    public void setRightImgVisibility(boolean visible) {
        if (visible) {
            rightImage.setVisibility(VISIBLE);
        } else {
            rightImage.setVisibility(GONE);
        }
    }


    /**
     * beginDelayedTransition must run before the visibility change so the parent animates the
     * resulting layout change; hideWithTransition relies on the same order.
     */
    public void showWithTransition(ViewGroup parent) {
        TransitionManager.beginDelayedTransition(parent);
        setVisibility(View.VISIBLE);
    }


    public void hideWithTransition(ViewGroup parent) {
        TransitionManager.beginDelayedTransition(parent);
        setVisibility(View.GONE);
    }
}
