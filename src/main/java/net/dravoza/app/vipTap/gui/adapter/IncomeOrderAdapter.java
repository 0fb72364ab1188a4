/*
 * Shows income-order rows in a RecyclerView from a flat list of goods beans, where each bean's own
 * view type picks a header holder or a goods holder. The base adapter calls onCreateHolder and
 * onBindHolder, which hand off to createItemHolder and bindItemHolder. Binding tags the row with
 * its position and passes the bean to the holder's setData, which casts it and fills the views.
 * The presenter given to the constructor is read by every header bind to decide whether the buyer
 * name shows. Goods rows open their jump URL on tap, using the URL stored as a tag while binding.
 */
package net.dravoza.app.vipTap.gui.adapter;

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
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;
import net.dravoza.app.vipTap.presenter.VipIncomeOrderPresenter;

public class IncomeOrderAdapter extends NormalRecyclerViewAdapter<RecyclerView.ViewHolder, VipIncomeOrderBean.ListBean.OrderGoodsBean> {
    /**
     * Read on every header bind through getType(): the string "1" shows the buyer name and any
     * other value hides it. It is set only in the constructor, so it must be non-null before any
     * header row binds.
     */
    private VipIncomeOrderPresenter tabFilter;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    // View type 1 is an order header tab, anything else is a goods row
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return viewType != 1 ? new IncomeOrderHolder(View.inflate(parent.getContext(), R.layout.vip_order_item_view, null)) : new IncomeTabHolder(View.inflate(parent.getContext(), R.layout.vip_order_tab, null));
    }

    @Override
    public int getViewType(int position) {
        // The layout choice comes from the bean itself, so the list must already carry view types
        // before the adapter sees it. For example, a bean with viewType 2 is built as a goods row,
        // and a bean with viewType 1 as a header.
        return mData.get(position).getViewType();
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // The position tag is rewritten on every bind, so a recycled view always carries the
        // position of the row it currently shows.
        holder.itemView.setTag(position);
        // Both holder types cast to the same bean class, so a bean whose view type changes after
        // its holder was created renders in the wrong layout rather than throwing.
        holder.setData(mData.get(position));
    }


    public IncomeOrderAdapter(Context context, VipIncomeOrderPresenter tabFilter, List<VipIncomeOrderBean.ListBean.OrderGoodsBean> data) {
        super(context, data);
        this.tabFilter = tabFilter;
    }

    /**
     * Goods row holder. The click listener is attached once in the constructor and reads the URL
     * back from a tag, so the listener follows whatever bean was bound last.
     */
    private class IncomeOrderHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView returnAmountView;
        private TextView otherInfoView;
        private ImageView imageView;
        private TextView countView;

        public IncomeOrderHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.count);
            nameView = (TextView) itemView.findViewById(R.id.name);
            returnAmountView = (TextView) itemView.findViewById(R.id.return_amount);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            otherInfoView = (TextView) itemView.findViewById(R.id.otherInfo);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is written by bindGoods, so a recycled row opens the goods it
                    // currently displays. A missing or empty tag makes the tap do nothing.
                    String url = (String) nameView.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                }
            });
        }

        public void bindGoods(VipIncomeOrderBean.ListBean.OrderGoodsBean orderGoodsBean) {
            nameView.setText(orderGoodsBean.getTitle());
            returnAmountView.setText(orderGoodsBean.getProfit());
            countView.setText("x" + orderGoodsBean.getNum());
            otherInfoView.setText("实付款: ¥" + orderGoodsBean.getMoney());
            // The cast needs the inflating context, which is the parent's context, to be an
            // Activity; any other context throws a ClassCastException here.
            ImageLoader.getInstance().loadImage((Activity) nameView.getContext(), orderGoodsBean.getImage(), 0, imageView);
            // The click listener reads this tag, so it must be refreshed on each bind for a reused
            // row to open the right goods.
            nameView.setTag(orderGoodsBean.getJump_url());
        }

        @Override
        public void setData(Object data) {
            bindGoods((VipIncomeOrderBean.ListBean.OrderGoodsBean) data);
        }
    }

    private class IncomeTabHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView tabContentView;

        public IncomeTabHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            tabContentView = (TextView) itemView.findViewById(R.id.tabContent);
        }

        public void bindTab(VipIncomeOrderBean.ListBean.OrderGoodsBean incomeOrderBean) {

            // The type is compared on every bind, so changing the presenter's type and rebinding
            // switches the name's visibility without recreating holders.
            if (tabFilter.getType().equals("1")) {
                nameView.setText(incomeOrderBean.getUsername());
                nameView.setVisibility(View.VISIBLE);
            } else {
                nameView.setVisibility(View.GONE);
            }
            // The order time is always shown, whatever the presenter's type.
            tabContentView.setText("下单时间：" + incomeOrderBean.getOrder_time());

        }

        @Override
        public void setData(Object data) {
            bindTab((VipIncomeOrderBean.ListBean.OrderGoodsBean) data);
        }
    }
}
