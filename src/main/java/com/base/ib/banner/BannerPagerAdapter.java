/*
 * Turns a list of SlideBean entries into full-size image pages and handles their clicks. In
 * carousel mode a list of two or more reports Integer.MAX_VALUE pages, and instantiateItem folds
 * each position back into the list with a modulo. Each image view carries its bean as a tag, so
 * the shared onClick can read it back, record statistics and open the jump URL.
 */
package com.base.ib.banner;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.app.ActivityRouter;
import com.base.app.AppLog;
import com.base.ib.bean.SlideBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.ActionStatistics;
import com.common.res.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 轮播页图片的ViewPager适配器
 */
public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {
    private int padding;
    private boolean isCarousel;
    private boolean isNeedUpdate;
    private List<SlideBean> mData;

    @Override
    public int getCount() {
        int count;
        if (isCarousel) {
            // A list of 0 or 1 keeps its real size, so a single slide cannot be swiped into
            // endless copies.
            count = (mData.size() <= 1) ? mData.size() : Integer.MAX_VALUE;
        } else {
            count = mData.size();
        }
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged.
        return isNeedUpdate ? POSITION_NONE : super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (isCarousel) {
            // E.g. with 3 slides, position 7 shows slide 1.
            position = position % mData.size();
        }
        ImageView iv = new ImageView(container.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setPadding(padding, 0, padding, 0);
        String pic = mData.get(position).pic;
        try {
            ImageLoader.getInstance().displayImageWithType(container.getContext(), pic,
                    17, iv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onClick reads this tag; the view itself is the page object, which isViewFromObject
        // matches.
        iv.setTag(R.id.image, mData.get(position));
        iv.setOnClickListener(this);
        container.addView(iv);
        return iv;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter keeps no state across save and restore.
        return null;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(v.getContext(), "banner");
        SlideBean data = (SlideBean) v.getTag(R.id.image);

        String action = data.activityname;
        String pos = data.server_jsonstr;
        String jumpUrl = data.jump_url;
        ActionStatistics.recordClick(action, jumpUrl, pos);
        AppLog.info("imagepageradapter", "jump_url=" + jumpUrl);
        // The click event and statistics are recorded even when the URL is empty; only the
        // navigation is skipped.
        if (!TextUtils.isEmpty(jumpUrl)) {
            ActivityRouter.startActivityForUri(jumpUrl);
        }
    }


}
