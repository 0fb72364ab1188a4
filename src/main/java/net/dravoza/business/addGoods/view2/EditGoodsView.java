/*
 * Callbacks that EditGoodsPresenter uses to show goods data, with showGoodsBean(null) meaning an
 * empty form, to report a successful add, and to remove a SKU row.
 */
package net.dravoza.business.addGoods.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.business.addGoods.model.bean.EditGoodsBean;
import net.dravoza.business.addGoods.model.bean.EditGoodsInfoBean;

public interface EditGoodsView extends ContentHost<RxActivity, ContentLayout> {
	void showGoodsBean(EditGoodsBean bean);

	void showGoodsInfo(EditGoodsInfoBean bean);

	void onGoodsAdded();

	void removeSku(int position);
}
