/*
 * Shows the details of one withdrawal, identified by the number passed to start(). onCreate reads
 * that number from the "cash_no" extra and calls loadInfo to fetch the record, and showInfo then
 * puts the amount and the progress flow on screen; onReload repeats the fetch. onPageStart and
 * onPageEnd report the page to tracking.
 */
package net.dravoza.app.cash.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.cash.api.WithdrawalApi;
import net.dravoza.business.cash.bean.WithdrawalsInfoBean;
import net.dravoza.business.cash.view.WithdrawalsInfoFlowView;
import net.dravoza.app.common.HGRxDataHelper;

import rx.functions.Action1;

public class WithdrawalsInfoActivity extends RxActivity implements ContentLayout.ContentLayoutListener{
	private ContentLayout contentLayout;
	/**
	 * Set once from the intent before the first load and reused on every reload.
	 */
	String cashout_no;
	private TextView amountView;
	private WithdrawalsInfoFlowView flowView;

	public static void start(Context ctx, String cashout_no) {
		Intent intent = new Intent(ctx, WithdrawalsInfoActivity.class);
		intent.putExtra("cash_no", cashout_no);
		ctx.startActivity(intent);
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

	private void showInfo(WithdrawalsInfoBean bean) {
		amountView.setText(bean.getInfo().getMoney());
		flowView.setupViews(bean.getList());
	}

	private void loadInfo(){
		contentLayout.setViewLayer(0);
        // Layer 0 shows while fetching, layer 1 once a response arrives, and layer 3 when
        // setContentLayer handles the HTTP code; code 1000 means success, and the parsed bean is
        // read under the "infoBean" key.
        WithdrawalApi.getWithdrawalInfo(cashout_no).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout,this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.setViewLayer(1);
                if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())){
                    if ("1000".equals(mapBean.getCode())) {
                        WithdrawalsInfoBean infoBean = (WithdrawalsInfoBean) mapBean.getOfType("infoBean");
                        showInfo(infoBean);
                    }else {
                        ContentLayoutHelper.showErrorView(contentLayout, mapBean);
                    }
                }else{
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

	@Override
	protected void onPageEnd() {
		// The order matters here: tracking is marked on, the page time from the inherited
		// starttime and endtime is recorded, and then tracking is marked off.
		super.onPageEnd();
		TrackingData.getInstance().setData(true, "page_wallet_withdraw", "");
		ActionStatistics.recordPageTime(starttime, endtime);
		TrackingData.getInstance().setData(false, "page_wallet_withdraw", "");
	}

	@Override
	public void onReload() {
		loadInfo();
	}
}
