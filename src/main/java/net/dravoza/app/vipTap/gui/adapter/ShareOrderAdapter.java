/*
 * Shows a list of shared orders, where header rows carrying a tab title and a count sit above
 * goods rows. The list it takes is a flat list of beans like the one getIncomeOrders builds. The
 * bean's viewType selects the holder in createItemHolder, and bindItemHolder passes the bean to
 * that holder's setData. Goods holders attach their listeners once and read the jump URLs from
 * view tags, so each rebind only has to refresh those tags. The visibility of the status,
 * delay-tip, comment and spacer views is reset on each bind, so a recycled row does not keep state
 * from its previous bean.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.ToastUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

public class ShareOrderAdapter extends NormalRecyclerViewAdapter<RecyclerView.ViewHolder, ShareOrderBean.ListBean.OrderGoodsBean> {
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
        return viewType != 1 ? new ShareOrderHolder(View.inflate(parent.getContext(), R.layout.vip_order_fragment_item_view, null)) : new ShareOrderTabHolder(View.inflate(parent.getContext(), R.layout.vip_order_tab, null));
    }

    @Override
    public int getViewType(int position) {
        // getIncomeOrders marks synthesized headers with 1 and expanded goods with 2. The value 1
        // selects the tab holder, and any other value selects the goods holder.
        return mData.get(position).getViewType();
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // Rewritten on every bind, so a reused view holds the position it currently shows.
        holder.itemView.setTag(position);
        holder.setData(mData.get(position));
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the bean stored at that position.
        return position;
    }

    public ShareOrderAdapter(Context context, List<ShareOrderBean.ListBean.OrderGoodsBean> data) {
        super(context, data);
    }

    /**
     * Goods row with buyer, order number, status label, delay tips and comment buttons. All
     * listeners are wired here once, and the URLs they open come from tags set in bindGoods.
     */
    private class ShareOrderHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView returnAmountView;
        private LinearLayout commentLayout;
        private TextView viewCommentView;
        private TextView sentCommentView;
        private TextView otherInfoView;
        private ImageView imageView;
        private TextView countView;
        private TextView orderStatesView;
        private TextView delayTipsView;
        private TextView orderNumberView;

        public ShareOrderHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.count);
            nameView = (TextView) itemView.findViewById(R.id.name);
            returnAmountView = (TextView) itemView.findViewById(R.id.return_amount);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLayout);
            viewCommentView = (TextView) itemView.findViewById(R.id.viewComment);
            sentCommentView = (TextView) itemView.findViewById(R.id.sentComment);
            orderNumberView = (TextView) itemView.findViewById(R.id.orderNumber);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            otherInfoView = (TextView) itemView.findViewById(R.id.otherInfo);
            orderStatesView = (TextView) itemView.findViewById(R.id.order_states);
            delayTipsView = (TextView) itemView.findViewById(R.id.delay_tips);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name view's tag holds the goods jump URL written by bindGoods. A null or
                    // empty URL makes the tap do nothing.
                    String url = (String) nameView.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                }
            });

            // Copies the view's full displayed text, which includes the label prefix that
            // bindGoods puts before the order number. Returning true marks the long press as
            // handled.
            orderNumberView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) v.getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(((TextView) v).getText().toString());
                    ToastUtils.showToast("复制订单号成功");
                    return true;
                }
            });
            // The send and view comment buttons are tagged with the same comment URL. Only one of
            // them is visible for a given row.
            sentCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                }
            });
            viewCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                }
            });
        }


        public void bindGoods(ShareOrderBean.ListBean.OrderGoodsBean orderGoodsBean) {
            nameView.setText(orderGoodsBean.getTitle());
            nameView.setTag(orderGoodsBean.getJump_url());
            returnAmountView.setText(orderGoodsBean.getProfit());
            countView.setText("x" + orderGoodsBean.getNum());
            String username = orderGoodsBean.getUsername();
            // Names longer than five characters are cut to five and marked with an ellipsis. For
            // example, "abcdefgh" becomes "abcde...", while a name of exactly five characters is
            // kept unchanged.
            if (username.length() > 5) {
                username = username.substring(0, 5) + "...";
            }
            otherInfoView.setText("购买人:" + username);
            orderNumberView.setText("订单编号：" + orderGoodsBean.getOrder_no());


            // TextUtils.isEmpty treats null as empty, so a missing button text also hides the
            // status label. Setting visibility in both branches clears what a reused row showed
            // before.
            if (TextUtils.isEmpty(orderGoodsBean.getBtn_text())) {
                orderStatesView.setVisibility(View.GONE);
            } else {
                orderStatesView.setVisibility(View.VISIBLE);
                orderStatesView.setText(orderGoodsBean.getBtn_text());
            }
            ImageLoader.getInstance().loadImage((Activity) nameView.getContext(), orderGoodsBean.getImage(), 0, imageView);
            // The delay tip follows the same rule: it is shown only for non-empty text, and it is
            // hidden otherwise so that an earlier bind's tip does not linger.
            if (TextUtils.isEmpty(orderGoodsBean.getDelay_tips())) {
                delayTipsView.setVisibility(View.GONE);
            } else {
                delayTipsView.setVisibility(View.VISIBLE);
                delayTipsView.setText(orderGoodsBean.getDelay_tips());
            }
            // The comment area appears only when the comment button has a title. When hidden, the
            // button tags keep values from an earlier bind, but the gone layout cannot be tapped.
            if (TextUtils.isEmpty(orderGoodsBean.getComment_btn().getTitle())) {
                commentLayout.setVisibility(View.GONE);
            } else {
                commentLayout.setVisibility(View.VISIBLE);
                viewCommentView.setTag(orderGoodsBean.getComment_btn().getJump_url());
                sentCommentView.setTag(orderGoodsBean.getComment_btn().getJump_url());
                // Button type 1 shows the send button, and every other value shows the view button
                // instead.
                if (orderGoodsBean.getComment_btn().getButton_type() == 1) {
                    sentCommentView.setVisibility(View.VISIBLE);
                    viewCommentView.setVisibility(View.GONE);
                } else {
                    sentCommentView.setVisibility(View.GONE);
                    viewCommentView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void setData(Object data) {
            bindGoods((ShareOrderBean.ListBean.OrderGoodsBean) data);
        }
    }

    /**
     * Static because it reads nothing from the adapter, unlike the goods holder.
     */
    private static class ShareOrderTabHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView tabContentView;
        private Space spaceView;

        public ShareOrderTabHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            tabContentView = (TextView) itemView.findViewById(R.id.tabContent);
            spaceView = (Space) itemView.findViewById(R.id.space);
        }

        public void bindTab(ShareOrderBean.ListBean.OrderGoodsBean incomeOrderBean) {
            // getIncomeOrders sets showSpace to false for the first entry and for a header that
            // follows a row whose comment button has a title. In those cases the gap above the
            // header collapses.
            if (!incomeOrderBean.isShowSpace()) {
                spaceView.setVisibility(View.GONE);
            } else {
                spaceView.setVisibility(View.VISIBLE);
            }
            // The tab content shows the count, and the name view shows the tab title. The buyer
            // name is never written here.
            tabContentView.setText(incomeOrderBean.getCount());
            nameView.setText(incomeOrderBean.getTab_title());
        }

        @Override
        public void setData(Object data) {
            bindTab((ShareOrderBean.ListBean.OrderGoodsBean) data);
        }
    }
}
