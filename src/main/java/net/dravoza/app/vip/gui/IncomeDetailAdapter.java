/*
 * Renders income detail entries, one row layout per entry: the amount with a plus sign, the remark
 * as title, an optional order number, and an image. onBindHolder casts the adapter's context to
 * Activity before passing it to bind, so the adapter must be constructed with an Activity.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vip.model.bean.IncomeDetailListBean;

public class IncomeDetailAdapter extends NormalRecyclerViewAdapter<IncomeDetailAdapter.IncomeDetailViewHolder,IncomeDetailListBean.DetailListBean> {

    public IncomeDetailAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public IncomeDetailViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new IncomeDetailViewHolder(View.inflate(parent.getContext(), R.layout.vip_detail_tem_view,null));
    }

    @Override
    public void onBindHolder(IncomeDetailViewHolder holder, int position) {
        holder.bind((Activity) mContext, mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // There is a single view type, so every row uses the same inflated layout.
        return 1;
    }

    static class IncomeDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView moneyText;
        private TextView titleText;
        private TextView otherInfoText;
        private ImageView imageView;
        public IncomeDetailViewHolder(View itemView) {
            super(itemView);
            moneyText = (TextView) itemView.findViewById(R.id.money);
            titleText = (TextView) itemView.findViewById(R.id.title);
            otherInfoText = (TextView) itemView.findViewById(R.id.otherInfo);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }

        public void bind(Activity activity, IncomeDetailListBean.DetailListBean bean){
            // The amount is always prefixed with "+", so "12.50" is shown as "+12.50".
            moneyText.setText("+" + bean.getIn_money());
            titleText.setText(bean.getIn_remark());
            // The order-number line appears only when the number is non-empty. Otherwise it is
            // cleared and set to GONE, so a recycled row never shows a number left over from an
            // earlier entry.
            if(!TextUtils.isEmpty(bean.getIn_order_no())) {
                otherInfoText.setText("订单编号:" + bean.getIn_order_no());
                otherInfoText.setVisibility(View.VISIBLE);
            } else {
                otherInfoText.setText("");
                otherInfoText.setVisibility(View.GONE);
            }
            // The image is loaded on every bind, replacing whatever the recycled view held.
            ImageLoader.getInstance().displayImage(activity, bean.getIn_image(), 0, imageView);
        }
    }
}
