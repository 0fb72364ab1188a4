/*
 * Shows one paged list of fans inside a host activity, driven by a FansFragmentPresenter that
 * receives the fragment as both its RxFragment and its view. The presenter's type picks the
 * adapter: "1" uses FansRecyclerAdapter, any other value NoVipFansAdapter, and both share
 * fansList. Loading starts lazily once the fragment becomes visible, retried on a 100 ms timer
 * until the view exists, and further pages follow the pageIndex cursor shared by reload,
 * pull-to-refresh and load-more. Statistics and share information from the presenter are passed to
 * ShopperVipFansListActivity, so the fragment must be hosted by that activity.
 */
package net.dravoza.app.vip.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.presenter.FansFragmentPresenter;
import net.dravoza.app.vip.view.FansFragmentView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewFanListFragment extends RxFragment implements
        ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener,
        LoadRecyclerView.OnLoadMoreListener,FansFragmentView{

    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private NormalRecyclerViewAdapter adapter;
    private List<FansListBean.FansDataBean> fansList;
    private PullToRefreshLayout refreshLayout;
    private FansFragmentPresenter presenter;
    private Subscription loadFansSubscription;

    @Override
    public RxFragment getData() {
        return getRxFragment();
    }

    /**
     * The type is stored in the arguments under "type".
     */
    public static final NewFanListFragment newInstance(int type){
        NewFanListFragment fragment = new NewFanListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the presenter already exists when its type selects
        // the adapter.
        fansList = new ArrayList<>();
        presenter =  new FansFragmentPresenter(this,this);
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, so the container passed in is not used.
        View view = View.inflate(getContext(), R.layout.vip_fans_list_fragment,null);
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        setupEmptyView();
        contentLayout.setOnReloadListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), 0, AppUtils.dipToPx(0.67f), Color.parseColor("#ebebeb")));
        // A fresh list is made for each created view and given to the adapter, so a recreated view
        // starts empty and loadFansDelayed will fetch page 1 again.
        fansList = new ArrayList<>();
        if(presenter.getType().equals("1")){
            adapter = new FansRecyclerAdapter(getContext(),presenter,fansList);
        }else{
            adapter = new NoVipFansAdapter(getContext(),presenter,fansList);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        // Posting defers showing layer 0 until the message queue runs it, after this method has
        // returned the view.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(0);
            }
        });
        return view;
    }



    private void setupEmptyView(){
        View emptyView = contentLayout.getEmptyView();
        TextView mainTips = (TextView) emptyView.findViewById(R.id.tv_main);
        // The empty view shows a fans icon above the main text, and the secondary tip is hidden.
        mainTips.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.fans_empty,0,0);
        TextView tips = (TextView) emptyView.findViewById(R.id.tv_tips);
        tips.setVisibility(View.GONE);
    }

    @Override
    public void setLayer(int type) {
        // Layer 0 requested while layer 1 is current is added on top; every other request replaces
        // the current layer.
        if(type==0 && contentLayout.getCurrentLayer()==1){
            contentLayout.addLayer(type);
        }else{
            contentLayout.setViewLayer(type);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, so loading goes through the timer
        // instead of touching views directly.
        if(isVisibleToUser)
            loadFansDelayed();
    }

    // Retries every 100 ms until the view exists, then loads the first page if the list is empty
    private void loadFansDelayed(){
        // Cancelling any pending timer first keeps a single retry chain alive when visibility
        // flips quickly.
        if(loadFansSubscription != null){
            loadFansSubscription.unsubscribe();
        }
        loadFansSubscription = Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // getView is null before onCreateView returns or after the view is
                        // destroyed, and then another 100 ms wait is scheduled. Only an empty list
                        // triggers page 1, so becoming visible again does not reload rows already
                        // shown.
                        if(getView() == null){
                            loadFansDelayed();
                        }else if(fansList.size() == 0){
                            presenter.loadFans(true,1);
                        }
                    }
                });
    }

    public RxFragment getRxFragment() {
        return this;
    }

    @Override
    public void onDestroy() {
        // Stops a pending timer so its callback cannot run against a destroyed fragment.
        if(loadFansSubscription != null){
            loadFansSubscription.unsubscribe();
            loadFansSubscription = null;
        }
        super.onDestroy();
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload and pull-to-refresh both restart at page 1 but pass different first arguments to
        // loadFans: true here, false from onRefresh.
        pageIndex = 1;
        presenter.loadFans(true,pageIndex);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        presenter.loadFans(false,pageIndex);
    }

    /**
     * Next page to request; reset to 1 by reload and refresh, advanced once per page rendered in
     * showFansList.
     */
    private int pageIndex = 1;

    @Override
    public void onLoadMore() {
        if(presenter.canLoadMore()){
            presenter.loadFans(false,pageIndex);
        }
    }

    @Override
    public void showFansList(FansListBean fansListBean, int page) {
        // The refresh indicator is stopped on every page, including load-more pages.
        refreshLayout.finishRefresh();
        // Page 1 replaces the list with the bean's list and hands it to the adapter; later pages
        // append to it. After pages 1 and 2, pageIndex is 3.
        if(page == 1){
            fansList.clear();
            fansList = fansListBean.getFans_data();
            adapter.setList(fansList);
        }else{
            fansList.addAll(fansListBean.getFans_data());
        }
        adapter.notifyDataSetChanged();
        pageIndex++;
    }

    /**
     * Casts the host to ShopperVipFansListActivity; any other host makes this throw
     * ClassCastException.
     */
    @Override
    public void showStats(FansListBean fansListBean) {
        ((ShopperVipFansListActivity)getActivity()).bindStats(fansListBean);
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
    public void showShareVisibility(FansListBean fansListBean) {
        ((ShopperVipFansListActivity)getActivity()).bindShareInfo(fansListBean);
    }



}
