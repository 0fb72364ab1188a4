package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The stand-in's answers for the shopping screens (api.mall.example): the shopper's account. */
final class ShoppingRoutes {

    private ShoppingRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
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
