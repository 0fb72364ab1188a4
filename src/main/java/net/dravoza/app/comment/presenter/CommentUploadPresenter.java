/*
 * Sends a comment text, image JSON and score, together with gid and gc_id, to AddCommentModel; on
 * success it tells list screens to reload and closes the activity. gid and gc_id start as empty
 * strings and are sent as they stand, so setGid and setGc_id must be called before submitComment
 * for their values to reach the request.
 */
package net.dravoza.app.comment.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.comment.contract.BaseCommentView;
import net.dravoza.app.comment.model.AddCommentModel;
import net.dravoza.app.common.HGRxDataHelper;

import rx.functions.Action1;

public class CommentUploadPresenter extends ActivityLifecycleBinder {
    private BaseCommentView view;
    private String gid = "";
    private String gc_id = "";

    /**
     * 构造器
     */
    public CommentUploadPresenter(RxActivity activity, BaseCommentView view) {
        super(activity);
        this.view = view;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGc_id(String gc_id) {
        this.gc_id = gc_id;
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
    }

    /**
     * 上传评论
     */
    public void submitComment(String evaluation, String jsonImg, int score) {
        // 层级：0 加载中，1 内容
        view.setLayer(0);
        // The loading layer set just before stays until the reply; each outcome returns to layer
        // 1, and only code "1000" counts as success.
        AddCommentModel.addComment(gid, gc_id, evaluation, jsonImg, score)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                ToastUtils.showToast("上传点评成功");
                                // Posted before finish(), so list presenters still subscribed to
                                // the bus reload page 1 while this activity closes.
                                EventBusHolder.getInstance().getBus().post(String.class, "refresh_comment");
                                view.setLayer(1);
                                view.getData().finish();
                            } else {
                                // The failure toast shows only the code, not the server message.
                                ToastUtils.showToast("请求失败，错误原因：" + mapBean.getCode());
                                view.setLayer(1);
                            }
                        } else view.setLayer(1);
                    }
                });
    }
}
