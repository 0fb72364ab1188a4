/*
 * Renders a coupon list in a RecyclerView, using one row layout and one view type for every row.
 * onCreateHolder inflates coupon_list_item into a CouponViewHolder, and onBindHolder hands the
 * bean at each position to bindCoupon, which sets texts, colours, flag icons and share controls
 * from the bean's status code. Statuses 3, 4, 5, 10, 12, 13 and 14 go through applyPassedStyle for
 * a grey look, while 1, 2, 6 and 11 get the normal colours plus the share, state and info extras.
 * Each bind also stores the bean as the row's tag and registers the adapter as the row's click
 * listener.
 */
package net.dravoza.app.coupon.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.coupon.bean.NewCouponListBean;
import net.dravoza.app.coupon.gui.CouponShareDialogActivity;
import net.dravoza.app.coupon.gui.CouponShareInfoActivity;

public class CouponListAdapter extends NormalRecyclerViewAdapter implements View.OnClickListener {
    /**
     * Used only to resolve colour resources; the inner holder class reads it through the outer
     * adapter instance.
     */
    private Context mContext;
    private boolean selectMode = false;


    @Override
    public void onBindHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateHolder always returns a CouponViewHolder and getViewType
        // gives every row the same type.
        bindCouponViewHolder((CouponViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(final ViewGroup viewGroup, int i) {
        return createCouponViewHolder(viewGroup, i);
    }

    /**
     * Rows are bound from mData by position, so row i shows the bean at index i and each element
     * must be a NewCouponListBean.CouponBean for the cast in bindCouponViewHolder.
     */
    public CouponListAdapter(Context context, List<NewCouponListBean.CouponBean> list,boolean selectMode) {
        super(context, list);
        this.mContext = context;
        this.selectMode = selectMode;
    }

    public CouponViewHolder createCouponViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coupon_list_item, null);
        return new CouponViewHolder(view);
    }


    public void bindCouponViewHolder(CouponViewHolder couponViewHolder, int i) {
        // The same bean is set as couponItem's tag on the next line, so the click handler can tell
        // which coupon a tapped row holds.
        couponViewHolder.bindCoupon((NewCouponListBean.CouponBean) mData.get(i),selectMode);
        couponViewHolder.couponItem.setTag(mData.get(i));
        couponViewHolder.couponItem.setOnClickListener(this);
    }

    @Override
    public int getViewType(int position) {
        // Every row uses view type 0, so any holder the RecyclerView hands back for reuse is a
        // CouponViewHolder.
        return 0;
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Holds the views of one row, looked up once when the row is created so each rebind only sets
     * values on them.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout couponItem;
        private TextView moneyFlag;
        private TextView couponMoney;
        private TextView useConditions;
        private TextView conditionText;
        private TextView endTime;
        private ImageView shareInfoIcon;
        private ImageView usedFlag;
        private ImageView couponState;
        private LinearLayout shareLayout;
        private TextView shareButton;
        private TextView shareDesc;

        public CouponViewHolder(View view) {
            super(view);

            couponItem = (RelativeLayout) view.findViewById(R.id.coupon_item);
            moneyFlag = (TextView) view.findViewById(R.id.moneyFlag);
            couponMoney = (TextView) view.findViewById(R.id.coupon_money);
            useConditions = (TextView) view.findViewById(R.id.useConditions);
            conditionText = (TextView) view.findViewById(R.id.conditionTextView);
            endTime = (TextView) view.findViewById(R.id.end_time);
            shareInfoIcon = (ImageView) view.findViewById(R.id.share_info);
            usedFlag = (ImageView) view.findViewById(R.id.coupon_used_flag);
            couponState = (ImageView) view.findViewById(R.id.coupon_state);
            shareLayout = (LinearLayout) view.findViewById(R.id.coupon_share_Ly);
            shareButton = (TextView) view.findViewById(R.id.coupon_share_btn);
            shareDesc = (TextView) view.findViewById(R.id.coupon_share_desc);
        }

        /**
         * A null bean leaves the row exactly as its last bind left it. Amount, minimum and name
         * are set for every status, while the end time text, colours and icons depend on the
         * status branch taken.
         */
        public void bindCoupon(final NewCouponListBean.CouponBean bean, boolean selectMode) {
            if (bean != null) {
                couponMoney.setText(bean.getMoney());
                useConditions.setText(bean.getMin());
                conditionText.setText(bean.getName());

                // Status codes outside the listed cases fall to default and change no colour,
                // icon, text or visibility beyond the three texts above.
                switch (bean.getStatus()) {

                    case 4://已锁定
                        // Each flagged inactive status picks its own usedFlag image and then calls
                        // applyPassedStyle, which greys the row and hides the share block and
                        // state image.
                        usedFlag.setVisibility(View.VISIBLE);
                        usedFlag.setImageResource(R.mipmap.coupon_locked_icon);
                        applyPassedStyle(bean);
                        break;
                    case 5://已分享
                        usedFlag.setVisibility(View.VISIBLE);
                        usedFlag.setImageResource(R.mipmap.coupon_shared_icon);
                        applyPassedStyle(bean);
                        break;
                    case 12://优惠券被领完
                        usedFlag.setVisibility(View.VISIBLE);
                        usedFlag.setImageResource(R.mipmap.coupon_over_icon);
                        applyPassedStyle(bean);
                        break;
                    case 10://已过期
                        usedFlag.setVisibility(View.VISIBLE);
                        usedFlag.setImageResource(R.mipmap.coupon_expired_icon);
                        applyPassedStyle(bean);
                        break;
                    case 3://已使用
                        usedFlag.setVisibility(View.VISIBLE);
                        usedFlag.setImageResource(R.mipmap.coupon_used_icon);
                        applyPassedStyle(bean);
                        break;
                    case 14:
                        // applyPassedStyle makes usedFlag visible, so for status 14 the hide must
                        // come after that call; in the other order the row would show whatever
                        // flag image the recycled view last held.
                        applyPassedStyle(bean);
                        usedFlag.setVisibility(View.GONE);
                        break;
                    case 13://已被收回
                        usedFlag.setVisibility(View.VISIBLE);
                        usedFlag.setImageResource(R.mipmap.coupon_returned_icon);
                        applyPassedStyle(bean);
                        break;
                    case 1:
                    case 2://正常
                    case 6:
                    case 11:
                        // Active statuses get the normal background and coloured texts; the end
                        // time turns red only when expire_red is 1.
                        couponItem.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_normal_bg_color));
                        moneyFlag.setTextColor(mContext.getResources().getColor(R.color.common_app_btn_2));
                        couponMoney.setTextColor(mContext.getResources().getColor(R.color.common_app_btn_2));
                        useConditions.setTextColor(mContext.getResources().getColor(R.color.common_app_btn_2));
                        conditionText.setTextColor(mContext.getResources().getColor(R.color.black_des));
                        if (bean.getExpire_red() == 1) {
                            endTime.setTextColor(mContext.getResources().getColor(R.color.coupon_past_time_red_color));
                        } else {
                            endTime.setTextColor(mContext.getResources().getColor(R.color.common_app_2));
                        }
                        String expire = bean.getExpire();
                        if (!TextUtils.isEmpty(bean.getWill_expire())) {
                            // The will_expire text is appended after one space and coloured with
                            // price_color. Example: a 10-char expire and a 4-char will_expire give
                            // a 15-char end_time, and the span runs from index 10 to 15, covering
                            // the space and the 4 added chars while the first 10 keep endTime's
                            // own colour.
                            String end_time = expire + " " + bean.getWill_expire();

                            SpannableString spannableString = new SpannableString(end_time);
                            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.price_color));

                            //从expire的末尾开始着色,直到end_time的末尾
                            spannableString.setSpan(span, bean.getExpire().length(), end_time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            endTime.setText(spannableString);
                        } else {
                            endTime.setText(bean.getExpire());
                        }
                        usedFlag.setVisibility(View.GONE);
                        // The share block appears only when the bean's share URL is non-empty;
                        // otherwise it stays hidden along with its button and description.
                        if (TextUtils.isEmpty(bean.getShareinfo().getUrl())) {
                            shareLayout.setVisibility(View.GONE);
                        } else {
                            shareLayout.setVisibility(View.VISIBLE);
                            // A new listener is set on every bind and captures this bind's bean,
                            // so a recycled row opens the share dialog for the coupon it now
                            // shows.
                            shareButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CouponShareDialogActivity.start(bean);
                                }
                            });
                            // The description under the share button is shown only when s_num_desc
                            // has text.
                            if (TextUtils.isEmpty(bean.getS_num_desc())) {
                                shareDesc.setVisibility(View.GONE);
                            } else {
                                shareDesc.setVisibility(View.VISIBLE);
                                shareDesc.setText(bean.getS_num_desc());
                            }
                        }
                        // show_nouseself wins over show_no_door: when both are 1 only the
                        // coupon_unuse_self image is shown.
                        if (bean.getShow_nouseself() == 1) {
                            couponState.setVisibility(View.VISIBLE);
                            couponState.setBackgroundResource(R.mipmap.coupon_unuse_self);
                        } else if (bean.getShow_no_door() == 1) {
                            couponState.setVisibility(View.VISIBLE);
                            couponState.setBackgroundResource(R.mipmap.coupon_nodoor_use);
                        } else {
                            couponState.setVisibility(View.GONE);
                        }
                        // Active rows use the coupon_share_info_normal image, while
                        // applyPassedStyle uses coupon_share_info_un for the same flag.
                        if (bean.getShow_shareDetail().equals("1")) {
                            shareInfoIcon.setVisibility(View.VISIBLE);
                            shareInfoIcon.setImageResource(R.mipmap.coupon_share_info_normal);
                        } else {
                            shareInfoIcon.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                // This listener is set for every non-null bean, whatever the status and even when
                // the icon is hidden, and opens the share info screen with the bean's coupon code.
                shareInfoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CouponShareInfoActivity.start(bean.getCoupon_code());
                    }
                });
            }
        }

        /**
         * Greys an inactive row: hides the share block and state image, shows the plain expire
         * text without any will_expire suffix, and shows the info icon only when show_shareDetail
         * is "1". It makes usedFlag visible but leaves its image to the caller.
         */
        private void applyPassedStyle(NewCouponListBean.CouponBean bean){
            usedFlag.setVisibility(View.VISIBLE);
            couponItem.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_passed_bg_color));
            moneyFlag.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
            couponMoney.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
            useConditions.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
            conditionText.setTextColor(mContext.getResources().getColor(R.color.common_grey_bb));
            endTime.setTextColor(mContext.getResources().getColor(R.color.common_grey_bb));
            shareLayout.setVisibility(View.GONE);
            couponState.setVisibility(View.GONE);
            endTime.setText(bean.getExpire());
            if (bean.getShow_shareDetail().equals("1")) {
                shareInfoIcon.setVisibility(View.VISIBLE);
                shareInfoIcon.setImageResource(R.mipmap.coupon_share_info_un);
            } else {
                shareInfoIcon.setVisibility(View.GONE);
            }
        }
    }
}
