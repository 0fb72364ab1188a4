/*
 * Lists after-sale refund records, one goods item per row. Each row shows the apply time, status,
 * amount and goods details, followed by at most two operation buttons. An operation appears only
 * if AftersalesUtils.isSupportedAction accepts its code and its isShowBtn is "1". Tapping the row
 * body opens AftersalesRefundInfoActivity. A button either opens AftersalesWriteDeliveryActivity
 * for "inputDeliv" or passes "h5Jump" to the presenter. updateGoods mutates the list object given
 * to the constructor.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesOprateBean;
import net.dravoza.app.aftersales.bean.SalesBackBean;
import net.dravoza.app.aftersales.db.AftersalesUtils;
import net.dravoza.app.aftersales.gui.AftersalesRefundInfoActivity;
import net.dravoza.app.aftersales.gui.AftersalesWriteDeliveryActivity;
import net.dravoza.app.aftersales.presenter.AftersalesListPresenter;
import net.dravoza.app.aftersales.view.AfterSalesListGoodsView;

public class RefundListAdapter extends BaseAdapter implements View.OnClickListener {
    private List<SalesBackBean.OrderGoodsBean> refundGoods;
    private Context mContext;
    private AftersalesListPresenter actionListener;

    public RefundListAdapter(Context context, List<SalesBackBean.OrderGoodsBean> refundGoods, AftersalesListPresenter presenter) {
        this.refundGoods = refundGoods;
        mContext = context;
        actionListener = presenter;
    }

    @Override
    public int getCount() {
        // Unlike the other adapters, there is no null check here, so the constructor must receive
        // a non-null list.
        return refundGoods.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup root) {
        RefundViewHolder holder;
        if (contentView == null) {
            contentView = View.inflate(mContext, R.layout.aftersales_list_item, null);
            holder = new RefundViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (RefundViewHolder) contentView.getTag();
        }
        SalesBackBean.OrderGoodsBean goods = refundGoods.get(position);
        // The label "申请时间 : " is prepended to the apply time exactly as received.
        holder.createTimeView.setText("申请时间 : " + goods.getApplyTime());
        holder.statusView.setText(goods.getRefundStatus());
        holder.totalView.setText("¥" + goods.getReal_price());
        // The row body carries the goods item under the same key the buttons use; onClick tells
        // them apart by view id.
        holder.mainLayout.setTag(R.id.aftersales_bottom_layout, goods);
        holder.mainLayout.setOnClickListener(this);
        bindRefundItem(holder, goods);
        bindButtons(holder, goods);
        // The top divider is hidden on the first row only, so no line sits above the list.
        int visible = position > 0 ? View.VISIBLE : View.GONE;
        holder.topDivider.setVisibility(visible);
        return contentView;
    }

    /**
     * 绑定退款商品
     */
    private void bindRefundItem(RefundViewHolder holder, SalesBackBean.OrderGoodsBean orderGoodsBean) {
        holder.goodsView.setTitleWithTags(orderGoodsBean.getIcon(), orderGoodsBean.getTitle());
        holder.goodsView.setLable(joinLabel(orderGoodsBean.getAv_fvalue(), orderGoodsBean.getAv_zvalue()));
        holder.goodsView.setPrice("¥" + orderGoodsBean.getCprice());
        holder.goodsView.setNum("×" + orderGoodsBean.getNum());
        holder.goodsView.setImg(orderGoodsBean.getImages());
        // The goods view's own bottom area is always hidden here, because this row uses the
        // holder's separate leftButton and rightButton.
        holder.goodsView.setBottomViewVisible(View.GONE);
    }

    /**
     * 绑定按钮列表
     */
    private void bindButtons(RefundViewHolder holder, SalesBackBean.OrderGoodsBean orderGoodsBean) {
        // Both buttons are reset first because rows are recycled.
        holder.leftButton.setVisibility(View.GONE);
        holder.rightButton.setVisibility(View.GONE);
        List<AftersalesOprateBean> oprate = orderGoodsBean.getOprate();
        List<AftersalesOprateBean> targets = filterOperates(oprate);
        if (AppUtils.isListEmpty(targets)) {
            return;
        }
        // This follows the same order as OrderListAdapter: the last operation goes to the right
        // button, and each earlier one overwrites the left button, so index 0 wins there.
        for (int i = targets.size() - 1; i >= 0; i--) {
            AftersalesOprateBean target = targets.get(i);
            if (i == targets.size() - 1) {
                holder.rightButton.setText(target.getBtnTxt());
                holder.rightButton.setTag(R.id.aftersales_bottom_layout, orderGoodsBean);
                holder.rightButton.setTag(target);
                holder.rightButton.setOnClickListener(this);
                holder.rightButton.setVisibility(View.VISIBLE);
                styleButton(holder.rightButton, target);
            } else {
                holder.leftButton.setText(target.getBtnTxt());
                holder.leftButton.setTag(R.id.aftersales_bottom_layout, orderGoodsBean);
                holder.leftButton.setTag(target);
                holder.leftButton.setOnClickListener(this);
                holder.leftButton.setVisibility(View.VISIBLE);
                styleButton(holder.leftButton, target);
            }
        }
    }

    private void styleButton(TextView button, AftersalesOprateBean target) {
        // "inputDeliv" and "h5Jump" buttons get the app-colored stroke and text; every other
        // operation gets the grey style.
        if ("inputDeliv".equals(target.getBtn()) || "h5Jump".equals(target.getBtn())) {
            button.setTextColor(mContext.getResources().getColor(R.color.common_appcolor_text));
            button.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
        } else {
            button.setBackgroundResource(R.drawable.common_99stroke_transbg_btn);
            button.setTextColor(mContext.getResources().getColor(R.color.common_grey));
        }
    }

    /**
     * 过滤操作项
     */
    private List<AftersalesOprateBean> filterOperates(List<AftersalesOprateBean> oprate) {
        List<AftersalesOprateBean> targets = new ArrayList<>();
        if (!AppUtils.isListEmpty(oprate)) {
            for (AftersalesOprateBean item : oprate) {
                if (item != null && !TextUtils.isEmpty(item.getBtn()) && !TextUtils.isEmpty(item.getBtnTxt())) {
                    // The code must be supported and the server must mark it visible with
                    // isShowBtn exactly "1"; any other value, including null, hides it.
                    if (AftersalesUtils.isSupportedAction(item.getBtn()) && "1".equals(item.getIsShowBtn())) {
                        targets.add(item);
                    }
                }
            }
        }
        return targets;
    }

    /**
     * 拼接规格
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
    public void onClick(View view) {
        Object object = view.getTag(R.id.aftersales_bottom_layout);
        if (object instanceof SalesBackBean.OrderGoodsBean) {
            SalesBackBean.OrderGoodsBean orderGoodsBean = (SalesBackBean.OrderGoodsBean) object;
            // mMainLayout is the row body; any other view with the goods tag is treated as an
            // operation button.
            if (R.id.mMainLayout == view.getId()) {
                // sgid is turned into a String for launch, and 0 is passed as the last argument.
                AftersalesRefundInfoActivity.launch(orderGoodsBean.getBoid(), String.valueOf(orderGoodsBean.getSgid()), 0);
            } else {
                Object tag = view.getTag();
                if (tag instanceof AftersalesOprateBean) {
                    handleOperate((AftersalesOprateBean) tag, orderGoodsBean);
                }
            }
        }
    }

    /**
     * 处理操作
     */
    private void handleOperate(AftersalesOprateBean operate, SalesBackBean.OrderGoodsBean goods) {
        String action = operate.getBtn();
        // The condition holds only when action is "inputDeliv", which opens the delivery-entry
        // screen with the goods' sgid and boid.
        if (!"moneyTrace".equals(action) && "inputDeliv".equals(action)) {
            AftersalesWriteDeliveryActivity.start(mContext, goods.getSgid(), goods.getBoid());
        }
        if ("h5Jump".equals(action)) {
            // "h5Jump" is handed to the presenter together with the goods item; any other action
            // does nothing here.
            actionListener.onOperationClick(operate, goods);
        }
    }

    /**
     * 更新退款商品
     */
    public void updateGoods(List<SalesBackBean.OrderGoodsBean> list, boolean clear) {
        if (clear) {
            refundGoods.clear();
        }
        for (SalesBackBean.OrderGoodsBean item : list) {
            // Null entries are dropped, so the list never holds a null row for getView to bind.
            if (item != null) {
                refundGoods.add(item);
            }
        }
        notifyDataSetChanged();
    }

    class RefundViewHolder {
        TextView createTimeView;
        TextView statusView;
        LinearLayout goodsContainer;
        View topDivider;
        AfterSalesListGoodsView goodsView;
        TextView totalView;
        RelativeLayout mainLayout;
        TextView leftButton;
        TextView rightButton;

        public RefundViewHolder(View itemView) {
            createTimeView = (TextView) itemView.findViewById(R.id.order_create_time);
            statusView = (TextView) itemView.findViewById(R.id.orders_status);
            goodsContainer = (LinearLayout) itemView.findViewById(R.id.mGoodsItemLayout);
            topDivider = itemView.findViewById(R.id.topView);
            goodsView = (AfterSalesListGoodsView) itemView.findViewById(R.id.goods_view);
            totalView = (TextView) itemView.findViewById(R.id.total);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mMainLayout);
            leftButton = (TextView) itemView.findViewById(R.id.leftBtn);
            rightButton = (TextView) itemView.findViewById(R.id.rightBtn);
        }
    }
}
