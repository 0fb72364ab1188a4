/*
 * Binds order summaries into list rows and sends taps on a row, or on its more-goods label, to the
 * presenter as openOrderItem calls. The presenter supplies the list type once at construction, and
 * that type decides the goods-row setup and the colour of the total. Each bound order is passed to
 * a CountDownManager through updateTimer, and that manager is reset whenever the adapter reports
 * zero items. Each row's bottom controls get the presenter and the order through bindData. A new
 * list is installed with setOrderItems and appears only after notifyDataSetChanged.
 */
package net.dravoza.business.order.gui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import java.util.ArrayList;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.OrderItemBean;
import net.dravoza.business.order.presenter.CountDownManager;
import net.dravoza.business.order.presenter.StoreOrderListPresenter;
import net.dravoza.business.order.view.StoreOrderListGoodsItemView;
import net.dravoza.business.order.view.TabOrderBottomControlView;
import net.dravoza.business.order.view.TabOrderStateTextView;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {

    private StoreOrderListPresenter callback;
    private ArrayList<OrderItemBean> orderItems;
    private String type;
    /**
     * A single manager shared by all rows, exposed through getItemHelper.
     */
    private CountDownManager itemHelper;

    public OrderListAdapter(StoreOrderListPresenter callback) {
        this.callback = callback;
        itemHelper = new CountDownManager();
        setOrderItems(new ArrayList<OrderItemBean>());
        // Read only once, so a later change of type in the presenter does not reach this adapter.
        type = callback.getType();
    }

    public CountDownManager getItemHelper() {
        return itemHelper;
    }

    /**
     * Replaces the reference without notifying, so the caller must call notifyDataSetChanged for
     * the list to redraw.
     */
    public void setOrderItems(ArrayList<OrderItemBean> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public int getCount() {
        // An empty list resets the timer manager every time the list view asks for the count.
        if (orderItems.size() == 0) {
            itemHelper.reset();
        }
        return orderItems.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the order. getView reads orders straight from
        // orderItems.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemViewHolder itemViewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.store_order_list_item, null);
            itemViewHolder = new OrderItemViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (OrderItemViewHolder) convertView.getTag();
        }
        final OrderItemBean itemBean = orderItems.get(position);
        // Casts the parent's context, so the list must be hosted in an RxActivity or this throws
        // ClassCastException.
        itemHelper.updateTimer((RxActivity) parent.getContext(), itemBean);
        itemViewHolder.createTimeView.setText(itemBean.getInfo().getCreate_time());
        itemViewHolder.statusView.setStateInfo(itemBean.getInfo());
        // The order is stored under the mMainLayout id key on both clickable views, so onClick can
        // read it back from whichever one was tapped.
        itemViewHolder.mainLayout.setTag(R.id.mMainLayout, itemBean);
        itemViewHolder.moreGoodsView.setTag(R.id.mMainLayout, itemBean);
        int viewCount = itemBean.getGoods().size();
        // the layout holds three goods rows; unused ones are hidden
        for (int i = 0; i < 3; i++) {
            // The goods layout must hold at least three StoreOrderListGoodsItemView children. With
            // five goods, children 0 to 2 are shown. With one, child 0 is shown and children 1 and
            // 2 are hidden.
            StoreOrderListGoodsItemView goodsItemView = (StoreOrderListGoodsItemView) itemViewHolder.goodsLayout.getChildAt(i);
            if (i < viewCount) {
                goodsItemView.setInitView(type);
                goodsItemView.setVisibility(View.VISIBLE);
                goodsItemView.bindOrderGoods(parent.getContext(), itemBean.getGoods().get(i));
            } else {
                goodsItemView.setVisibility(View.GONE);
            }
        }

        // Type "4" gets the common_app colour for the total, and every other type gets black_des.
        if ("4".equals(type)) {
            itemViewHolder.totalView.setTextColor(parent.getContext().getResources().getColor(R.color.common_app));
        } else {
            itemViewHolder.totalView.setTextColor(parent.getContext().getResources().getColor(R.color.black_des));
        }
        // amountTips is read as HTML markup, not plain text.
        itemViewHolder.totalView.setText(Html.fromHtml(itemBean.getInfo().getAmountTips()));
        // The label is shown only when goods_num_info is non-empty, and its text is set only in
        // that case.
        itemViewHolder.moreGoodsView.setVisibility(!TextUtils.isEmpty(itemBean.getInfo().getGoods_num_info()) ? View.VISIBLE : View.GONE);
        if (itemViewHolder.moreGoodsView.getVisibility() == View.VISIBLE) {
            itemViewHolder.moreGoodsView.setText(itemBean.getInfo().getGoods_num_info());
        }

        // The bottom control view gets the presenter and the whole order to bind its own state.
        itemViewHolder.bottomControlView.bindData(callback, itemBean);
        return convertView;
    }

    /**
     * Holds one row's views, so findViewById runs only when a row is first inflated. The click
     * listeners are attached once, here, because the order they act on comes from the view tag
     * that each bind replaces.
     */
    private class OrderItemViewHolder {

        public TextView createTimeView;
        public TabOrderStateTextView statusView;
        public LinearLayout goodsLayout;
        public TextView totalView;
        public TextView moreGoodsView;
        public TabOrderBottomControlView bottomControlView;
        public RelativeLayout mainLayout;
        public View rebateLineView;

        public OrderItemViewHolder(View root) {
            createTimeView = (TextView) root.findViewById(R.id.order_create_time);
            statusView = (TabOrderStateTextView) root.findViewById(R.id.orders_status);
            goodsLayout = (LinearLayout) root.findViewById(R.id.mGoodsItemLayout);
            totalView = (TextView) root.findViewById(R.id.total);
            rebateLineView = root.findViewById(R.id.order_list_item_rebateLine);
            moreGoodsView = (TextView) root.findViewById(R.id.more_goods);
            bottomControlView = (TabOrderBottomControlView) root.findViewById(R.id.mOrderBottomControlView);
            mainLayout = (RelativeLayout) root.findViewById(R.id.mMainLayout);
            mainLayout.setOnClickListener(OrderListAdapter.this);
            moreGoodsView.setOnClickListener(OrderListAdapter.this);
        }
    }

    @Override
    public void onClick(View v) {
        // A view with no tag gives null, and the tap is ignored.
        OrderItemBean data = (OrderItemBean) v.getTag(R.id.mMainLayout);
        if (data != null) {
            callback.openOrderItem(data);
        }
    }

}
