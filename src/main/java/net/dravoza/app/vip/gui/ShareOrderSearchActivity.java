/*
 * Search screen for share orders: the user types a keyword, and the presenter loads matching
 * orders page by page into a pull-to-refresh, load-more list. The activity is the presenter's
 * view. The presenter calls setLayer, showShareOrders and setRefreshing on it, and the activity
 * calls loadShareOrders with a page number it tracks in pageIndex. Search, reload and pull refresh
 * request page 1, and load-more requests pageIndex, which showShareOrders advances after each
 * delivered page.
 */
package net.dravoza.app.vip.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vip.presenter.ShareOrderPresenter;
import net.dravoza.app.vip.shareorder.ShareOrderView;
import net.dravoza.app.vipTap.gui.adapter.ShareOrderAdapter;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

public class ShareOrderSearchActivity extends RxActivity implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, ShareOrderView {

    private EditText searchEditText;
    private TextView searchButton;
    private ImageView backButton,deleteButton;
    private LoadRecyclerView recyclerView;
    private ContentLayout contentLayout;
    private ShareOrderPresenter presenter;
    /**
     * This is the next page to request. It starts at 1, and onReload, onRefresh and a delivered
     * first page reset it to 1.
     */
    private int pageIndex = 1;
    private List<ShareOrderBean.ListBean.OrderGoodsBean> orderList;
    private ShareOrderAdapter orderAdapter;
    private PullToRefreshLayout refreshLayout;

    @Override
    public RxActivity getData() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_order_search);
        presenter = new ShareOrderPresenter(this,this);
        initView();
        // start is called only after initView, so the views and orderList used by this activity's
        // view callbacks already exist.
        presenter.start();
    }

    @Override
    public void finish() {
        // The null check covers finish being reached before initView has assigned the field.
        if(searchEditText!=null){
            AppUtils.hideKeyboard(searchEditText);
        }
        super.finish();
    }
    private void initView(){
        backButton = (ImageView) findViewById(R.id.jp_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        deleteButton = (ImageView) findViewById(R.id.deleteButton);
        // The button starts hidden because the field starts empty. onTextChanged then shows it
        // whenever there is text.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which hides this button
                // again.
                searchEditText.setText("");
                AppUtils.hideKeyboard(searchEditText);
            }
        });
        searchButton = (TextView) findViewById(R.id.startSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(searchEditText);
                // The keyword is trimmed, so whitespace-only input counts as empty and only shows
                // a toast. For example, "  abc " is sent as "abc", then page 1 is requested.
                if(TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                    ToastUtils.showToast("搜索内容不能为空");
                }else{
                    presenter.setKeyword(searchEditText.getText().toString().trim());
                    presenter.loadShareOrders(true,1);
                }
            }
        });

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setSelection(0);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The key is handled only on release, so one Enter press starts one search.
                // Returning false lets the edit text still process the key.
                if(keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP){
                   AppUtils.hideKeyboard(searchEditText);
                    if(TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                        ToastUtils.showToast("搜索内容不能为空");
                    }else{
                        presenter.setKeyword(searchEditText.getText().toString().trim());
                        presenter.loadShareOrders(true,1);
                    }
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Focus and the keyboard are given at once so the user can type without tapping the field.
        searchEditText.requestFocus();
        AppUtils.showKeyboard(searchEditText);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        initEmptyView();
        // This list is created empty here, and the first page delivered to showShareOrders
        // replaces it.
        orderList = new ArrayList<>();
        recyclerView.setLoadMoreListener(this);
    }

    private void initEmptyView(){
        Drawable drawable = getResources().getDrawable(R.mipmap.im_order_empty_icon);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, drawable, null, null);
        contentLayout.getEmptyMainView().setText("您还没有产生收益订单\n星辰商学院教你如何赚钱");
        // The empty state shows only the icon and the main text; the tips line and the retry
        // button are hidden.
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        TextView view = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again);
        view.setVisibility(View.GONE);
    }

    @Override
    public void setLayer(int layer) {
        // Moving from layer 1 to layer 0 goes through switchLayer. Every other change uses
        // setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }
    /**
     * 获取相应的Activity
     */
    public RxActivity getActivity() {
        return ShareOrderSearchActivity.this;
    }

    /**
     * 获取ContentLayout
     */
    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * 重新加载页面
     */
    @Override
    public void onReload() {
        pageIndex = 1;
        presenter.loadShareOrders(true,pageIndex);
    }

    /**
     * 显示订单列表
     */
    @Override
    public void showShareOrders(List<ShareOrderBean.ListBean.OrderGoodsBean> list, int page) {
        // Page 1 replaces the list: the refresh indicator stops, the adapter is created on first
        // use, and it is given the new list. Later pages are appended to orderList, which after
        // page 1 is the same list the adapter holds, so notifyDataSetChanged shows the added
        // items.
        if(page == 1){
            pageIndex = 1;
            refreshLayout.finishRefresh();
            orderList.clear();
            orderList = list;
            if(orderAdapter==null){
                orderAdapter = new ShareOrderAdapter(this,orderList);
                recyclerView.setAdapter(orderAdapter);
            }
            orderAdapter.setList(orderList);
        }else{
            orderList.addAll(list);
        }
        orderAdapter.notifyDataSetChanged();
        // For example, after page 1 arrives pageIndex becomes 2, so the next load-more asks for
        // page 2. After page 2 it becomes 3.
        pageIndex++;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // true is passed on as recyclerView.isEnd and false as unEnd.
        if(refreshing){
            recyclerView.isEnd();
        }else{
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // pageIndex is requested only while the presenter reports that more pages can be loaded.
        if(presenter.canLoadMore()){
            presenter.loadShareOrders(false,pageIndex);
        }
    }


    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Pull refresh restarts at page 1 but passes false, where search and reload pass true.
        presenter.loadShareOrders(false,pageIndex);
    }

}
