/*
 * Shows the second tab of the fan detail screen: a paged list of the fan's shopping activity,
 * rendered by RecommendAdapter. It inflates the same layout as the income list and goes through
 * the same steps. The presenter is built in onCreate so the adapter can take it in initViews. The
 * presenter delivers pages through appendList. pageIndex holds the next page to request: it is
 * reset to 1 on refresh or reload and goes up by one after each page.
 */
package net.dravoza.app.vip_1700.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;
import net.dravoza.app.vip_1700.presenter.FanDetailPresenter;
import net.dravoza.app.vip_1700.view.FanDetailListView;

public class FanDetailsRecommentFragment extends RxFragment implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, FanDetailListView {
    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;

    private List<FanDetailListBean.ListBean> beans;
    private RecommendAdapter recommendAdapter;
    private FanDetailPresenter presenter;
    private int pageIndex = 1;

    @Override
    public RxFragment getData() {
        return asFragment();
    }

    /**
     * Stores the list type and fan uid as arguments; onCreate reads them with the defaults 1 and
     * an empty uid.
     */
    public static FanDetailsRecommentFragment newInstance(int type, String uid){
        FanDetailsRecommentFragment fragment = new FanDetailsRecommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only NewFansDetailActivity is handed to the presenter as the third argument, otherwise
        // null; that activity implements FanDetailListener and shows the fan header.
        if (getActivity() != null && getActivity() instanceof NewFansDetailActivity) {
            NewFansDetailActivity activity = (NewFansDetailActivity)getActivity();
            presenter = new FanDetailPresenter(this, this, activity, getArguments().getInt("type", 1), getArguments().getString("uid", ""));
        }else {
            presenter = new FanDetailPresenter(this, this, null, getArguments().getInt("type", 1), getArguments().getString("uid", ""));
        }
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the income fragment's layout, so the view ids looked up in initViews are the same
        // ones.
        View view = View.inflate(getContext(), R.layout.fan_details_incomes_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View view){
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        beans = new ArrayList<>();
        // The presenter must already exist here, which the onCreate-before-onCreateView order
        // guarantees. Unlike the income list, no row divider is added.
        recommendAdapter = new RecommendAdapter(getContext(), presenter, beans);
        recyclerView.setAdapter(recommendAdapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void setLayer(int layerType) {
        // Layer 0 goes through switchLayer only while layer 1 is current; every other case calls
        // setViewLayer.
        if (layerType == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layerType);
        } else {
            contentLayout.setViewLayer(layerType);
        }
    }

    public RxFragment asFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // The reload path is the only one that passes true to loadData.
        pageIndex = 1;
        presenter.loadData(true, pageIndex);
    }

    @Override
    public void appendList(List<FanDetailListBean.ListBean> list, int index) {
        // On page 1, the refresh is finished and beans is replaced by the delivered list, which
        // the adapter also receives. Later pages are appended to that list. Each call then
        // advances pageIndex: after page 1 it is 2, so the next load-more requests page 2.
        if (index == 1) {
            pageIndex = 1;
            refreshLayout.finishRefresh();
            beans.clear();
            beans = list;
            recommendAdapter.setList(beans);
        }else {
            beans.addAll(list);
        }
        recommendAdapter.notifyDataSetChanged();
        pageIndex ++;
    }

    @Override
    public void setNoMoreData(boolean isNoMore) {
        if (isNoMore) {
            recyclerView.isEnd();
        }else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored unless the presenter reports that more pages exist.
        if (presenter.canLoadMore()) {
            presenter.loadData(false, pageIndex);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        presenter.loadData(false, pageIndex);
    }
}
