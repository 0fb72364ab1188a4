/*
 * Bottom purchase bar for the goods detail screen. It inflates its layout and subscribes to cart
 * events when constructed. bindData then stores the presenter, applies the VIP visibility rule and
 * shows the first favorite state. setSkuData can only hide buy controls, based on SKU status, and
 * it refreshes the red cart count. Click listeners are attached only in bindData, after the
 * presenter is stored, so onClick and the favorite toggle reach a presenter the view already
 * holds; setFavorState lets the presenter redraw the favorite control later.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;

import net.dravoza.app.R;
import net.dravoza.app.favorites.presenter.FavorIdCache;
import net.dravoza.app.goodDetail.helper.GoodsDetailPresenter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.shoppingcart.controller.CartManager;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 底部购买条
 */

public class DetailBottomBarView extends FrameLayout implements View.OnClickListener {

    private TextView payText, addCartText, numberText, favorText, stateText;
    private ConstraintLayout cartLayout;
    private RelativeLayout favorLayout;
    private ProgressBar favorLoading;

    /**
     * Stored by bindData and used by onClick to forward add-to-cart, open-cart and buy taps.
     */
    private GoodsDetailPresenter actionListener;


    public DetailBottomBarView(@NonNull Context context) {
        super(context);
        init();
    }

    public DetailBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailBottomBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // With a null parent, the layout root's own layout_ attributes are dropped, and addView
        // gives it this FrameLayout's default params.
        addView(View.inflate(getContext(), R.layout.goodsdetail_bottombar_layout, null));
        numberText = (TextView) findViewById(R.id.number);
        addCartText = (TextView) findViewById(R.id.addShoppingCart);
        payText = (TextView) findViewById(R.id.pay);
        cartLayout = (ConstraintLayout) findViewById(R.id.shoppingCartLayout);
        favorLayout = (RelativeLayout)findViewById(R.id.favorLayout);
        favorLoading = (ProgressBar)findViewById(R.id.favorLoading);
        favorText = (TextView)findViewById(R.id.favor);
        stateText = (TextView)findViewById(R.id.state);
        // subscribeCartEvents casts getContext() to RxActivity, so building this view with any
        // other context throws ClassCastException in the constructor.
        subscribeCartEvents();
    }

    /**
     * 绑定数据
     */
    public void bindData(final GoodsDetailPresenter presenter, GoodsDetailBean goodsDetailBean) {
        setVisibility(VISIBLE);
        actionListener = presenter;
        // VIP users lose the cart entry, add-to-cart and favorite controls, but pay stays visible;
        // the else branch restores them, so a rebind can switch modes.
        if (presenter.isVip()) {
            cartLayout.setVisibility(GONE);
            addCartText.setVisibility(GONE);
            favorLayout.setVisibility(GONE);
        } else {
            cartLayout.setVisibility(VISIBLE);
            addCartText.setVisibility(VISIBLE);
            favorLayout.setVisibility(VISIBLE);
        }
        // Rebinding just replaces these listeners, so repeated bindData calls don't stack
        // handlers.
        addCartText.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        payText.setOnClickListener(this);

        favorLoading.setVisibility(GONE);
        // The initial favorite look comes from the local FavorIdCache: if the goods id is cached,
        // the text is selected, reads 已收藏 and is red; otherwise it is unselected, grey and reads
        // 收藏.
        if(FavorIdCache.getInstance().getGoodsIds().contains(goodsDetailBean.getInfo().getGoods_id())){
            favorText.setSelected(true);
            favorText.setText("已收藏");
            favorText.setTextColor(Color.parseColor("#C43636"));
        } else {
            favorText.setSelected(false);
            favorText.setText("收藏");
            favorText.setTextColor(Color.parseColor("#666666"));
        }

        findViewById(R.id.favorLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the opposite of the current selected state; this view changes nothing
                // itself, and the text changes only when setFavorState is called.
                presenter.toggleFavorite(!favorText.isSelected());
            }
        });

    }

    /**
     * 设置sku数据
     */
    public void setSkuData(SKUInfoBean.InfoBean infoBean){
        // Any status other than "2" hides add-to-cart and pay and shows the server's status_text
        // instead. Status "2" does not re-show them, so this method only ever removes controls. A
        // null status throws here.
        if(!infoBean.getStatus().equals("2")){
            addCartText.setVisibility(GONE);
            payText.setVisibility(GONE);
            stateText.setVisibility(VISIBLE);
            stateText.setText(infoBean.getStatus_text());
        }
        // Status "3" has already passed the block above, so its buy buttons are hidden there. This
        // block also hides the cart and favorite controls and restyles the state text as dark on
        // white.
        if(infoBean.getStatus().equals("3")){
            stateText.setBackgroundColor(Color.WHITE);
            stateText.setTextColor(Color.parseColor("#333333"));

            addCartText.setVisibility(GONE);
            cartLayout.setVisibility(GONE);
            payText.setVisibility(GONE);
            stateText.setVisibility(VISIBLE);
            favorLayout.setVisibility(GONE);
        }
        refreshCartCount();
    }

    /**
     * 更新购物车红色提示数
     */
    private void refreshCartCount(){
        // A count of 0 or less hides the red badge; 3, for example, shows "3".
        int count = CartManager.getInstance().getSkuNum();
        if(count > 0){
            numberText.setVisibility(VISIBLE);
            numberText.setText(String.valueOf(count));
        } else {
            numberText.setVisibility(GONE);
        }
    }



    /**
     * 底部栏点击事件
     */
    @Override public void onClick(View view) {
        if (view.getId() == R.id.addShoppingCart) {
            actionListener.addToCartWithStatistics();
        }else if (view.getId() == R.id.shoppingCartLayout) {
            actionListener.openShoppingCart();
        }else if (view.getId() == R.id.pay) {
            actionListener.buyNow();
        }
    }

    /**
     * 订阅购物车变化事件
     */
    private void subscribeCartEvents(){
        // Cart notifications arrive as plain strings. The subscription ends when the activity is
        // destroyed, and handling moves to the main thread because it touches views.
        CartManager.getInstance()
                .getRxBus()
                .toObservable(String.class)
                .compose(((RxActivity) (getContext())).<String>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object type) {
                        handleCartEvent((String)type);
                    }

                    public void handleCartEvent(String type) {
                        // Only "refresh_red_dot" redraws the badge; all other strings are ignored.
                        if(type.equals("refresh_red_dot")){
                            refreshCartCount();
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object type) {
                        handleError((Throwable)type);
                    }

                    public void handleError(Throwable throwable) {
                        // An error ends this Rx subscription, so after one failure the badge stops
                        // following cart changes.
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * State 0 shows the spinner and makes the text INVISIBLE, so it keeps its space; 1 means
     * favorited (red, 已收藏) and 2 means not favorited (grey, 收藏). Any other value changes nothing.
     */
    public void setFavorState(int state){
        if(state == 0){
            favorLoading.setVisibility(VISIBLE);
            favorText.setVisibility(INVISIBLE);
        }else if(state == 2){
            favorText.setSelected(false);
            favorLoading.setVisibility(GONE);
            favorText.setVisibility(VISIBLE);
            favorText.setText("收藏");
            favorText.setTextColor(Color.parseColor("#666666"));
        }else if(state == 1){
            favorText.setSelected(true);
            favorLoading.setVisibility(GONE);
            favorText.setVisibility(VISIBLE);
            favorText.setText("已收藏");
            favorText.setTextColor(Color.parseColor("#C43636"));
        }
    }




}
