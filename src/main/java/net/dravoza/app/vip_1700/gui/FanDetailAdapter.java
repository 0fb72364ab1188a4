/*
 * Shows a list of fan income entries in a RecyclerView, one row per FanDetailListBean.ListBean.
 * The base adapter calls onCreateHolder and onBindHolder, which forward to createHolder and
 * bindHolder. Every position reports view type 1, so every row is a FanItemHolder inflated from
 * the fans list income item layout. bindHolder hands the list element at that position to the
 * holder, whose bindData copies the time, title and money text into three TextViews.
 */
package net.dravoza.app.vip_1700.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;
import net.dravoza.app.vip_1700.presenter.FanDetailPresenter;

/**
 *fans列表
 */
public class FanDetailAdapter extends NormalRecyclerViewAdapter {
    private FanDetailPresenter presenter;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns a FanItemHolder, which is a
        // BaseViewHolder subclass.
        bindHolder((BaseViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public FanDetailAdapter(Context mContext, FanDetailPresenter presenter, List<FanDetailListBean.ListBean> fans) {
        super(mContext, fans);
        this.presenter=presenter;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // With a null root, the root layout attributes of the item layout are not applied while
        // inflating here.
        return new FanItemHolder(View.inflate(parent.getContext(), R.layout.fanslist_income_item,null));
    }

    @Override
    public int getViewType(int position) {
        return 1;
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // Stores the position on the row view, so code that holds only the view can tell which
        // element it shows.
        holder.itemView.setTag(position);
        holder.setData(mData.get(position));
    }

    private class FanItemHolder extends BaseViewHolder {
        private TextView timeView;
        private TextView titleView;
        private TextView priceView;

        public FanItemHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.time);
            titleView = (TextView) view.findViewById(R.id.title);
            priceView = (TextView) view.findViewById(R.id.price);
        }

        @Override
        public void setData(Object obj) {
            // The cast assumes the adapter list holds only FanDetailListBean.ListBean, as the
            // constructor's parameter type requires.
            bindData((FanDetailListBean.ListBean) obj);
        }

        public void bindData(FanDetailListBean.ListBean fanDetail) {
            timeView.setText(fanDetail.getTime());
            titleView.setText(fanDetail.getTitle());
            priceView.setText(fanDetail.getMoney_txt());
        }
    }

}
