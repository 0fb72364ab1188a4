/*
 * Marker contract for a comment screen hosted by an RxActivity with a ContentLayout; it adds no
 * methods of its own.
 */
package net.dravoza.app.comment.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface BaseCommentView extends ContentHost<RxActivity,ContentLayout> {
}
