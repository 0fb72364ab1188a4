/*
 * Feeds a RecyclerView with fan rows: the base adapter's create and bind hooks delegate to
 * inflateHolder and bindHolder, and each FansViewHolder fills its views from one
 * FansListBean.FansDataBean. The presenter passed to the constructor reaches the rows only through
 * the state view's tag. bindHolder sets that tag before calling bind, and a row click reads it
 * together with the data stored on the name view's tag to call openFansDetail. Every position
 * reports view type 1, so one layout serves the whole list.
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
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.presenter.FansFragmentPresenter;

public class FansRecyclerAdapter extends NormalRecyclerViewAdapter {
    private FansFragmentPresenter actionListener;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder fansViewHolder, int position) {
        // The cast holds because onCreateHolder builds its holders through inflateHolder, which
        // returns a FansViewHolder.
        bindHolder((FansViewHolder) fansViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public FansRecyclerAdapter(Context mContext, FansFragmentPresenter actionListener, List<FansListBean.FansDataBean> mData) {
        super(mContext, mData);
        this.actionListener = actionListener;
    }

    public FansViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout parameters are not resolved
        // against the RecyclerView.
        return new FansViewHolder(View.inflate(parent.getContext(), R.layout.vip_shopper_fanslist_item_view, null));
    }

    public void bindHolder(FansViewHolder holder, int position) {
        // the presenter is carried on the state view's tag so the holder's click listener can reach it
        holder.stateView.setTag(actionListener);
        // mContext must be an Activity for this cast, and mData must hold FansDataBean items at
        // every bound position.
        holder.bind((Activity) mContext, (FansListBean.FansDataBean) mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        return 1;
    }

    static class FansViewHolder extends RecyclerView.ViewHolder {
        private TextView stateView;
        private TextView nameView;
        private TextView otherInfoView;
        private RoundAngleImageView avatarView;
        private ImageView vipIconView;
        private TextView vipTimeView;

        private int successColor = Color.parseColor("#DC9F28");
        private int unsuccessColor = Color.parseColor("#BBBBBB");

        public FansViewHolder(final View v) {
            super(v);
            stateView = (TextView) v.findViewById(R.id.state);
            nameView = (TextView) v.findViewById(R.id.name);
            otherInfoView = (TextView) v.findViewById(R.id.otherInfo);
            avatarView = (RoundAngleImageView) v.findViewById(R.id.image);
            vipIconView = (ImageView) v.findViewById(R.id.avater_vip_icon);
            vipTimeView = (TextView) v.findViewById(R.id.vip_time);
            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both tags are written during binding, so a click reaches the presenter only
                    // after the holder has been bound at least once.
                    FansListBean.FansDataBean data = (FansListBean.FansDataBean) nameView.getTag();
                    FansFragmentPresenter presenter = (FansFragmentPresenter) stateView.getTag();
                    presenter.openFansDetail(data);
                }
            });
        }

        public void bind(Activity mActivity, FansListBean.FansDataBean data) {
            // Reads back the presenter that bindHolder just stored and writes it again, so the
            // click listener finds it on the same tag.
            FansFragmentPresenter presenter = (FansFragmentPresenter) stateView.getTag();
            nameView.setText(data.getNickname());
            nameView.setTag(data);
            stateView.setTag(presenter);
            // Only the exact string "1" counts as a completed deal; null or any other value shows
            // the grey not-completed label.
            if("1".equals(data.getOrder_success())){
                stateView.setText("成交");
                stateView.setTextColor(successColor);
            }else{
                stateView.setText("未成交");
                stateView.setTextColor(unsuccessColor);
            }
            otherInfoView.setText("最新订单贡献收益：¥"+data.getIncome());
            vipTimeView.setText(data.getExpire_time());
            ImageLoader.getInstance().displayImage(mActivity, data.getAvatar(), 0, avatarView);
            // Same rule as the deal state: the badge shows only for "1" and is otherwise GONE, so
            // a recycled row never keeps a badge from its earlier data.
            vipIconView.setVisibility("1".equals(data.getIs_vip()) ? View.VISIBLE : View.GONE);
        }
    }
}
