/*
 * Shows the account settings screen, with a cache row, an about row, a version row, a push-sound
 * switch and a logout button. The switch is backed by the "push_voice" preference in inverted
 * form, and the rows and the button are routed through one onClick by view id. The activity
 * registers with LoginEventBus in onCreate and unregisters in onDestroy, so login events can
 * refresh the logout button, whose visibility follows SellerSession's login state. Logout goes
 * through a confirmation dialog that ends the session, opens the login dispatch screen and
 * broadcasts a logout event.
 */
package net.dravoza.business.setting.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.ib.config.AppConfig;
import com.base.app.LoginEventBus;
import com.base.app.Prefs;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;
import com.base.ib.version.manager.JPUpdateVersionManager;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.SwitchButton;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.app.webview.gui.WebViewActivity;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.login.session.LoginManager;
import net.dravoza.business.login.session.SellerSession;

import org.simple.eventbus.Subscriber;

public class SettingActivity extends RxActivity {

	private BaseTitle titleBar;
	private PersonalCenterItem4View cacheRow;
	private PersonalCenterItem4View aboutRow;
	private TextView logoutButton;
	private SwitchButton pushSwitch;
	private PersonalCenterItem4View versionRow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_business_activity);

		titleBar = (BaseTitle) findViewById(R.id.mJPBaseTitle);
		// Paired with the unregister in onDestroy so the @Subscriber methods receive events only
		// while this screen exists.
		LoginEventBus.getInstance().register(this);
		
		cacheRow = (PersonalCenterItem4View) findViewById(R.id.row1);	
		aboutRow = (PersonalCenterItem4View)findViewById(R.id.row2);
		versionRow = (PersonalCenterItem4View)findViewById(R.id.row3);
		logoutButton = (TextView) findViewById(R.id.setting_logout);
		pushSwitch = (SwitchButton) findViewById(R.id.mSwitchButton);
		// The switch shows the inverse of "push_voice": with the default true it starts unchecked,
		// and checking it stores false.
		pushSwitch.setChecked(!Prefs.getBoolean("push_voice", true));
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Prefs.putBoolean("push_voice",!isChecked);
			}
		});
		
		// Hides each row's divider line.
		cacheRow.getLine().setVisibility(View.GONE);
		aboutRow.getLine().setVisibility(View.GONE);
		versionRow.getLine().setVisibility(View.GONE);
		titleBar.setCenterText("账户设置");
		
		cacheRow.setDataWithLink("清除缓存", "", "0M");
		aboutRow.setData("关于会员店", "https://act.store.example/page/saas_about");
		versionRow.setDataWithLink("当前版本", "",  AppConfig.VERSION_NAME);
		
		cacheRow.setOnClickListener(this);
		aboutRow.setOnClickListener(this);
		versionRow.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		refreshLogoutVisibility();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoginEventBus.getInstance().unregister(this);
	}

	@Override
	public void onClick(View v) {
		// Any id other than the three rows, which here means the logout button, falls through to
		// the logout dialog.
		if (v.getId() == R.id.row1) {			
			ToastUtils.showToast("清除成功");
		}else if (v.getId() == R.id.row2) {
			WebViewActivity.start(this,"https://mact.store.example/saas_about");
		}else if (v.getId() == R.id.row3) {
			JPUpdateVersionManager.getManager().checkVersionManual();
		}else {
			showLogoutDialog();
		}
	}

	@Subscriber
	public void loginSuccess(UserBean user){
		refreshLogoutVisibility();
	}
	
	@Subscriber(tag = "user_change")
	public void updateUserInfo(String userpic){
	}
	private void refreshLogoutVisibility() {
		// Checks login state with the application context, so the answer comes from the session
		// rather than from this activity.
		if (SellerSession.getInstance(AppEngine.getApplication()).isLogin()) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
	}
	private void showLogoutDialog() {
		// No dialog is built once the activity is finishing.
		if (isFinishing()) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确定要退出登录吗？")
		.setPositiveButton("退出", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				ToastUtils.showShortToast("退出登录成功！");
				// The steps run in order: the session is ended, the button is refreshed, the login
				// dispatch screen is started by class name, this screen finishes, and then
				// "loginOut" is posted with tag "bsLoginOut" for other subscribers.
				LoginManager.getInstance().logout(SettingActivity.this);
				refreshLogoutVisibility();
				DravozaController.startActivity("net.dravoza.business.login.gui.DispatchLoginActivity");
				finish();
				LoginEventBus.getInstance().post("loginOut","bsLoginOut");
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final CustomDialog cd = builder.create();
		// A touch outside the dialog dismisses it, like the cancel button.
		cd.setCanceledOnTouchOutside(true);
		cd.show();
	}


}
