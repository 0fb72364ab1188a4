/*
 * Shows the detail of one withdrawal. start() passes the cash-out number as the "cash_no" extra,
 * and onCreate reads it and runs loadInfo. A "1000" response fills the amount text and the flow
 * view. The activity itself is the reload listener, so a retry reruns the same request with the
 * same number, and page start and end report tracking under "page_wallet_withdraw".
 */
package net.dravoza.business.cash.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.R;
import net.dravoza.business.cash.api.WithdrawalApi;
import net.dravoza.business.cash.bean.WithdrawalsInfoBean;
import net.dravoza.business.cash.view.WithdrawalsInfoFlowView;

import rx.functions.Action1;

/**
 * 提现详情
 */
public class WithdrawalsInfoActivity extends RxActivity implements ContentLayout.ContentLayoutListener {
    private ContentLayout contentLayout;
    private WithdrawalsInfoFlowView flowView;
    private TextView amountView;
    /**
     * Read once in onCreate from the "cash_no" extra and passed unchanged to every load; it is
     * null if the activity is started without that extra.
     */
    String cashout_no;

    /**
     * The "cash_no" key must match the one onCreate reads; WithdrawalsSuccessActivity calls this
     * with the number it received.
     */
    public static void start(Context context, String cashout_no) {
        Intent intent = new Intent(context, WithdrawalsInfoActivity.class);
        intent.putExtra("cash_no", cashout_no);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_info_activity);
        getTitleBar().setTitle("提现详情");
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);
        amountView = (TextView) findViewById(R.id.amount);
        flowView = (WithdrawalsInfoFlowView) findViewById(R.id.withdrawals_info_flow);
        cashout_no = getIntent().getStringExtra("cash_no");
        loadInfo();
    }

    /**
     * The amount comes from the bean's info section, and the bean's list goes to the flow view to
     * draw the steps.
     */
    private void bindInfo(WithdrawalsInfoBean infoBean) {
        amountView.setText(infoBean.getInfo().getMoney());

        flowView.setupViews(infoBean.getList());
    }

    private void loadInfo() {
        contentLayout.setViewLayer(0);
        WithdrawalApi.getWithdrawalInfo(cashout_no).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.setViewLayer(1);
                        // An HTTP failure reported by setContentLayer shows layer 3. Code "1000"
                        // binds the bean stored under "infoBean", and any other code shows the
                        // error view.
                        if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                WithdrawalsInfoBean infoBean = (WithdrawalsInfoBean) mapBean.getOfType("infoBean");
                                bindInfo(infoBean);
                            } else {
                                ContentLayoutHelper.showErrorView(contentLayout, mapBean);
                            }
                        } else {
                            contentLayout.setViewLayer(3);
                        }
                    }
                });
    }


    @Override
    protected void onPageStart() {
        super.onPageStart();
        TrackingData.getInstance().setData(true, "page_wallet_withdraw", "");
    }


    /**
     * Sets tracking with true, records the page time from the inherited starttime and endtime,
     * then sets tracking with false.
     */
    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        TrackingData.getInstance().setData(true, "page_wallet_withdraw", "");
        ActionStatistics.recordPageTime(starttime, endtime);
        TrackingData.getInstance().setData(false, "page_wallet_withdraw", "");
    }

    /**
     * Resends the request for the same cashout_no read in onCreate.
     */
    @Override
    public void onReload () {
        loadInfo();
    }
}
