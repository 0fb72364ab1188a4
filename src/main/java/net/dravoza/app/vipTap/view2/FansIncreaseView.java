/*
 * View contract for FansIncreasePresenter, which calls showFansIncrease once for each non-empty
 * response with code "1000".
 */
package net.dravoza.app.vipTap.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vipTap.model.bean.FansIncreaseBean;

public interface FansIncreaseView extends ContentHost<RxActivity, ContentLayout> {

    public void showFansIncrease(FansIncreaseBean fansIncreaseBean);
}
