/*
 * Shows money records as RecyclerView rows built from the withdrawals_list_item layout, each row
 * displaying a type name, current total, time and amount taken from a MoneyListBean.ListBean. The
 * base adapter calls onCreateHolder and onBindHolder, which route to createItemHolder and
 * bindItem. Those methods cast to ItemHolder and to MoneyListBean.ListBean, so every element of
 * mData must be of that bean type. One view type is used, and the divider line is hidden on the
 * last row only.
 */
package net.dravoza.business.cash.gui.withdrawals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.R;
import net.dravoza.business.cash.bean.MoneyListBean;

/**
 * Rows are display-only: unlike WithdrawalsClickAdapter, no click listener is attached when
 * binding.
 */
public class WithdrawalsAdapter extends NormalRecyclerViewAdapter {

    public WithdrawalsAdapter(Context context, List mData) {
        super(context, mData);
    }

    @Override
    public int getViewType(int position) {
        // Returning 0 for every position means all rows share one layout, and createItemHolder
        // ignores viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets RecyclerView attach the row itself, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdrawals_list_item, parent, false);
        ItemHolder holder = new ItemHolder(itemView);
        return holder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public void bindItem(ItemHolder holder, int position) {
        // The cast throws ClassCastException if the list holds any element of another type.
        holder.bind((MoneyListBean.ListBean) mData.get(position));

        // Both branches are needed because holders are recycled. With 3 items, position 2 hides
        // the line. If that holder is later reused for position 0, the line must be made visible
        // again.
        if (position == mData.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the row's child views once per holder so that binding does not repeat findViewById.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootView;
        private TextView labelView;
        private TextView totalView;
        private TextView timeView;
        private TextView moneyView;
        private ImageView arrowView;
        private View lineView;

        public ItemHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
            labelView = (TextView) itemView.findViewById(R.id.withdrawals_list_label);
            totalView = (TextView) itemView.findViewById(R.id.withdrawals_list_total);
            timeView = (TextView) itemView.findViewById(R.id.withdrawals_list_time);
            moneyView = (TextView) itemView.findViewById(R.id.withdrawals_list_money);
            arrowView = (ImageView) itemView.findViewById(R.id.withdrawals_list_arrow);
            lineView = itemView.findViewById(R.id.withdrawals_list_line);
        }


        /**
         * Fills only the four text fields. The divider depends on position, so the adapter sets
         * it.
         */
        public void bind(MoneyListBean.ListBean bean) {
            labelView.setText(bean.getType_name());
            totalView.setText(bean.getCur_total());
            timeView.setText(bean.getTime());
            moneyView.setText(bean.getMoney());
        }

    }
}
