/*
 * Lists income detail entries for one of two detail types held by the presenter: type "1" shows
 * pending entries with the filter bar hidden, type "2" shows settled entries with a three-tab
 * filter bar. The activity binds its widgets, creates an IncomeDetailPresenter with itself as
 * context and view, then renders the header totals through showIncomeDetail and the paged list
 * through showIncomeDetailPage. pageIndex is the shared cursor: reload and tab changes reset it to
 * 1, each rendered page advances it, and onLoadMore asks for that next page when the presenter
 * allows it. A tab click stores the new filter in the presenter, slides the underline and
 * refetches from page 1.
 */
package net.dravoza.app.vip.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.vip.model.bean.IncomeDetailListBean;
import net.dravoza.app.vip.presenter.IncomeDetailPresenter;
import net.dravoza.app.vip.view.IncomeDetailView;

/**
 * 收入明细列表
 */

public class IncomeDetailActivity extends RxActivity implements ContentLayout.ContentLayoutListener,LoadRecyclerView.OnLoadMoreListener,IncomeDetailView {

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private TextView totalMoneyText;
    private TextView todayMoneyText;
    private IncomeDetailAdapter adapter;
    private List<IncomeDetailListBean.DetailListBean> detailList;
    private IncomeDetailPresenter presenter;
    private TextView tabOne;
    private TextView tabTwo;
    private TextView tabThree;
    /**
     * Text colors for the selected tab and the other tabs, applied in onClick.
     */
    private int selectedColor = Color.parseColor("#DC9F28");
    private int normalColor = Color.parseColor("#333333");
    private LinearLayout selectLayout;
    private View textLine;
    private LinearLayout mainSelectLayout;
    /**
     * Page number the next load-more request asks for; it starts at 1 and is advanced only in
     * showIncomeDetailPage.
     */
    private int pageIndex = 1;
    private TextView titleText;
    private Space space;

    @Override
    public RxActivity getData() {
        return getRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_income_detail_activity);
        initView();
        presenter = new IncomeDetailPresenter(this,this);
        presenter.start();
        // The type is read after start; for any value other than "1" or "2" the title stays as set
        // in initView and neither visibility changes.
        if(presenter.getDetailType().equals("1")){
            titleBar.setCenterText("待到账明细");
            mainSelectLayout.setVisibility(View.GONE);
            space.setVisibility(View.VISIBLE);
        }else if(presenter.getDetailType().equals("2")){
            titleBar.setCenterText("已到账明细");
            mainSelectLayout.setVisibility(View.VISIBLE);
            space.setVisibility(View.GONE);
        }
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        titleText = (TextView) findViewById(R.id.title);
        totalMoneyText = (TextView) findViewById(R.id.total_money);
        todayMoneyText = (TextView) findViewById(R.id.today_money);
        tabOne = (TextView) findViewById(R.id.tab1);
        tabTwo = (TextView) findViewById(R.id.tab2);
        tabThree = (TextView) findViewById(R.id.tab3);
        textLine = findViewById(R.id.textLine);
        space = (Space) findViewById(R.id.mSpace);
        LinearLayout.LayoutParams textLineParams = (LinearLayout.LayoutParams) textLine.getLayoutParams();
        // The underline is one tab wide, a third of the screen width: a 1080 px screen gives 360
        // px.
        textLineParams.width = AppUtils.getWidth()/3;
        textLine.setLayoutParams(textLineParams);
        selectLayout = (LinearLayout) findViewById(R.id.selectLayout);
        mainSelectLayout = (LinearLayout) findViewById(R.id.mainSelectLayout);
        // These String tags are the filter values compared with presenter.getDetailFilter and
        // looked up with findViewWithTag in onClick.
        tabOne.setTag("0");
        tabTwo.setTag("1");
        tabThree.setTag("2");
        // The R.id.line tag holds each tab's underline offset: 0, one width and two widths, so
        // with 360 px the underline moves to 0, 360 or 720.
        tabOne.setTag(R.id.line, 0);
        tabTwo.setTag(R.id.line, textLineParams.width);
        tabThree.setTag(R.id.line, textLineParams.width*2);
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        // This title is replaced in onCreate when the type is "1" or "2".
        titleBar.setCenterText("累计收益");
        contentLayout.setOnReloadListener(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, 0, AppUtils.dipToPx(0.67f), Color.parseColor("#ebebeb")));
        // The adapter starts with an empty list until the first page arrives.
        detailList = new ArrayList<>();
        adapter = new IncomeDetailAdapter(this,detailList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
    }

    @Override
    public void setLayer(int type) {
        // Layer 0 requested while layer 1 is current is added on top with addLayer; every other
        // request replaces the current layer.
        if(type==0 && contentLayout.getCurrentLayer()==1){
            contentLayout.addLayer(type);
        }else{
            contentLayout.setViewLayer(type);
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
        // A reload always restarts from page 1 so the list is replaced, not appended to.
        pageIndex = 1;
        presenter.loadDetails(true,pageIndex);
    }


    @Override
    public void showIncomeDetailPage(IncomeDetailListBean bean, int page) {
        // Page 1 switches the field to the bean's list and hands it to the adapter; later pages
        // append to that same list. After pages 1, 2 and 3, pageIndex is 4.
        if(page == 1){
            detailList.clear();
            detailList = bean.getDetail_list();
            adapter.setList(detailList);
        }else{
            detailList.addAll(bean.getDetail_list());
        }
        adapter.notifyDataSetChanged();
        pageIndex++;
    }

    @Override
    public void setLoadEnd(boolean isEnd) {
        // Tells the list whether more pages exist, which controls further load-more callbacks.
        if(isEnd){
            recyclerView.isEnd();
        }else{
            recyclerView.unEnd();
        }
    }

    @Override
    public void showIncomeDetail(IncomeDetailListBean bean) {
        // Both types fill the same header; only the label differs, and other types leave it
        // untouched.
        if(presenter.getDetailType().equals("1")){
            titleText.setText("待入账： ");
            totalMoneyText.setText(bean.getTotal_money());
            todayMoneyText.setText("今日："+bean.getToday_money()+"元");
        }else if(presenter.getDetailType().equals("2")){
            titleText.setText("已到账： ");
            totalMoneyText.setText(bean.getTotal_money());
            todayMoneyText.setText("今日："+bean.getToday_money()+"元");
        }
    }

    @Override
    public void onLoadMore() {
        // The presenter decides whether another page may be requested.
        if(presenter.canLoadMore()){
            presenter.loadDetails(false,pageIndex);
        }
    }

    @Override
    public void onClick(View view) {
        // The cast to String relies on this listener being set only on the three tabs, which carry
        // String tags.
        String curFilter = (String) view.getTag();
        String cacheFilter = presenter.getDetailFilter();
        // Clicking the already selected tab does nothing, so no duplicate request is sent.
        if(!curFilter.equals(cacheFilter)){
            ((TextView)selectLayout.findViewWithTag(cacheFilter)).setTextColor(normalColor);
            ((TextView)selectLayout.findViewWithTag(curFilter)).setTextColor(selectedColor);
            // The filter is stored before loadDetails, so the reload from page 1 runs after the
            // new filter is in place.
            presenter.setDetailFilter(curFilter);
            // The stored offset becomes the underline's translationX; the third tab moves it two
            // tab widths.
            int desT = (int) view.getTag(R.id.line);
            ViewHelper.setTranslationX(textLine,desT);
            pageIndex = 1;
            presenter.loadDetails(true,pageIndex);
        }
    }
}
