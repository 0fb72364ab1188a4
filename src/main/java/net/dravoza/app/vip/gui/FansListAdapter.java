/*
 * Binds fan records to list rows, and the presenter's type decides which of two row styles is
 * shown. onBindHolder first stores the presenter in the name view's tag and then calls bind, which
 * reads it back from there. bind stores the record in the arrow view's tag. The click listener is
 * attached once per holder in its constructor and reads both tags at click time, so a recycled
 * holder always acts on the record it currently shows.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.presenter.FansPresenter;

/**
 * The adapter keeps the presenter only to hand it to each holder through a view tag on every bind.
 */
public class FansListAdapter extends NormalRecyclerViewAdapter<FansListAdapter.FansViewHolder,FansListBean.FansDataBean> {

    private FansPresenter presenter;

    public FansListAdapter(Context context, FansPresenter presenter, List<FansListBean.FansDataBean> data) {
        super(context, data);
        this.presenter = presenter;
    }

    @Override
    public FansViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new FansViewHolder(View.inflate(parent.getContext(), R.layout.vip_fanslist_item_view,null));
    }

    @Override
    public void onBindHolder(FansViewHolder holder, int position) {
        // This must run before bind, because bind takes the presenter from this tag rather than
        // from a parameter.
        holder.nameText.setTag(presenter);
        holder.bind((Activity) mContext, mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // Every position reports the same view type, so onCreateHolder always inflates the single
        // item layout.
        return 1;
    }

    static class FansViewHolder extends RecyclerView.ViewHolder {
        private TextView stateText;
        private TextView nameText;
        private TextView otherInfoText;
        private ImageView imageView;
        private ImageView arrowView;

        /**
         * These are the text colors for the order-state label, closed and not closed, parsed once
         * per holder.
         */
        private int activeColor = Color.parseColor("#DC9F28");
        private int inactiveColor = Color.parseColor("#BBBBBB");

        public FansViewHolder(View itemView) {
            super(itemView);
            stateText = (TextView) itemView.findViewById(R.id.state);
            nameText = (TextView) itemView.findViewById(R.id.name);
            otherInfoText = (TextView) itemView.findViewById(R.id.otherInfo);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            arrowView = (ImageView) itemView.findViewById(R.id.single_arrow);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both values come from tags instead of being captured, because this listener
                    // outlives any one row while the holder is reused for others.
                    FansListBean.FansDataBean bean = (FansListBean.FansDataBean) arrowView.getTag();
                    FansPresenter presenter = (FansPresenter) nameText.getTag();
                    // Only type "1" opens the fan detail. For any other type, a tap on the row
                    // does nothing.
                    if(presenter.getType().equals("1")) {
                        presenter.openFansDetail(bean);
                    }
                }
            });
        }

        public void bind(Activity activity, FansListBean.FansDataBean bean) {
            FansPresenter presenter = (FansPresenter) nameText.getTag();
            nameText.setText(bean.getNickname());
            arrowView.setTag(bean);
            // For type "1" the state label is blank, the income line is shown and the arrow is
            // visible. For other types the arrow is hidden and order_success sets the label, with
            // only "1" counting as closed. For example, "0" or null gives the grey not-closed
            // label.
            if(presenter.getType().equals("1")) {
                stateText.setText("");
                otherInfoText.setText("贡献收益：¥" + bean.getIncome());
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
                if("1".equals(bean.getOrder_success())) {
                    stateText.setText("成交");
                    stateText.setTextColor(activeColor);
                } else {
                    stateText.setText("未成交");
                    stateText.setTextColor(inactiveColor);
                }
                // Both branches set the income text, so a recycled row never keeps the other
                // type's wording.
                otherInfoText.setText("最新订单贡献收益：¥" + bean.getIncome());
            }
            // The avatar is loaded for every row, whatever the presenter's type.
            ImageLoader.getInstance().displayImage(activity, bean.getAvatar(), 0, imageView);
        }
    }
}
