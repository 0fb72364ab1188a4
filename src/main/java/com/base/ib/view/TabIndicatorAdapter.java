/*
 * Builds and styles the tab views for a TabIndicator from the sub-tab list of a TabBean, and turns
 * touches on them into tab-click and double-tap callbacks. createTabView fills three
 * position-indexed lists of views, so it must run for positions 0, 1, 2 and so on in order before
 * setSelectedPosition looks up the old and new tab in those lists to recolor or reload them.
 * Width, height and colors come from each MenuItemBean's show type, ratio and color strings. Each
 * touch records the touched view and feeds a GestureDetector, whose listener reads that view's
 * position tag.
 */
package com.base.ib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.ib.imageLoader.GifImageLoader;
import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.widget.res.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class TabIndicatorAdapter extends TabIndicator.TabIndicatorBaseAdapter implements View.OnTouchListener {

    private Context mContext;

    /**
     * Tab count captured once from the sub-tab list at construction; later changes to that list
     * are not reflected in getCount or the width math.
     */
    private int mCount;

    protected TabBean mTabBean;

    private LayoutInflater mLayoutInflater;

    private GestureDetector mGestureDetector;

    protected View mCurrentView;

    private List<TextView> mTextViews = new ArrayList<>();

    private List<ImageView> mImageViews = new ArrayList<>();

    private List<View> mItemViews = new ArrayList<>();

    /**
     * Position of the highlighted tab, or -1 before the first selection, when there is no previous
     * tab to reset.
     */
    private int mSelectedPosition = -1;

    /**
     * Horizontal gap in pixels (12dp) added on each side of a tab's content when there are more
     * than five tabs.
     */
    private int mDividerWidth;

    private int mScreenWidth;

    /**
     * Measures titles at 14dp for measureTextWidth.
     */
    private TextPaint mTextPaint;

    private ViewPager mViewPager;

    private OnTabDoubleTapListener mOnTabDoubleTapListener;

    protected OnTabSelectListener mOnTabSelectListener;

    private boolean mSmoothScroll = true;

    public TabIndicatorAdapter(Context context, TabBean tabBean) {
        this.mContext = context;
        this.mTabBean = tabBean;
        this.mGestureDetector = new GestureDetector(mContext, new GestureListener());
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mCount = tabBean.getSubTab().size();
        this.mScreenWidth = AppUtils.getWidth();
        this.mDividerWidth = AppUtils.dipToPx(12.0F);
        this.mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.mTextPaint.setTextSize(AppUtils.dipToPx(14.0F));
    }

    public interface OnTabDoubleTapListener {
        void onTabDoubleTap(int position);
    }


    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mOnTabSelectListener = listener;
    }


    public void setOnTabDoubleTapListener(OnTabDoubleTapListener listener) {
        this.mOnTabDoubleTapListener = listener;
    }

    @Override
    public int getItemWidth(int position) {
        // Falls back to the title's text width unless the position exists and is an image tab
        // (show type 1) with a nonzero width-to-height ratio.
        if (mTabBean == null || mTabBean.getSubTab() == null || mTabBean.getSubTab().size() <= position
                || mTabBean.getSubTab().get(position).getShow_type() != 1
                || mTabBean.getSubTab().get(position).getWh_ratio() == 0) {
            return measureTextWidth(position);
        }
        // Image width scales the ratio by the 40dp tab height: a ratio of 2.5 at 3 px per dp gives
        // 2.5 × 120 = 300 px.
        return (int) (mTabBean.getSubTab().get(position).getWh_ratio() * AppUtils.dipToPx(40.0F));
    }

    /**
     * 获取tab个数
     */
    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * 获取tab高度
     */
    @Override
    public int getItemHeight() {
        return mTabBean.getHighType() == 1 ? AppUtils.dipToPx(60.0F) : AppUtils.dipToPx(40.0F);
    }

    /**
     * 获取tab的宽度
     * 如果tab的个数在2到5个之间，每个tab的宽度等于屏幕宽度/tab个数
     * 如果tab大于5个，那么每个tab的宽度由内容宽度加左右2边间隙决定
     * 其他显示类型固定为68dp，总宽度不足屏幕宽度时平分屏幕宽度
     */
    @Override
    public int computeItemWidth(int position) {

        int itemWidth;

        if (mTabBean.getSubTab().get(position).getShow_type() == 2) {

            // With 2 to 5 tabs they share the screen evenly, e.g. 1080 px / 4 = 270 px; with more
            // they size to their content; a single tab takes the full width.
            if (mCount >= 2 && mCount <= 5) {
                itemWidth = mScreenWidth / mCount;
            } else if (mCount > 5) {
                // Example: a 56 px title with a 36 px gap (12dp at 3 px per dp) gives 56 + 72 =
                // 128 px.
                itemWidth = measureTextWidth(position) + 2 * mDividerWidth;
            } else {
                itemWidth = mScreenWidth;
            }

        } else if (mTabBean.getSubTab().get(position).getShow_type() == 1) {

            if (mCount >= 2 && mCount <= 5) {
                itemWidth = mScreenWidth / mCount;
            } else if (mCount > 5) {
                // Image tabs with a ratio use ratio × 40dp plus both gaps; without a ratio they
                // fall back to text width plus gaps.
                if (mTabBean.getSubTab().get(position).getWh_ratio() != 0) {
                    itemWidth = (int) (mTabBean.getSubTab().get(position).getWh_ratio() * AppUtils.dipToPx(40.0F) + 2 * mDividerWidth);
                } else {
                    itemWidth = measureTextWidth(position) + 2 * mDividerWidth;
                }
            } else {
                itemWidth = mScreenWidth;
            }
        } else {
            itemWidth = AppUtils.dipToPx(68.0F);
            // Other show types start at 68dp; if all tabs together are narrower than the screen
            // they are stretched to share it, e.g. 3 × 204 = 612 < 1080, so each becomes 360 px.
            // The mCount check avoids dividing by zero.
            if (mCount > 0 && mCount * itemWidth < mScreenWidth) {
                itemWidth = mScreenWidth / mCount;
            }
        }
        return itemWidth;
    }

    @Override
    public int measureTextWidth(int position) {
        // Width in pixels of the title drawn with the 14dp paint, truncated to int.
        return (int) mTextPaint.measureText(mTabBean.getSubTab().get(position).getTitle());
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        // Resets the previously selected tab to its normal look before highlighting the new one;
        // reselecting the same position resets it and then highlights it again.
        if (mSelectedPosition != -1) {
            updateTabState(mSelectedPosition, false);
        }
        updateTabState(selectedPosition, true);

        mSelectedPosition = selectedPosition;
    }


    private void updateTabState(int position, boolean selected) {

        MenuItemBean menuItemBean = mTabBean.getSubTab().get(position);

        // Type 1 reloads the image or its title placeholder, type 2 recolors text, and type 3 does
        // both for its icon-and-caption layout; other types change only the background.
        switch (menuItemBean.getShow_type()) {

            case 1:

                loadIcon(mImageViews.get(position), selected, menuItemBean);
                break;

            case 2:

                applyTextColor(mTextViews.get(position), selected, menuItemBean);
                break;

            case 3:

                applyTextColor(mTextViews.get(position), selected, menuItemBean);
                applyIcon(mImageViews.get(position), selected, menuItemBean);
                break;
        }

        applyBackground(mItemViews.get(position), selected, menuItemBean);
    }

    /**
     * 创建每个tab的item
     */
    @Override
    public View createTabView(int position) {

        View view = mLayoutInflater.inflate(R.layout.tab_indicator_item, null);

        TextView textView = (TextView) view.findViewById(R.id.tab_indicator_text);
        ImageViewWithText imageViewWithText = (ImageViewWithText) view.findViewById(R.id.tab_indicator_pic_only);

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.tab_indicator_ll);
        ImageView img = (ImageView) view.findViewById(R.id.tab_indicator_pic);
        TextView tvDesc = (TextView) view.findViewById(R.id.tab_indicator_pic_text);

        MenuItemBean menuItemBean = mTabBean.getSubTab().get(position);

        switch (menuItemBean.getShow_type()) {

            case 1:

                imageViewWithText.setVisibility(View.VISIBLE);
                updateItemLayout(imageViewWithText, position);
                loadIcon(imageViewWithText, false, menuItemBean);
                // add(index, …) requires the index to be no larger than the current size, so
                // positions must be created in ascending order from 0 or this throws
                // IndexOutOfBoundsException. Every branch adds to both lists to keep their indices
                // aligned.
                mImageViews.add(position, imageViewWithText);
                mTextViews.add(position, textView);
                break;

            case 2:

                textView.setVisibility(View.VISIBLE);
                textView.setText(menuItemBean.getTitle());
                applyTextColor(textView, false, menuItemBean);
                updateItemLayout(textView, position);
                mImageViews.add(position, imageViewWithText);
                mTextViews.add(position, textView);
                break;
            case 3:

                img.setScaleType(ImageView.ScaleType.FIT_XY);
                relativeLayout.setVisibility(View.VISIBLE);
                tvDesc.setText(menuItemBean.getTitle());
                applyIcon(img, false, menuItemBean);
                applyTextColor(tvDesc, false, menuItemBean);
                updateItemLayout(relativeLayout, position);
                mImageViews.add(position, img);
                mTextViews.add(position, tvDesc);
                break;
            default:
                mImageViews.add(position, imageViewWithText);
                mTextViews.add(position, textView);
                break;
        }

        applyBackground(view, false, menuItemBean);

        // Appended rather than inserted at the position, so mItemViews.get(position) in
        // updateTabState matches only when tabs are created in order.
        mItemViews.add(view);
        // notifyTabClick and notifyTabDoubleTap read this position tag back to know which tab was
        // touched.
        view.setTag(position);
        view.setOnTouchListener(this);

        return view;
    }

    private void updateItemLayout(View target, int position) {

        // Casts to FrameLayout.LayoutParams, so the target must carry that type or this throws
        // ClassCastException; width comes from computeItemWidth and height from getItemHeight.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) target.getLayoutParams();

        layoutParams.width = computeItemWidth(position);
        layoutParams.height = getItemHeight();
        target.setLayoutParams(layoutParams);
    }

    private void applyBackground(View target, boolean selected, MenuItemBean menuItemBean) {
        int bgColor;
        if (selected) {
            bgColor = parseColor(menuItemBean.getAct_bg_color(), 0xFFFFFF);
        } else {
            bgColor = parseColor(menuItemBean.getBg_color(), 0xFFFFFF);
        }
        if (target != null) {
            target.setBackgroundColor(bgColor);
        }
    }

    private void applyTextColor(TextView tv, boolean selected, MenuItemBean menuItemBean) {

        int textColor;

        if (selected) {
            // Selected text uses act_color and unselected text uses color; unparseable values fall
            // back to the hard-coded defaults.
            textColor = parseColor(menuItemBean.getAct_color(), 0xFFFF464E);
        } else {
            textColor = parseColor(menuItemBean.getColor(), 0xFF333333);
        }
        if (tv != null) {
            tv.setTextColor(textColor);
        }

    }

    private void applyIcon(ImageView icon, boolean selected, MenuItemBean menuItemBean) {
        String imageUrl;
        if (selected) {
            imageUrl = menuItemBean.getAct_icon();
        } else {
            imageUrl = menuItemBean.getBg_icon();
        }
        // An empty or null URL for the state leaves whatever image is already shown.
        if (icon != null && !TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadBitmap(mContext, imageUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    icon.setImageBitmap(resource);
                }
            });
        }
    }

    private void loadIcon(ImageView icon, boolean selected, MenuItemBean menuItemBean) {
        String imageUrl;
        if (selected) {
            imageUrl = menuItemBean.getAct_icon();
        } else {
            imageUrl = menuItemBean.getBg_icon();
        }

        int textColor;

        if (selected) {
            textColor = parseColor(menuItemBean.getAct_color(), 0xFFFF464E);
        } else {
            textColor = parseColor(menuItemBean.getColor(), 0xFF333333);
        }
        // While the view has no drawable yet, the title is drawn as text in the state's color as a
        // placeholder, and it is cleared once a GIF or bitmap arrives.
        if (icon instanceof ImageViewWithText && ((ImageViewWithText) icon).getDrawable() == null) {
            ((ImageViewWithText) icon).setTextWithColor(menuItemBean.getTitle(), textColor);
        }

        if (icon != null && !TextUtils.isEmpty(imageUrl)) {
            // GIFs are detected by a case-sensitive ".gif" suffix; they go through GifImageLoader
            // and are started once set, while other URLs load as bitmaps.
            if (checkUrlIsGif(imageUrl)) {

                GifImageLoader.getInstance().loadGif(icon, imageUrl, new GifImageLoader.GifLoadCallback() {
                    @Override
                    public void onGifLoaded(ImageView imageView, GifDrawable gifDrawable) {
                        if (imageView instanceof ImageViewWithText) {
                            ((ImageViewWithText) imageView).clearText();
                        }
                        imageView.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    }
                });
            } else {
                ImageLoader.getInstance().loadBitmap(mContext, imageUrl, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Bitmaps are applied only to ImageViewWithText targets; other ImageView
                        // types get nothing on this path.
                        if (icon instanceof ImageViewWithText) {
                            ImageViewWithText withText = (ImageViewWithText) icon;
                            withText.clearText();
                            withText.setImageBitmap(resource);
                        }
                    }
                });
            }
        }

    }

    public static boolean checkUrlIsGif(String url) {
        return !TextUtils.isEmpty(url) && url.endsWith(".gif");
    }


    /**
     * 解析"#"开头的颜色或带两位前缀的十六进制颜色，8位长度时补全不透明度，解析失败返回默认值
     */
    public static int parseColor(String color, int defaultColor) {
        int colorInt;
        try {
            // Strings starting with # go to Color.parseColor; any other string has its first two
            // characters dropped and the rest read as hex, so "0x333333" becomes 0x333333.
            if (color.startsWith("#")) {
                colorInt = Color.parseColor(color);
            } else {
                colorInt = (int) Long.parseLong(color.substring(2), 16);
                // An 8-character input carries six hex digits and no alpha, so full opacity is
                // ORed in: 0x333333 becomes 0xFF333333. Longer input such as "0x80FFFFFF" keeps
                // its own alpha.
                if (color.length() == 8)
                    colorInt = colorInt | 0xff000000;


            }
        } catch (Exception e) {
            // Null input, bad hex and strings too short to hold any digits after the prefix all
            // end here and return the default.
            return defaultColor;
        }

        return colorInt;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mCurrentView = v;
        mGestureDetector.onTouchEvent(event);
        // Consuming every event means the tab view's own click handling never runs; taps reach the
        // listeners only through the gesture detector.
        return true;
    }

    protected void notifyTabDoubleTap() {
        if (mOnTabDoubleTapListener != null) {
            // mCurrentView is the last view passed to onTouch, and its tag is the Integer position
            // set in createTabView.
            int position = (int) mCurrentView.getTag();
            mOnTabDoubleTapListener.onTabDoubleTap(position);
        }
    }

    protected void notifyTabClick() {
        int position = (int) mCurrentView.getTag();
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, mSmoothScroll);
        }
        if (mOnTabSelectListener != null) {
            mOnTabSelectListener.onTabSelected(position);
        }

    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            notifyTabDoubleTap();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // GestureDetector also reports onSingleTapUp for the first tap of a double tap, so a
            // double tap produces a click followed by a double-tap callback.
            notifyTabClick();
            return true;
        }


    }
}
