/*
 * Renders income rows in a RecyclerView and picks one of two row layouts for each item from that
 * item's own view_type. onCreateHolder and onBindHolder pass straight through to createItemHolder
 * and bindItemHolder. Each holder casts its data back to TotalIncomeBean.ListBean.
 */
package net.dravoza.business.income.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.R;
import net.dravoza.business.income.model.bean.TotalIncomeBean;
import net.dravoza.business.income.presenter.IncomePresenter;

public class IncomeAdapter extends NormalRecyclerViewAdapter {
    private IncomePresenter presenter;

    public IncomeAdapter(Context mContext, IncomePresenter presenter, List<TotalIncomeBean.ListBean> mData) {
        super(mContext, mData);

        this.presenter = presenter;
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {

        // view_type 2 gets the tab row; any other value, including the bean default of 1, gets the
        // amount row.
        if (viewType == 2) {
            return new TabViewHolder(View.inflate(mContext, R.layout.credied_fragment_item_tab, null));
        } else {
            return new AmountViewHolder(View.inflate(mContext, R.layout.total_income_item, null));
        }
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {

        holder.itemView.setTag(position);
        // mData is indexed by this same position, so it must hold only ListBean items, or the
        // casts here and in getViewType fail.
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // The type comes straight from the item, so the server-sent view_type decides each row's
        // layout.
        return ((TotalIncomeBean.ListBean) mData.get(position)).getView_type();
    }

    private class AmountViewHolder extends BaseViewHolder {
        private TextView amountView;
        private TextView titleView;

        public AmountViewHolder(View itemView) {
            super(itemView);

            amountView = (TextView) itemView.findViewById(R.id.amount);
            titleView = (TextView) itemView.findViewById(R.id.title);

        }

        public void bind(TotalIncomeBean.ListBean data) {
            // Amount and desc are shown exactly as the server's strings, with no formatting.
            amountView.setText(data.getAmount());
            titleView.setText(data.getDesc());
        }

        @Override
        public void setData(Object data) {
            bind((TotalIncomeBean.ListBean) data);
        }

    }

    private static class TabViewHolder extends BaseViewHolder {

        private TextView tabNameView;
        private TextView countView;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabNameView = (TextView) itemView.findViewById(R.id.tabName);
            countView = (TextView) itemView.findViewById(R.id.count);
        }

        public void bind(TotalIncomeBean.ListBean data) {
            // The count text is blanked on every bind, so a recycled holder never shows an old
            // count.
            countView.setText("");
            tabNameView.setText(data.getTab_title());
        }

        @Override
        public void setData(Object data) {
            bind((TotalIncomeBean.ListBean) data);
        }

    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
