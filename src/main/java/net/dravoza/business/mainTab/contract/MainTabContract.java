/*
 * View side of the main tab screen: a content host built on an RxFragment and ContentLayout that
 * can also render one IndexBean.
 */
package net.dravoza.business.mainTab.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import net.dravoza.business.mainTab.model.bean.IndexBean;

public interface MainTabContract extends ContentHost<RxFragment, ContentLayout> {
    void showIndex(IndexBean bean);
}
