/*
 * Renders order rows for the income order list and mixes two kinds of row, chosen per element by
 * OrderGoodsBean.getViewType(): value 1 gives a tab row with a title and a count, and any other
 * value gives an order goods row. The base adapter's onCreateHolder and onBindHolder forward to
 * createHolder and bindHolder, which hands the element at that position to the holder's setData.
 * The type passed to the constructor decides the goods row's extra info: the buyer name for type
 * 1, the paid amount otherwise. Goods rows open their jump URL on tap and copy the order number on
 * long press.
 */
package net.dravoza.app.vip_1700.gui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.ToastUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;
import net.dravoza.app.vip_1700.presenter.VipIncomePresenter;

/**
 * 订单适配器
 */
public class OrderGoodsAdapter extends NormalRecyclerViewAdapter<RecyclerView.ViewHolder, VipIncomeOrderBean.ListBean.OrderGoodsBean> {
    private VipIncomePresenter presenter;
    /**
     * Defaults to 1, but the only constructor always overwrites it. VipIncomeOrderFragment passes
     * its own type argument, and NewVipIncomeOrderActivity creates that fragment with 2, so there
     * the paid amount is shown.
     */
    private int type=1;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public OrderGoodsAdapter(Context mContext, VipIncomePresenter presenter, List<VipIncomeOrderBean.ListBean.OrderGoodsBean> orders, int type) {
        super(mContext, orders);
        this.presenter = presenter;
        this.type = type;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // View type 1 means a tab row; every other value, including 0, builds a goods row.
        return viewType==1?new TabHolder(View.inflate(parent.getContext(), R.layout.vip_order_tab,null)):new OrderGoodsHolder(View.inflate(parent.getContext(), R.layout.vip_order_fragment_item_view,null));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // Every row, tab or goods, receives its element through setData, and each holder casts it
        // to OrderGoodsBean.
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        return mData.get(position).getViewType();
    }

    private static class TabHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView tabContentView;

        public TabHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name);
            tabContentView = (TextView) view.findViewById(R.id.tabContent);
        }

        @Override
        public void setData(Object obj) {
            bindData((VipIncomeOrderBean.ListBean.OrderGoodsBean) obj);
        }

        public void bindData(VipIncomeOrderBean.ListBean.OrderGoodsBean orderGoods) {
            tabContentView.setText(orderGoods.getCount());
            nameView.setText(orderGoods.getTab_title());
        }
    }

    private class OrderGoodsHolder extends BaseViewHolder {
        private TextView countView;
        private TextView nameView;
        private TextView returnAmountView;
        private TextView orderNumberView;
        private ImageView imageView;
        private TextView otherInfoView;
        private TextView orderStateView;

        public OrderGoodsHolder(View view) {
            super(view);
            countView = (TextView) view.findViewById(R.id.count);
            nameView = (TextView) view.findViewById(R.id.name);
            returnAmountView = (TextView) view.findViewById(R.id.return_amount);
            orderNumberView = (TextView) view.findViewById(R.id.orderNumber);
            imageView = (ImageView) view.findViewById(R.id.image);
            otherInfoView = (TextView) view.findViewById(R.id.otherInfo);
            orderStateView = (TextView) view.findViewById(R.id.order_states);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the jump URL that bindData stored as the name view's tag. The listener
                    // is set once per holder, yet it follows whatever element the recycled holder
                    // currently shows. A null or empty URL does nothing.
                    String jump = (String) nameView.getTag();
                    if(!TextUtils.isEmpty(jump)){
                        DravozaController.start(jump);
                    }
                }
            });
            orderNumberView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Long press copies the order number to the clipboard
                    ClipboardManager cmb = (ClipboardManager) view.getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the displayed text, which includes the label prefix set in bindData,
                    // not only the raw order number.
                    cmb.setText(((TextView)view).getText().toString());
                    ToastUtils.showToast("复制订单号成功");
                    return true;
                }
            });
        }

        @Override
        public void setData(Object obj) {
            bindData((VipIncomeOrderBean.ListBean.OrderGoodsBean) obj);
        }

        public void bindData(VipIncomeOrderBean.ListBean.OrderGoodsBean orderGoods) {
            nameView.setText(orderGoods.getTitle());
            // The tag carries the jump URL to the click listener set in the constructor.
            nameView.setTag(orderGoods.getJump_url());
            returnAmountView.setText(orderGoods.getProfit());
            // For example, num 2 shows as x2.
            countView.setText("x"+orderGoods.getNum());
            if(type==1){
                String username=orderGoods.getUsername();
                // Names longer than three characters are cut to their first three characters plus
                // an ellipsis: abcdef becomes abc..., while abc stays as it is.
                String name=username.length()>3? username.substring(0,3)+"...":username;
                otherInfoView.setText("购买人:"+name);
            }else {
                otherInfoView.setText("实付款: ¥"+orderGoods.getMoney());
            }

            orderNumberView.setText("订单编号："+orderGoods.getOrder_no());
            // The state label is hidden when the button text is null or empty and shown again
            // otherwise. Both branches set visibility because a recycled holder may still carry
            // the previous row's state.
            if(TextUtils.isEmpty(orderGoods.getBtn_text())){
                orderStateView.setVisibility(View.GONE);
            }else {
                orderStateView.setVisibility(View.VISIBLE);
                orderStateView.setText(orderGoods.getBtn_text());
            }
            // The cast requires the context the row was inflated with to be an Activity;
            // createHolder inflates from the RecyclerView's context.
            ImageLoader.getInstance().displayImage((Activity) nameView.getContext(), orderGoods.getImage(), 0, imageView);
        }
    }
}
