/*
 * Hosts three order-list fragments on one screen and switches between them with hide/show fragment
 * transactions driven by a tab bar. The fragments are created once and stored in a SparseArray
 * keyed by tab position 0–2, built with the values 1, 2 and 4. A new intent's "tab" extra carries
 * one of those values and is mapped back to a position, while the launch intent's "position" extra
 * is already a position. The tab bar, onCreate and onNewIntent all switch content through
 * onTabSelected, which records the visible position in selectedPosition.
 */
package net.dravoza.business.order.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.base.app.utils.AppUtils;
import com.base.ib.rxHelper.RxActivity;

import net.dravoza.business.R;
import net.dravoza.business.order.view.OrderTabView;

/**
 * @clasename : StoreOrderActivity
 * @description 订单 tab 页，每个 tab 对应一个 StoreOrderFragment
 */
public class StoreOrderActivity extends RxActivity implements OrderTabView.OnTabSelectedListener{

    private OrderTabView orderTabView;
    private FragmentManager fragmentManager;
    private ImageView backButton;

    private SparseArray<Fragment> fragments;
    private String pageName = "page_tab";
    /**
     * -1 means no fragment has been shown yet: onTabSelected then skips the hide step, and
     * initFragments falls back to tab 0.
     */
    int selectedPosition = -1;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectTabFromIntent(intent);
    }

    /**
     * 跳转到具体的tab
     *
     * @param intent
     */
    private void selectTabFromIntent(Intent intent) {
        // Does nothing until onCreate has found the tab view; a missing or empty "tab" extra also
        // leaves the current tab unchanged.
        if (orderTabView != null) {
            String tabIndex = intent.getStringExtra("tab");
            if(!TextUtils.isEmpty(tabIndex)){
                // Maps the fragment values back to positions: "1"→0, "2"→1, "4"→2. Any other
                // non-empty value, for example "3", keeps the default and opens tab 0.
                int index = 0;
                if(tabIndex.equals("1")){
                    index = 0;
                }else if(tabIndex.equals("2")){
                    index = 1;
                }else if(tabIndex.equals("4")){
                    index = 2;
                }
                // Both the tab bar and the fragment container are updated; onTabSelected ignores
                // the call if that position is already shown.
                this.orderTabView.setSelectPosition(index);
                onTabSelected(index);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_order_activity);
        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);
        orderTabView= (OrderTabView) findViewById(R.id.order_tab_view);
        orderTabView.setOnTopBarChangeListener(this);
        fragmentManager = getSupportFragmentManager();
        fragments = new SparseArray<>();
        initFragments();

        Intent intent = getIntent();
        if(intent!=null){
            // initFragments has already shown tab 0, so a "position" of 0 changes nothing here. A
            // position of 3 or more moves the tab bar, but onTabSelected ignores it.
            int pos = AppUtils.parseInt(intent.getStringExtra("position"));
            orderTabView.setSelectPosition(pos);
            onTabSelected(pos);
        }

    }

    private void initFragments() {
        // Fills the array only while it is empty, so a repeated call neither recreates the
        // fragments nor switches tabs.
        if (fragments.size() == 0) {
            fragments.put(0, StoreOrderFragment.newInstance(1));
            fragments.put(1,StoreOrderFragment.newInstance(2));
            fragments.put(2, StoreOrderFragment.newInstance(4));
            onTabSelected(selectedPosition != -1 ? selectedPosition : 0);
        }
    }

    @Override
    public void onTabSelected(int pos) {
        if (selectedPosition != pos) {
            // Positions beyond the three fragments are ignored and selectedPosition keeps its old
            // value.
            if (pos < fragments.size()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                //隐藏当前的fragment
                if (selectedPosition != -1) {
                    Fragment oldFragment = fragments.get(selectedPosition);
                    ft.hide(oldFragment);
                    oldFragment.setUserVisibleHint(false);
                }
                Fragment show = fragments.get(pos);
                try {
                    if (!show.isAdded()) {
                        // A fragment registered under the same tag, such as an instance the
                        // FragmentManager restored, is removed first so the container holds only
                        // the instance from the array.
                        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(pos));
                        if (fragment != null) {
                            ft.remove(fragment);
                        }
                        ft.add(R.id.main_fragment_container, show, String.valueOf(pos));
                    } else if (show.isHidden()) {
                        ft.show(show);
                    }
                    // Paired with the false hint set on the previous fragment, so exactly the
                    // shown tab reports itself visible.
                    show.setUserVisibleHint(true);
                    // Lets the switch commit even after the activity state has been saved; the
                    // change may then be lost if that state is restored.
                    ft.commitAllowingStateLoss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs outside the try block, so the position is recorded even when the
                // transaction threw.
                selectedPosition = pos;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.title_back){
            onBackPressed();
        }
    }

    /**
     * Forwards to the base activity's swipe-back switch, so a hosted fragment can turn the gesture
     * off while it needs horizontal swipes.
     */
    public void setSwipeEnabled(boolean enabled) {
        setSwipeBackEnable(enabled);
    }
}
