/*
 * Home tab page that shows the shop's income summary and a server-defined menu. onCreate creates
 * and starts a MainTabPresenter that uses this fragment as both host and view. The presenter
 * drives the content layers through setLayer and hands loaded data to showIndex. Pull-to-refresh
 * and the content layout's reload action both call presenter.loadIndex, and showIndex rebuilds the
 * menu from scratch on every call.
 */
package net.dravoza.business.mainTab.gui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.mainTab.contract.MainTabContract;
import net.dravoza.business.mainTab.presenter.MainTabPresenter;
import net.dravoza.business.mainTab.model.bean.IndexBean;
import net.dravoza.business.mainTab.view.BadgeItemView;
import net.dravoza.business.mainTab.view.LinkItemView;

public class MainTabFragment extends RxFragment implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, MainTabContract {
    private MainTabPresenter presenter;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private TextView titleView;
    private TextView incomeView;
    private TextView shopNameView;
    private LinearLayout menuLayout;
    private TextView todayTitleView;
    private TextView todayIncomeView;
    private RelativeLayout incomeContainer;

    @Override
    public RxFragment getData() {
        // Supplies this fragment as the lifecycle host the presenter passes to its data helper.
        return getRxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before onCreateView, so any setLayer call made before the views are
        // inflated finds contentLayout null and does nothing.
        presenter = new MainTabPresenter(this, this);
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are not resolved against
        // the container.
        View view = View.inflate(getContext(), R.layout.main_tab_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View parentView) {
        contentLayout = (ContentLayout) parentView.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        titleView = (TextView) parentView.findViewById(R.id.title);
        shopNameView = (TextView) parentView.findViewById(R.id.shopName);
        incomeView = (TextView) parentView.findViewById(R.id.income);
        todayTitleView = (TextView) parentView.findViewById(R.id.totay_title);
        todayIncomeView = (TextView) parentView.findViewById(R.id.today_income);
        menuLayout = (LinearLayout) parentView.findViewById(R.id.mainLayout);
        incomeContainer = (RelativeLayout) parentView.findViewById(R.id.incomeLayout);
        refreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout = (PullToRefreshLayout) parentView.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDownFlexibly(false);
        shopNameView.setText("我的小店");
    }

    @Override
    public void setLayer(int lay) {
        if (contentLayout != null) {
            // Each load starts with setLayer(0). If content is already showing (layer 1), the
            // loading layer is drawn over it instead of replacing it, so a refresh keeps the old
            // data visible.
            if (lay == 0 && contentLayout.getCurrentLayer() == 1) {
                contentLayout.showLayerOverContent(lay);
            } else {
                contentLayout.setViewLayer(lay);
            }
        }
    }

    public RxFragment getRxFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showIndex(final IndexBean indexBean) {
        // The refresh indicator is stopped before the activity check, so it stops even when the
        // fragment is detached.
        refreshLayout.finishRefresh();
        if (getActivity() == null) return;
        titleView.setText(indexBean.getTotal_income().getTitle());
        incomeView.setText(indexBean.getTotal_income().getIncome());
        todayTitleView.setText(indexBean.getTotal_income().getToday_title());
        todayIncomeView.setText(indexBean.getTotal_income().getToday_income());
        // Old rows are cleared first so repeated loads do not stack duplicate menus.
        menuLayout.removeAllViews();
        incomeContainer.setClickable(true);
        incomeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.start(indexBean.getTotal_income().getLink());
            }
        });
        for (int i = 0; i < indexBean.getMenu_list().size(); i++) {
            // A margin_top of 1 inserts a 10 dp spacer above that row.
            if (indexBean.getMenu_list().get(i).getMargin_top() == 1) {
                Space space = new Space(getContext());
                int hv = AppUtils.dipToPx(10.0F);
                space.setMinimumHeight(hv);
                menuLayout.addView(space);
            }
            if (indexBean.getMenu_list().get(i).getType() == 1) {
                FlexboxLayout layout = new FlexboxLayout(getActivity());
                layout.setFlexWrap(FlexWrap.WRAP);
                menuLayout.addView(layout);
                // Integer width per link item: on a 1080 px screen with 4 items, 1080/4 - 3 = 267
                // px each, which leaves room for the vertical dividers.
                int width = AppUtils.getWidth() / indexBean.getMenu_list().get(i).getList().size() - 3;
                for (int j = 0; j < indexBean.getMenu_list().get(i).getList().size(); j++) {
                    LinkItemView linkItemView = new LinkItemView(getActivity());
                    layout.addView(linkItemView, new ViewGroup.LayoutParams(width
                            , ViewGroup.LayoutParams.WRAP_CONTENT));
                    layout.setDividerDrawableVertical(ContextCompat.getDrawable(getActivity(), R.drawable.personal_center_vertical_diver));
                    layout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
                    IndexBean.MenuListBean.ListBean bean = indexBean.getMenu_list().get(i).getList().get(j);
                    // Each item view is tagged with the item's `item` value.
                    linkItemView.setTag(bean.getItem());
                    linkItemView.setData(bean.getContent(), bean.getTitle(), bean.getLink(), bean.getS_title());

                }
            } else if (indexBean.getMenu_list().get(i).getType() == 2) {
                FlexboxLayout layout = new FlexboxLayout(getActivity());
                layout.setFlexWrap(FlexWrap.WRAP);
                menuLayout.addView(layout);
                // Badge rows split the width evenly with no dividers; 5 items on 1080 px get 216
                // px each. Row types other than 1 and 2 add only the optional spacer.
                int width = AppUtils.getWidth() / indexBean.getMenu_list().get(i).getList().size();
                for (int j = 0; j < indexBean.getMenu_list().get(i).getList().size(); j++) {
                    BadgeItemView badgeItemView = new BadgeItemView(getActivity());
                    layout.addView(badgeItemView, new ViewGroup.LayoutParams(width
                            , ViewGroup.LayoutParams.WRAP_CONTENT));
                    IndexBean.MenuListBean.ListBean bean = indexBean.getMenu_list().get(i).getList().get(j);
                    badgeItemView.setTag(bean.getItem());
                    badgeItemView.setData(bean.getLogo(), bean.getTitle(), bean.getRedpoint(), bean.getLink());
                }
            }
        }

    }

    @Override
    public void onReload() {
        // Reload after an error and pull-to-refresh both go through the same load path.
        presenter.loadIndex();
    }

    @Override
    public void onRefresh() {
        presenter.loadIndex();
    }
}
