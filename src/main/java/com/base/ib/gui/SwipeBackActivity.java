/*
 * Adds swipe-to-go-back on top of the base activity through a SwipeBackActivityHelper. The helper
 * is created in onCreate, completed in onPostCreate and destroyed in onDestroy. A positive
 * push_noti extra in the launching intent turns the gesture off.
 */
package com.base.ib.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.app.AppLog;
import com.base.ib.swipebacklayout.SwipeBackLayout;
import com.base.ib.swipebacklayout.SwipeBackActivityHelper;

public class SwipeBackActivity extends BaseFragmentActivity {

	public SwipeBackActivityHelper mHelper;
	
	/**
	 * Read from the launching intent and left at 0 when the extra is absent.
	 */
	public int push_noti = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mHelper != null) {
			mHelper.destroy();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SwipeBackActivityHelper(this);
		mHelper.onActivityCreate();

		if (getIntent() != null) {
			push_noti = getIntent().getIntExtra("push_noti", 0);
		}
		AppLog.i("tracer", getClass().getSimpleName() + " onCreate# push_noti=" + push_noti);

		// 从push打开当前activity时禁用手势返回
		if (push_noti > 0) {
			setSwipeBackEnable(false);
		}

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Dereferences mHelper without a check and relies on onCreate having created it first; it
		// passes showAnimation through to the helper.
		mHelper.onPostCreate(showAnimation);
	}

	@Override
	public <T extends View> T findViewById(int id) {
		View v = super.findViewById(id);
		// Falls back to the helper's own view tree for ids that the content view does not contain.
		if (v == null && mHelper != null) {
			return (T) mHelper.findViewById(id);
		}
		return (T) v;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mHelper.getSwipeBackLayout();
	}

	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
