/*
 * Holds process-wide cart state and wraps the cart network requests. It keeps the cart limits bean
 * (cached in CacheStore), the last fetched shopping bag and the item count skuNum. The list and
 * add requests update skuNum on code "1000" and post "refresh_red_dot" on the shared event bus,
 * while the number, delete and select wrappers pass responses through unchanged. It also turns
 * goods lists into the JSON strings those requests take.
 */
package net.dravoza.app.shoppingcart.controller;

import com.base.app.CacheStore;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;
import com.base.app.utils.RxEventBus;

import java.util.List;

import net.dravoza.app.shoppingcart.model.ShoppingCartAddData;
import net.dravoza.app.shoppingcart.model.ShoppingCartDeleteData;
import net.dravoza.app.shoppingcart.model.ShoppingCartListData;
import net.dravoza.app.shoppingcart.model.ShoppingCartNumberData;
import net.dravoza.app.shoppingcart.model.ShoppingCartSelectData;
import net.dravoza.app.shoppingcart.model.bean.SCBaseResultBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.start.modle.bean.SettingInitBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

/**
 * Title:购物车管理
 */
public class CartManager {

    /**
     * SettlementCenter subscribes to this shared bus for its refresh events, and each post of a
     * String reaches every String listener.
     */
    private RxEventBus rxBus;

    private SettingInitBean.CartBean cartBean;
    private ShoppingBagBean shoppingBag;
    /**
     * Set by setCart and by successful list and add responses, and reset to 0 by clear. It is read
     * only through getSkuNum.
     */
    private int skuNum;

    public int getSkuNum() {
        return skuNum;
    }

    private static final CartManager instance;

    static {
        // Built eagerly when the class loads, so init runs once for the life of the process.
        instance = new CartManager();
    }

    public static CartManager getInstance() {
        return instance;
    }

    private CartManager() {
        init();
    }

    private void init() {
        rxBus = new RxEventBus();
        // The limits bean is cached under its class's simple name. When none is cached, defaults
        // of 23, 50 and 100 are stored so that later reads find them.
        cartBean = (SettingInitBean.CartBean) CacheStore.get(SettingInitBean.CartBean.class.getSimpleName());
        if (cartBean == null) {
            cartBean = new SettingInitBean.CartBean();
            cartBean.setNum(23);
            cartBean.setSku_limit(50);
            cartBean.setTotal_limit(100);
            CacheStore.put(SettingInitBean.CartBean.class.getSimpleName(), cartBean);
        }
    }

    /**
     * Only cartBean is cleared. The singleton is never rebuilt and init does not run again, so
     * cartBean stays null until setCart is called.
     */
    public void destroy() {
        cartBean = null;
    }

    public RxEventBus getRxBus() {
        return rxBus;
    }

    public void setCart(SettingInitBean.CartBean cartBean) {
        this.cartBean = cartBean;
        CacheStore.put(SettingInitBean.CartBean.class.getSimpleName(), cartBean);
        // The count takes the given bean's num, and later list or add responses overwrite it.
        this.skuNum = cartBean.getNum();
    }

    /**
     * 获取购物车列表
     */
    public Observable<MapBean> requestShoppingCart() {
        // doOnNext runs before the subscriber's own callback, and only once someone subscribes. So
        // skuNum and the red dot are already updated when SettlementCenter.loadData handles the
        // same response.
        return ShoppingCartListData.getShoppingCartListDataNet().doOnNext(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if ("1000".equals(mapBean.getCode())) {
                    shoppingBag = (ShoppingBagBean) mapBean.getOfType("data");
                    skuNum = shoppingBag.getCart_sku_num();
                    CartManager.getInstance().getRxBus().post(String.class, "refresh_red_dot");
                }
            }
        });
    }

    /**
     * 更改规格数量
     */
    public Observable<MapBean> changeNum(String cartId, String num) {
        // The response passes through untouched. After a successful change SettlementCenter
        // reloads the list, and that reload is what updates skuNum.
        return ShoppingCartNumberData.updateNumber(cartId, num).doOnNext(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {

            }
        });
    }

    /**
     * 删除商品
     */
    public Observable<MapBean> deleteGoods(String cartIds) {
        return ShoppingCartDeleteData.deleteCartItems(cartIds).doOnNext(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {

            }
        });
    }

    /**
     * 反选商品
     */
    public Observable<MapBean> removeGoods(String cartIds) {
        return ShoppingCartSelectData.selectCartItems(cartIds).doOnNext(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {

            }
        });
    }

    /**
     * 选中商品
     */
    public Observable<MapBean> selectGoods(String goodsId, String skuId, String num, String pick) {
        // Sends the add-to-cart request. On success the returned cart_sku_num replaces skuNum and
        // the red dot is refreshed.
        return ShoppingCartAddData.addToCart(goodsId, skuId, num, pick).doOnNext(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if ("1000".equals(mapBean.getCode())) {
                    SCBaseResultBean baseResultBean = (SCBaseResultBean) mapBean.getOfType("data");
                    skuNum = baseResultBean.getCart_sku_num();
                    CartManager.getInstance().getRxBus().post(String.class, "refresh_red_dot");
                }
            }
        });
    }

    /**
     * 获取选中的id
     */
    public String getSelectedCartIds(List<ShoppingBagBean.GoodsListBean> selectList) {
        return buildCartIds(selectList,false);
    }

    /**
     * Builds a JSON array string of cart ids. With isAll it takes items whose level_type is 1,
     * otherwise items whose selected is 1. A null or empty list gives "", while a list with no
     * match gives "[]". For ids a, b, c with selected 1, 0, 1 the result is ["a","c"].
     */
    public String buildCartIds(List<ShoppingBagBean.GoodsListBean> selectList,boolean isAll) {
        String deleteItem = "";
        if (!AppUtils.isListEmpty(selectList)) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectList.size(); i++) {
                ShoppingBagBean.GoodsListBean bean = selectList.get(i);
                if(isAll){
                    if(bean.getLevel_type()==1) jsonArray.put(bean.getCart_id());
                }else{
                    if(bean.getSelected()==1) jsonArray.put(bean.getCart_id());
                }
            }
            deleteItem = jsonArray.toString();
        }
        return deleteItem;
    }

    /**
     * 创建JSon
     */
    public String buildGoodsJson(List<ShoppingBagBean.GoodsListBean> selectList) {
        String deleteItem = "";
        // Each item becomes an object with goods_id, sku_id and num. A null or empty list gives ""
        // rather than "[]".
        if (AppUtils.isListEmpty(selectList)) return deleteItem;
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectList.size(); i++) {
            ShoppingBagBean.GoodsListBean goodBean = selectList.get(i);
            try {
                JSONObject jsonObject = new JSONObject();
                // A null goods_id or sku_id is written as 0, and an item whose put throws is left
                // out of the array.
                jsonObject.put("goods_id", goodBean.getGoods_id() != null ? goodBean.getGoods_id() : 0);
                jsonObject.put("sku_id", goodBean.getSku_id() != null ? goodBean.getSku_id() : 0);
                jsonObject.put("num", goodBean.getNum());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {

            }
        }
        deleteItem = jsonArray.toString();
        return deleteItem;
    }

    /**
     * 清空购物车数量
     */
    public void clear(){
        // Swaps in an empty bag and a zero count, then posts "refresh_red_dot" so listeners redraw
        // the count.
        this.shoppingBag = new ShoppingBagBean();
        this.skuNum = 0;
        CartManager.getInstance().getRxBus().post(String.class, "refresh_red_dot");
    }
}
