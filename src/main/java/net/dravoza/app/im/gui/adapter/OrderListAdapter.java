/*
 * Lists orders in the chat order picker and sends the tapped order as a chat message. The activity
 * sets type from its tab before each redraw. Every row uses one layout and one holder, and the
 * holder reads type to decide whether the buyer line is shown. A click takes the order bean stored
 * on the row's tag, builds an order message through the handler registered under "order", sends it
 * through ImManager, then asks the presenter to close the screen.
 */
package net.dravoza.app.im.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.im.emotion.ImManager;
import net.dravoza.app.im.emotion.IMOrderListActivityPresenter;
import net.dravoza.app.im.emotion.MessageHandlerRegistry;
import net.dravoza.app.im.message.handler.ViewMessageHandler;
import net.dravoza.app.im.model.bean.IMOrderListBean;

import com.base.ib.imageLoader.ImageLoader;

public class OrderListAdapter extends NormalRecyclerViewAdapter<RecyclerView.ViewHolder, IMOrderListBean.OrderBean> implements View.OnClickListener {


    /**
     * A value of 1 means the other-orders tab, which shows the buyer line; any other value hides
     * it. The activity sets it before notifyDataSetChanged so rebound rows pick it up.
     */
    private int type;
    private Context mContext;
    private IMOrderListActivityPresenter presenter;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrderHolder((OrderViewHolder)holder,position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent,viewType);
    }

    public OrderListAdapter(Context context, List<IMOrderListBean.OrderBean> dataList,IMOrderListActivityPresenter presenter) {
        super(context, dataList);
        mContext = context;
        this.presenter = presenter;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OrderViewHolder createOrderHolder(final ViewGroup parent, final int viewType) {
        // The row is inflated without a parent, with a single layout for both tabs.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_otherorder_list_item,null);
        return new OrderViewHolder(view);
    }

    public void bindOrderHolder(final OrderViewHolder holder, int position) {
        holder.bind(mData.get(position));
        // The bean goes on the tag so this adapter, the one listener shared by all rows, can tell
        // which order was tapped.
        holder.itemLayout.setTag(mData.get(position));
        holder.itemLayout.setOnClickListener(this);
    }

    @Override
    public int getViewType(int position) {
        // There is only one row type, so viewType is ignored in createOrderHolder.
        return 0;
    }

    @Override
    public void onClick(View v) {
        IMOrderListBean.OrderBean bean = (IMOrderListBean.OrderBean) v.getTag();
        if(bean != null) {
            // The order handler is looked up at click time. buildMessage receives the order's
            // title, goods id, image, order number, price, count, sku id, two spec values,
            // creation time, owner and status, in that order.
            ViewMessageHandler orderHandler = MessageHandlerRegistry.getInstance().getRichHandlers().get("order");
            ImManager.getInstance().sendMessage(orderHandler.buildMessage(bean.getSg_goods_title(),
                    bean.getSg_goods_id(),
                    bean.getSg_img(),
                    bean.getSg_order_no(),
                    bean.getSg_goods_price(),
                    bean.getSg_goods_nums(),
                    bean.getSg_sku_id(),
                    bean.getSg_goods_zvalue(),
                    bean.getSg_goods_fvalue(),
                    bean.getSoi_create_time(),
                    bean.getSg_goods_owner(),
                    bean.getSg_goods_status()));
            // The screen closes only after the message has been handed to sendMessage.
            presenter.finishActivity();
        }
    }

    /**
     * This is an inner class so that bind can read the adapter's type and context.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        private ImageView goodsImage;
        private TextView ownerView;
        private TextView titleView;
        private TextView skuView;
        private TextView priceView;
        private TextView statusView;
        public RelativeLayout itemLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.order_item);
            goodsImage = (ImageView) itemView.findViewById(R.id.order_goods_img);
            ownerView = (TextView) itemView.findViewById(R.id.order_goods_owner);
            titleView = (TextView) itemView.findViewById(R.id.order_goods_title);
            skuView = (TextView) itemView.findViewById(R.id.order_goods_sku);
            priceView = (TextView) itemView.findViewById(R.id.order_goods_price);
            statusView = (TextView) itemView.findViewById(R.id.order_goods_states);
        }

        public void bind(IMOrderListBean.OrderBean order) {
            if(order != null){
                ownerView.setText("购买人: "+order.getSg_goods_owner());
                titleView.setText(order.getSg_goods_title());
                // The two spec values are joined with one space.
                skuView.setText(order.getSg_goods_zvalue()+" "+order.getSg_goods_fvalue());
                priceView.setText("实付款: ¥"+order.getSg_goods_price());
                statusView.setText(order.getSg_goods_status());
                // The buyer line shows only on the other-orders tab (type 1).
                if(type == 1){
                    ownerView.setVisibility(View.VISIBLE);
                }else{
                    ownerView.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(mContext, order.getSg_img(),0,goodsImage);
            }
        }
    }

}
