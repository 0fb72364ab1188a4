/*
 * Shows a result screen for one cashout_no, which start passes in the intent. Tapping the
 * withdrawals_success_toinfo text opens WithdrawalsInfoActivity with the same number and finishes
 * this screen, so pressing back does not return to it.
 */
package net.dravoza.app.cash.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;

public class WithdrawalsSuccessActivity extends RxActivity{
	public static void start(Context ctx,String cashout_no){
		Intent it = new Intent(ctx,WithdrawalsSuccessActivity.class);
		it.putExtra("cashout_no",cashout_no);
		ctx.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdrawals_success_activity);
		getTitleBar().setTitle("提交成功");
		TextView toinfo=(TextView) findViewById(R.id.withdrawals_success_toinfo);
		toinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the extra at tap time from the launching intent; it is null if the
				// activity was started without that extra.
				WithdrawalsInfoActivity.start(WithdrawalsSuccessActivity.this, getIntent().getStringExtra("cashout_no"));
				finish();
			}
		});
	}
}
