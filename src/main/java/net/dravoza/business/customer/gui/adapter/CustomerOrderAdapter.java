/*
 * Adapter for one customer's orders, where each element of the flat list is one visual row and the
 * element's getView_type picks the holder. createHolder maps view type 1 to a goods row, or a
 * points row when the adapter type is 4, 2 to a time row, 3 to an order-number row and any other
 * value to a 10dp spacer. bindHolder tags the item view with its position and passes the element
 * to the holder, which casts it to CustomerOrderListBean.ListBean and fills its views. The type
 * field is fixed by the constructor from the activity's order type.
 */
package net.dravoza.business.customer.gui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.R;
import net.dravoza.business.customer.model.bean.CustomerOrderListBean;

public class CustomerOrderAdapter extends NormalRecyclerViewAdapter {

    /**
     * The default of 1 is always overwritten by the constructor.
     */
    private int type = 1;

    public CustomerOrderAdapter(Context context, List<CustomerOrderListBean.ListBean> data, int type) {
        super(context, data);
        this.type = type;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((BaseViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public BaseViewHolder createHolder(ViewGroup viewGroup, int i) {
        BaseViewHolder vh = null;
        // Example: a row with view_type 1 gets a ScoreViewHolder and the score layout when type is
        // 4, and a GoodsViewHolder when type is 2.
        if (i == 1) {
            if (type == 4) {
                vh = new ScoreViewHolder(View.inflate(viewGroup.getContext(), R.layout.customer_order_item_score, null));
            } else {
                vh = new GoodsViewHolder(View.inflate(viewGroup.getContext(), R.layout.customer_order_item_goods, null));
            }
        } else if (i == 2) {
            vh = new TimeViewHolder(View.inflate(viewGroup.getContext(), R.layout.customer_order_item_time, null));
        } else if (i == 3) {
            vh = new OrderNumViewHolder(View.inflate(viewGroup.getContext(), R.layout.customer_order_item_onum, null));
        } else {
            // Any other view type, 0 included, gets an empty Space with a minimum height of 10dp,
            // built in code rather than inflated.
            Space v = new Space(mContext);
            v.setMinimumHeight(AppUtils.dipToPx(10));
            vh = new SpaceViewHolder(v);
        }
        return vh;
    }

    public void bindHolder(BaseViewHolder baseViewHolder, int i) {
        // The tag stores the position index, the same value getItem returns.
        baseViewHolder.itemView.setTag(i);
        baseViewHolder.setData(mData.get(i));
    }

    @Override
    public int getViewType(int position) {
        // The view type is read from the data, so every element must be a ListBean.
        return ((CustomerOrderListBean.ListBean) mData.get(position)).getView_type();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the element at that position.
        return position;
    }

    private class GoodsViewHolder extends BaseViewHolder {

        private TextView titleView;
        private ImageView imageView;
        private TextView countView;
        private TextView buyerView;
        private TextView priceView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            countView = (TextView) itemView.findViewById(R.id.count);
            buyerView = (TextView) itemView.findViewById(R.id.goods_buyer);
            priceView = (TextView) itemView.findViewById(R.id.goods_price);
        }

        @Override
        public void setData(Object data) {
            bindData((CustomerOrderListBean.ListBean) data);
        }

        public void bindData(CustomerOrderListBean.ListBean data) {
            titleView.setText(data.getTitle());
            // Example: a num of 3 is shown as "x3".
            countView.setText("x" + data.getNum());
            String name = data.getUname();
            // Names longer than 9 characters are cut to their first 9 followed by "..."; a
            // 12-character name shows 9 characters plus the dots.
            if (name.length() > 9) {
                name = name.substring(0, 9) + "...";
            }
            buyerView.setText(name);
            priceView.setText(data.getCprice());
            // The cast needs the item view's context to be an Activity; that context comes from
            // the parent RecyclerView in createHolder.
            ImageLoader.getInstance().displayImage((Activity) titleView.getContext(), data.getImg(), 0, imageView);
        }
    }

    /**
     * Points-order row: only title, image and price, with no count or buyer.
     */
    private class ScoreViewHolder extends BaseViewHolder {

        private TextView titleView;
        private ImageView imageView;
        private TextView priceView;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            priceView = (TextView) itemView.findViewById(R.id.goods_price);
        }

        @Override
        public void setData(Object data) {
            bindData((CustomerOrderListBean.ListBean) data);
        }

        public void bindData(CustomerOrderListBean.ListBean data) {
            titleView.setText(data.getTitle());
            priceView.setText(data.getCprice());
            ImageLoader.getInstance().displayImage((Activity) titleView.getContext(), data.getImg(), 0, imageView);
        }

    }

    /**
     * Static, since it uses neither mContext nor the adapter's type.
     */
    private static class TimeViewHolder extends BaseViewHolder {

        private TextView timeView;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.order_item_time);
        }

        @Override
        public void setData(Object data) {
            bindData((CustomerOrderListBean.ListBean) data);
        }

        public void bindData(CustomerOrderListBean.ListBean data) {
            timeView.setText(data.getTab_title());
        }

    }

    private static class OrderNumViewHolder extends BaseViewHolder {

        private TextView orderNumView;

        public OrderNumViewHolder(View itemView) {
            super(itemView);
            orderNumView = (TextView) itemView.findViewById(R.id.order_item_num);
        }

        @Override
        public void setData(Object data) {
            bindData((CustomerOrderListBean.ListBean) data);
        }

        public void bindData(CustomerOrderListBean.ListBean data) {
            orderNumView.setText(data.getOrder_no());
        }

    }

    /**
     * Binds nothing, but setData still casts, so spacer elements must be ListBean too.
     */
    private static class SpaceViewHolder extends BaseViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Object data) {
            bindData((CustomerOrderListBean.ListBean) data);
        }

        public void bindData(CustomerOrderListBean.ListBean data) {
        }

    }
}
