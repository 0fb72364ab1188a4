/*
 * Hosts two switchable panes in one container: a goods pane (GoodsManagerMainFragment) and a
 * category pane (GoodsCategoryFragment), chosen by two tab views at the top. onCreate binds the
 * views and recovers any panes restored under their tags, then shows the goods pane. Each tab
 * click restyles both tabs and calls switchFragment, which adds a pane on first use and otherwise
 * shows it while hiding the other. The activity also supplies the OK button that the goods list
 * pages show and hide while in select mode.
 */
package net.dravoza.business.goodsManager.gui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.business.R;
import net.dravoza.business.category.gui.GoodsCategoryFragment;

public class GoodsManagerActivity extends RxActivity implements GoodsManagerFragment.OkButtonProvider {

    /**
     * Tab view for the goods pane; its click handler restyles both tabs and switches to that pane.
     */
    private TextView goodsTab;
    private TextView categoryTab;
    /**
     * Background pairs for each tab, loaded once in bindViews and swapped by the tab click
     * handlers.
     */
    private Drawable goodsSelectedBg;
    private Drawable goodsUnselectedBg;
    private Drawable categorySelectedBg;
    private Drawable categoryUnselectedBg;
    private ImageView backButton;
    private TextView okButton;
    /**
     * Cached pane fragments, null until first shown or recovered by tag in onCreate;
     * switchFragment chooses between creating and showing by whether they are null.
     */
    private GoodsManagerMainFragment mainFragment;
    private GoodsCategoryFragment categoryFragment;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty the fragment manager's fragment list after the state is saved
        getSupportFragmentManager().getFragments().clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_manager);
        bindViews();
        if (savedInstanceState != null) {
            // The tags looked up here must match the ones passed to ft.add in switchFragment; if a
            // lookup returns null, switchFragment creates and adds a fresh pane.
            mainFragment = (GoodsManagerMainFragment) getSupportFragmentManager()
                    .findFragmentByTag("mGoodsManagerFragment");
            categoryFragment = (GoodsCategoryFragment) getSupportFragmentManager()
                    .findFragmentByTag("mCategoryFragment");
        }
        // The goods pane is shown first whether or not the activity is being restored.
        switchFragment(true);
    }

    private void bindViews() {
        goodsSelectedBg = ContextCompat.getDrawable(this, R.drawable.goods_select_btn);
        goodsUnselectedBg = ContextCompat.getDrawable(this, R.drawable.goods_not_select_btn);
        categorySelectedBg = ContextCompat.getDrawable(this, R.drawable.category_select_btn);
        categoryUnselectedBg = ContextCompat.getDrawable(this, R.drawable.category_not_select_btn);
        goodsTab = (TextView) findViewById(R.id.goods);
        categoryTab = (TextView) findViewById(R.id.category);
        okButton = (TextView) findViewById(R.id.ok);
        backButton = (ImageView) findViewById(R.id.jp_title_back);
        backButton.setImageResource(R.mipmap.top_white_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        goodsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsTab.setBackground(goodsSelectedBg);
                categoryTab.setBackground(categoryUnselectedBg);
                // The selected tab gets #C43636 text and its selected background, and the other
                // tab gets white text and its unselected background; the category handler below
                // mirrors this.
                goodsTab.setTextColor(Color.parseColor("#C43636"));
                categoryTab.setTextColor(Color.WHITE);
                switchFragment(true);
            }
        });
        categoryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsTab.setBackground(goodsUnselectedBg);
                categoryTab.setBackground(categorySelectedBg);
                goodsTab.setTextColor(Color.WHITE);
                categoryTab.setTextColor(Color.parseColor("#C43636"));
                switchFragment(false);
            }
        });
    }

    /**
     * Shows the goods fragment when {@code isGoods} is true, otherwise the category fragment,
     * then leaves edit mode on both.
     */
    private void switchFragment(boolean isGoods) {
        // One transaction per switch both shows the target pane and hides the other, so only one
        // pane is visible in the container.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isGoods) {
            if (mainFragment == null) {
                // First use: create the pane and add it under the tag that onCreate looks up after
                // a restore.
                mainFragment = new GoodsManagerMainFragment();
                if (!mainFragment.isAdded()) {
                    ft.add(R.id.main_fragment_container, mainFragment, "mGoodsManagerFragment");
                } else {
                    ft.show(mainFragment);
                }
                if (categoryFragment != null) {
                    ft.hide(categoryFragment);
                }
                // commitAllowingStateLoss lets the switch run even after state has been saved, at
                // the cost that this change may not be part of the saved state.
                ft.commitAllowingStateLoss();
            } else {
                if (categoryFragment != null) {
                    ft.hide(categoryFragment);
                }
                ft.show(mainFragment).commitAllowingStateLoss();
            }
        } else {
            if (categoryFragment == null) {
                categoryFragment = new GoodsCategoryFragment();
                if (!categoryFragment.isAdded()) {
                    ft.add(R.id.main_fragment_container, categoryFragment, "mCategoryFragment");
                } else {
                    ft.show(categoryFragment);
                }
                if (mainFragment != null) {
                    ft.hide(mainFragment);
                }
                ft.commitAllowingStateLoss();
            } else {
                if (mainFragment != null) {
                    ft.hide(mainFragment);
                }
                ft.show(categoryFragment).commitAllowingStateLoss();
            }
        }
        // refreshFragments calls setRefreshing(false) on both goods list pages, which also hides
        // the shared OK button while the host is attached.
        if (mainFragment != null) {
            mainFragment.refreshFragments();
        }
        if (categoryFragment != null) {
            categoryFragment.setEditMode(false);
        }
    }

    @Override
    public View getOkButton() {
        return okButton;
    }
}
