/*
 * Shows the outcome of a payment and chooses the next action. PayResultPresenter requests the
 * result and calls back through PayResultContract. showResult caches the bean, the is_paid flag
 * and the order number, and for an unpaid order with a positive expire time it restarts the
 * CountDownTimer. showError picks the view from the code and the cached flag, so showResult must
 * come first for a "1000" reply to be treated as paid or unpaid. viewState and payingShown decide
 * what back does. Timer ticks arrive through PayStateHolder's helper and update the failed view;
 * when the order expires, the view is updated and the order is cancelled. The activity is
 * registered on EventBus for "onRefeshPay".
 */
package net.dravoza.app.pay.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.app.Prefs;
import com.base.ib.gui.TitleBar;
import com.base.ib.notification.NotificationCenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.CountDownTimer;
import net.dravoza.app.common.util.HGNotificationIntent;
import net.dravoza.app.pay.bean.PayResultBean;
import net.dravoza.app.pay.checkout.PayResultPresenter;
import net.dravoza.app.pay.checkout.PayStateHolder;
import net.dravoza.app.pay.sdk.common.PayConfig;
import net.dravoza.app.pay.support.PayPrefs;
import net.dravoza.app.pay.view.PayResultContract;
import net.dravoza.app.pay.view.PayResultErrorView;
import net.dravoza.app.pay.view.PayResultFailedView;
import net.dravoza.app.pay.view.PayResultPayingView;
import net.dravoza.app.pay.view.PayResultSuccessView;
import net.dravoza.app.vip.presenter.EventBusHolder;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class PaymentResultActivity extends RxActivity implements TitleBar.TitleBarClickListener,PayResultContract {

	private PayPrefs orderManager;
	private PayResultBean resultBean;//支付结果数据

	/**
	 * 1 means the unpaid or failed view (back asks to abandon), 2 means the error view (back opens
	 * the order list) and 3 means success (back finishes the pay page).
	 */
	private int viewState = 1;

	CountDownTimer countDownTimer;
	private Subscription closeCountdownSubscription;
	private ContentLayout contentLayout;
	private PayResultPresenter presenter;

	private PayResultSuccessView successView;//支付成功view
	private PayResultFailedView failedView;//支付失败view


	/**
	 * Stays "" until showResult runs; a "1000" code with "" matches neither paid branch and falls
	 * to the last branch of showError.
	 */
	private String isPaid = "";

	/**
	 * Set once the processing view ("4007") is shown and cleared on success; while true, back goes
	 * to the order list and an unpaid reply adds no failed view.
	 */
	private boolean payingShown;

	@Override
	public RxActivity getData() {
		return getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result_activity);
		WXAPIFactory.createWXAPI(getApplicationContext(), PayConfig.WX_APP_ID);
		getTitleBar().setTitle("支付结果");
		initView();
		setSwipeBackEnable(false);
		orderManager = PayPrefs.getInstance(getApplication());
		presenter = new PayResultPresenter(this);
		// Needed for the @Subscriber method onRefeshPay; it is unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent triggers a fresh result request; the intent itself is not stored.
		presenter.requestPay();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPageStart() {
		super.onPageStart();
		presenter.onPageStart();
	}

	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		presenter.trackPageEvent(starttime, endtime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending request and the timer so neither fires into a destroyed screen.
		presenter.cancelPay();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);

		contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
			@Override
			public void onReload() {
				presenter.requestPay();
			}
		});

	}


	@Override
	public void showError(String code, String error) {
		// The layout is cleared on every call, so one result view replaces another; an unpaid
		// reply while payingShown is true, or a success with a jump URL, leaves it empty.
		contentLayout.removeAllViews();
		// Code "2105" shows the error view, sets viewState 2 and the failed-order title, and sends
		// an order notification tagged "TYPE_ORDER" plus the pay number.
		if ("2105".equals(code)) {
			PayResultErrorView errorView = new PayResultErrorView(this);
			errorView.bindOrder(presenter, error);
			contentLayout.addView(errorView);
			viewState = 2;
			setStep(3);
			// 发送订单通知
			NotificationCenter.send(HGNotificationIntent.getOrderNotification(presenter.getOrder_no()), "TYPE_ORDER" + presenter.getPay_no());
		} else if ("4007".equals(code)) {
            // Code "4007" adds the processing view without changing viewState; payingShown makes
            // back go to the order list instead.
            PayResultPayingView pResultView = new PayResultPayingView(this);
            pResultView.bindData(presenter, error);
            contentLayout.addView(pResultView);

            // 发送订单通知
            NotificationCenter.send(HGNotificationIntent.getOrderNotification(presenter.getOrder_no()), "TYPE_ORDER" + presenter.getPay_no());

            // 处理中状态只设置一次标题
            if (!payingShown) {
                payingShown = true;
                getTitleBar().setTitleText(R.string.sell_pay_text_title_check);
            }
		} else if ("1000".equals(code) && "1".equals(isPaid)) {
		    //支付成功
            if(resultBean.getIs_vip()==0){
                Prefs.putInt("is_new_user",0);
            }else{
                EventBusHolder.getInstance().getEventBus().post(String.class, "refresh_replace_vip_tab");
                EventBusHolder.getInstance().getEventBus().post(String.class, "refresh_shopper_vip_tab");
            }
            payingShown = false;
            viewState = 3;
            // The pay type of a successful payment is stored through PayPrefs.
            orderManager.setPayMethod(resultBean.getPay_type());
            EventBus.getDefault().post("paySucess", "RefreshRedCount");

            //有跳转地址时直接跳转
            if (!TextUtils.isEmpty(resultBean.getJumpUrl())) {
                DravozaController.start(resultBean.getJumpUrl());
                finish();
            } else {
                successView = new PayResultSuccessView(this);
                successView.bindData(resultBean, presenter);
                successView.showNewCustomerDialog(this);
                contentLayout.addView(successView);
                if (!TextUtils.isEmpty(resultBean.getVip_text())) {
                    ToastUtils.showToast(resultBean.getVip_text());
                }
            }

		}else if("1000".equals(code)&&"0".equals(isPaid)){
		    //未支付
            if (!payingShown) {
                failedView = new PayResultFailedView(this);
                failedView.bindData(resultBean, presenter);
                contentLayout.addView(failedView);
                // Starts listening for timer ticks only when the failed view exists, because the
                // tick handler writes to failedView.
                watchCloseCountdown();
                viewState = 1;
            }

		}else {
			// Any other code, including "1000" before showResult, shows the error text if there is
			// one, then opens the order list when no order number is known, or otherwise cancels
			// the order with 1.
			if (!TextUtils.isEmpty(error)) {
				ToastUtils.showShortToast(error);
			}
			if(TextUtils.isEmpty(presenter.getOrder_no())) {
				presenter.gotoOrderList();
			}else {
				presenter.cancelOrder(presenter.getOrder_no(), 1);
			}
		}
	}



	@Override
	public void showResult(PayResultBean resultBean) {
		// A null bean is ignored and leaves the cached state untouched.
		if (resultBean != null) {
			this.resultBean = resultBean;
			isPaid = resultBean.getIs_paid();
			presenter.setOrder_no(resultBean.getOrder_no());
			if("0".equals(isPaid)){
				long expireTime = resultBean.getExpire_time();
				// Only an unpaid result with a positive expire time starts a timer; any running
				// one is cancelled first so ticks come from a single timer.
				if (expireTime > 0) {
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					// Built on the same PayStateHolder helper that watchCloseCountdown subscribes
					// to.
					countDownTimer = new CountDownTimer(PayStateHolder.getInstance().getHelper(), expireTime, 100L);
					countDownTimer.initAndStart();
				}
			}
		}
	}

	@Override
	public String getSyPayType() {
		// Each of these getters delegates to the failed view, falling back to "", -1, 0 or ""
		// while no failed view has been shown.
		if (failedView == null) {
			return "";
		} else {
			return failedView.getSyPayType();
		}
	}

	@Override
	public int getIs_set_psw() {
		if (failedView == null) {
			return -1;
		} else {
			return failedView.getIs_set_psw();
		}
	}

	@Override
	public int getPayStatus() {
		if (failedView == null) {
			return 0;
		} else {
			return failedView.getUse_wallet();
		}
	}

	@Override
	public void refreshPage() {
        //刷新时 关闭倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

	/**
	 * 设置导航栏参数
	 * @param step
	 */
	@Override
	public void setStep(int step) {
		// Only steps 0, 1 and 3 change the title bar; showError uses 3 for code "2105".
		switch (step) {
		case 0:
			getTitleBar().setBackButton(true, R.drawable.top_close_blackbtn);
			getTitleBar().setTitleText(R.string.sell_pay_text_title);
			break;
		case 1:
			getTitleBar().setTitleText(R.string.sell_pay_text_title_false);
			break;
		case 3://展示验证失败时显示错误主题
			getTitleBar().setTitleText(R.string.sell_order_failed);
			break;
		default:
			break;
		}
	}

	@Override
	public String getPurseAmount() {
		return failedView==null?"":failedView.getPurseAmount();
	}

	// 关闭支付界面
	@Override
	public void onBackPressed() {
		// While the processing state is shown, back opens the order list and skips the viewState
		// handling below.
		if (payingShown) {
			presenter.gotoOrderList();
			return;
		}

		switch (viewState) {
		case 1: {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);

			// The message states how many minutes PayPrefs keeps the unpaid order; confirming
			// cancels the order and records the click with the order number.
			builder.setTitle("确定要放弃支付吗？")
					.setMessage("未完成支付的订单会为你保留" + orderManager.getExpiretime() + "分钟，可在\"个人中心/待付款\"订单中再次支付")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							presenter.cancelOrder(presenter.getOrder_no(), 1);
							ActionStatistics.trackEvent("click_temai_failpay_popup_confirm", presenter.getOrder_no());
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			CustomDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		}
		case 2:
            presenter.gotoOrderList();
            break;
		case 3://成功时返回
			presenter.finishPayPage();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTitleBarItemClick(int menuIconId) {
		// Only the right text item on the title bar reacts, by finishing the pay page.
		if (R.id.jp_title_right_text == menuIconId) {
			presenter.finishPayPage();
		}
	}

    @Override
    public void setLayer(int view) {
        // Layer 0 is set with setViewLayer before any result has arrived and shown with showLayer
        // afterwards; other layers always use setViewLayer.
        if (view == 0) {
            if (resultBean == null) {
                contentLayout.setViewLayer(0);
            } else {
                contentLayout.showLayer(0);
            }
        } else {
            contentLayout.setViewLayer(view);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }


    @Subscriber(tag = "onRefeshPay")
    private void onRefeshPay(String msg) {
        // Triggered when PayPasswordActivity sets a password with type 1, so the presenter can
        // continue the wallet payment.
        presenter.onPurseClicked();
    }

    private void watchCloseCountdown() {
        // Guard against a second live subscription when showError shows the unpaid view again.
        if (closeCountdownSubscription != null && !closeCountdownSubscription.isUnsubscribed()) {
            return;
        }
        // The subscription ends with the activity's DESTROY event, and ending it also cancels the
        // timer.
        closeCountdownSubscription = PayStateHolder.getInstance().getHelper().toObservable(CountDownTimer.CountTimeInfo.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleCountTime((CountDownTimer.CountTimeInfo) o);
                    }

                    public void handleCountTime(CountDownTimer.CountTimeInfo countTimeInfo) {
                        // State 0 fills the close-time text on the failed view; state 1 (expired)
                        // disables the pay button and cancels the order.
                        switch (countTimeInfo.state) {
                            case 0:
                                StringBuffer timeStr = new StringBuffer(countTimeInfo.minute).append(":")
                                        .append(countTimeInfo.second);
                                String closeTimeText = String.format(getString(R.string.sell_order_result_close_time), timeStr.toString());
                                failedView.setOrderCloseTimeText(closeTimeText);
                                break;
                            case 1:
                                failedView.setGoPayBtnClickable(false);
                                presenter.cancelOrder(presenter.getOrder_no(), 1);
                                break;
                        }
                    }
                });
    }
}
