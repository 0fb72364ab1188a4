/*
 * Shows the user's favorited goods in a paged, pull-to-refresh list and lets them tick several
 * items and delete them at once. The activity builds its views and hands itself to FavorPresenter
 * as the FavorView. The presenter then answers each load with setLayer, showGoods, showShare and
 * setLoadMoreEnd calls. Edit mode and the ticked goods ids live here: FavorAdapter reads them
 * while binding rows and calls selectItem or deselectItem as select icons are tapped. Loads start
 * from reload, pull-to-refresh or load-more, and currentPage holds the next page to ask for.
 */
package net.dravoza.app.favorites.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.favorites.model.bean.FavListBean;
import net.dravoza.app.favorites.presenter.FavorPresenter;
import net.dravoza.app.favorites.view.FavorView;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

public class FavorActivity extends RxActivity implements ContentLayout.ContentLayoutListener,PullToRefreshLayout.OnRefreshListener,LoadRecyclerView.OnLoadMoreListener,FavorView{

    private FavorPresenter presenter;

    private JPBaseTitle title;
    private ImageView shareButton;
    private TextView editButton,deleteButton;
    private LoadRecyclerView recyclerView;
    private RelativeLayout bottomBar;
    private TextView selectInfo;

    private FavorAdapter adapter;
    private List<FavListBean.GoodsListBean> goodsList;

    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;

    /**
     * Goods ids ticked in edit mode, kept in tap order without duplicates. They are joined into
     * the delete request and emptied whenever edit mode is left.
     */
    private List<String> selectedIds;
    private boolean editMode;
    /**
     * The next page to request. showGoods bumps it after each page, so once page 1 is shown it is
     * 2 and the following load-more asks for page 2.
     */
    private int currentPage = 1;

    public boolean isEditMode() {
        return editMode;
    }

    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Adds only ids not yet present and then refreshes the count label, so a repeated report of
     * the same id leaves the count unchanged.
     */
    public void selectItem(String goodsId) {
        if(!selectedIds.contains(goodsId)){
            selectedIds.add(goodsId);
            selectInfo.setText("已选择"+selectedIds.size()+"件商品");
        }
    }

    /**
     * The mirror of selectItem: the label changes only when the id was actually in the selection.
     */
    public void deselectItem(String goodsId) {
        if(selectedIds.contains(goodsId)){
            selectedIds.remove(goodsId);
            selectInfo.setText("已选择"+selectedIds.size()+"件商品");
        }
    }

    @Override
    public RxActivity getData() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favor_list_activity);
        // Created before initView, because updateBottomBar runs there and clears or reads this
        // list.
        selectedIds = new ArrayList<String>();

        // The presenter must exist before initView, which passes it to the adapter for row clicks.
        presenter = new FavorPresenter(this,this);

        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout)findViewById(R.id.mContentLayout);
        title = (JPBaseTitle)findViewById(R.id.mJPBaseTitle);
        editButton = (TextView)findViewById(R.id.editButton);
        shareButton = (ImageView)findViewById(R.id.shareButton);
        recyclerView = (LoadRecyclerView)findViewById(R.id.mRecyclerView);
        bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
        deleteButton = (TextView) findViewById(R.id.delete);
        selectInfo = (TextView) findViewById(R.id.selectInfo);
        refreshLayout = (PullToRefreshLayout)findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        initEmptyView();

        title.setCenterText("商品收藏");
        editButton.setText("编辑");
        editButton.setOnClickListener(this);
        // Runs before the adapter is built, which is why updateBottomBar checks for a null
        // adapter.
        updateBottomBar(editMode);

        contentLayout.setOnReloadListener(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(this,0, AppUtils.dipToPx(0.67f), Color.parseColor("#ebebeb")));
        // The adapter starts on this empty list; the first page's response replaces it through
        // setList.
        goodsList = new ArrayList<FavListBean.GoodsListBean>();
        adapter = new FavorAdapter(this,presenter,goodsList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, only a toast is shown and no request is sent.
                if(selectedIds.size() == 0){
                    ToastUtils.showToast("未选中商品");
                }else{
                    // Joins the ids with commas and no trailing separator, so ids "12" and "34"
                    // become "12,34".
                    StringBuilder s = new StringBuilder();
                    for(int i = 0;i < selectedIds.size();i ++){
                        if(i == selectedIds.size() - 1){
                            s.append(selectedIds.get(i));
                        }else{
                            s.append(selectedIds.get(i));
                            s.append(",");
                        }
                    }
                    presenter.deleteFavorites(s.toString());
                }
            }
        });
    }

    private void initEmptyView() {
        // Turns the empty view's retry button into a link to the main tab screen and hides its tip
        // text.
        View emptyView = contentLayout.getEmptyView();
        ((TextView)emptyView.findViewById(R.id.refresh_try_again)).setText("今日推荐");
        emptyView.findViewById(R.id.refresh_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
            }
        });
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public void setLayer(int layer) {
        // while data is shown, the loading layer is laid over the content
        if(layer==0 && contentLayout.getCurrentLayer()==1)
            contentLayout.setViewLayerOverContent(layer);
        else
            contentLayout.setViewLayer(layer);
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }


    @Override
    public void onReload() {
        // Restarts at page 1 with the loading layer shown. onRefresh differs here: it keeps the
        // pull-to-refresh indicator instead.
        currentPage = 1;
        presenter.loadPage(true,currentPage);
    }

    @Override
    public void showGoods(FavListBean data, int page) {
        // A first page replaces the list: the response's goods list object becomes both goodsList
        // and the adapter's data, so later pages append to that same object.
        if (page==1){
            currentPage = 1;
            refreshLayout.finishRefresh();
            goodsList.clear();
            goodsList =  data.getGoods_list();
            adapter.setList(goodsList);
        }else{
            goodsList.addAll(data.getGoods_list());
        }
        adapter.notifyDataSetChanged();
        currentPage ++;
    }

    @Override
    public void setLoadMoreEnd(boolean b){
        if (b){
            recyclerView.isEnd();
        }else{
            recyclerView.unEnd();
        }
    }

    /**
     * Shows or hides the bottom bar and rebinds the rows so their select icons appear or vanish.
     * Leaving edit mode drops the selection; entering it refreshes the count label.
     */
    public void updateBottomBar(boolean editMode){
        bottomBar.setVisibility(editMode?View.VISIBLE:View.GONE);
        if(adapter!=null) adapter.notifyDataSetChanged();
        if(!editMode){
            selectedIds.clear();
        }else{
            selectInfo.setText("已选择"+selectedIds.size()+"件商品");
        }
    }

    @Override
    public void clearSelection() {
        selectedIds.clear();
        updateBottomBar(editMode);
    }

    @Override
    public void setRightTextVisible(boolean visible){
        if(visible){
            title.getRightText().setVisibility(View.VISIBLE);
        }else{
            title.getRightText().setVisibility(View.GONE);
        }
    }

    @Override
    public void showShare(ShareBean shareInfo) {
        // The share button appears only when the share info names a platform. The bean rides on
        // the button's tag for onClick to read.
        if(TextUtils.isEmpty(shareInfo.getShare_platform())){
            shareButton.setVisibility(View.GONE);
        }else{
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setTag(shareInfo);
            shareButton.setOnClickListener(this);
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Passes false so the loading layer is not laid over the list during pull-to-refresh.
        presenter.loadPage(false,currentPage);
    }

    @Override
    public void onLoadMore() {
        // Skipped once the last page reported no more pages, so scrolling past the end sends no
        // request.
        if(presenter.canLoadMore()) presenter.loadPage(false,currentPage);
    }

    @Override
    public void onClick(View v) {
        // The label is chosen from the old mode before the flag flips, and then the bottom bar
        // follows the new mode.
        if(v.getId() == R.id.editButton){
            if(!editMode){
                editButton.setText("取消");
            }else{
                editButton.setText("编辑");
            }
            editMode = !editMode;
            updateBottomBar(editMode);
        }else if(v.getId() == R.id.shareButton){
            ShareBean shareInfo = (ShareBean) v.getTag();
            if(shareInfo!=null) ShareLauncher.launch(shareInfo);
        }
    }


}
