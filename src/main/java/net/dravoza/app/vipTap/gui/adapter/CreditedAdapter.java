/*
 * Single-layout list of credited entries. Each row shows the amount prefixed with "¥", a remark
 * title that has an icon tag when income_icon is set, and an optional status line. The status
 * line's arrow and text colour depend on income_info.haspop. RecyclerView callbacks pass through
 * onCreateHolder and onBindHolder to createItemHolder and bindItemHolder. Tapping a row opens
 * CreditedDetailActivity for that entry unless its income_type is 3.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.app.vipTap.gui.CreditedDetailActivity;
import net.dravoza.app.vipTap.model.bean.CreditedBean;

public class CreditedAdapter extends NormalRecyclerViewAdapter {

    public CreditedAdapter(Context context, List dataLis) {
        super(context, dataLis);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's layout params come from the layout itself rather
        // than from the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.credied_item, null);
        return new CreditedViewHolder(view);
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // The item view is tagged with its adapter position before the data is bound.
        holder.itemView.setTag(position);
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, so the view type is always 0.
        return 0;
    }


    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    private class CreditedViewHolder extends BaseViewHolder {
        private ConstraintLayout itemLayout;
        private TextView priceView;
        private GoodsTitleWithTagsView titleView;
        private TextView stateView;

        public CreditedViewHolder(View view) {
            super(view);
            this.itemLayout = (ConstraintLayout) view.findViewById(R.id.content);
            this.priceView = (TextView) view.findViewById(R.id.price);
            this.titleView = (GoodsTitleWithTagsView) view.findViewById(R.id.title);
            this.stateView = (TextView) view.findViewById(R.id.state);
        }

        @Override
        public void setData(Object data) {
            CreditedBean.ListBean item = (CreditedBean.ListBean) data;
            bindItem(item);
        }

        public void bindItem(final CreditedBean.ListBean item) {
            // Example: money "12.50" is displayed as "¥12.50".
            priceView.setText("¥" + item.getMoney());
            if (TextUtils.isEmpty(item.getIncome_icon())) {
                titleView.setText(item.getRemark());
            } else {
                // The icon text comes from income_icon, and the colour and size values are fixed
                // here; the remark follows the icon.
                titleView.setTitleWithIcon(new IconBean(item.getIncome_icon(), "#FFFFFF", "", "#D3BA97", 11), item.getRemark());
            }
            // Visibility is set on both branches because recycled holders may still carry the
            // previous row's state.
            if (TextUtils.isEmpty(item.getAccount_text())) {
                stateView.setVisibility(View.GONE);
            } else {
                stateView.setVisibility(View.VISIBLE);
                stateView.setText(item.getAccount_text());
                // income_info is read only when account_text is non-empty and is dereferenced
                // without a null check. haspop 1 gives the red arrow and #C43636; any other value
                // gives the gold arrow and #D3BA97.
                if (item.getIncome_info().getHaspop() == 1) {
                    stateView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.credied_money_arrow_red), null);
                    stateView.setTextColor(Color.parseColor("#C43636"));
                } else {
                    stateView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.credied_money_arrow), null);
                    stateView.setTextColor(Color.parseColor("#D3BA97"));
                }
            }
            // A new listener is set on each bind and captures this item, so a tap always refers to
            // the row currently shown.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows whose income_type is 3 ignore taps.
                    if (item.getIncome_type() != 3) {
                        CreditedDetailActivity.start(item);
                    }
                }
            });
        }
    }
}
