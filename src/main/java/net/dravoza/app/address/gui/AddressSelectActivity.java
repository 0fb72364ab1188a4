/*
 * Lets the user pick one shipping address for an order and return it to the calling screen. launch
 * opens it with an optional preselected AddressInfo and an order number. Each onResume calls
 * loadData, which runs AddressTasks.loadAddressList with requestCallback, and that callback fills
 * list, count and the limit fields. onAddAddress reads those fields to either show a limit dialog
 * or open AddressDetailOrAddActivity, and onClick sends the adapter's selection and the order
 * number back through setResult. selectedAddress is passed to every new adapter as its
 * preselection.
 */
package net.dravoza.app.address.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.ib.callback.ViewStateCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.adapter.AddressListAdapter;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.presenter.AddressTasks;

public class AddressSelectActivity extends SwipeBackActivity implements AddressListAdapter.OnAddressSelectedListener {
	private TextView cancelButton, confirmButton;
	private ListView mListView;
	private ContentLayout contentLayout;
	private AddressListAdapter addressAdapter;
	
	/**
	 * Holds the running list request; loadData checks it so a second request is not started while
	 * one is still running.
	 */
	private MyAsyncTask<Void, Void, MapBean> loadTask;
	private ViewStateCallback requestCallback;
	
	private AddressInfo selectedAddress;
	private String order_no;
	
	List<AddressInfo> list;
	private Context mContext;
	private int count;
	private int limitNum;
	private String limitTips;
	private String pageName = "";
	private boolean isRequest = false;

	/**
	 * @param info
	 *            默认选中项，如果不为空，则跳转后默认选中该地址
	 */
	public static void launch(Activity activity, AddressInfo info, int requestcode, String order_no) {
		Intent intent = new Intent(activity, AddressSelectActivity.class);
		intent.putExtra("info", info);
		intent.putExtra("order_no", order_no);
		// A requestcode of -1 opens the screen without expecting a result. Any other value uses
		// startActivityForResult, so the chosen address comes back to the calling activity.
		if (requestcode == -1) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestcode);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_activity);
		mContext = this;
		Intent intent = getIntent();
		// This is null when launch was given no preselected address.
		selectedAddress = (AddressInfo) intent.getSerializableExtra("info");
		order_no = intent.getStringExtra("order_no");
		pageName = "page_raffle_choaddress";
		
		getTitleBar().setTitleRes(R.string.select_my_address);
		initView();
		// initCallback must run here because onResume, which comes after onCreate, calls loadData,
		// and loadData hands requestCallback to the task.
		initCallback();
	}
	
	public void initView(){
		 contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
			@Override
			public void onReload() {
				loadData(true);
			}
		});
		confirmButton = (TextView) findViewById(R.id.select_confirm);
        cancelButton = (TextView) findViewById(R.id.select_cancle);
		mListView = (ListView) findViewById(R.id.address_list);
		
		confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
		
        View footerview = View.inflate(this, R.layout.address_select_footer, null);
        mListView.addFooterView(footerview);
		footerview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onAddAddress();
			}
		});
		setupEmptyView();
	}
	/**
	 * 给contentLayout设置初始化内容视图
	 */
	private void setupEmptyView(){	
		Drawable topDrawable =getResources().getDrawable(R.drawable.address_tip);
		topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		contentLayout.getEmptyMainView().setCompoundDrawables(null, topDrawable, null, null);
		contentLayout.getEmptyMainView().setText("还没有收货地址哦~");
		contentLayout.getEmptyTipsView().setText("填一个地址吧，以便我们将宝贝送到您手中");
		
		TextView textView = (TextView) contentLayout.getEmptyView().findViewById(R.id.refresh_try_again); 
		textView.setText("添加地址");
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAddAddress();
			}
		});
	}
	public void loadData(boolean showLoadingView){
		// A new request starts only when none exists yet or the previous one has finished; calls
		// made while a request is running are ignored.
		if(loadTask==null ||MyAsyncTask.Status.FINISHED.equals(loadTask.getStatus())){
			if(showLoadingView){
				contentLayout.setViewLayer(0);
			}
			loadTask = AddressTasks.loadAddressList(requestCallback);
		}
	}
	public void initCallback(){
		requestCallback = new ViewStateCallback(contentLayout) {
			@Override
			public void handleResponse(String code, MapBean result) {
				// Response codes are handled here only when handleCode() returns false.
				if (!handleCode()) {
					if ("1000".equals(code)) {
						contentLayout.setViewLayer(1);
						count = (Integer) result.getOfType("count");
						limitNum = (Integer) result.getOfType("limitNum");
						limitTips = (String) result.getOfType("limitTips");
						// showAddressList runs only for a non-empty list. Otherwise the ListView
						// keeps whatever adapter it already had.
						list = (List<AddressInfo>) result.getOfType("data");
						if(!AppUtils.isListEmpty(list)){
							showAddressList(list);
						}
						getTitleBar().setRightVisible(true);
					}else if("3001".equals(code)){
						getTitleBar().setRightVisible(false);
						showPlaceholder();
						if(list!=null){
							list.clear();
						}
					} else {
						showError();
					}
				}
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after the user returns from the add or edit
		// screen.
		loadData(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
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
	
	/**
	 * 显示地址列表
	 */
	private void showAddressList(List<AddressInfo> list) {
		// A fresh adapter is built on each load and seeded with selectedAddress, so the current
		// choice carries over the reload.
		addressAdapter = new AddressListAdapter(this,list, selectedAddress);
		mListView.setAdapter(addressAdapter);
		addressAdapter.setOnAddressSelectedListener(this);
		if(list.size()==0){
			mListView.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void onAddAddress() {
		// A limitNum of 0 turns the check off. For example, limitNum 10 with count 10 shows the
		// dialog, while count 9 opens AddressDetailOrAddActivity. The editor gets 0 as its first
		// argument when list has entries and 1 when list is null or empty.
		if (limitNum != 0 && count >= limitNum) {
			// A built-in message is used when the server sent no tips.
			if (TextUtils.isEmpty(limitTips))
				limitTips = "地址数量已达到上限,请先删除部分地址再添加";

			CustomDialog.Builder addressBuilder = new CustomDialog.Builder(mContext);
			addressBuilder.setTitleVisible(false).setMessage(limitTips).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			CustomDialog dialog = addressBuilder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (list != null && list.size() != 0)
			AddressDetailOrAddActivity.start(this, 0, false, selectedAddress, 1);
		else
			AddressDetailOrAddActivity.start(this, 1, false, selectedAddress, 1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.select_confirm:
				// Without a loaded adapter or a selection in it, no result is set.
				AddressInfo addressInfo = addressAdapter != null ? addressAdapter.getSelectedInfo() : null;
				if (addressInfo != null) {
					Intent intent = new Intent();
					// The caller receives the address under "AddressInfo" together with the
					// order_no it passed to launch.
					intent.putExtra("AddressInfo", addressInfo);
					intent.putExtra("order_no", order_no);
					setResult(Activity.RESULT_OK, intent);
					this.finish();
				}
			case R.id.select_cancle:
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onAddressSelected(AddressInfo info) {
		// A null selection is ignored, so the previous choice stays.
		if (info != null) {
			selectedAddress = info;
		}
	}
}
