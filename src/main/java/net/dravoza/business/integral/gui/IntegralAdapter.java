/*
 * Shows IntegralBean.ListBean items in a RecyclerView through the hooks of
 * NormalRecyclerViewAdapter. onCreateHolder inflates the single item layout into an
 * ItemViewHolder. onBindHolder tags the item view with its position and passes the matching bean
 * from the inherited mData list to that holder. The holder then writes the title and a point/price
 * text and loads the picture.
 */
package net.dravoza.business.integral.gui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.R;
import net.dravoza.business.integral.model.bean.IntegralBean;
import net.dravoza.business.integral.presenter.IntegralPresenter;

public class IntegralAdapter extends NormalRecyclerViewAdapter {
    private IntegralPresenter presenter;
    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    /**
     * The data list goes to the superclass, and bindItem reads items back through mData. The
     * fragment later swaps in another list with setList.
     */
    public IntegralAdapter(Context context, IntegralPresenter presenter,List<IntegralBean.ListBean> data) {
        super(context, data);
        this.presenter=presenter;
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null root, so the root's layout_ attributes in the item
        // layout are not resolved against the RecyclerView.
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.integra_item_view, null));
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // The tag holds the adapter position as it was at bind time. It is not updated if items
        // move without a rebind.
        holder.itemView.setTag(position);
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // Every position reports type 1, so onCreateHolder always gets viewType 1 and
        // createItemHolder builds the same holder.
        return 1;
    }

    private class ItemViewHolder extends BaseViewHolder {
        private TextView infoText;
        private TextView nameText;
        private ImageView imageView;

        @Override
        public void setData(Object data) {
            // Anything other than a ListBean fails here with a ClassCastException.
            bindBean((IntegralBean.ListBean) data);
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            infoText = (TextView) itemView.findViewById(R.id.info);
            nameText = (TextView) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }

        public void bindBean(IntegralBean.ListBean bean) {
            nameText.setText(bean.getTitle());
            // This is string concatenation. For example, a point of 100 and a cprice of 9.9
            // display as "100+9.9".
            infoText.setText(bean.getPoint() + "+" + bean.getCprice());
            // The cast needs the item view's context, taken from the RecyclerView parent at
            // inflation, to be an Activity. The 0 argument is passed to ImageLoader unchanged.
            ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), bean.getPic(), 0, imageView);
        }
    }
}
