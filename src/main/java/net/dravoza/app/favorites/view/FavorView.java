/*
 * Callbacks FavorPresenter makes into its screen. FavorActivity implements them, and setLayer,
 * getContentLayout and getData come in through ContentHost.
 */
package net.dravoza.app.favorites.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.favorites.model.bean.FavListBean;
import net.dravoza.app.share.bean.ShareBean;

public interface FavorView extends ContentHost<RxActivity,ContentLayout> {

    /**
     * Page 1 replaces the shown goods; any later page appends to them.
     */
    void showGoods(FavListBean data, int page);

    void showShare(ShareBean shareInfo);

    void setLoadMoreEnd(boolean b);

    void setRightTextVisible(boolean visible);

    void clearSelection();

}
