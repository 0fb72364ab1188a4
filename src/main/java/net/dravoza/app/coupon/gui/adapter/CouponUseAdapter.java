/*
 * Renders a coupon list in which, in select mode, tapping a row toggles it as the chosen coupon.
 * The selection is a list of coupon codes kept in the adapter: onClick changes it,
 * notifyDataSetChanged rebinds every row, and each holder checks the list to pick the checked or
 * unchecked icon. setSelectedCodes and getSelectedCodes move that list in and out as one
 * comma-joined string. Row styling follows the same status cases as the plain coupon list, but
 * with no share controls and a plain end time.
 */
package net.dravoza.app.coupon.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.coupon.bean.NewCouponListBean;

public class CouponUseAdapter extends NormalRecyclerViewAdapter implements View.OnClickListener {
    private Context mContext;
    /**
     * Codes of the selected coupons in insertion order; each holder reads it through the outer
     * instance, so a change shows only after the rows are rebound.
     */
    private List<String> selectedCodes = new ArrayList<>();
    /**
     * When false, rows show no selection icon and onClick ignores taps.
     */
    private boolean selectMode = false;


    @Override
    public void onBindHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        bindCouponUseViewHolder((CouponUseViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(final ViewGroup viewGroup, int i) {
        return createCouponUseViewHolder(viewGroup, i);
    }

    public CouponUseAdapter(Context context, List<NewCouponListBean.CouponBean> list,boolean selectMode) {
        super(context, list);
        this.mContext = context;
        this.selectMode = selectMode;
    }

    public CouponUseViewHolder createCouponUseViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coupon_use_list_item, null);
        return new CouponUseViewHolder(view);
    }


    public void bindCouponUseViewHolder(CouponUseViewHolder couponUseViewHolder, int i) {
        // The bean is also set as couponItem's tag so onClick can read it back from the tapped
        // view.
        couponUseViewHolder.bindCoupon((NewCouponListBean.CouponBean) mData.get(i),selectMode);
        couponUseViewHolder.couponItem.setTag(mData.get(i));
        couponUseViewHolder.couponItem.setOnClickListener(this);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }


    @Override
    public void onClick(View view) {
        // The tag is set only on couponItem, which is also the only view given this listener.
        NewCouponListBean.CouponBean bean = (NewCouponListBean.CouponBean)view.getTag();
        if(bean!=null&&selectMode){
            // Only status 2 is selectable; taps on rows with 1, 6, 11 or any other status change
            // nothing. Example: with [A] selected, tapping B clears the list and gives [B];
            // tapping B again removes it and gives [].
            if(2 == bean.getStatus()){
                if(selectedCodes.contains(bean.getCoupon_code())){
                    selectedCodes.remove(bean.getCoupon_code());
                }else{
                    selectedCodes.clear();
                    selectedCodes.add(bean.getCoupon_code());
                }
                // Rebinds every row because both the previously checked and the newly checked rows
                // need new icons.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the selection from a comma-separated string without notifying the adapter, so rows
     * pick it up only on their next bind. Empty pieces are dropped, so "A,,B" gives [A, B], and
     * null or "" leaves the list empty.
     */
    public void setSelectedCodes(String selectedCodes){
        this.selectedCodes.clear();
        if(!TextUtils.isEmpty(selectedCodes)) {
            String[] codes = selectedCodes.split(",");
            // A string made only of commas, such as ",,", splits to a zero-length array because
            // String.split drops trailing empty strings, so the method returns with an empty list.
            if(codes.length==0)
                return;
            for(int i=0;i<codes.length;i++){
                if(!TextUtils.isEmpty(codes[i]))
                    this.selectedCodes.add(codes[i]);
            }
        }
    }

    /**
     * Joins the codes with commas and no trailing comma: [A, B] gives "A,B" and an empty list
     * gives "", so the result can be passed back to setSelectedCodes.
     */
    public String getSelectedCodes(){
        StringBuilder selectedCodes = new StringBuilder();
        for(int i=0;i<this.selectedCodes.size();i++){
            selectedCodes.append(this.selectedCodes.get(i));
            if(i!=this.selectedCodes.size()-1)
                selectedCodes.append(",");
        }
        return selectedCodes.toString();
    }





    /**
     * Holds the views of one row, looked up once when the row is created.
     */
    class CouponUseViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout couponItem;
        private TextView moneyFlag;
        private TextView couponMoney;
        private TextView useConditions;
        private TextView conditionText;
        private TextView endTime;
        private ImageView selectedIcon;
        private ImageView usedFlag;
        private ImageView couponState;


        public CouponUseViewHolder(View view) {
            super(view);
            couponItem = (RelativeLayout) view.findViewById(R.id.coupon_item);
            moneyFlag = (TextView)view.findViewById(R.id.moneyFlag);
            couponMoney = (TextView)view.findViewById(R.id.coupon_money);
            useConditions = (TextView)view.findViewById(R.id.useConditions);
            conditionText = (TextView)view.findViewById(R.id.conditionTextView);
            endTime = (TextView)view.findViewById(R.id.end_time);
            selectedIcon = (ImageView)view.findViewById(R.id.coupon_selected);
            usedFlag = (ImageView)view.findViewById(R.id.coupon_used_flag);
            couponState = (ImageView)view.findViewById(R.id.coupon_state);
        }

        /**
         * A null bean leaves the row as its last bind left it. In select mode usedFlag is hidden
         * first, but inactive statuses show it again through applyPassedStyle, so only active rows
         * end with it hidden.
         */
        public void bindCoupon(NewCouponListBean.CouponBean bean, boolean selectMode) {
            if(bean!=null){
                if(selectMode) {
                    selectedIcon.setVisibility(View.VISIBLE);
                    usedFlag.setVisibility(View.GONE);
                    // The checked icon is shown when this coupon's code is in selectedCodes,
                    // otherwise the unchecked one.
                    if(selectedCodes!=null&&selectedCodes.contains(bean.getCoupon_code())) {
                        selectedIcon.setImageResource(R.drawable.ic_commom_select_press);
                    }else{
                        selectedIcon.setImageResource(R.drawable.ic_commom_select_nor);
                    }
                }else{
                    selectedIcon.setVisibility(View.GONE);
                }
                couponMoney.setText(bean.getMoney());
                useConditions.setText(bean.getMin());
                conditionText.setText(bean.getName());
                // The end time is always the plain expire text here, set before the status branch
                // and left untouched by it.
                endTime.setText(bean.getExpire());

                // Status codes outside the listed cases fall to default and keep whatever colours
                // and visibility the recycled row had.
                switch (bean.getStatus()){

                        case 4://已锁定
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
                            // applyPassedStyle makes usedFlag visible, so the hide has to follow
                            // the call for status 14.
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
                            couponItem.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_normal_bg_color));
                            moneyFlag.setTextColor(mContext.getResources().getColor(R.color.common_app_btn_2));
                            couponMoney.setTextColor(mContext.getResources().getColor(R.color.common_app_btn_2));
                            useConditions.setTextColor(mContext.getResources().getColor(R.color.common_app_btn_2));
                            conditionText.setTextColor(mContext.getResources().getColor(R.color.black_des));
                            // Red end time only when expire_red is 1, otherwise
                            // coupon_normal_time_color.
                            if(bean.getExpire_red() == 1){
                                endTime.setTextColor(mContext.getResources().getColor(R.color.coupon_past_time_red_color));
                            }else{
                                endTime.setTextColor(mContext.getResources().getColor(R.color.coupon_normal_time_color));
                            }
                            usedFlag.setVisibility(View.GONE);
                            // show_nouseself wins over show_no_door when both are 1.
                            if(bean.getShow_nouseself() == 1){
                                couponState.setVisibility(View.VISIBLE);
                                couponState.setBackgroundResource(R.mipmap.coupon_unuse_self);
                            }else if(bean.getShow_no_door() == 1){
                                couponState.setVisibility(View.VISIBLE);
                                couponState.setBackgroundResource(R.mipmap.coupon_nodoor_use);
                            }else{
                                couponState.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        /**
         * Greyed look for inactive statuses. Unlike the list adapter, it leaves the end time text
         * as it is.
         */
        private void applyPassedStyle(NewCouponListBean.CouponBean bean){
            // usedFlag is made visible here, but its image is chosen by the caller.
            usedFlag.setVisibility(View.VISIBLE);
            couponItem.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_passed_bg_color));
            moneyFlag.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
            couponMoney.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
            useConditions.setTextColor(mContext.getResources().getColor(R.color.common_grey_cc));
            conditionText.setTextColor(mContext.getResources().getColor(R.color.common_grey_bb));
            endTime.setTextColor(mContext.getResources().getColor(R.color.common_grey_bb));
            couponState.setVisibility(View.GONE);
        }
        }
}
