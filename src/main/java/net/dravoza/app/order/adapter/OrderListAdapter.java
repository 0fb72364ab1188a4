/*
 * Binds order rows for a list. Each row shows a countdown, the status, up to three goods, the
 * total, an optional rebate, a goods-count link and a bottom control bar. Each row stores its
 * OrderItemBean as a tag under the mMainLayout id, and onClick reads that tag to pass the order to
 * the presenter, which is also handed to every bottom bar. A CountDownManager is updated as each
 * row binds and is reset whenever the list is empty.
 */
package net.dravoza.app.order.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import java.util.ArrayList;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderItemBean;
import net.dravoza.app.order.presenter.CountDownManager;
import net.dravoza.app.order.presenter.OrderListPresenter;
import net.dravoza.app.order.view.OrderListGoodsItemView;
import net.dravoza.app.order.view.TabOrderBottomControlView;
import net.dravoza.app.order.view.TabOrderStateTextView;
import net.dravoza.app.order.view.TabOrderTimeTextView;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
    private OrderListPresenter listener;

    /**
     * Created once per adapter and returned by getTracker, so callers work on the same countdown
     * state as the rows.
     */
    private CountDownManager tracker;
    private ArrayList<OrderItemBean> orderItems;

    public OrderListAdapter(OrderListPresenter listener) {
        this.listener = listener;
        tracker = new CountDownManager();
        // Starting with an empty list lets getCount and getView work before the first real
        // setOrderItems call. setOrderItems keeps the given list itself, so later changes to it
        // appear after notifyDataSetChanged.
        setOrderItems(new ArrayList<>());
    }

    public CountDownManager getTracker() {
        return tracker;
    }

    public void setOrderItems(ArrayList<OrderItemBean> orderItems) {
        this.orderItems = orderItems;
    }

    @Override
    public int getCount() {
        // getCount is also where the tracker gets reset: it resets on every call made while the
        // list is empty.
        if (orderItems.size() == 0) {
            tracker.reset();
        }
        return orderItems.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new row builds its ViewHolder once and stores it as the view tag,
        // and a reused row reads it back.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.order_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderItemBean bean = orderItems.get(position);


        // The parent's context is cast to RxActivity here and to Activity below, so the list must
        // be hosted by an RxActivity.
        tracker.updateCountDown((RxActivity) parent.getContext(), bean);//更新
        //设置订单支付状态的倒计时
        viewHolder.createTimeView.setCountdown(bean.getInfo().getOrder_no(), bean.getInfo());
        viewHolder.statusView.setStateInfo(bean.getInfo());  //订单状态

        //将对应的数据设置给item上的操作按钮
        viewHolder.mainLayout.setTag(R.id.mMainLayout, bean);
        viewHolder.moreGoodsView.setTag(R.id.mMainLayout, bean);
        //初始化数据
        int size = bean.getGoods().size();
        // goodsLayout must hold at least three OrderListGoodsItemView children. Each one is hidden
        // first, and only the first min(size, 3) are shown and bound; for example, two goods show
        // children 0 and 1 and hide child 2.
        for (int i = 0; i < 3; i++) {
            OrderListGoodsItemView goodItem = (OrderListGoodsItemView) viewHolder.goodsLayout.getChildAt(i);
            goodItem.setVisibility(View.GONE);
            if (size > i) {
                goodItem.setVisibility(View.VISIBLE);
                goodItem.bindGoods((Activity) parent.getContext(), bean.getGoods().get(i));
            }
        }

        viewHolder.totalView.setText(bean.getInfo().getAmountTips());
        //返利金额
        String rebate = bean.getInfo().getReturn_amount();
        // An empty or null rebate hides both the rebate text and its divider line.
        if (TextUtils.isEmpty(rebate)) {
            viewHolder.rebateView.setVisibility(View.GONE);
            viewHolder.rebateLineView.setVisibility(View.GONE);
        } else {
            viewHolder.rebateView.setVisibility(View.VISIBLE);
            viewHolder.rebateLineView.setVisibility(View.VISIBLE);
            viewHolder.rebateView.setText(rebate);
        }
        viewHolder.moreGoodsView.setVisibility(TextUtils.isEmpty(bean.getInfo().getGoods_num_info()) ? View.GONE : View.VISIBLE);
        // Text is set only when the link is visible, so a hidden link keeps whatever text the
        // recycled row last had.
        if (viewHolder.moreGoodsView.getVisibility() == View.VISIBLE) {
            viewHolder.moreGoodsView.setText(bean.getInfo().getGoods_num_info());
        }

        viewHolder.bottomControlView.setData(listener, bean);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A view with no bean in its tag is ignored.
        OrderItemBean bean = (OrderItemBean) v.getTag(R.id.mMainLayout);
        if (bean != null) {
            listener.openJumpOrDetail(bean);
        }
    }

    /**
     * Holds the row's views, looked up once. The constructor also registers the adapter as the
     * click listener for the main layout and the more-goods link.
     */
    private class ViewHolder {
        public TabOrderTimeTextView createTimeView;
        public TabOrderStateTextView statusView;
        public LinearLayout goodsLayout;
        public TextView totalView, moreGoodsView;
        public TextView rebateView;
        public View rebateLineView;
        public RelativeLayout mainLayout;
        public TabOrderBottomControlView bottomControlView;

        public ViewHolder(View view) {
            createTimeView = (TabOrderTimeTextView) view.findViewById(R.id.order_create_time);
            statusView = (TabOrderStateTextView) view.findViewById(R.id.orders_status);
            goodsLayout = (LinearLayout) view.findViewById(R.id.mGoodsItemLayout);
            totalView = (TextView) view.findViewById(R.id.total);
            rebateView = (TextView) view.findViewById(R.id.order_list_item_rebate);
            rebateLineView = view.findViewById(R.id.order_list_item_rebateLine);
            moreGoodsView = (TextView) view.findViewById(R.id.more_goods);
            bottomControlView = (TabOrderBottomControlView) view.findViewById(R.id.mOrderBottomControlView);
            mainLayout = (RelativeLayout) view.findViewById(R.id.mMainLayout);
            mainLayout.setOnClickListener(OrderListAdapter.this);
            moreGoodsView.setOnClickListener(OrderListAdapter.this);
        }
    }
}
