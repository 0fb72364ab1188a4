/*
 * A vertical container that redirects its children into an inner column placed inside a
 * NestedScrollView, followed by a Space. The scroll view is the only direct child.
 * HeaderListBehavior reads the inner column's height and listens to the scroll view's offset.
 * setMaxSpaceHeight grows the Space so the scroll range is long enough for the behavior's limit.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

/**
 * 在HeaderListBehavior中使用，把HeaderView封装在一个NestedScrollView内
 */
public class BehaviorHeaderView extends LinearLayout {
    private NestedScrollView nestedScrollView;
    private Space spacer;
    private LinearLayout linearLayout;
    private LinearLayout scrollContent;

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public NestedScrollView getNestedScrollView() {
        return nestedScrollView;
    }

    public BehaviorHeaderView(Context context) {
        super(context);
        init();
    }

    public BehaviorHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BehaviorHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        spacer = new Space(getContext());
        linearLayout = new LinearLayout(getContext());
        scrollContent = new LinearLayout(getContext());


        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        // Order matters here: the content column comes first and the spacer after it, so the
        // padding extends below the header content, never above it.
        scrollContent.addView(linearLayout);
        scrollContent.addView(spacer);

        nestedScrollView = new NestedScrollView(getContext());
        nestedScrollView.addView(scrollContent);

        // This uses super.addView because the addView overrides forward into linearLayout. Calling
        // them here would nest the scroll view inside its own content.
        super.addView(nestedScrollView);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Children inflated from XML or added in code land in the inner column, so they scroll
        // with the header. Only this overload and addView(child) are redirected.
        linearLayout.addView(child, params);
    }

    //把NestedScrollView可以滑动的最大距离设置给这个 space，让最大的滑动距离刚好展示出来需要滑到顶部的列表项
    public void setMaxSpaceHeight(int height) {
        spacer.setMinimumHeight(height);
    }

    @Override
    public void addView(View child) {
        // Without params the inner column applies its own default layout params to the child.
        linearLayout.addView(child);
    }
}
