/*
 * Shows the users who received a shared coupon, one row per CouponShareInfoBean.UserBean, with
 * nickname, receive time, amount, avatar and an optional status line. onCreateHolder inflates
 * coupon_share_info_item into a ShareInfoViewHolder, and onBindHolder passes the bean at each
 * position to bindUser.
 */
package net.dravoza.app.coupon.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.coupon.bean.CouponShareInfoBean;

public class ShareInfoAdapter extends NormalRecyclerViewAdapter {
    private Context mContext;

    @Override
    public void onBindHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateHolder always returns a ShareInfoViewHolder and every row
        // has view type 0.
        bindShareInfoViewHolder((ShareInfoViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(final ViewGroup viewGroup, int i) {
        return createShareInfoViewHolder(viewGroup, i);
    }

    /**
     * The list is untyped, but every element must be a CouponShareInfoBean.UserBean or the cast in
     * bindShareInfoViewHolder throws ClassCastException.
     */
    public ShareInfoAdapter(Context context, List list) {
        super(context, list);
        this.mContext = context;
    }

    public ShareInfoViewHolder createShareInfoViewHolder(final ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coupon_share_info_item, null);
        return new ShareInfoViewHolder(view);
    }


    public void bindShareInfoViewHolder(ShareInfoViewHolder couponUseViewHolder, int i) {
        couponUseViewHolder.bindUser((CouponShareInfoBean.UserBean) mData.get(i));
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    class ShareInfoViewHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageView avatar;
        private TextView nickname;
        private TextView time;
        private TextView money;
        private TextView shareDesc;


        public ShareInfoViewHolder(View view) {
            super(view);
            avatar = (RoundAngleImageView)view.findViewById(R.id.image);
            nickname = (TextView)view.findViewById(R.id.nickname);
            time = (TextView)view.findViewById(R.id.time);
            money = (TextView)view.findViewById(R.id.money);
            shareDesc = (TextView)view.findViewById(R.id.share_desc);
        }

        /**
         * A null bean leaves the row as its last bind left it. The avatar URL is loaded into the
         * rounded image through ImageLoader, and the status line is hidden when receive_status is
         * empty.
         */
        public void bindUser(CouponShareInfoBean.UserBean bean) {
            if(bean!=null){
                nickname.setText(bean.getNick_name());
                time.setText(bean.getReceive_time());
                money.setText(bean.getReceive_money());
                ImageLoader.getInstance().loadImage(avatar.getContext(), bean.getAvatar(), 0, avatar);
                if(TextUtils.isEmpty(bean.getReceive_status()))
                    shareDesc.setVisibility(View.GONE);
                else{
                    shareDesc.setVisibility(View.VISIBLE);
                    shareDesc.setText(bean.getReceive_status());
                }
            }
        }
    }
}
