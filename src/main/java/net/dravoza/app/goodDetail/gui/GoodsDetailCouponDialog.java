/*
 * Bottom dialog that lists the coupons passed in the "data" argument and lets the user claim them
 * one at a time. createView inflates the layout and binds the close button and list container,
 * then renderCoupons inflates one row per coupon and bindCouponItem styles each row by its
 * receive_status. Tapping the claim text of a status "1" row calls CouponReceiver.receiveCoupon on
 * a new thread. The reply updates that coupon's status in place, and renderCoupons rebuilds every
 * row. couponSubscription holds the request in flight, gates further claims in onClick and is
 * unsubscribed in onDestroy.
 */
package net.dravoza.app.goodDetail.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.common.view.BaseBottomDialog;
import net.dravoza.app.goodDetail.model.CouponReceiver;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;

import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscription;

/**
 * description: 领取优惠券的dialog
 */


public class GoodsDetailCouponDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * Read once in onCreate. Its list entries are edited in place by receiveCoupon and redrawn by
     * renderCoupons.
     */
    private GoodsDetailExtraBean.CouponInfoBean couponInfoBean;
    private ImageView closeButton;
    private LinearLayout couponListLayout;
    private RelativeLayout dialogLayout;
    /**
     * Holds the latest claim request. onClick starts a new one only when this is null or already
     * unsubscribed.
     */
    private Subscription couponSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here. A missing "data" entry leaves couponInfoBean null,
        // and renderCoupons then returns without drawing any rows.
        couponInfoBean = getArguments().getParcelable("data");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ending the request here stops its reply from updating rows of a destroyed dialog.
        if (couponSubscription != null) {
            couponSubscription.unsubscribe();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View contentView = View.inflate(getActivity(), R.layout.goods_detail_coupon_dialog, null);
        // bindViews must run first because renderCoupons writes into dialogLayout and
        // couponListLayout.
        bindViews(contentView);
        renderCoupons();
        return contentView;
    }

    /**
     * 绑定view
     *
     * @param view
     */

    private void bindViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.close);
        couponListLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        dialogLayout = (RelativeLayout) view.findViewById(R.id.dialogLayout);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 填充优惠券列表
     */

    private void renderCoupons() {
        if (getActivity() == null || couponInfoBean == null) {
            return;
        }
        // 大于等于4个就设置高度
        if (couponInfoBean.getList().size() >= 4) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialogLayout.getLayoutParams();
            layoutParams.height = AppUtils.getHeight() / 10 * 7;
            dialogLayout.setLayoutParams(layoutParams);
        }
        // Clearing first makes a re-render after a claim replace the rows instead of appending a
        // second copy.
        couponListLayout.removeAllViews();
        for (int i = 0; i < couponInfoBean.getList().size(); i++) {
            View view = View.inflate(getActivity(), R.layout.goods_detail_coupon_list_item, null);
            bindCouponItem(couponInfoBean.getList().get(i), view);
            couponListLayout.addView(view);
        }
    }

    /**
     * 填充优惠券子item并设置状态
     */

    private void bindCouponItem(GoodsDetailExtraBean.CouponInfoBean.ListBean listBean, View view) {
        TextView couponMoneyTextView = (TextView) view.findViewById(R.id.coupon_money);
        TextView useConditionsTextView = (TextView) view.findViewById(R.id.useConditions);
        TextView endTimeTextView = (TextView) view.findViewById(R.id.end_time);
        TextView getCouponTextView = (TextView) view.findViewById(R.id.getCouponTextView);
        TextView conditionTextView = (TextView) view.findViewById(R.id.conditionTextView);
        ImageView hasUsedImageView = (ImageView) view.findViewById(R.id.coupon_used_flag);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.Loading);
        RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.coupon_item);
        TextView moneyFlagTextView = (TextView) view.findViewById(R.id.moneyFlag);
        couponMoneyTextView.setText(listBean.getAmount());
        useConditionsTextView.setText(listBean.getThreshold_tips());
        endTimeTextView.setText(listBean.getEffect_time());
        conditionTextView.setText(listBean.getC_name());
        if (listBean.getReceive_status().equals("1")) {
            hasUsedImageView.setVisibility(View.INVISIBLE);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.coupon_normal_bg_color));
            moneyFlagTextView.setTextColor(getResources().getColor(R.color.common_app_btn_2));
            couponMoneyTextView.setTextColor(getResources().getColor(R.color.common_app_btn_2));
            useConditionsTextView.setTextColor(getResources().getColor(R.color.common_app_btn_2));
            conditionTextView.setTextColor(getResources().getColor(R.color.black_des));
            endTimeTextView.setTextColor(getResources().getColor(R.color.coupon_normal_time_color));
            getCouponTextView.setVisibility(View.VISIBLE);
            // onClick reads this tag back as the coupon to claim.
            getCouponTextView.setTag(listBean);
            getCouponTextView.setOnClickListener(this);
        } else if (listBean.getReceive_status().equals("2")) {  // 已领取
            hasUsedImageView.setVisibility(View.VISIBLE);
            getCouponTextView.setVisibility(View.GONE);
            getCouponTextView.setOnClickListener(null);
            hasUsedImageView.setBackgroundResource(R.mipmap.coupon_has_got);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.coupon_normal_bg_color));
            moneyFlagTextView.setTextColor(getResources().getColor(R.color.coupon_normal_text_color));
            couponMoneyTextView.setTextColor(getResources().getColor(R.color.coupon_normal_text_color));
            useConditionsTextView.setTextColor(getResources().getColor(R.color.coupon_normal_text_color));
            conditionTextView.setTextColor(getResources().getColor(R.color.black_des));
            endTimeTextView.setTextColor(getResources().getColor(R.color.coupon_normal_time_color));
        } else if (listBean.getReceive_status().equals("3")) {  // 已抢光
            hasUsedImageView.setVisibility(View.VISIBLE);
            getCouponTextView.setVisibility(View.GONE);
            getCouponTextView.setOnClickListener(null);
            hasUsedImageView.setBackgroundResource(R.mipmap.coupon_guang);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.coupon_passed_bg_color));
            moneyFlagTextView.setTextColor(getResources().getColor(R.color.common_grey_cc));
            couponMoneyTextView.setTextColor(getResources().getColor(R.color.common_grey_cc));
            useConditionsTextView.setTextColor(getResources().getColor(R.color.common_grey_cc));
            conditionTextView.setTextColor(getResources().getColor(R.color.common_grey_bb));
            endTimeTextView.setTextColor(getResources().getColor(R.color.common_grey_bb));
        }
    }

    /**
     * 领取优惠券点击事件
     */

    @Override
    public void onClick(View v) {
        // A finished request leaves its subscription unsubscribed, so the next tap goes through.
        // Taps made while a request is running are ignored.
        if (couponSubscription == null || couponSubscription.isUnsubscribed()) {
            GoodsDetailExtraBean.CouponInfoBean.ListBean listItemBean = (GoodsDetailExtraBean.CouponInfoBean.ListBean) v.getTag();
            // The spinner is looked up among the descendants of the claim text's parent, so both
            // must sit in the same row group.
            ViewGroup itemLayout = (ViewGroup) v.getParent();
            View loadingView = itemLayout.findViewById(R.id.Loading);
            receiveCoupon(listItemBean, v, loadingView);
        }
    }

    /**
     * 领取优惠券
     */

    public void receiveCoupon(final GoodsDetailExtraBean.CouponInfoBean.ListBean listItemBean, final View
            couponView, final View loadingView) {
        // The claim text is swapped for the spinner until the reply arrives.
        couponView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // onErrorReturn turns any failure into an empty MapBean, so the subscriber always receives
        // one value and never gets onError. The request runs on a new thread, and the reply is
        // handled on the main thread, where views may be touched.
        couponSubscription = CouponReceiver.receiveCoupon(listItemBean.getC_id()).onErrorReturn(new Func1<Throwable, MapBean>() {
            @Override
            public MapBean call(Throwable throwable) {
                throwable.printStackTrace();
                return new MapBean();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // The claim text and spinner are restored before any outcome is examined. A
                // following renderCoupons replaces these rows anyway.
                couponView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // When showErrorToast returns true for this HTTP code, none of the response codes
                // below are checked.
                if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) { // 领取成功
                        ToastUtils.showToast("领取成功");
                        JSONObject jsonObject = mapBean.popJson();
                        if (jsonObject != null) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                // optInt yields 0 when the field is absent, giving status "0".
                                // That value matches no branch in bindCouponItem, so the row keeps
                                // its layout defaults and has no claim listener.
                                int receive_status = data.optInt("receive_status");
                                listItemBean.setReceive_status("" + receive_status);
                                renderCoupons();
                            }
                        }
                    } else if ("8076".equals(mapBean.getCode())) { // 已经领取过了
                        // The local status is overwritten so the re-render shows the claimed style
                        // without fetching the list again.
                        listItemBean.setReceive_status("2");
                        renderCoupons();
                        ToastUtils.showToast(mapBean.getMsg());
                    } else if ("8011".equals(mapBean.getCode())) { // 抢光了
                        listItemBean.setReceive_status("3");
                        renderCoupons();
                        ToastUtils.showToast(mapBean.getMsg());
                    } else {
                        ToastUtils.showToast(mapBean.getMsg());
                    }
                }
            }
        });

    }
}
