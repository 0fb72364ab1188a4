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

    RxFragment getFragment();

    /**
     * Shows or hides the edit button; the view keeps the edit-mode state, read through isEditMode.
     */
    void setEditVisible(boolean visible);

    boolean isEditMode();

    void showNotice(ShoppingBagBean.NoticeBean notice);

    void refreshList();

    void goBack();
}
