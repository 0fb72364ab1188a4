/*
 * Serves the shopper's start data and account from the in-memory db. signedUser needs a user whose
 * uid and sign match hgUid and hgSign. When that lookup fails, setting/init falls back to zero
 * levels and a zero cart count.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The stand-in's answers for the shopping screens (api.mall.example): the shopper's account. */
final class ShoppingRoutes {

    private ShoppingRoutes() {
    }

    static final String MALL = "api.mall.example";

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put(MALL + "/setting/appinit", (shop, r) -> shop.db().getJSONObject("mall_init"));
        routes.put("setting/init", (shop, r) -> {
            JSONObject user = null;
            try {
                user = signedUser(shop, r);
            } catch (ShopServer.Refusal notSigned) {
                // the start of a shopper who is not logged in
            }
            JSONObject level = new JSONObject(true);
            for (String key : new String[]{"user_level", "vip_expired", "is_try", "is_new_user"}) {
                level.put(key, user == null ? 0 : user.getIntValue(key));
            }
            JSONObject cart = new JSONObject(true);
            cart.putAll(shop.db().getJSONObject("mall_init").getJSONObject("cart_limits"));
            cart.put("num", user == null ? 0 : cartCount(shop, user));
            return new JSONObject(true).fluentPut("user", level).fluentPut("cart", cart)
                    .fluentPut("environment", shop.db().getJSONObject("init").getString("environment"));
        });
        routes.put("member/userinfo", (shop, r) -> {
            JSONObject info = signedUser(shop, r).clone();
            info.remove("password");
            info.remove("favorites");
            return info;
        });
        routes.put("favorite/goods_list_id", (shop, r) -> new JSONObject().fluentPut("goods_id_list",
                String.join(",", signedUser(shop, r).getJSONArray("favorites").toJavaList(String.class))));
        routes.put("message/notice_list", (shop, r) -> {
            signedUser(shop, r);
            return shop.db().getJSONObject("vip_notice");
        });
        routes.put("ads/list", (shop, r) -> shop.db().getJSONObject("mall_ads"));
    }

    /** The pieces in the shopper's cart: the "cart" rows of this uid. */
    static int cartCount(ShopServer shop, JSONObject user) {
        int count = 0;
        for (Object row : shop.list("cart")) {
            if (user.getString("uid").equals(((JSONObject) row).getString("uid"))) {
                count += ((JSONObject) row).getIntValue("num");
            }
        }
        return count;
    }

    /** The shopper whose uid and sign the common params carry; a request without them is refused. */
    static JSONObject signedUser(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        for (Object item : shop.list("users")) {
            JSONObject user = (JSONObject) item;
            String sign = user.getString("sign");
            if (user.getString("uid").equals(r.get("hgUid")) && sign != null && sign.equals(r.get("hgSign"))) {
                return user;
            }
        }
        throw new ShopServer.Refusal("3004", "请先登录", null);
    }
}
