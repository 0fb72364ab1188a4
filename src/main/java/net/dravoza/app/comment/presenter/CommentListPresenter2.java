/*
 * Drives a paged list of comments loaded by SelfCommentListModel for a screen implementing
 * CommentEditView, and handles actions on single comments. Page 1 is requested on onCreate and
 * again whenever the string "refresh_comment" arrives on the shared event bus, which
 * CommentUploadPresenter posts after a successful upload. loadComments cancels any request still
 * in flight, then sends page 1 replies to handleCommentResult and later pages to
 * handleLoadMoreResult. Both handlers record hasMorePage, which canLoadMore gives to the view's
 * paging. The gallery, share, delete and goods-detail actions read from one CommentBean.ListBean,
 * and a successful delete reloads page 1.
 */
package net.dravoza.app.comment.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.CustomDialog;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.CommentEditView;
import net.dravoza.app.comment.model.DeleteModel;
import net.dravoza.app.comment.model.SelfCommentListModel;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.share.launcher.ShareLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class CommentListPresenter2 extends ActivityLifecycleBinder {
    private CommentEditView view;
    /**
     * Last has_more_page value from the server, where 1 means true; it stays false until a
     * successful page arrives and is not reset when page 1 is requested again.
     */
    private boolean hasMorePage;
    /**
     * Holds the latest list request so that loadComments can unsubscribe it before starting
     * another, which keeps an older reply from reaching the handlers after a newer request.
     */
    private Subscription subscription;

    /**
     * 构造器
     */
    public CommentListPresenter2(RxActivity activity, CommentEditView view) {
        super(activity);
        this.view = view;
        // Subscribed in the constructor, so reload events are received from construction until the
        // activity's DESTROY event ends the subscription.
        subscribeRefreshEvent();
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
        // First load: init=true shows the loading layer before page 1 is fetched.
        loadComments(true, 1);
    }

    /**
     * 订阅刷新事件
     */
    private void subscribeRefreshEvent() {
        EventBusHolder.getInstance().getBus().toObservable(String.class)
                .compose(view.getData().<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String info) {
                        // Any other string posted on the bus is ignored; only this exact value
                        // triggers a full reload of page 1.
                        if (info.equals("refresh_comment"))
                            loadComments(true, 1);
                    }
                });
    }

    /**
     * 加载评论
     */
    public void loadComments(boolean init, final int page) {
        // Cancelling first means a reload started while a load-more is pending drops the load-more
        // reply instead of appending it; with init false the loading layer is skipped so the
        // current list stays on screen.
        if (subscription != null)
            subscription.unsubscribe();
        // 层级：0 加载中，1 内容，3 网络错误
        if (init)
            view.setLayer(0);
        // A page 1 request first clears the view's end-of-list flag with false; the handlers later
        // pass true only when the server reports no further page.
        if (page == 1) view.setHasMorePage(false);
        // Pages hold 20 items each; the caller supplies the page number, since this class does not
        // track which page comes next.
        subscription = SelfCommentListModel.loadSelfComments(page, 20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The page number captured when the request was made, not anything in the
                        // reply, decides which handler runs.
                        if (page == 1)
                            handleCommentResult(mapBean, page);
                        else
                            handleLoadMoreResult(mapBean, page);
                    }
                });
    }

    /**
     * 处理获取评论
     */
    private void handleCommentResult(MapBean mapBean, int page) {
        // A true return means the helper took charge of the HTTP code, and the screen switches to
        // the network-error layer 3; only otherwise is the body's business code examined.
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            // "1000" is the only code treated as success; any other code goes to showErrorView on
            // the content layout.
            if ("1000".equals(mapBean.getCode())) {
                CommentBean bean = (CommentBean) mapBean.getOfType("data");
                // When showEmptyView returns true the list was empty and the empty view stays in
                // place, so the header, list and paging state are left untouched.
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), bean.getList())) {
                    view.setLayer(1);
                    hasMorePage = bean.getHas_more_page() == 1;
                    view.showCommentHeader(bean);
                    view.showCommentList(bean, bean.getList(), page);
                    // true is passed only when has_more_page was not 1; for example, has_more_page
                    // 0 gives hasMorePage false and setHasMorePage(true).
                    if (!hasMorePage) view.setHasMorePage(true);
                }
            } else ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
        } else view.setLayer(3);
    }

    /**
     * 处理加载更多
     */
    private void handleLoadMoreResult(MapBean mapBean, int page) {
        // Load-more failures are reported as toasts and every branch returns to layer 1, so the
        // list already shown is kept rather than replaced by an error or empty view.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                CommentBean bean = (CommentBean) mapBean.getOfType("data");
                hasMorePage = bean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showCommentList(bean, bean.getList(), page);
                if (!hasMorePage) view.setHasMorePage(true);
            } else {
                view.setLayer(1);
                // Shows the server message with the failing code appended on a new line.
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setLayer(1);
            // After a network failure the view receives true here, the same value sent when no
            // further page exists, while hasMorePage keeps its previous value.
            view.setHasMorePage(true);
        }
    }

    public boolean canLoadMore() {
        // Reflects only the most recent successful response; failures leave it unchanged.
        return hasMorePage;
    }

    /**
     * 打开图库
     */
    public void openGallery(int index, List<String> data, CommentBean.ListBean bean) {
        // Each non-empty URL becomes {"pic_url": url}; for example, ["a", "", "b"] yields
        // [{"pic_url":"a"},{"pic_url":"b"}].
        JSONArray array = new JSONArray();
        try {
            for (String url : data) {
                if (!TextUtils.isEmpty(url)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pic_url", url);
                        array.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The target activity is named by a class-name string and every extra is passed as a
        // string, with index converted by concatenation and the image list as JSON text.
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                "index", "" + index,
                "path", bean.getShare_info().getShare_url(),
                "appid", bean.getShare_info().getAppid(),
                "share_webpager_url", bean.getShare_info().getShare_webpager_url(),
                "goods_id", bean.getGoods_info().getGid(),
                "goodsTitle", bean.getGoods_info().getTitle(),
                "goodsPrice", bean.getGoods_info().getPrice(),
                "data", array.toString(),
                "couponUrl", bean.getShare_info().getQrcode_icon(),
                "couponDesc", bean.getShare_info().getQrcode_sub_title(),
                "commentInfo", bean.getInfo(),
                "share_activity_time", bean.getShare_info().getShare_activity_time(),
                "share_activity_type", bean.getShare_info().getShare_activity_type());
    }

    /**
     * 分享
     */
    public void share(CommentBean.ListBean bean) {
        // These setters change the caller's bean itself before it is handed to ShareLauncher; the
        // share image is the first of the comment's images, so img must hold at least one entry.
        bean.getShare_info().setShare_direct("2");
        bean.getShare_info().setShare_image(bean.getImg().get(0));
        ShareLauncher.launchWithComment(bean.getShare_info(),
                bean.getGoods_info().getGid(),
                bean.getGoods_info().getTitle(), bean.getGoods_info().getPrice(),
                true, bean.getInfo(),
                UserStorage.getInstance(AppEngine.getApplication()).getUserName(),
                UserStorage.getInstance(AppEngine.getApplication()).getAvatar());
    }

    /**
     * 确认删除
     */
    public void confirmDelete(final CommentBean.ListBean comment) {
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
        // Only the positive button sends the delete request; the negative button and a touch
        // outside the dialog just dismiss it.
        builder.setTitleVisible(false).setMessage("确定删除这条点评吗？").setPositiveButton(R.string.ok, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(comment.getGc_id());
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 删除评论
     */
    public void deleteComment(String gc_id) {
        // The loading layer stays until the reply: success reloads page 1 with init=true,
        // replacing the whole list, while any failure returns to layer 1.
        view.setLayer(0);
        // Unlike loadComments, the content layout is not passed to the helper here, and the
        // outcome is shown by toast or by a list reload.
        DeleteModel.delete(gc_id)
                .compose(HGRxDataHelper.applyBaseMapBeanData(view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode()))
                                loadComments(true, 1);
                            else {
                                ToastUtils.showToast(mapBean.getMsg());
                                view.setLayer(1);
                            }
                        } else view.setLayer(1);
                    }
                });
    }

    /**
     * 打开商品详情
     */
    public void openGoodsDetail(CommentBean.ListBean bean) {
        // The destination is whatever jump_url the goods info carries, resolved by
        // DravozaController.start.
        DravozaController.start(bean.getGoods_info().getJump_url());
    }

}
