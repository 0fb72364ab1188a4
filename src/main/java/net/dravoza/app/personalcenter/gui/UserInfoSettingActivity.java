/*
 * Shows the profile screen: onCreate fills the nickname, avatar and link rows from UserStorage,
 * and one onClick handler dispatches on view id to the nickname editor, address and bank-card
 * screens, the tags page, or avatar selection. Picking an avatar compresses the image to Base64
 * and uploads it; on success the new avatar is displayed and saved to UserStorage. onRestart
 * re-reads the nickname so edits made in SettingNickNameActivity appear on return.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.app.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.PhotoSelectManager;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.personalcenter.model.AvatarUpdateApi;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.app.start.manager.StartManager;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 用户信息
 */
public class UserInfoSettingActivity extends RxActivity {
	private PersonalCenterItem4View profileItem;
	private PersonalCenterItem4View addressItem;
	private PersonalCenterItem4View bankCardItem;
	private PersonalCenterItem4View likeItem;
	private RelativeLayout avatarLayout;
	private RoundAngleImageView avatarImage;

	private JPBaseTitle titleBar;
	private ContentLayout contentLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting_activity);

		titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
		// Row ids in this layout mean different entries than in SettingActivity's layout: here
		// row1 is the nickname and row4 the tags row, so onClick branches follow this layout's
		// meanings.
		profileItem = (PersonalCenterItem4View) findViewById(R.id.row1); //昵称
		addressItem = (PersonalCenterItem4View) findViewById(R.id.row2); //收货地址
		bankCardItem = (PersonalCenterItem4View) findViewById(R.id.row3); //银行卡信息
		likeItem = (PersonalCenterItem4View) findViewById(R.id.row4); //形象
		avatarLayout = (RelativeLayout) findViewById(R.id.imageLayout); //头像
		avatarImage = (RoundAngleImageView) findViewById(R.id.image);//头像
		contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);

		// Each row's built-in separator is hidden.
		profileItem.getLine().setVisibility(View.GONE);
		addressItem.getLine().setVisibility(View.GONE);
		bankCardItem.getLine().setVisibility(View.GONE);
		likeItem.getLine().setVisibility(View.GONE);

		titleBar.setCenterText("个人资料");
		profileItem.setDataWithLink("昵称", "", UserStorage.getInstance(this).getUserName());
		likeItem.setData("形象", "");
		addressItem.setData("收货地址", "");
		bankCardItem.setData("银行卡信息", "");
		ImageLoader.getInstance().displayImage(this, UserStorage.getInstance(this).getAvatar(), 3, avatarImage);
		profileItem.setOnClickListener(this);
		addressItem.setOnClickListener(this);
		bankCardItem.setOnClickListener(this);
		likeItem.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		// Runs on return from a stopped state, for example after SettingNickNameActivity closes,
		// to show the nickname now held in UserStorage.
		super.onRestart();
		if (profileItem != null) {
			profileItem.setDataWithLink("昵称", "", UserStorage.getInstance(this).getUserName());
			profileItem.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageLayout) {//选择头像图片
			// The picked value is cast to String; 1 and 2 are skipped, an empty Base64 result
			// shows a toast, and any exception from compression or upload setup ends in a failure
			// toast.
			PhotoSelectManager.getInstance().pickPhoto(this).subscribe(new Action1() {
				@Override
				public void call(Object o) {
					onPhotoPicked((String) o);
				}

				// "1" 和 "2" 不是图片路径，忽略
				public void onPhotoPicked(String path) {
					try {
						if (!"1".equals(path) && !"2".equals(path)) {
							String base64Str = ImageUtil.compressImageToBase64(path);
							if (!TextUtils.isEmpty(base64Str)) {
								uploadAvatar(base64Str);
							} else {
								ToastUtils.showShortToast("选择图片文件出错");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast("选择图片失败");
					}
				}
			});
		} else if (v.getId() == R.id.row1) {
			Intent intent = new Intent(this, SettingNickNameActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.row2) {
			DravozaController.startActivity("net.dravoza.app.address.gui.UserAddressListActivity");
		} else if (v.getId() == R.id.row3) {
			DravozaController.startActivity("net.dravoza.app.cash.gui.BankCardActivity");
		} else if (v.getId() == R.id.row4) {
			String url = StartManager.getInstance().getInitBean().getConfig().getUser_tags_url();
			if (!TextUtils.isEmpty(url)) {
				// The content parameter is a JSON object with the config's tags URL inserted as-is
				// and refresh set to 0; nothing opens when the URL is empty.
				DravozaController.startActivityForUri("dravoza://jump?type=1&content={\"url\":\"" + url + "\",\"refresh\":\"0\"}");
			}
		}
	}

	// 上传用户头像
	private void uploadAvatar(String base64Str) {
		// Layer 0 shows during the upload, and the callback switches to layer 1 whatever the
		// outcome.
		contentLayout.showViewLayer(0);
		AvatarUpdateApi.updateAvatar(base64Str).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
			@Override
			public void call(MapBean mapBean) {
				contentLayout.setViewLayer(1);
				JSONObject json = (JSONObject) mapBean.getOfType("data");
				// If showErrorToast returns true the server message is toasted as well; otherwise
				// code 1000 reads the avatar field from data, displays it and stores it, and any
				// other code toasts the message.
				if (!ContentLayoutHelper.showErrorToast("头像上传失败，请稍后重试", mapBean.getHttpCode())) {
					if ("1000".equals(mapBean.getCode())) {
						String updateAvatar = json.optString("avatar");
						showAvatar(updateAvatar);
						// Storing it lets SettingActivity's onCreate and later visits to this
						// screen load the new avatar.
						UserStorage.getInstance(UserInfoSettingActivity.this).setAvatar(updateAvatar);
					} else {
						ToastUtils.showShortToast(mapBean.getMsg());
					}
				} else {
					ToastUtils.showShortToast(mapBean.getMsg());
				}
			}
		});
	}

	public void showAvatar(String mPath) {
		ImageLoader.getInstance().displayImage(this, mPath, 3, avatarImage);
	}
}
