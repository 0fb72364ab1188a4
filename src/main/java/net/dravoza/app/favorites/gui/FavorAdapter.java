/*
 * Binds favorited goods to list rows for FavorActivity, using one row layout for every position.
 * Each ItemHolder installs its click listeners once, when it is created. On each click a listener
 * reads the bound item from the select icon's tag and the presenter from the title view's tag;
 * bindItem refreshes both tags. So a recycled holder always acts on the item it currently shows. A
 * row tap opens the item's detail url, the share label starts a share, and the select icon toggles
 * the item in the activity's selection.
 */
package net.dravoza.app.favorites.gui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.favorites.model.bean.FavListBean;
import net.dravoza.app.favorites.presenter.FavorPresenter;

public class FavorAdapter extends NormalRecyclerViewAdapter<RecyclerView.ViewHolder, FavListBean.GoodsListBean>{

    private FavorPresenter presenter;

    public FavorAdapter(Context mContext, FavorPresenter presenter, List<FavListBean.GoodsListBean> mData) {
        super(mContext, mData);
        this.presenter = presenter;
    }

    /**
     * Every position shares one view type, so the cast to ItemHolder in onBindHolder always
     * matches what onCreateHolder built.
     */
    @Override
    public int getViewType(int position) {
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    static class ItemHolder extends RecyclerView.ViewHolder{

        private ImageView selectView;
        private ImageView imageView;
        private TextView titleView;
        private TextView salePriceView;
        private TextView profitView;
        private TextView shareView;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            salePriceView = (TextView) itemView.findViewById(R.id.sale_price);
            shareView = (TextView) itemView.findViewById(R.id.shareButton);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            profitView = (TextView) itemView.findViewById(R.id.profit);
            selectView = (ImageView)itemView.findViewById(R.id.item_select);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavorPresenter presenter = (FavorPresenter) titleView.getTag();
                    FavListBean.GoodsListBean model = (FavListBean.GoodsListBean) selectView.getTag();
                    presenter.shareGoods(model);
                }
            });
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FavorPresenter presenter = (FavorPresenter) titleView.getTag();
                    FavListBean.GoodsListBean model = (FavListBean.GoodsListBean) selectView.getTag();
                    presenter.openUrl(model.getDetail_url());
                }
            });
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's context is cast to FavorActivity, so these rows work only inside
                    // that activity.
                    FavorActivity favorActivity = (FavorActivity) v.getContext();
                    FavListBean.GoodsListBean model = (FavListBean.GoodsListBean) selectView.getTag();
                    // The icon's selected state is the toggle. An unselected icon becomes selected
                    // and adds the id; a selected one is cleared and removes the id.
                    if(!v.isSelected()){
                        v.setSelected(true);
                        favorActivity.selectItem(model.getGoods_id());
                    }else{
                        v.setSelected(false);
                        favorActivity.deselectItem(model.getGoods_id());
                    }
                }
            });
        }

        /**
         * In edit mode the select icon is shown and its state is restored from the activity's
         * selected ids, so a recycled row never keeps a previous item's tick. Outside edit mode
         * the icon is hidden and cleared.
         */
        public void bind(FavorActivity context, FavListBean.GoodsListBean model) {
            selectView.setTag(model);
            titleView.setText(model.getTitle());
            // Puts the yuan sign in front of the sale price as given, with no number formatting.
            salePriceView.setText("¥"+ model.getSale_price());
            profitView.setText(model.getProfit_text());
            if(context.isEditMode()){
                selectView.setVisibility(View.VISIBLE);
                selectView.setSelected(context.getSelectedIds().contains(model.getGoods_id()));
            }else{
                selectView.setVisibility(View.GONE);
                selectView.setSelected(false);
            }
            ImageLoader.getInstance().loadImage(context,model.getMain_pic(),0,imageView);
        }
    }

    public FavorAdapter.ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflates a fresh row for each holder; rows are not attached to the parent here.
        return new FavorAdapter.ItemHolder(View.inflate(parent.getContext(), R.layout.favor_list_item_view,null));
    }

    public void bindItem(FavorAdapter.ItemHolder holder, int position) {
        // the presenter rides on the title view's tag for the holder's click listeners
        holder.titleView.setTag(presenter);
        holder.bind((FavorActivity)mContext,mData.get(position));
    }



}
