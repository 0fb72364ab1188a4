/*
 * Defines what FanDetailPresenter needs from a fragment-hosted fan list beyond ContentHost: a
 * no-more-data footer switch and appending each loaded page.
 */
package net.dravoza.app.vip_1700.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

public interface FanDetailListView extends ContentHost<RxFragment,ContentLayout>{
    void setNoMoreData(boolean noMore);

    void appendList(List<FanDetailListBean.ListBean> listBeen, int page);
}
