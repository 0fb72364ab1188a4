package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The stand-in's answers for the app's own push server (push.example) when the app pulls instead
 * of keeping its MQTT connection: the messages waiting for a device (list "push_messages", each
 * with "to": the device's push token) and the report of an opened one (list "push_opened").
 */
final class PushRoutes {

    private PushRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        // each waiting message is answered once, to its device
        routes.put("message/pull", (shop, r) -> {
            String token = device(r);
            JSONArray messages = new JSONArray();
            JSONArray waiting = shop.list("push_messages");
            for (int i = 0; i < waiting.size(); i++) {
                if (token.equals(waiting.getJSONObject(i).getString("to"))) {
                    messages.add(waiting.remove(i--));
                }
            }
            return messages;
        });
        routes.put("message/report", (shop, r) -> {
            String token = device(r);
            if (r.get("pushId").isEmpty()) {
                throw new ShopServer.Refusal("4002", "pushId required", null);
            }
            shop.list("push_opened").add(new JSONObject(true).fluentPut("to", token)
                    .fluentPut("push_id", r.get("pushId")).fluentPut("group_id", r.get("groupId")));
            return null;
        });
    }

    /** The device's push token; a request without it or without its sign is refused. */
    private static String device(ShopServer.Request r) throws ShopServer.Refusal {
        if (r.get("deviceToken").isEmpty() || r.get("apiSign").isEmpty()) {
            throw new ShopServer.Refusal("4001", "deviceToken and apiSign required", null);
        }
        return r.get("deviceToken");
    }
}
