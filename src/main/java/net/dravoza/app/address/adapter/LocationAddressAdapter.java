/*
 * Shows AddressBrief entries as two-text rows, the name rendered from HTML markup and the address
 * as plain text. Rows are recycled, with a ViewHolder kept in each row's tag.
 */
package net.dravoza.app.address.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressBrief;

/**
 * 位置地址adapter
 */
public class LocationAddressAdapter extends BaseAdapter {
	
	private List<AddressBrief> list;
	private Context mContext;

	public LocationAddressAdapter(Context mContext,List<AddressBrief> list) {
		this.list = list;
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the list is null or the position is at or past its
		// end.
		return null == list ? null : (position < list.size() ? list.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with false applies the parent's layout params without attaching
			// the row, which the list view does itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.address_detail_item, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.location_address_title);
			holder.detailView = (TextView) convertView.findViewById(R.id.location_address_title_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//名称
		holder.titleView.setText(Html.fromHtml(list.get(position).getName()));
		//地址
		holder.detailView.setText(list.get(position).getAddress());
		return convertView;
	}

	public final class ViewHolder {
		public TextView titleView;
		public TextView detailView;
	}

}
