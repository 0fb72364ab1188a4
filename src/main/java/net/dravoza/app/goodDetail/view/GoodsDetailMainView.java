/*
 * Builds the main body of the goods detail page from three beans. The detail bean supplies images,
 * title, sale points, tax, price comparison, comments and service promise; the SKU bean supplies
 * price, brokerage and flash sale; the extra bean supplies coupons, full-reduction offers, sharing
 * and comment count. init inflates the layout and sizes the H5 container once. bind stores the
 * beans in fields, then fills each section through helpers that read those fields, showing or
 * hiding each block depending on whether its data is empty. bind also attaches a WebViewFragment
 * for the H5 detail under a tag equal to the class's simple name, and onDetachedFromWindow removes
 * it.
 */
package net.dravoza.app.goodDetail.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.helper.GoodsDetailPresenter;
import net.dravoza.app.goodDetail.gui.adapter.ImagePagerAdapter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.app.webview.gui.WebViewFragment;

public class GoodsDetailMainView extends FrameLayout {
    private TextView pageNumberView, skuSettingView, cpriceView, salePointsView, saleNumsView, spacePriceView;
    private ImageView moreAfterSaleButton, saveLongIcon;
    private TextView shareAmountView, servicePromiseView, couponInfoView, fullReductionView;
    private TextView returnAmountView;
    private ImagePagerAdapter imagePagerAdapter;
    private RelativeLayout shareInfoLayout, couponLayout, fullReductionLayout;
    private GoodsDetailViewPager imagePager;
    /**
     * detailBean, skuInfo and extraBean are set at the start of bind and read by setupImagePager,
     * setGoodsInfo and setShareInfo, so those helpers need bind to assign them first.
     */
    private GoodsDetailBean detailBean;
    private SKUInfoBean skuInfo;
    private GoodsDetailExtraBean extraBean;
    private GoodsDetailTaxView taxView;
    private GoodsDetailCommentView commentView;
    private FlashSaleView flashSaleView;
    private FrameLayout h5DetailContainer;
    private ImageView activityBanner;
    private GoodsTitleWithTagsView titleView;
    private LinearLayout parityLayout;
    /**
     * The H5 WebViewFragment hosted in h5DetailContainer; it is found by tag or created in bind,
     * and removed and cleared on detach.
     */
    private Fragment fragment;

    public GoodsDetailMainView(@NonNull Context context) {
        super(context);
        this.init();
    }

    public GoodsDetailMainView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Removes the hosted fragment when this view leaves the window. commitAllowingStateLoss lets
     * the removal go through even after the activity has saved its state, where commit would
     * throw.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fragment != null) {
            FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
            // Clearing the field lets a later bind look up or create the fragment anew.
            fragment = null;
        }
    }

    public FrameLayout getH5DetailLayout() {
        return h5DetailContainer;
    }

    public TextView getSkuSetting() {
        return skuSettingView;
    }

    public TextView getCprice() {
        return cpriceView;
    }

    public TextView getReturnAmount() {
        return returnAmountView;
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.detail_main_view, null));
        titleView = (GoodsTitleWithTagsView) findViewById(R.id.titleLong);
        returnAmountView = (TextView) findViewById(R.id.returnAmount);
        taxView = (GoodsDetailTaxView) findViewById(R.id.goodsDetailTaxView);
        shareInfoLayout = (RelativeLayout) findViewById(R.id.shareInfo);
        imagePager = (GoodsDetailViewPager) findViewById(R.id.mViewPager);
        pageNumberView = (TextView) findViewById(R.id.pageNumber);
        activityBanner = (ImageView) findViewById(R.id.activityBanner);
        salePointsView = (TextView) findViewById(R.id.salePoints);
        spacePriceView = (TextView) findViewById(R.id.spacePrice);
        cpriceView = (TextView) findViewById(R.id.cprice);
        fullReductionView = (TextView) findViewById(R.id.fullReductionDiscountInfo);
        fullReductionLayout = (RelativeLayout) findViewById(R.id.fullReductionDiscountLayout);
        saleNumsView = (TextView) findViewById(R.id.sale_nums);
        skuSettingView = (TextView) findViewById(R.id.skuSetting);
        couponInfoView = (TextView) findViewById(R.id.couponInfo);
        couponLayout = (RelativeLayout) findViewById(R.id.couponLayout);
        servicePromiseView = (TextView) findViewById(R.id.servicePromiseInfo);
        flashSaleView = (FlashSaleView) findViewById(R.id.mFlashSaleView);
        h5DetailContainer = (FrameLayout) findViewById(R.id.h5DetailLayout);
        moreAfterSaleButton = (ImageView) findViewById(R.id.moreAfterSaleInfo);
        shareAmountView = (TextView) findViewById(R.id.shareAmount);
        commentView = (GoodsDetailCommentView) findViewById(R.id.mGoodsDetailCommentView);
        ViewGroup.LayoutParams params = h5DetailContainer.getLayoutParams();
        // The H5 container height is the screen height minus 44 + 48 dp and the status bar; for
        // example, 1920 − 276 − 72 = 1572 px at density 3 with a 72 px status bar.
        params.height = AppUtils.getHeight() - AppUtils.dipToPx(44 + 48) - AppUtils.getStatusBarHeight();
        h5DetailContainer.setLayoutParams(params);
        // A clickable root consumes touches that no child handles.
        setClickable(true);
        parityLayout = (LinearLayout) findViewById(R.id.price_parity_ly);
        saveLongIcon = (ImageView) findViewById(R.id.save_long_icon);
    }

    /**
     * Order matters here. The fields are assigned before the helpers that read them, and the
     * flash-sale block runs after setGoodsInfo so it can overwrite the price and brokerage that
     * method wrote.
     */
    public void bind(final GoodsDetailPresenter presenter, GoodsDetailBean detailBean, SKUInfoBean skuInfoBean, GoodsDetailExtraBean extra) {
        this.detailBean = detailBean;
        this.skuInfo = skuInfoBean;
        this.extraBean = extra;
        flashSaleView.setData(skuInfoBean.getFlashsale());
        setupImagePager();
        setGoodsInfo(presenter);
        // The tax row shows only when the tax info has a non-empty title.
        if (!TextUtils.isEmpty(detailBean.getInfo().getTax_info().getTitle())) {
            taxView.setVisibility(VISIBLE);
            taxView.bindData(presenter, detailBean.getInfo().getTax_info());
        } else {
            taxView.setVisibility(View.GONE);
        }

        if (detailBean.getInfo().getParity_list().size() != 0) {
            parityLayout.setVisibility(VISIBLE);
            setupParityViews();
        } else {
            parityLayout.setVisibility(View.GONE);
        }

        if (detailBean.getInfo().getBuyer_comments().size() != 0) {
            commentView.setVisibility(VISIBLE);
            // Only the first buyer comment is shown; the count comes from the extra bean, not from
            // the list size.
            commentView.bindComment(presenter, detailBean.getInfo().getBuyer_comments().get(0), extra.getComment_count());
        } else {
            commentView.setVisibility(View.GONE);
        }

        skuSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectSkuAndAddToCart();
            }
        });
        setShareInfo(presenter);
        // The coupon and full-reduction rows appear only when their lists hold entries; each row
        // shows its threshold string and a tap opens the matching dialog.
        if (extra.getCoupon_info().getList().size() > 0) {
            couponLayout.setVisibility(VISIBLE);
            couponInfoView.setText(extra.getCoupon_info().getThreshold_str());
            couponInfoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View p) {
                    presenter.showCouponDialog();
                }
            });
        } else {
            couponLayout.setVisibility(GONE);
        }

        if (extra.getFull_reduction_discount().getList().size() > 0) {
            fullReductionLayout.setVisibility(VISIBLE);
            fullReductionView.setText(extra.getFull_reduction_discount().getThreshold_str());
            fullReductionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View p) {
                    presenter.showFullReductionDialog();
                }
            });
        } else {
            fullReductionLayout.setVisibility(GONE);
        }

        // The service promise text is HTML from the bean, rendered through Html.fromHtml; both
        // this text and the moreAfterSaleInfo image open the service promise page.
        servicePromiseView.setText(Html.fromHtml(detailBean.getInfo().getService_promise().getItem_str()));
        servicePromiseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openServicePromise();
            }
        });
        moreAfterSaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p) {
                presenter.openServicePromise();
            }
        });
        FragmentActivity fragmentActivity = (FragmentActivity) getContext();
        // A fragment already registered under this class's simple name is reused, so rebinding
        // does not add a second one; otherwise a new WebViewFragment for the H5 URL is added into
        // h5DetailContainer.
        fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if (fragment == null) {
            fragment = WebViewFragment.newInstance(detailBean.getInfo().getH5_url(), 100, true, false, false, "");
            FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.h5DetailLayout, fragment, getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        }

        // When the flash sale status is "5" or "6", the flash-sale price and brokerage replace the
        // SKU values set by setGoodsInfo. An empty flash-sale brokerage hides both
        // returnAmountView and spacePriceView.
        if (skuInfoBean.getFlashsale().getStatus().equals("5") || skuInfoBean.getFlashsale().getStatus().equals("6")) {
            cpriceView.setText("¥" + skuInfoBean.getFlashsale().getCprice());
            if (TextUtils.isEmpty(skuInfoBean.getFlashsale().getBrokerage())) {
                returnAmountView.setVisibility(GONE);
                spacePriceView.setVisibility(GONE);
            } else {
                spacePriceView.setVisibility(VISIBLE);
                returnAmountView.setVisibility(VISIBLE);
                returnAmountView.setText(skuInfoBean.getFlashsale().getBrokerage());
            }
        }
        saveLongIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p) {
                presenter.saveDetailImage();
            }
        });
    }

    /**
     * The second check decides the final visibility: the row shows only when both the share
     * platform and the brokerage text are non-empty, and only then is the share sub-content HTML
     * set. A tap shares through presenter.share(true).
     */
    private void setShareInfo(final GoodsDetailPresenter presenter) {
        if(TextUtils.isEmpty(extraBean.getShare_info().getShare_platform())) {
            shareInfoLayout.setVisibility(GONE);
        } else {
            shareInfoLayout.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(extraBean.getShare_info().getShare_platform()) || TextUtils.isEmpty(detailBean.getInfo().getBrokerage_text())) {
            shareInfoLayout.setVisibility(GONE);
        } else {
            shareInfoLayout.setVisibility(VISIBLE);
            shareAmountView.setText(Html.fromHtml(extraBean.getShare_info().getShare_sub_content()));
        }

        shareInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p) {
                presenter.share(true);
            }
        });
    }

    /**
     * Hides the pager when there are no images. Otherwise it installs a new adapter and keeps the
     * page label in "position/total" form, starting at "1/N".
     */
    private void setupImagePager() {
        if (detailBean.getInfo().getImages().size() == 0) {
            imagePager.setVisibility(GONE);
        } else {
            imagePager.setVisibility(VISIBLE);
            imagePagerAdapter = new ImagePagerAdapter(getContext(), detailBean.getInfo().getImages(), detailBean, extraBean);
            imagePager.setAdapter(imagePagerAdapter);
            imagePagerAdapter.setViewPager(imagePager);
            final int imageCount = detailBean.getInfo().getImages().size();
            pageNumberView.setText("1/" + imageCount);
            final RxActivity activity = (RxActivity) getContext();
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // Posting with zero delay defers the label update until the current
                    // page-change dispatch has returned. The position is 0-based, so page 0 of 5
                    // shows "1/5".
                    imagePager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageNumberView.setText((position + 1) + "/" + imageCount);
                        }
                    }, 0);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void setGoodsInfo(final GoodsDetailPresenter presenter) {
        setupSalePoints();

        titleView.setTitleWithIcon(detailBean.getInfo().getIcon(), detailBean.getInfo().getTitle_long());
        // A long press copies the long title to the clipboard and shows a confirmation toast;
        // returning true consumes the event, so no click follows.
        titleView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View p) {
                copyToClipboard(detailBean.getInfo().getTitle_long(), p.getContext());
                ToastUtils.showToast("复制成功");
                return true;
            }
        });

        // Level-0 users see the price in red (#C43636), others in dark grey (#333333).
        if (UserStorage.getInstance(AppEngine.getApplication()).getUser_level() == 0) {
            cpriceView.setTextColor(Color.parseColor("#C43636"));
        } else {
            cpriceView.setTextColor(Color.parseColor("#333333"));
        }
        // The price gets the yuan sign as a prefix, for example 59.9 shows as ¥59.9.
        cpriceView.setText("¥" + skuInfo.getInfo().getCprice());
        saleNumsView.setText(detailBean.getInfo().getSale_nums());

        // An empty brokerage hides both the return amount and spacePriceView; otherwise both show,
        // with the brokerage as the text.
        if (TextUtils.isEmpty(skuInfo.getInfo().getBrokerage())) {
            returnAmountView.setVisibility(GONE);
            spacePriceView.setVisibility(GONE);
        } else {
            spacePriceView.setVisibility(VISIBLE);
            returnAmountView.setVisibility(VISIBLE);
            returnAmountView.setText(skuInfo.getInfo().getBrokerage());
        }

        // The promotion banner shows only when it has an image URL; a tap opens its jump URL
        // through the presenter.
        if (TextUtils.isEmpty(detailBean.getInfo().getPromotion_banner().getPic_url())) {
            activityBanner.setVisibility(GONE);
        } else {
            activityBanner.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(getContext(), detailBean.getInfo().getPromotion_banner().getPic_url(), 0, activityBanner);
            activityBanner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View p) {
                    presenter.openUrl(detailBean.getInfo().getPromotion_banner().getJump_url());
                }
            });
        }
    }

    /**
     * Concatenates all seller points into one styled string with no separator. A point gets a
     * background span only when it has bg_color and a foreground span only when it has text_color,
     * each covering just its own text. For example, "A" with bg #FF0000 and "B" with no colours
     * give "AB" with only A highlighted. Color.parseColor throws IllegalArgumentException on a
     * colour string it cannot parse.
     */
    private void setupSalePoints() {
        if (detailBean.getInfo().getSeller_point().size() == 0) {
            salePointsView.setVisibility(GONE);
        } else {
            salePointsView.setVisibility(VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < detailBean.getInfo().getSeller_point().size(); i++) {
                SpannableString contentStr = null;
                if (TextUtils.isEmpty(detailBean.getInfo().getSeller_point().get(i).getBg_color())) {
                    contentStr = new SpannableString(detailBean.getInfo().getSeller_point().get(i).getText());
                } else {
                    contentStr = new SpannableString(detailBean.getInfo().getSeller_point().get(i).getText());
                    BackgroundColorSpan bgColorSpan = new BackgroundColorSpan(Color.parseColor(detailBean.getInfo().getSeller_point().get(i).getBg_color()));
                    contentStr.setSpan(bgColorSpan, 0, contentStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (!TextUtils.isEmpty(detailBean.getInfo().getSeller_point().get(i).getText_color())) {
                    ForegroundColorSpan contentSpan = new ForegroundColorSpan(Color.parseColor(detailBean.getInfo().getSeller_point().get(i).getText_color()));
                    contentStr.setSpan(contentSpan, 0, contentStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                builder.append(contentStr);
            }
            salePointsView.setText(builder);
        }
    }

    /**
     * Copies the trimmed text through the android.content.ClipboardManager obtained from the
     * application context.
     */
    public static void copyToClipboard(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        clipboard.setText(content.trim());
    }

    /**
     * Rebuilds the price-comparison row. Old entries are found by their ParityBean tag and removed
     * from the last index down, so each removal does not shift the indices still to be visited;
     * children without that tag stay.
     */
    private void setupParityViews() {
        for (int i = parityLayout.getChildCount() - 1; i >= 0; i--) {
            if (parityLayout.getChildAt(i).getTag() instanceof GoodsDetailBean.ParityBean) {
                parityLayout.removeViewAt(i);
            }
        }
        for (int i = 0; i < detailBean.getInfo().getParity_list().size(); i++) {
            final GoodsDetailBean.ParityBean parityBean = detailBean.getInfo().getParity_list().get(i);
            View parityView = View.inflate(getContext(), R.layout.goodsdetail_parity_view, null);
            parityView.setTag(parityBean);
            ImageView iconView = (ImageView) parityView.findViewById(R.id.parity_icon);
            TextView platformView = ((TextView) parityView.findViewById(R.id.parity_platform));
            ImageLoader.getInstance().displayImage(getContext(), parityBean.getIcon(), 0, iconView);
            // The label reads the name, a space, then the price.
            platformView.setText(parityBean.getName() + " " + parityBean.getPrice());
            parityView.findViewById(R.id.parity_view).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View p) {
                    // Entries without a jump URL ignore taps; the others open through
                    // DravozaController.start.
                    if (!TextUtils.isEmpty(parityBean.getJump_url())) {
                        DravozaController.start(parityBean.getJump_url());
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The first entry sits flush left; each later one gets an 8 dp gap before it.
            params.leftMargin = i == 0 ? 0 : AppUtils.dipToPx(8);
            parityLayout.addView(parityView, params);
        }
    }
}
