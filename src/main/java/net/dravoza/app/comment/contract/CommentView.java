/*
 * Fragment-hosted comment contract: unlike its siblings it is bound to RxFragment, and it adds
 * error and empty-state callbacks alongside the whole-bean, paged-list and more-pages updates.
 */
package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.comment.model.bean.CommentBean;

public interface CommentView extends ContentHost<RxFragment,ContentLayout>{
    void showComment(CommentBean commentBean);
    void setHasMorePage(boolean hasMorePage);

    void showError(int tag, int errCode, String msg);

    void showComments(List<CommentBean.ListBean> list, int page);

    void showEmpty();
}
