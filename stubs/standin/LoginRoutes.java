package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The stand-in's answers for the shopper's login (api.mall.example): SMS codes with the image code,
 * SMS and password login, WeChat binding, the referrer and the new-user coupon.
 */
final class LoginRoutes {

    private LoginRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("msgcode/send", LoginRoutes::sendMsgCode);
        routes.put("msgcode/captcha", routes.get("smscode/captcha"));
        routes.put("msgcode/check", (shop, r) -> {
            checkCode(shop, r);
            return null;
        });
        // a mobile the shop does not know yet registers a new shopper
        routes.put("user/quicklogin", (shop, r) -> {
            checkCode(shop, r);
            shop.table("sms").remove(r.get("mobile"));
            JSONObject user = findUser(shop, "mobile", r.get("mobile"));
            return signIn(shop, user != null ? user : newUser(shop, r.get("mobile")));
        });
        routes.put("user/login", (shop, r) -> {
            JSONObject user = findUser(shop, "mobile", r.get("username"));
            if (user == null) {
                user = findUser(shop, "username", r.get("username"));
            }
            if (user == null || r.get("password").isEmpty() || !r.get("password").equals(user.getString("password"))) {
                throw new ShopServer.Refusal("2004", "用户名或密码错误", null);
            }
            return signIn(shop, user);
        });
        routes.put("oauth/logincheck", (shop, r) -> {
            JSONObject user = findUser(shop, "openid", openid(r));
            return new JSONObject(true).fluentPut("is_reg", user == null ? "0" : "1")
                    .fluentPut("is_bind_mobile", user == null || user.getString("mobile").isEmpty() ? "0" : "1");
        });
        routes.put("oauth/bindlogin", (shop, r) -> {
            JSONObject user = findUser(shop, "openid", openid(r));
            if (user == null) {
                throw new ShopServer.Refusal("2002", "该微信尚未注册", null);
            }
            return signIn(shop, user);
        });
        routes.put("oauth/bindreg", (shop, r) -> {
            String openid = openid(r);
            if (findUser(shop, "openid", openid) != null) {
                throw new ShopServer.Refusal("2005", "该微信已绑定手机号", null);
            }
            checkCode(shop, r);
            JSONObject user = findUser(shop, "mobile", r.get("mobile"));
            if (bound(user)) {
                throw new ShopServer.Refusal("2002", "手机号码已被绑定", null);
            }
            shop.table("sms").remove(r.get("mobile"));
            user = user != null ? user : newUser(shop, r.get("mobile"));
            user.put("openid", openid);
            return signIn(shop, user);
        });
        routes.put("fans/my_watch", (shop, r) -> {
            JSONObject inviter = findUser(shop, "uid", ShoppingRoutes.signedUser(shop, r).getString("inviter_uid"));
            JSONObject watch = new JSONObject(true).fluentPut("is_default", inviter == null ? 1 : 0);
            watch.fluentPut("avatar", inviter == null ? "" : inviter.getString("avatar"))
                    .fluentPut("nick_name", inviter == null ? "" : inviter.getString("username"))
                    .fluentPut("vip_uid", inviter == null ? "" : inviter.getString("uid"));
            return watch;
        });
        routes.put("distribution/get_inviter", (shop, r) -> {
            JSONObject inviter = referrer(shop, ShoppingRoutes.signedUser(shop, r), r.get("mobile"));
            return new JSONObject(true).fluentPut("code", inviter.getString("invite_code"))
                    .fluentPut("nick_name", inviter.getString("username")).fluentPut("avatar", inviter.getString("avatar"))
                    .fluentPut("vip_uid", inviter.getString("uid"));
        });
        routes.put("fans/vip_watch", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            if (user.getIntValue("has_vip_watch") == 1) {
                throw new ShopServer.Refusal("2005", "你已设置过推荐人", null);
            }
            user.put("inviter_uid", referrer(shop, user, r.get("vip_uid")).getString("uid"));
            user.put("has_vip_watch", 1);
            boolean coupon = user.getIntValue("has_coupon") == 1;
            return new JSONObject(true).fluentPut("has_coupon", user.getIntValue("has_coupon"))
                    .fluentPut("coupon_info", coupon ? shop.db().getJSONObject("newer_coupon") : new JSONObject());
        });
        routes.put("coupon/getnewercoupon", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            if (user.getIntValue("has_coupon") != 1) {
                throw new ShopServer.Refusal("8076", "你已领取过新人优惠券", null);
            }
            user.put("has_coupon", 0);
            user.put("coupon_money", "");
            shop.list("newer_coupons").add(new JSONObject(true).fluentPut("uid", user.getString("uid"))
                    .fluentPut("coupon_money", shop.db().getJSONObject("newer_coupon").getString("coupon_money")));
            return null;
        });
    }

    /**
     * Sends a code to an 11-digit mobile; asking again before using it needs the image code. A
     * mobile bound to a WeChat account cannot be bound again (referer 1).
     */
    private static Object sendMsgCode(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = findUser(shop, "mobile", r.get("mobile"));
        if ("1".equals(r.get("referer")) && bound(user)) {
            throw new ShopServer.Refusal("2002", "手机号码已被绑定，请更换手机号或直接使用微信登录", null);
        }
        return SellerRoutes.sendSmsCode(shop, r, "https://" + ShoppingRoutes.MALL + "/msgcode/captcha");
    }

    /** The code sent to the mobile; it stays until a login or binding uses it. */
    private static void checkCode(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String code = shop.table("sms").getString(r.get("mobile"));
        if (code == null || !code.equals(r.get("code"))) {
            throw new ShopServer.Refusal("2003", "验证码错误", null);
        }
    }

    /** Whether the shopper's mobile is bound to a WeChat account. */
    private static boolean bound(JSONObject user) {
        return user != null && user.getString("openid") != null && !user.getString("openid").isEmpty();
    }

    private static String openid(ShopServer.Request r) throws ShopServer.Refusal {
        if (r.get("openid").isEmpty() || r.get("access_token").isEmpty()) {
            throw new ShopServer.Refusal("2001", "微信授权信息缺失", null);
        }
        return r.get("openid");
    }

    /** A VIP shopper other than the user, by uid, mobile or invite code. */
    private static JSONObject referrer(ShopServer shop, JSONObject user, String key) throws ShopServer.Refusal {
        for (String field : new String[]{"uid", "mobile", "invite_code"}) {
            JSONObject inviter = findUser(shop, field, key);
            if (inviter != null && inviter.getIntValue("user_level") > 0 && inviter != user) {
                return inviter;
            }
        }
        throw new ShopServer.Refusal("2002", "未找到该推荐人，请核对卡号ID或手机号码", null);
    }

    static JSONObject findUser(ShopServer shop, String field, String value) {
        for (Object item : shop.list("users")) {
            if (value != null && !value.isEmpty() && value.equals(((JSONObject) item).getString(field))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static JSONObject newUser(ShopServer shop, String mobile) {
        JSONArray users = shop.list("users");
        JSONObject user = new JSONObject(true).fluentPut("uid", String.valueOf(5001 + users.size())).fluentPut("h_uid", "")
                .fluentPut("username", mobile.substring(0, 3) + "****" + mobile.substring(7)).fluentPut("mobile", mobile)
                .fluentPut("password", "").fluentPut("avatar", "").fluentPut("weixin_pic", "").fluentPut("user_level", 0)
                .fluentPut("vip_expired", 0).fluentPut("is_try", 0).fluentPut("is_new_user", 1).fluentPut("has_vip_watch", 0)
                .fluentPut("is_infocomplete", 0).fluentPut("has_coupon", 1).fluentPut("coupon_money", "")
                .fluentPut("invite_code", "").fluentPut("inviter_uid", "").fluentPut("openid", "").fluentPut("favorites", new JSONArray());
        users.add(user);
        return user;
    }

    /** A new sign for the shopper, answered with the user's info. */
    private static JSONObject signIn(ShopServer shop, JSONObject user) {
        user.put("sign", shop.randomDigits(16));
        JSONObject info = user.clone();
        info.remove("password");
        info.remove("favorites");
        return info;
    }
}
