/*
 * Shows expense and income history on two swipeable tabs, each a WithdrawalsListFragment built for
 * page type 1 or 2. init reads the starting tab from the "show_type" extra, and setupViewPager
 * wires up the pager, the tabs and a page listener before selecting that tab. currentPosition
 * tracks the visible page so that activity results can be forwarded to its fragment.
 */
package net.dravoza.app.cash.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.base.app.utils.AppUtils;
import com.base.ib.gui.BaseFragment;
import com.base.ib.rxHelper.RxActivity;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;

public class WithdrawalsListActivity extends RxActivity {
	private ViewPager mViewPager;
	private TabLayout tabLayout;
	private int show_type = 1;
	private String[] titles = {"支出", "收入"};
	/**
	 * The same index in titles and pageTypes describes one tab: position 0 is type 1 and position
	 * 1 is type 2.
	 */
	private int[] pageTypes = {1, 2};
	private int currentPosition = 0;
	private WithdrawalsPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.withdrawals_list_activity);
		getTitleBar().setTitle("收支明细");
		init();
	}

	private void init() {
		// Values below 1 become 1, and the position is show_type minus one; for example "2" opens
		// position 1, the second tab.
		show_type = Math.max(1, AppUtils.parseInt(getIntent().getStringExtra("show_type")));
		currentPosition = show_type - 1;
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		setupViewPager();
	}

	private void setupViewPager() {
		WithdrawalsListActivity.this.pagerAdapter = new WithdrawalsPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(WithdrawalsListActivity.this.pagerAdapter);
		tabLayout.setupWithViewPager(mViewPager);
		// A limit equal to the tab count keeps both fragments alive while the user switches
		// between them.
		mViewPager.setOffscreenPageLimit(titles.length);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Swipe-back is allowed only on the first page, and only when the inherited
				// push_noti is 0 or less.
				if (push_noti <= 0) {
					if (position == 0) {
						setSwipeBackEnable(true);
					} else {
						setSwipeBackEnable(false);
					}
				} else {
					setSwipeBackEnable(false);
				}
				currentPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		mViewPager.setCurrentItem(currentPosition);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// getItem returns the fragment instance built in the adapter constructor, so the result
		// reaches the page the user is currently on.
		Fragment mCurrentFragment = pagerAdapter.getItem(currentPosition);
		if (mCurrentFragment != null) {
			mCurrentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	class WithdrawalsPagerAdapter extends FragmentStatePagerAdapter {
		private List<BaseFragment> fragments = new ArrayList<>();

		/**
		 * Returning null means no adapter state is saved along with the activity.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		public WithdrawalsPagerAdapter(FragmentManager fm) {
			super(fm);
			int size = pageTypes.length;
			// All fragments are built up front, one per page type.
			for (int i = 0; i < size; i++) {
				fragments.add(WithdrawalsListFragment.newInstance(pageTypes[i]));
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return WithdrawalsListActivity.this.titles[position];
		}

		/**
		 * POSITION_NONE tells ViewPager to treat every page as changed whenever
		 * notifyDataSetChanged is called.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

}
