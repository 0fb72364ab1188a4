/*
 * Base activity that wires every screen into shared lifecycle services. On create it plays the
 * enter transition, registers with the login event bus and a broadcast receiver, and requests the
 * phone-state permission. On resume and pause it sets the static foreground flag, notifies
 * statistics agents, posts ON_RESUME/ON_PAUSE events and records page start and end times. A
 * refresh broadcast received while in front shows a notice dialog whose button refreshes the app;
 * the static isShowRefreshDialog flag blocks further notices until that button is pressed.
 */
package com.base.ib.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.base.app.AppLog;
import com.base.app.LoginEventBus;
import com.base.app.utils.AppRefreshUtils;
import com.base.app.utils.DateUtils;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.statist.StatistManager;
import com.base.ib.statist.agent.StatistAgent;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.CustomDialog;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lib.res.R;
import com.umeng.analytics.MobclickAgent;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static, so it is shared by every subclass instance; it is set when a notice with a non-empty
	 * box is requested and cleared only by the dialog's button.
	 */
	public static boolean isShowRefreshDialog = false;
	/**
	 * Static, so it reflects whichever instance last ran onResume or onPause.
	 */
	public static boolean isForeground = false;

	/**
	 * Set to the runtime subclass's simple name in onCreate.
	 */
	public String TAG = "";
	public String starttime = "";
	public String endtime = "";

	private TitleBar titleBar;
	protected boolean showAnimation = true;

	@SuppressWarnings("WeakerAccess")
	protected BroadcastReceiver commonReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Acts only when no notice is pending and an activity is in the foreground.
			if ("android.intent.action.refresh_main_dialog".equals(action)) {
				if (!isShowRefreshDialog) {
					if (BaseFragmentActivity.isForeground) {
						AppLog.i("", "menu_version dialog");
						String modelCode = intent.getStringExtra("x-menu-box");
						String message = intent.getStringExtra("x-menu-content");
						// An empty box leaves the flag false, which matches showActiveDialog
						// returning without showing anything in that case.
						isShowRefreshDialog = !TextUtils.isEmpty(modelCode);

						showActiveDialog(modelCode, message);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads showAnimation, so a subclass must set that field before super.onCreate runs to
		// change the enter transition.
		startAnimation();
		TAG = getClass().getSimpleName();

		LoginEventBus.getInstance().register(this);
		registerReceiver(commonReceiver, new IntentFilter("android.intent.action.refresh_main_dialog"));

		checkPermission();
	}

	/**
	 * <p>方法描述：请求读取手机状态权限，未授权时在权限弹窗关闭后重新检测</p>
	 **/
	private void checkPermission() {
		// The request passes through the manager's not-granted and default handlers. If the result
		// is still false, a new checkPermission is queued to run when the manager's dialog subject
		// emits, so the check repeats after each denial dialog closes.
		RXPermissionManager.getInstance(this).requestForPermission(new String[]{"android.permission.READ_PHONE_STATE"})
				.compose(RXPermissionManager.getInstance(this).handlerNoGranted(this))
				.compose(RXPermissionManager.getInstance(this).defultHandler(this))
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						if (!granted) {
							RXPermissionManager.getInstance(BaseFragmentActivity.this).getmDialogSubject().subscribe(new Action1<Boolean>() {
								@Override
								public void call(Boolean result) {
									checkPermission();
								}
							});
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		supportFinishAfterTransition();
	}

	/**
	 * Empty default, so subclasses can pass this as a click listener and override it.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onPause() {
		super.onPause();

		isForeground = false;

		StatistManager.getInstance().onPagePause();
		StatistAgent.onPause(this);
		MobclickAgent.onPause(this);

		// The payload equals the tag; subscribers select the event by the "ON_PAUSE" tag.
		EventBus.getDefault().post("ON_PAUSE","ON_PAUSE");

		onPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();

		isForeground = true;
		StatistManager.getInstance().onPageResume();
		StatistAgent.onResume(this);
		MobclickAgent.onResume(this);
		EventBus.getDefault().post("ON_RESUME","ON_RESUME");

		onPageStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LoginEventBus.getInstance().unregister(this);
		// Pairs with the registerReceiver in onCreate; the anonymous receiver holds a reference to
		// this activity.
		if (commonReceiver != null) {
			unregisterReceiver(commonReceiver);
		}
	}

	protected void onPageStart() {
		starttime = DateUtils.getCurrentTimeString();
	}

	protected void onPageEnd() {
		endtime = DateUtils.getCurrentTimeString();
	}

	/**
	 * Any "exit_app" event finishes every instance registered with LoginEventBus.
	 */
	@Subscriber(tag = "exit_app")
	public void exitAppEventbus(String str) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Calling overridePendingTransition after super.finish applies the exit animation pair to
		// this close.
		endAnimation();
	}

	/**
	 * 画面跳转的动画
	 */
	protected void startAnimation() {
		if (showAnimation) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else {
			overridePendingTransition(0, 0);
		}
	}

	protected void endAnimation() {
		if (showAnimation) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		} else {
			overridePendingTransition(0, 0);
		}
	}

	public TitleBar getTitleBar() {
		if (titleBar == null) {
			// Looked up lazily from the R.id.title container and cached; the result stays null if
			// the layout has no TitleBar there.
			titleBar = (TitleBar) getSupportFragmentManager().findFragmentById(R.id.title);
		}
		return titleBar;
	}

	public void showActiveDialog(final String box, final String content) {
		if (TextUtils.isEmpty(box)) { // 容错 --> 规定没有box不弹提示
			return;
		}
		// Boxes "1" and "2" skip image loading; any other non-empty box is loaded as an image, and
		// a load failure falls back to the plain dialog.
		if ("1".equals(box) || "2".equals(box)) { // 没有图片也使用pop样式
			AppLog.i("", "menu_version 无图片，使用pop");
			showPopStyle(box, content, null);
		} else {
			ImageLoader.getInstance().loadBitmap(this, box, new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
					AppLog.i("", "menu_version 图片加载成功 使用pop");
					showPopStyle(box, content, resource);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					AppLog.e("", "menu_version 图片加载失败，使用dialog");
					showDialogStype(content);
				}
			});
		}
	}

	private void showPopStyle(String box, String content, Bitmap bitmap) {
		// Both branches show the same plain dialog; the bitmap changes only which branch runs.
		if (bitmap == null) { // box异常 默认取dialog样式
			showDialogStype(content);
		} else {
			AppLog.e("", "menu_version 使用pop异常");
			showDialogStype(content);
		}
	}

	private void showDialogStype(String content) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitleVisible(false);
		builder.setMessage(content);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isShowRefreshDialog = false;
				// Clears the shared flag before refreshing, so the next broadcast can show a
				// notice again.
				AppRefreshUtils.refreshApp(1, false,
						true);
			}
		});
		// Not cancelable, so the notice can only be closed through its button.
		builder.setCancelable(false);
		builder.create().show();
	}
}
