/*
 * Activity-hosted contract for editing comments: the implementer receives the CommentBean header,
 * a page of ListBean items with an int tag, and whether more pages exist.
 */
package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.comment.model.bean.CommentBean;

public interface CommentEditView extends ContentHost<RxActivity,ContentLayout>{
    void showCommentList(CommentBean commentBean, List<CommentBean.ListBean> list, int tag);


    void setHasMorePage(boolean hasMorePage);

    void showCommentHeader(CommentBean commentBean);
}
