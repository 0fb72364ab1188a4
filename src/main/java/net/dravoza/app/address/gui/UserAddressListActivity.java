/*
 * Shows the user's saved addresses with edit, delete and set-default actions, acting as the view
 * side of AddressContract. AddressListPresenter drives it: onResume and the reload listener call
 * presenter.start, and the presenter switches contentLayout through getDataHolder and delivers
 * addresses through showList. The add button and the empty view's button both call
 * presenter.onAddClick. The buttons inside each item share itemClickListener, which reads the
 * item's AddressInfo from a view tag and sends the action either to the editor or back to the
 * presenter.
 */
package net.dravoza.app.address.gui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.app.ViewLayerController;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.presenter.AddressContract;
import net.dravoza.app.address.presenter.AddressListPresenter;
import net.dravoza.app.address.view.NewAddressItemView;

public class UserAddressListActivity extends SwipeBackActivity implements AddressContract.AddressView{
	private ContentLayout contentLayout;
	private AddressListPresenter presenter;
	
	private LinearLayout addressListLayout;
	private TextView addButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_address_list);
		getTitleBar().setTitleText("收货地址");
		initView();
		// The presenter is created after initView, but the listeners set there only reach
		// presenter when clicked. onResume also runs after onCreate, so presenter exists by the
		// time start is first called.
		presenter = new AddressListPresenter(this);
	}
	
	private String pageName = "page_address";
	
	public void initView(){
		contentLayout =  (ContentLayout) findViewById(R.id.content_layout);
		contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
			
			@Override
			public void onReload() {
				presenter.start();
			}
		});
		addressListLayout = (LinearLayout) findViewById(R.id.address_list_ll);
		addButton = (TextView) findViewById(R.id.address_list_addbtn);
		addButton.setOnClickListener(this);
		setupEmptyView();
	}
	
	/**
	 * 给contentLayout设置初始化内容视图
	 */
	private void setupEmptyView(){	
		Drawable topDrawable =getResources().getDrawable(R.drawable.ic_empty_address);
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		contentLayout.getEmptyMainView().setCompoundDrawables(null, topDrawable, null, null);
		contentLayout.getEmptyTipsView().setVisibility(View.GONE);
		TextView textView = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again); 
		textView.setText("添加地址");
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				presenter.onAddClick();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		presenter.start();
	}
	
	@Override
	protected void onPageStart() {
		super.onPageStart();
		TrackingData.getInstance().setData(true, pageName, "");
	}
	
	@Override
	protected void onPageEnd() {
		super.onPageEnd();
		TrackingData.getInstance().setData(true, pageName, "");
		ActionStatistics.recordPageTime(starttime, endtime);
		TrackingData.getInstance().setData(false, pageName, "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address_list_addbtn:
			presenter.onAddClick();
			break;

		default:
			break;
		}
	}
	
	@Override
	public ViewLayerController getDataHolder() {
		// Hands contentLayout to the presenter as a ViewLayerController, so the presenter switches
		// this screen's view layers through it.
		return contentLayout;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void showList(List<AddressInfo> list, boolean isDefault) {
		// The item views are rebuilt from scratch on each call, so the layout matches the list
		// from the latest call.
		addressListLayout.removeAllViews();
		if(isDefault)
			findViewById(R.id.mScrollView).scrollTo(10, 10);
		for(AddressInfo info : list){
			NewAddressItemView itemView = new NewAddressItemView(this);
			// Each item routes its inner buttons to itemClickListener. A click on the item itself
			// goes to onClick, which reacts only to the add button's id.
			itemView.setClick(itemClickListener);
			itemView.setData(info);
			itemView.setOnClickListener(this);
			addressListLayout.addView(itemView);
		}
	}
	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicks on views that have no AddressInfo under the R.id.address_main_layout tag are
			// ignored.
			AddressInfo info = (AddressInfo) v.getTag(R.id.address_main_layout);
			if(info!=null){
				String id = info.getId();
				if(v.getId()==R.id.address_edit_btn){
					AppLog.info(TAG, "onClick# edit id="+id);
					// Edit opens AddressDetailOrAddActivity with 0, true and -1, passing the
					// tapped address instead of a current selection.
					AddressDetailOrAddActivity.start(UserAddressListActivity.this, 0, true, info, -1);
				}else if(v.getId()==R.id.address_delete_btn){
					AppLog.info(TAG, "onClick# delete id="+id);
					// Delete hands the presenter's confirmDelete only the id, while set-default
					// passes the whole AddressInfo together with 0.
					presenter.confirmDelete(info.getId());
				}else if(v.getId()==R.id.address_default_btn){
					AppLog.info(TAG, "onClick# default id="+id);
					presenter.setDefaultAddress(info,0);
				}
			}
		}
	};
	
	
}
