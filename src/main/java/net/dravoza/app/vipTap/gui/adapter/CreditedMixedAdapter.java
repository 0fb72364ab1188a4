/*
 * Mixed list of credited data in which each bean's view_type selects its row. Type 2 is a tab
 * header that shows a tab title and a count. Every other type is an amount row that shows "¥" plus
 * the money and a remark title, with an icon tag when income_icon is set. getViewType reads the
 * type from the bean, and createItemHolder picks the layout from it. Rows have no click handling.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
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
import net.dravoza.app.vipTap.model.bean.CreditedBean;

public class CreditedMixedAdapter extends NormalRecyclerViewAdapter {

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CreditedMixedAdapter(Context context, List dataLis) {
        super(context, dataLis);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // view type 2 is a tab header row
        if (viewType == 2) {
            // Both layouts are inflated with mContext and no parent.
            holder = new CreditedTabViewHolder(View.inflate(mContext, R.layout.credied_fragment_item_tab, null));
        } else {
            holder = new CreditedItemViewHolder(View.inflate(mContext, R.layout.credied_fragment_item, null));
        }
        return holder;
    }

    /**
     * Unlike CreditedAdapter, the item view is not tagged with its position.
     */
    public void bindItemHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // mData must hold only CreditedBean.ListBean items; the cast fails for any other element.
        return ((CreditedBean.ListBean) mData.get(position)).getView_type();
    }

    /**
     * Static because it uses no adapter state, unlike the item holder.
     */
    private static class CreditedTabViewHolder extends BaseViewHolder {
        private TextView tabNameView;
        private TextView countView;

        public CreditedTabViewHolder(View view) {
            super(view);
            tabNameView = (TextView) view.findViewById(R.id.tabName);
            countView = (TextView) view.findViewById(R.id.count);
        }

        @Override
        public void setData(Object data) {
            CreditedBean.ListBean item = (CreditedBean.ListBean) data;
            bindItem(item);
        }

        /**
         * Header rows read only the count and tab_title fields of the bean.
         */
        public void bindItem(CreditedBean.ListBean item) {
            countView.setText(item.getCount());
            tabNameView.setText(item.getTab_title());
        }
    }

    /**
     * Same price and title binding as CreditedAdapter's rows, but without the status line or a
     * click action.
     */
    private class CreditedItemViewHolder extends BaseViewHolder {

        private TextView priceView;
        private GoodsTitleWithTagsView titleView;

        public CreditedItemViewHolder(View view) {
            super(view);
            this.priceView = (TextView) view.findViewById(R.id.price);
            this.titleView = (GoodsTitleWithTagsView) view.findViewById(R.id.title);
        }

        @Override
        public void setData(Object data) {
            CreditedBean.ListBean item = (CreditedBean.ListBean) data;
            bindItem(item);
        }

        /**
         * With an empty income_icon the title is the plain remark; otherwise the remark follows a
         * tag built from income_icon with fixed colours.
         */
        public void bindItem(final CreditedBean.ListBean item) {
            priceView.setText("¥" + item.getMoney());
            if (TextUtils.isEmpty(item.getIncome_icon())) {
                titleView.setText(item.getRemark());
            } else {
                titleView.setTitleWithIcon(new IconBean(item.getIncome_icon(), "#FFFFFF", "", "#D3BA97", 11), item.getRemark());
            }
        }
    }
}
