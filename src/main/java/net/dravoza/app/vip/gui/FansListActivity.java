/*
 * Lists the user's fans page by page with total and today or VIP counts, and offers a share
 * button. FansPresenter issues the requests and calls back through the FansListView methods, while
 * this activity keeps the list shown by FansListAdapter and the next page number. pageIndex starts
 * at 1, is reset by onReload, and advances after each delivered page. onLoadMore therefore asks
 * for the page after the last one shown, but only while the presenter reports more pages.
 */
package net.dravoza.app.vip.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vip.view.FansListView;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.presenter.FansPresenter;

/**
 * 我的粉丝
 */

public class FansListActivity extends RxActivity implements ContentLayout.ContentLayoutListener, LoadRecyclerView.OnLoadMoreListener, FansListView {

    private TextView totalText;
    private TextView todayText;
    private JPBaseTitle titleBar;
    private LoadRecyclerView recyclerView;
    private ContentLayout contentLayout;
    private TextView shareButton;
    private FansListAdapter adapter;

    private List<FansListBean.FansDataBean> fansList;

    private FansPresenter presenter;

    /**
     * One-based page number passed to the next loadFans call from onLoadMore.
     */
    private int pageIndex = 1;

    @Override
    public RxActivity getData() {
        return this.getRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_fans_list_activity);

        // Created before initView because the adapter and the share button listener both take this
        // presenter.
        presenter = new FansPresenter(this, this);
        initView();

        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        totalText = (TextView) findViewById(R.id.total);
        todayText = (TextView) findViewById(R.id.today);
        shareButton = (TextView) findViewById(R.id.share);

        setupEmptyView();

        titleBar.setCenterText("粉丝管理");
        contentLayout.setOnReloadListener(this);

        // Draws a 0.67dp divider in #ebebeb between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, 0, AppUtils.dipToPx(0.67f), Color.parseColor("#ebebeb")));

        // The adapter starts on this empty list; showFansList later swaps in page 1's list and
        // appends later pages to it.
        fansList = new ArrayList<>();

        adapter = new FansListAdapter(this, presenter, fansList);
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadMoreListener(this);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareFansInfo();
            }
        });
    }

    private void setupEmptyView(){
        View emptyView = contentLayout.getEmptyView();
        TextView mainMessage = (TextView) emptyView.findViewById(R.id.tv_main);
        // Puts the fans_empty image above the empty-state message, then hides the retry button and
        // the tips text.
        mainMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.fans_empty, 0, 0);

        TextView tryAgainButton = (TextView) emptyView.findViewById(R.id.refresh_try_again);
        tryAgainButton.setVisibility(View.GONE);

        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }

    @Override
    public void setLayer(int layerType) {
        // A request for layer 0 while layer 1 is current is drawn over the content instead of
        // replacing it, so existing rows stay visible under the loading layer during a reload;
        // every other case switches layers outright.
        if (layerType == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.setViewLayerOverContent(layerType);
        } else {
            contentLayout.setViewLayer(layerType);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // A reload always restarts from page 1, so the next load-more asks for page 2.
        pageIndex = 1;

        presenter.loadFans(true, pageIndex);
    }

    @Override
    public void showFansList(FansListBean data, int page) {
        // Page 1 replaces the list with the response's own list and hands it to the adapter, so
        // later pages appended with addAll land in the list the adapter is showing.
        if(page == 1){
            fansList.clear();
            fansList = data.getFans_data();
            adapter.setList(fansList);
        }else{
            fansList.addAll(data.getFans_data());
        }
        adapter.notifyDataSetChanged();

        // Example: after page 1 arrives pageIndex becomes 2, so the next onLoadMore requests page
        // 2, and after that page 3.
        pageIndex ++;
    }

    @Override
    public void showStats(FansListBean data) {
        totalText.setText("总粉丝"+data.getTotal()+"人");
        // Type "0" labels the second count as today's fans and "1" as VIP fans; any other type
        // leaves todayText unchanged.
        if(presenter.getType().equals("0")){
            todayText.setText("今日粉丝"+data.getToday()+"人");
        }else if(presenter.getType().equals("1")){
            todayText.setText("vip粉丝"+data.getToday()+"人");
        }
    }

    @Override
    public void setLoadEnd(boolean isEnd) {
        if(isEnd){
            recyclerView.isEnd();
        }else{
            recyclerView.unEnd();
        }
    }

    @Override
    public void showShareVisibility(FansListBean data) {
        // The share button is shown only when the share info carries a non-empty appid;
        // TextUtils.isEmpty also treats a null appid as empty.
        if(!TextUtils.isEmpty(data.getShare_info().getAppid())){
            shareButton.setVisibility(View.VISIBLE);
        }else{
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // Ignores load-more callbacks once the presenter reports no further pages.
        if(presenter.canLoadMore()){
            presenter.loadFans(false, pageIndex);
        }
    }
}
