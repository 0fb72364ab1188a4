/*
 * Grid adapter for the child entries of one category. Each row stores its ChildBean both as the
 * item view's tag and as the holder's bound data. A tap on the row reads that tag back and opens
 * the entry's jump URL through DravozaController. Every position uses one view type and one
 * layout.
 */
package net.dravoza.app.category.gui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.category.model.bean.CategoryBean;
import net.dravoza.app.category.presenter.CategoryPresenter;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

public class CategoryAdapter extends NormalRecyclerViewAdapter {
    private CategoryPresenter presenter;

    public CategoryAdapter(Context host, CategoryPresenter presenter, List<CategoryBean.CategoryDetailBean.ChildBean> list) {
        super(host, list);
        this.presenter = presenter;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The item view is tagged before binding, so the holder's click handler can recover this
     * position's bean without keeping a reference of its own.
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.itemView.setTag(mData.get(position));
        holder.setData(mData.get(position));
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // The item view is inflated with a null parent, so layout params from the root of the item
        // XML are not resolved against the RecyclerView.
        return new CategoryItemHolder(View.inflate(parent.getContext(), R.layout.category_recycleview_item_view, null));
    }

    @Override
    public int getViewType(int position) {
        // This is a constant, so every row gets a CategoryItemHolder from createHolder.
        return 1;
    }


    /**
     * Holder for one category tile. It acts as its own click listener, so a click is routed
     * through the tag that bindHolder set on the item view.
     */
    private static class CategoryItemHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView titleView;
        private ImageView imageView;


        public CategoryItemHolder(View convertView) {
            super(convertView);
            titleView = (TextView) convertView.findViewById(R.id.title);
            imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setClickable(true);
            convertView.setOnClickListener(this);
        }

        public void bindItem(CategoryBean.CategoryDetailBean.ChildBean bean) {
            titleView.setText(bean.getText());
            // The text view's context is cast to Activity for the image loader, so the list must
            // be inflated under an Activity context.
            ImageLoader.getInstance().display((Activity) titleView.getContext(), bean.getPic(), 0, imageView);
        }

        @Override
        public void onClick(View v) {
            // Reads the bean tagged in bindHolder, so the row must be bound before it can be
            // clicked.
            DravozaController.start(((CategoryBean.CategoryDetailBean.ChildBean) v.getTag()).getJump_url());
        }

        @Override
        public void setData(Object data) {
            bindItem((CategoryBean.CategoryDetailBean.ChildBean) data);
        }
    }
}
