package net.dravoza.app.goodlist.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.Prefs;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HackyViewPager;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodlist.presenter.GoodsCategoryPresenter;
import net.dravoza.app.goodlist.view2.GoodsCategoryView;
import net.dravoza.app.goodlist.model.bean.GoodsCategoryListBean;
import net.dravoza.app.start.manager.StartManager;

/**
 * Tab host: the content layout shows the state of the category load, and the tabs and pager show
 * the result.
 */
public class MainTabFragment extends RxFragment implements ContentLayout.ContentLayoutListener, GoodsCategoryView {

    private ContentLayout contentLayout;
    private GoodsCategoryPresenter presenter;

    private SparseArray<Fragment> fragments;
    private CategoryPagerAdapter pagerAdapter;

    private TabLayout tabLayout;
    private HackyViewPager viewPager;
    private GoodsCategoryListBean categoryList;

    private ImageView searchButton;
    private ImageView messageButton;
    private TextView messageNumber;

    @Override
    public RxFragment getData() {
        return getRxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments = new SparseArray<>();
        presenter = new GoodsCategoryPresenter(this, this);
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.main_tab_layout, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.contentLayout);
        contentLayout.setOnReloadListener(this);
        tabLayout = (TabLayout) view.findViewById(R.id.mTabLayout);
        viewPager = (HackyViewPager) view.findViewById(R.id.viewPager);

        searchButton = (ImageView) view.findViewById(R.id.searchButton);
        // The search entry is shown only when the start config's search_switch is exactly 1. Any
        // other value hides it with GONE, which also gives up its space.
        if (StartManager.getInstance().getInitBean().getConfig().getSearch_switch() == 1) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.startActivity("net.dravoza.app.search.gui.SearchActivity");
                }
            });
        } else {
            searchButton.setVisibility(View.GONE);
        }

        messageButton = (ImageView) view.findViewById(R.id.messageButton);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.startActivity("net.dravoza.app.message.gui.MessageActivity");
            }
        });
        messageNumber = (TextView) view.findViewById(R.id.messageNumber);

        // The badge starts from the count stored under "MESSAGE_RED_COUNT", defaulting to 0, which
        // keeps it hidden.
        onUnreadCountChanged(Prefs.getInt("MESSAGE_RED_COUNT", 0));
    }

    @Override
    public void setLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxFragment getRxFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showCategories(GoodsCategoryListBean categoryList) {
        // categoryList must be set before the adapter is attached, because page titles are read
        // from it.
        this.categoryList = categoryList;
        pagerAdapter = new CategoryPagerAdapter(getFragmentManager());
        // A new adapter is built on every call and the fragment cache is emptied, so no page
        // carries over from an earlier category load.
        fragments.clear();

        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, instead of the pager's default of
        // one.
        viewPager.setOffscreenPageLimit(2);
        // Must follow setAdapter so the tabs are built from this adapter's count and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {
        // Zero or a negative count hides the badge. A positive count is shown as plain digits, for
        // example 12 as "12".
        if (unreadCount <= 0) {
            messageNumber.setVisibility(View.GONE);
        } else {
            messageNumber.setVisibility(View.VISIBLE);
            messageNumber.setText(String.valueOf(unreadCount));
        }
    }

    @Override
    public void onReload() {
        // The content layout's reload action fetches the categories again through the presenter.
        presenter.loadCategories();
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come only from the fragments cache by position, and a position with no entry
            // yields null.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from first_cate at the same index, so that list needs at least as
            // many entries as there are pages.
            return categoryList.getCategory().getFirst_cate().get(position).getText();
        }

        @Override
        public int getCount() {
            // The page count follows the fragment cache, not the category list.
            return fragments.size();
        }
    }
}
