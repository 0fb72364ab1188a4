/*
 * Drives the paged after-sales list screen for one of two list kinds: listType "1" loads the apply
 * list and "2" the sales-back list through AftersalesListLoader. loadList sends a request for the
 * current page. When the response arrives, the matching ViewStateCallback updates the view,
 * advances page and recomputes hasMore. page, pageIndex and hasMore are shared by requests and
 * callbacks, so a reset must happen before the next request is sent. onOperationClick routes an
 * item's jump URL to the web view or to the app controller.
 */
package net.dravoza.app.aftersales.presenter;

import android.app.Activity;
import android.content.Intent;

import com.base.app.ActivityRouter;
import com.base.app.MapBean;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.ib.callback.ViewStateCallback;

import net.dravoza.app.aftersales.bean.AftersalesOprateBean;
import net.dravoza.app.aftersales.bean.CanApplyBean;
import net.dravoza.app.aftersales.bean.SalesBackBean;
import net.dravoza.app.common.controller.DravozaController;

public class AftersalesListPresenter {

    private AftersalesListView view;
    private ViewStateCallback salesBackCallback;
    private ViewStateCallback applyCallback;

    /**
     * Next page to request, starting at 1. It goes up only after a non-empty page has been shown.
     */
    private int page = 1;
    /**
     * Cursor for the apply list. It is taken from each apply response and reset to "0" together
     * with the page.
     */
    private String pageIndex = "0";
    /**
     * Chooses the list that loadList requests: "1" is apply and "2" is sales back. Any other value
     * makes loadList do nothing.
     */
    private String listType;
    // true once no further page should be requested
    public boolean hasMore = false;

    public AftersalesListPresenter(AftersalesListView view, String listType) {
        this.view = view;
        this.listType = listType;
        createApplyCallback();
        createSalesBackCallback();
    }

    private void createApplyCallback() {
        this.applyCallback = new ViewStateCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String status, MapBean response) {
                view.getContentLayout().dismissLoading(0);
                // When handleCode() reports the response as handled, the method returns here and
                // hideLoading is not called.
                if (handleCode()) {
                    return;
                }
                // Status "1000" is success. "2002" shows the server message as a placeholder, and
                // any other status shows the error state.
                if("1000".equals(status)) {
                    CanApplyBean data = (CanApplyBean) response.getOfType("data");
                    if(data!=null) {
                        // Stored even when the list is empty, so the next request goes on from the
                        // server's cursor.
                        pageIndex = data.getPageIndex();
                    }
                    // Four cases: an empty first page switches to tab 1 and shows the placeholder,
                    // a filled first page is shown as a new list, an empty later page sets
                    // hasMore, and a filled later page is added as not new.
                    if(page==1&&hasNoApplyItems(data)) {
                        view.setCurrentTab(1);
                        showPlaceholder();
                    }else if(page==1&&!hasNoApplyItems(data)) {
                        view.getContentLayout().setViewLayer(1);
                        view.showApplyList(data,true);
                        page++;
                        // On the first page, two items or fewer also set hasMore: has_more_page 1
                        // with 2 orders still gives true.
                        hasMore = data.getHas_more_page()==0||data.getOrder_list().size()<=2;
                    }else if(hasNoApplyItems(data)) {
                        hasMore = true;
                    }else {
                        view.getContentLayout().setViewLayer(1);
                        view.showApplyList(data,false);
                        page++;
                        hasMore = data.getHas_more_page()==0;
                    }
                    view.setHasMore(hasMore);
                }else{
                    if("2002".equals(status)) {
                        showPlaceholder();
                    }else{
                        showError();
                    }
                }
                view.hideLoading();
            }

            @Override
            public void showPlaceholder() {
                // The placeholder here is the response's own message, shown through the view's
                // error display.
                view.showError(mResponse.getMsg());
            }
        };
    }

    private boolean hasNoApplyItems(CanApplyBean data) {
        return data==null||AppUtils.isListEmpty(data.getOrder_list());
    }

    private void createSalesBackCallback() {
        this.salesBackCallback = new ViewStateCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String status, MapBean response) {
                view.getContentLayout().dismissLoading(0);
                if (handleCode()) {
                    return;
                }
                if("1000".equals(status)) {
                    SalesBackBean data = (SalesBackBean) response.getOfType("data");
                    if(data!=null) {
                        // The announcement is shown whenever data is present, even when the page
                        // has no items.
                        view.showAnnouncement(data.getAnnouncement());
                    }
                    if(page==1&&hasNoSalesBackItems(data)) {
                        showPlaceholder();
                    }else if(page==1&&!hasNoSalesBackItems(data)) {
                        view.getContentLayout().setViewLayer(1);
                        view.showSalesBackList(data,true);
                        page++;
                        // Same rule as the apply list: has_more_page 0, or at most two ordergoods
                        // on the first page, sets hasMore.
                        hasMore = data.getHas_more_page()==0||data.getOrdergoods().size()<=2;
                    }else if(hasNoSalesBackItems(data)) {
                        hasMore = true;
                    }else {
                        view.getContentLayout().setViewLayer(1);
                        view.showSalesBackList(data,false);
                        page++;
                        hasMore = data.getHas_more_page() == 0;
                    }
                    view.setHasMore(hasMore);
                }else{
                    if("2002".equals(status)) {
                        showPlaceholder();
                    }else{
                        showError();
                    }
                }
                view.hideLoading();
            }

            @Override
            public void showPlaceholder() {
                view.showError(mResponse.getMsg());
            }
        };
    }

    public void openMainTab() {
        // Opens the main tab by class name, then finishes the hosting activity if there is one.
        DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        if(view.getData()!=null) {
            view.getData().finish();
        }
    }



    private boolean hasNoSalesBackItems(SalesBackBean data) {
        return data==null||AppUtils.isListEmpty(data.getOrdergoods());
    }

    /**
     * Starts over from page 1 and shows the loading layer first.
     */
    public void refresh() {
        loadList(true,true);
    }

    /**
     * Does not show the loading layer. With isReset false it requests the next page.
     */
    public void reload(boolean isReset) {
        loadList(isReset,false);
    }

    public void loadList(boolean isReset,boolean isReloadClicked) {
        if("1".equals(listType)) {
            // Page and cursor are reset before the request, so the call below already uses page 1
            // and "0".
            if (resetPageIfNeeded(isReset)) pageIndex = "0";
            if(isReloadClicked) {
                view.getContentLayout().showLoading(0);
            }
            AftersalesListLoader.loadApplyPage(page,20,pageIndex,applyCallback);
        }else if("2".equals(listType)) {
            if(isReloadClicked) {
                view.getContentLayout().showLoading(0);
            }
            // The sales-back list has no cursor, so only the page is reset.
            resetPageIfNeeded(isReset);
            AftersalesListLoader.loadSalesBackPage(page,20,salesBackCallback);
        }
    }

    private boolean resetPageIfNeeded(boolean isReset) {
        if (isReset) {
            page = 1;
        }
        return isReset;
    }


    /**
     * getJumpUrl must not return null, because startsWith is called on it directly.
     */
    public void onOperationClick(AftersalesOprateBean action,SalesBackBean.OrderGoodsBean orderGoodsBean) {
        String url = action.getJumpUrl();
        // http(s) links open in the web view, links starting with "dravoza" go through the
        // controller, and any other link does nothing.
        if (url.startsWith("http")) {
            Intent intent = ActivityRouter.createIntent("net.dravoza.app.webview.gui.WebViewActivity");
            intent.putExtra("content", url);
            intent.putExtra("push_noti", 0);
            intent.putExtra("canShowMenu", false);
            intent.putExtra("flag",-1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Without an activity, the intent is built but never started.
            Activity activity = view.getData();
            if (activity != null) {
                // Comment actions are recorded with the item's boid and started for result, so the
                // result comes back to the activity under request code 3.
                if(action.getTag()!=null&&"comment".equals(action.getTag())) {
                    ActionStatistics.recordEvent("click_temai_returngoods_evaluation",orderGoodsBean.getBoid());
                    activity.startActivityForResult(intent,3);
                }else{
                    activity.startActivity(intent);
                }
            }
        } else if (url.startsWith("dravoza")) {
            DravozaController.startActivityForUri(url);
        }
    }
}
