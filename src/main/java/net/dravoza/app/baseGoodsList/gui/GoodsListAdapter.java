/*
 * Shows a list of goods rows in a RecyclerView. Each item's level_type picks one of five holder
 * layouts and its span size, and bindGoodsHolder passes the matching GoodsBean to that holder's
 * setData. Holders fill their views from the bean. Clicking a row opens its jump_url through
 * DravozaController and records a click statistic. The two member-aware holders ask the ShareHost
 * for the user level to decide between a sales line and a profit line with a share button, and
 * pass share taps back to the ShareHost.
 */
package net.dravoza.app.baseGoodsList.gui;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.baseGoodsList.presenter.ShareHost;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;

public class GoodsListAdapter extends NormalRecyclerViewAdapter<RecyclerView.ViewHolder, BaseGoodsListBean.GoodsBean> {
    /**
     * Supplies getUserLevel and share. Only the non-static inner holders can reach it, so
     * BannerViewHolder and LevelViewHolder, being static, never use it.
     */
    private ShareHost listener;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createGoodsHolder only ever returns BaseViewHolder subclasses.
        bindGoodsHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createGoodsHolder(parent, viewType);
    }


    public GoodsListAdapter(Activity context, ShareHost shareListener, List<BaseGoodsListBean.GoodsBean> data) {
        super(context, data);
        this.listener = shareListener;
    }

    /**
     * viewType is the level_type returned by getViewType. Values 1 to 5 each map to one layout,
     * and any other value falls back to the same NewGoodsViewHolder layout as type 2. For example,
     * level_type 0 or 7 is drawn as a new-goods row.
     */
    public BaseViewHolder createGoodsHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LevelViewHolder(View.inflate(parent.getContext(), R.layout.goods_item_view1, null));
        } else if (viewType == 2) {
            return new NewGoodsViewHolder(View.inflate(parent.getContext(), R.layout.goodlist_item_new_view, null));
        } else if (viewType == 3) {
            return new BannerViewHolder(View.inflate(parent.getContext(), R.layout.goods_item_banner, null));
        } else if (viewType == 4) {
            return new BaseGoodsViewHolder(View.inflate(parent.getContext(), R.layout.base_goodlist_item_view, null));
        } else if (viewType == 5) {
            return new NoVipGoodsViewHolder(View.inflate(parent.getContext(), R.layout.base_goodlist_item_view_no_vip, null));
        }
        return new NewGoodsViewHolder(View.inflate(parent.getContext(), R.layout.goodlist_item_new_view, null));
    }

    public void bindGoodsHolder(BaseViewHolder holder, int pos) {
        // Each holder casts the Object it receives back to GoodsBean in setData, so mData must
        // hold only GoodsBean items.
        holder.setData(mData.get(pos));
    }

    @Override
    public int getViewType(int position) {
        // Returns the bean's level_type unchanged, so these numbers must stay in step with the
        // branches in createGoodsHolder.
        return mData.get(position).getLevel_type();
    }

    @Override
    protected int getViewSpanSize(int position) {
        // Type 5 (the non-member card) takes 1 span and every other type takes 2. So with a span
        // count of 2, non-member cards sit two per row while all other rows fill the width.
        return mData.get(position).getLevel_type() == 5 ? 1 : 2;
    }

    private static class BannerViewHolder extends BaseViewHolder implements View.OnClickListener {
        private ImageView image;

        @Override
        public void setData(Object data) {
            bindGoods((BaseGoodsListBean.GoodsBean) data);
        }

        public BannerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            image.setOnClickListener(this);
        }

        public void bindGoods(BaseGoodsListBean.GoodsBean bean) {
            // The bean is stored under the R.id.image key so onClick reads the bean bound most
            // recently. Recycling this holder for another position overwrites the tag.
            image.setTag(R.id.image, bean);
            ImageLoader.getInstance().displayImage((Activity) image.getContext(), bean.getBanner_pic(), 0, image);
        }

        @Override
        public void onClick(View v) {
            BaseGoodsListBean.GoodsBean bean = (BaseGoodsListBean.GoodsBean) v.getTag(R.id.image);
            // An empty or null jump_url makes the tap do nothing, and no statistic is recorded
            // either.
            if (!TextUtils.isEmpty(bean.getJump_url())) {
                DravozaController.start(bean.getJump_url());
                // Records the bean's activity name and server JSON string, with an empty string as
                // the middle argument. NewGoodsViewHolder, BaseGoodsViewHolder and
                // NoVipGoodsViewHolder use the same call.
                ActionStatistics.recordClick(bean.getActivityname(), "", bean.getServer_jsonstr());
            }
        }
    }

    private static class LevelViewHolder extends BaseViewHolder {
        private ImageView tabImage;
        private TextView tabName;
        private View spaceView;

        @Override
        public void setData(Object data) {
            bindGoods((BaseGoodsListBean.GoodsBean) data);
        }

        public LevelViewHolder(View itemView) {
            super(itemView);
            tabImage = (ImageView) itemView.findViewById(R.id.tabImage);
            tabName = (TextView) itemView.findViewById(R.id.tabName);
            spaceView = itemView.findViewById(R.id.mSpace);
        }

        public void bindGoods(BaseGoodsListBean.GoodsBean bean) {
            // Only a level_no_space of exactly 1 hides the spacer; 0 or any other value shows it.
            spaceView.setVisibility(bean.getLevel_no_space()==1?View.GONE:View.VISIBLE);
            // A non-empty level_name wins: the text tab is shown and the picture hidden. Otherwise
            // the level_pic image is loaded instead. Both visibilities are set on every bind
            // because the holder is reused.
            if (!TextUtils.isEmpty(bean.getLevel_name())) {
                tabImage.setVisibility(View.GONE);
                tabName.setVisibility(View.VISIBLE);
                tabName.setText(bean.getLevel_name());
                // A non-empty colour must be in a form Color.parseColor accepts, such as
                // "#RRGGBB", or parseColor throws IllegalArgumentException. An empty colour resets
                // the tab to white so a recycled tab does not keep the previous row's colour.
                if(!TextUtils.isEmpty((bean.getLevel_bg_color())))
                    tabName.setBackgroundColor(Color.parseColor(bean.getLevel_bg_color()));
                else
                    tabName.setBackgroundColor(Color.WHITE);
            } else {
                tabImage.setVisibility(View.VISIBLE);
                tabName.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(itemView.getContext(), bean.getLevel_pic(), 3, tabImage);
            }
        }
    }

    /**
     * Inner (non-static) so bindGoods and onClick can reach the adapter's ShareHost.
     */
    private class NewGoodsViewHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView salePrice;
        private GoodsTitleWithTagsView titleView;
        private ImageView flagImage;
        private TextView flagText;
        private TextView shareButton;
        private TextView returnAmount;
        private ImageView image;
        //状态
        private TextView stateText;
        private TextView saleText;
        /**
         * Bound to R.id.textView8. It is shown and hidden together with returnAmount.
         */
        private TextView returnLabel;

        @Override
        public void setData(Object data) {
            bindGoods((BaseGoodsListBean.GoodsBean) data);
        }

        public NewGoodsViewHolder(View itemView) {
            super(itemView);
            salePrice = (TextView) itemView.findViewById(R.id.sale_price);
            titleView = (GoodsTitleWithTagsView) itemView.findViewById(R.id.title);
            flagImage = (ImageView) itemView.findViewById(R.id.flag);
            flagText = (TextView) itemView.findViewById(R.id.flagTextView);
            shareButton = (TextView) itemView.findViewById(R.id.share);
            returnAmount = (TextView) itemView.findViewById(R.id.return_amount);
            image = (ImageView) itemView.findViewById(R.id.image);
            stateText = (TextView) itemView.findViewById(R.id.state);
            saleText = (TextView) itemView.findViewById(R.id.sale_txt);
            returnLabel = (TextView) itemView.findViewById(R.id.textView8);
            // The row and the share button share this holder as their listener, and onClick tells
            // them apart by view id.
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            // Scales a 162-to-375 ratio to the screen width. If dipToPx(162) is 486, getWidth() is
            // 1080 and dipToPx(375) is 1125, the height is 486*1080/1125 = 524880/1125 = 466 after
            // integer division. Multiplying before dividing keeps the ratio from truncating to 0.
            params.height = AppUtils.dipToPx(162.0F) * AppUtils.getWidth() / AppUtils.dipToPx(375.0F);
            image.setLayoutParams(params);
        }

        public void bindGoods(BaseGoodsListBean.GoodsBean bean) {
            salePrice.setText(bean.getSale_price());
            titleView.setTitleWithTags(bean.getFlag(), bean.getTitle());
            // The bean goes on both views because onClick reads it from whichever view was tapped.
            shareButton.setTag(bean);
            itemView.setTag(bean);
            //会员等级判断
            if (listener.getUserLevel() == 0) {
                returnAmount.setVisibility(View.GONE);
                returnLabel.setVisibility(View.GONE);
                saleText.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                saleText.setText(bean.getSale_txt());
            } else {
                // The text is set before the emptiness check, so a hidden profit line never keeps
                // a previous row's text.
                returnAmount.setText(bean.getProfit_text());
                if (!TextUtils.isEmpty(bean.getProfit_text())) {
                    returnAmount.setVisibility(View.VISIBLE);
                    returnLabel.setVisibility(View.VISIBLE);
                } else {
                    returnAmount.setVisibility(View.GONE);
                    returnLabel.setVisibility(View.GONE);
                }
                shareButton.setVisibility(View.VISIBLE);
                saleText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getFlagExtendInfo())) {
                flagText.setText(bean.getFlagExtendInfo());
                flagText.setVisibility(View.VISIBLE);
            } else {
                flagText.setVisibility(View.GONE);
            }
            // This holder loads main_pic, while BaseGoodsViewHolder and NoVipGoodsViewHolder load
            // pic.
            ImageLoader.getInstance().displayImage((Activity) salePrice.getContext(), bean.getMain_pic(), 0, image);
            ImageLoader.getInstance().displayImage((Activity) salePrice.getContext(), bean.getCorner(), 3, flagImage);
            // status_txt is set even when the label ends up hidden.
            stateText.setText(bean.getStatus_txt());
            // Status 1 or 4 shows the state label and disables sharing. Every other status hides
            // the label and enables sharing. A disabled share button stays visible for member
            // users.
            if (bean.getStatus() != 1 && bean.getStatus() != 4) {
                stateText.setVisibility(View.GONE);
                shareButton.setEnabled(true);
            } else {
                stateText.setVisibility(View.VISIBLE);
                shareButton.setEnabled(false);
            }
        }

        @Override
        public void onClick(View view) {
            // The share button's tag was set in bindGoods. In the else branch the tapped view is
            // the row itself, whose tag is the same bean.
            if (view.getId() == R.id.share) //分享
            {
                BaseGoodsListBean.GoodsBean bean = (BaseGoodsListBean.GoodsBean) view.getTag();
                // Hands the goods id, title, raw sale price and share info to the ShareHost, which
                // performs the sharing.
                listener.share(bean.getGoods_id(), bean.getTitle(), bean.getSale_price(), bean.getShare_info());
            } else {
                BaseGoodsListBean.GoodsBean bean = (BaseGoodsListBean.GoodsBean) view.getTag();
                if (!TextUtils.isEmpty(bean.getJump_url())) {
                    DravozaController.start(bean.getJump_url());
                    ActionStatistics.recordClick(bean.getActivityname(), "", bean.getServer_jsonstr());
                }
            }
        }
    }

    /**
     * Inner (non-static) for ShareHost access. Unlike NewGoodsViewHolder it adds a second
     * promotion label and a second status label, and it colours the price by user level.
     */
    private class BaseGoodsViewHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView salePrice;
        private GoodsTitleWithTagsView titleView;
        //标签
        private ImageView flagImage;
        private TextView flagText;
        private TextView flagActionText;
        private TextView returnLabel;
        private TextView shareButton;
        /**
         * A separate view from stateText (R.id.state). It shows status_txt only for statuses 5 and
         * 6.
         */
        private TextView stateTextView;
        private TextView returnAmount;
        private ImageView image;
        private TextView stateText;
        private TextView saleText;

        @Override
        public void setData(Object data) {
            bindGoods((BaseGoodsListBean.GoodsBean) data);
        }

        public BaseGoodsViewHolder(View itemView) {
            super(itemView);
            salePrice = (TextView) itemView.findViewById(R.id.sale_price);
            titleView = (GoodsTitleWithTagsView) itemView.findViewById(R.id.title);
            flagImage = (ImageView) itemView.findViewById(R.id.flag);
            flagText = (TextView) itemView.findViewById(R.id.flagTextView);
            flagActionText = (TextView) itemView.findViewById(R.id.flag1TextView);
            returnLabel = (TextView) itemView.findViewById(R.id.textView8);
            shareButton = (TextView) itemView.findViewById(R.id.share);
            stateTextView = (TextView) itemView.findViewById(R.id.stateText);
            returnAmount = (TextView) itemView.findViewById(R.id.return_amount);
            image = (ImageView) itemView.findViewById(R.id.image);
            stateText = (TextView) itemView.findViewById(R.id.state);
            saleText = (TextView) itemView.findViewById(R.id.sale_txt);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            shareButton.setOnClickListener(this);
        }

        public void bindGoods(BaseGoodsListBean.GoodsBean bean) {
            // Prefixes the sale price with the ¥ sign, which NewGoodsViewHolder and
            // NoVipGoodsViewHolder do not add.
            salePrice.setText("\u00a5" + bean.getSale_price());
            titleView.setTitleWithTags(bean.getFlag(), bean.getTitle());
            shareButton.setTag(bean);
            itemView.setTag(bean);
            //会员等级判断
            if (listener.getUserLevel() == 0) {
                returnAmount.setVisibility(View.GONE);
                returnLabel.setVisibility(View.GONE);
                saleText.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                saleText.setText(bean.getSale_txt());
                // Both branches set the price colour, so a recycled row never keeps the other
                // branch's colour.
                salePrice.setTextColor(Color.parseColor("#C43636"));
            } else {
                salePrice.setTextColor(Color.parseColor("#333333"));
                returnAmount.setText(bean.getProfit_text());
                if (!TextUtils.isEmpty(bean.getProfit_text())) {
                    returnAmount.setVisibility(View.VISIBLE);
                    returnLabel.setVisibility(View.VISIBLE);
                } else {
                    returnAmount.setVisibility(View.GONE);
                    returnLabel.setVisibility(View.GONE);
                }
                shareButton.setVisibility(View.VISIBLE);
                saleText.setVisibility(View.GONE);
            }
            // Empty flag info hides the label with GONE here. NoVipGoodsViewHolder uses INVISIBLE,
            // which keeps the label's space in the layout.
            if (!TextUtils.isEmpty(bean.getFlagExtendInfo())) {
                flagText.setText(bean.getFlagExtendInfo());
                flagText.setVisibility(View.VISIBLE);
            } else {
                flagText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getFlagActionInfo())) {
                flagActionText.setVisibility(View.VISIBLE);
                // SPANNABLE buffer type lets the displayed text be given spans after it is set.
                flagActionText.setText(bean.getFlagActionInfo(), TextView.BufferType.SPANNABLE);
            } else {
                flagActionText.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage((Activity) salePrice.getContext(), bean.getPic(), 0, image);
            ImageLoader.getInstance().displayImage((Activity) salePrice.getContext(), bean.getCorner(), 3, flagImage);
            //show state
            stateText.setText(bean.getStatus_txt());
            // Same rule as NewGoodsViewHolder: status 1 or 4 shows stateText and disables sharing.
            if (bean.getStatus() != 1 && bean.getStatus() != 4) {
                stateText.setVisibility(View.GONE);
                shareButton.setEnabled(true);
            } else {
                stateText.setVisibility(View.VISIBLE);
                shareButton.setEnabled(false);
            }
            // Statuses 5 and 6 route status_txt to stateTextView, and only when it is non-empty.
            // Because {1,4} and {5,6} do not overlap, at most one of the two status labels shows
            // at a time.
            if (bean.getStatus() == 5 || bean.getStatus() == 6) {
                if (!TextUtils.isEmpty((bean.getStatus_txt()))) {
                    stateTextView.setText(bean.getStatus_txt());
                    stateTextView.setVisibility(View.VISIBLE);
                } else {
                    stateTextView.setVisibility(View.GONE);
                }
            } else {
                stateTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.share) //分享
            {
                BaseGoodsListBean.GoodsBean bean = (BaseGoodsListBean.GoodsBean) view.getTag();
                listener.share(bean.getGoods_id(), bean.getTitle(), bean.getSale_price(), bean.getShare_info());
            } else {
                BaseGoodsListBean.GoodsBean bean = (BaseGoodsListBean.GoodsBean) view.getTag();
                if (!TextUtils.isEmpty(bean.getJump_url())) {
                    DravozaController.start(bean.getJump_url());
                    ActionStatistics.recordClick(bean.getActivityname(), "", bean.getServer_jsonstr());
                }
            }
        }
    }

    //非会员商品
    private class NoVipGoodsViewHolder extends BaseViewHolder implements View.OnClickListener {
        /**
         * Holder for level_type 5. It has no share button and never consults the ShareHost, so all
         * users see the same layout.
         */
        private TextView salePrice;
        private GoodsTitleWithTagsView titleView;
        //标签
        private ImageView flagImage;
        private TextView flagText;
        private TextView flagActionText;
        private TextView stateTextView;
        private ImageView image;
        private TextView stateText;
        private TextView saleText;

        @Override
        public void setData(Object data) {
            bindGoods((BaseGoodsListBean.GoodsBean) data);
        }

        public NoVipGoodsViewHolder(View itemView) {
            super(itemView);
            salePrice = (TextView) itemView.findViewById(R.id.sale_price);
            titleView = (GoodsTitleWithTagsView) itemView.findViewById(R.id.title);
            flagImage = (ImageView) itemView.findViewById(R.id.flag);
            flagText = (TextView) itemView.findViewById(R.id.flagTextView);
            flagActionText = (TextView) itemView.findViewById(R.id.flag1TextView);
            stateTextView = (TextView) itemView.findViewById(R.id.stateText);
            image = (ImageView) itemView.findViewById(R.id.image);
            stateText = (TextView) itemView.findViewById(R.id.state);
            saleText = (TextView) itemView.findViewById(R.id.sale_txt);
            itemView.setClickable(true);
            // Only the row has a click listener, so onClick always receives itemView and its bean
            // tag.
            itemView.setOnClickListener(this);
            RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)image.getLayoutParams();
            // Makes the image square at half of the screen width minus 31dp. For example, with
            // getWidth() at 1080 and dipToPx(31) at 93, the side is (1080-93)/2 = 987/2 = 493
            // after integer division. This matches the 1-span width getViewSpanSize gives this
            // type.
            param.width=param.height=(AppUtils.getWidth()-AppUtils.dipToPx(31.0F))/2;
            image.setLayoutParams(param);
        }

        public void bindGoods(BaseGoodsListBean.GoodsBean bean) {
            salePrice.setText(bean.getSale_price());
            titleView.setTitleWithTags(bean.getFlag(), bean.getTitle());
            // The sales text is always shown here, whatever the user level.
            saleText.setText(bean.getSale_txt());
            itemView.setTag(bean);
            if (!TextUtils.isEmpty(bean.getFlagExtendInfo())) {
                flagText.setText(bean.getFlagExtendInfo());
                flagText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so cards with and without a
                // flag keep the same height.
                flagText.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(bean.getFlagActionInfo())) {
                flagActionText.setText(bean.getFlagActionInfo(), TextView.BufferType.SPANNABLE);
                flagActionText.setVisibility(View.VISIBLE);
            } else {
                flagActionText.setVisibility(View.INVISIBLE);
            }
            ImageLoader.getInstance().displayImage((Activity) salePrice.getContext(), bean.getPic(), 0, image);
            ImageLoader.getInstance().displayImage((Activity) salePrice.getContext(), bean.getCorner(), 3, flagImage);
            //show state
            if (bean.getStatus() == 1 || bean.getStatus() == 4)
            {
                // Unlike the member holders, status 1 or 4 shows stateText only when status_txt is
                // non-empty.
                if (!TextUtils.isEmpty((bean.getStatus_txt()))) {
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(bean.getStatus_txt());
                } else
                    stateText.setVisibility(View.GONE);
            } else {
                stateText.setVisibility(View.GONE);
            }
            // Same 5-or-6 rule as BaseGoodsViewHolder. It cannot overlap with the 1-or-4 label
            // above.
            if (bean.getStatus() == 5 || bean.getStatus() == 6) {
                if (!TextUtils.isEmpty((bean.getStatus_txt()))) {
                    stateTextView.setText(bean.getStatus_txt());
                    stateTextView.setVisibility(View.VISIBLE);
                } else {
                    stateTextView.setVisibility(View.GONE);
                }
            } else {
                stateTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // The tag is the bean set in bindGoods. An empty jump_url leaves the tap without
            // effect.
            BaseGoodsListBean.GoodsBean bean = (BaseGoodsListBean.GoodsBean) view.getTag();
            if (!TextUtils.isEmpty(bean.getJump_url())) {
                DravozaController.start(bean.getJump_url());
                ActionStatistics.recordClick(bean.getActivityname(), "", bean.getServer_jsonstr());
            }
        }
    }

}
