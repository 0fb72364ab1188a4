/*
 * Shows the cart as a fragment that serves as the ShoppingCartView for a SettlementCenter
 * presenter. The presenter pushes bags, notices and layer changes in, and the fragment sends
 * refreshes, reloads and edit toggles back. The presenter is built in onCreate, before initView
 * creates the list adapter around it. showShoppingBag stores the bag and feeds its goods list to
 * the adapter and the bottom pay view. onRightClick depends on that stored bag: it flips edit mode
 * and moves selection state between the items and the presenter's selected id list.
 */
package net.dravoza.app.shoppingcart.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.shoppingcart.controller.CartManager;
import net.dravoza.app.shoppingcart.controller.SettlementCenter;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.shoppingcart.view.BottomPayView;
import net.dravoza.app.shoppingcart.view.MainTabTitleView;
import net.dravoza.app.shoppingcart.view.ShoppingCartView;
import net.dravoza.app.shoppingcart.view.TitleBarListener;
import net.dravoza.app.thirdlogin.PerformanceStatistic;

public class ShoppingCartFragment extends RxFragment implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, TitleBarListener, ShoppingCartView {
    private RecyclerView recyclerView;
    private MainTabTitleView titleView;
    private SettlementCenter presenter;
    /**
     * Last bag received; it stays null until showShoppingBag first runs, and setLayer uses that to
     * tell the first load from later ones.
     */
    private ShoppingBagBean shoppingBag;
    private BottomPayView bottomPayView;
    /**
     * Edit-mode flag that the adapter reads through isEditMode; only onRightClick changes it.
     */
    private boolean editMode = false;
    private ShoppingCartAdapter adapter;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private TextView tipsView;

    @Override
    public RxFragment getData() {
        return getFragment();
    }

    /**
     * The useInActivity flag decides the back button in initView; a missing bundle or key counts
     * as true and shows it.
     */
    public static final ShoppingCartFragment newInstance(boolean useInActivity) {
        ShoppingCartFragment f = new ShoppingCartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("useInActivity", useInActivity);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment passes itself for both constructor arguments, and the presenter is started
        // before any view exists.
        presenter = new SettlementCenter(this, this);
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.shoppingcart_main_fragment, null);
        initView(v);
        return v;
    }

    private void initView(View v) {
        contentLayout = v.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        refreshLayout = v.findViewById(R.id.mPullToRefreshLayout);
        tipsView = v.findViewById(R.id.tips);
        refreshLayout.setOnRefreshListener(this);
        titleView = v.findViewById(R.id.title);
        titleView.showCartTitle();
        // The right text is made visible and labelled, then hidden by setEditVisible(false);
        // showShoppingBag shows it again only when the bag has goods.
        titleView.setRightTextVisible(View.VISIBLE);
        titleView.setRightText("编辑");
        titleView.setIShoppingTitleView(this);
        setEditVisible(false);
        initEmptyView();
        contentLayout.setNeedCustomOnReload(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean showBack = arguments.getBoolean("useInActivity", true);
            if (!showBack) {
                titleView.setBackVisibility(View.GONE);
            } else {
                titleView.setBackVisibility(View.VISIBLE);
            }
        } else {
            titleView.setBackVisibility(View.VISIBLE);
        }
        bottomPayView = v.findViewById(R.id.mBottomPayView);
        recyclerView = v.findViewById(R.id.mRecycleView);
        // The adapter starts with an empty list, which showShoppingBag replaces through setList.
        adapter = new ShoppingCartAdapter(getContext(), presenter, new ArrayList<>());
        // A GridLayoutManager with one span lays the rows out as a single column.
        RecyclerView.LayoutManager layoutManager=new GridLayoutManager(getContext(),1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initEmptyView() {
        View emptyView = View.inflate(getContext(), R.layout.shoppingcart_layout_empty, null);
        contentLayout.setEmptyView(emptyView);
        emptyView.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
            }
        });
        emptyView.findViewById(R.id.myFavor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.startActivity("net.dravoza.app.favorites.gui.FavorActivity");
            }
        });
    }

    @Override
    public void setLayer(int layer) {
        // Once a bag has been shown, the layer is drawn over the existing content, and only layer
        // 1 also becomes the view layer. Before the first bag, the layer replaces the content
        // directly.
        if (shoppingBag != null) {
            contentLayout.showLayerOverContent(layer);
            if (layer == 1) {
                contentLayout.setViewLayer(layer);
            }
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxFragment getFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        TrackingData.getInstance().setData(true, "page_temai_bag", "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        TrackingData.getInstance().setData(true, "page_temai_bag", "");
        // Tracking is switched on for the page, the visit duration from the inherited start and
        // end times is recorded, and then tracking is switched off.
        ActionStatistics.recordPageDuration(starttime, endtime);
        TrackingData.getInstance().setData(false, "page_temai_bag", "");
        PerformanceStatistic.getInstance().sendStatistic();
    }

    @Override
    public void showShoppingBag(ShoppingBagBean bag, boolean scrollTop) {
        this.shoppingBag = bag;
        // The edit text is hidden when the goods list is empty, which keeps onRightClick from
        // running on an empty bag.
        titleView.setRightTextVisible(shoppingBag.getGoods_list().size() == 0 ? View.GONE : View.VISIBLE);
        refreshLayout.finishRefresh();
        adapter.setList(bag.getGoods_list());
        if (scrollTop==true){
            recyclerView.scrollToPosition(0);
        }
        bottomPayView.bind(presenter, bag, editMode);
        // In edit mode every selected flag is cleared after binding and the list redrawn, so a new
        // bag starts with nothing checked while managing.
        if (editMode == true) {
            for (int i = 0; i < bag.getGoods_list().size(); i++) {
                bag.getGoods_list().get(i).setSelected(0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEditVisible(boolean visible) {
        titleView.setRightTextVisible(!visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showNotice(ShoppingBagBean.NoticeBean notice) {
        // An empty description hides the tip; a tap navigates only when the jump URL is non-empty.
        if (notice.getDesc().equals("")) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(notice.getDesc());
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!notice.getJumpUrl().equals("")) {
                        DravozaController.start(notice.getJumpUrl());
                    }
                }
            });
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackClick() {
        // On layer 2, back switches to tab 0 when the host activity's class name matches the main
        // tab name, and starts that activity otherwise. Any other layer does a normal back press.
        if (contentLayout.getCurrentLayer() == 2) {//到首页
            if (getActivity().getClass().getName().equals("net.dravoza.business.mainTab.gui.MainActivity")) {//属于首页
                MainActivity mainActivity = ((MainActivity) getActivity());
                mainActivity.getBottomTabView().setSelectPosition(0);
                mainActivity.onTabChanged(0);
            } else {//不属于首页
                DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
            }
        } else {
            goBack();
        }
    }

    @Override
    public void goBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void onRightClick() {
        if (editMode == false) {
            titleView.setRightText("完成");
            // Entering edit mode: the presenter collects the selected ids first, then every flag
            // is cleared, so the ids passed to removeGoods are built after all flags are cleared.
            presenter.collectSelectedCartIds();
            //清除选择
            for (int i = 0; i < shoppingBag.getGoods_list().size(); i++) {
                shoppingBag.getGoods_list().get(i).setSelected(0);
            }
            adapter.notifyDataSetChanged();
            String selectedCartIds = CartManager.getInstance().getSelectedCartIds(shoppingBag.getGoods_list());
            presenter.removeGoods(selectedCartIds);
        } else {
            titleView.setRightText("编辑");
            //应用选择
            for (int i = 0; i < shoppingBag.getGoods_list().size(); i++) {
                // Leaving edit mode: items whose cart id is in the presenter's list are marked
                // selected, other items keep their flags, and the result goes to removeGoods.
                if (presenter.getSelectedCartIds().contains(shoppingBag.getGoods_list().get(i).getCart_id())) {
                    shoppingBag.getGoods_list().get(i).setSelected(1);
                }
            }
            adapter.notifyDataSetChanged();
            String selectedCartIds = CartManager.getInstance().getSelectedCartIds(shoppingBag.getGoods_list());
            presenter.removeGoods(selectedCartIds);
        }
        // The flag flips only after the list work above, and the bottom view is then rebound with
        // the new mode.
        editMode = !editMode ? true : false;
        bottomPayView.bind(presenter, shoppingBag, editMode);
    }

    @Override
    public void onReload() {
        presenter.refresh();
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        presenter.loadData(false, true);
    }

}
