/*
 * Supplies the banner pager with one ImageView per slide and handles taps on them. In carousel
 * mode the count is effectively endless and positions wrap around the list, so paging can loop. A
 * single slide, or carousel turned off, gives a plain finite count. Each page carries its slide as
 * a tag, which the click handler reads to report analytics and open the slide's link.
 */
package net.dravoza.app.common.view.banner;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.app.AppLog;
import com.base.ib.bean.SlideBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.ActionStatistics;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

/**
 * Desc:图片数据适配器
 */
public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

	/**
	 * 广告数据集合
	 */
	private List<SlideBean> mData;

	/**
	 * 页面边距
	 */
	private int padding = 0;

	/**
	 * 更新标识
	 */
	private boolean isNeedUpdate;

	/**
	 * 是否可以循环
	 */
	private boolean isCarousel = true;

	/**
	 * 构造器
	 * 
	 * @param bannerData
	 *            广告数据
	 */
	public BannerPagerAdapter(List<SlideBean> bannerData,boolean isCarousel) {
		this.isCarousel = isCarousel;
		mData = bannerData;
	}

	/**
	 * 设置页面左右边距
	 * @param padding
     */
	public void setPadding(int padding) {
		this.padding = padding;
	}

	/**
	 * 刷新数据
	 * 
	 * @param updateData
	 *            广告数据
	 */
	public void setData(List<SlideBean> updateData) {
		mData = updateData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(isCarousel){
			// One slide gets a count of 1 so that it cannot loop; more slides get
			// Integer.MAX_VALUE so that the pager can keep advancing.
			return mData.size() == 1? 1 : Integer.MAX_VALUE;
		}else{
			return mData.size();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 设置需要刷新数据
	 * 
	 * @param isNeedUpdate
	 *            是否更新
	 */
	public void setNeedUpdate(boolean isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
		// set the flag before setData when the slides change.
		return isNeedUpdate ? POSITION_NONE : super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (isCarousel) {
			// Wraps the huge carousel position onto a list index: 502 with 5 slides gives 2.
			position = position % mData.size();
		}
		ImageView imageView = new ImageView(container.getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setPadding(padding,0,padding,0);
		String imgUrl = mData.get(position).pic;
		// Load failures are caught, so the page is still added without an image.
		try {
			ImageLoader.getInstance().displayImage(container.getContext(), imgUrl, 0, imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageView.setTag(R.id.image, mData.get(position));
		imageView.setOnClickListener(this);
		container.addView(imageView);
		// The view itself serves as the key object, which is why isViewFromObject compares by
		// equality.
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void onClick(View view) {
		SlideBean sl = (SlideBean) view.getTag(R.id.image);
		String name = sl.activityname;
		String server_json = sl.server_jsonstr;
		String url = sl.jump_url;
		//友盟统计
		HashMap<String,String> map=new HashMap<String , String>();
		map.put("banner_id",sl.id);
		MobclickAgent.onEvent(view.getContext(),"banner",map);
		ActionStatistics.recordClick(name,url, server_json);
		AppLog.info("imagepageradapter", "jump_url=" + url);
		// The click is counted even when the slide has no link; only the navigation is skipped.
		if(!TextUtils.isEmpty(url)){
			DravozaController.startActivityForUri(url);
		}
	}
}
