/*
 * Shows refund detail entries as title and content rows. getView reuses an inflated row through
 * its tag holder, then bindRow copies the bean's fields into it. A null list yields no rows.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesRefdetailBean;

public class RefundDetailAdapter extends BaseAdapter {
	List<AftersalesRefdetailBean> refDetails;
	LayoutInflater mInflater;
	public RefundDetailAdapter(Context context, List<AftersalesRefdetailBean> refDetails){
		mInflater = LayoutInflater.from(context);
		this.refDetails = refDetails;
	}

	@Override
	public int getCount() {
		return null == refDetails ? 0 : refDetails.size();
	}

	@Override
	public Object getItem(int position) {
		// A non-null list is indexed directly, so the position must be in range.
		return null == refDetails ? null : refDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RefundDetailHolder holder;
		if(convertView==null){
			convertView =mInflater.inflate(R.layout.aftersales_refdetail_pop_item, null);
			holder = new RefundDetailHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}else{
			holder = (RefundDetailHolder) convertView.getTag();
		}
		bindRow(position, holder);
		return convertView;
	}
	/**
	 * Writes only non-empty title and content values. A null bean or empty field leaves the
	 * holder's TextView untouched.
	 */
	private void bindRow(int position, RefundDetailHolder holder) {
		AftersalesRefdetailBean refDetail = refDetails.get(position);
		if (refDetail!= null) {
			if (!TextUtils.isEmpty(refDetail.getTitle())) {
				holder.title.setText(refDetail.getTitle());
			}
			if (!TextUtils.isEmpty(refDetail.getContent())) {
				holder.content.setText(refDetail.getContent());
			}
		}
	}
	class RefundDetailHolder {
		TextView title;
		TextView content;
	}

}
