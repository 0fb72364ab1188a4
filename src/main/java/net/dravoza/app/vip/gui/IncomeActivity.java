/*
 * Shows a VIP member's cumulative income screen: it binds the layout's text fields, hands itself
 * to an IncomePresenter as both activity and view, and renders whatever IncomeBean the presenter
 * passes to showIncome. Every amount except the total gets the "元" unit appended, and the two
 * clickable rows open the pending and settled links carried in that same bean through
 * DravozaController. Layer changes requested by the presenter go straight to the ContentLayout,
 * and its reload callback asks the presenter to load the income again.
 */
package net.dravoza.app.vip.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.presenter.IncomePresenter;
import net.dravoza.app.vip.model.bean.IncomeBean;
import net.dravoza.app.vip.view.IncomeView;

public class IncomeActivity extends RxActivity implements ContentLayout.ContentLayoutListener, IncomeView {

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;

    private TextView totalMoneyText;
    private TextView awaitMoneyText;
    private TextView hasHandleMoneyText;
    private TextView todayAwaitMoneyText;
    private TextView todayHandleMoneyText;
    private TextView todayMoneyText;
    private TextView threeMonthMoneyText;
    private TextView monthMoneyText;
    private TextView weekMoneyText;
    private RelativeLayout hasHandleMoneyLayout;
    private RelativeLayout awaitHandleMoneyLayout;
    private IncomePresenter presenter;

    /**
     * Returns this activity through getRxActivity, which is the RxActivity the shared view
     * interface asks for.
     */
    @Override
    public RxActivity getData() {
        return getRxActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_income_activity);
        // Widgets are bound before the presenter is created and started, so every field is set
        // before the presenter, which holds this activity as its view, can use it.
        initView();
        // The activity is passed twice: once as the RxActivity context and once as the IncomeView
        // that receives results.
        presenter = new IncomePresenter(this,this);
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        totalMoneyText = (TextView) findViewById(R.id.total_money);
        awaitMoneyText = (TextView) findViewById(R.id.await_money);
        hasHandleMoneyText = (TextView) findViewById(R.id.has_handle_money);
        todayAwaitMoneyText = (TextView) findViewById(R.id.today_await_money);
        todayHandleMoneyText = (TextView) findViewById(R.id.today_handle_money);
        todayMoneyText = (TextView) findViewById(R.id.today_money);
        threeMonthMoneyText = (TextView) findViewById(R.id.three_month_money);
        monthMoneyText = (TextView) findViewById(R.id.month_money);
        weekMoneyText = (TextView) findViewById(R.id.week_money);
        hasHandleMoneyLayout = (RelativeLayout) findViewById(R.id.has_handle_money_layout);
        awaitHandleMoneyLayout = (RelativeLayout) findViewById(R.id.await_handle_money_layout);

        titleBar.setCenterText("累计收益");
        contentLayout.setOnReloadListener(this);
    }

    @Override
    public void setLayer(int type) {
        // The layer code is forwarded unchanged; unlike the detail screen, layer 0 gets no special
        // handling here.
        contentLayout.setViewLayer(type);
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showIncome(final IncomeBean income) {
        // The total is shown as returned with no unit, while the other amounts get "元" appended by
        // string concatenation, so a null getter result would read "null元".
        totalMoneyText.setText(income.getTotal_money());
        awaitMoneyText.setText(income.getAwait_money()+"元");
        hasHandleMoneyText.setText(income.getHas_handle_money()+"元");
        todayAwaitMoneyText.setText(income.getToday_await_money()+"元");
        todayHandleMoneyText.setText(income.getToday_handle_money()+"元");
        todayMoneyText.setText(income.getToday_money()+"元");
        threeMonthMoneyText.setText(income.getThree_month_money()+"元");
        monthMoneyText.setText(income.getMonth_money()+"元");
        weekMoneyText.setText(income.getWeek_money()+"元");
        // Both listeners are rebuilt on each call and capture this income instance, so a later
        // showIncome replaces them and the rows open the newest links.
        awaitHandleMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DravozaController.start(income.getAwait_link());
            }
        });
        hasHandleMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DravozaController.start(income.getHas_link());
            }
        });
    }

    @Override
    public void onReload() {
        // A reload goes back through the presenter rather than reusing the last bean.
        presenter.loadIncome();
    }
}
