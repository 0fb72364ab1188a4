/*
 * Shows a full-screen, swipeable gallery of pictures passed in the launching intent, with a page
 * counter, a save button and a share button. onCreate reads every extra first, and readIntent
 * builds picUrls from the "data" JSON; only then are the views built, because the adapter's count
 * and the starting page depend on picUrls and index. Save hands the URL of the picture on screen
 * to ImageDownloader, and the share button passes it with the goods extras to ShareLauncher. A
 * single tap closes the gallery and a double tap toggles zoom. Pressing back in a gallery opened
 * from a push also starts the main tab activity.
 */
package net.dravoza.app.goodDetail.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.ib.imageLoader.ImageLoader;

import java.util.ArrayList;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.helper.ImageDownloader;
import net.dravoza.app.goodDetail.view.photoview.PhotoView;
import net.dravoza.app.goodDetail.view.photoview.listener.PhotoDoubleClickListener;
import net.dravoza.app.goodDetail.view.photoview.listener.PhotoTapListener;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailGalleryActivity extends Activity implements View.OnClickListener {
    /**
     * Picture URLs in pager order. readIntent always replaces this with a list, possibly empty, so
     * it is non-null once onCreate has run.
     */
    private ArrayList<String> picUrls;

    private ViewPager mPager;

    private TextView positionIndicator;

    /**
     * Zero-based page to show; -1 means no page was requested. onPageSelected keeps it in step
     * with the pager.
     */
    private int index = -1;

    private TextView saveButton;
    private TextView qrcodeButton;
    private String show_dialog;
    /**
     * Greater than zero when the gallery was opened from a push; onBackPressed checks it.
     */
    private int push_noti;
    /**
     * Copied from the intent. When it is empty, the share button is hidden whatever the user
     * level.
     */
    private String goods_id;
    /**
     * path and the share fields that follow are copied from the intent and passed unchanged into
     * the ShareBean built in onClick.
     */
    private String path;
    private String goodsTitle, goodsPrice;
    private String couponUrl;
    private String coupon_text;
    private String appid;
    private String share_webpager_url;

    /**
     * A non-empty commentInfo changes the share button's label and is also handed to the share
     * launcher.
     */
    private String commentInfo;
    private String share_activity_time;
    private String share_activity_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_temai_detail_gallery);
        
        readIntent();
        
        initView();
    }
    
    private void initView() {
        positionIndicator = (TextView) findViewById(R.id.positon_indicator);
        
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new ImagePagerAdapter2());
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                index = position;
                updatePosition(position);
            }
        });
        // Jumps to the requested page without animation. The listener is already attached, so
        // moving away from page 0 fires onPageSelected, which updates index and the counter.
        if (index > -1) {
            mPager.setCurrentItem(index, false);
        }
        
        // Covers the case where no page change fires, such as index 0. With index -1,
        // updatePosition does nothing, and the counter text stays unset until the first swipe.
        updateIndicator();
        
        saveButton = (TextView) findViewById(R.id.gallery_save);
        qrcodeButton = (TextView) findViewById(R.id.gallery_goods_qrcode);
        saveButton.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);
        
        // Users at level 0 get neither button; any other level shows both, subject to the goods_id
        // check below.
        if(UserStorage.getInstance(AppEngine.getApplication()).getUser_level() == 0) {
            saveButton.setVisibility(View.GONE);
            qrcodeButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);
            qrcodeButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(goods_id)) {
            qrcodeButton.setVisibility(View.GONE);
        }

        // The label depends only on whether commentInfo is empty; visibility was already settled
        // above.
        if(!TextUtils.isEmpty(commentInfo)) {
            qrcodeButton.setText("保存二维码");
        } else {
            qrcodeButton.setText("商品二维码");
        }
    }

    private void updateIndicator() {
        positionIndicator.setVisibility(View.VISIBLE);
        updatePosition(index);
    }
    
    /**
     * Turns the zero-based position into a one-based counter: position 2 of five pictures formats
     * 3 and 5 into the position_indicator string. A negative position or a null list is ignored.
     */
    protected void updatePosition(int position) {
        if (picUrls != null && position >= 0) {
            positionIndicator.setText(getString(R.string.position_indicator, position + 1, picUrls.size()));
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        String indexStr = intent.getStringExtra("index");
        // index arrives as a string extra. It must parse as an integer, otherwise Integer.valueOf
        // throws out of onCreate.
        if (!TextUtils.isEmpty(indexStr)) {
            index = Integer.valueOf(indexStr);
        }
        show_dialog = intent.getStringExtra("show_dialog");
        parsePictureList(intent.getStringExtra("data"));//处理图片列表
        push_noti = intent.getIntExtra("push_noti", 0);
        path = intent.getStringExtra("path");
        goods_id = intent.getStringExtra("goods_id");
        goodsTitle = intent.getStringExtra("goodsTitle");
        goodsPrice = intent.getStringExtra("goodsPrice");
        couponUrl = intent.getStringExtra("couponUrl");
        coupon_text = intent.getStringExtra("couponDesc");
        appid = intent.getStringExtra("appid");
        share_webpager_url = intent.getStringExtra("share_webpager_url");
        commentInfo = intent.getStringExtra("commentInfo");
        share_activity_time = intent.getStringExtra("share_activity_time");
        share_activity_type = intent.getStringExtra("share_activity_type");
    }

    /**
     * Expects a JSON array of objects, each carrying pic_url. Any parse error is caught and
     * logged, and the URLs added before it are kept: if the third object lacks pic_url, the first
     * two remain. Null or unparseable data leaves the list empty.
     */
    private void parsePictureList(String data) {
        picUrls = new ArrayList<>();
        try {
            JSONArray objs = new JSONArray(data);
            for (int i = 0; i < objs.length(); i++) {
                JSONObject object = objs.getJSONObject(i);
                picUrls.add(object.getString("pic_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gallery_save:
            // Skips starting a download while the activity is already closing.
            if (!isFinishing()) {
                // Asks the pager for the page on screen, which is also right before any page
                // has been selected.
                String url = picUrls.get(mPager.getCurrentItem());
                ImageDownloader.getInstance().download(this, url);
            }
            break;
        case R.id.gallery_goods_qrcode:
            // Shares the picture on screen together with goods details, commentInfo and the current
            // user's name and avatar.
            ShareLauncher.launchWithComment(new ShareBean("", "", picUrls.get(mPager.getCurrentItem()), "", "", share_webpager_url, appid,
                    path, "[2]", 0, coupon_text, couponUrl, "2", share_activity_time, share_activity_type), goods_id,goodsTitle,goodsPrice,true, commentInfo, UserStorage.getInstance(this).getUserName(), UserStorage.getInstance(this).getAvatar());
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        if(push_noti > 0){//推送打开的该页面点击返回进行判断转跳页面
            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        }
        // Back always closes the gallery; the main activity is started first only when push_noti
        // is greater than zero.
        finish();
    }
    /**
     * Builds one PhotoView per picture on demand. instantiateItem returns the view itself, which
     * is why isViewFromObject compares by identity and destroyItem removes the object as a view.
     */
    class ImagePagerAdapter2 extends PagerAdapter {
    	
		@Override
		public Object instantiateItem(View container, int position) {
			// Inflated without a parent and added to the pager by hand. The picture for this
			// position is then loaded into it through ImageLoader, and the position is stored as
			// its tag.
			PhotoView view=(PhotoView) View.inflate(getBaseContext(), R.layout.sell_temai_detail_gallery_item, null);
			((ViewPager)container).addView(view);
			ImageLoader.getInstance().displayImage(DetailGalleryActivity.this, picUrls.get(position),0,view);
			view.setOnViewTapListener(tapListener);
			view.setOnPhotoDoubleClickListener(doubleClickListener);
			view.setTag(position);
			return view;
		} 
    	@Override
    	public void destroyItem(View container, int position, Object object) {
    	  ((ViewPager)container).removeView((View) object);
    	}
        @Override
        public int getCount() {
            // Reports zero pages while picUrls is null.
            return picUrls == null ? 0 : picUrls.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        /**
         * One listener instance is shared by every page. Below scale 1.382 a double tap zooms to
         * 2x, otherwise it resets to 1x: at 1.2 it goes to 2, at 1.5 back to 1.
         */
        PhotoDoubleClickListener doubleClickListener=new PhotoDoubleClickListener() {
			@Override
			public void onPhotoDoubleClick(View view, MotionEvent event) {
				if (view != null) {
					// 判断当前放大倍数
					if (((PhotoView)view).getScale() < 1.382) {
						// 当前不是放大的状态，放大到2倍
						((PhotoView)view).setScale(2f, true);
					} else {
						// 当前已经放大，缩回来
						((PhotoView)view).setScale(1.0f, true);
	
					}
				}
			}
		};
	    /**
	     * A single tap on any photo calls finish directly rather than onBackPressed, so the
	     * push_noti redirect does not apply to it.
	     */
	    PhotoTapListener tapListener=new PhotoTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		};
    }

}
