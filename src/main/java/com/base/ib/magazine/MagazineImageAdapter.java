/*
 * Supplies ImageView pages for the gallery pager from a list of MagazineItem, loading each image
 * with Glide with rounded corners. Removed page views go onto a stack and are reused by later
 * instantiateItem calls. Meanwhile activeViews maps each shown position to its view, so the
 * gallery can scale neighbours through getViewAt. Each view carries its item as a tag, which
 * onClick reads to report the click and open the item's URL.
 */
package com.base.ib.magazine;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.app.ActivityRouter;
import com.base.ib.bean.MagazineBean;
import com.base.ib.imageLoader.RoundCornerTransformation;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.common.res.R;

import java.util.List;
import java.util.Stack;

public class MagazineImageAdapter extends PagerAdapter implements View.OnClickListener{
    /**
     * Holds views from destroyItem, popped before any new ImageView is made; each was created by
     * instantiateItem, so it already has this adapter as its click listener.
     */
    private Stack<View> recycleBin = new Stack<>();
    /**
     * Maps position to view for pages now in the container; getViewAt returns null for any other
     * position.
     */
    private SparseArray<View> activeViews = new SparseArray<>();
    private List<MagazineBean.MagazineItem> mData;

    public int getDataSize() {
        return mData == null ? 0 : mData.size();
    }

    public View getViewAt(int position) {
        return activeViews.get(position);
    }

    @Override
    public int getCount() {
       // Returns 0 when there is no data, otherwise the list size.
       return mData == null ? 0 : mData.size() == 1 ? 1 : mData.size();
    }
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycleBin.push((View) object);
        activeViews.remove(position);
    }
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View recycledView = null;
        if (!recycleBin.isEmpty()) {
            recycledView = recycleBin.pop();
        }
        final View view;
        if (null == recycledView) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(this);
            view = imageView;
        } else {
            view = recycledView;
        }
        // If starting the load throws, the error is printed and the view is still tagged and
        // added, just without a new image.
        try{
            Glide.with(container.getContext())
                    .load(mData.get(position).getImage())
                    .asBitmap()
                    .transform(new BitmapTransformation[]{new RoundCornerTransformation(container.getContext(), AppUtils.dipToPx(6f))})
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) view);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The tag is replaced on each reuse, so a click reads the item of the view's current
        // position.
        view.setTag(R.id.image, mData.get(position));
        container.addView(view, 0);
        activeViews.put(position, view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void onClick(View v) {
        MagazineBean.MagazineItem image = (MagazineBean.MagazineItem)v.getTag(R.id.image);
        String clickUrl = image.getActivityname();
        String serverUrl = image.getServer_jsonstr();
        String url = image.getUrl();
        ActionStatistics.reportClick(clickUrl, url, serverUrl);
        // The click is reported even when the URL is empty; only navigation is skipped.
        if (!TextUtils.isEmpty(url)) {
            ActivityRouter.startActivityForUri(url);
        }
    }
}
