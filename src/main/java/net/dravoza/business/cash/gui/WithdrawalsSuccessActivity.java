/*
 * Confirms a submitted withdrawal. start() stores the cash-out number under "cashout_no", and
 * tapping the info link passes that number to WithdrawalsInfoActivity and closes this screen, so
 * going back skips the confirmation.
 */
package net.dravoza.business.cash.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.business.R;

public class WithdrawalsSuccessActivity extends RxActivity {
    public static void start(Context context, String cashout_no) {
        Intent intent = new Intent(context, WithdrawalsSuccessActivity.class);
        intent.putExtra("cashout_no", cashout_no);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_success_activity);
        getTitleBar().setTitle("提交成功");
        TextView viewInfo = (TextView) findViewById(R.id.withdrawals_success_toinfo);
        viewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the intent at click time, under the same key that
                // start() wrote.
                WithdrawalsInfoActivity.start(WithdrawalsSuccessActivity.this, getIntent().getStringExtra("cashout_no"));
                finish();
            }
        });
    }
}
