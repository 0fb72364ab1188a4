/*
 * Drives one comment's detail screen. The constructor reads the "cid" intent extra, and onCreate
 * loads that comment through CommentDetailModel and passes the result to the view. A successful
 * load also caches the share and goods info, which shareComment and openGallery read later. Those
 * two calls therefore depend on loadDetail having delivered a "1000" response first. saveImages
 * downloads each image of the comment and writes it to storage, switching the view's layer while
 * the work runs.
 */
package net.dravoza.app.comment.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import net.dravoza.app.comment.contract.CommentDetailView;
import net.dravoza.app.comment.model.CommentDetailModel;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.model.bean.CommentDetailBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.launcher.ShareLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import rx.functions.Action1;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 评论详情
 */
public class CommentDetailPresenter extends ActivityLifecycleBinder {
    /**
     * Starts as "" and is replaced in the constructor by the "cid" intent extra, which Android
     * returns as null when the extra is absent.
     */
    private String cid = "";
    private CommentDetailView view;
    /**
     * Starts as an empty ShareBean and is replaced by the response's share info only when the
     * detail loads with code "1000" and a non-empty bean.
     */
    private ShareBean shareBean = new ShareBean();
    /**
     * Stays null until a detail response with code "1000" and a non-empty bean arrives.
     */
    private CommentBean.GoodsInfo goodsInfo;

    public CommentDetailPresenter(RxActivity activity, CommentDetailView view) {
        super(activity);
        this.view = view;
        cid = activity.getIntent().getStringExtra("cid");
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
        // Starting the request here ties the first load to the presenter's create step, so no
        // caller has to trigger it.
        loadDetail();
    }

    public void loadDetail() {
        // Layer 0 is set before the request; the callback moves to 1 on a shown result or 3 when
        // the helper takes over the layout for the HTTP code.
        view.setLayer(0);
        CommentDetailModel.loadDetail(cid).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The body is inspected only when setContentLayer reports that it did not
                        // handle this HTTP code itself; otherwise the view is put on layer 3.
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
                            // Only code "1000" is parsed as data; any other code hands the whole
                            // MapBean to showErrorView.
                            if ("1000".equals(mapBean.getCode())) {
                                CommentDetailBean bean = (CommentDetailBean) mapBean.getOfType("data");
                                // When showEmptyView reports that it showed the empty state,
                                // nothing below runs, so shareBean and goodsInfo keep their
                                // earlier values.
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), bean)) {
                                    view.setLayer(1);
                                    shareBean = bean.getShare_info();
                                    goodsInfo = bean.getGoods_info();
                                    view.showCommentDetail(bean);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
                            }
                        } else {
                            view.setLayer(3);
                        }
                    }
                });
    }

    /**
     * 保存图片
     */
    public void saveImages(final CommentDetailBean bean) {
        // Returns without touching the layer when there are no images; this also keeps the later
        // buffer(size) call from getting 0, which RxJava rejects as a buffer count.
        if (bean.getImg().size() == 0) return;
        view.setLayer(0);
        // Each URL becomes its own inner Flowable through flatMap, and the image loads start on
        // the main thread, where the loader is called.
        Flowable.fromIterable(bean.getImg()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<String, Publisher<Bitmap>>() {
            @Override
            public Publisher<Bitmap> apply(final String imageUrl) throws Exception {
                return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(final FlowableEmitter<Bitmap> emitter) throws Exception {
                        // view.getData() is cast to Activity here, so the view must hand back an
                        // Activity for this to work.
                        ImageLoader.getInstance().loadImage((Activity) view.getData(), imageUrl, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                emitter.onNext(resource);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // A failed load still emits one 1x1 ARGB_4444 bitmap, so each URL
                                // yields exactly one item; with 3 URLs and one failure, 3 bitmaps
                                // reach the save step and the buffer of 3 still fills.
                                emitter.onNext(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444));
                            }
                        });
                    }
                }, BackpressureStrategy.BUFFER);
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap(new Function<Bitmap, Publisher<Boolean>>() {
            @Override
            public Publisher<Boolean> apply(Bitmap bitmap) throws Exception {
                // Saving runs on the io scheduler, and each file is named "comment" plus the
                // current millisecond time.
                ImageUtil.saveBitmap(bitmap, "comment" + System.currentTimeMillis(), false);
                return Flowable.just(true);
            }
        }).buffer(bean.getImg().size()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Boolean>>() {
            @Override
            public void accept(List<Boolean> booleen) throws Exception {
                // The upstream buffer is sized to the image count, so this list arrives once,
                // after every image has a save result; the success toast is therefore shown once
                // per call.
                view.setLayer(1);
                ToastUtils.showToast("保存图片成功");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An error from any load or save step ends the whole stream, so images not yet
                // saved are skipped, and the layer returns to 1 with a failure toast.
                throwable.printStackTrace();
                view.setLayer(1);
                ToastUtils.showToast("保存图片失败");
            }
        });
    }

    /**
     * 晒图分享
     */
    public void shareComment(CommentDetailBean bean) {
        // A comment with no images is not shared; otherwise its first image becomes the share
        // image.
        if (bean.getImg().size() == 0) return;
        // These setters change the cached shareBean in place, so the values stay on it for any
        // later share.
        shareBean.setShare_direct("2");
        shareBean.setShare_image(bean.getImg().get(0));
        // Goods fields come from the goodsInfo cached by loadDetail, and the user name and avatar
        // come from the stored account.
        ShareLauncher.launchWithComment(shareBean,
                goodsInfo.getGid(), goodsInfo.getTitle(), goodsInfo.getPrice(), true,
                bean.getInfo(), UserStorage.getInstance(AppEngine.getApplication()).getUserName(),
                UserStorage.getInstance(AppEngine.getApplication()).getAvatar());
    }

    /**
     * 图片浏览
     */
    public void openGallery(int index, List<String> imgs, CommentDetailBean bean) {
        // Builds an array of {"pic_url": url} objects and skips empty entries; for ["a", "", "b"]
        // it holds two objects.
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
        // Opens the gallery activity by class name with alternating key and value strings; index
        // is passed as its decimal string form.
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
}
