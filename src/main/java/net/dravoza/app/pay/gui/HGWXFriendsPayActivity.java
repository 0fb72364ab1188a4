/*
 * Shows the peer-pay request screen: onCreate reads the pay bean, amount, countdown length, order
 * number and origin flag from the launching Intent, then initView looks up the views and bindData
 * fills them. bindData subscribes to countdown ticks on the shared PayStateHolder helper before it
 * creates and starts the timer on that same helper, so each tick rewrites the send button's label
 * until the activity is destroyed. Destruction ends the subscription, which also cancels the
 * timer. Back navigation can reopen the order detail, and page start and end report tracking data
 * keyed by the order number.
 */
package net.dravoza.app.pay.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.gui.TitleBar;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.util.CountDownTimer;
import net.dravoza.app.order.presenter.OrderDetailPresenter;
import net.dravoza.app.pay.bean.WXFriendPayBean;
import net.dravoza.app.pay.checkout.PayStateHolder;

import rx.functions.Action0;
import rx.functions.Action1;

public class HGWXFriendsPayActivity extends RxActivity implements TitleBar.TitleBarClickListener{

	private TextView topTitle;
	private TextView subTitle;
	private ImageView topImage;
	private TextView topTips;
	private TextView middleTips;
	private TextView bottomTips;
	private TextView payPrice;
	private TextView goPayButton;
	
	private Activity activity;
	private WXFriendPayBean payBean;
	private String pay_amount;
	/**
	 * Countdown length from the "mTime" extra; it stays 0 if the extra is absent.
	 */
	private long countDownTime;
	private String order_no;

	private String pageName = "page_peerpay_apply";
	/**
	 * Origin flag from the "fromWhere" extra; only the value 1 changes back navigation.
	 */
	private int fromWhere = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_wx_friend);
		getTitleBar().setTitleText(R.string.sell_pay_text_title_wxfriendpay);
		activity = this;
		Intent payIntent = getIntent();
		setSwipeBackEnable(false);
		if(payIntent != null){
			payBean = (WXFriendPayBean) payIntent.getSerializableExtra("bean");
			pay_amount = payIntent.getStringExtra("pay_amount");
			countDownTime = payIntent.getLongExtra("mTime", 0);
			order_no = payIntent.getStringExtra("order_no");
			fromWhere = payIntent.getIntExtra("fromWhere", 0);
		}
		initView();
		bindData();
	}
	
	/**
	 * Must run before bindData, which writes into every view found here.
	 */
	private void initView(){
		topImage = (ImageView) findViewById(R.id.jp_wxfriend_pay_topimg);
		topTitle = (TextView) findViewById(R.id.jp_wxfriend_pay_tv_top_title);
		subTitle = (TextView) findViewById(R.id.jp_wxfriend_pay_tv_sub_tips);
		topTips = (TextView) findViewById(R.id.jp_wxfriend_pay_tv_top_tips);
		middleTips = (TextView) findViewById(R.id.jp_wxfriend_pay_tv_middle_tips);
		bottomTips = (TextView) findViewById(R.id.jp_wxfriend_pay_tv_bottom_tips);
		payPrice = (TextView) findViewById(R.id.jp_wxfriend_payprice);
		
		goPayButton = (TextView) findViewById(R.id.jp_wxfriend_gopay);
		goPayButton.setOnClickListener(this);
	}
	
	/**
	 * With no bean nothing is bound: no countdown subscription, no timer and no image load.
	 */
	private void bindData(){
		if(payBean != null){
			topTitle.setText(payBean.getTop_title());
			subTitle.setText(payBean.getSub_title());
			// Subscribes before the timer is created below, so the subscriber is in place when the
			// timer starts on the same helper.
			observeCountDown();
			// The default drawable is shown while the image loads and again if loading fails, so
			// the view always shows either the remote image or the default.
			ImageLoader.getInstance().loadBitmap(activity, payBean.getTop_image(), new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
					topImage.setImageBitmap(resource);
				}

				@Override
				public void onLoadStarted(Drawable placeholder) {
					super.onLoadStarted(placeholder);
					topImage.setImageDrawable(getResources().getDrawable(R.drawable.pay_wxfriend_toimage_default));
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					topImage.setImageDrawable(getResources().getDrawable(R.drawable.pay_wxfriend_toimage_default));
				}
			});
			List<String> list = payBean.getIntroductionList();
			// Expects three introduction lines; with one or two, the leading views are filled and
			// then the out-of-range get throws, which is caught and logged here, as is a null
			// list.
			try{
				if(!list.isEmpty()){
					topTips.setText(list.get(0));
					middleTips.setText(list.get(1));
					bottomTips.setText(list.get(2));
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
			// The amount is shown exactly as it was passed in; a missing extra shows the text
			// "null" after the currency sign.
			payPrice.setText("￥" + pay_amount);
			//倒计时
			if(countDownTimer == null){
				// Guarded so the timer is started at most once; the same field is cancelled when
				// the subscription in observeCountDown ends.
				countDownTimer = new CountDownTimer(PayStateHolder.getInstance().getHelper(), countDownTime, 100);
				countDownTimer.initAndStart();
			}
		}
		
	}
	
	@Override
	public void onTitleBarItemClick(int id) {
		
	}

	@Override
	public void onClick(View v) {
		// The button only records a click statistic with the order number, and only when a bean
		// was supplied.
		if(v.getId() == R.id.jp_wxfriend_gopay){
			if(payBean != null){
				ActionStatistics.logClick("click_peerpayapply_sendpeerpay", order_no);
			}
		}
	}
	
	/**
	 * Package-private and assigned only in bindData; the unsubscribe callback in observeCountDown
	 * relies on it having been set there first.
	 */
	CountDownTimer countDownTimer;
	private void observeCountDown(){
		PayStateHolder.getInstance().getHelper()
		.toObservable(CountDownTimer.CountTimeInfo.class)
		.compose(bindUntilEvent(ActivityEvent.DESTROY))
		.doOnUnsubscribe(new Action0() {
			@Override
			public void call() {
				countDownTimer.cancel();
			}
		})
		.subscribe(new Action1<CountDownTimer.CountTimeInfo>() {
			@Override
			public void call(CountDownTimer.CountTimeInfo countTimeInfo) {
				// States -1 and 1 show the plain label and state 0 appends the remaining time; for
				// example minute 5 and second 3 give the suffix "(5:3)", with no zero padding.
				switch (countTimeInfo.state){
					case -1:
						goPayButton.setText("发送代付邀请");
						break;
						
					case 0:
						goPayButton.setText("发送代付邀请(" + countTimeInfo.minute + ":" + countTimeInfo.second +")");
						break;
						
					case 1:
						goPayButton.setText("发送代付邀请");
						break;

					default:
						break;
				}
			}
		});
	}
	
	//返回键处理
	@Override
	public void onBackPressed() {
		// The activity is finished first; when opened with fromWhere 1, the order detail is then
		// started with flag 1.
		super.onBackPressed();
		if(fromWhere == 1){
			OrderDetailPresenter.startDetailWithFlag(activity, order_no, 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPageStart() {
		super.onPageStart();
		TrackingData.getInstance().setData(true, pageName, order_no);
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		// Tracking is set active, the page time is logged, and then the same page and order are
		// marked inactive, in that order.
		TrackingData.getInstance().setData(true, pageName, order_no);
		ActionStatistics.logPageTime(starttime, endtime);
		TrackingData.getInstance().setData(false, pageName, order_no);
	}
}
