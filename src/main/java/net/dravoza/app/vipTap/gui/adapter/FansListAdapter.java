/*
 * Fan list rows showing a nickname, an avatar, a money text, purchase and view counts, an optional
 * watch tag and an optional suggestion. The constructor decides once whether the current user is
 * an agent (stored user level 1) and prepares the badge backgrounds. A VIP badge appears only for
 * agents. Each holder installs one click listener when it is created. That listener finds the
 * bound bean through the name view's tag and passes it to presenter.openFansDetail.
 */
package net.dravoza.app.vipTap.gui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vipTap.presenter.FansListPresenter;

/**
 * 我的粉丝
 */

public class FansListAdapter extends NormalRecyclerViewAdapter {
    private FansListPresenter presenter;
    /**
     * Computed once in the constructor, so a change to the stored user level shows only after a
     * new adapter is built.
     */
    private boolean isAgent = false;
    private Drawable vipDrawable;
    private Drawable defaultDrawable;
    private Drawable trialDrawable;
    private Drawable expiredDrawable;


    public FansListAdapter(Context context, FansListPresenter presenter, List<FansListBean.FansDataBean> dataLis) {
        super(context, dataLis);
        this.presenter = presenter;
        isAgent = UserStorage.getInstance(context).getUser_level() == 1;
        vipDrawable = context.getResources().getDrawable(R.drawable.personal_center_flag_shape);
        defaultDrawable = context.getResources().getDrawable(R.drawable.vip_fanlist_flag_shape);
        // mutate() gives each copy its own drawable state, so tinting the trial and expired badges
        // does not recolour other drawables loaded from the same shape resource.
        trialDrawable = context.getResources().getDrawable(R.drawable.vip_fanlist_flag_shape).mutate();
        expiredDrawable = context.getResources().getDrawable(R.drawable.vip_fanlist_flag_shape).mutate();
        // The same shape serves both badges, tinted #A4D2FD for trial and #DBDBDB for expired.
        DrawableCompat.setTintList(trialDrawable, ColorStateList.valueOf(Color.parseColor("#A4D2FD")));
        DrawableCompat.setTintList(expiredDrawable, ColorStateList.valueOf(Color.parseColor("#DBDBDB")));
    }

    /**
     * Every row inflates the same layout without a parent.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.vip_new_fanslist_item_view, null);

        return new FansViewHolder(view);
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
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

    private class FansViewHolder extends BaseViewHolder {
        public TextView nameView;
        public TextView moneyView;
        public TextView vipFlagView;
        public TextView watchFlagView;
        public TextView lookCountView;
        public TextView buyCountView;
        public TextView suggestView;
        private RoundAngleImageView avatarView;
        private View dividerView;
        private View horizontalLine;

        public FansViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.avatarView = (RoundAngleImageView) view.findViewById(R.id.image);
            this.moneyView = (TextView) view.findViewById(R.id.money);
            this.vipFlagView = (TextView) view.findViewById(R.id.vipFlag);
            this.buyCountView = (TextView) view.findViewById(R.id.fanslist_buy_count);
            this.lookCountView = (TextView) view.findViewById(R.id.fanslist_look_count);
            this.suggestView = (TextView) view.findViewById(R.id.suggest);
            this.dividerView = view.findViewById(R.id.line1);
            this.horizontalLine = view.findViewById(R.id.line_hori);
            this.watchFlagView = (TextView) view.findViewById(R.id.fans_flag);
            // The listener is set once per holder rather than once per bind; it relies on bindItem
            // storing the current bean in nameView's tag.
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FansListBean.FansDataBean bean = (FansListBean.FansDataBean) nameView.getTag();
                    presenter.openFansDetail(bean);
                }
            });
        }

        @Override
        public void setData(Object data) {
            FansListBean.FansDataBean item = (FansListBean.FansDataBean) data;
            bindItem(item);
        }

        public void bindItem(final FansListBean.FansDataBean item) {
            nameView.setText(item.getNickname());
            // This tag is how the click listener set in the constructor reaches the bean for this
            // row.
            nameView.setTag(item);
            moneyView.setText(item.getMoney_text());
            // Agents see the badge: level 0 hides it, 1 shows trial, 2 shows expired and 3 shows
            // VIP. Any other level leaves the badge visible with the background and text from the
            // previous bind. Non-agents never see the badge.
            if (isAgent) {
                vipFlagView.setVisibility(View.VISIBLE);
                if (item.getFans_level() == 0) {
                    vipFlagView.setVisibility(View.GONE);
                } else if (item.getFans_level() == 1) {
                    vipFlagView.setBackground(trialDrawable);
                    vipFlagView.setText("试用VIP");
                } else if (item.getFans_level() == 2) {
                    vipFlagView.setBackground(expiredDrawable);
                    vipFlagView.setText("过期VIP");
                } else if (item.getFans_level() == 3) {
                    vipFlagView.setBackground(vipDrawable);
                    vipFlagView.setText("VIP");
                }
            } else {
                vipFlagView.setVisibility(View.GONE);
            }
            // An empty watch_icon hides the tag; otherwise its text is shown as the tag.
            if (TextUtils.isEmpty(item.getWatch_icon())) {
                watchFlagView.setVisibility(View.GONE);
            } else {
                watchFlagView.setVisibility(View.VISIBLE);
                watchFlagView.setText(item.getWatch_icon());
            }
            // Example: buy_count 5 shows "购买单量：5单", and view_count 12 shows "已浏览12件".
            buyCountView.setText("购买单量：" + item.getBuy_count() + "单");
            lookCountView.setText("已浏览" + item.getView_count() + "件");
            // Without a suggestion the text is removed and the horizontal line becomes INVISIBLE,
            // so the line still keeps its space in the layout.
            if (TextUtils.isEmpty(item.getSuggest())) {
                suggestView.setVisibility(View.GONE);
                horizontalLine.setVisibility(View.INVISIBLE);
            } else {
                suggestView.setVisibility(View.VISIBLE);
                horizontalLine.setVisibility(View.VISIBLE);
                suggestView.setText(item.getSuggest());
            }
            // The avatar is loaded through the shared ImageLoader into this row's image view.
            ImageLoader.getInstance().displayImage(avatarView.getContext(), item.getAvatar(), 0, avatarView);
        }
    }
}
