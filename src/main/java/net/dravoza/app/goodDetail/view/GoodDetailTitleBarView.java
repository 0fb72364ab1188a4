/*
 * Drives the detail page's title bar: its background fades in as the page scrolls, and a
 * goods/detail tab pair with a sliding indicator follows either the scroll position or the pager.
 * onScrollChange is fed by a NestedScrollView. It captures the DetailNestedScrollView, computes
 * once the offset where the detail section starts, and flips the tabs through updateTabs. bind
 * hands tab clicks to a HackyViewPager and mirrors page changes back into the tabs. selectedState
 * keeps updateTabs from redoing work when nothing changed. An update forced by a click also
 * animates the scroll view to the top or to the switch offset.
 */
package net.dravoza.app.goodDetail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.ib.view.HackyViewPager;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.helper.GoodsDetailPresenter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

public class GoodDetailTitleBarView extends FrameLayout implements NestedScrollView.OnScrollChangeListener, View.OnClickListener {
    private View backgroundView;
    private TextView goodsTab, detailTab;
    private View tabIndicator;
    private ImageView backButton, shareButton;
    /**
     * Scroll distance over which the background goes from transparent to opaque; half of
     * AppUtils.getWidth(), set in init.
     */
    private int scrollThreshold;
    /**
     * Captured from the first scroll event whose view is a DetailNestedScrollView; null until
     * then, and the tab-click scroll animation is skipped while it is null.
     */
    private DetailNestedScrollView nestedScrollView;
    /**
     * Tab currently drawn as selected: true for goods, false for detail. It starts false, so the
     * setSelect(true) in init does draw the goods state.
     */
    private boolean selectedState;
    /**
     * Scroll offset at which the detail tab takes over; 0 means not yet computed, and
     * onScrollChange retries on each event until the measured views exist.
     */
    private int switchScrollY;

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getShareButton(){
        return shareButton;
    }

    public GoodDetailTitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        scrollThreshold = AppUtils.getWidth() / 2;
        addView(View.inflate(getContext(), R.layout.goods_detail_titlebar_view, null));
        backButton = (ImageView) findViewById(R.id.jp_title_back);
        backgroundView = findViewById(R.id.bgView);
        goodsTab = (TextView) findViewById(R.id.goods);
        detailTab = (TextView) findViewById(R.id.detail);
        tabIndicator = findViewById(R.id.tabView);
        shareButton = (ImageView) findViewById(R.id.iv_right);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click assumes the view was inflated with an Activity context; with any other
                // context this cast throws ClassCastException.
                Activity activity = (Activity) getContext();
                activity.onBackPressed();
            }
        });
        // The share button starts hidden; bind sets only its tag and listener.
        shareButton.setVisibility(GONE);
        // The background starts fully transparent and only becomes visible through the
        // scroll-driven alpha in onScrollChange.
        ViewHelper.setAlpha(backgroundView, 0);
        setSelect(true);
        // These listeners route tab clicks through onClick until bind replaces them with
        // pager-driven ones.
        goodsTab.setOnClickListener(this);
        detailTab.setOnClickListener(this);
    }

    /**
     * Ties the bar to the detail page: the share button shares through the presenter, and the two
     * tabs follow the pager (page 0 the goods, page 1 the comments) both ways.
     */
    public void bind(GoodsDetailPresenter presenter, GoodsDetailBean detailBean, final HackyViewPager viewPager) {
        // onClick reads the presenter back from this tag, so the share branch relies on bind
        // having run.
        shareButton.setTag(presenter);
        shareButton.setOnClickListener(this);
        goodsTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        detailTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 selects the goods tab and any other page selects the detail tab; this
                // path goes through setSelect, so it never animates the scroll view.
                setSelect(position == 0);
            }
        });
    }

    /**
     * Share clicks call presenter.share(true). Tab clicks force updateTabs with the click flag, so
     * the tabs redraw and the scroll view animates even when that tab is already selected.
     */
    @Override
    public void onClick(View p) {
        if (p.getId() == R.id.iv_right) {
            GoodsDetailPresenter presenter = (GoodsDetailPresenter) p.getTag();
            presenter.share(true);
        } else if (p.getId() == R.id.goods) {
            updateTabs(true, true);
        } else if (p.getId() == R.id.detail) {
            updateTabs(false, true);
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (nestedScrollView == null && v instanceof DetailNestedScrollView) {
            nestedScrollView = (DetailNestedScrollView) v;
        }
        // Computed lazily because measured heights exist only after layout; once it is non-zero it
        // is never recomputed.
        if (switchScrollY == 0 && nestedScrollView != null) {
            View child = nestedScrollView.getChildAt(0);
            // Example: with content 3000 px tall, a check view 1800 px tall and 44 dp = 132 px at
            // density 3, switchScrollY becomes 1068.
            if (child != null && nestedScrollView.getCheckScrollView() != null) {
                // scroll offset at which the detail section reaches the title bar
                switchScrollY = (child.getMeasuredHeight() - nestedScrollView.getCheckScrollView().getMeasuredHeight() - AppUtils.dipToPx(44));
            }
        }
        // At or past the switch offset the detail tab is selected, otherwise goods. setSelect
        // passes false for the click flag, so repeated events with no change do nothing.
        if (scrollY >= switchScrollY) {
            setSelect(false);
        } else {
            setSelect(true);
        }
        // Alpha grows linearly with scroll: with scrollThreshold 540, scrollY 270 gives 0.5 and
        // 540 gives 1; the value is not capped here.
        ViewHelper.setAlpha(backgroundView, (float) scrollY / scrollThreshold);
    }

    private void setSelect(boolean select) {
        updateTabs(select, false);
    }

    /**
     * Applies the selection to the text colours and the indicator position. It runs only when the
     * state changes or a tab click forces it, and only the click path animates the scroll view.
     */
    private void updateTabs(boolean select, boolean changeBecauseOfTabClick) {
        if (selectedState != select || changeBecauseOfTabClick) {
            // Starting a delayed transition before changing the indicator's margin makes the
            // layout change animate instead of jumping.
            TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.mRelativeLayout));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
            if (select) {
                goodsTab.setTextColor(Color.parseColor("#333333"));
                detailTab.setTextColor(Color.parseColor("#666666"));
                // The indicator sits under the goods tab at margin 0 and moves 64 dp right to sit
                // under the detail tab.
                params.leftMargin = 0;
                tabIndicator.setLayoutParams(params);
                if (nestedScrollView != null && changeBecauseOfTabClick) {
                    animateNestedScroll(true);
                }
            } else {
                goodsTab.setTextColor(Color.parseColor("#666666"));
                detailTab.setTextColor(Color.parseColor("#333333"));
                params.leftMargin = AppUtils.dipToPx(64);
                tabIndicator.setLayoutParams(params);
                if (nestedScrollView != null && changeBecauseOfTabClick) {
                    animateNestedScroll(false);
                }
            }

            selectedState = select;
        }
    }

    /**
     * Resets the inner check scroll view to its top, then animates the outer scroll view from its
     * current offset to 0 for goods or to switchScrollY for detail, writing each animated value as
     * scrollY. Callers must ensure nestedScrollView is non-null.
     */
    private void animateNestedScroll(boolean scrollToTop) {
        if (scrollToTop) {
            ViewHelper.setScrollY(nestedScrollView.getCheckScrollView(), 0);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(nestedScrollView.getScrollY(), 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimatorValue) {
                    ViewHelper.setScrollY(nestedScrollView, (Integer) valueAnimatorValue.getAnimatedValue());
                }
            });
            valueAnimator.start();
        } else {
            ViewHelper.setScrollY(nestedScrollView.getCheckScrollView(), 0);

            ValueAnimator valueAnimator = ValueAnimator.ofInt(nestedScrollView.getScrollY(), switchScrollY);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimatorValue) {
                    ViewHelper.setScrollY(nestedScrollView, (Integer) valueAnimatorValue.getAnimatedValue());
                }
            });
            valueAnimator.start();
        }
    }
}
