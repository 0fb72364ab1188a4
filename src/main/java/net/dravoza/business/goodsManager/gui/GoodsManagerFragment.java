/*
 * One page of the goods list, filtered by the category id, status and optional name in its
 * arguments, and the view side of GoodsManagerPresenter. onCreate builds and starts the presenter,
 * which then calls back into showList, setNoMore, setRefreshing, setLoading and showCategoryName.
 * Paging runs through the page field: refresh and reload reset it to 1, showList replaces or
 * appends data and advances it, and load-more requests whatever page it holds. setRefreshing
 * toggles a select mode that the adapter reads through isListEmpty, and the host activity must
 * implement OkButtonProvider to supply the button that leaves that mode.
 */
package net.dravoza.business.goodsManager.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.R;
import net.dravoza.business.addGoods.model.bean.ChoiceClassifyBean;
import net.dravoza.business.goodsManager.model.bean.GoodsManagerBean;
import net.dravoza.business.goodsManager.presenter.GoodsManagerPresenter;
import net.dravoza.business.goodsManager.view.GoodsManagerEditLayout;
import net.dravoza.business.goodsManager.view2.GoodsManagerView;

public class GoodsManagerFragment extends RxFragment implements View.OnClickListener, ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener, GoodsManagerView {

    private ContentLayout contentLayout;
    private TextView retryButton;
    private LoadRecyclerView recyclerView;
    /**
     * Shared with the adapter. On a first page, showList swaps in the new list and passes it to
     * the adapter, so both keep pointing at the same list.
     */
    private List<GoodsManagerBean.ListBean> goodsList;
    private GoodsManagerAdapter adapter;
    /**
     * Next page to request; starts at 1 and is incremented after each non-empty page arrives.
     */
    private int page = 1;
    private PullToRefreshLayout refreshLayout;
    /**
     * Select mode flag, written only by setRefreshing and read by the adapter through isListEmpty.
     */
    private boolean selectMode;
    private GoodsManagerEditLayout editLayout;
    private GoodsManagerPresenter presenter;


    /**
     * No name is stored, so getString("name") in onCreate yields null for pages built here.
     */
    public static GoodsManagerFragment newInstanceByStatus(String cat_topid, String status) {
        GoodsManagerFragment goodsManagerFragment = new GoodsManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cat_topid", cat_topid);
        bundle.putString("status", status);
        goodsManagerFragment.setArguments(bundle);
        return goodsManagerFragment;
    }

    public static GoodsManagerFragment newInstanceByName(String cat_topid, String name, String status) {
        GoodsManagerFragment goodsManagerFragment = new GoodsManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cat_topid", cat_topid);
        bundle.putString("status", status);
        bundle.putString("name", name);
        goodsManagerFragment.setArguments(bundle);
        return goodsManagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsList = new ArrayList<>();
        // Arguments must have been set by one of the factories. The presenter exists before any
        // view is bound, since views are set only in onCreateView.
        presenter = new GoodsManagerPresenter(this, this, getArguments().getString("cat_topid"), getArguments().getString("status"), getArguments().getString("name"));
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.goods_manager_fragment, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        editLayout = (GoodsManagerEditLayout) view.findViewById(R.id.mGoodsManagerEditLayout);
        // The edit layout receives the presenter here and again on every setRefreshing call.
        editLayout.setData(presenter);
        setupEmptyView();
        // The adapter gets the same list instance the fragment holds, so it has to be built after
        // onCreate has set goodsList.
        adapter = new GoodsManagerAdapter(getActivity(), presenter, goodsList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void setLayer(int Layer) {
        // With no loaded items, the whole content switches to the requested layer instead.
        if (goodsList.size() != 0) {
            // Keep the loaded list visible and show the layer over it
            contentLayout.showLayer(Layer);
            if (Layer == 1) {
                contentLayout.setViewLayer(Layer);
            }
        } else {
            contentLayout.setViewLayer(Layer);
        }
    }

    @Override
    public RxFragment getData() {
        // Exposes this fragment to the presenter, and through it showEditCategoryDialog reaches
        // the activity.
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    private void setupEmptyView() {
        View emptyView = contentLayout.getEmptyView();
        ((TextView) emptyView.findViewById(R.id.tv_main)).setText("暂无相关商品");
        // The retry button is kept so that showList can turn it into the category rename action.
        retryButton = (TextView) emptyView.findViewById(R.id.refresh_try_again);
        retryButton.setVisibility(View.GONE);
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }


    @Override
    public void onReload() {
        // Reload starts from page 1 and passes true as loadPage's first argument, unlike
        // onRefresh.
        page = 1;
        presenter.loadPage(true, page);
    }

    @Override
    public void showList(List<GoodsManagerBean.ListBean> list, int page) {
        if (getView() != null) {
            // The parent of this page's view is searched for the enclosing pager's TabLayout.
            // Status "1" writes tab 0 and any other status writes tab 1; for example, status "1"
            // with a total of 12 gives 出售中 (12). The status argument must be set, as equals is
            // called on it.
            View view1 = (View) getView().getParent();
            if (view1 != null) {
                TabLayout tab = (TabLayout) view1.findViewById(R.id.mTabLayout);
                if (tab != null) {
                    if (getArguments().getString("status").equals("1")) {
                        tab.getTabAt(0).setText("出售中" + " (" + presenter.getTotal() + ")");
                    } else {
                        tab.getTabAt(1).setText("已下架" + " (" + presenter.getTotal() + ")");
                    }
                }
            }
        }
        // An empty first page clears the list and shows layer 2. If a category id other than "0"
        // is set, the hidden retry button becomes "修改分类" and opens the rename dialog.
        if (list.size() == 0) {
            // An empty later page ends here without touching the list.
            if (page != 1) {
                return;
            }
            refreshLayout.finishRefresh();
            this.goodsList.clear();
            adapter.notifyDataSetChanged();
            contentLayout.showLayer(2);
            if (!TextUtils.isEmpty(presenter.getCategoryId()) && !"0".equals(presenter.getCategoryId())) {
                retryButton.setText("修改分类");
                retryButton.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditCategoryDialog(presenter);
                    }
                });

            }
        } else {
            // Example: the first page resets the field to 1 and then moves it to 2. onLoadMore
            // then asks for page 2, and its arrival appends and moves the field to 3.
            if (page == 1) {
                this.page = 1;
                refreshLayout.finishRefresh();
                // The old list is cleared before the field is pointed at the new one, and setList
                // hands the new list to the adapter.
                this.goodsList.clear();
                this.goodsList = list;
                adapter.setList(this.goodsList);
            } else {
                this.goodsList.addAll(list);
            }
            adapter.notifyDataSetChanged();
            this.page++;

        }
    }

    public void showEditCategoryDialog(final GoodsManagerPresenter presenter) {
        // Runs only while the page is attached; the activity is reached through the presenter's
        // view, which is this fragment.
        if (presenter.getView().getData().getActivity() != null) {
            CustomDialog.Builder dialog = new CustomDialog.Builder(presenter.getView().getData().getActivity());
            dialog.setTitle("修改分类名称");
            View view = LayoutInflater.from(presenter.getView().getData().getActivity()).inflate(R.layout.dialog_edit, null);
            final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
            // Pre-filled with the presenter's current name when there is one.
            if (!TextUtils.isEmpty(presenter.getName()))
                editText.setText(presenter.getName());
            editText.setHint("请输入商品分类名称");
            dialog.setContentView(view);
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty name keeps the dialog open with a toast. A non-empty name is sent
                    // with the current category id, then the keyboard is hidden and the dialog
                    // closed.
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        presenter.updateCategoryName(presenter.getCategoryId(), editText.getText().toString());
                        AppUtils.hideKeyboard(editText);
                        dialog.dismiss();
                    } else {
                        ToastUtils.showToast("请输入商品分类名称");
                    }
                }
            });
            dialog.setDismissOnClick(false);
            dialog.create().show();
        }
    }

    @Override
    public void setNoMore(boolean condition) {
        // Tells the list whether the end has been reached; onLoadMore separately checks
        // presenter.canLoadMore.
        if (condition) {
            recyclerView.isEnd();
        } else {
            recyclerView.unEnd();
        }
    }

    @Override
    public boolean isListEmpty() {
        // Returns the select mode flag. The adapter uses it to pick between marker and more button
        // and to decide whether a row tap toggles selection.
        return selectMode;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The flag is stored before the attach check, so it changes even while detached; only the
        // UI work is skipped then.
        selectMode = refreshing;
        if (getActivity() == null)
            return;
        // The host must implement OkButtonProvider. The button is shared by both pager pages, so
        // its listener belongs to whichever page entered select mode last, and clicking it calls
        // onClick here, which turns select mode off.
        OkButtonProvider okButtonProvider = (OkButtonProvider) getActivity();
        if (refreshing) {
            okButtonProvider.getOkButton().setVisibility(View.VISIBLE);
            editLayout.setData(presenter);
            okButtonProvider.getOkButton().setOnClickListener(this);
        } else {
            editLayout.setData(presenter);
            okButtonProvider.getOkButton().setVisibility(View.GONE);
        }
        // Rebinding every row switches each one between marker and more button.
        adapter.notifyDataSetChanged();
    }

    @Override
    public List<GoodsManagerBean.ListBean> getList() {
        return goodsList;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // true marks every loaded item selected and false clears them all; rows are then rebound
        // to show it.
        if (isLoading) {
            for (int i = 0; i < goodsList.size(); i++) {
                goodsList.get(i).setSelect(true);
            }
        } else {
            for (int i = 0; i < goodsList.size(); i++) {
                goodsList.get(i).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCategoryName(String name) {
        // Only a GoodsManagerCatrgoryActivity host has a title bar to retitle; with other hosts
        // the name is not shown.
        if (getActivity() != null && getActivity() instanceof GoodsManagerCatrgoryActivity) {
            ((GoodsManagerCatrgoryActivity) getActivity()).titleBar.setCenterText(name);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the page held in the field, which showList has already advanced past the last
        // loaded page.
        if (presenter.canLoadMore()) {
            presenter.loadPage(false, page);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Pull-to-refresh restarts at page 1; showList calls finishRefresh when that page arrives.
        presenter.loadPage(false, page);
    }


    @Override
    public void onClick(View v) {
        // Only the OK button registers this listener, so any click leaves select mode.
        setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 5 with RESULT_OK and a "classify" extra moves goods to the
        // chosen category, whose id is sent as a string.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            ChoiceClassifyBean choiceClassifyBean = (ChoiceClassifyBean) data.getSerializableExtra("classify");
            if (choiceClassifyBean != null) {
                // A non-empty sort key is sent as is and then cleared so it is not reused;
                // otherwise the filter key is wrapped in a one-element JSON array and sent.
                if (!TextUtils.isEmpty(presenter.getSortKey())) {
                    presenter.updateGoodsStatus(presenter.getSortKey(), "" + choiceClassifyBean.getId(), "0", "0", "0");
                    presenter.setSortKey("");
                } else {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(presenter.getFilterKey());
                    presenter.updateGoodsStatus(jsonArray.toJSONString(), "" + choiceClassifyBean.getId(), "0", "0", "0");
                }
            }
        }

    }

    /**
     * Implemented by both host activities so a list page can show, hide and listen to a button it
     * does not own.
     */
    public interface OkButtonProvider {
        View getOkButton();
    }

}
