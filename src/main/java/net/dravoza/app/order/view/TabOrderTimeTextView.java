/*
 * Shows an order's time hint and, while a countdown runs, appends the remaining time to it. While
 * the view is attached it subscribes to OrderCountDown events on a shared event bus, keeps only
 * events whose tag matches the one given to setCountdown, formats the remaining time and calls
 * setCountdown again to redraw. setCountdown and the subscription share countdownText: an empty
 * value means the hint is shown as HTML, a non-empty one means hint plus time. When a countdown
 * ends, the text is cleared and true is posted to the bus as a Boolean event.
 */
package net.dravoza.app.order.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.EventBusHolder;

import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.presenter.OrderCountDown;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 订单列表的时间文字
 */
public class TabOrderTimeTextView extends TextView {
    private OrderItemBean.OrderInfoBean stateInfo;
    private String tag;
    /**
     * Last formatted remaining time; an empty string means no countdown is shown.
     */
    private String countdownText = "";
    private Subscription countdownSubscription;

    public TabOrderTimeTextView(Context context) {
        super(context);
    }

    public TabOrderTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabOrderTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setCountdown(String tag, OrderItemBean.OrderInfoBean stateInfo) {
        this.tag = tag;
        this.stateInfo = stateInfo;
        // A non-positive leftTime drops any cached countdown, so only the hint is shown even if an
        // old value remains.
        if (stateInfo.getLeftTime() <= 0) {
            //时间到了
            countdownText = "";
        }
        // Only this branch parses HTML; the countdown branches below set plain text.
        if (TextUtils.isEmpty(countdownText)) {
            // 解析后台的富文本内容
            setText(Html.fromHtml(stateInfo.getTitle_tip()));
        } else {
            // With no hint text a fixed payment-countdown prefix is used instead, giving for
            // example "支付倒计时：05分09秒".
            if (!TextUtils.isEmpty(stateInfo.getTitle_tip()))
                setText(stateInfo.getTitle_tip() + countdownText);
            else
                setText("支付倒计时：" + countdownText);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context must be an RxActivity, or this cast throws. A new subscription is made on
        // every attach and each lasts until detach or until the activity is destroyed.
        subscribeCountdown((RxActivity) this.getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the event subscription so a detached or recycled view stops receiving ticks; the
        // next attach subscribes again.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
        super.onDetachedFromWindow();
    }


    /**
     * 订阅订单列表的倒计时
     */
    @SuppressWarnings("unchecked")
    public void subscribeCountdown(RxActivity activity) {
        countdownSubscription = EventBusHolder.getInstance().getEventBus()
                .toObservable(OrderCountDown.class)
                .compose(activity.<OrderCountDown>bindUntilEvent(ActivityEvent.DESTROY))
                .filter(new Func1<OrderCountDown, Boolean>() {
                    @Override
                    public Boolean call(OrderCountDown countDown) {
                        // tag must already be set by setCountdown when the first event arrives,
                        // since tag.equals is called on it.
                        return tag.equals(countDown.getTag());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<OrderCountDown, Boolean>() {

                    @Override
                    public Boolean call(OrderCountDown countDown) {
                        // State 1 marks the end of the countdown: the cached time is cleared and
                        // the event is dropped, so the text is only redrawn on the next
                        // setCountdown call.
                        boolean end = countDown.getTimer().getmCountTimeInfo().state == 1;
                        if (end) {
                            AppLog.error("dev", "倒计时结束");
                            countdownText = "";
                            EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                        }
                        return !end;
                    }
                })
                .map(new Func1<OrderCountDown, String>() {//时间处理
                    @Override
                    public String call(OrderCountDown countDown) {
                        // Hours are left out when the hour field is "00": hour "00", minute "05"
                        // and second "09" give "05分09秒", while hour "01" gives "01时05分09秒".
                        return "00".equals(countDown.getTimer().getmCountTimeInfo().hour) ? countDown.getTimer().getmCountTimeInfo().minute + "分" + countDown.getTimer().getmCountTimeInfo().second + "秒" :
                                countDown.getTimer().getmCountTimeInfo().hour + "时" + countDown.getTimer().getmCountTimeInfo().minute + "分" + countDown.getTimer().getmCountTimeInfo().second + "秒";
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String countdownText) {
                        TabOrderTimeTextView.this.countdownText = countdownText;
                        // Reuses setCountdown to redraw with the stored tag and order info, so a
                        // leftTime of zero or less still overrides the new time.
                        TabOrderTimeTextView.this.setCountdown(TabOrderTimeTextView.this.tag, stateInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error, such as a null tag in the filter, ends the subscription after
                        // the stack trace is printed.
                        throwable.printStackTrace();
                    }
                });
    }
}
