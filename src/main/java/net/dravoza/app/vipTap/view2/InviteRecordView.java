/*
 * View contract for InviteRecordPresenter, which calls showBanner and showTotal on every page-1
 * response with code "1000", even an empty one. It calls showItems only when records or banners
 * exist.
 */
package net.dravoza.app.vipTap.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vipTap.model.bean.InviteRecordBean;

/**
 * 邀请相关
 */

public interface InviteRecordView extends ContentHost<RxActivity, ContentLayout> {


    public void showBanner( List<InviteRecordBean.BannerListBean> banner_list);

    public void setNoMore(boolean noMore);

    void showTotal(int total);

    void showItems(List<InviteRecordBean.ListBean> list, int page);
}
