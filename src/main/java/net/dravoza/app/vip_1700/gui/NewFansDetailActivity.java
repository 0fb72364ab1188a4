/*
 * Shows one fan's profile screen: a header with avatar, name, phone, badges, counters and optional
 * category and suggestion sections; a QR code dialog; and two tabs holding an income list and a
 * shopping activity list. The header is first filled from the list bean in the launch intent. It
 * is then overwritten by onFanDetailLoaded, which this activity receives as the FanDetailListener
 * that the tab fragments pass to their presenters. The QR dialog loads its image asynchronously
 * into qrBitmap, which the dialog's save button reads. Swipe-back is on for the first tab and off
 * for the second.
 */
package net.dravoza.app.vip_1700.gui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.HackyViewPager;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.RoundAngleImageView;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.dravoza.app.R;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;
import net.dravoza.app.vip_1700.view.FanDetailListener;

public class NewFansDetailActivity extends RxActivity implements ViewPager.OnPageChangeListener, FanDetailListener {

    private JPBaseTitle titleBar;

    private RoundAngleImageView avatar;
    private TextView nameText;
    private TextView telText;
    private TextView vipFlag;//vip标识
    private TextView fansFlag;//粉丝标识
    private TextView buyCount;
    private TextView viewCount;
    private TextView totalProfit;
    private LinearLayout favoriteCateLayout;
    private TextView favoriteCateText;
    private LinearLayout suggestLayout;
    private TextView suggestText;
    private View dividerLine;

    private ImageView qrFlagView;

    private TabLayout tabLayout;
    private HackyViewPager viewPager;
    private FanDetailPagerAdapter pagerAdapter;
    /**
     * Holds both tab fragments, keyed by tab position. The pager adapter reads from it for items
     * and count.
     */
    private SparseArray<Fragment> fragments;

    /**
     * Set by the QR image load callback and read by the dialog's save button; it stays null until
     * an image has been loaded.
     */
    private Bitmap qrBitmap;

    @Override
    protected void onDestroy() {
        // Drops the reference to the loaded QR bitmap when the screen is destroyed.
        this.qrBitmap = null;
        super.onDestroy();
    }

    /**
     * Starts the screen from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * added; the fan bean travels as the "data" extra.
     */
    public static void launch(FansListBean.FansDataBean bean) {
        Intent intent = new Intent(AppEngine.getApplication(), NewFansDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", bean);
        AppEngine.getApplication().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fan_detail_activity);

        avatar = (RoundAngleImageView) findViewById(R.id.image);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        qrFlagView = (ImageView) findViewById(R.id.erFlag);

        nameText = (TextView) findViewById(R.id.name);
        telText = (TextView) findViewById(R.id.tel);
        vipFlag = (TextView) findViewById(R.id.vipFlag);
        fansFlag = (TextView) findViewById(R.id.fans_flag);
        buyCount = (TextView) findViewById(R.id.buy_count);
        viewCount = (TextView) findViewById(R.id.view_count);
        totalProfit = (TextView) findViewById(R.id.total_profit);
        favoriteCateLayout = (LinearLayout) findViewById(R.id.favorite_cateLy);
        suggestLayout = (LinearLayout) findViewById(R.id.suggestLy);
        dividerLine = findViewById(R.id.line2);
        favoriteCateText = (TextView) findViewById(R.id.favorite_cate);
        suggestText = (TextView) findViewById(R.id.suggest);

        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("粉丝详情");

        FansListBean.FansDataBean bean = getIntent().getParcelableExtra("data");
        // A missing extra is replaced by an empty bean, so the header and the fragments get
        // whatever defaults that bean holds.
        if (bean == null) bean = new FansListBean.FansDataBean();
        final FansListBean.FansDataBean fansBean = bean;
        fragments = new SparseArray<>();
        // Tab 0 is the income list, created with type 1, and tab 1 is the shopping list, created
        // with type 2; both use the same fan uid.
        fragments.put(0, FanDetailsIncomesFragment.newInstance(1, fansBean.getUid()));
        fragments.put(1, FanDetailsRecommentFragment.newInstance(2, fansBean.getUid()));
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new FanDetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit of 2 keeps both tab fragments alive while the user switches between
        // them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        // The tab labels come from the pager adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // Initial header values from the list bean; onFanDetailLoaded replaces them once the
        // detail data arrives.
        nameText.setText(fansBean.getNickname());
        telText.setText(fansBean.getTel());
        ImageLoader.getInstance().loadImage(avatar.getContext(), fansBean.getAvatar(), 0, avatar);

        qrFlagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // A new dialog view is inflated on every tap. The save button and the image load
                // both refer to this view through the final local.
                final View view = View.inflate(getApplicationContext(), R.layout.dialog_qr_code, null);
                ((TextView) view.findViewById(R.id.text1)).setText(fansBean.getNickname());

                CustomDialog.Builder builder = new CustomDialog.Builder(NewFansDetailActivity.this);
                builder.setTitleVisible(false).setContentView(view);

                CustomDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving does nothing until an image has loaded. Because qrBitmap is a
                        // field, a bitmap loaded during an earlier opening of the dialog can still
                        // be saved.
                        if (qrBitmap != null) {
                            ImageUtil.saveBitmapToSD(NewFansDetailActivity.this, qrBitmap, "wxcode");
                        }
                    }
                });

                // With no QR URL, no load starts and the dialog's image view is left unset.
                if (!TextUtils.isEmpty(fansBean.getWeixin_pic())) {
                    ImageLoader.getInstance().loadBitmap(NewFansDetailActivity.this, fansBean.getWeixin_pic(), new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            qrBitmap = resource;
                            ((ImageView) view.findViewById(R.id.image)).setImageBitmap(qrBitmap);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipe-back is turned on for tab 0 and off for tab 1, so a horizontal swipe on the second
        // tab does not close the screen.
        if (position == 0) {
            setSwipeBackEnable(true);
        }else if (position == 1){
            setSwipeBackEnable(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onFanDetailLoaded(FanDetailListBean bean) {
        nameText.setText(bean.getNick_name());
        telText.setText(bean.getMobile());
        ImageLoader.getInstance().loadImage(avatar.getContext(), bean.getAvatar(), 0, avatar);

        // The VIP badge is shown only when the signed-in user's level is 1. The fan's level then
        // picks the label and background: 0 plain, 1 and 2 a tinted copy of the same shape, 3 a
        // different shape. Any other level leaves the badge visible with its previous label and
        // background.
        boolean vipVisible = UserStorage.getInstance(this).getUser_level() == 1;//是vip才现实vip标识
        if (vipVisible) {
            vipFlag.setVisibility(View.VISIBLE);
            if(bean.getFans_level() == 0){
                vipFlag.setBackground(getResources().getDrawable(R.drawable.vip_fanlist_flag_shape));
                vipFlag.setText("非VIP");
            }else if(bean.getFans_level() == 1){
                // mutate() gives this drawable its own state, so the tint does not change other
                // views that use the same resource.
                Drawable drawable = getResources().getDrawable(R.drawable.vip_fanlist_flag_shape).mutate();
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#A4D2FD")));
                vipFlag.setBackground(drawable);
                vipFlag.setText("试用VIP");
            }else if(bean.getFans_level() == 2){
                Drawable drawable = getResources().getDrawable(R.drawable.vip_fanlist_flag_shape).mutate();
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#DBDBDB")));
                vipFlag.setBackground(drawable);
                vipFlag.setText("已过期");
            }else if(bean.getFans_level() == 3){
                vipFlag.setBackground(getResources().getDrawable(R.drawable.personal_center_flag_shape));
                vipFlag.setText("VIP");
            }
        } else {
            vipFlag.setVisibility(View.GONE);
        }

        // The watch badge is hidden when the text is empty and shows the text itself otherwise.
        if (TextUtils.isEmpty(bean.getWatch_icon())) {
            fansFlag.setVisibility(View.GONE);
        } else {
            fansFlag.setVisibility(View.VISIBLE);
            fansFlag.setText(bean.getWatch_icon());
        }

        buyCount.setText(bean.getBuy_count());
        viewCount.setText(bean.getView_count());
        totalProfit.setText(bean.getTotal_profit());

        // Each optional section is hidden when its text is empty. The divider between them is
        // shown only when both sections are visible.
        String category = bean.getFavorite_cate();
        String suggest = bean.getSuggest();
        if (TextUtils.isEmpty(category)) {
            favoriteCateLayout.setVisibility(View.GONE);
        }else {
            favoriteCateLayout.setVisibility(View.VISIBLE);
            favoriteCateText.setText(category);
        }

        if (TextUtils.isEmpty(suggest)) {
            suggestLayout.setVisibility(View.GONE);
        }else {
            suggestLayout.setVisibility(View.VISIBLE);
            suggestText.setText(suggest);
        }

        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(suggest)) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the prebuilt fragments from the SparseArray instead of creating new ones; the page
     * count follows the array size.
     */
    private class FanDetailPagerAdapter extends FragmentPagerAdapter {
        public FanDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the income title and every other position gets the shopping activity
            // title.
            return position == 0 ? "贡献收益明细" : "粉丝购物动态";
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
