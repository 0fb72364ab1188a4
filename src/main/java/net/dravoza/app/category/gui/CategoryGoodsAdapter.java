/*
 * Turns a list of goods beans into RecyclerView rows, choosing one of four row layouts from each
 * bean's level type. getViewType reads the level type of the item at a position, createItemHolder
 * maps that number to a holder and layout, and onBindHolder hands the item at the same position to
 * that holder's setData. The two goods holders share the adapter's presenter: they ask it for the
 * user level to decide which price and share views appear, and pass a tapped item's details to its
 * share method. Tapping a goods row or a banner opens the jump URL that binding stored in a view
 * tag.
 */
package net.dravoza.app.category.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.category.presenter.CategoryListPresenter;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

/**
 * 商品列表 Adapter
 */
public class CategoryGoodsAdapter extends NormalRecyclerViewAdapter<RecyclerView.ViewHolder, BaseGoodsListBean.GoodsBean> {
    /**
     * Used only by the two inner goods holders, for the user level check in bindGoods and for
     * share taps; the banner and tab holders are static and never reach it.
     */
    private CategoryListPresenter listener;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds for every holder made by createItemHolder, since all four holder classes
        // extend BaseViewHolder.
        bindItemHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public CategoryGoodsAdapter(Context context, CategoryListPresenter listener,List<BaseGoodsListBean.GoodsBean> data) {
        super(context, data);
        this.listener = listener;
    }

    /**
     * Maps a level type to a holder: 1 gives TabImageHolder, 2 NewGoodsHolder, 3 BannerHolder, 4
     * BaseGoodsHolder, and any other value, such as 0 or 7, falls back to NewGoodsHolder. Views
     * are inflated with no parent, so the layout root gets no layout parameters from the
     * RecyclerView.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            return new TabImageHolder(View.inflate(parent.getContext(), R.layout.goods_item_view1, null ));
        }else if(viewType == 2){
            return new NewGoodsHolder(View.inflate(parent.getContext(), R.layout.goodlist_item_new_view , null ));
        }else if(viewType == 3){
            return new BannerHolder(View.inflate(parent.getContext(), R.layout.goods_item_banner , null ));
        }else if(viewType == 4){
            return new BaseGoodsHolder(View.inflate(parent.getContext(), R.layout.base_goodlist_item_view , null ));
        }else{
            return new NewGoodsHolder(View.inflate(parent.getContext(), R.layout.goodlist_item_new_view , null ));
        }
    }

    public void bindItemHolder(BaseViewHolder holder, int position) {
        // Binding is by position into mData, so the item must be the same one getViewType saw when
        // the holder was chosen, or it is drawn with another kind's layout.
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int viewType) {
        // The argument is used as an item position, not a view type: an item whose getLevel_type
        // returns 3 becomes a banner row. The returned numbers must match the ones
        // createItemHolder checks.
        return mData.get(viewType).getLevel_type();
    }

    /**最小单元商品对象*/
    private class NewGoodsHolder extends BaseViewHolder{
        /**
         * Inner, non-static class so it can reach the adapter's listener; views are looked up once
         * in the constructor and reused on each bind.
         */
        private TextView salePrice,title,returnAmount,saleTxt,state,flagText,share;
        private ImageView flag,image;

        public void setData(Object data) {
            bindGoods((BaseGoodsListBean.GoodsBean) data);
        }

        public NewGoodsHolder(View convertView) {
            super(convertView);
            salePrice = (TextView)convertView.findViewById(R.id.sale_price);
            title = (TextView)convertView.findViewById(R.id.title);
            flag = (ImageView)convertView.findViewById(R.id.flag);
            flagText = (TextView)convertView.findViewById(R.id.flagTextView);
            share = (TextView)convertView.findViewById(R.id.share);
            returnAmount = (TextView)convertView.findViewById(R.id.return_amount);
            image = (ImageView)convertView.findViewById(R.id.image);
            state = (TextView)convertView.findViewById(R.id.state);
            saleTxt = (TextView)convertView.findViewById(R.id.sale_txt);
            convertView.setClickable(true);
            // The jump URL is read from the title's tag, which bindGoods sets, so a row tapped
            // before binding, or bound with an empty URL, opens nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String jumpUrl = (String) title.getTag();
                    if(!TextUtils.isEmpty(jumpUrl))
                        DravozaController.start(jumpUrl);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean comes from the share view's tag set in bindGoods, so sharing uses
                    // the item currently shown, not the one the holder was first built for.
                    BaseGoodsListBean.GoodsBean bean = (BaseGoodsListBean.GoodsBean) v.getTag();
                    listener.share(bean.getGoods_id(),bean.getTitle(),bean.getSale_price(),bean.getShare_info());

                }
            });
            Drawable icon = ContextCompat.getDrawable(share.getContext(), R.mipmap.goodlist_share_icon);
            // setCompoundDrawables draws nothing without bounds, so they are set here: the icon
            // keeps its minimum size but is shifted right by 5dp; if dipToPx(5.0F) gives 10px, a
            // 40px-wide icon spans 10 to 50px.
            icon.setBounds(AppUtils.dipToPx(5.0F), 0, icon.getMinimumWidth() + AppUtils.dipToPx(5.0F), icon.getMinimumHeight());
            share.setCompoundDrawables(icon, null, null, null);
        }

        /**
         * Every view's visibility is set on each branch because holders are recycled; a view
         * hidden for one item would otherwise stay hidden for the next.
         */
        public void bindGoods(BaseGoodsListBean.GoodsBean bean) {
            salePrice.setText(bean.getSale_price());
            title.setText(bean.getTitle());
            share.setTag(bean);
            // A user level of 0 shows the sale text and hides the profit amount and share button;
            // any other level hides the sale text, shows share, and shows the profit amount only
            // when its text is non-empty.
            if(0 == listener.getUserLevel()){
                returnAmount.setVisibility(View.GONE);
                saleTxt.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                saleTxt.setText(bean.getSale_txt());
            }else{
                returnAmount.setText(bean.getProfit_text());
                if(!TextUtils.isEmpty(bean.getProfit_text()))
                    returnAmount.setVisibility(View.VISIBLE);
                else
                    returnAmount.setVisibility(View.GONE);
                share.setVisibility(View.VISIBLE);
                saleTxt.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getFlagAllInfo())){
                flagText.setText(bean.getFlagAllInfo());
                flagText.setVisibility(View.VISIBLE);
            }else{
                flagText.setVisibility(View.GONE);
            }
            // The cast requires the row views to sit in an Activity context; any other Context
            // type throws ClassCastException here.
            ImageLoader.getInstance().display((Activity)salePrice.getContext(), bean.getMain_pic() , 0 , image );
            ImageLoader.getInstance().display((Activity)salePrice.getContext(), bean.getCorner() , 3 , flag );
            // This tag is what the row click listener reads to find where to go.
            title.setTag(bean.getJump_url());
            title.setTag(bean.getJump_url());
            state.setText(bean.getStatus_txt());
            // Statuses 1 and 4 show the status label and disable sharing; every other status hides
            // the label and re-enables share, since a recycled holder may have disabled it.
            if(bean.getStatus() == 1 || bean.getStatus() == 4){
                state.setVisibility(View.VISIBLE);
                share.setEnabled(false);
            }else{
                state.setVisibility(View.GONE);
                share.setEnabled(true);
            }
        }
    }

    /**最小单元商品对象*/
    private class BaseGoodsHolder extends BaseViewHolder{
        /**
         * Same binding rules as NewGoodsHolder, plus a second flag text and a separate status text
         * shown for other statuses.
         */
        private TextView salePrice,title,returnAmount,saleTxt,state,flagText,share,stateText,flag1Text;
        private ImageView flag,image;

        public void setData(Object data) {
            bindGoods((BaseGoodsListBean.GoodsBean) data);
        }

        public BaseGoodsHolder(View convertView) {
            super(convertView);
            salePrice = (TextView)convertView.findViewById(R.id.sale_price);
            title = (TextView)convertView.findViewById(R.id.title);
            flag = (ImageView)convertView.findViewById(R.id.flag);
            flagText = (TextView)convertView.findViewById(R.id.flagTextView);
            flag1Text = (TextView)convertView.findViewById(R.id.flag1TextView);
            share = (TextView)convertView.findViewById(R.id.share);
            returnAmount = (TextView)convertView.findViewById(R.id.return_amount);
            image = (ImageView)convertView.findViewById(R.id.image);
            state = (TextView)convertView.findViewById(R.id.state);
            stateText = (TextView)convertView.findViewById(R.id.stateText);
            saleTxt = (TextView)convertView.findViewById(R.id.sale_txt);
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String jumpUrl = (String) title.getTag();
                    if(!TextUtils.isEmpty(jumpUrl))
                        DravozaController.start(jumpUrl);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseGoodsListBean.GoodsBean bean = (BaseGoodsListBean.GoodsBean) v.getTag();
                    listener.share(bean.getGoods_id(),bean.getTitle(),bean.getSale_price(),bean.getShare_info());
                }
            });
        }

        public void bindGoods(BaseGoodsListBean.GoodsBean bean) {
            salePrice.setText(bean.getSale_price());
            title.setText(bean.getTitle());
            share.setTag(bean);
            if(0 == listener.getUserLevel()){
                returnAmount.setVisibility(View.GONE);
                saleTxt.setVisibility(View.VISIBLE);
                share.setVisibility(View.GONE);
                saleTxt.setText(bean.getSale_txt());
            }else{
                returnAmount.setText(bean.getProfit_text());
                if(!TextUtils.isEmpty(bean.getProfit_text()))
                    returnAmount.setVisibility(View.VISIBLE);
                else
                    returnAmount.setVisibility(View.GONE);
                share.setVisibility(View.VISIBLE);
                saleTxt.setVisibility(View.GONE);
            }
            // flagText shows the extend info and flag1Text the flag info, each hidden when its
            // string is null or empty.
            if(!TextUtils.isEmpty(bean.getFlagExtendInfo())){
                flagText.setText(bean.getFlagExtendInfo());
                flagText.setVisibility(View.VISIBLE);
            }else{
                flagText.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean.getFlagInfo())){
                flag1Text.setText(bean.getFlagInfo());
                flag1Text.setVisibility(View.VISIBLE);
            }else{
                flag1Text.setVisibility(View.GONE);
            }
            // The main image comes from getPic here, not getMain_pic as in NewGoodsHolder.
            ImageLoader.getInstance().display((Activity)salePrice.getContext(), bean.getPic() , 0 , image );
            ImageLoader.getInstance().display((Activity)salePrice.getContext(), bean.getCorner() , 3 , flag );
            title.setTag(bean.getJump_url());
            title.setTag(bean.getJump_url());
            state.setText(bean.getStatus_txt());
            if(bean.getStatus() == 1 || bean.getStatus() == 4){
                state.setVisibility(View.VISIBLE);
                share.setEnabled(false);
            }else{
                state.setVisibility(View.GONE);
                share.setEnabled(true);
            }
            // Statuses 1 and 4 use the state label and 5 and 6 use stateText, so the status text
            // appears in at most one of the two for any status, and in neither for other values.
            if(bean.getStatus() == 5 || bean.getStatus() == 6){
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(bean.getStatus_txt());
            }else{
                stateText.setVisibility(View.GONE);
            }
        }
    }

    /**Banner 图片*/
    private static class BannerHolder extends BaseViewHolder{
        /**
         * Static, so it holds no adapter reference; only the image is clickable, not the whole
         * row.
         */
        private ImageView image;

        public void setData(Object data) {
            bindBanner((BaseGoodsListBean.GoodsBean) data);
        }

        public BannerHolder(View convertView) {
            super(convertView);
            image = (ImageView)convertView.findViewById(R.id.image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is stored under the R.id.image key, which keeps it apart from the
                    // view's plain tag.
                    String jumpUrl = (String) image.getTag(R.id.image);
                    if(!TextUtils.isEmpty(jumpUrl))
                        DravozaController.start(jumpUrl);
                }
            });
        }

        public void bindBanner(BaseGoodsListBean.GoodsBean bean) {
            image.setTag(R.id.image , bean.getJump_url());
            // The URL tag is set before the image load starts, so a tap while the picture loads
            // already goes to this item's target.
            ImageLoader.getInstance().display((Activity)image.getContext(), bean.getBanner_pic() , 0 , image );
        }
    }

    /**分级标题图片*/
    private static class TabImageHolder extends BaseViewHolder{
        /**
         * Shows the level picture only; this row has no click listener.
         */
        private ImageView tabImage;

        public void setData(Object data) {
            bindTabImage((BaseGoodsListBean.GoodsBean) data);
        }

        public TabImageHolder(View convertView) {
            super(convertView);
            tabImage = (ImageView)convertView.findViewById(R.id.tabImage);
        }

        public void bindTabImage(BaseGoodsListBean.GoodsBean bean) {
            // Unlike the other holders, passes the item view's Context to the loader without
            // casting it to Activity.
            ImageLoader.getInstance().display(itemView.getContext(), bean.getLevel_pic() , 3 , tabImage );
        }
    }
}
