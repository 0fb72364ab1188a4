/*
 * Contract for an activity-hosted screen that is handed one CommentDetailBean to display through
 * showCommentDetail.
 */
package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.comment.model.bean.CommentDetailBean;

public interface CommentDetailView extends ContentHost<RxActivity,ContentLayout>{
    void showCommentDetail(CommentDetailBean commentDetailBean);
}
