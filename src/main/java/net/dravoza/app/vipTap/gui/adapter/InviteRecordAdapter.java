/*
 * Invite-record list rows showing the invitee's nickname, phone, VIP time and rebate money, plus a
 * status badge chosen by vip_type. Type 1 shows "VIP", 2 shows trial and 3 shows expired, each
 * with its own background. RecyclerView callbacks pass through onCreateHolder and onBindHolder to
 * createItemHolder and bindItemHolder. All rows use one layout.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.vipTap.model.bean.InviteRecordBean;
import net.dravoza.app.vipTap.presenter.InviteRecordPresenter;

/**
 * 邀请记录
 */

public class InviteRecordAdapter extends NormalRecyclerViewAdapter {
    /**
     * The badge backgrounds are loaded once in the constructor, and the same instances are shared
     * by every row.
     */
    private Drawable flagDrawable;
    private Drawable tasteDrawable;
    private Drawable pastDrawable;
    private InviteRecordPresenter presenter;

    public InviteRecordAdapter(Context context, InviteRecordPresenter presenter, List<InviteRecordBean.ListBean> dataLis) {
        super(context, dataLis);
        this.presenter = presenter;
        flagDrawable = context.getResources().getDrawable(R.drawable.personal_center_flag_shape);
        tasteDrawable = context.getResources().getDrawable(R.drawable.invite_taste_vip);
        pastDrawable = context.getResources().getDrawable(R.drawable.invite_past_vip);
    }

    /**
     * Inflated without a parent, so layout params come from the row layout itself.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.inviter_record_item, null);

        return new InviteRecordViewHolder(view);
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // The item view is tagged with its adapter position before the data is bound.
        holder.itemView.setTag(position);
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, so the view type is always 0.
        return 0;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((BaseViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    private class InviteRecordViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView telView;
        private TextView vipStateView;
        private TextView timeView;
        private TextView rebateView;

        public InviteRecordViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.telView = (TextView) view.findViewById(R.id.tel);
            this.vipStateView = (TextView) view.findViewById(R.id.vip_state);
            this.timeView = (TextView) view.findViewById(R.id.time);
            this.rebateView = (TextView) view.findViewById(R.id.rebate_money);
        }

        @Override
        public void setData(Object data) {
            InviteRecordBean.ListBean item = (InviteRecordBean.ListBean) data;
            bindItem(item);
        }

        /**
         * The four text fields are set straight from the bean with no empty checks.
         */
        public void bindItem(InviteRecordBean.ListBean item) {
            nameView.setText(item.getNickname());
            telView.setText(item.getTel());
            timeView.setText(item.getVip_time());
            rebateView.setText(item.getMoney());
            // vip_type values other than 1 to 3 match no case, so the badge keeps the text and
            // background from whatever row the holder showed before.
            switch (item.getVip_type()) {
                case 1:
                    vipStateView.setText("VIP");
                    vipStateView.setBackground(flagDrawable);
                    break;
                case 2:
                    vipStateView.setText("试用VIP");
                    vipStateView.setBackground(tasteDrawable);
                    break;
                case 3:
                    vipStateView.setText("已过期");
                    vipStateView.setBackground(pastDrawable);
                    break;
            }
        }
    }
}
