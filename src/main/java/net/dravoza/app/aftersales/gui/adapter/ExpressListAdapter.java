/*
 * Backs an expandable list of express carriers, where each group row shows the text from its
 * entry's getKey() and the group's children are the carriers in that entry's getInfo() list. A
 * child row shows the company name and gets a check drawable when its code matches the stored code
 * or when its group and child indexes match the stored selection. setGroups and
 * setSelectedPosition swap state and redraw at once. setCode only stores the value, so it shows on
 * the next rebind.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesExpressListBean;

public class ExpressListAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<AftersalesExpressListBean> groups;
	/**
	 * A child index of -1 means no position is selected, so while it stays -1 the group index has
	 * no effect on the marks.
	 */
	private int selectedGroupPos = 0, selectedChildPos = -1;
	/**
	 * With an empty code, no row is marked by code match.
	 */
	private String code = "";

	public ExpressListAdapter(Activity activity,
							  List<AftersalesExpressListBean> groups) {
		this.activity = activity;
		this.groups = groups;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setGroups(List<AftersalesExpressListBean> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	/**
	 * There is no refresh here. Rows already on screen keep their old marks until something
	 * rebinds them, such as setGroups or setSelectedPosition.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public void setSelectedPosition(int group, int child) {
		this.selectedGroupPos = group;
		this.selectedChildPos = child;

		notifyDataSetChanged();
	}

	/**
	 * Returns the index itself rather than a bean, so callers must look up the carrier themselves.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ExpressChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ExpressChildHolder();
			convertView = inflater.inflate(
					R.layout.aftersales_express_item_companyname, null);
			childHolder.companyName = (TextView) convertView
					.findViewById(R.id.jp_express_companyname);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ExpressChildHolder) convertView.getTag();
		}
		// Assumes groups is non-null and the group's info list has this child, as reported by
		// getChildrenCount.
		AftersalesExpressListBean.AftersalesExpressBean group = groups.get(groupPosition).getInfo()
				.get(childPosition);
		childHolder.companyName.setText(group.getCompanyname());

		// Each row is tested on its own, so a code match and a selected position can mark two
		// different rows. For example, code "A" plus selection (1,2) checks every child whose code
		// is "A" and also child 2 of group 1.
		if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(group.getCode())
				&& code.equals(group.getCode())) {
			childHolder.companyName.setCompoundDrawablesWithIntrinsicBounds(0,
					0, R.drawable.ic_commom_select_press, 0);
		} else if (groupPosition == selectedGroupPos && selectedChildPos != -1
				&& selectedChildPos == childPosition) {
			childHolder.companyName.setCompoundDrawablesWithIntrinsicBounds(0,
					0, R.drawable.ic_commom_select_press, 0);
		} else {
			// Clearing is needed because a recycled row may still carry the check from its
			// previous position.
			childHolder.companyName
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		return convertView;
	}

	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	public int getGroupCount() {
		// A null list gives zero groups, so no child methods are reached.
		return null == groups ? 0 : groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpressGroupHolder groupHolder;
		if (convertView == null) {
			groupHolder = new ExpressGroupHolder();
			convertView = inflater.inflate(R.layout.aftersales_express_item_letter,
					null);
			groupHolder.letter = (TextView) convertView
					.findViewById(R.id.jp_express_letter);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (ExpressGroupHolder) convertView.getTag();
		}
		groupHolder.letter.setText(groups.get(groupPosition).getKey());
		return convertView;
	}

	/**
	 * Ids are plain positions, so they do not follow an item when the list changes.
	 */
	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	private final class ExpressGroupHolder {
		private TextView letter;
	}

	private final class ExpressChildHolder {
		private TextView companyName;
	}

	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getInfo().size();
	}
}
