/*
 * RecyclerView adapter that renders goods rows with title, price, sales and picture. Each row also
 * shows either a selection marker or a "more" button, depending on the list view's isListEmpty
 * flag, which GoodsManagerFragment backs with its select mode. Rows bind the beans of the list
 * passed in, so selection taps write straight into those beans. The "more" button opens the edit
 * popup through the presenter.
 */
package net.dravoza.business.goodsManager.gui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.R;
import net.dravoza.business.goodsManager.model.bean.GoodsManagerBean;
import net.dravoza.business.goodsManager.presenter.GoodsManagerPresenter;
import net.dravoza.business.goodsManager.view.GoodsManagerPopup;

public class GoodsManagerAdapter extends NormalRecyclerViewAdapter {

    /**
     * Gives rows access to the list view for the mode flag, and is handed to the edit popup.
     */
    private GoodsManagerPresenter presenter;

    public GoodsManagerAdapter(Context context, GoodsManagerPresenter presenter, List<GoodsManagerBean.ListBean> goodsList) {
        super(context, goodsList);
        this.presenter = presenter;
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item layout's root layout params are not resolved
        // against the parent.
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.goods_manager_item_view, null));
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The row position is stored as the item view's tag; data binding goes through setData.
        holder.itemView.setTag(position);
        ((BaseViewHolder) holder).setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // Single row type, so every position returns the same value.
        return 1;
    }

    private class ItemViewHolder extends BaseViewHolder {

        private TextView priceView;
        private TextView salesView;
        private TextView nameView;
        private ImageView imageView;
        private ImageView moreButton;
        private ImageView selectView;
        private RelativeLayout itemLayout;

        @Override
        public void setData(Object data) {
            // Each element of mData must be a GoodsManagerBean.ListBean for this cast to succeed.
            bind((GoodsManagerBean.ListBean) data);
        }

        public ItemViewHolder(View convertView) {
            super(convertView);
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            priceView = (TextView) convertView.findViewById(R.id.cprice);
            selectView = (ImageView) convertView.findViewById(R.id.item_select);
            salesView = (TextView) convertView.findViewById(R.id.sales);
            nameView = (TextView) convertView.findViewById(R.id.name);
            imageView = (ImageView) convertView.findViewById(R.id.image);
            moreButton = (ImageView) convertView.findViewById(R.id.more);
            moreButton.setClickable(true);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean comes from the button's tag, set in bind, so a recycled holder
                    // opens the popup for the row it currently shows.
                    GoodsManagerBean.ListBean bean = (GoodsManagerBean.ListBean) v.getTag();
                    GoodsManagerPopup.showEditPopup(presenter, v, bean);
                }
            });
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap toggles the item's selection
                    if (presenter.getView().isListEmpty()) {
                        // The bean is read from the marker's tag. The bean flag and the marker's
                        // selected state are flipped together, so a later rebind, which restores
                        // from bean.isSelect, shows the same state.
                        GoodsManagerBean.ListBean bean = (GoodsManagerBean.ListBean) selectView.getTag();
                        if (!selectView.isSelected()) {
                            bean.setSelect(true);
                            selectView.setSelected(true);
                        } else {
                            bean.setSelect(false);
                            selectView.setSelected(false);
                        }
                    }
                }
            });
        }

        public void bind(GoodsManagerBean.ListBean bean) {
            moreButton.setTag(bean);
            nameView.setText(bean.getTitle());
            // Example: a cprice of 19.9 shows as ¥19.9, and sales of 5 shows as 销量5.
            priceView.setText("¥" + bean.getCprice());
            salesView.setText("销量" + bean.getSales());
            // In select mode the marker is visible and the more button is gone, otherwise the
            // reverse. The fragment's notifyDataSetChanged rebinds every row when the mode
            // changes.
            if (presenter.getView().isListEmpty()) {
                selectView.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
            } else {
                selectView.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            }
            selectView.setTag(bean);
            // Selection is restored from the bean on every bind because holders are reused across
            // rows.
            selectView.setSelected(bean.isSelect());
            // The image view's context is cast to Activity for the image loader, so rows must be
            // inflated from an Activity context.
            ImageLoader.getInstance().displayImage((Activity) imageView.getContext(), bean.getPic(), 0, imageView);
        }
    }
}
