/*
 * Shows share coupons as full-width radio buttons and remembers one selected position. Each click
 * updates that position, redraws every row so that only the chosen button stays checked, and then
 * reports the chosen coupon, or null, to the listener.
 */
package net.dravoza.app.share.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.share.bean.ShareCodeBean;

/**
 * 分享页的优惠券列表：单选，再次点击已选中的券取消选择（回调null）
 */
public class CouponShareAdapter extends NormalRecyclerViewAdapter<RecyclerView.ViewHolder, ShareCodeBean.CouponsBean> {

    /**
     * -1 means no coupon is chosen. Any other value is an index into mData.
     */
    private int selectedPosition = -1;
    private OnCouponSelectListener listener;

    public CouponShareAdapter(Context context, List<ShareCodeBean.CouponsBean> data) {
        super(context, data);
    }

    public void setOnCouponSelectListener(OnCouponSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The row is a bare RadioButton, not in a RadioGroup. Only selectedPosition keeps the rows
        // mutually exclusive.
        RadioButton item = new RadioButton(parent.getContext());
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        int padding = AppUtils.dipToPx(12f);
        item.setPadding(padding, padding, padding, padding);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindHolder(final RecyclerView.ViewHolder holder, final int position) {
        ShareCodeBean.CouponsBean bean = mData.get(position);
        RadioButton item = (RadioButton) holder.itemView;
        // For dis_price "5" and title "Save" the text is "￥5  Save". With an empty price only the
        // title is shown.
        String price = TextUtils.isEmpty(bean.getDis_price()) ? "" : "￥" + bean.getDis_price() + "  ";
        item.setText(price + (bean.getShare_title() == null ? "" : bean.getShare_title()));
        item.setChecked(position == selectedPosition);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already selected row 2 sets the position to -1. Clicking row 3
                // after that selects 3.
                selectedPosition = position == selectedPosition ? -1 : position;
                // Rebinds every row so the button that was checked before is unchecked. Without
                // this, an old check mark would stay visible.
                notifyDataSetChanged();
                if (listener != null) {
                    // Reads the coupon after the position is updated, so a deselecting click
                    // passes null.
                    listener.onCouponSelected(selectedPosition == -1 ? null : mData.get(selectedPosition));
                }
            }
        });
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same view type.
        return 0;
    }

    public interface OnCouponSelectListener {
        void onCouponSelected(ShareCodeBean.CouponsBean selectCoupon);
    }
}
