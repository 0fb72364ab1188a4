/*
 * Lists orders that can still be handled after sale, one row per order. Each row holds the order's
 * goods, inflated into a container. For each goods item, only operations whose btn is in
 * refundActions appear as buttons. Each button carries two tags: the goods item under the
 * aftersales_bottom_layout key and the operation as the plain tag. onClick reads both, and
 * handleOperate serializes the goods to JSON and opens AftersalesTypeActivity. updateOrders
 * mutates the same list object that was passed to the constructor.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesOprateBean;
import net.dravoza.app.aftersales.bean.CanApplyBean;
import net.dravoza.app.aftersales.gui.AftersalesTypeActivity;
import net.dravoza.app.aftersales.view.AfterSalesListGoodsView;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
    private List<CanApplyBean.OrderListBean> orders;
    private Context mContext;
    /**
     * The allow-list of operation codes that may appear as buttons on this screen.
     */
    private String[] refundActions = new String[]{"refundAfterDelivery"};

    public OrderListAdapter(Context context, List<CanApplyBean.OrderListBean> orders) {
        this.orders = orders;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return orders != null && orders.size() > 0 ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return AppUtils.isListEmpty(orders) ? null : orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.aftersales_order_list_item, null);
            holder = new OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Reads the list directly, which relies on getView being called only for positions below
        // getCount().
        bindOrder(holder, orders.get(position));
        return convertView;
    }

    private void bindOrder(OrderViewHolder holder, CanApplyBean.OrderListBean order) {
        if (!TextUtils.isEmpty(order.getCreate_time())) {
            holder.createTimeView.setText(order.getCreate_time());
        } else {
            holder.createTimeView.setText("");
        }
        if (!TextUtils.isEmpty(order.getStatus_msg())) {
            holder.statusView.setText(order.getStatus_msg());
        } else {
            holder.statusView.setText("");
        }
        bindGoods(holder, order);
    }

    private void bindGoods(OrderViewHolder holder, CanApplyBean.OrderListBean order) {
        // Recycled rows still hold the previous order's goods views, so they are cleared before
        // new ones are added.
        holder.goodsContainer.removeAllViews();
        List<CanApplyBean.OrderListBean.GoodsListBean> goodsList = order.getGoods_list();
        for (CanApplyBean.OrderListBean.GoodsListBean goods : goodsList) {
            View goodsView = LayoutInflater.from(mContext).inflate(R.layout.aftersales_apply_list_item, null);
            AfterSalesListGoodsView mGoodsView = (AfterSalesListGoodsView) goodsView.findViewById(R.id.goods_view);
            bindGoodsItem(mGoodsView, goods);
            holder.goodsContainer.addView(goodsView);
        }
    }

    private void bindGoodsItem(AfterSalesListGoodsView goodsView, CanApplyBean.OrderListBean.GoodsListBean goods) {
        goodsView.setTitleWithTags(goods.getIcon(), goods.getTitle());
        goodsView.setLable(joinLabel(goods.getAv_fvalue(), goods.getAv_zvalue()));
        goodsView.setPrice("¥" + goods.getCprice());
        goodsView.setNum("×" + goods.getNum());
        goodsView.setImg(goods.getImages());
        bindGoodsButtons(goodsView, goods);
    }

    private void bindGoodsButtons(AfterSalesListGoodsView goodsView, CanApplyBean.OrderListBean.GoodsListBean goods) {
        // Both buttons are hidden first, because a recycled goods view may still show buttons from
        // an earlier item.
        goodsView.leftBtn.setVisibility(View.GONE);
        goodsView.rightBtn.setVisibility(View.GONE);
        List<AftersalesOprateBean> operates = filterOperates(goods.getOperate());
        if (AppUtils.isListEmpty(operates)) {
            return;
        }
        // The loop walks from last to first. The last operation goes to the right button, and each
        // earlier one overwrites the left button, so index 0 ends up there. For example, with [a,
        // b, c], c goes right, b goes left and is then replaced by a.
        for (int i = operates.size() - 1; i >= 0; i--) {
            AftersalesOprateBean operate = operates.get(i);
            if (i == operates.size() - 1) {
                goodsView.rightBtn.setText(operate.getBtnTxt());
                // The keyed tag carries the goods item and the plain tag carries the operation;
                // onClick needs both.
                goodsView.rightBtn.setTag(R.id.aftersales_bottom_layout, goods);
                goodsView.rightBtn.setTag(operate);
                goodsView.rightBtn.setOnClickListener(this);
                goodsView.rightBtn.setVisibility(View.VISIBLE);
                goodsView.setBottomViewVisible(View.VISIBLE);
            } else {
                goodsView.leftBtn.setText(operate.getBtnTxt());
                goodsView.leftBtn.setTag(R.id.aftersales_bottom_layout, goods);
                goodsView.leftBtn.setTag(operate);
                goodsView.leftBtn.setOnClickListener(this);
                goodsView.leftBtn.setVisibility(View.VISIBLE);
                goodsView.setBottomViewVisible(View.VISIBLE);
            }
        }
    }

    private List<AftersalesOprateBean> filterOperates(List<AftersalesOprateBean> oprate) {
        List<AftersalesOprateBean> targets = new ArrayList<>();
        if (!AppUtils.isListEmpty(oprate)) {
            for (AftersalesOprateBean item : oprate) {
                // An operation is kept only if it is non-null, has both a code and a button text,
                // and its code is in refundActions.
                if (item != null && !TextUtils.isEmpty(item.getBtn()) && !TextUtils.isEmpty(item.getBtnTxt()) && isRefundAction(item.getBtn())) {
                    targets.add(item);
                }
            }
        }
        return targets;
    }

    private boolean isRefundAction(String btn) {
        if (!TextUtils.isEmpty(btn)) {
            for (String ref : refundActions) {
                if (btn.equals(ref)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For "Red" and "XL" the result is "Red  XL". With only fvalue, the result is "Red  " with two
     * trailing spaces. With neither value it is an empty string.
     */
    private String joinLabel(String fvalue, String zvalue) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(fvalue)) {
            sb.append(fvalue);
            sb.append("  ");
        }
        if (!TextUtils.isEmpty(zvalue)) {
            sb.append(zvalue);
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag(R.id.aftersales_bottom_layout);
        // The instanceof checks make a click on a view without the expected tags do nothing.
        if (object instanceof CanApplyBean.OrderListBean.GoodsListBean) {
            CanApplyBean.OrderListBean.GoodsListBean goods = (CanApplyBean.OrderListBean.GoodsListBean) object;
            Object operate = v.getTag();
            if (operate instanceof AftersalesOprateBean) {
                handleOperate((AftersalesOprateBean) operate, goods);
            }
        }
    }

    private void handleOperate(AftersalesOprateBean operate, CanApplyBean.OrderListBean.GoodsListBean goods) {
        if ("refundAfterDelivery".equals(operate.getBtn())) {
            // The goods item is passed to the next screen as a fastjson string, not as an object.
            String g = JSON.toJSONString(goods);
            AftersalesTypeActivity.start(mContext, g, "", "", operate.getComParam(), 0);
        }
    }

    public void updateOrders(List<CanApplyBean.OrderListBean> list, boolean clear) {
        if (clear) {
            // With clear=false the new orders are appended, which fits loading the next page.
            orders.clear();
        }
        for (CanApplyBean.OrderListBean item : list) {
            orders.add(item);
        }
        notifyDataSetChanged();
    }

    class OrderViewHolder {
        TextView createTimeView;
        TextView statusView;
        LinearLayout goodsContainer;

        public OrderViewHolder(View itemView) {
            createTimeView = (TextView) itemView.findViewById(R.id.order_create_time);
            statusView = (TextView) itemView.findViewById(R.id.orders_status);
            goodsContainer = (LinearLayout) itemView.findViewById(R.id.mGoodsItemLayout);
        }
    }
}
