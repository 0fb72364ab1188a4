/*
 * Holds the user on a waiting page after a payment is handed off, until a result or a close signal
 * arrives. launch passes the order and pay numbers as extras, and onCreate reads them back,
 * registers a broadcast receiver for the order-finish action and registers with the default
 * EventBus. onNewIntent turns a callback URI into a result page, while the broadcast or a "close"
 * event simply finishes the page. onDestroy undoes both registrations made in onCreate.
 */
package net.dravoza.app.pay.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.app.AppLog;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.gui.TitleBar;

import net.dravoza.app.R;
import net.dravoza.app.order.presenter.OrderDetailPresenter;
import net.dravoza.app.pay.checkout.PayResultPresenter;
import net.dravoza.app.pay.support.PayPrefs;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 支付过渡页
 */
public class PayInterimPageActivity extends SwipeBackActivity implements TitleBar.TitleBarClickListener {

    private String order_no = "";
    private String pay_no = "";

    private PayPrefs payPrefs;

    /**
     * 提供启动{@link PayInterimPageActivity}方法
     *
     * @param activity 调用方
     * @param orderNo  订单id
     * @param payNo    支付订单号
     */
    public static void launch(Activity activity, String orderNo, String payNo) {
        // An empty order number is only logged with the caller's description; the page is still
        // launched.
        if (TextUtils.isEmpty(orderNo)) {
            AppLog.errorAlways("PayInterimPageActivity", activity.toString());
        }

        Intent intent = new Intent(activity, PayInterimPageActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("pay_no", payNo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_interim_page);
        getTitleBar().setTitleText(R.string.sell_pay_text_title_check);

        Intent intent = this.getIntent();
        setSwipeBackEnable(false);
        if (intent != null) {
            // Overwrites the empty-string defaults; a missing extra leaves the field null.
            order_no = intent.getStringExtra("orderNo");
            pay_no = intent.getStringExtra("pay_no");
        }

        payPrefs = PayPrefs.getInstance(this);
        registerFinishReceiver();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 接收回调中的支付结果
        if (intent != null) {
            // Only a non-empty "uri_qimi" extra is handled; any other new intent leaves the page
            // open.
            String uriQimi = intent.getStringExtra("uri_qimi");
            if (!TextUtils.isEmpty(uriQimi)) {
                Uri uri = Uri.parse(uriQimi);
                if (uri != null) {
                    // Any trade_status other than exactly "TRADE_SUCCESS", including a missing
                    // parameter, is reported as "FAIL".
                    String result = "TRADE_SUCCESS".equals(uri.getQueryParameter("trade_status")) ? "SUCCESS" : "FAIL";
                    PayResultPresenter.startResultActivity(this, pay_no, order_no, result);
                    finish();
                }
            }
        }
    }

    private void registerFinishReceiver(){
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.order.finish_action");
        // Registered here and unregistered in onDestroy; the receiver finishes the page on the
        // order-finish action.
        registerReceiver(finishReceiver, filter);
    }

    private FinishReceiver finishReceiver;
    class FinishReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                String action = intent.getAction();
                if ("android.intent.action.order.finish_action".equals(action)){
                    PayInterimPageActivity.this.finish();
                }
            }
        }
    }

    @Override
    public void onTitleBarItemClick(int id) {
        // The title back button goes through onBackPressed, so it also reopens the order detail.
        if (id == R.id.jp_title_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super finishes the page, reopening the order detail with flag 2.
        OrderDetailPresenter.startDetailWithFlag(this,order_no,2);
    }

    /**
     * Any EventBus post tagged "close" finishes the page, whatever the message text.
     */
    @Subscriber(tag = "close")
    public void close(String msg){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null){
            unregisterReceiver(finishReceiver);
        }
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // page.
        EventBus.getDefault().unregister(this);
    }
}
