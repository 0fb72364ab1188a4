/*
 * View contract for FansListPresenter: page 1 calls showFansInfo and then showItems, later pages
 * call only showItems, and setNoMore marks the end.
 */
package net.dravoza.app.vipTap.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vip.model.bean.FansListBean;

public interface FansListView extends ContentHost<RxActivity, ContentLayout> {


    void showFansInfo(FansListBean fansInfo);
    void showItems(List<FansListBean.FansDataBean> list, int page);
    void setNoMore(boolean noMore);

}
