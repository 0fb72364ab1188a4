/*
 * Backs the goods comment list. loadComments fetches 20 comments per page for the goods id and the
 * current type, sending page 1 and later pages to separate handlers that update the view and
 * hasMore. A first-page response with code "1000" also caches the share and goods info that
 * openGallery and shareComment read. onCreate subscribes to the shared EventBusHolder bus until
 * the fragment is destroyed; a "refresh_comment" event tells the view to show its empty state.
 * praise sends a request when the user is logged in; otherwise it waits for login and then reloads
 * page 1 instead.
 */
package net.dravoza.app.comment.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.app.utils.ToastUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import net.dravoza.app.comment.contract.CommentView;
import net.dravoza.app.comment.model.GoodsCommentListModel;
import net.dravoza.app.comment.model.PraiseModel;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.login.account.LoginWaiter;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import rx.Subscription;
import rx.functions.Action1;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 晒单列表
 */
public class CommentListPresenter extends FragmentLifecycleBinder {
    /**
     * Goods id supplied by the constructor and sent with every page request.
     */
    private String gid = "";
    private CommentView view;//视图接口
    /**
     * Null until a first-page response with code "1000" arrives.
     */
    private ShareBean shareBean;
    /**
     * Holds the last page's has_more_page == 1 result and is false before any response.
     */
    private boolean hasMore;    //是否有更多页
    private CommentBean.GoodsInfo goodsInfo;//商品信息
    /**
     * Sent as the comment type on each request; setType only stores the value, which takes effect
     * on the next loadComments call.
     */
    private int type = 1;
    /**
     * The request in flight; loadComments cancels it before starting a new one, so a late response
     * for an older page cannot reach the view.
     */
    private Subscription subscription;

    public CommentListPresenter(RxFragment fragment, String gid, CommentView view) {
        super(fragment);
        this.view = view;
        this.gid = gid;
    }

    /**
     * 获取评论类型
     */
    public int getType() {
        return type;
    }

    /**
     * 设置评论类型
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        subscribeRefreshEvent();
    }

    /**
     * 订阅更新通知
     */
    private void subscribeRefreshEvent() {
        // Only the exact string "refresh_comment" reacts, and bindUntilEvent ends the subscription
        // when the fragment reaches DESTROY.
        EventBusHolder.getInstance().getBus().toObservable(String.class)
                .compose(view.getData().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String aVoid) {
                        if (aVoid.equals("refresh_comment")) {
                            view.showEmpty();
                        }
                    }
                });
    }

    /**
     * 加载评论
     */
    public void loadComments(boolean clearPrevious, final int page) {
        // Drops any earlier request so that only the newest page's result is delivered.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Layer 0 is set only when the caller asks to clear; a load-more call keeps the current
        // content visible.
        if (clearPrevious) {
            view.setLayer(0);
        }
        // The view's flag is reset with false on page 1 and set to true once the server reports no
        // further pages, so its argument is the inverse of hasMore.
        if (page == 1) {
            view.setHasMorePage(false);
        }
        // Page size is fixed at 20, and the page number is passed through unchanged.
        subscription = GoodsCommentListModel.loadGoodsComments(gid, type, page, 20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),
                        view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Page 1 may replace the whole content layout with an empty or error view,
                        // while later pages report problems only by toast.
                        if (page == 1) {
                            handleLoadResult(mapBean, page);
                        } else {
                            handleLoadMoreResult(mapBean, page);
                        }
                    }
                });
    }

    private void handleLoadResult(MapBean mapBean, int page) {
        // If setContentLayer handles the HTTP code, only layer 3 is set and the cached share and
        // goods info stay as before.
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                CommentBean bean = (CommentBean) mapBean.getOfType("data");
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(),
                        mapBean.getMsg(), bean.getList())) {
                    view.setLayer(1);
                    // A has_more_page of 1 gives hasMore true; any other value, such as 0 or 2,
                    // gives false and tells the view that paging is over.
                    hasMore = bean.getHas_more_page() == 1;
                    view.showComments(bean.getList(), page);
                    if (!hasMore) {
                        view.setHasMorePage(true);
                    }
                }
                // Unlike the comment list above, these run for every "1000" response, even when
                // the list is empty and the empty view is shown.
                shareBean = bean.getShare_info();
                goodsInfo = bean.getGoods_info();
                view.showComment(bean);
            } else {
                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
            }
        } else {
            view.setLayer(3);
        }
    }

    private void handleLoadMoreResult(MapBean mapBean, int page) {
        // When showErrorToast reports a network problem for this HTTP code, paging stops through
        // setHasMorePage(true) and the content stays on layer 1.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试",
                mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                CommentBean bean = (CommentBean) mapBean.getOfType("data");
                hasMore = bean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showComments(bean.getList(), page);
                if (!hasMore) {
                    view.setHasMorePage(true);
                }
            } else {
                // A code other than "1000" shows the server message with the code appended, and
                // hasMore keeps its previous value, so the same page can be requested again.
                view.setLayer(1);
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setHasMorePage(true);
        }
    }

    /**
     * 是否能加载更多
     */
    public boolean canLoadMore() {
        // Returns the value from the latest page response, or false before any response has
        // arrived.
        return hasMore;
    }

    /**
     * 图片浏览
     */
    public void openGallery(int index, List<String> imgs, CommentBean.ListBean bean) {
        // Builds the gallery entries by skipping empty URLs and wrapping each remaining URL as a
        // "pic_url" object.
        JSONArray jsonArray = new JSONArray();
        try {
            for (String img : imgs) {
                if (!TextUtils.isEmpty(img)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("pic_url", img);
                        jsonArray.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reads the shareBean and goodsInfo cached by handleLoadResult, so the first page must
        // have loaded with code "1000" beforehand.
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                "index", "" + index,
                "path", shareBean.getShare_url(),
                "appid", shareBean.getAppid(),
                "share_webpager_url", shareBean.getShare_webpager_url(),
                "goods_id", goodsInfo.getGid(),
                "goodsTitle", goodsInfo.getTitle(),
                "goodsPrice", goodsInfo.getPrice(),
                "data", jsonArray.toString(),
                "couponUrl", shareBean.getQrcode_icon(),
                "couponDesc", shareBean.getQrcode_sub_title(),
                "commentInfo", bean.getInfo(),
                "share_activity_time", shareBean.getShare_activity_time(),
                "share_activity_type", shareBean.getShare_activity_type());
    }

    /**
     * 保存图片
     */
    public void saveImages(final CommentBean.ListBean bean) {
        // Returns early when there are no images, which also keeps buffer from getting a size of
        // 0.
        if (bean.getImg().size() == 0) return;
        view.setLayer(0);
        Flowable.fromIterable(bean.getImg()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<String, Publisher<Bitmap>>() {
            @Override
            public Publisher<Bitmap> apply(final String imageUrl) throws Exception {
                return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Bitmap> emitter) throws Exception {
                        // Images load through the fragment's host activity.
                        ImageLoader.getInstance().loadImage(view.getData().getActivity(), imageUrl, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                emitter.onNext(resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // A failed load still emits one 1x1 bitmap, so the count reaching
                                // the buffer always matches the number of URLs.
                                emitter.onNext(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                            }
                        });
                    }
                }, BackpressureStrategy.BUFFER);
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap(new Function<Bitmap, Publisher<Boolean>>() {
            @Override
            public Publisher<Boolean> apply(Bitmap bitmap) throws Exception {
                // Writes each bitmap on the io scheduler under "comment" plus the current
                // millisecond time.
                ImageUtil.saveBitmap(bitmap, "comment" + System.currentTimeMillis(), false);
                return Flowable.just(true);
            }
        }).buffer(bean.getImg().size()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Boolean>>() {
            @Override
            public void accept(List<Boolean> booleen) throws Exception {
                // Runs once, after the buffer has collected a save result for every image.
                view.setLayer(1);
                ToastUtils.showToast("保存图片成功");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // Any failed step ends the stream, puts the view back on layer 1 and shows the
                // failure toast.
                view.setLayer(1);
                ToastUtils.showToast("保存图片失败");
            }
        });
    }

    /**
     * 晒图分享
     */
    public void shareComment(CommentBean.ListBean bean) {
        if (bean.getImg().size() == 0) return;
        // The cached shareBean is changed in place with the first image before the share launches.
        shareBean.setShare_direct("2");
        shareBean.setShare_image(bean.getImg().get(0));
        ShareLauncher.launchWithComment(shareBean,
                goodsInfo.getGid(), goodsInfo.getTitle(), goodsInfo.getPrice(), true,
                bean.getInfo(), UserStorage.getInstance(AppEngine.getApplication()).getUserName(),
                UserStorage.getInstance(AppEngine.getApplication()).getAvatar());
    }

    /**
     * 点赞
     */
    public void praise(final CommentBean.ListBean bean, final int i) {
        if (UserStorage.getInstance(AppEngine.getApplication()).isLogin()) {
            // Sends status 1 when is_praise is 0 and 2 for any other value, with the comment's
            // type sent as a string and i passed through to the view.
            requestPraise(bean.getGc_id(), bean.getIs_praise() == 0 ? 1 : 2, "" + bean.getType(), i);
        } else {
            // When not logged in, no praise request is sent; a successful login reloads page 1
            // with a clear, and a false result shows a not-logged-in toast.
            LoginWaiter.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        loadComments(true, 1);
                    } else {
                        ToastUtils.showToast("用户未登录");
                    }
                }
            });
        }
    }

    /**
     * Shows layer 0 while the request runs; every response path below returns the view to layer 1.
     */
    private void requestPraise(String gcId, int status, String type, final int i) {
        view.setLayer(0);
        PraiseModel.praise(gcId, "" + status, type).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试",
                        mapBean.getHttpCode())) {
                    view.setLayer(1);
                    if ("1000".equals(mapBean.getCode())) {
                        // A missing body or "data" object falls back to an empty JSONObject, so
                        // optInt gives 0 and optString gives "" for the values passed to
                        // showError.
                        JSONObject json = mapBean.popJson();
                        if (json == null) json = new JSONObject();
                        JSONObject dataJson = json.optJSONObject("data");
                        if (dataJson == null) dataJson = new JSONObject();
                        view.showError(i, dataJson.optInt("status"), dataJson.optString("status_tips"));
                    } else {
                        // Only the error code is shown here, not the server message.
                        ToastUtils.showToast("请求失败，错误原因：" + mapBean.getCode());
                        view.setLayer(1);
                    }
                } else {
                    view.setLayer(1);
                }
            }
        });
    }
}
