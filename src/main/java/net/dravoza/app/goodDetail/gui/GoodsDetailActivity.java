/*
 * Shows one product across a two-page pager, with GoodsDetailFragment at index 0 and a
 * CommentFragment for the same goods id at index 1. onCreate builds the GoodsDetailPresenter
 * first, then the views and pager, and then starts the presenter. The presenter calls back through
 * the GoodsDetailView methods to fill the bottom bar, title bar and detail fragment, switch
 * ContentLayout layers, animate addcart_success_img and inflate the recommendation list from the
 * saleEmpty stub. The activity and GoodsDetailFragment share the showGoodsDetailGuide preference:
 * tapping the guide image here writes false to it, and the fragment reads it on the first
 * scroll-over.
 */
package net.dravoza.app.goodDetail.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.Prefs;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.HackyViewPager;

import net.dravoza.app.R;
import net.dravoza.app.comment.gui.CommentFragment;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.helper.GoodsDetailPresenter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.view.DetailBottomBarView;
import net.dravoza.app.goodDetail.view.GoodsDetailView;
import net.dravoza.app.goodDetail.view.GoodDetailTitleBarView;

/**
 * The presenter is constructed with this activity as both arguments and drives all rendering
 * through the GoodsDetailView methods, while ContentLayoutListener supplies onReload.
 */
public class GoodsDetailActivity extends RxActivity implements ContentLayout.ContentLayoutListener, GoodsDetailView {
    private ContentLayout contentLayout;
    private ViewStub emptyStub;
    private GoodsDetailPresenter detailPresenter;
    private GoodDetailTitleBarView titleBarView;
    private DetailBottomBarView bottomBarView;
    private HackyViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private GoodsDetailFragment detailFragment;
    private CommentFragment commentFragment;
    /**
     * Page key handed to TrackingData in both onPageStart and onPageEnd, together with the
     * presenter's goods id.
     */
    private String pageName = "page_temai_goods";
    private RelativeLayout saveLongGuideLayout;
    private ImageView saveLongGuideImage;

    @Override
    public RxActivity getData() {
        // Returns this activity itself, through getRxActivity.
        return getRxActivity();
    }

    @Override
    protected void onDestroy() {
        // Fields are dropped after super.onDestroy so the finished activity stops holding its
        // views, fragments and presenter; any later use of them meets null.
        super.onDestroy();
        commentFragment = null;
        detailFragment = null;
        pagerAdapter = null;
        viewPager = null;
        detailPresenter = null;
        contentLayout = null;
        titleBarView = null;
        bottomBarView = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_detail_layout);
        // The presenter must exist before initView, because the pager adapter's constructor asks
        // it for the goods id. start() comes last so its callbacks find the views and both
        // fragments already in place.
        detailPresenter = new GoodsDetailPresenter(this, this);
        initView();
        detailPresenter.start();
    }

    /**
     * Nothing is written to outState and super is not called, so the framework's own saving of
     * view and fragment state does not run here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        TrackingData.getInstance().setData(true, pageName, detailPresenter.getGoodsId());
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // The same true call as onPageStart runs just before recordPageTime, using the starttime
        // and endtime fields inherited from RxActivity; afterwards TrackingData is given false
        // with an empty id.
        TrackingData.getInstance().setData(true, pageName, detailPresenter.getGoodsId());
        ActionStatistics.recordPageTime(starttime, endtime);
        TrackingData.getInstance().setData(false, pageName, "");
    }

    /**
     * 初始化view
     */

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        emptyStub = (ViewStub) findViewById(R.id.saleEmpty);
        titleBarView = (GoodDetailTitleBarView) findViewById(R.id.mGoodDetailTitleBarView);
        bottomBarView = (DetailBottomBarView) findViewById(R.id.bottomControl);
        viewPager = (HackyViewPager) findViewById(R.id.mHackyViewPager);
        // With only two pages, a limit of 2 keeps both fragments' views alive, so switching to the
        // comment page does not tear down the detail page.
        viewPager.setOffscreenPageLimit(2);
        // Constructing the adapter also creates detailFragment and commentFragment and stores them
        // in this activity's fields.
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        saveLongGuideLayout = (RelativeLayout) findViewById(R.id.save_long_guideLy);
        saveLongGuideImage = (ImageView) findViewById(R.id.save_long_guide);
        // Registering even a null listener marks the overlay clickable, so taps on it are consumed
        // instead of reaching the views below.
        saveLongGuideLayout.setOnClickListener(null);
        // Only the guide image closes the overlay. Writing false to showGoodsDetailGuide means
        // GoodsDetailFragment will not call presenter.refreshContent on later scroll-overs,
        // because it reads that key with a default of true.
        saveLongGuideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLongGuideLayout.setVisibility(View.GONE);
                Prefs.putBoolean("showGoodsDetailGuide", false);
            }
        });
    }

    @Override
    public void setLayer(int layer) {
        // Only the move from layer 1 to layer 0 goes through switchLayer; every other request is
        // set directly. For example, current 1 and requested 0 calls switchLayer(0), while current
        // 2 and requested 0 calls setViewLayer(0).
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.switchLayer(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return this.contentLayout;
    }

    @Override
    public void showDetailWithSku(GoodsDetailBean detailBean, SKUInfoBean skusetInfo, GoodsDetailExtraBean extraBean) {
        // skusetInfo must be non-null because getInfo is called on it. detailFragment may not have
        // its view yet; renderDetail handles that by waiting and retrying once.
        bottomBarView.bindData(detailPresenter, detailBean);
        bottomBarView.setSkuData(skusetInfo.getInfo());
        detailFragment.renderDetail(detailPresenter, detailBean, skusetInfo, extraBean);
        titleBarView.bind(detailPresenter, detailBean, viewPager);
    }

    @Override
    public void setFavorState(int flag) {
        bottomBarView.setFavorState(flag);
    }

    @Override
    public void showToast(String msg) {
        // The message goes to the detail fragment's SKU label rather than a toast. setSkuSetting
        // picks its colour by whether the text starts with the prompt prefix.
        detailFragment.setSkuSetting(msg);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The flag controls only the title bar's share button: true shows it, false removes it
        // from layout.
        if (refreshing) {
            titleBarView.getShareButton().setVisibility(View.VISIBLE);
        } else {
            titleBarView.getShareButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        //加入购物车动画
        final ImageView mShopImg = (ImageView) findViewById(R.id.addcart_success_img);
        mShopImg.setVisibility(View.VISIBLE);
        // Example: if the width is 1080, the height is 1920, dipToPx(79) is 237 and dipToPx(109)
        // is 327, then x = 540 - 237 = 303 and y = 960 - 163 = 797, using integer division on 327
        // / 2.
        int windowWidth = AppUtils.getWidth(), windowHeight = AppUtils.getHeight();
        int x = windowWidth / 2 - AppUtils.dipToPx(79);
        int y = windowHeight / 2 - AppUtils.dipToPx(109) / 2;
        // The absolute pixel deltas run from (1, 1) to (-x, y), so the image travels left by about
        // x and down by about y from its laid-out position.
        TranslateAnimation mTransAnim = new TranslateAnimation(1.0f, -x, 1.0f, y);

        AlphaAnimation mAlphaAnim = new AlphaAnimation(1.0f, 0.3f);

        // Shrinks the image to 15% of its size around its own centre while it moves and fades to
        // 30% alpha.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.15f, 1.0f, 0.15f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // Passing true makes the three animations share the set's interpolator and the duration
        // given below.
        AnimationSet mAnimSet = new AnimationSet(true);

        mAnimSet.addAnimation(mScaleAnimation);
        mAnimSet.addAnimation(mAlphaAnim);
        mAnimSet.addAnimation(mTransAnim);
        // With fillAfter false the image snaps back to its original state at the end, and the end
        // listener then removes it with GONE.
        mAnimSet.setFillAfter(false);
        // start() only resets the start time. The set actually runs from startAnimation at the end
        // of this method, so the duration and listener set after this call still apply.
        mAnimSet.start();
        mAnimSet.setDuration(900);

        mAnimSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mShopImg.setVisibility(View.GONE);
            }
        });

        mShopImg.startAnimation(mAnimSet);
    }

    @Override
    public void showDetail(GoodsDetailBean detailBean) {
        // ViewStub.inflate throws IllegalStateException on a second call because the stub has
        // already replaced itself. That exception, and any null in the like list, ends in the
        // catch, which only prints the stack trace.
        try {
            /*空白页面显示推荐商品*/
            final View emptyHeaderView = emptyStub.inflate();
            // Tapping the main area hides the whole inflated block. Nothing in this class shows it
            // again.
            emptyHeaderView.findViewById(R.id.empty_main_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyHeaderView.setVisibility(View.GONE);
                }
            });
            LinearLayout goodsLayout = (LinearLayout) emptyHeaderView.findViewById(R.id.goodsLayout);
            // One like_item row is added per entry. Its price is prefixed with ¥, and its profit
            // text is hidden when empty.
            for (int i = 0; i < detailBean.getInfo().getLike_list().size(); i++) {
                View view = View.inflate(this, R.layout.like_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.image);
                TextView sale_price = (TextView) view.findViewById(R.id.cprice);
                TextView profit = (TextView) view.findViewById(R.id.brokerage);
                sale_price.setText("¥" + detailBean.getInfo().getLike_list().get(i).getSale_price());
                profit.setText(detailBean.getInfo().getLike_list().get(i).getProfit_text());
                if (TextUtils.isEmpty(detailBean.getInfo().getLike_list().get(i).getProfit_text())) {
                    profit.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(this, detailBean.getInfo().getLike_list().get(i).getMain_pic(), 0, iv);
                goodsLayout.addView(view);
                // The jump URL travels as the row's tag. The click handler starts
                // DravozaController only for a non-empty tag, so entries without a URL ignore
                // taps.
                view.setTag(detailBean.getInfo().getLike_list().get(i).getJump_url());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();
                        if (!TextUtils.isEmpty(tag)) {
                            DravozaController.start(tag);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showEmpty() {
        // Index 1 is the CommentFragment registered in DetailPagerAdapter.
        viewPager.setCurrentItem(1);
    }

    @Override
    public void showNetError() {
        // Shows the guide overlay set up in initView. Only a tap on its image hides it again.
        saveLongGuideLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReload() {
        // The reload request from ContentLayout goes straight to the presenter's loadData.
        detailPresenter.loadData();
    }

    /**
     * 商品详情页适配器
     */
    class DetailPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keys are the page positions 0 and 1, so getCount returns 2.
         */
        private SparseArray<RxFragment> fragments = new SparseArray<>();

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
            // The fragments are built once here, so getItem hands back these same instances
            // whenever FragmentStatePagerAdapter asks for a page. detailPresenter must already be
            // set because getGoodsId is called on it.
            detailFragment = new GoodsDetailFragment();
            commentFragment = CommentFragment.newInstance(detailPresenter.getGoodsId());
            fragments.put(0, detailFragment);
            fragments.put(1, commentFragment);
        }

        public RxFragment getFragmentAt(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return getFragmentAt(position);
        }
    }
}
