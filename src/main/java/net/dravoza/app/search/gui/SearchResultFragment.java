/*
 * Shows search results: a search box, sort tabs, a two-column goods grid with pull-to-refresh and
 * load-more paging, and a share button. It creates a SearchResultPresenter in onCreate from its
 * arguments and serves as that presenter's SearchResultView, receiving goods, sort tabs, share
 * info, layer changes and end-of-list signals. Each user action updates presenter fields and then
 * calls loadPage: searching, changing a tab or order, reloading, refreshing or reaching the end of
 * the list. pageNumber tracks the next page to request. Newly searched keywords go out through
 * KeywordListener, and the clear button calls BackListener to return to the entry page.
 * newInstance must be used because onCreate reads its arguments.
 */
package net.dravoza.app.search.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.decoration.GoodsItemDecoration;
import net.dravoza.app.baseGoodsList.gui.GoodsListAdapter;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.category.view.SelectTabLayout;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.search.model.bean.MsortBean;
import net.dravoza.app.search.presenter.SearchResultPresenter;
import net.dravoza.app.search.view.KeywordListener;
import net.dravoza.app.search.view.SearchResultView;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

public class SearchResultFragment extends RxFragment
        implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener,
        SelectTabLayout.OnTabSelectListener,
        SelectTabLayout.OnUpDownChangeListener,
        LoadRecyclerView.OnLoadMoreListener,
        SearchResultView{
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private GoodsListAdapter adapter;
    private SelectTabLayout tabLayout;
    private List<BaseGoodsListBean.GoodsBean> goodsList;
    private ImageView shareButton,clearButton;
    private EditText searchEditText;
    private TextView searchButton;
    private ImageView backButton;
    private BackListener backListener;
    private KeywordListener keywordListener;

    private SearchResultPresenter presenter;
    /**
     * Next page to request. showGoods resets it to 2 after page 1 and adds one after each later
     * page; for example, after page 3 arrives it becomes 4, which onLoadMore then requests.
     */
    private int pageNumber = 1;
    /**
     * Sort tabs from the first response that reached showMsorts; once set, later responses leave
     * the tabs unchanged.
     */
    private List<MsortBean> msort;

    /**
     * Returns this fragment; the presenter passes it to HGRxDataHelper together with the content
     * layout when composing each request.
     */
    @Override
    public RxFragment getData() {
        return getFragment();
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setKeywordListener(KeywordListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    /**
     * Ignored before onCreate has built the presenter, or for a null keyword. The box is updated
     * only once the view exists, while the search always restarts at page 1 with the loading layer
     * shown.
     */
    public void setKeywordAndSearch(String keyword){
        if (keyword != null && presenter != null){
            if (searchEditText != null){
                searchEditText.setText(keyword);
            }
            presenter.setKeyword(keyword);
            presenter.loadPage(true,1);
        }
    }

    public static SearchResultFragment newInstance(String keyword,String cate_level) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword",keyword);
        bundle.putString("cate_level",cate_level);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, because initViews reads the initial keyword
        // from the presenter.
        presenter = new SearchResultPresenter(this,this,
                getArguments().getString("keyword"),
                getArguments().getString("cate_level")
        );
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.search_result_fragment,null);
        initViews(view);
        return view;
    }

    private void setupEmptyView(){
        View emptyView = View.inflate(getContext(),R.layout.search_layout_empty,null);
        contentLayout.setEmptyView(emptyView);
    }

    private void initViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.jp_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null){
                    getActivity().finish();
                }
            }
        });
        clearButton = (ImageView) view.findViewById(R.id.deleteButton);
        // The clear button starts visible only when the fragment opened with a non-empty keyword.
        if (TextUtils.isEmpty(presenter.getKeyword())){
            clearButton.setVisibility(View.GONE);
        }else {
            clearButton.setVisibility(View.VISIBLE);
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also leaves the results page, so an empty box sends the user back to
                // the entry page instead of staying on the results.
                searchEditText.setText("");
                AppUtils.hideKeyboard(searchEditText);
                if (backListener != null){
                    backListener.onBackToMain();
                }
            }
        });
        searchButton = (TextView) view.findViewById(R.id.startSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(searchEditText);
                if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    ToastUtils.showToast("搜索内容不能为空");
                } else {
                    // Replaces the keyword but keeps the current sort id and order. The listener
                    // is then told, so the entry page can record the keyword in its history.
                    presenter.setKeyword(searchEditText.getText().toString().trim());
                    presenter.loadPage(true,1);
                    if (keywordListener != null){
                        keywordListener.onKeywordSelected(presenter.getKeyword());
                    }
                }
            }
        });
        searchEditText = (EditText) view.findViewById(R.id.searchEditText);
        searchEditText.setText(presenter.getKeyword());
        // Places the cursor after the prefilled keyword.
        searchEditText.setSelection(presenter.getKeyword().length());
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    AppUtils.hideKeyboard(searchEditText);
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtils.showToast("搜索内容不能为空");
                    } else {
                        presenter.setKeyword(searchEditText.getText().toString().trim());
                        presenter.loadPage(true,1);
                        if (keywordListener != null){
                            keywordListener.onKeywordSelected(presenter.getKeyword());
                        }
                    }
                }
                // Returns false so the EditText still processes the key itself.
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        // Needs contentLayout to have been found just above.
        setupEmptyView();
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        tabLayout = (SelectTabLayout) view.findViewById(R.id.mSelectTabLayout);
        tabLayout.setOnChangeListener(this);
        tabLayout.setOnUPDownChangeListener(this);

        // Starts empty; after the first page arrives, showGoods swaps in the list it receives.
        goodsList = new ArrayList<>();
        adapter = new GoodsListAdapter(getActivity(),presenter,goodsList);
        // Two goods per row; the adapter then installs its own span-size lookup on the grid
        // manager.
        recyclerView.setSpanCount(2);
        recyclerView.addItemDecoration(new GoodsItemDecoration());
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, AppUtils.dipToPx(0.5f), Color.parseColor("#ebebeb")));
        adapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        shareButton = (ImageView) view.findViewById(R.id.shareButton);
    }

    @Override
    public void setLayer(int layer) {
        // 内容已显示时在其上叠加加载层
        if (layer == 0 && contentLayout.getCurrentLayer() == 1){
            contentLayout.showLayerOverContent(layer);
        }else {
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
    public void onReload() {
        // Reloading from the error layer restarts at page 1 with the loading layer shown.
        pageNumber = 1;
        presenter.loadPage(true,pageNumber);
    }

    @Override
    public void showGoods(List<BaseGoodsListBean.GoodsBean> goodsList, int pageNumber) {
        // Page 1 clears the old list and then adopts the received list as the backing list. That
        // list is handed to the adapter, and later pages are appended to it in place.
        if (pageNumber == 1){
            this.pageNumber = 1;
            // Page 1 also ends the pull-to-refresh indicator, since onRefresh requests page 1.
            refreshLayout.finishRefresh();
            this.goodsList.clear();
            this.goodsList = goodsList;
            adapter.setList(this.goodsList);
        }else {
            this.goodsList.addAll(goodsList);
        }
        adapter.notifyDataSetChanged();
        this.pageNumber++;
    }

    @Override
    public void showShare(final ShareBean share) {
        // Without a share platform the button is hidden; otherwise the click listener is replaced
        // on every response, so it always shares the newest share info.
        if (TextUtils.isEmpty(share.getShare_platform())){
            shareButton.setVisibility(View.GONE);
        }else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareLauncher.launch(share);
                }
            });
        }
    }

    @Override
    public void setLoadMoreEnd(boolean hasMorePage) {
        if (hasMorePage){
            recyclerView.isEnd();
        }else {
            recyclerView.unEnd();
        }
    }

    @Override
    public void showMsorts(List<MsortBean> sorts) {
        // Only the first call applies; an empty sort list hides the tabs and the divider with id
        // line.
        if (msort == null){
            if (sorts.size() != 0) {
                tabLayout.setData(sorts);
                tabLayout.setVisibility(View.VISIBLE);
                // getView is null until onCreateView has returned, so the divider is changed only
                // once the view exists.
                if (getView() != null){
                    getView().findViewById(R.id.line).setVisibility(View.VISIBLE);
                }
            }else {
                tabLayout.setVisibility(View.GONE);
                if (getView() != null) {
                    getView().findViewById(R.id.line).setVisibility(View.GONE);
                }
            }
            msort = sorts;
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null){
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public int getGoodsCount() {
        // The presenter sends this count along with each request.
        return goodsList.size();
    }

    @Override
    public void onLoadMore() {
        // Guarded by the presenter's hasMorePage, so scrolling to the end after the last page
        // sends no request.
        if (presenter.canLoadMore()){
            presenter.loadPage(false,pageNumber);
        }
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        // Requests page 1 without the loading layer; the pull indicator shows progress instead.
        presenter.loadPage(false,pageNumber);
    }

    @Override
    public void onTabSelected(MsortBean msort) {
        // Choosing a tab always resets the order to descending and restarts at page 1.
        presenter.setSortId(msort.getId());
        presenter.setOrder("desc");
        presenter.loadPage(true,1);
    }

    @Override
    public void onUpDownSelected(MsortBean msort, String order) {
        presenter.setSortId(msort.getId());
        presenter.setOrder(order);
        presenter.loadPage(true,1);
    }

    public interface BackListener{
        void onBackToMain();
    }
}
