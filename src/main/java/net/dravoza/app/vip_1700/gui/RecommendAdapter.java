/*
 * Lists promotion detail rows from FanDetailListBean.ListBean elements. Every position uses view
 * type 1 and so gets a RecommendHolder inflated from the recommend item layout. The base adapter's
 * onCreateHolder and onBindHolder forward to createHolder and bindHolder, which passes the element
 * at that position to the holder. The holder shows a time and a title, an image loaded through
 * ImageLoader, and three labels for purchase, cart and favourite, whose visibility follows integer
 * flags on the element.
 */
package net.dravoza.app.vip_1700.gui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;
import net.dravoza.app.vip_1700.presenter.FanDetailPresenter;

/**推广详情
 */
public class RecommendAdapter extends NormalRecyclerViewAdapter {
    private FanDetailPresenter presenter;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds RecommendHolder instances.
        bindHolder((BaseViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public RecommendAdapter(Context mContext, FanDetailPresenter presenter, List<FanDetailListBean.ListBean> fans) {
        super(mContext, fans);
        this.presenter=presenter;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RecommendHolder(View.inflate(parent.getContext(), R.layout.fans_detail_recommend_item_view,null));
    }

    @Override
    public int getViewType(int position) {
        return 1;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // Stores the position on the row view, then lets the holder cast and bind the element at
        // that position.
        holder.setData(mData.get(position));
    }

    private class RecommendHolder extends BaseViewHolder {
        private TextView orderNumberView;
        private TextView nameView;
        private TextView hadPayView;
        private TextView purchaseView;
        private TextView cartView;
        private TextView favoriteView;
        private ImageView imageView;

        public RecommendHolder(View view) {
            super(view);
            orderNumberView = (TextView) view.findViewById(R.id.orderNumber);
            nameView = (TextView) view.findViewById(R.id.name);
            hadPayView = (TextView) view.findViewById(R.id.hadPay);
            purchaseView = (TextView) view.findViewById(R.id.is_purchase);
            cartView = (TextView) view.findViewById(R.id.is_cart);
            favoriteView = (TextView) view.findViewById(R.id.is_favorite);
            imageView = (ImageView) view.findViewById(R.id.image);
        }

        @Override
        public void setData(Object obj) {
            bindData((FanDetailListBean.ListBean) obj);
        }

        public void bindData(FanDetailListBean.ListBean fanDetail) {
            // The view found under the order number id shows the element's time value.
            orderNumberView.setText(fanDetail.getTime());
            nameView.setText(fanDetail.getTitle());
            // Each flag shows its label only when it equals exactly 1; 0 or any other value hides
            // the label with GONE, so the label takes no space. Every branch sets visibility
            // explicitly because a recycled holder keeps the previous row's state.
            if(fanDetail.getIs_purchase()==1){
                purchaseView.setVisibility(View.VISIBLE);
            }else {
                purchaseView.setVisibility(View.GONE);
            }
            if(fanDetail.getIs_cart()==1){
                cartView.setVisibility(View.VISIBLE);
            }else {
                cartView.setVisibility(View.GONE);
            }
            if(fanDetail.getIs_favorite()==1){
                favoriteView.setVisibility(View.VISIBLE);
            }else {
                favoriteView.setVisibility(View.GONE);
            }
            
            // The cast requires the image view's context to be an Activity; rows are inflated from
            // the RecyclerView's context in createHolder.
            ImageLoader.getInstance().displayImage((Activity)imageView.getContext(),fanDetail.getPic(),0,imageView);
        }
    }

}
