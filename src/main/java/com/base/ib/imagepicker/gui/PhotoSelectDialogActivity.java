/*
 * Shows a small dialog offering either a camera shot or the local album, and returns what the user
 * picks through ImageCallbacks. onCreate copies the intent extras into the shared ImageCallbacks
 * (upload url, loading flag, select-only flag) and may click a button by itself, depending on
 * img_select_type. The camera path asks for camera and storage permission and starts a capture
 * whose target Uri is kept in photoUri. The album path asks for storage permission, then hands
 * over to ImagePickerActivity and finishes at once. Cancelling, a denied permission and activity
 * results all deliver either a list of paths or null and then finish.
 */
package com.base.ib.imagepicker.gui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imagepicker.event.ImageCallbacks;
import com.base.ib.permissions.RXPermissionManager;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ImagePicker;
import com.base.app.utils.ToastUtils;
import com.common.res.R;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 图片选择类
 */

public class PhotoSelectDialogActivity extends Activity implements View.OnClickListener {


	/**
	 * Target Uri of the camera shot; it is saved in onSaveInstanceState so it survives recreation
	 * while the camera is open.
	 */
	private Uri photoUri;
	/**
	 * 显示模式
	 */
	private final int TYPE_NONE = 0;
	private final int TYPE_CAMERA = 1;
	private final int TYPE_GALLERY = 2;
	/**
	 * 选择哪种类型
	 * 参数img_select_type
	 */
	private int selectType = TYPE_NONE;
	/**
	 * Maximum selectable images, passed on to ImagePickerActivity as "num".
	 */
	private int number = 1;
	/**
	 * 是否只选择图片,参数onlySelect
	 */
	private int onlySelect = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before initView so the auto-start check can see that a capture is already
			// under way.
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		setContentView(R.layout.jp_photo_select_dialog);
		String uploadUrl = getIntent().getStringExtra("img_upload_url");
		if (!TextUtils.isEmpty(uploadUrl)) {
			ImageCallbacks.getInstance().setUrl(uploadUrl);
		}

		// The extras are read as strings and parsed as ints; only "1" switches a flag on. They are
		// stored in ImageCallbacks before any result can be delivered.
		boolean show_loading = Integer.parseInt(getIntent().getExtras().getString("img_show_loading", "0")) == 1;
		ImageCallbacks.getInstance().setShowLoading(show_loading);
		selectType = Integer.parseInt(getIntent().getExtras().getString("img_select_type", "0"));
		number = Integer.parseInt(getIntent().getExtras().getString("selectCount", "1"));
		onlySelect = Integer.parseInt(getIntent().getExtras().getString("onlySelect", "0"));
		ImageCallbacks.getInstance().setOnlySelect(onlySelect == 1);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Turns off transition animations so the dialog appears without a screen slide; finish
		// does the same on close.
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	private void initView() {
		((LinearLayout) findViewById(R.id.photo_select_dialogContent)).setOnClickListener(this);
		LinearLayout ly = (LinearLayout) findViewById(R.id.photo_select_dialogLy);
		ViewGroup.LayoutParams ep = ly.getLayoutParams();
		// The dialog is as wide as the screen minus a 26 dp margin on each side.
		ep.width = AppUtils.getWidth() - AppUtils.dipToPx(26.0F) * 2;
		ly.setLayoutParams(ep);
		TextView shoot = (TextView) findViewById(R.id.photo_select_take);
		TextView select = (TextView) findViewById(R.id.photo_select_gallery);
		shoot.setOnClickListener(this);
		select.setOnClickListener(this);

		// The camera auto-starts only while photoUri is null, so a recreated activity waiting on
		// the camera does not launch it again.
		if (selectType == TYPE_CAMERA && photoUri == null) {
			shoot.performClick();
		} else if (selectType == TYPE_GALLERY) {
			select.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_select_take) {// 拍摄
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				checkPermission();
			} else {
				ToastUtils.showShortToast("没有检测到SD卡,无法拍照");
			}
		} else if (v.getId() == R.id.photo_select_gallery) {// 本地相册
			openGallery();
		} else if (v.getId() == R.id.photo_select_dialogContent) {
			// Tapping the area outside the dialog counts as a cancel and delivers null.
			this.finish();
			ImageCallbacks.getInstance().deliver(null);
		}
	}

	private void checkPermission() {
		RXPermissionManager.getInstance(this)
				.requestForPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
				.compose(RXPermissionManager.getInstance(this).defultHandler(this))
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean result) {
						onResult(result);
					}

					public void onResult(Boolean isAllAllowed) {
						if (isAllAllowed) {
							// This ImagePicker is the utils class imported from
							// com.base.app.utils, not the picker singleton; takePhoto returns the
							// Uri the shot is written to.
							photoUri = new ImagePicker(PhotoSelectDialogActivity.this).takePhoto();
						} else {
							ToastUtils.showShortToast("没有照相机,读取SD卡权限,无法拍照");
							PhotoSelectDialogActivity.this.finish();
							ImageCallbacks.getInstance().deliver(null);
						}
					}
				});
	}

	private void openGallery() {
		RXPermissionManager.getInstance(this)
				.requestForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
				.compose(RXPermissionManager.getInstance(this).defultHandler(this))
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean result) {
						onResult(result);
					}

					public void onResult(Boolean isAllAllowed) {
						if (isAllAllowed) {
							Intent intent = new Intent(PhotoSelectDialogActivity.this, ImagePickerActivity.class);
							intent.putExtra("num", number);
							startActivity(intent);
							// Finishes at once; the result comes later from ImagePickerActivity.
							PhotoSelectDialogActivity.this.finish();
						} else {
							ToastUtils.showLongToast("应用没有读取SD卡权限，无法选择本地相册");
							PhotoSelectDialogActivity.this.finish();
							ImageCallbacks.getInstance().deliver(null);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera or Gallery could return the tmp Uri
		if (resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 1)) {

			// For code 2 the returned intent's Uri is used; otherwise the saved photoUri is
			// resolved.
			if (requestCode == 2 && data != null && data.getData() != null) {
				photoUri = data.getData();
			}
			String imgPath = new ImagePicker(this).getImagePath(photoUri);
			if (!TextUtils.isEmpty(imgPath)) {
				ArrayList<String> list = new ArrayList<>();
				list.add(imgPath);
				ImageCallbacks.getInstance().deliver(list);
			} else {
				ToastUtils.showToast("选择图片文件出错");
				ImageCallbacks.getInstance().deliver(null);
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			ToastUtils.showToast("取消选择图片");
			ImageCallbacks.getInstance().deliver(null);
		} else {
			ToastUtils.showToast("选择图片文件出错");
			ImageCallbacks.getInstance().deliver(null);
		}
		// Each branch above delivers exactly once before the dialog closes.
		finish();
	}

}
