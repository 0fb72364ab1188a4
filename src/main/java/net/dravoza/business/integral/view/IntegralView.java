/*
 * Callbacks the presenter drives on its fragment: beside the ContentHost members, showItems
 * delivers a loaded page and setLoadEnd toggles the end of the list.
 */
package net.dravoza.business.integral.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.business.integral.model.bean.IntegralBean;

public interface IntegralView extends ContentHost<RxFragment, ContentLayout> {
    void showItems(List<IntegralBean.ListBean> items, int page);
    void setLoadEnd(boolean end);
}
