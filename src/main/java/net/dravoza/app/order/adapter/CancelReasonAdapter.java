/*
 * Adapts a list of cancel reasons for single choice, where each row shows the reason text, a
 * selection icon and a divider. The public pos field holds the chosen index, with -1 meaning
 * nothing is chosen, and getView draws the pressed icon on that row. A change to pos shows only
 * after the list is redrawn.
 */
package net.dravoza.app.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.order.bean.OrderDetailBean;

public class CancelReasonAdapter extends BaseAdapter {
    List<OrderDetailBean.CancelReasonsBean> reasons;
    LayoutInflater mInflater;
    public int pos = -1;
    public CancelReasonAdapter(Context context, List<OrderDetailBean.CancelReasonsBean> reasons) {
        this.reasons = reasons;
        mInflater = LayoutInflater.from(context.getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on each call, so no state carries over
        // from recycled rows.
        convertView = mInflater.inflate(R.layout.sell_reason_item, null);
        TextView txt = (TextView) convertView.findViewById(R.id.txt);
        txt.setText(reasons.get(position).getValue());
        View line = convertView.findViewById(R.id.bottom_line);
        // The last row hides its divider so the list has no trailing line.
        if (position == (reasons.size() - 1)) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        // Both branches leave the icon visible and differ only in the drawable, so only the row
        // matching pos looks selected.
        if (pos == position) {
            img.setImageResource(R.drawable.ic_commom_select_press);
            img.setVisibility(View.VISIBLE);
        }else {
            img.setImageResource(R.drawable.ic_commom_select_nor);
            img.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not called for it.
        return reasons==null?0:reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons==null?null:reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
