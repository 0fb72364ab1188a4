/*
 * Supplies title-and-icon cells for a list of AddMoreBean entries to an AdapterView. Recycled
 * cells are reused through a holder stored in each view's tag.
 */
package net.dravoza.app.im.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.AddMoreBean;

public class AddMoreAdapter extends BaseAdapter {

    private List<AddMoreBean> items = new ArrayList<>();
    private Context mContext;

    public AddMoreAdapter(List<AddMoreBean> items, Context mContext) {
        // The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AddMoreViewHolder viewHolder;
        // On first use the layout is inflated and its two child views are cached in the tag.
        // Recycled views skip the findViewById calls.
        if (view == null) {
            viewHolder = new AddMoreViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.add_more_item, null);
            viewHolder.titleView = (TextView) view.findViewById(R.id.add_more_item_title);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.add_more_item_icon);
            view.setTag(viewHolder);
        }else{
            viewHolder = (AddMoreViewHolder) view.getTag();
        }
        viewHolder.titleView.setText(items.get(i).getName());
        // getIcon is treated as a drawable resource id.
        viewHolder.iconView.setImageResource(items.get(i).getIcon());
        return view;
    }

    static class AddMoreViewHolder {
        TextView titleView;
        ImageView iconView;
    }

}
