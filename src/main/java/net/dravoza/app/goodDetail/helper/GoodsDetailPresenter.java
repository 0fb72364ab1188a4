/*
 * Runs the goods detail screen: it loads the goods data, shows it, and handles each user action on
 * the page. When the activity is created, three requests run in parallel: detail, extra info and
 * SKU info. Their results are merged into one MapBean whose subscriber fills goodsDetail, skuInfo
 * and extraBean and drives the view. Share, dialog, gallery and image-saving actions read those
 * three fields, so they expect a completed load. The cart, buy and favourite actions first wait
 * for login. The cart and buy actions then open the SKU dialog, whose result is kept in
 * selectedSku for updateSelectedHint and goToOrderConfirm.
 */
package net.dravoza.app.goodDetail.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.ToastUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.favorites.presenter.FavorIdCache;
import net.dravoza.app.goodDetail.gui.FullReductionDiscountDialog;
import net.dravoza.app.goodDetail.gui.GoodsDetailCouponDialog;
import net.dravoza.app.goodDetail.gui.ServicePromiseActivity;
import net.dravoza.app.goodDetail.gui.TaxInfoDialog;
import net.dravoza.app.goodDetail.model.GoodsDetailExtraFetcher;
import net.dravoza.app.goodDetail.model.GoodsDetailFetcher;
import net.dravoza.app.goodDetail.model.SkuInfoFetcher;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;
import net.dravoza.app.goodDetail.view.GoodsDetailView;
import net.dravoza.app.login.account.LoginWaiter;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmPresenter;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;
import net.dravoza.app.shoppingcart.controller.CartManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func3;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The base class calls onCreate and onDestroy with the activity's lifecycle, so loading starts and
 * the view reference is dropped without the activity calling this presenter directly.
 */
public class GoodsDetailPresenter extends ActivityLifecycleBinder {
    private GoodsDetailView view;
    /**
     * goodsDetail, skuInfo and extraBean stay null until requestDetail's subscriber receives a
     * merged response with code "1000"; only share checks extraBean for null before using it.
     */
    private GoodsDetailBean goodsDetail;
    private SKUInfoBean skuInfo;
    /**
     * Null until the first SKU dialog emission; every later showSkuDialog call receives it back,
     * and goToOrderConfirm reads the chosen SKU and count from it.
     */
    private SelectSkuDataBean selectedSku;
    private GoodsDetailExtraBean extraBean;
    private String goodsId;
    private String activityId;
    /**
     * Normalized to "" in the constructor, so goToOrderConfirm puts a string rather than null
     * under "inviter".
     */
    private String inviter = "";//邀请码
    /**
     * Set from the detail response's is_vip value; when true, confirming the SKU dialog in
     * selectSkuAndAddToCart opens order confirmation instead of adding to the cart.
     */
    private boolean isVip;//是否为vip商品

    public boolean isVip() {
        return isVip;
    }

    private void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public String getPageName() {
        return "page_temai_goods";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Reads goods_id, activity_id and inviter from the intent of the activity returned by
     * view.getData(); a missing goods_id or activity_id stays null and is passed as is to the
     * fetchers.
     */
    public GoodsDetailPresenter(RxActivity activity, GoodsDetailView view) {
        super(activity);
        this.view = view;
        this.goodsId = view.getData().getIntent().getStringExtra("goods_id");
        this.activityId = view.getData().getIntent().getStringExtra("activity_id");
        this.inviter = view.getData().getIntent().getStringExtra("inviter");
        // TextUtils.isEmpty is true for both null and "", so either case becomes "".
        if (TextUtils.isEmpty(inviter)) {
            inviter = "";
        }
    }

    /**
     * Calling loadData here starts the first load as soon as the activity is created; loadData
     * stays public so the page can run the same request again.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        loadData();
    }

    /**
     * Clears the view reference after the base class has handled destruction, so the presenter no
     * longer holds the destroyed page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    public void loadData() {
        requestDetail(goodsId);
    }

    /**
     * Switches the view to layer 0, then zips the detail, extra and SKU requests into one MapBean.
     * The zip emits once, after all three have produced a value.
     */
    private void requestDetail(String goodsId) {
        view.setLayer(0);
        Observable.zip(
                GoodsDetailFetcher.fetchGoodsDetail(goodsId, activityId).onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                }).compose(HGRxDataHelper.applyBaseData(view.getData())),
                GoodsDetailExtraFetcher.fetchGoodsDetailExtra(goodsId, activityId).onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                }).compose(HGRxDataHelper.applyBaseData(view.getData())),
                SkuInfoFetcher.fetchSkuInfo(goodsId, activityId).onErrorReturn(new Func1<Throwable, MapBean>() {
                    @Override
                    public MapBean call(Throwable throwable) {
                        throwable.printStackTrace();
                        return new MapBean();
                    }
                }).compose(HGRxDataHelper.applyBaseData(view.getData())), new Func3<MapBean, MapBean, MapBean, MapBean>() {
                    @Override
                    public MapBean call(MapBean detailData, MapBean extraData, MapBean skuData) {
                        if (detailData.getCode().equals("1000")) {
                            if (!extraData.getCode().equals("1000")) {
                                return extraData;
                            }
                            if (!skuData.getCode().equals("1000")) {
                                return skuData;
                            }
                            detailData.put("goodsDetailExtraBean", (GoodsDetailExtraBean) extraData.getOfType("data"));
                            detailData.put("skuData", (SKUInfoBean) skuData.getOfType("data"));
                        }

                        return detailData;
                    }
                }).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean data) {
                // setContentLayer returning true for this HTTP code ends handling at layer 3; none
                // of the bean fields are assigned in that case.
                if (ContentLayoutHelper.setContentLayer(view.getContentLayout(), data.getHttpCode())) {
                    view.setLayer(3);
                } else {
                    // Any code other than "1000" goes to showErrorView with the whole bean,
                    // including the extra or SKU response chosen by the zip function.
                    if ("1000".equals(data.getCode())) {
                        goodsDetail = data.getOfType("data");
                        skuInfo = data.getOfType("skuData");
                        extraBean = data.getOfType("goodsDetailExtraBean");
                        // The fields are assigned before this check, but returning here stops
                        // before goodsDetail is dereferenced when showEmptyView accepts the data.
                        if (ContentLayoutHelper.showEmptyView(view.getContentLayout(), data.getMsg(), goodsDetail)) {
                            return;
                        }
                        // Only the exact string "1000"-style comparison with "1" marks the goods
                        // as VIP; any other value clears the flag.
                        setVip(goodsDetail.getInfo().getIs_vip().equals("1"));
                        view.setLayer(1);
                        view.showDetailWithSku(goodsDetail, skuInfo, extraBean);
                        // With both attribute names present they are joined by "、", for example
                        // "颜色" and "尺码" give "请选择 颜色、尺码". Otherwise the two are concatenated
                        // directly, so a lone "颜色" gives "请选择 颜色".
                        if (!TextUtils.isEmpty(skuInfo.getInfo().getZav_name()) && !TextUtils.isEmpty(skuInfo.getInfo().getFav_name())) {
                            view.showToast("请选择 " + skuInfo.getInfo().getZav_name() + "、" + skuInfo.getInfo().getFav_name());
                        } else {
                            view.showToast("请选择 " + skuInfo.getInfo().getZav_name() + skuInfo.getInfo().getFav_name());
                        }
                        // The argument is whether the share info names a share platform; an empty
                        // or missing platform passes false.
                        view.setRefreshing(!TextUtils.isEmpty(extraBean.getShare_info().getShare_platform()));
                        // showDetail is called a second time, with the same bean, only when the
                        // like list has at least one entry.
                        if (goodsDetail.getInfo().getLike_list().size() != 0) {
                            view.showDetail(goodsDetail);
                        }
                    } else {
                        ContentLayoutHelper.showErrorView(view.getContentLayout(), data);
                    }
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors that reach this point, rather than being absorbed by the onErrorReturn
                // calls above, put the view on layer 3.
                throwable.printStackTrace();
                view.setLayer(3);
            }
        });
    }

    /**
     * A null extraBean (nothing loaded yet) only shows a toast. When postRefreshCart is false,
     * share_direct is set to "1" on the share bean before launching; when true, the bean's
     * existing value is used. Title, price and goods id come from goodsDetail.
     */
    public void share(boolean postRefreshCart) {
        if (extraBean == null)
            ToastUtils.showToast("分享内容为空");
        else {
            final ShareBean shareBean = extraBean.getShare_info();
            if (!postRefreshCart)
                shareBean.setShare_direct("1");
            ShareLauncher.launchWithGoods(shareBean, goodsDetail.getInfo().getGoods_id(),
                    goodsDetail.getInfo().getTitle_long(),
                    goodsDetail.getInfo().getCprice(), false
            );
        }
    }


    /**
     * Runs only after login succeeds, then opens the SKU dialog with the current skuInfo and the
     * previous selection. Every dialog emission replaces selectedSku and refreshes the hint. Only
     * an emission with isClickOkButton set goes further: VIP goods open order confirmation, others
     * are added to the cart with an empty fromAct.
     */
    public void selectSkuAndAddToCart() {
        LoginWaiter.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean loginSuccess) throws Exception {
                if (loginSuccess) {
                    // view.getData() is cast to Activity here, so the view's data object must be
                    // the hosting activity.
                    SkuSelectRequest.getInstance().showSkuDialog((Activity) view.getData(), skuInfo, selectedSku).subscribe(
                            new Consumer() {
                                @Override
                                public void accept(@NonNull Object o) throws Exception {
                                    onSkuSelected((SelectSkuDataBean) o);
                                }

                                public void onSkuSelected(@NonNull SelectSkuDataBean selectSkuDataBean) throws Exception {
                                    selectedSku = selectSkuDataBean;
                                    updateSelectedHint();
                                    if (selectSkuDataBean.isClickOkButton) {
                                        if (isVip()) {//vip商品直接跳转到订单确认
                                            goToOrderConfirm();
                                        } else {
                                            // The SKU id, si_id and quantity are all read from the
                                            // emitted bean rather than from selectedSku, though
                                            // both refer to the same object at this point.
                                            addToCart(selectSkuDataBean.getSelectSKUBean().getSku_id(), selectSkuDataBean.getSelectSKUBean().getSi_id(), selectSkuDataBean.getNowSelectNum(), "");
                                        }
                                    }
                                }
                            },
                            new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    onError((Throwable) o);
                                }

                                public void onError(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            }
                    );
                } else {
                    // A finished login wait that reports false only shows this toast; the SKU
                    // dialog is not opened.
                    ToastUtils.showToast("用户未登录");
                }
            }
        }, new Consumer() {
            // Handles errors from the login wait itself by printing them; no toast or view change
            // follows.
            @Override
            public void accept(Object o) throws Exception {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * isFavorNow true means the user wants the goods favourited, so addFavorite runs; false runs
     * removeFavorite. Either runs only after a successful login wait.
     */
    public void toggleFavorite(final boolean isFavorNow) {
        LoginWaiter.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean loginSuccess) throws Exception {
                if (loginSuccess) {
                    if (isFavorNow) {
                        addFavorite();
                    } else {
                        removeFavorite();
                    }
                } else {
                    ToastUtils.showToast("用户未登录");
                }
            }
        });
    }

    /**
     * Sets favour state 0 while the request is pending, then 2 as soon as any response arrives.
     * The state is raised to 1 only for code "1000" or "3902", both of which also show the server
     * message and post "0" on the favourite store's String channel.
     */
    private void addFavorite() {
        view.setFavorState(0);
        FavorIdCache.getInstance().addFavorite(goodsId).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean data) {
                view.setFavorState(2);

                // showErrorToast returning true for this HTTP code shows the network message and
                // stops, leaving the state at 2.
                if (ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", data.getHttpCode())) {
                    return;
                }

                if ("1000".equals(data.getCode()) || "3902".equals(data.getCode())) {
                    view.setFavorState(1);
                    ToastUtils.showToast(data.getMsg());
                    FavorIdCache.getInstance().getStore().post(String.class, "0");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A thrown error only prints; the favour state stays at 0.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Mirrors addFavorite with the states reversed: 0 while pending, 1 on any response, and 2 only
     * when the code is exactly "1000". Unlike adding, "3902" is not accepted here.
     */
    private void removeFavorite() {
        view.setFavorState(0);
        FavorIdCache.getInstance().cancelFavorite(goodsId).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean data) {
                view.setFavorState(1);
                if (ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", data.getHttpCode())) {
                    return;
                }
                if ("1000".equals(data.getCode())) {
                    view.setFavorState(2);
                    ToastUtils.showToast("取消收藏成功");
                    // The same "0" post as after adding, so listeners on the store see a change
                    // after both add and remove.
                    FavorIdCache.getInstance().getStore().post(String.class, "0");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Puts the view on layer 0 and restores layer 1 on every path: network error, "1000", another
     * code, and a thrown error. Only "1000" posts "refresh_shopping_cart_scroll_top" on the cart
     * bus and then calls showLoading. The other two paths toast a failure message. Callers in this
     * class always pass "" as fromAct.
     */
    public void addToCart(final String skuId, String siId, String num, String fromAct) {
        view.setLayer(0);
        CartManager.getInstance().selectGoods(skuId, siId, num, fromAct).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean data) {
                if (ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", data.getHttpCode())) {
                    view.setLayer(1);
                    return;
                }
                if ("1000".equals(data.getCode())) {
                    view.setLayer(1);
                    CartManager.getInstance().getRxBus().post(String.class, "refresh_shopping_cart_scroll_top");

                    view.showLoading();
                } else {
                    // The toast includes both the server message and its code, for example a code
                    // "2001" response shows its message followed by "code =2001".
                    ToastUtils.showToast("加入购物车失败，错误原因：" + data.getMsg() + "\n code =" + data.getCode());
                    view.setLayer(1);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                view.setLayer(1);
                ToastUtils.showToast("加入购物车失败");
            }
        });
    }

    /**
     * Same login, dialog and hint flow as selectSkuAndAddToCart, but there is no VIP branch. A
     * confirmed selection is always added to the cart, after logging click_temai_joinbag to both
     * ActionStatistics (with the SKU id) and MobclickAgent.
     */
    public void addToCartWithStatistics() {
        LoginWaiter.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean loginSuccess) throws Exception {
                if (loginSuccess) {
                    SkuSelectRequest.getInstance().showSkuDialog((Activity) view.getData(), skuInfo, selectedSku).subscribe(
                            new Consumer() {
                                @Override
                                public void accept(@NonNull Object o) throws Exception {
                                    onSkuSelected((SelectSkuDataBean) o);
                                }

                                public void onSkuSelected(@NonNull SelectSkuDataBean selectSkuDataBean) throws Exception {
                                    selectedSku = selectSkuDataBean;
                                    updateSelectedHint();
                                    if (selectSkuDataBean.isClickOkButton) {
                                        // selectedSku was assigned from selectSkuDataBean two
                                        // lines above, so this reads the SKU just confirmed.
                                        ActionStatistics.onEvent("click_temai_joinbag", selectedSku.getSelectSKUBean().getSku_id());
                                        MobclickAgent.onEvent(view.getData(), "click_temai_joinbag");
                                        addToCart(selectSkuDataBean.getSelectSKUBean().getSku_id(), selectSkuDataBean.getSelectSKUBean().getSi_id(), selectSkuDataBean.getNowSelectNum(), "");
                                    }
                                }
                            },
                            new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    onError((Throwable) o);
                                }

                                public void onError(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            }
                    );
                } else {
                    ToastUtils.showToast("用户未登录");
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Builds the selection hint from selectedSku. With neither attribute selected, it repeats the
     * prompt requestDetail shows, built from skuInfo's attribute names. With both selected, they
     * are joined by "、". With only one selected, the two are concatenated. Any exception while
     * building the hint is printed and swallowed, so the dialog callbacks that call this continue.
     */
    private void updateSelectedHint() {
        try {
            if (TextUtils.isEmpty(selectedSku.getNowSelectZavName()) && TextUtils.isEmpty(selectedSku.getNowSelectFavName())) {//两个都是没有属性选项的
                if (TextUtils.isEmpty(selectedSku.getNowSelectZavName()) || TextUtils.isEmpty(selectedSku.getNowSelectFavName())) {
                    if (!TextUtils.isEmpty(skuInfo.getInfo().getZav_name()) && !TextUtils.isEmpty(skuInfo.getInfo().getFav_name())) {
                        view.showToast("请选择 " + skuInfo.getInfo().getZav_name() + "、" + skuInfo.getInfo().getFav_name());
                    } else {
                        view.showToast("请选择 " + skuInfo.getInfo().getZav_name() + skuInfo.getInfo().getFav_name());
                    }
                }
            } else if (!TextUtils.isEmpty(selectedSku.getNowSelectZavName()) && !TextUtils.isEmpty(selectedSku.getNowSelectFavName())) {//两个都是有属性选项的
                // For example, selections "红" and "XL" show "已选择 红、XL".
                view.showToast("已选择 " + selectedSku.getNowSelectZavName() + "、" + selectedSku.getNowSelectFavName());
            } else {//有一个有，有一个没有
                // Exactly one of the two names is non-empty here, so concatenation yields just
                // that name, for example "已选择 红".
                view.showToast("已选择 " + selectedSku.getNowSelectZavName() + selectedSku.getNowSelectFavName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cart screen is started by its class name string through DravozaController rather than a
     * direct class reference.
     */
    public void openShoppingCart() {
        DravozaController.startActivity("net.dravoza.app.shoppingcart.gui.ShoppingCartActivity");
    }

    /**
     * Same login and SKU dialog flow as the cart actions. A confirmed selection logs
     * click_temai_settle to both statistics services and goes straight to order confirmation,
     * without touching the cart.
     */
    public void buyNow() {
        LoginWaiter.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean loginSuccess) throws Exception {
                if (loginSuccess) {
                    SkuSelectRequest.getInstance().showSkuDialog((Activity) view.getData(), skuInfo, selectedSku).subscribe(
                            new Consumer() {
                                @Override
                                public void accept(@NonNull Object o) throws Exception {
                                    onSkuSelected((SelectSkuDataBean) o);
                                }

                                public void onSkuSelected(@NonNull SelectSkuDataBean selectSkuDataBean) throws Exception {
                                    selectedSku = selectSkuDataBean;
                                    updateSelectedHint();
                                    if (selectSkuDataBean.isClickOkButton) {
                                        ActionStatistics.onEvent("click_temai_settle", selectedSku.getSelectSKUBean().getSku_id());
                                        MobclickAgent.onEvent(view.getData(), "click_temai_settle");
                                        goToOrderConfirm();
                                    }
                                }
                            },
                            new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    onError((Throwable) o);
                                }

                                public void onError(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            }
                    );
                } else {
                    ToastUtils.showToast("用户未登录");
                }
            }
        });
    }

    /**
     * Builds the order-confirm argument from selectedSku, so it must be called after a SKU has
     * been selected. The "goods_id" key carries the selected SKU's si_id, not this presenter's
     * goodsId. A JSONException is printed and order confirmation is not opened.
     */
    public void goToOrderConfirm() {
        JSONObject object = new JSONObject();
        try {
            object.put("goods_id", selectedSku.getSelectSKUBean().getSi_id());
            object.put("num", selectedSku.getNowSelectNum());
            object.put("sku_id", selectedSku.getSelectSKUBean().getSku_id());
            object.put("inviter", inviter);
            OrderConfirmPresenter.openOrderConfirm(view.getData(), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the whole loaded goodsDetail bean to the service promise screen.
     */
    public void openServicePromise() {
        ServicePromiseActivity.start(goodsDetail);
    }

    /**
     * Null or empty URLs are ignored; anything else is handed to DravozaController.start.
     */
    public void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            DravozaController.start(url);
        }
    }

    /**
     * Saves every image of a buyer comment. Each URL is loaded through ImageLoader on the main
     * thread and turned into exactly one bitmap emission. Each bitmap is then saved on the io
     * scheduler. buffer with the image count collects all results, so the success toast fires
     * once. For example, 3 URLs give 3 saves, one list of 3 booleans and one toast.
     */
    public void saveCommentImages(GoodsDetailBean.BuyerCommentsBeans data) {
        view.setLayer(0);
        Flowable.fromIterable(data.getImgs()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<String, Flowable<Bitmap>>() {
            @Override
            public Flowable<Bitmap> apply(final String imageUrl) throws Exception {
                return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Bitmap> emitter) throws Exception {
                        // The emitter is only fed from the loader's callbacks, so each inner
                        // Flowable yields one bitmap and never completes; the outer buffer counts
                        // emissions instead of waiting for completion.
                        ImageLoader.getInstance().load((Activity) view.getData(), imageUrl, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                emitter.onNext(bitmap);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // A failed load still emits a 1x1 bitmap, so the buffered count
                                // reaches the image count and the success path runs even when some
                                // downloads fail.
                                emitter.onNext(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                            }
                        });
                    }
                }, BackpressureStrategy.BUFFER);
            }
        }).observeOn(Schedulers.io()).flatMap(new Function<Bitmap, Flowable<Boolean>>() {
            @Override
            public Flowable<Boolean> apply(Bitmap bitmap) throws Exception {
                // The file name ends in the current time in milliseconds, so images from one
                // comment and repeated saves get separate files.
                ImageUtil.saveBitmap(bitmap, "comment" + goodsId + System.currentTimeMillis(), false);
                return Flowable.just(true);
            }
        }).buffer(data.getImgs().size()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onSaved((List<Boolean>) o);
            }


            // Called once with the buffered list; the list contents are not inspected, so any run
            // that reaches here reports success.
            public void onSaved(List<Boolean> list) throws Exception {
                view.setLayer(1);
                ToastUtils.showToast("保存图片成功");
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // Restores layer 1 on failure as well, so the view leaves layer 0 whichever way
                // the save ends.
                view.setLayer(1);
                ToastUtils.showToast("保存图片失败");
            }
        });
    }

    /**
     * Shares a buyer comment using the goods share info with share_direct set to "2" and the
     * comment's first image as the share image. The comment must have at least one image, since
     * get(0) is read. The current user's name and avatar come from UserStorage.
     */
    public void shareComment(GoodsDetailBean.BuyerCommentsBeans data) {
        final ShareBean shareBean = extraBean.getShare_info();
        shareBean.setShare_direct("2");
        shareBean.setShare_image(data.getImgs().get(0));
        ShareLauncher.launchWithComment(shareBean, goodsDetail.getInfo().getGoods_id(),
                goodsDetail.getInfo().getTitle(),
                goodsDetail.getInfo().getCprice(), true,
                data.getContent(),
                UserStorage.getInstance(AppEngine.getApplication()).getUserName(),
                UserStorage.getInstance(AppEngine.getApplication()).getAvatar());
    }

    /**
     * Builds a JSON array of {"pic_url": path} objects from the non-empty paths and opens the
     * gallery activity with alternating key and value strings. position is sent unchanged as
     * "index", so for ["a", "", "b"] the array holds two entries while index still counts against
     * the caller's three-item list.
     */
    public void openGallery(int position, List<String> pictureChecked, GoodsDetailBean.BuyerCommentsBeans comment) {
        JSONArray json_array = new JSONArray();
        try {
            for (String path : pictureChecked) {
                if (!TextUtils.isEmpty(path)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("pic_url", path);
                        json_array.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity"
                , "index", "" + position, "path", extraBean.getShare_info().getShare_url()
                , "appid", extraBean.getShare_info().getAppid(), "share_webpager_url", extraBean.getShare_info().getShare_webpager_url()
                , "goods_id", goodsDetail.getInfo().getGoods_id(), "goodsTitle", goodsDetail.getInfo().getTitle_long()
                , "goodsPrice", goodsDetail.getInfo().getCprice(), "data", json_array.toString()
                , "couponUrl", extraBean.getShare_info().getQrcode_icon(),
                "couponDesc", extraBean.getShare_info().getQrcode_sub_title(),
                "commentInfo", comment.getContent(), "share_activity_time", extraBean.getShare_info().getShare_activity_time(),
                "share_activity_type", extraBean.getShare_info().getShare_activity_type()
        );
    }

    /**
     * Delegates straight to the view's showEmpty.
     */
    public void refreshView() {
        view.showEmpty();
    }

    /**
     * After a successful login wait, shows the coupon bottom dialog with extraBean's coupon info
     * as the "data" argument. If login fails nothing is shown.
     */
    public void showCouponDialog() {
        LoginWaiter.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean logined) throws Exception {
                if (logined){
                    GoodsDetailCouponDialog dialog = new GoodsDetailCouponDialog();
                    Bundle data = new Bundle();
                    data.putParcelable("data", extraBean.getCoupon_info());
                    dialog.setArguments(data);
                    // Showing a fragment dialog on a finishing activity is skipped; the dialog is
                    // then simply never shown.
                    if (!view.getData().isFinishing())
                        dialog.show(view.getData().getFragmentManager(), "fragment_bottom_dialog");
                }
            }
        });
    }

    /**
     * Same pattern as showCouponDialog, passing the full-reduction discount info under "data" with
     * tag "bottom_dialog".
     */
    public void showFullReductionDialog() {
        LoginWaiter.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean logined) throws Exception {
                if (logined){
                    FullReductionDiscountDialog dialog = new FullReductionDiscountDialog();
                    Bundle data = new Bundle();
                    data.putParcelable("data", extraBean.getFull_reduction_discount());
                    dialog.setArguments(data);
                    if (!view.getData().isFinishing())
                        dialog.show(view.getData().getFragmentManager(), "bottom_dialog");
                }

            }
        });

    }

    /**
     * Unlike the coupon and discount dialogs, the tax dialog needs no login; it reads tax info
     * from goodsDetail, which must already be loaded.
     */
    public void showTaxInfoDialog() {
        TaxInfoDialog dialog = new TaxInfoDialog();
        Bundle data = new Bundle();
        data.putParcelable("data", goodsDetail.getInfo().getTax_info());
        dialog.setArguments(data);
        if (!view.getData().isFinishing())
            dialog.show(view.getData().getFragmentManager(), "taxInfoDialog");
    }


    /**
     * One Paint is reused for every drawBitmap call in saveDetailImage.
     */
    private Paint paint = new Paint();
    // 详情图片拼接后的总高度
    private int top = 0;

    /**
     * Joins every detail picture into one tall image. Each picture is loaded as in
     * saveCommentImages, and each height is added to top on the io scheduler. Once all are
     * buffered, they are drawn one under another and saved once.
     */
    public void saveDetailImage() {
        view.setLayer(0);
        // top is a field that outlives each call, so it is reset here; otherwise a second save
        // would size its canvas with the previous run's total added in.
        top = 0;

        Flowable.fromIterable(goodsDetail.getInfo().getDesc_pic_info()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<String, Flowable<Bitmap>>() {
            @Override
            public Flowable<Bitmap> apply(final String imageUrl) throws Exception {
                return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Bitmap> emitter) throws Exception {
                        ImageLoader.getInstance().load((Activity) view.getData(), imageUrl, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                emitter.onNext(bitmap);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                emitter.onNext(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                            }
                        });
                    }
                }, BackpressureStrategy.BUFFER);
            }
        }).observeOn(Schedulers.io()).map(new Function<Bitmap, Bitmap>() {
            @Override
            public Bitmap apply(Bitmap bitmap) throws Exception {
                // Each height is added before the bitmap reaches buffer, so by the time buffer
                // emits the full list, top already holds the sum of all heights.
                top += bitmap.getHeight();
                return bitmap;
            }
        }).buffer(goodsDetail.getInfo().getDesc_pic_info().size()).map(new Function<List<Bitmap>, Boolean>() {
            @Override
            public Boolean apply(List<Bitmap> bitmaps) throws Exception {
                int height = 0;//高度
                // The canvas takes the widest image's width and the summed height. Example: heights
                // 800, 1200 and 1 give a 2001 px canvas, with images drawn at y = 0, 800 and 2000.
                int width = 1;
                for (Bitmap b : bitmaps) {
                    width = Math.max(width, b.getWidth());
                }
                // The canvas height comes from the shared top rather than from this loop, so top
                // must hold the sum of the same bitmaps that are drawn here.
                Bitmap bitmap = Bitmap.createBitmap(width, top, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                for (int i = 0; i < bitmaps.size(); i++) {
                    canvas.drawBitmap(bitmaps.get(i), 0, height, paint);
                    height += bitmaps.get(i).getHeight();
                }
                // The name depends only on goodsId, so saving the same goods again writes under
                // the same name.
                ImageUtil.saveBitmap(bitmap, "detailImage" + goodsId + ".jpg", false);
                // Clears the buffered list once the combined bitmap has been saved, so the list no
                // longer references the source bitmaps.
                bitmaps.clear();
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Runs once, after the single combined save, restoring layer 1 and showing the
                // success toast.
                view.setLayer(1);
                ToastUtils.showToast("保存图片成功");
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                view.setLayer(1);
                ToastUtils.showToast("保存图片失败");
            }
        });
    }

    /**
     * Delegates straight to the view's showNetError.
     */
    public void refreshContent() {
        view.showNetError();
    }
}
