/*
 * Shows a paged list of pending income records in a pull-to-refresh RecyclerView, topped by a
 * header built from the summary info the presenter returns. The presenter is created with this
 * activity as its view, and start() is called only after initView, so the list, adapter and
 * layouts already exist when its callbacks (showItems, showInfo, showCredited, setNoMore) arrive.
 * The page field is the shared cursor: reload and pull-to-refresh reset it to 1, showItems
 * advances it after each delivered page, and onLoadMore requests whatever page it currently holds.
 */
package net.dravoza.app.vipTap.gui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vipTap.view2.CreditedView;
import net.dravoza.app.vipTap.gui.adapter.CreditedAdapter;
import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.app.vipTap.presenter.CreditedPresenter;
import net.dravoza.app.vipTap.view.CreditedHeaderView;

/**
 * 待入账收益页面
 */

public class CreditedActivity extends RxActivity implements ContentLayout.ContentLayoutListener,
        PullToRefreshLayout.OnRefreshListener, LoadRecyclerView.OnLoadMoreListener,CreditedView {

    //页面容器布局
    private ContentLayout contentLayout;
    //标题栏
    private JPBaseTitle title;
    //下拉刷新
    private PullToRefreshLayout refreshLayout;
    //列表
    private LoadRecyclerView recyclerView;
    //适配器
    private CreditedAdapter adapter;
    //列表数据集
    private List<CreditedBean.ListBean> list;
    //待入账收益头部视图
    private CreditedHeaderView headerView;
    //页号
    private int page = 1;

    /**
     * Built with this activity as both arguments; its getType() also decides which section label
     * showInfo adds under the header.
     */
    private CreditedPresenter presenter;

    @Override
    public RxActivity getData() {
        return getHostActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credited);
        // Created before initView but started after it, so no data callback can reach views that
        // are still null.
        presenter = new CreditedPresenter(this,this);
        initView();
        presenter.start();
    }

    private void initView(){
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        title = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        // A missing or empty "title" extra leaves the title bar text from the layout.
        String titleStr = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleStr)){
            title.setCenterText(titleStr);
        }
        contentLayout.setOnReloadListener(this);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);

        list = new ArrayList<>();
        adapter = new CreditedAdapter(this,list);
        // Divider of 0.67dp in a light grey between list rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0,AppUtils.dipToPx(0.67f), Color.parseColor("#ebebeb")));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void setLayer(int layer) {
        // Only the move from layer 1 to layer 0 goes through switchLayer; every other change is
        // set directly with setViewLayer.
        if(layer==0&&contentLayout.getCurrentLayer()==1){
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Reload passes true to loadData while pull-to-refresh passes false; both start again from
        // page 1.
        page = 1;
        presenter.loadData(true,page);
    }

    @Override
    public void showItems(List<CreditedBean.ListBean> data, int page) {
        // Page 1 replaces the data: the old list is cleared, then the field and adapter both
        // switch to the new list object, so later pages are appended to that object.
        if(page == 1){
            this.page = 1;
            refreshLayout.finishRefresh();
            list.clear();
            list = data;
            adapter.setList(list);
        }else{
            list.addAll(data);
        }
        adapter.notifyDataSetChanged();
        // Advances after every delivery, even an empty one; e.g. page 1 arrives, page becomes 2,
        // the next onLoadMore asks for 2, and when that arrives page becomes 3.
        this.page++;
    }

    @Override
    public void setNoMore(boolean noMore) {
        // True marks the list as ended so it stops offering more; false reopens it.
        if(noMore){
            recyclerView.isEnd();
        }else
            recyclerView.unEnd();
    }

    @Override
    public void showInfo(CreditedBean.InfoBean info) {
        // Each call builds a fresh vertical header (summary view, optional section label, 10dp
        // spacer) and adds it to the adapter.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        headerView = new CreditedHeaderView(this);
        headerView.bindCredited(presenter.getType(),info);
        layout.addView(headerView);

        // Type "1" labels the list as commission details and "2" as cashback details; any other
        // type gets no label row.
        if (presenter.getType().equals("1")){
            View view = View.inflate(this,R.layout.goods_item_tab_defualt,null);
            TextView tabText = (TextView) view.findViewById(R.id.tabName);
            tabText.setText("— 佣金明细 —");
            layout.addView(view);
        }else if (presenter.getType().equals("2")){
            View view = View.inflate(this,R.layout.goods_item_tab_defualt,null);
            TextView tabText = (TextView) view.findViewById(R.id.tabName);
            tabText.setText("— 返现明细 —");
            layout.addView(view);
        }

        Space space = new Space(this);
        space.setMinimumHeight(AppUtils.dipToPx(10));
        layout.addView(space);

        adapter.addHeaderView(layout);
    }

    @Override
    public void showCredited(final CreditedBean credited) {
        // The help icon is added only when tips text exists; the dialog shows that text from the
        // captured bean each time it is tapped.
        if(!TextUtils.isEmpty(credited.getTips_info())){
            title.setRightIcon(R.mipmap.question_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(CreditedActivity.this);
                    builder.setTitleVisible(true);
                    builder.setTitle("待入账时间说明");
                    builder.setMessage(credited.getTips_info());
                    builder.setMessageGravity(Gravity.LEFT);
                    builder.setCancelable(true);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    CustomDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the current page only while the presenter still allows loading more.
        if(presenter.canLoadMore()){
            presenter.loadData(false,page);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        presenter.loadData(false,page);
    }
}
