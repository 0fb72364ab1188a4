/*
 * Presents the cart page, tied to a fragment's lifecycle: it loads the cart through CartManager,
 * drives the ShoppingCartView layers from the result and runs the cart edits. Each edit sets layer
 * 0 and sends its request. On code "1000" it posts a refresh name on CartManager's bus, which
 * registerRefreshEvent turns into loadData, so after a successful edit the list is rebuilt from a
 * fresh load rather than patched. Failures put layer 1 back. Loads cancel each other through
 * loadSubscription, and shoppingBag holds the last good response for the selection checks.
 */
package net.dravoza.app.shoppingcart.controller;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.LoginEventBus;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.FragmentLifecycleBinder;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.favorites.presenter.FavorIdCache;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmPresenter;
import net.dravoza.app.shoppingcart.model.ShoppingCartMoveData;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.shoppingcart.view.ShoppingCartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Title: 结算中心
 */
public class SettlementCenter extends FragmentLifecycleBinder {

    /**
     * The last successful cart list. It stays null until a load returns code "1000", and
     * collectSelectedCartIds and goToSettle read it.
     */
    private ShoppingBagBean shoppingBag;
    /**
     * Kept so that a new loadData can cancel a load still running, which stops an older response
     * from overwriting a newer list.
     */
    private Subscription loadSubscription;
    private ShoppingCartView cartView;
    private CartManager cartManager;
    /**
     * Filled only by collectSelectedCartIds. The getter returns this same list, so callers see
     * later refills.
     */
    private List<String> selectedCartIds;

    public ShoppingBagBean getShoppingBag() {
        return shoppingBag;
    }

    public SettlementCenter(RxFragment fragment, ShoppingCartView cartView) {
        super(fragment);
        this.cartView = cartView;
        cartManager = CartManager.getInstance();
        selectedCartIds = new ArrayList<>();
    }

    public List<String> getSelectedCartIds() {
        return selectedCartIds;
    }

    public ShoppingCartView getCartView() {
        return cartView;
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void start() {
        super.start();
        registerRefreshEvent();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The first load waits for the fragment's views, which show its layers.
        refresh();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unregister in onDestroy, so loginSuccess receives UserBean posts from
        // LoginEventBus only between those two calls.
        LoginEventBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginEventBus.getInstance().unregister(this);
    }

    /**
     * Called through LoginEventBus when a UserBean is posted, and reloads the cart with loading
     * shown.
     */
    @Subscriber
    public void loginSuccess(UserBean bean) {
        refresh();
    }

    /**
     * 监听购物车刷新事件，页面销毁时解除
     */
    private void registerRefreshEvent() {
        // The subscription ends at fragment DESTROY. Both event names trigger a reload with
        // loading shown, and scrollToTop follows the event name.
        CartManager.getInstance().getRxBus().toObservable(String.class)
                .compose(cartView.getFragment().bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((String) o);
                    }

                    // Any other name on the bus, such as "refresh_red_dot", is ignored here.
                    public void handleEvent(String event) {
                        if (event.equals("refresh_shopping_cart_not_scroll_top")) {
                            SettlementCenter.this.loadData(true, false);
                        } else if (event.equals("refresh_shopping_cart_scroll_top")) {
                            SettlementCenter.this.loadData(true, true);
                        }
                    }
                });
    }

    /**
     * Reloads with the loading layer shown and the scroll position kept.
     */
    public void refresh() {
        loadData(true, false);
    }

    /**
     * 加载购物车列表
     */
    public void loadData(boolean showLoading, final boolean scrollToTop) {
        // Drops the previous load, so only the latest response reaches the view.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (showLoading) {
            cartView.setLayer(0);
        }
        // A single load has these outcomes. When setContentLayer returns true for the HTTP code,
        // layer 3 is shown. Code "1000" stores the bag, then shows layer 1 with the notice and
        // goods, or hides the edit control when the empty view took over. Any other code goes to
        // showErrorView. By this point CartManager's doOnNext has already updated skuNum and the
        // red dot.
        loadSubscription = cartManager.requestShoppingCart()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(cartView.getContentLayout(), cartView.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.setContentLayer(cartView.getContentLayout(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                shoppingBag = (ShoppingBagBean) mapBean.getOfType("data");
                                if (!ContentLayoutHelper.showEmptyViewWithId(cartView.getContentLayout(), mapBean.getMsg(), shoppingBag.getGoods_list(), R.id.tv_main)) {
                                    cartView.setLayer(1);
                                    cartView.showNotice(shoppingBag.getNotice());
                                    cartView.showShoppingBag(shoppingBag, scrollToTop);
                                } else {
                                    cartView.setEditVisible(false);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(cartView.getContentLayout(), mapBean);
                            }
                        } else {
                            cartView.setLayer(3);
                        }
                    }
                });
    }

    /**
     * 收集选中商品的购物车id
     */
    public void collectSelectedCartIds() {
        // Cleared first so that repeated calls don't pile up duplicate ids. shoppingBag must
        // already be loaded, because it is read here without a null check.
        selectedCartIds.clear();
        for (int i = 0; i < shoppingBag.getGoods_list().size(); i++) {
            if (shoppingBag.getGoods_list().get(i).getSelected() == 1) {
                selectedCartIds.add(shoppingBag.getGoods_list().get(i).getCart_id());
            }
        }
    }

    public void refreshTotal() {
        // Only redraws the list from data the view already holds; no request is sent.
        cartView.refreshList();
    }

    /**
     * 更改规格数量
     */
    public void changeNum(String cartId, String num) {
        // On success layer 0 stays up, because the posted event starts a reload and that reload's
        // result sets the layer. Each failure path puts layer 1 back itself.
        cartView.setLayer(0);
        cartManager.changeNum(cartId, num).compose(HGRxDataHelper.applyBaseMapBeanData(cartView.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // The not_scroll_top reload keeps the user's place in the list
                                // after a count change.
                                cartManager.getRxBus().post(String.class, "refresh_shopping_cart_not_scroll_top");
                            } else {
                                ToastUtils.showToast(mapBean.getMsg());
                                cartView.setLayer(1);
                            }
                        } else {
                            cartView.setLayer(1);
                        }
                    }
                });
    }

    /**
     * 反选商品
     */
    public void removeGoods(String cartIds) {
        cartView.setLayer(0);
        // Goes through CartManager.removeGoods, which sends the select-items request, and then
        // handles success and failure the same way changeNum does.
        cartManager.removeGoods(cartIds).compose(HGRxDataHelper.applyBaseMapBeanData(cartView.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                cartManager.getRxBus().post(String.class, "refresh_shopping_cart_not_scroll_top");
                            } else {
                                ToastUtils.showToast(mapBean.getMsg());
                                cartView.setLayer(1);
                            }
                        } else {
                            cartView.setLayer(1);
                        }
                    }
                });
    }

    /**
     * 删除商品
     */
    public void deleteGoods(String cartIds) {
        cartView.setLayer(0);
        cartManager.deleteGoods(cartIds).compose(HGRxDataHelper.applyBaseMapBeanData(cartView.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // After a delete, the reload asks the view to scroll back to the
                                // top.
                                cartManager.getRxBus().post(String.class, "refresh_shopping_cart_scroll_top");
                            } else {
                                ToastUtils.showToast(mapBean.getMsg());
                                cartView.setLayer(1);
                            }
                        } else {
                            cartView.setLayer(1);
                        }
                    }
                });
    }

    /**
     * 删除前确认
     */
    public void confirmDelete(final String cartIds) {
        // Nothing happens once the activity is finishing. An empty string and "[]" both count as
        // no selection, matching the two results buildCartIds gives for an empty list and for a
        // list with nothing selected.
        if (!cartView.getFragment().getActivity().isFinishing()) {
            if (TextUtils.isEmpty(cartIds)) {
                ToastUtils.showToast("未选中商品");
            } else if (cartIds.equals("[]")) {
                ToastUtils.showToast("未选中商品");
            } else {
                CustomDialog.Builder builder = new CustomDialog.Builder(cartView.getFragment().getActivity());
                builder.setCancelable(false).setMessage("商品库存有限，确认要删除吗？")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // The request starts before the dialog is dismissed, and cancel
                                // only dismisses it.
                                deleteGoods(cartIds);
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                CustomDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }

    /**
     * 去结算
     */
    public void goToSettle(String cartIds) {
        // Selection is read from the last loaded shoppingBag. A null bag and a bag with no item
        // whose selected is 1 both end in the same toast, and the first selected item found is
        // enough to open order confirmation.
        boolean hasSelected = false;
        if (shoppingBag != null) {
            for (int i = 0; i < shoppingBag.getGoods_list().size(); i++) {
                if (shoppingBag.getGoods_list().get(i).getSelected() == 1) {
                    hasSelected = true;
                    break;
                }
            }
            if (hasSelected) {
                OrderConfirmPresenter.openOrderConfirm(cartView.getFragment().getActivity(), "");
                return;
            }
            ToastUtils.showToast("未选中商品");
            return;
        }
        ToastUtils.showToast("未选中商品");
    }

    /**
     * 移入收藏
     */
    public void moveToFavorites(String cartIds) {
        cartView.setLayer(0);
        // Unlike the other edits, this one calls ShoppingCartMoveData directly rather than going
        // through CartManager.
        ShoppingCartMoveData.moveToFavorite(cartIds).compose(HGRxDataHelper.applyBaseMapBeanData(cartView.getFragment()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // "data" is read as an array of goods ids to add to
                                // FavorIdCache. A missing body or missing "data" counts as an
                                // empty array.
                                JSONObject jsonObject = mapBean.popJson();
                                JSONArray jsonArray = (jsonObject == null ? new JSONObject() : jsonObject).optJSONArray("data");
                                if (jsonArray == null) {
                                    jsonArray = new JSONArray();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        // Each element is cast to String and cached. An element
                                        // that get rejects is printed and skipped, and the loop
                                        // carries on.
                                        FavorIdCache.getInstance().cacheGoodsId((String) jsonArray.get(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                cartManager.getRxBus().post(String.class, "refresh_shopping_cart_scroll_top");
                            } else {
                                cartView.setLayer(1);
                            }
                            // The server message is shown after a success and after a non-"1000"
                            // code alike; only the network-error branch skips it.
                            ToastUtils.showToast(mapBean.getMsg());
                        } else {
                            cartView.setLayer(1);
                        }
                    }
                });
    }

    /**
     * 商品操作菜单：移入收藏、删除
     */
    public void showItemMenu(final ShoppingBagBean.GoodsListBean goods) {
        // The menu is skipped when the activity is gone or finishing. The dialog is shown before
        // its rows are added, but the rows go into the layout already set as its content, so they
        // appear in the open dialog.
        if (cartView.getFragment().getActivity() != null && !cartView.getFragment().getActivity().isFinishing()) {
            String[] items = {"移入收藏", "删除"};
            LinearLayout layout = new LinearLayout(cartView.getFragment().getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            // Each row spans the full width and is 44 dp tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(44.0F));
            CustomDialog.Builder builder = new CustomDialog.Builder(cartView.getFragment().getActivity());
            builder.setCancelable(false);
            builder.setContentView(layout);
            builder.setHideButtons(true);
            final CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            for (int i = 0; i < items.length; i++) {
                TextView itemView = new TextView(cartView.getFragment().getActivity());
                itemView.setTextColor(cartView.getFragment().getActivity().getResources().getColor(R.color.black_des));
                itemView.setTextSize(15.0F);
                itemView.setPadding(AppUtils.dipToPx(18.0F), 0, 0, 0);
                itemView.setBackgroundResource(R.drawable.common_white_btn);
                itemView.setText(items[i]);
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                // Copied into a final local so each listener keeps its own row: 0 moves the item
                // to favourites and 1 asks to delete it. Both pass a one-element array string of
                // the item's cart id, such as ["c1"], the same form buildCartIds produces.
                final int index = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index == 0) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(goods.getCart_id());
                            moveToFavorites(jsonArray.toString());
                        } else if (1 == index) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(goods.getCart_id());
                            confirmDelete(jsonArray.toString());
                        }
                    }
                });
                layout.addView(itemView, params);
            }
        }
    }
}
