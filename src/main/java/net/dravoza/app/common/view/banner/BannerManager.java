/*
 * Builds and drives a banner: a RelativeLayout that holds an auto-scrolling pager, a row of page
 * dots, and an optional footer below the pager. setData installs a new adapter and new dots for a
 * list of slides, and each page change moves the selected dot and logs that slide's server data.
 * Auto-scroll runs only while the foreground, first-screen and visibility flags are all true and
 * there is more than one slide. handleAutoScrollStatus sets one flag and then tries to start or
 * stop. isCarousel and isAutoScroll are read only inside setData, so set them before calling it.
 */
package net.dravoza.app.common.view.banner;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.base.ib.bean.SlideBean;
import com.base.app.AppLog;
import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;

/**
 * Desc:页图管理类
 */
public class BannerManager {
    private static final String TAG = "bannermanager";
    /**
     * 轮播时间间隔 4秒
     */
    private static final long DELAY_TIME = 4 * 1000;
    /**
     * 布局变化 - 可见
     */
    public static final int STATE_VISIBLE = 1;
    /**
     * 布局变化 - 前台
     */
    public static final int STATE_FOREGROUND = 2;
    /**
     * 布局变化 - 第一屏
     */
    public static final int STATE_FIRST_ITEM = 3;

    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 容器
     */
    private RelativeLayout bannerView;
    /**
     * pagerview
     */
    private AutoScrollViewPager mViewPager;
    /**
     * 图片数据
     */
    private List<SlideBean> mData;
    /**
     * 图片数据适配器
     */
    private BannerPagerAdapter adapter;
    /**
     * 圆点容器
     */
    private DotsView mDotsLayout;
    /**
     * 是否正在自动滚动
     */
    private boolean isAutoScrolling;
    /**
     * 是否滚动曝光
     */
    private boolean needScrollExposure;
    /**
     * 是否显示 dots
     */
    private boolean isShowDot;

    /**
     * 页面可否循环滚动 默认可以
     */
    private boolean isCarousel = true;
    /**
     * 页面可否自动滚动 默认可以
     */
    private boolean isAutoScroll = true;
    /**
     * 当前页面在前台
     */
    private boolean isForeground;
    /**
     * 当前页面是第一屏
     */
    private boolean isFirstItem;
    /**
     * 广告栏可见
     */
    private boolean isVisible;

    /**
     * banner页面宽度 默认满屏
     */
    private int bannerWidth;

    /**
     * banner 页面条目边距 默认0
     */
    private int bannerMargin;

    /**
     * banner页面高度（相对于 375 宽度的高度） 默认数值
     */
    private int bannerHeight;

    public BannerManager(Context ctx) {
        mContext = ctx;
        bannerView = new RelativeLayout(ctx);
        mViewPager = new AutoScrollViewPager(ctx);
        // The fixed id lets the footer and the dots be placed relative to the pager.
        mViewPager.setId(R.id.jp_banner);
        bannerView.addView(mViewPager);
        // 默认值
        needScrollExposure = true;
        isShowDot = true;
        isForeground = true;
        isVisible = true;
        isFirstItem = true;
        bannerWidth = AppUtils.getWidth();
        // Scales the screen width to a 375 by 180 dp ratio, multiplying before dividing to keep
        // integer precision: width 1080 at density 3 gives 1080 * 540 / 1125 = 518.
        bannerHeight = AppUtils.getWidth() * AppUtils.dipToPx(180.0F) / AppUtils.dipToPx(375.0F);
    }

    public void addFooterView(View view, int height) {

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // Placed under the pager through its id, at full width and the given height.
        lp.addRule(RelativeLayout.BELOW, R.id.jp_banner);
        bannerView.addView(view, lp);
    }

    public BannerManager(Context ctx, boolean needScrollExposure) {
        this(ctx);
        this.needScrollExposure = needScrollExposure;
    }

    public View getBannerView() {
        return bannerView;
    }

    public void showBannerView(boolean bannerVisible) {
        if (bannerVisible) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    public void setBannerPadding(int left, int top, int right, int bottom) {
        bannerView.setPadding(left, top, right, bottom);
    }

    /**
     * 是否显示页点
     *
     * @param isShowDot
     */
    public void setIsShowDot(boolean isShowDot) {
        this.isShowDot = isShowDot;
    }

    public void setData(List<SlideBean> datas) {
        // Cancels any pending page advance before the adapter is replaced.
        mViewPager.stopScroll();
        if (datas == null || datas.size() <= 0) {
            // Null or empty data hides the whole banner and leaves the previous slides and adapter
            // in place.
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            mData = datas;
            setDots(mData.size());
            // The constructor added the pager to the RelativeLayout, so its layout params already
            // exist here and only the height is changed.
            ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
            lp.height = bannerHeight;
            adapter = new BannerPagerAdapter(mData, isCarousel);
            adapter.setPadding(bannerMargin);
            mViewPager.setLayoutParams(lp);
            mViewPager.setAutoScroll(isAutoScroll);
            mViewPager.setOnPageChangeListener(ViewPagerListener);
            mViewPager.setAdapter(adapter);
            if (isCarousel) {
                // Starting at size * 100 lets the user swipe backward in the looping adapter and
                // still lands on the first slide: 5 slides start at 500, and 500 % 5 = 0.
                mViewPager.setCurrentItem(mData.size() * 100);
            } else {
                mViewPager.setCurrentItem(0);
            }
            // Clears the flag so that the next autoBanner call can start the timer for the new
            // data.
            isAutoScrolling = false;
            mViewPager.setDelayTime(DELAY_TIME);
        }
    }

    public void setBannerHeight(int bannerHeight) {
        // A height of 0 is ignored; any other value gives the pager new params of bannerWidth by
        // that height.
        if (bannerHeight != 0) {
            this.bannerHeight = bannerHeight;
            if (mViewPager != null) {
                mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, this.bannerHeight));
            }
        }
    }

    public void setNeedScrollExposure(boolean isNeedExposure) {
        this.needScrollExposure = isNeedExposure;
    }

    public PagerAdapter getPagerAdapter() {
        return mViewPager == null ? null : mViewPager.getAdapter();
    }

    /**
     * 页面切换
     */
    private ViewPager.OnPageChangeListener ViewPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Guards against pages selected before any data is set.
            if (mData != null && mData.size() > 0) {
                setCurrentDot(position);
                if (needScrollExposure) {
                    // In carousel mode pager positions run far past the list, so the modulo maps
                    // them back to a slide; curS reports the position counting from 1.
                    int realPos = position % mData.size();
                    String json = mData.get(realPos).server_jsonstr;
                    int curS = position + 1;
                    AppLog.debug(TAG, "Pos:" + curS + " ## server_json:" + json);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * 滚动控制标识
     *
     * @param type
     * @param isScroll
     */
    public void handleAutoScrollStatus(int type, boolean isScroll) {
        // An unknown type changes no flag but still triggers a start or stop check with the
        // current flags.
        switch (type) {
            case STATE_FIRST_ITEM:
                isFirstItem = isScroll;
                break;
            case STATE_FOREGROUND:
                isForeground = isScroll;
                break;
            case STATE_VISIBLE:
                isVisible = isScroll;
                break;
        }
        if (isScroll) {
            autoBanner();
        } else {
            stopBanner();
        }
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        // Stops whatever the three flags say, but only when this manager started the timer.
        if (isAutoScrolling) {
            isAutoScrolling = false;
            mViewPager.stopScroll();
        }
    }

    /**
     * banner停止轮播
     */
    public void stopBanner() {
        if (!isAutoScrolling) {
            return;
        }
        // Stops only when at least one condition no longer holds, so a stop request while all
        // three are true is ignored.
        if (!isForeground || !isFirstItem || !isVisible) {
            isAutoScrolling = false;
            mViewPager.stopScroll();
        }
    }

    /**
     * banner开始轮播
     */
    public void autoBanner() {
        if (isAutoScrolling) {
            return;
        }
        // Needs all three flags true and at least two slides; the isAutoScrolling check above
        // keeps a second timer from being posted.
        if (isForeground && isFirstItem && isVisible && mData != null && mData.size() > 1) {
            isAutoScrolling = true;
            AppLog.debug(TAG, "real auto scroll");
            mViewPager.autoScroll();
        }
    }

    /**
     * 移除或添加配点控件
     */
    public void setDots(int size) {
        // Removes the earlier dots view so that repeated setData calls leave only one.
        if (mDotsLayout != null) {
            bannerView.removeView(mDotsLayout);
        }
        mDotsLayout = DotsView.createDotsView(mContext, AppUtils.dipToPx(8.0F));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDotsLayout.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // RelativeLayout.removeRule exists from API 17. On those versions the bottom-of-parent
            // rule from createDotsView is dropped, so the dots align to the pager bottom rather
            // than the container bottom, where a footer may sit. Older versions keep both rules.
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.jp_banner);
        bannerView.addView(mDotsLayout, lp);
        // Must run before setDots, which reads this flag to decide whether to build any dots.
        mDotsLayout.enableDots(isShowDot);
        mDotsLayout.setDots(size);
    }

    /**
     * 选中当前页
     *
     * @param id
     */
    private void setCurrentDot(int id) {
        if (mDotsLayout != null) {
            mDotsLayout.setCurrentDot(id);
        }
    }

    /**
     * @param view   warmbanner布局管理
     * @param type   激活动作
     * @param enable true为可见
     */
    public static void bannerAutoScroll(BannerManager view, int type,
                                        boolean enable) {
        // Does nothing when no banner has been created.
        if (view != null) {
            view.handleAutoScrollStatus(type, enable);
        }
    }

    /**
     * 页面模板 - 设置页面宽度
     *
     * @param width 宽度值
     */
    public void setBannerWidth(final float width) {
        this.bannerWidth = (int) width;
        if (mViewPager != null) {
            // Posted so that the new params are applied after the current message. clipChildren
            // false lets neighbouring pages draw outside the narrower, centred pager.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setClipChildren(false);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, bannerHeight);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mViewPager.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * 设置页面条目边距
     *
     * @param padding 边距值
     */
    public void setBannerMargin(int padding) {
        this.bannerMargin = padding;
        if(adapter != null){
            // Also updates a live adapter, but pages it has already created keep their old padding
            // until they are rebuilt.
            adapter.setPadding(padding);
        }

    }

    /**
     * 页面模板 - 设置页面是否可以轮播
     *
     * @param isCarousel 是
     */
    public void setIsCarousel(boolean isCarousel) {
        // Read only by setData, so the change applies to the next data set.
        this.isCarousel = isCarousel;
    }

    /**
     * 页面模板 - 页面是否自动滚动
     *
     * @param isAutoScroll 是
     */
    public void setAutoScrolling(boolean isAutoScroll) {
        // Read only by setData, which passes it on to the pager.
        this.isAutoScroll = isAutoScroll;
    }

}
