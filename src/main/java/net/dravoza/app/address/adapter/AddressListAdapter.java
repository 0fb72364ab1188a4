/*
 * Binds a list of AddressInfo items into address_list_item rows and keeps one selected address,
 * which is matched by id. getView fills each row from the item's fields and marks the select icon
 * when that item's id equals the selected one. It also wires two taps: the row opens
 * AddressDetailOrAddActivity for its item, and the icon makes the item the selection, tells the
 * optional listener and redraws every row. Callers read the current choice through
 * getSelectedInfo.
 */
package net.dravoza.app.address.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.gui.AddressDetailOrAddActivity;

/**
 * 地址adapter
 */
public class AddressListAdapter extends BaseAdapter {

    /**
     * Serves both as the inflater context and as the activity that row taps start from.
     */
    private Activity activity;
    private List<AddressInfo> list;//地址列表
    /**
     * Compared only by getId, so a different object with the same id still shows as selected;
     * null, or an empty id, leaves every row unselected.
     */
    private AddressInfo selectedInfo;//选中的地址
    private boolean hideDefault;
    private OnAddressSelectedListener listener;

    public AddressListAdapter(Activity activity,
                              List<AddressInfo> list,
                              AddressInfo selectedInfo) {
        this.activity = activity;
        this.list = list;
        this.selectedInfo = selectedInfo;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view asks getView for nothing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row's root layout params are not taken from the
            // list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.address_list_item, null);
            holder.selectView = (ImageView) convertView.findViewById(R.id.address_select);
            holder.nameView = (TextView) convertView.findViewById(R.id.address_name);
            holder.telView = (TextView) convertView.findViewById(R.id.address_tel);
            holder.detailView = (TextView) convertView.findViewById(R.id.address_detail);
            holder.defaultView = (TextView) convertView.findViewById(R.id.address_default);
            holder.topLine = convertView.findViewById(R.id.address_top_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The top divider is hidden on the first row only; the explicit VISIBLE branch is needed
        // because a view first bound at position 0 can be recycled for later rows.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }

        String name = list.get(position).getUsername();
        final String mobile = list.get(position).getMobile();

        // Listeners are set again on every bind, so a recycled view always acts on the position it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressDetailOrAddActivity.start(activity, 0, true, list.get(position), -1);
            }
        });

        // 点击选择该地址
        holder.selectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection is stored before the listener runs, so getSelectedInfo inside the
                // callback already returns the new item; notifyDataSetChanged then rebinds the
                // visible rows so the old row loses its selected state.
                selectedInfo = list.get(position);
                if (listener != null) {
                    listener.onAddressSelected(selectedInfo);
                }
                notifyDataSetChanged();
            }
        });
        holder.nameView.setText(name);
        // Only the masked form of the phone number from AppUtils.maskPhoneNumber is displayed.
        holder.telView.setText(AppUtils.maskPhoneNumber(mobile));

        // Joins province, city, town and addr with no separator and skips null or empty parts,
        // then converts to half-width; e.g. "A", "", "C", "D" gives "ACD".
        String address = "";
        if (!TextUtils.isEmpty(list.get(position).getProvince())) {
            address += list.get(position).getProvince();
        }

        if (!TextUtils.isEmpty(list.get(position).getCity())) {
            address += list.get(position).getCity();
        }

        if (!TextUtils.isEmpty(list.get(position).getTown())) {
            address += list.get(position).getTown();
        }

        if (!TextUtils.isEmpty(list.get(position).getAddr())) {
            address += list.get(position).getAddr();
        }
        holder.detailView.setText(AppUtils.toHalfWidth(address));
        // An item is selected only when both ids are present and equal.
        if (selectedInfo != null && !TextUtils.isEmpty(selectedInfo.getId())) {
            if (selectedInfo.getId().equals(list.get(position).getId())) {
                holder.selectView.setSelected(true);
            } else {
                holder.selectView.setSelected(false);
            }
        } else {
            holder.selectView.setSelected(false);
        }

        if (hideDefault) {
            holder.defaultView.setVisibility(View.GONE);
        }
        holder.selectView.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Holds the row's views in the row tag so that a reused row skips findViewById.
     */
    public class ViewHolder {
        public ImageView selectView;
        public TextView nameView;
        public TextView telView;
        public TextView detailView;
        public TextView defaultView;
        public View topLine;
    }

    public AddressInfo getSelectedInfo() {
        return selectedInfo;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the newly chosen item each time a select icon is tapped.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(AddressInfo info);
    }
}
