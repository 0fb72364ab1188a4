package net.dravoza.app.shoppingcart.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;

/**
 * 逻辑处理MVP Model-View-Presenter
 */

public interface ShoppingCartView extends ContentHost<RxFragment, ContentLayout> {

    void showShoppingBag(ShoppingBagBean data, boolean isInvalidList);

    /**
     * The view keeps the edit-mode state, and callers read it back through isEditMode.
     */
    void setEditMode(boolean editMode);

    boolean isEditMode();

    void showNotice(ShoppingBagBean.NoticeBean notice);

    void resetView();
}
