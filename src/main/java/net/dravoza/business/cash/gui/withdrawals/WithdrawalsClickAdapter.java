/*
 * Shows withdrawal entries as clickable rows in the same withdrawals_list_item layout. Each row
 * shows name, balance text, add time and description from a WithdrawalsListBean.ListBean. bind
 * fills the texts and shows the arrow only when the bean has a jump URL. bindItem then toggles the
 * divider by position and attaches a click listener that passes that URL to
 * DravozaController.start. Every element of mData must be a WithdrawalsListBean.ListBean, or the
 * casts in bindItem and the listener throw.
 */
package net.dravoza.business.cash.gui.withdrawals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.R;
import net.dravoza.business.cash.bean.WithdrawalsListBean;

public class WithdrawalsClickAdapter extends NormalRecyclerViewAdapter {

    public WithdrawalsClickAdapter(Context context, List mData) {
        super(context, mData);
    }

    @Override
    public int getViewType(int position) {
        // All rows use one layout, so viewType is always 0 and createItemHolder does not branch on
        // it.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ClickItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Reuses the same row layout and view ids as WithdrawalsAdapter; only the bean type and
        // the click handling differ.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdrawals_list_item, parent, false);
        ClickItemHolder holder = new ClickItemHolder(itemView);
        return holder;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClickItemHolder) holder, position);
    }

    /**
     * position is final so the anonymous listener below can capture it and re-read the element
     * when clicked.
     */
    public void bindItem(ClickItemHolder holder, final int position) {
        holder.bind((WithdrawalsListBean.ListBean) mData.get(position));

        // The divider is set in both branches because a recycled holder may previously have been
        // the last row.
        if (position == mData.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the previous one on every bind, so a recycled row never keeps
        // the handler of the entry it showed before. Rows without a URL still get a listener, but
        // the check inside makes the click do nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TextUtils.isEmpty treats both null and "" as empty, so entries without a URL
                // neither navigate nor reach DravozaController.
                if (!TextUtils.isEmpty(((WithdrawalsListBean.ListBean) mData.get(position)).getJump_url())) {
                    DravozaController.start(((WithdrawalsListBean.ListBean) mData.get(position)).getJump_url());
                }
            }
        });
    }

    class ClickItemHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootView;
        private TextView labelView;
        private TextView totalView;
        private TextView timeView;
        private TextView moneyView;
        private ImageView arrowView;
        private View lineView;

        public ClickItemHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
            labelView = (TextView) itemView.findViewById(R.id.withdrawals_list_label);
            totalView = (TextView) itemView.findViewById(R.id.withdrawals_list_total);
            timeView = (TextView) itemView.findViewById(R.id.withdrawals_list_time);
            moneyView = (TextView) itemView.findViewById(R.id.withdrawals_list_money);
            arrowView = (ImageView) itemView.findViewById(R.id.withdrawals_list_arrow);
            lineView = itemView.findViewById(R.id.withdrawals_list_line);
        }


        public void bind(WithdrawalsListBean.ListBean bean) {
            labelView.setText(bean.getName());
            totalView.setText(bean.getBalance_txt());
            timeView.setText(bean.getAdd_time());
            moneyView.setText(bean.getDesc());

            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so rows with and
            // without a link keep the same layout.
            if (TextUtils.isEmpty(bean.getJump_url())) {
                arrowView.setVisibility(View.INVISIBLE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
            }
        }
    }
}
