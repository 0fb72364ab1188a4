/*
 * Lists fans on the non-VIP fans screen, where each row has two tap targets. onBindHolder puts the
 * presenter in the name view's tag before bind runs, and bind puts the record in the state view's
 * tag. Both listeners are created once in the holder's constructor and read these tags when
 * tapped. Tapping the row opens the fan's detail, and tapping the state label calls openVipFans.
 * The record's open_enable flag decides whether the invite label or the expiry text is shown.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.presenter.FansFragmentPresenter;

public class NoVipFansAdapter extends NormalRecyclerViewAdapter<NoVipFansAdapter.NoVipFansViewHolder,FansListBean.FansDataBean> {
    private FansFragmentPresenter presenter;

    public NoVipFansAdapter(Context context, FansFragmentPresenter presenter, List<FansListBean.FansDataBean> data) {
        super(context, data);
        this.presenter = presenter;
    }

    @Override
    public NoVipFansViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new NoVipFansViewHolder(View.inflate(parent.getContext(), R.layout.no_vip_shopper_fanslist_item_view,null));
    }

    @Override
    public void onBindHolder(NoVipFansViewHolder holder, int position) {
        // This has to come before bind, which reads the presenter back from this tag.
        holder.nameText.setTag(presenter);
        holder.bind((Activity) mContext, mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        return 1;
    }

    static class NoVipFansViewHolder extends RecyclerView.ViewHolder {
        private TextView stateText;
        private TextView nameText;
        private TextView otherInfoText;
        private TextView vipTimeText;
        private RoundAngleImageView avatarView;

        public NoVipFansViewHolder(View itemView) {
            super(itemView);
            stateText = (TextView) itemView.findViewById(R.id.state);
            nameText = (TextView) itemView.findViewById(R.id.name);
            otherInfoText = (TextView) itemView.findViewById(R.id.otherInfo);
            vipTimeText = (TextView) itemView.findViewById(R.id.vip_time);
            avatarView = (RoundAngleImageView) itemView.findViewById(R.id.image);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap opens the detail for every record, without checking any presenter
                    // type.
                    FansListBean.FansDataBean bean = (FansListBean.FansDataBean) stateText.getTag();
                    FansFragmentPresenter presenter = (FansFragmentPresenter) nameText.getTag();
                    presenter.openFansDetail(bean);
                }
            });

            // 邀请体验
            stateText.setOnClickListener(new View.OnClickListener() {
                // The label has its own listener and becomes clickable, so a tap on it goes to
                // openVipFans instead of the row's listener.
                @Override
                public void onClick(View v) {
                    FansListBean.FansDataBean bean = (FansListBean.FansDataBean) stateText.getTag();
                    FansFragmentPresenter presenter = (FansFragmentPresenter) nameText.getTag();
                    presenter.openVipFans(bean);
                }
            });
        }

        public void bind(Activity activity, FansListBean.FansDataBean bean) {
            FansFragmentPresenter presenter = (FansFragmentPresenter) nameText.getTag();
            nameText.setText(bean.getNickname());
            // The record is stored here because both click listeners look it up from this tag.
            stateText.setTag(bean);
            nameText.setTag(presenter);
            stateText.setText("邀请体验");
            otherInfoText.setText("最新订单贡献收益：¥" + bean.getIncome());
            // When open_enable is "1", the invite label is shown and the expiry hidden. Any other
            // value, including null, hides the label and shows expire_time instead, and while the
            // label is GONE it cannot be tapped.
            if("1".equals(bean.getOpen_enable())) {
                stateText.setVisibility(View.VISIBLE);
                vipTimeText.setVisibility(View.GONE);
            } else {
                stateText.setVisibility(View.GONE);
                vipTimeText.setVisibility(View.VISIBLE);
                vipTimeText.setText(bean.getExpire_time());
            }
            // The avatar is loaded into the rounded image view for every row.
            ImageLoader.getInstance().displayImage(activity, bean.getAvatar(), 0, avatarView);
        }
    }
}
