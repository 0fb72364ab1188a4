/*
 * Registers catalogue handlers by route name, each taking the shop and a request and either
 * returning JSON or throwing a ShopServer.Refusal with a code and message. List routes filter the
 * shop's "mall_goods" by channel, subject, category or keyword; sort() may reorder them (msort 2
 * by sales descending, 3 by current price); page() then slices by the positive page and size
 * parameters and reshapes each item through listItem(). The current price comes from the flash
 * sale only while its "ends_at" second is still ahead of the clock, so the same data can give
 * different prices over time. Favourite, coupon, share-code and cart routes require
 * ShoppingRoutes.signedUser and change the shop's lists in place: a received coupon lowers its
 * stock by one, and a new cart row gets a cart_id one above the highest present.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for the shopping catalogue (api.mall.example): goods lists by channel,
 * subject, category and keyword, the goods detail with its SKUs, flash sale and coupons, the
 * shopper's favourites, share codes and adding to the cart.
 */
final class CatalogueRoutes {

    private CatalogueRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("goods/list", (shop, r) -> {
            JSONObject channel = find(shop, "mall_channels", "id", r.get("cate1_id"), "频道不存在");
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject item : goods(shop)) {
                if (channel.getString("id").equals(item.getString("channel"))) {
                    goods.add(item);
                }
            }
            return page(goods, r).fluentPut("menu_child", channel.getJSONArray("menu_child"));
        });
        routes.put("subject/newlist", (shop, r) -> {
            JSONObject subject = find(shop, "mall_subjects", "id", r.get("sid"), "专题不存在");
            return page(subjectGoods(shop, subject, r.get("menu_id")), r).fluentPut("share_info", subject.getJSONObject("share_info"))
                    .fluentPut("source_data", subject.getJSONArray("source_data")).fluentPut("qrcode_icon", "").fluentPut("qrcode_sub_title", "");
        });
        routes.put("subject/lists", (shop, r) ->
                page(subjectGoods(shop, find(shop, "mall_subjects", "id", r.get("identify"), "专题不存在"), ""), r));
        routes.put("category/catelist", (shop, r) -> {
            find(shop, "mall_categories", "cate_id", r.get("cate_id"), "分类不存在");
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject item : goods(shop)) {
                if (r.get("cate_id").equals(item.getString("cate_id"))) {
                    goods.add(item);
                }
            }
            return page(sort(goods, r), r).fluentPut("msort", shop.list("mall_sorts"));
        });
        routes.put("goods/search", (shop, r) -> {
            String keyword = r.get("keyword").trim();
            if (keyword.isEmpty()) {
                throw new ShopServer.Refusal("2001", "搜索内容不能为空", null);
            }
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject item : goods(shop)) {
                if (item.getString("title_long").contains(keyword)) {
                    goods.add(item);
                }
            }
            return page(sort(goods, r), r).fluentPut("msort", shop.list("mall_sorts"))
                    .fluentPut("share_info", new JSONObject().fluentPut("share_platform", ""));
        });
        routes.put("goods/detail", (shop, r) -> detail(goods(shop, r.get("goods_id"))));
        routes.put("goods/extra_actual_data", (shop, r) -> extra(shop, goods(shop, r.get("goods_id")), shopper(shop, r)));
        routes.put("goods/sku", (shop, r) -> sku(goods(shop, r.get("goods_id"))));
        routes.put("goods/receive_coupon", CatalogueRoutes::receiveCoupon);
        routes.put("favorite/add", (shop, r) -> {
            JSONArray favorites = ShoppingRoutes.signedUser(shop, r).getJSONArray("favorites");
            String id = goods(shop, r.get("goods_id")).getString("goods_id");
            if (favorites.contains(id)) {
                throw new ShopServer.Refusal("3902", "已收藏过该商品", null);
            }
            favorites.add(id);
            return null;
        });
        routes.put("favorite/cancel", (shop, r) -> {
            JSONArray favorites = ShoppingRoutes.signedUser(shop, r).getJSONArray("favorites");
            boolean removed = false;
            for (String id : r.get("goods_id").split(",")) {
                removed |= favorites.remove(id);
            }
            if (!removed) {
                throw new ShopServer.Refusal("2002", "商品未收藏", null);
            }
            return null;
        });
        routes.put("favorite/fav_list", CatalogueRoutes::favorites);
        routes.put("goods/getsharecode", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            JSONObject goods = goods(shop, r.get("gid"));
            String id = goods.getString("goods_id");
            String code = "I" + user.getString("uid");
            return new JSONObject(true).fluentPut("access_token", shop.randomDigits(24)).fluentPut("invite_code", code)
                    .fluentPut("share_url", "/pages/goods/detail?goods_id=" + id + "&inviter=" + code)
                    .fluentPut("share_h5_url", "https://m.mall.example/goods/" + id + "?inviter=" + code)
                    .fluentPut("share_image", goods.getJSONArray("images").getString(0)).fluentPut("share_content", goods.getString("title_long"))
                    .fluentPut("wxshare_type", "2".equals(r.get("type")) ? 2 : 0).fluentPut("coupons", new JSONArray());
        });
        routes.put("cart/add", CatalogueRoutes::addToCart);
    }

    private static List<JSONObject> goods(ShopServer shop) {
        return shop.list("mall_goods").toJavaList(JSONObject.class);
    }

    static JSONObject goods(ShopServer shop, String id) throws ShopServer.Refusal {
        return find(shop, "mall_goods", "goods_id", id, "商品不存在");
    }

    private static JSONObject find(ShopServer shop, String list, String key, String value, String info) throws ShopServer.Refusal {
        for (Object item : shop.list(list)) {
            if (((JSONObject) item).getString(key).equals(value)) {
                return (JSONObject) item;
            }
        }
        throw new ShopServer.Refusal("2002", info, null);
    }

    /** The signed shopper, or null for a visitor. */
    private static JSONObject shopper(ShopServer shop, ShopServer.Request r) {
        try {
            return ShoppingRoutes.signedUser(shop, r);
        } catch (ShopServer.Refusal visitor) {
            return null;
        }
    }

    private static List<JSONObject> subjectGoods(ShopServer shop, JSONObject subject, String menuId) throws ShopServer.Refusal {
        List<JSONObject> goods = new ArrayList<>();
        for (String id : subject.getJSONArray("goods").toJavaList(String.class)) {
            JSONObject item = goods(shop, id);
            if (menuId.isEmpty() || menuId.equals(item.getString("cate_id"))) {
                goods.add(item);
            }
        }
        return goods;
    }

    /** msort 2 orders by sales, 3 by price in the given order; 1 or none keeps the shop's order. */
    private static List<JSONObject> sort(List<JSONObject> goods, ShopServer.Request r) {
        if ("2".equals(r.get("msort"))) {
            goods.sort(Comparator.comparing((JSONObject g) -> g.getIntValue("sale_nums")).reversed());
        } else if ("3".equals(r.get("msort"))) {
            Comparator<JSONObject> byPrice = Comparator.comparing(g -> new BigDecimal(price(g)));
            goods.sort("asc".equals(r.get("order")) ? byPrice : byPrice.reversed());
        }
        return goods;
    }

    /** One page of goods as the lists read them. */
    private static JSONObject page(List<JSONObject> goods, ShopServer.Request r) throws ShopServer.Refusal {
        if (!r.get("page").matches("[1-9]\\d*") || !r.get("size").matches("[1-9]\\d*")) {
            throw new ShopServer.Refusal("2001", "page and size required", null);
        }
        int size = Integer.parseInt(r.get("size"));
        int from = Math.min(goods.size(), (Integer.parseInt(r.get("page")) - 1) * size);
        int to = Math.min(goods.size(), from + size);
        JSONArray items = new JSONArray();
        for (JSONObject item : goods.subList(from, to)) {
            items.add(listItem(item));
        }
        return new JSONObject(true).fluentPut("has_more_page", to < goods.size() ? 1 : 0).fluentPut("total", goods.size())
                .fluentPut("goods", items);
    }

    private static JSONObject listItem(JSONObject goods) {
        String id = goods.getString("goods_id");
        boolean soldOut = stock(goods) == 0;
        return new JSONObject(true).fluentPut("goods_id", id).fluentPut("title", goods.getString("title"))
                .fluentPut("main_pic", goods.getJSONArray("images").getString(0)).fluentPut("pic", goods.getJSONArray("images").getString(0))
                .fluentPut("sale_price", price(goods)).fluentPut("profit_text", goods.getString("brokerage"))
                .fluentPut("sale_txt", "已售" + goods.getIntValue("sale_nums") + "件").fluentPut("level_type", 4)
                .fluentPut("status", soldOut ? 4 : 2).fluentPut("status_txt", soldOut ? "已抢光" : "")
                .fluentPut("jump_url", jumpUrl(id)).fluentPut("share_info", share(goods));
    }

    private static String jumpUrl(String id) {
        return "dravoza://jump?type=6&content={\"goods_id\":\"" + id + "\"}";
    }

    private static int stock(JSONObject goods) {
        int stock = 0;
        for (Object sku : goods.getJSONArray("sku")) {
            stock += ((JSONObject) sku).getIntValue("stock");
        }
        return stock;
    }

    /** The price now: the flash sale's while it runs, else the goods' own. */
    private static String price(JSONObject goods) {
        return flashSaleLeft(goods) > 0 ? goods.getJSONObject("flashsale").getString("cprice") : goods.getString("cprice");
    }

    /** Seconds left of the goods' flash sale, 0 when it has none or it has ended. */
    static long flashSaleLeft(JSONObject goods) {
        JSONObject sale = goods.getJSONObject("flashsale");
        return sale == null ? 0 : Math.max(0, sale.getLongValue("ends_at") - System.currentTimeMillis() / 1000);
    }

    private static JSONObject share(JSONObject goods) {
        String id = goods.getString("goods_id");
        return new JSONObject(true).fluentPut("share_title", goods.getString("title"))
                .fluentPut("share_content", goods.getString("title_long")).fluentPut("share_image", goods.getJSONArray("images").getString(0))
                .fluentPut("share_url", "/pages/goods/detail?goods_id=" + id).fluentPut("share_webpager_url", "https://m.mall.example/goods/" + id)
                .fluentPut("appid", "gh_standin").fluentPut("share_platform", "[1,2,3]").fluentPut("wxshare_type", 0)
                .fluentPut("share_sub_title", "分享给好友").fluentPut("share_sub_content", "好友下单你" + goods.getString("brokerage"))
                .fluentPut("service_promise", goods.getJSONArray("service_promise"));
    }

    private static JSONObject detail(JSONObject goods) {
        JSONArray promises = new JSONArray();
        for (String promise : goods.getJSONArray("service_promise").toJavaList(String.class)) {
            promises.add(new JSONObject(true).fluentPut("key", promise).fluentPut("value", promise));
        }
        JSONObject info = new JSONObject(true).fluentPut("goods_id", goods.getString("goods_id")).fluentPut("title", goods.getString("title"))
                .fluentPut("title_long", goods.getString("title_long")).fluentPut("cprice", price(goods))
                .fluentPut("is_vip", goods.getString("is_vip")).fluentPut("h5_url", "https://m.mall.example/goods/" + goods.getString("goods_id") + "/desc")
                .fluentPut("brokerage_text", goods.getString("brokerage")).fluentPut("sale_nums", "已售" + goods.getIntValue("sale_nums") + "件")
                .fluentPut("images", goods.getJSONArray("images")).fluentPut("desc_pic_info", goods.getJSONArray("images"))
                .fluentPut("attr_info", new JSONArray()).fluentPut("like_list", new JSONArray()).fluentPut("seller_point", new JSONArray())
                .fluentPut("parity_list", new JSONArray()).fluentPut("buyer_comments", goods.getJSONArray("buyer_comments"))
                .fluentPut("service_promise", new JSONObject(true).fluentPut("item_str", String.join(" · ",
                        goods.getJSONArray("service_promise").toJavaList(String.class))).fluentPut("detail", promises))
                .fluentPut("tax_info", new JSONObject(true).fluentPut("title", "").fluentPut("detail", new JSONArray()))
                .fluentPut("promotion_banner", new JSONObject(true).fluentPut("pic_url", "").fluentPut("jump_url", ""));
        return new JSONObject().fluentPut("info", info);
    }

    private static JSONObject extra(ShopServer shop, JSONObject goods, JSONObject user) {
        JSONArray coupons = new JSONArray();
        List<String> thresholds = new ArrayList<>();
        for (JSONObject coupon : goods.getJSONArray("coupons").toJavaList(JSONObject.class)) {
            String status = user != null && received(shop, user, coupon.getString("c_id")) ? "2" : coupon.getIntValue("stock") > 0 ? "1" : "3";
            JSONObject row = coupon.clone();
            row.remove("stock");
            coupons.add(row.fluentPut("threshold_item", coupon.getString("threshold_tips")).fluentPut("receive_status", status));
            thresholds.add(coupon.getString("threshold_tips") + "减" + coupon.getString("amount") + "元");
        }
        return new JSONObject(true).fluentPut("comment_count", goods.getIntValue("comment_count")).fluentPut("share_info", share(goods))
                .fluentPut("coupon_info", new JSONObject(true).fluentPut("threshold_str", String.join(" ", thresholds)).fluentPut("list", coupons))
                .fluentPut("full_reduction_discount", new JSONObject(true).fluentPut("threshold_str", "").fluentPut("list", new JSONArray()));
    }

    private static JSONObject sku(JSONObject goods) {
        long left = flashSaleLeft(goods);
        JSONObject sale = goods.getJSONObject("flashsale");
        JSONArray skus = new JSONArray();
        for (JSONObject sku : goods.getJSONArray("sku").toJavaList(JSONObject.class)) {
            int stock = sku.getIntValue("stock");
            JSONObject row = sku.clone();
            row.fluentPut("si_id", goods.getString("goods_id")).fluentPut("sale_stock", stock).fluentPut("brokerage", goods.getString("brokerage"))
                    .fluentPut("status", stock > 0 ? "2" : "1").fluentPut("status_text", stock > 0 ? "" : "已抢光")
                    .fluentPut("over_msg", "库存只有" + stock + "件").fluentPut("flashsale_stock", left > 0 ? sku.getIntValue("flashsale_stock") : 0)
                    .fluentPut("flashsale_cprice", left > 0 ? sale.getString("cprice") : "")
                    .fluentPut("flashsale_brokerage", left > 0 ? sale.getString("brokerage") : "")
                    .fluentPut("flashsale_over_msg", "超出限购件数按原价购买");
            skus.add(row);
        }
        int stock = stock(goods);
        JSONObject info = new JSONObject(true).fluentPut("stock", stock).fluentPut("sale_stock", stock)
                .fluentPut("status", stock > 0 ? "2" : "1").fluentPut("status_text", stock > 0 ? "" : "已抢光")
                .fluentPut("zav_name", goods.getString("zav_name")).fluentPut("fav_name", goods.getString("fav_name"))
                .fluentPut("sale_img", goods.getJSONArray("images").getString(0)).fluentPut("cprice", goods.getString("cprice"))
                .fluentPut("brokerage", goods.getString("brokerage"));
        JSONObject flashSale = new JSONObject(true).fluentPut("status", "");
        if (left > 0) {
            flashSale.fluentPut("status", "5").fluentPut("title", sale.getString("title")).fluentPut("lefttime_desc", sale.getString("lefttime_desc"))
                    .fluentPut("lefttime", left).fluentPut("cprice", sale.getString("cprice")).fluentPut("brokerage", sale.getString("brokerage"))
                    .fluentPut("origin_amount", "¥" + goods.getString("cprice")).fluentPut("flashsale_cprice", sale.getString("cprice"));
        }
        return new JSONObject(true).fluentPut("info", info).fluentPut("sku", skus).fluentPut("flashsale", flashSale);
    }

    private static boolean received(ShopServer shop, JSONObject user, String couponId) {
        for (Object row : shop.list("mall_user_coupons")) {
            if (user.getString("uid").equals(((JSONObject) row).getString("uid")) && couponId.equals(((JSONObject) row).getString("c_id"))) {
                return true;
            }
        }
        return false;
    }

    /** A shopper takes one of a coupon while its stock lasts; it goes to the shopper's coupons. */
    private static Object receiveCoupon(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        for (JSONObject goods : goods(shop)) {
            for (Object item : goods.getJSONArray("coupons")) {
                JSONObject coupon = (JSONObject) item;
                if (!coupon.getString("c_id").equals(r.get("c_id"))) {
                    continue;
                }
                if (received(shop, user, coupon.getString("c_id"))) {
                    throw new ShopServer.Refusal("8076", "您已经领取过该优惠券了", null);
                }
                if (coupon.getIntValue("stock") <= 0) {
                    throw new ShopServer.Refusal("8011", "优惠券已抢光", null);
                }
                coupon.put("stock", coupon.getIntValue("stock") - 1);
                shop.list("mall_user_coupons").add(new JSONObject(true).fluentPut("uid", user.getString("uid"))
                        .fluentPut("c_id", coupon.getString("c_id")).fluentPut("coupon_code", "CP" + shop.randomDigits(10))
                        .fluentPut("goods_id", goods.getString("goods_id")).fluentPut("name", coupon.getString("c_name"))
                        .fluentPut("money", coupon.getString("amount")).fluentPut("status", 1));
                return new JSONObject().fluentPut("receive_status", 2);
            }
        }
        throw new ShopServer.Refusal("2002", "优惠券不存在", null);
    }

    /** The shopper's favourites, the latest first, ten a page. */
    private static Object favorites(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        if (!user.getString("uid").equals(r.get("uid")) || !r.get("page").matches("[1-9]\\d*")) {
            throw new ShopServer.Refusal("2001", "参数错误", null);
        }
        List<String> ids = user.getJSONArray("favorites").toJavaList(String.class);
        int from = Math.min(ids.size(), (Integer.parseInt(r.get("page")) - 1) * 10);
        int to = Math.min(ids.size(), from + 10);
        JSONArray list = new JSONArray();
        for (int i = ids.size() - 1 - from; i >= ids.size() - to; i--) {
            JSONObject goods = goods(shop, ids.get(i));
            list.add(new JSONObject(true).fluentPut("goods_id", ids.get(i)).fluentPut("title", goods.getString("title"))
                    .fluentPut("main_pic", goods.getJSONArray("images").getString(0)).fluentPut("sale_price", price(goods))
                    .fluentPut("profit_text", goods.getString("brokerage")).fluentPut("detail_url", jumpUrl(ids.get(i)))
                    .fluentPut("share_info", share(goods)));
        }
        return new JSONObject(true).fluentPut("has_more_page", to < ids.size() ? "1" : "0")
                .fluentPut("share_info", new JSONObject().fluentPut("share_platform", "")).fluentPut("goods_list", list);
    }

    /** Puts pieces of a SKU in the shopper's cart, within its stock and the cart's limits. */
    private static Object addToCart(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        JSONObject goods = goods(shop, r.get("goods_id"));
        JSONObject sku = null;
        for (Object item : goods.getJSONArray("sku")) {
            if (((JSONObject) item).getString("sku_id").equals(r.get("sku_id"))) {
                sku = (JSONObject) item;
            }
        }
        if (sku == null) {
            throw new ShopServer.Refusal("2002", "商品规格不存在", null);
        }
        if (!r.get("num").matches("[1-9]\\d{0,3}")) {
            throw new ShopServer.Refusal("2001", "购买数量错误", null);
        }
        int num = Integer.parseInt(r.get("num"));
        JSONObject row = null;
        int lastId = 0;
        for (Object item : shop.list("cart")) {
            JSONObject line = (JSONObject) item;
            lastId = Math.max(lastId, line.getIntValue("cart_id"));
            if (user.getString("uid").equals(line.getString("uid")) && sku.getString("sku_id").equals(line.getString("sku_id"))) {
                row = line;
            }
        }
        int inCart = row == null ? 0 : row.getIntValue("num");
        JSONObject limits = shop.db().getJSONObject("mall_init").getJSONObject("cart_limits");
        if (inCart + num > sku.getIntValue("stock")) {
            throw new ShopServer.Refusal("2003", "库存不足", null);
        }
        if (inCart + num > limits.getIntValue("sku_limit") || ShoppingRoutes.cartCount(shop, user) + num > limits.getIntValue("total_limit")) {
            throw new ShopServer.Refusal("2003", "超出购物车数量上限", null);
        }
        if (row == null) {
            row = new JSONObject(true).fluentPut("cart_id", String.valueOf(lastId + 1)).fluentPut("uid", user.getString("uid"))
                    .fluentPut("goods_id", goods.getString("goods_id")).fluentPut("sku_id", sku.getString("sku_id")).fluentPut("num", 0)
                    .fluentPut("selected", 1);
            shop.list("cart").add(row);
        }
        row.put("num", inCart + num);
        int selected = 0;
        BigDecimal total = BigDecimal.ZERO;
        for (Object item : shop.list("cart")) {
            JSONObject line = (JSONObject) item;
            if (user.getString("uid").equals(line.getString("uid")) && line.getIntValue("selected") == 1) {
                selected += line.getIntValue("num");
                total = total.add(new BigDecimal(price(goods(shop, line.getString("goods_id")))).multiply(BigDecimal.valueOf(line.getIntValue("num"))));
            }
        }
        return new JSONObject(true).fluentPut("cart_sku_num", ShoppingRoutes.cartCount(shop, user)).fluentPut("selected_sku", selected)
                .fluentPut("selected_goods_price", total.setScale(2).toPlainString()).fluentPut("selected_return_money", "0.00");
    }
}
