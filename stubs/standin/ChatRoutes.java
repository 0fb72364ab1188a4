package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The im host's answers for the customer-service chat: chat/index gives a seller a token and the
 * address of the chat server ({@link ChatServer}); chat/loadHisMsgs pages back through the seller's
 * chat history, which the chat server keeps, from before the seller's open conversation.
 */
final class ChatRoutes {
    private static final int PAGE = 10;

    private ChatRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("chat/index", (shop, r) -> {
            JSONObject seller = seller(shop, r.get("jpUid"));
            String token = shop.randomDigits(24);
            shop.table("chat").getJSONObject("tokens").put(token, seller.getString("seller_id"));
            return new JSONObject(true).fluentPut("token", token).fluentPut("connector", ChatServer.connector())
                    .fluentPut("sellerId", seller.getString("seller_id"));
        });
        routes.put("chat/loadHisMsgs", (shop, r) -> {
            String sellerId = seller(shop, r.get("uid")).getString("seller_id");
            if (!r.get("t_min").matches("\\d*")) {
                throw new ShopServer.Refusal("2001", "参数错误", null);
            }
            // the first pull (no t_min) asks for what came before the open conversation the chat shows
            long before = r.get("t_min").isEmpty() ? shop.table("chat_opened").getLongValue(sellerId) : Long.parseLong(r.get("t_min"));
            JSONArray page = new JSONArray();
            JSONArray history = shop.table("chat").getJSONArray("history");
            for (int i = history.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                JSONObject message = history.getJSONObject(i);
                if (message.getString("seller_id").equals(sellerId) && (before == 0 || message.getLongValue("time") < before)) {
                    page.add(0, message);
                }
            }
            return page;
        });
    }

    private static JSONObject seller(ShopServer shop, String sellerId) throws ShopServer.Refusal {
        for (Object item : shop.list("sellers")) {
            if (((JSONObject) item).getString("seller_id").equals(sellerId)) {
                return (JSONObject) item;
            }
        }
        throw new ShopServer.Refusal("3004", "请先登录", null);
    }
}
