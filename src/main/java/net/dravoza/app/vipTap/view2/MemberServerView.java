/*
 * View contract for MemberServerPresenter, which calls showMemberServer once for each non-empty
 * response with code "1000".
 */
package net.dravoza.app.vipTap.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vipTap.model.bean.MemberServerBean;

/**
 * 会员服务
 */

public interface MemberServerView extends ContentHost<RxActivity, ContentLayout> {


    public void showMemberServer(MemberServerBean memberServerBean);
}
