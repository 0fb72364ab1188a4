/*
 * View contract for a fragment host that receives the whole VIPTabBean through setData.
 */
package net.dravoza.app.vipTap.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vipTap.model.bean.VIPTabBean;

public interface VipTabView extends ContentHost<RxFragment, ContentLayout> {

    void setData(VIPTabBean data);
}
