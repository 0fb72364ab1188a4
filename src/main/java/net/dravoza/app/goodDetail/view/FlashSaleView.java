/*
 * Flash-sale banner on the goods detail page. setData shows or hides it by status and always
 * renders through setDataState5. That method swaps in a compact layout, colors it for status "5"
 * or "6" and, when time is left, starts a CountDownTimer whose ticks go through a new RxEventBus
 * and are turned into one text line by bindCountDown. setDataState6 builds a richer layout with
 * price, commission, original price and separate hour, minute and second boxes, fed by
 * subscribeCountDown. Both countdown paths share countDownTimer, eventBus and timeBuilder, end
 * with the activity's DESTROY event and cancel the timer when unsubscribed.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.AppUtils;
import com.base.app.utils.RxEventBus;

import net.dravoza.app.R;
import net.dravoza.app.common.util.CountDownTimer;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 秒杀View
 */
public class FlashSaleView extends FrameLayout {

    private TextView flagText, returnAmountText, cpriceText, leftTimeDescText, originText;
    private TextView hourText, minuteText, secondText;
    private View bgView, bgView1;
    /**
     * Shared by both paths: setDataState5 cancels and replaces it on every call, while
     * setDataState6 creates one only while it is null.
     */
    private CountDownTimer countDownTimer;
    private RxEventBus eventBus;
    /**
     * Reused by formatText for every tick; it is cleared at the start of each tick.
     */
    private StringBuilder timeBuilder = new StringBuilder();

    /**
     * The constructors inflate nothing; children are added only by setDataState5 or setDataState6.
     */
    public FlashSaleView(@NonNull Context context) {
        super(context);
    }

    public FlashSaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashSaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * 初始化
     */
    private void initView() {
        // Called only after removeAllViews, so every field below points at the newly inflated
        // children.
        addView(View.inflate(getContext(), R.layout.goods_detail_flashsale_view, null));
        flagText = (TextView)findViewById(R.id.flashsale_flag);
        returnAmountText = (TextView)findViewById(R.id.flashsale_returnAmount);
        cpriceText = (TextView)findViewById(R.id.flashsale_cprice);
        leftTimeDescText = (TextView)findViewById(R.id.lefttime_desc);
        hourText = (TextView)findViewById(R.id.flashsale_hour);
        minuteText = (TextView)findViewById(R.id.flashsale_minute);
        secondText = (TextView)findViewById(R.id.flashsale_second);
        bgView = findViewById(R.id.flashsale_bg);
        bgView1 = findViewById(R.id.flashsale_bg1);
        originText = (TextView)findViewById(R.id.flashsale_other);
        // Draws the original price with a line through it.
        originText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }


    public void setData(SKUInfoBean.FlashsaleBean flashSaleBean){
        // An empty status hides the banner, but its content is still rebuilt below; a null status
        // throws here.
        if(flashSaleBean.getStatus().equals("")){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        // setDataState5 replaces any earlier children with its inflated layout.
        setDataState5(flashSaleBean);
    }

    private void setDataState6(SKUInfoBean.FlashsaleBean flashSaleBean){
        removeAllViews();

        initView();

        cpriceText.setText(flashSaleBean.getCprice());
        //显示佣金
        if(TextUtils.isEmpty(flashSaleBean.getBrokerage())){
            returnAmountText.setVisibility(GONE);
        } else {
            returnAmountText.setText(flashSaleBean.getBrokerage());
            returnAmountText.setVisibility(VISIBLE);
        }
        //显示原价
        if(TextUtils.isEmpty(flashSaleBean.getOrigin_amount())){
            originText.setVisibility(GONE);
        }else {
            originText.setText(flashSaleBean.getOrigin_amount());
            originText.setVisibility(VISIBLE);
        }
        //显示提示
        leftTimeDescText.setText(flashSaleBean.getLefttime_desc());


        // Status "5" uses a red theme. The flag line joins desc_left (red on white) and desc_right
        // (white), each padded with one space on both sides, so each span covers the text length +
        // 2. For example, "AB" becomes " AB " with a span from 0 to 4.
        if(flashSaleBean.getStatus().equals("5")){
            bgView.setBackgroundColor(Color.parseColor("#E0434B"));
            bgView1.setBackgroundColor(Color.parseColor("#CC3D44"));
            hourText.setBackgroundColor(Color.parseColor("#E65058"));
            minuteText.setBackgroundColor(Color.parseColor("#E65058"));
            secondText.setBackgroundColor(Color.parseColor("#E65058"));

            originText.setTextColor(Color.parseColor("#E65058"));
            hourText.setTextColor(Color.WHITE);
            minuteText.setTextColor(Color.WHITE);
            secondText.setTextColor(Color.WHITE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(flashSaleBean.getDesc_left())) {
                SpannableString colorSpan = new SpannableString(" " + flashSaleBean.getDesc_left()
                        + " ");
                colorSpan.setSpan(new BackgroundColorSpan(Color.WHITE), 0,
                        flashSaleBean.getDesc_left().length() + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                colorSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#E0434B")), 0,
                        flashSaleBean.getDesc_left().length() + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(colorSpan);
            }
            if (!TextUtils.isEmpty(flashSaleBean.getDesc_right())) {
                SpannableString colorSpan = new SpannableString(
                        " " + flashSaleBean.getDesc_right() + " ");
                colorSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                        flashSaleBean.getDesc_right().length() + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(colorSpan);
            }
            flagText.setText(spannableStringBuilder);
        } else if(flashSaleBean.getStatus().equals("6")){
            bgView.setBackgroundColor(Color.parseColor("#8FCCB4"));
            bgView1.setBackgroundColor(Color.parseColor("#7CBFA6"));
            hourText.setTextColor(Color.parseColor("#7CBFA6"));
            minuteText.setTextColor(Color.parseColor("#7CBFA6"));
            secondText.setTextColor(Color.parseColor("#7CBFA6"));
            hourText.setBackgroundColor(Color.WHITE);
            minuteText.setBackgroundColor(Color.WHITE);
            secondText.setBackgroundColor(Color.WHITE);

            originText.setTextColor(Color.parseColor("#ec8e93"));
            if (!TextUtils.isEmpty(flashSaleBean.getBrokerage())) {
                returnAmountText.setTextColor(Color.parseColor("#FF7700"));
                returnAmountText.setBackgroundColor(Color.WHITE);
                returnAmountText.setText(" " + flashSaleBean.getBrokerage()
                        + " ");
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLinearLayout.getLayoutParams();
                params.verticalBias = 0.5f;
                mLinearLayout.setLayoutParams(params);
            }else {
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLinearLayout.getLayoutParams();
                params.verticalBias = 0.8f;
                mLinearLayout.setLayoutParams(params);
            }
            // Clears any flag background so only the white desc_left text shows.
            flagText.setBackground(null);
            flagText.setText(flashSaleBean.getDesc_left());
            flagText.setTextColor(Color.WHITE);
        }

        long leftTime = flashSaleBean.getLefttime();
        // The timer is created only while none exists, so later calls keep the running countdown
        // even if leftTime changed. The subscriber is attached before the timer starts.
        if(leftTime > 0L && countDownTimer == null) {
            eventBus = new RxEventBus();
            subscribeCountDown();
            countDownTimer = new CountDownTimer(eventBus, leftTime, 1000L);
            countDownTimer.initAndStart();
        }
    }


    /**
     * 订阅事件
     */
    private void subscribeCountDown(){
        // Tick objects are mapped to display values off the main thread, then delivered to the
        // main thread for view updates. The chain ends when the activity is destroyed.
        eventBus.toObservable(CountDownTimer.CountTimeInfo.class)
                .compose(((RxActivity) (getContext())).<CountDownTimer.CountTimeInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.schedulers.Schedulers.newThread())
                .map(new Func1() {
                    @Override
                    public Object call(Object countTimeInfo) {
                        return formatHour((CountDownTimer.CountTimeInfo) countTimeInfo);
                    }

                    /**
                     * 有天数时把天数折算进小时
                     */
                    public CountDownTimer.CountTimeInfo formatHour(CountDownTimer.CountTimeInfo countTimeInfo) {
                        // When there is a day part, the hour becomes the total hours from the
                        // remaining milliseconds. For example, 1 day 2 hours (93,600,000 ms) shows
                        // "26", and a total under 10 is zero-padded.
                        if (!countTimeInfo.day.equals("00")) {
                            long hour = countTimeInfo.time / 1000L / 60L / 60L;
                            if (hour < 10L) {
                                countTimeInfo.hour = "0" + hour;
                            } else {
                                countTimeInfo.hour = "" + hour;
                            }
                        }
                        return countTimeInfo;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new rx.functions.Action0() {
                    // Unsubscribing, for example on DESTROY, cancels whichever timer the field
                    // holds at that moment.
                    @Override public void call() {
                        countDownTimer.cancel();
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object countTimeInfo) {
                        updateCountDown((CountDownTimer.CountTimeInfo)countTimeInfo);
                    }

                    public void updateCountDown(CountDownTimer.CountTimeInfo countTimeInfo) {
                        // States -1 and 1 both freeze the display at 00:00:00; only state 0 shows
                        // live values, and any other state changes nothing.
                        switch (countTimeInfo.state) {
                            case -1:
                                hourText.setText("00");
                                minuteText.setText("00");
                                secondText.setText("00");
                                break;
                            case 1:
                                hourText.setText("00");
                                minuteText.setText("00");
                                secondText.setText("00");
                                break;
                            case 0:
                                // Hours with three or more digits, such as "101", need the wider
                                // 27dp box; otherwise it is 21dp. The width is checked first so
                                // setLayoutParams runs only when it actually changes.
                                if (countTimeInfo.hour.length() >= 3) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)hourText.getLayoutParams();
                                    if (layoutParams.width != AppUtils.dipToPx(27.0F)) {
                                        layoutParams.width = AppUtils.dipToPx(27.0F);
                                        hourText.setLayoutParams(layoutParams);
                                    }
                                } else {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)hourText.getLayoutParams();
                                    if (layoutParams.width != AppUtils.dipToPx(21.0F)) {
                                        layoutParams.width = AppUtils.dipToPx(21.0F);
                                        hourText.setLayoutParams(layoutParams);
                                    }
                                }
                                hourText.setText(countTimeInfo.hour);
                                minuteText.setText(countTimeInfo.minute);
                                secondText.setText(countTimeInfo.second);
                                break;
                        }
                    }
                });
    }

    /**
     * Rebuilds the compact layout from scratch on each call. The title is always set, while the
     * background changes only for "5" (red) or "6" (green); other statuses keep the layout's
     * default.
     */
    public void setDataState5(SKUInfoBean.FlashsaleBean flashSaleBean){
        removeAllViews();
        View view = View.inflate(getContext(), R.layout.flashsaleview_state5, null);
        addView(view);
        TextView titleText = (TextView)view.findViewById(R.id.title);
        TextView timeText = (TextView)view.findViewById(R.id.time);
        RelativeLayout mainLayout = (RelativeLayout)view.findViewById(R.id.mainLayout);

        titleText.setText(flashSaleBean.getTitle());
        if (flashSaleBean.getStatus().equals("5")) {
            mainLayout.setBackgroundColor(Color.parseColor("#E0434B"));
        } else if(flashSaleBean.getStatus().equals("6")){
            mainLayout.setBackgroundColor(Color.parseColor("#7EDEA1"));
        }

        long leftTime = flashSaleBean.getLefttime();
        // The previous timer is cancelled before any new one is created, so only the newest
        // countdown keeps ticking.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With no time left, no timer starts, and the time text keeps whatever the layout defines.
        if(leftTime > 0L) {
            eventBus = new RxEventBus();
            // The new bus gets its subscriber before the timer that posts to it starts.
            bindCountDown(flashSaleBean.getLefttime_desc(), timeText);
            countDownTimer = new CountDownTimer(eventBus, leftTime, 1000L);
            countDownTimer.initAndStart();
        }

    }

    private void bindCountDown(final String time, final TextView countText) {
        eventBus.toObservable(CountDownTimer.CountTimeInfo.class)
                .compose(((RxActivity) (getContext())).<CountDownTimer.CountTimeInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.schedulers.Schedulers.newThread())
                .map(new Func1() {
                    @Override
                    public Object call(Object countTimeInfo) {
                        return formatText((CountDownTimer.CountTimeInfo) countTimeInfo);
                    }

                    /**
                     * 格式化时间为文本
                     */
                    public CountDownTimer.CountTimeInfo formatText(
                            CountDownTimer.CountTimeInfo countTimeInfo) {
                        // The line starts with the lefttime_desc prefix. When the state is not 0,
                        // it reads prefix + " 00时00分" + seconds + "秒". When the state is 0, it
                        // reads prefix, then an optional day + "天", then hour "时", minute "分" and
                        // second "秒". For example, day "01", hour "02", minute "03" and second
                        // "04" give prefix01天02时03分04秒. Hours are not folded into days on this
                        // path.
                        timeBuilder.delete(0, timeBuilder.length());
                        if (countTimeInfo.state != 0) {
                            timeBuilder.append(time + " 00时00分");
                        } else {
                            timeBuilder.append(time);
                            if (!countTimeInfo.day.equals("00")) {
                                timeBuilder.append(countTimeInfo.day);
                                timeBuilder.append("天");
                            }
                            timeBuilder.append(countTimeInfo.hour);
                            timeBuilder.append("时");
                            timeBuilder.append(countTimeInfo.minute);
                            timeBuilder.append("分");
                        }
                        timeBuilder.append(countTimeInfo.second);
                        timeBuilder.append("秒");//秒会一直刷新
                        // The finished line is stored in the day field for updateText to read, so
                        // after this step day no longer holds the day count.
                        countTimeInfo.day = timeBuilder.toString();
                        return countTimeInfo;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new rx.functions.Action0() {
                    @Override public void call() {
                        countDownTimer.cancel();
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object countTimeInfo) {
                        updateText((CountDownTimer.CountTimeInfo) countTimeInfo);

                    }
                    public void updateText(CountDownTimer.CountTimeInfo countTimeInfo) {
                        countText.setText(countTimeInfo.day);
                    }
                });
    }

}
