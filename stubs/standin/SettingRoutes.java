/*
 * Registers a password change that checks the old password, wants at least six characters and
 * swaps the seller's sign for 16 random digits, and a feedback route appending a checked row to
 * the in-memory list.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The stand-in's answers for the seller's settings: password change and feedback. */
final class SettingRoutes {

    private SettingRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("seller/changepwd", (shop, r) -> {
            JSONObject seller = SellerRoutes.signedSeller(shop, r);
            if (!seller.getString("password").equals(r.get("oldpassword"))) {
                throw new ShopServer.Refusal("2004", "原密码错误", null);
            }
            if (r.get("newpassword").length() < 6) {
                throw new ShopServer.Refusal("2001", "新密码至少6位", null);
            }
            seller.put("password", r.get("newpassword"));
            seller.put("sign", shop.randomDigits(16));
            return new JSONObject().fluentPut("sign", seller.getString("sign"));
        });
        routes.put("seller/feedback", (shop, r) -> {
            JSONObject seller = SellerRoutes.signedSeller(shop, r);
            if (!seller.getString("seller_id").equals(r.get("seller_id"))) {
                throw new ShopServer.Refusal("3004", "请先登录", null);
            }
            shop.list("feedback").add(feedback(r).fluentPut("seller_id", r.get("seller_id")));
            return null;
        });
    }

    /** A feedback as the shop keeps it: a type of 1-4, a text of 1-200 characters, at most 3 pictures. */
    static JSONObject feedback(ShopServer.Request r) throws ShopServer.Refusal {
        if (!r.get("type").matches("[1-4]")) {
            throw new ShopServer.Refusal("2001", "请选择反馈类型", null);
        }
        String msg = r.get("msg").trim();
        if (msg.isEmpty() || msg.length() > 200) {
            throw new ShopServer.Refusal("2001", msg.isEmpty() ? "请填写反馈内容" : "反馈内容不能超过200字", null);
        }
        JSONArray pics = new JSONArray();
        for (String pic : r.get("pics").split(",")) {
            if (!pic.isEmpty()) {
                pics.add(pic);
            }
        }
        if (pics.size() > 3) {
            throw new ShopServer.Refusal("2001", "最多上传3张图片", null);
        }
        return new JSONObject(true).fluentPut("type", Integer.parseInt(r.get("type"))).fluentPut("msg", msg).fluentPut("pics", pics);
    }
}
