/*
 * Screen contract for the category list: CategoryPresenter hands fetched categories to setData and
 * uses the inherited ContentHost methods for layers and the activity.
 */
package net.dravoza.business.addGoods.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.business.addGoods.model.bean.ChoiceClassifyBean;

public interface ClassifyView extends ContentHost<RxActivity, ContentLayout> {
	void setData(List<ChoiceClassifyBean> data);
}
