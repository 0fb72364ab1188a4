/*
 * Shows an order's tip text with a live countdown appended. The countdown is driven by
 * OrderCountDown events from the shared event bus, not by a timer of its own. bindOrderInfo stores
 * the tag and order and renders them. While the view is attached, a subscription keeps only events
 * whose tag matches, formats the remaining time and renders again through bindOrderInfo.
 * countDownText is the state both paths share, and an empty value means no countdown is shown.
 * When an event reports the finished state, the text is cleared and a Boolean true is posted back
 * on the bus.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.EventBusHolder;

import net.dravoza.business.order.model.bean.OrderItemBean;
import net.dravoza.business.order.presenter.OrderCountDown;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class TabOrderTimeTextView extends TextView {


    private OrderItemBean.OrderInfoBean orderInfo;
    /**
     * An empty value means there is no countdown part, and bindOrderInfo switches between the HTML
     * tip and the tip plus countdown on this.
     */
    private String countDownText="";
    /**
     * Matched against OrderCountDown.getTag() in the subscription. bindOrderInfo must set it
     * before the first event arrives, because the filter calls equals on it.
     */
    private String tag;
    private Subscription countDownSubscription;

    public TabOrderTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabOrderTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Renders from the stored countDownText, which is why the subscriber calls this again after
     * each tick. A left time of zero or less forces the plain tip even after a tick. For example,
     * a tip with countDownText "05分09秒" is set as tip plus that text in plain form, not as HTML.
     */
    public void bindOrderInfo(String tag,OrderItemBean.OrderInfoBean orderInfo) {
        this.tag=tag;
        this.orderInfo = orderInfo;
        if (orderInfo.getLeftTime() <= 0) {
            countDownText = "";
        }
        if (TextUtils.isEmpty(countDownText)) {
            setText(Html.fromHtml(orderInfo.getTitle_tip()));
        } else {
            if (!TextUtils.isEmpty(orderInfo.getTitle_tip())) {
                setText(orderInfo.getTitle_tip() + countDownText);
            } else {
                // With a running countdown but no tip, a fixed payment-countdown label is used as
                // the prefix instead.
                setText("支付倒计时：" + countDownText);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context must be an RxActivity or this cast throws. Every attach adds a
        // subscription, which ends on detach or when the activity is destroyed.
        subscribeCountDown((RxActivity) getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set to null after unsubscribing, so a later detach does nothing. A re-attach creates a
        // fresh subscription.
        if (countDownSubscription != null) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
        super.onDetachedFromWindow();
    }

    public void subscribeCountDown(RxActivity activity) {
        // The tag filter runs before observeOn, on whatever thread posts the event. Everything
        // from the finished-state check onward runs on the main thread, where the text is changed.
        countDownSubscription = EventBusHolder.getInstance().getEventBus().toObservable(OrderCountDown.class)
                .compose(activity.<OrderCountDown>bindUntilEvent(ActivityEvent.DESTROY))
                .filter(new Func1<OrderCountDown, Boolean>() {
                    @Override
                    public Boolean call(OrderCountDown orderCountDown) {
                        return tag.equals(orderCountDown.getTag());//只接受与自己相同标记的事件
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<OrderCountDown, Boolean>() {
                    @Override
                    public Boolean call(OrderCountDown orderCountDown) {
                        //如果当前倒计时不在进行中，去掉倒计时固定文字
                        boolean isFinished=orderCountDown.getTimer().getmCountTimeInfo().state == 1;
                        // State 1 is the value treated as finished. The countdown text is cleared,
                        // true is posted for other listeners and the event is dropped, so the view
                        // keeps its last render until bindOrderInfo runs again.
                        if(isFinished) {
                            AppLog.error("lung", "倒计时结束");
                            countDownText = "";
                            EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                        }
                        return !isFinished;
                    }
                })
                .map(new Func1<OrderCountDown, String>() {
                    @Override
                    public String call(OrderCountDown orderCountDown) {
                        //00时切换为分、秒
                        String temp = "";
                        // An hour of "00" drops the hour part. Hour "00", minute "05", second "09"
                        // gives "05分09秒", and hour "01" gives "01时05分09秒". The fields are joined
                        // as given, with no padding added.
                        if("00".equals(orderCountDown.getTimer().getmCountTimeInfo().hour)){
                            temp = orderCountDown.getTimer().getmCountTimeInfo().minute
                                    +"分"+orderCountDown.getTimer().getmCountTimeInfo().second+"秒";
                        }else{
                            temp = orderCountDown.getTimer().getmCountTimeInfo().hour +"时"+orderCountDown.getTimer().getmCountTimeInfo().minute
                                    +"分"+orderCountDown.getTimer().getmCountTimeInfo().second+"秒";
                        }
                        return temp;
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Stores the formatted time and renders again with the tag and order last
                        // bound.
                        countDownText = s;
                        bindOrderInfo(tag,orderInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only printed. After an error the subscription ends, so no
                        // further ticks show until the view is attached again.
                        throwable.printStackTrace();
                    }
                });
    }


}
