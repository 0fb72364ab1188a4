/*
 * Binds withdrawal record beans to rows of a single view type, on top of
 * NormalRecyclerViewAdapter, which holds the mData list. onCreateHolder and onBindHolder hand off
 * to createItemHolder and bindItem. The holder fills its text views from a bean and shows the
 * arrow only when the bean has a jump URL. A tap on a row that has a URL passes it to
 * DravozaController.start.
 */
package net.dravoza.app.cash.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.business.cash.bean.WithdrawalsListBean;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;

public class WithdrawalsListAdapter extends NormalRecyclerViewAdapter {
	@Override
	public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((WithdrawalsItemHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	/**
	 * mData is a raw List and every read casts its elements to WithdrawalsListBean.ListBean, so
	 * the list must hold only that type.
	 */
	public WithdrawalsListAdapter(Context context, List mData) {
		super(context, mData);
	}

	public WithdrawalsItemHolder createItemHolder(ViewGroup parent, int viewType) {
		View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.withdrawals_list_item,parent,false);
		return new WithdrawalsItemHolder(view);
	}

	public void bindItem(WithdrawalsItemHolder holder, final int position) {
		holder.bind((WithdrawalsListBean.ListBean) mData.get(position));
		// The last row hides its divider and all others show it; because holders are recycled, the
		// visible case has to be set explicitly as well.
		if (position == mData.size() - 1) {
			holder.dividerLine.setVisibility(View.GONE);
		} else {
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
		// The listener captures position at bind time and reads mData at that index when the row
		// is tapped.
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!TextUtils.isEmpty(((WithdrawalsListBean.ListBean)mData.get(position)).getJump_url())){
					DravozaController.start(((WithdrawalsListBean.ListBean)mData.get(position)).getJump_url());
				}
			}
		});
	}

	/**
	 * Every row uses the same layout, so the view type is always 0.
	 */
	@Override
	public int getViewType(int position) {
		return 0;
	}

	class WithdrawalsItemHolder extends RecyclerView.ViewHolder {
		public RelativeLayout rootLayout;
		private TextView labelText;
		private TextView totalText;
		private TextView timeText;
		private TextView moneyText;
		private ImageView arrowImage;
		private View dividerLine;
		public WithdrawalsItemHolder(View itemView) {
			super(itemView);
			rootLayout= (RelativeLayout) itemView.findViewById(R.id.rootView);
			labelText = (TextView)itemView.findViewById(R.id.withdrawals_list_label);
			totalText = (TextView)itemView.findViewById(R.id.withdrawals_list_total);
			timeText = (TextView)itemView.findViewById(R.id.withdrawals_list_time);
			moneyText = (TextView)itemView.findViewById(R.id.withdrawals_list_money);
			arrowImage = (ImageView)itemView.findViewById(R.id.withdrawals_list_arrow);
			dividerLine = itemView.findViewById(R.id.withdrawals_list_line);
		}

		public void bind(WithdrawalsListBean.ListBean bean) {
			labelText.setText(bean.getName());
			totalText.setText(bean.getBalance_txt());
			timeText.setText(bean.getAdd_time());
			moneyText.setText(bean.getDesc());
			// INVISIBLE rather than GONE keeps the arrow's space, so rows line up whether or not
			// they link anywhere.
			if(TextUtils.isEmpty(bean.getJump_url())){
				arrowImage.setVisibility(View.INVISIBLE);
			}else{
				arrowImage.setVisibility(View.VISIBLE);
			}
		}
	}
}
