/*
 * Shows a list of image URLs as swipeable ImageView pages and, when a page is tapped, opens a
 * gallery activity with the product and share details. instantiateItem builds one ImageView per
 * position, loads its URL through ImageLoader.getInstance() and returns the view itself as the
 * page key, which isViewFromObject and destroyItem rely on. The tap handler reads the current page
 * from the ViewPager given to setViewPager, so that call must come before any tap. toImagesJson
 * and toImagesJsonIndex both skip empty URLs, so the gallery gets a shorter list and a matching
 * index.
 */
package net.dravoza.app.goodDetail.gui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePagerAdapter extends PagerAdapter {
    private List<String> images;
    private int count;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ViewPager viewPager;
    private GoodsDetailBean goodsDetail;
    private GoodsDetailExtraBean goodsDetailExtra;

    public ImagePagerAdapter(Context context, List<String> images, GoodsDetailBean goodsDetail, GoodsDetailExtraBean goodsDetailExtra) {
        this.images = images;
        this.mContext = context;
        this.goodsDetail = goodsDetail;
        this.goodsDetailExtra = goodsDetailExtra;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Read from the list on every call; the same value is also kept in count.
     */
    @Override
    public int getCount() {
        count = images.size();
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself, so the page key and its view are the same
        // object.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        // A new view is built for every instantiation; FIT_XY stretches the image to fill the page
        // whatever its aspect ratio.
        ImageView imageView = new ImageView(viewGroup.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(clickListener);
        String url = images.get(position);
        ImageLoader.getInstance().displayImage(mContext, url, R.drawable.default_juanpi, R.drawable.load_failed, imageView);
        viewGroup.addView(imageView);
        return imageView;
    }

    /**
     * One listener serves every page and reads goodsDetail and goodsDetailExtra at tap time, so
     * their info and share objects must be non-null by then.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Extras are passed as alternating key and value strings. The index is the pager's
            // current page mapped into the image JSON, not the position of the view that was tapped.
            DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity", "index", toImagesJsonIndex(viewPager.getCurrentItem()) + "", "path", goodsDetailExtra.getShare_info().getShare_url(), "appid", goodsDetailExtra.getShare_info().getAppid(), "share_webpager_url", goodsDetailExtra.getShare_info().getShare_webpager_url(), "goods_id", goodsDetail.getInfo().getGoods_id(), "goodsTitle", goodsDetail.getInfo().getTitle_long(), "goodsPrice", goodsDetail.getInfo().getCprice(), "data", toImagesJson(), "couponUrl", goodsDetailExtra.getShare_info().getQrcode_icon(), "couponDesc", goodsDetailExtra.getShare_info().getQrcode_sub_title(), "share_activity_time", goodsDetailExtra.getShare_info().getShare_activity_time(), "share_activity_type", goodsDetailExtra.getShare_info().getShare_activity_type());
        }
    };

    /**
     * Builds an array of {"pic_url": url} objects and skips null or empty URLs, e.g. ["a", "",
     * "b"] gives [{"pic_url":"a"},{"pic_url":"b"}]. A failure is printed, and whatever was built
     * so far is returned.
     */
    public String toImagesJson() {
        JSONObject object;
        JSONArray array = new JSONArray();
        try {
            for (String pic_url : images) {
                if (!TextUtils.isEmpty(pic_url)) {
                    object = new JSONObject();
                    try {
                        object.put("pic_url", pic_url);
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Maps a pager position to its slot in toImagesJson's array by counting the non-empty URLs up
     * to and including that position, minus one. With ["a", "", "b"], position 2 counts two and
     * gives 1; position 1, an empty page, gives 0, the image before it. The result is clamped at 0
     * when no non-empty URL comes first, and the i < size bound keeps a position past the end from
     * overrunning.
     */
    private int toImagesJsonIndex(int position) {
        int index = -1;
        for (int i = 0; i <= position && i < images.size(); i++) {
            if (!TextUtils.isEmpty(images.get(i))) {
                index++;
            }
        }
        return Math.max(index, 0);
    }

}
