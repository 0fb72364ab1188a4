package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The stand-in's answers for the shopper's account on the shopping screens (api.mall.example): the
 * delivery addresses, the coupons and their sharing, feedback, the customer-service contact and the
 * WeChat name card.
 */
final class AccountRoutes {

    private static final int COUPON_PAGE_SIZE = 10;

    private AccountRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("address/selectlist", AccountRoutes::addressList);
        routes.put("address/create", (shop, r) -> {
            JSONObject user = ownUser(shop, r);
            JSONObject rules = shop.db().getJSONObject("address_rules");
            JSONArray own = addresses(shop, user);
            if (own.size() >= rules.getIntValue("limitNum")) {
                throw new ShopServer.Refusal("2005", rules.getString("limitTips"), null);
            }
            int id = 0;
            for (Object row : shop.list("addresses")) {
                id = Math.max(id, ((JSONObject) row).getIntValue("id"));
            }
            JSONObject address = new JSONObject(true).fluentPut("id", String.valueOf(id + 1)).fluentPut("uid", user.getString("uid"));
            fillAddress(r, address);
            shop.list("addresses").add(address);
            keepOneDefault(own, address, own.isEmpty() || "1".equals(r.get("default")));
            return new JSONObject().fluentPut("address_id", address.getString("id"));
        });
        routes.put("address/update", (shop, r) -> {
            JSONObject user = ownUser(shop, r);
            JSONObject address = ownAddress(shop, user, r.get("id"));
            fillAddress(r, address);
            keepOneDefault(addresses(shop, user), address, "1".equals(r.get("default")));
            return null;
        });
        routes.put("address/delete", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            JSONObject address = ownAddress(shop, user, r.get("id"));
            shop.list("addresses").remove(address);
            JSONArray rest = addresses(shop, user);
            if ("1".equals(address.getString("default")) && !rest.isEmpty()) {
                rest.getJSONObject(0).put("default", "1");
            }
            return null;
        });
        routes.put("mycoupon/lists", AccountRoutes::couponList);
        routes.put("mycoupon/sharecheck", (shop, r) -> {
            JSONObject coupon = ownCoupon(shop, r);
            JSONObject share = coupon.getJSONObject("shareinfo");
            if (coupon.getIntValue("tab") != 1 || share.getString("url") == null || share.getString("url").isEmpty()) {
                throw new ShopServer.Refusal("2006", "该优惠券不可分享", null);
            }
            if (!r.get("num").matches("\\d+") || Integer.parseInt(r.get("num")) < 1
                    || (coupon.getIntValue("type") == 2 && Integer.parseInt(r.get("num")) > share.getIntValue("max_num"))) {
                throw new ShopServer.Refusal("2001", "分享人数不正确", null);
            }
            coupon.put("share_num", Integer.parseInt(r.get("num")));
            return null;
        });
        routes.put("sharecoupon/detail", (shop, r) -> {
            JSONObject coupon = ownCoupon(shop, r);
            JSONArray receivers = coupon.getJSONArray("receivers");
            int count = receivers == null ? 0 : receivers.size();
            return new JSONObject(true).fluentPut("couponNumString", "已领取" + count + "/" + coupon.getJSONObject("shareinfo").getIntValue("max_num") + "张")
                    .fluentPut("couponSumString", "共" + count * coupon.getIntValue("money") + "元")
                    .fluentPut("list", receivers == null ? new JSONArray() : receivers);
        });
        routes.put("goodscomment/upload_img", (shop, r) -> shop.keepUpload(r));
        routes.put("member/feedback", (shop, r) -> {
            JSONObject user = ownUser(shop, r);
            shop.list("mall_feedback").add(SettingRoutes.feedback(r).fluentPut("uid", user.getString("uid")));
            // a success with its info, which the screen shows
            throw new ShopServer.Refusal("1000", "感谢您的反馈", null);
        });
        routes.put("member/service", (shop, r) -> shop.db().getJSONObject("mall_service"));
        routes.put("member/weixinpic", (shop, r) -> {
            JSONObject user = ownUser(shop, r);
            return new JSONObject(true).fluentPut("is_allow_upload", user.getIntValue("user_level") == 1 ? "1" : "0")
                    .fluentPut("weixin_pic", user.getString("weixin_pic"));
        });
        routes.put("member/uploadweixinpic", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            if (user.getIntValue("user_level") != 1) {
                throw new ShopServer.Refusal("2007", "开通会员后才能上传微信名片", null);
            }
            byte[] image = image(r.get("pic"));
            String url = "https://img.shop.example/upload/" + (shop.list("uploads").size() + 1) + "/weixin_" + user.getString("uid") + ".jpg";
            shop.list("uploads").add(new JSONObject(true).fluentPut("url", url).fluentPut("size", image.length).fluentPut("bytes", image));
            user.put("weixin_pic", url);
            return new JSONObject().fluentPut("weixin_pic", url);
        });
    }

    /** The signed shopper, who must be the one the request's uid names. */
    private static JSONObject ownUser(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        if (r.params.containsKey("uid") && !user.getString("uid").equals(r.get("uid"))) {
            throw new ShopServer.Refusal("3004", "请先登录", null);
        }
        return user;
    }

    /** The shopper's addresses, the default first, then newest first; 3001 when there are none. */
    private static Object addressList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ownUser(shop, r);
        JSONArray list = new JSONArray();
        for (Object row : addresses(shop, user)) {
            JSONObject address = ((JSONObject) row).clone();
            address.remove("uid");
            list.add("1".equals(address.getString("default")) ? 0 : list.size(), address);
        }
        if (list.isEmpty()) {
            throw new ShopServer.Refusal("3001", "暂无收货地址", null);
        }
        JSONObject rules = shop.db().getJSONObject("address_rules");
        return new JSONObject(true).fluentPut("count", list.size()).fluentPut("limitNum", rules.getIntValue("limitNum"))
                .fluentPut("limitTips", rules.getString("limitTips")).fluentPut("list", list);
    }

    private static JSONArray addresses(ShopServer shop, JSONObject user) {
        JSONArray own = new JSONArray();
        for (Object row : shop.list("addresses")) {
            if (user.getString("uid").equals(((JSONObject) row).getString("uid"))) {
                own.add(0, row);
            }
        }
        return own;
    }

    private static JSONObject ownAddress(ShopServer shop, JSONObject user, String id) throws ShopServer.Refusal {
        for (Object row : addresses(shop, user)) {
            if (((JSONObject) row).getString("id").equals(id)) {
                return (JSONObject) row;
            }
        }
        throw new ShopServer.Refusal("2002", "收货地址不存在", null);
    }

    /** Takes the address fields of the request, refusing a missing consignee, area or street and a wrong mobile. */
    private static void fillAddress(ShopServer.Request r, JSONObject address) throws ShopServer.Refusal {
        if (r.get("username").trim().isEmpty()) {
            throw new ShopServer.Refusal("2001", "请填写收货人姓名", null);
        }
        if (!r.get("mobile").matches("1\\d{10}")) {
            throw new ShopServer.Refusal("2001", "请输入正确的手机号", null);
        }
        if (r.get("province").isEmpty() || r.get("city").isEmpty() || r.get("cdcode").isEmpty()) {
            throw new ShopServer.Refusal("2001", "请选择所在地区", null);
        }
        if (r.get("addr").trim().isEmpty()) {
            throw new ShopServer.Refusal("2004", "请填写详细地址", null);
        }
        for (String key : new String[]{"username", "mobile", "cdcode", "province", "city", "town", "addr", "postcode"}) {
            address.put(key, r.get(key).trim());
        }
    }

    /** Makes the address the shopper's one default when asked; an address stays default until another one is. */
    private static void keepOneDefault(JSONArray own, JSONObject address, boolean makeDefault) {
        if (makeDefault) {
            for (Object row : own) {
                ((JSONObject) row).put("default", "0");
            }
            address.put("default", "1");
        } else if (!"1".equals(address.getString("default"))) {
            address.put("default", "0");
        }
    }

    /**
     * One page of the shopper's coupons of a list (1 valid, 3 not yet valid, 2 expired); the valid
     * list tells whether the valid and the not-yet-valid lists have coupons not seen yet, and a list
     * read marks its coupons seen.
     */
    private static Object couponList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        if (!r.get("type").matches("[123]") || !r.get("page").matches("[1-9]\\d*")) {
            throw new ShopServer.Refusal("2001", "参数错误", null);
        }
        int type = Integer.parseInt(r.get("type"));
        int page = Integer.parseInt(r.get("page"));
        int[] unseen = new int[4];
        JSONArray all = new JSONArray();
        for (Object row : shop.list("mall_coupons")) {
            JSONObject coupon = (JSONObject) row;
            if (user.getString("uid").equals(coupon.getString("uid"))) {
                unseen[coupon.getIntValue("tab")] |= coupon.getIntValue("is_new");
                if (coupon.getIntValue("tab") == type) {
                    all.add(coupon);
                }
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * COUPON_PAGE_SIZE; i < Math.min(all.size(), page * COUPON_PAGE_SIZE); i++) {
            JSONObject coupon = all.getJSONObject(i);
            coupon.put("is_new", 0);
            JSONObject shown = coupon.clone();
            for (String key : new String[]{"uid", "tab", "is_new", "receivers", "share_num"}) {
                shown.remove(key);
            }
            list.add(shown);
        }
        JSONObject data = new JSONObject(true).fluentPut("has_more_page", all.size() > page * COUPON_PAGE_SIZE ? 1 : 0);
        if (type == 1) {
            data.fluentPut("effect_red_point", unseen[1]).fluentPut("not_effect_red_point", unseen[3]);
        }
        return data.fluentPut("couponList", list);
    }

    private static JSONObject ownCoupon(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        for (Object row : shop.list("mall_coupons")) {
            JSONObject coupon = (JSONObject) row;
            if (user.getString("uid").equals(coupon.getString("uid")) && coupon.getString("coupon_code").equals(r.get("coupon_code"))) {
                return coupon;
            }
        }
        throw new ShopServer.Refusal("2002", "优惠券不存在", null);
    }

    /** The picture sent as base64, refused when it is no image. */
    private static byte[] image(String base64) throws ShopServer.Refusal {
        try {
            byte[] image = Base64.getMimeDecoder().decode(base64);
            if (image.length > 0 && ImageIO.read(new ByteArrayInputStream(image)) != null) {
                return image;
            }
        } catch (IllegalArgumentException | IOException e) {
            // refused below
        }
        throw new ShopServer.Refusal("2001", "图片格式错误", null);
    }
}
