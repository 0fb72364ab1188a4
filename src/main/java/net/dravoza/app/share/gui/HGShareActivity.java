/*
 * Shows a share sheet for a request built from the launch extras, or sends the share straight to
 * one target when a direct platform number is given. onCreate fills shareBean from a parcelled
 * ShareBean or from loose string extras. Without goods_id the target grid is built at once. With
 * goods_id a share code is fetched first, then the grid is rebuilt with three targets and an
 * optional coupon list. Grid clicks rewrite shareBean's url and title, then shareByPlatform checks
 * the data and doShare hands off to WxShareManager or HGShareQRCodeActivity before the activity
 * finishes.
 */
package net.dravoza.app.share.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.base.ib.statist.ActionStatistics;
import com.base.ib.statist.tracker.EventTracker;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.utils.throttle.DebouncedClickListener;
import com.base.ib.view.ContentLayout;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.bean.ShareCodeBean;
import net.dravoza.app.share.launcher.ShareCodeManager;
import net.dravoza.app.share.launcher.ShareImageHelper;
import net.dravoza.app.share.launcher.WxShareManager;

import org.json.JSONArray;
import org.json.JSONException;

import rx.functions.Action1;

/**
 * 分享页面，引导用户分享商品
 */
public class HGShareActivity extends FragmentActivity{
	/**
	 * Coupon widgets are looked up only in setupShareBoard when a fetched share-code bean exists,
	 * so they stay null for non-goods shares.
	 */
	private LoadRecyclerView couponList;
	private TextView couponNoListText;
	private LinearLayout couponLy;
	private LinearLayout couponOpenLy;//优惠券列表展开/收起按钮布局
	private ImageView couponOpenArrow;//优惠券列表展开/收起按钮箭头
	private Context mContext;
	//分享内容展示区域
	private LinearLayout shareContentLy;
	private View shareBg;
	private Animation animationOut;
	private Handler mHandler;
	
	//分享自定义标识
	private boolean autoDownload;
	private String commentInfo;
	private String goods_id;
	private String goodsTitle;
	private String goodsPrice;
	private String qrcodeIcon;
	
	private String coupon_text;
	private String name;
	private String imageUrl;
	private ContentLayout contentLayout;
	private ShareBean shareBean;
	/**
	 * Platform ids parsed from the bean's share_platform JSON; their order sets the grid order,
	 * and null means every entry of platformIds is offered.
	 */
	private int[] sharePlatforms;
	//直接分享的平台编号，0表示弹出分享列表
	private int shareDirect = 0;

	/**
	 * Passing 0 and 0 to overridePendingTransition turns off the window exit transition, leaving
	 * the sheet's own slide-out as the visible close.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * The content, coupon and background areas start hidden, so nothing shows while the share code
	 * loads or when sharing directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.share_activity);
		contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
		//分享内容布局
		shareContentLy = (LinearLayout) findViewById(R.id.share_content);
		//优惠券布局
		couponLy = (LinearLayout) findViewById(R.id.share_couponLy);
		shareBg = findViewById(R.id.share_bg);
		shareContentLy.setVisibility(View.GONE);
		couponLy.setVisibility(View.GONE);
		shareBg.setVisibility(View.GONE);
		ShareImageHelper.getInstance().init(mContext);
		mHandler = new Handler();
		Intent intent = getIntent();
		// A parcelled bean takes precedence; the loose extras are read only when it is absent.
		shareBean = intent.getParcelableExtra("sharebean");
		String share_direct = null;
		//简单分享
		if(shareBean == null){
			share_title = intent.getStringExtra("share_title");
			String share_content = intent.getStringExtra("share_content");
			String share_sub_title = intent.getStringExtra("share_sub_title");
			String share_sub_content = intent.getStringExtra("share_sub_content");
			String share_image = intent.getStringExtra("share_image");
			String appid = intent.getStringExtra("appid");
			String share_url = intent.getStringExtra("share_url");
			String share_webpager_url = intent.getStringExtra("share_webpager_url");
			String share_platform = intent.getStringExtra("share_platform");
			String share_type = intent.getStringExtra("wxshare_type");
			if(TextUtils.isEmpty(share_type)){
				share_type = "0";
			}
			shareBean = new ShareBean(share_title, share_content, share_image, share_webpager_url, appid, share_url, share_sub_title
					, share_sub_content, share_platform, Integer.parseInt(share_type));
			share_direct = intent.getStringExtra("share_direct");
			shareBean.setShare_direct(share_direct);
		}else{

			share_title = shareBean.getShare_title();
		}
		goods_id = intent.getStringExtra("goods_id");
		goodsTitle = intent.getStringExtra("goodsTitle");
		goodsPrice = intent.getStringExtra("goodsPrice");
		qrcodeIcon = shareBean.getQrcode_icon();
		coupon_text = shareBean.getQrcode_sub_title();
		// share_direct is read again from the bean, so a parcelled bean's own value wins; for a
		// simple share it is the extra stored just above.
		share_direct = shareBean.getShare_direct();
		autoDownload = intent.getBooleanExtra("isAutoDownload", false);
		commentInfo = intent.getStringExtra("commentInfo");
        name = intent.getStringExtra("name");
        imageUrl = intent.getStringExtra("imageUrl");
		if(TextUtils.isEmpty(commentInfo)) commentInfo = "";
        if(TextUtils.isEmpty(name)) name = "";
        if(TextUtils.isEmpty(imageUrl)) imageUrl = "";
		// With no goodsTitle extra, the share content stands in as the title passed to the QR code
		// screen.
		if(TextUtils.isEmpty(goodsTitle)) goodsTitle = shareBean.getShare_content();
		WxShareManager.getInstance().setGoods_id(goods_id);
		// A non-numeric share_direct is caught and leaves shareDirect at 0, so the grid is shown
		// instead.
		if(!TextUtils.isEmpty(share_direct)){
			try {
				shareDirect = Integer.parseInt(share_direct);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// Non-goods share: no share code is needed and the default three targets, optionally
		// filtered, are used.
		if(TextUtils.isEmpty(goods_id)){
			if(!TextUtils.isEmpty(shareBean.getShare_platform())){
				try {
					// For example "[3,1]" gives sharePlatforms {3,1}, so 微信朋友圈 is listed before
					// 微信好友. Invalid JSON throws before the assignment, leaving sharePlatforms null
					// and all targets listed.
					JSONArray array = new JSONArray(shareBean.getShare_platform());
					sharePlatforms = new int[array.length()];
					for (int i = 0; i < array.length(); i++) {
						sharePlatforms[i] = array.optInt(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			initShareItems();
			// A direct share skips the sheet entirely; its areas stay hidden.
			if(shareDirect != 0){

				shareByPlatform(shareDirect, shareBean);
			}else{
				shareContentLy.setVisibility(View.VISIBLE);
				shareBg.setVisibility(View.VISIBLE);
				setupShareBoard(null);
			}
		}else{
			// Goods share: the code is requested with type 2 when the bean's wxshare_type is 2,
			// and with 1 for any other value.
			int share_type = shareBean.getWxshare_type() == 2 ? 2 : 1;
			contentLayout.showLoading(0);
			ShareCodeManager.getInstance().fetchShareCode(goods_id, share_type).compose(HGRxDataHelper.<ShareCodeBean, Object>applyBaseData(this)).subscribe(new Action1<ShareCodeBean>() {
				@Override
				public void call(ShareCodeBean bean) {
					handleShareCode(bean);
				}

				public void handleShareCode(ShareCodeBean bean) {
					contentLayout.hideLoading(0);
					// A missing bean or empty invite code closes the activity without sharing.
					if (bean != null && !TextUtils.isEmpty(bean.getInvite_code())) {
						shareBean.setShare_url(bean.getShare_url());
						if (shareDirect != 0) {// 直接分享
							shareByPlatform(shareDirect, shareBean);
						} else {// 弹出分享列表界面
							// Replaces the default target arrays. Nulling sharePlatforms makes
							// initShareItems list all three in this order, with ids 11, 12 and 2
							// that the click handler and doShare switch on.
							platformNames = new String[]{"小程序", "微信好友", "商品二维码"};
							platformIcons = new int[]{R.drawable.share_miniwx_selector, R.drawable.share_weixin_selector, R.drawable.share_qrcode_selector};
							sharePlatforms = null;
							platformIds = new int[]{11, 12, 2};
							initShareItems();
							shareContentLy.setVisibility(View.VISIBLE);
							couponLy.setVisibility(View.VISIBLE);
							shareBg.setVisibility(View.VISIBLE);
							setupShareBoard(bean);
						}
					} else {
						finish();
					}
				}
			});
		}
		
	}
	
	/**
	 * Title captured in onCreate, before grid clicks overwrite shareBean's title; the QR code
	 * branch restores it.
	 */
	private String share_title;
	//分享目标数据
	private String[] platformNames = new String[]{"微信好友", "商品二维码", "微信朋友圈"};

	/**
	 * platformNames, platformIcons and platformIds are parallel arrays indexed alike, and
	 * addShareItem reads all three at the same index.
	 */
	private int[] platformIcons = new int[]{R.drawable.share_weixin_selector, R.drawable.share_qrcode_selector, R.drawable.share_wxpyq_selector};
	private int[] platformIds = new int[]{1, 2, 3};
	/**
	 * Each map holds ItemImage, ItemText and ItemPlatform; the first two feed the SimpleAdapter
	 * and the third is read back on click.
	 */
	private List<Map<String, Object>> shareItems;

	
	/**
	 * With sharePlatforms set, each requested id is matched to its first index in platformIds;
	 * unknown ids add nothing and a repeated id adds its item again.
	 */
	private void initShareItems(){
		shareItems = new ArrayList<>();
		if(sharePlatforms != null && sharePlatforms.length > 0){
			for (int platform : sharePlatforms) {
				for(int i = 0 ; i < platformIds.length; i ++){
					if(platformIds[i] == platform){
						addShareItem(i, WxShareManager.getInstance().isWxSupported(this), WxShareManager.getInstance().isTimelineSupported(this));
						break;
					}
				}
			}
		}else{
			for (int i = 0; i < platformIds.length; i++) {
				addShareItem(i, WxShareManager.getInstance().isWxSupported(this), WxShareManager.getInstance().isTimelineSupported(this));
			}

		}

	}

	/**
	 * Set when the user picks a coupon in the list and null until then; it overrides the fetched
	 * bean's urls, title, price and coupon code.
	 */
	private ShareCodeBean.CouponsBean couponsBean = null;
	/**
	 * bean is the fetched share code for goods shares and null otherwise; showShareAnimation runs
	 * first because it creates animationOut, which the dismiss listeners below use.
	 */
	private void setupShareBoard(final ShareCodeBean bean){
		showShareAnimation();
       //暗背景点击收起
		shareBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the slide-in before starting animationOut lets its listener hide the
				// background and then finish the activity.
				shareContentLy.clearAnimation();
				shareContentLy.startAnimation(animationOut);
			}
		});
		
	((TextView)findViewById(R.id.jp_share_cancel)).setOnClickListener(new DebouncedClickListener() {
		
		@Override
		public void onDebouncedClick(View v) {

			shareContentLy.clearAnimation();
			shareContentLy.startAnimation(animationOut);
			EventTracker.getInstance().logEvent(mContext,
					"Share_Cancel_Touch");
		}
	});

		TextView share_friend_title = (TextView)findViewById(R.id.share_friend_title);//分享标题
		LinearLayout share_weixin_descLy = (LinearLayout) findViewById(R.id.share_weixin_descLy);
		TextView share_weixin_desc = (TextView) findViewById(R.id.share_weixin_desc);
		GridView shareGrid = (GridView)findViewById(R.id.share_gird);
		// Columns match the item count up to three, so two items fill the width in two columns.
		if(shareItems.size() < 3){
			shareGrid.setNumColumns(shareItems.size());
		}else{
			shareGrid.setNumColumns(3);
		}

		if(TextUtils.isEmpty(shareBean.getShare_sub_title())){
			share_friend_title.setText("分享给好友");
		}else{
			// The sub title and sub content are rendered as HTML.
			share_friend_title.setText(Html.fromHtml(shareBean.getShare_sub_title()));
		}
		if(TextUtils.isEmpty(shareBean.getShare_sub_content())){
			share_weixin_descLy.setVisibility(View.GONE);
		}else{
			share_weixin_descLy.setVisibility(View.VISIBLE);
			share_weixin_desc.setText(Html.fromHtml(shareBean.getShare_sub_content()));
		}
		shareGrid.setAdapter(new SimpleAdapter(mContext
				, shareItems, R.layout.share_item
				, new String[]{"ItemImage","ItemText"}
				, new int[]{R.id.share_item_img,R.id.share_item_text}));
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the platform id stored by addShareItem, not the grid position, since
				// filtered grids shift positions.
				int shart_link = (Integer) shareItems.get(position).get("ItemPlatform");
				ShareImageHelper.getInstance().post(shart_link, "shareItemClick");
				// With a coupon chosen, tapping id 12 returns here, so no share happens and the
				// sheet stays open.
				if(couponsBean != null && shart_link == 12){//已选优惠券时不处理微信H5分享
					return;
				}

				// Only goods shares rewrite the bean. wxshare_type 0 pairs with share_url and 2
				// with share_h5_url, and the selected coupon's values take the place of the
				// fetched bean's.
				if(!TextUtils.isEmpty(goods_id)){
					if(shart_link == 11){
						shareBean.setWxshare_type(0);
						if(couponsBean != null){
							shareBean.setShare_url(couponsBean.getShare_url());
							shareBean.setShare_title(couponsBean.getShare_title());
						}else{
							shareBean.setShare_url(bean.getShare_url());
							shareBean.setShare_title(shareBean.getShare_title());
						}
					}else if(shart_link == 12){
						shareBean.setWxshare_type(2);
						if(couponsBean != null) {
							shareBean.setShare_url(couponsBean.getShare_h5_url());
							shareBean.setShare_title(couponsBean.getShare_title());
						}else {
							shareBean.setShare_url(bean.getShare_h5_url());
							shareBean.setShare_title(shareBean.getShare_title());
						}
					}else if(shart_link == 2){
						// The QR code reuses whichever wxshare_type is current, from launch or
						// from an earlier 11 or 12 tap. For example, after tapping 11 (type 0) it
						// gets the mini-program url.
						if(couponsBean != null){
							//判断分享方式
							if(shareBean.getWxshare_type() == 0){
								//小程序
								shareBean.setShare_url(couponsBean.getShare_url());
							}else{
								//H5
								shareBean.setShare_url(couponsBean.getShare_h5_url());
							}
							// Restores the title captured in onCreate, since an earlier 11 or 12
							// tap may have set the coupon's title.
							shareBean.setShare_title(share_title);
						}else{
							//判断分享方式
							if(shareBean.getWxshare_type() == 0){
								shareBean.setShare_url(bean.getShare_url());
							}else{
								shareBean.setShare_url(bean.getShare_h5_url());
							}
							shareBean.setShare_title(share_title);
						}
					}

				}
				// Non-goods shares reach here with the bean unchanged.
				shareByPlatform(shart_link, shareBean);
			}

		});
		
		if(null != bean){//优惠券列表
			couponOpenLy = (LinearLayout) findViewById(R.id.share_coupon_openLy);
			couponOpenArrow = (ImageView) findViewById(R.id.share_coupon_open_arrow);
			couponList = (LoadRecyclerView)  findViewById(R.id.share_coupon_list);
			couponNoListText = (TextView) findViewById(R.id.share_coupon_nolist);
			// The coupon list is complete in the fetched bean, so load-more is turned off.
			couponList.setLoadMoreCan(false);
			//是否有优惠券列表显示
			if(bean.getCoupons() != null && bean.getCoupons().size() >0){
				couponLy.setVisibility(View.VISIBLE);
				CouponShareAdapter adapter = new CouponShareAdapter(mContext,bean.getCoupons());
				couponList.setAdapter(adapter);
				couponList.hideFooter();
				// More than two coupons caps the list at 231dp so it scrolls instead of growing
				// the sheet.
				if(bean.getCoupons().size() > 2){
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) couponList.getLayoutParams();
					layoutParams.height = AppUtils.dipToPx(231.0F);
					couponList.setLayoutParams(layoutParams);
				}
				adapter.setOnCouponSelectListener(new CouponShareAdapter.OnCouponSelectListener() {
					@Override
					public void onCouponSelected(ShareCodeBean.CouponsBean selectCoupon) {
						couponsBean = selectCoupon;
					}
				});
			}else{
				couponLy.setVisibility(View.GONE);
			}
			// The list starts collapsed; couponLy was made visible above only when coupons exist.
			couponList.setVisibility(View.GONE);
			couponNoListText.setVisibility(View.GONE);
			couponOpenLy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Visible list or empty text means the list is open, so the tap collapses it
					// and rotates the arrow back from 180 to 0 degrees over 300 ms.
					boolean unfold = couponList.isShown() || couponNoListText.isShown();
					if(unfold){
						ObjectAnimator.ofFloat(couponOpenArrow, "rotation", -180, 0).setDuration(300).start();
						toggleCoupons(false,bean.getCoupons());
					}else{
						ObjectAnimator.ofFloat(couponOpenArrow, "rotation", 0, 180).setDuration(300).start();
						toggleCoupons(true,bean.getCoupons());
					}
				}
			});

		}else{
			couponLy.setVisibility(View.GONE);
		}
	}

	/**
	 * Opening with a null or empty list shows the no-coupon text instead of the list; closing
	 * hides both.
	 */
	private void toggleCoupons(boolean open,List<ShareCodeBean.CouponsBean> list){
		if(open){
			if(list != null && list.size() > 0){
				couponList.setVisibility(View.VISIBLE);
				couponNoListText.setVisibility(View.GONE);
			}else{
				couponList.setVisibility(View.GONE);
				couponNoListText.setVisibility(View.VISIBLE);
			}
		}else{
			couponList.setVisibility(View.GONE);
			couponNoListText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Filtering is by icon, so ids 1 and 12, which share the weixin icon, are both dropped when
	 * WeChat is not installed; the QR code item is dropped when timeline sharing is unsupported.
	 */
	private void addShareItem(int index,boolean wxInstalled,boolean wxTimelineSupported){
		if((platformIcons[index] == R.drawable.share_weixin_selector && !wxInstalled) 
				|| (platformIcons[index] == R.drawable.share_qrcode_selector && !wxTimelineSupported))
			return;
		
		//非商品分享时二维码显示为微信二维码
		if(platformIcons[index] == R.drawable.share_qrcode_selector && TextUtils.isEmpty(goods_id)){
			// This overwrites the array entry, so the renamed label stays for later rebuilds of
			// the grid.
			platformNames[index] = "微信二维码";
		}
		
		HashMap<String, Object> map = new HashMap<>();
		map.put("ItemImage", platformIcons[index]);
		map.put("ItemText", platformNames[index]);
		map.put("ItemPlatform", platformIds[index]);
		shareItems.add(map);
	}
	
	/**
	 * Type 1 needs an image, type 3 needs content, and types 0 and 2 always pass. For example,
	 * type 1 with an empty image shows a toast and closes the activity.
	 */
	private void shareByPlatform(int platform,ShareBean bean){
		if(bean == null) {
			ToastUtils.showToast("分享数据获取失败");
		}else if((bean.getWxshare_type() == 1 && !TextUtils.isEmpty(bean.getShare_image()))
				|| (bean.getWxshare_type() == 3 && !TextUtils.isEmpty(bean.getShare_content()))
				|| (bean.getWxshare_type() == 0 || bean.getWxshare_type() == 2)){
			doShare(platform);
		}else {
				ToastUtils.showToast("分享数据异常");
			finish();
		}
	}
	
	/**
	 * Ids 1, 11 and 12 all go to WxShareManager with scene 0; the difference between them lies in
	 * the wxshare_type and url the click handler set on shareBean.
	 */
	private void doShare(int platform){
		switch (platform) {
	    case 1:
		case 11:
		case 12:
	    	
	    	ActionStatistics.logAction("click_share_wechat", goods_id);
	    	MobclickAgent.onEvent(this, "click_share_wechat");
	    	if(WxShareManager.getInstance().isWxSupported(this)){
	    		WxShareManager.getInstance().share(this,shareBean,0);
	        }else{
	    		ToastUtils.showToast("您的微信暂不支持分享好友哦");
	    	}
	    	break;
	    case 2:

			ActionStatistics.logAction("click_share_goodscode", goods_id);
			MobclickAgent.onEvent(this, "click_share_goodscode");

			// With a coupon selected, its discounted price and coupon code replace goodsPrice and
			// the empty code.
			if(couponsBean != null){
				HGShareQRCodeActivity.startAutoDownload(goodsTitle, couponsBean.getDis_price(), goods_id, shareBean.getShare_url(), shareBean.getShare_image(), autoDownload, qrcodeIcon, coupon_text, commentInfo, name, imageUrl,shareBean.getWxshare_type(),couponsBean.getCoupon_code(),shareBean.getService_promise(),shareBean.getShare_activity_time(),shareBean.getShare_activity_type());
			}else{
				HGShareQRCodeActivity.startAutoDownload(goodsTitle, goodsPrice, goods_id, shareBean.getShare_url(), shareBean.getShare_image(), autoDownload, qrcodeIcon, coupon_text, commentInfo, name, imageUrl,shareBean.getWxshare_type(),"",shareBean.getService_promise(),shareBean.getShare_activity_time(),shareBean.getShare_activity_type());
			}
			break;
	    case 3:
	    	
	    	ActionStatistics.logAction("click_share_discover", goods_id);
	    	MobclickAgent.onEvent(this, "click_share_discover");

	    	if(WxShareManager.getInstance().isTimelineSupported(this)){
				// Type 0 timeline shares go through HGShareQRCodeActivity.startAutoShare; every
				// other type goes to WxShareManager with scene 1.
				if(shareBean.getWxshare_type() == 0){
					HGShareQRCodeActivity.startAutoShare(goodsTitle, goodsPrice, goods_id, shareBean.getShare_url(), shareBean.getShare_image(), qrcodeIcon, coupon_text,shareBean.getWxshare_type(),shareBean.getService_promise(),shareBean.getShare_activity_time(),shareBean.getShare_activity_type());
				}else{
					WxShareManager.getInstance().share(this,shareBean,1);
				}
	        }else{
				ToastUtils.showToast("您的微信暂不支持分享朋友圈哦");
			}
	    	break;
		default:
			break;
		}
		// Ids 6 and 7 have no case above. 6 finishes at once, 7 keeps the activity open, and every
		// other id, unmatched ones included, finishes after 500 ms.
		if(platform == 6){
			finish();
		}else if(platform != 7){
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			},500);
		}
	}

    /**
     * Both animations fill after, so the sheet keeps its end position; animationOut is created
     * only here, so it exists only once the sheet has been shown.
     */
    private void showShareAnimation(){
        Animation aniIn = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_in);
        aniIn.setFillAfter(true);
        animationOut = AnimationUtils.loadAnimation(mContext, R.anim.shareboard_animation_out);
        animationOut.setFillAfter(true);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The dim background disappears as soon as the slide-out starts, not when it ends.
				shareBg.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// finish is posted to the handler, so it runs after this animation callback
				// returns.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						finish();						
					}
				});
				
			}
		});
        shareContentLy.startAnimation(aniIn);
        shareBg.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Umeng session tracking starts here and is paired with MobclickAgent.onPause below.
    	MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
}
