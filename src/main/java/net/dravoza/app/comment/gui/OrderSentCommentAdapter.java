/*
 * Lists the goods of one order in a RecyclerView. Each row shows title, price, return amount,
 * labels and image, plus at most one of two comment buttons. bindGoods picks which button is
 * visible from the entry's comment-button data and stores its jump URL as the tag of both buttons.
 * Click handlers are created once per holder; they read that tag and open the URL through
 * DravozaController, so a recycled row follows whatever entry was bound last.
 */
package net.dravoza.app.comment.gui;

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
import net.dravoza.app.comment.model.bean.OrderSentCommentBean;
import net.dravoza.app.comment.presenter.OrderCommentListPresenter;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

public class OrderSentCommentAdapter extends NormalRecyclerViewAdapter {
    private OrderCommentListPresenter listener;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

        public OrderSentCommentAdapter(Context context, OrderCommentListPresenter listener, List<OrderSentCommentBean.GoodsBean> data) {
        super(context,data);
        this.listener = listener;
    }

    @Override
    public int getViewType(int position) {
        // A single view type, so any holder can show any goods row.
        return 1;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new OrderSentViewHolder(View.inflate(parent.getContext(), R.layout.share_order_sent_item,null));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // Unlike the comment list, no presenter or position is tagged on the row; the only data
        // the click targets use is the URL that bindGoods stores.
        holder.setData(mData.get(position));
    }

    /**
     * Finds its views and sets up both button listeners in the constructor; bindGoods only swaps
     * content, tags and visibility.
     */
    private class OrderSentViewHolder extends BaseViewHolder{
        private TextView priceView;
        private TextView titleView;
        private TextView returnAmountView;
        private ImageView imageView;
        private TextView labelsView;
        private TextView viewCommentView;
        private TextView sentCommentView;

        public OrderSentViewHolder(final View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.goods_price);
            titleView = (TextView) itemView.findViewById(R.id.goods_title);
            returnAmountView = (TextView) itemView.findViewById(R.id.return_amount);
            imageView = (ImageView) itemView.findViewById(R.id.goods_img);
            labelsView = (TextView) itemView.findViewById(R.id.goods_lables);
            viewCommentView = (TextView) itemView.findViewById(R.id.viewComment);
            sentCommentView = (TextView) itemView.findViewById(R.id.sentComment);

            sentCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the jump URL from bindGoods; a null or empty URL makes the click
                    // do nothing.
                    String url = (String) v.getTag();
                    if(!TextUtils.isEmpty(url))
                        DravozaController.start(url);
                }
            });

            viewCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same URL-only behaviour as the send button; the two handlers differ only in
                    // which view they sit on.
                    String url = (String) v.getTag();
                    if(!TextUtils.isEmpty(url))
                        DravozaController.start(url);
                }
            });
        }

        @Override
        public void setData(Object data) {
            bindGoods((OrderSentCommentBean.GoodsBean )data);
        }

        public void bindGoods(OrderSentCommentBean.GoodsBean bean){
            titleView.setText(bean.getTitle());
            priceView.setText(bean.getMoney());
            returnAmountView.setText(bean.getProfit_txt());
            // Both label values are joined with no separator; "A" and "B" show as "AB".
            labelsView.setText(bean.getAv_zvalue()+bean.getAv_fvalue());
            // The cast requires the row's context to be an Activity.
            ImageLoader.getInstance().display((Activity) imageView.getContext(), bean.getImage(), 0, imageView);
            // A null or empty button title hides both buttons. Their old tags stay in place, but
            // hidden views cannot be clicked.
            if(TextUtils.isEmpty(bean.getComment_btn().getTitle())){
                sentCommentView.setVisibility(View.GONE);
                viewCommentView.setVisibility(View.GONE);
            }else{
                viewCommentView.setTag(bean.getComment_btn().getJump_url());
                sentCommentView.setTag(bean.getComment_btn().getJump_url());
                // button_type 1 shows the send-comment button, and any other value shows the
                // view-comment button. Both carry the same URL, so only the visible button
                // changes.
                if(bean.getComment_btn().getButton_type()==1){
                    sentCommentView.setVisibility(View.VISIBLE);
                    viewCommentView.setVisibility(View.GONE);
                }else{
                    sentCommentView.setVisibility(View.GONE);
                    viewCommentView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

}
