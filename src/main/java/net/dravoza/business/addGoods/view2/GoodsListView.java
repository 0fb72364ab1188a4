/*
 * Contract for a goods list screen that adds nothing to ContentHost.
 */
package net.dravoza.business.addGoods.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface GoodsListView extends ContentHost<RxActivity, ContentLayout>{
}
