/*
 * Answers the mall's cart, settlement, order and payment calls from the shop's in-memory lists
 * rather than from any payment provider. Payment packages carry fixed identifiers and a fixed
 * "standin" signature, which neither Alipay nor WeChat Pay could verify. An order therefore never
 * becomes paid through these routes; only its kept "paid" flag decides that.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for the shopper's cart, order confirmation, payment and orders
 * (api.mall.example): the cart kept in the seed's "cart" rows, the settlement of the selected cart
 * rows or of one goods ("buy now") with the shopper's address, coupon and wallet, the orders it
 * creates and keeps ("mall_orders": listed by state, cancelled, received, deleted, readdressed,
 * with their parcels' traces), and the billing service, which answers every payment unpaid: only a
 * change of the kept order ("paid") marks it paid.
 */
final class MallOrderRoutes {

    private static final String MALL = ShoppingRoutes.MALL + "/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Seconds an unpaid order is kept before it closes. */
    private static final long PAY_WINDOW = 1800;
    /** Orders on one page of order/lists (it sends no size). */
    private static final int ORDER_PAGE_SIZE = 10;

    private MallOrderRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put(MALL + "cart/lists", (shop, r) -> bag(shop, ShoppingRoutes.signedUser(shop, r)));
        routes.put(MALL + "cart/number", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            JSONObject row = cartRow(shop, user, r.get("cart_id"));
            if (!r.get("num").matches("[1-9]\\d{0,3}")) {
                throw new ShopServer.Refusal("2001", "购买数量错误", null);
            }
            int num = Integer.parseInt(r.get("num"));
            JSONObject sku = sku(goods(shop, row.getString("goods_id")), row.getString("sku_id"));
            JSONObject limits = shop.db().getJSONObject("mall_init").getJSONObject("cart_limits");
            if (num > sku.getIntValue("stock")) {
                throw new ShopServer.Refusal("2003", "库存不足，最多可购买" + sku.getIntValue("stock") + "件", null);
            }
            if (num > limits.getIntValue("sku_limit")
                    || ShoppingRoutes.cartCount(shop, user) - row.getIntValue("num") + num > limits.getIntValue("total_limit")) {
                throw new ShopServer.Refusal("2003", "超出购物车数量上限", null);
            }
            row.put("num", num);
            return null;
        });
        routes.put(MALL + "cart/selected", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            List<JSONObject> chosen = new ArrayList<>();
            // nothing ticked comes as "" or as "[]": a valid selection
            for (String id : r.get("cart_ids").isEmpty() || "[]".equals(r.get("cart_ids")) ? new ArrayList<String>() : cartIds(r)) {
                chosen.add(cartRow(shop, user, id));
            }
            for (JSONObject row : cart(shop, user)) {
                row.put("selected", chosen.contains(row) ? 1 : 0);
            }
            return null;
        });
        routes.put(MALL + "cart/del", (shop, r) -> {
            shop.list("cart").removeAll(cartRows(shop, r));
            return null;
        });
        routes.put(MALL + "cart/move", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            List<JSONObject> rows = cartRows(shop, r);
            JSONArray moved = new JSONArray();
            for (JSONObject row : rows) {
                if (!moved.contains(row.getString("goods_id"))) {
                    moved.add(row.getString("goods_id"));
                }
                if (!user.getJSONArray("favorites").contains(row.getString("goods_id"))) {
                    user.getJSONArray("favorites").add(row.getString("goods_id"));
                }
            }
            shop.list("cart").removeAll(rows);
            return moved;
        });
        routes.put(MALL + "settle/info", (shop, r) -> settleInfo(new Settlement(shop, r)));
        routes.put(MALL + "settle/check", (shop, r) -> settleCheck(new Settlement(shop, r)));
        routes.put(MALL + "settle/coupon", (shop, r) -> {
            Settlement settlement = new Settlement(shop, r);
            return new JSONObject(true).fluentPut("has_more_page", 0).fluentPut("couponList", settlement.usableCoupons);
        });
        routes.put(MALL + "settle/create", (shop, r) -> createOrder(new Settlement(shop, r)));
        routes.put(MALL + "settle/orderpay", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            JSONObject order = order(shop, user, r.get("order_no"));
            if (!"1".equals(order.getString("status")) || !order.getString("pay_no").equals(r.get("pay_no"))) {
                throw new ShopServer.Refusal("2005", "订单状态已变更", null);
            }
            String payType = payType(shop, r.get("pay_type"));
            BigDecimal due = new BigDecimal(order.getString("goods_amount")).subtract(new BigDecimal(order.getString("coupon_money")));
            BigDecimal walletPart = "1".equals(r.get("use_wallet")) ? wallet(shop, user).getBigDecimal("balance").min(due) : BigDecimal.ZERO;
            if (walletPart.signum() > 0) {
                checkPayPassword(shop, user, r.get("wallet_pwd"));
            }
            order.put("wallet_amount", money(walletPart));
            order.put("pay_amount", money(due.subtract(walletPart)));
            order.put("pay_type", payType);
            return payment(shop, order);
        });
        routes.put(MALL + "settle/result", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            JSONObject order = order(shop, user, r.get("order_no"));
            if (!order.getString("pay_no").equals(r.get("pay_no"))) {
                throw new ShopServer.Refusal("2005", "支付单号有误", null);
            }
            return payResult(shop, user, order, r.get("client_pay_code"));
        });
        routes.put(MALL + "order/lists", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            String type = r.get("type");
            if (!type.matches("[01345]")) {
                throw new ShopServer.Refusal("2001", "订单类型有误", null);
            }
            if (!r.get("page").matches("[1-9]\\d{0,3}")) {
                throw new ShopServer.Refusal("2001", "页码有误", null);
            }
            List<JSONObject> orders = new ArrayList<>();
            for (Object item : shop.list("mall_orders")) {
                JSONObject order = (JSONObject) item;
                if (order.getString("uid").equals(user.getString("uid")) && !order.getBooleanValue("deleted")
                        && ("0".equals(type) || type.equals(order.getString("status")) && ("5".equals(type) ? !commented(shop, order) : true))) {
                    orders.add(order);
                }
            }
            orders.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
            int from = (Integer.parseInt(r.get("page")) - 1) * ORDER_PAGE_SIZE;
            if (orders.isEmpty() || from >= orders.size()) {
                throw new ShopServer.Refusal("2002", from == 0 ? "暂无订单" : "没有更多订单了", null);
            }
            JSONArray items = new JSONArray();
            for (JSONObject order : orders.subList(from, Math.min(from + ORDER_PAGE_SIZE, orders.size()))) {
                items.add(listItem(shop, order));
            }
            return new JSONObject(true).fluentPut("has_more_page", from + ORDER_PAGE_SIZE < orders.size() ? 1 : 0).fluentPut("order_list", items);
        });
        routes.put(MALL + "ads/orderlist", (shop, r) -> {
            for (Object item : shop.list("mall_order_banners")) {
                if (((JSONObject) item).getString("user_level").equals(r.get("user_level"))) {
                    return item;
                }
            }
            throw new ShopServer.Refusal("2002", "暂无广告", null);
        });
        routes.put(MALL + "order/detail", (shop, r) -> detail(shop, order(shop, ShoppingRoutes.signedUser(shop, r), r.get("order_no"))));
        routes.put(MALL + "order/cancel", (shop, r) -> {
            JSONObject order = order(shop, ShoppingRoutes.signedUser(shop, r), r.get("order_no"));
            if ("6".equals(order.getString("status"))) {
                throw new ShopServer.Refusal("2107", "订单已取消", null);
            }
            if (!"1".equals(order.getString("status"))) {
                throw new ShopServer.Refusal("2001", "订单已支付，不能取消", null);
            }
            String reason = null;
            for (Object item : shop.list("mall_cancel_reasons")) {
                reason = ((JSONObject) item).getString("key").equals(r.get("reason")) ? ((JSONObject) item).getString("value") : reason;
            }
            if (reason == null) {
                throw new ShopServer.Refusal("2001", "请选择取消理由", null);
            }
            order.put("status", "6");
            order.put("close_reason", reason);
            for (Object item : shop.list("mall_coupons")) {
                if (((JSONObject) item).getString("coupon_code").equals(order.getString("coupons"))) {
                    ((JSONObject) item).fluentPut("tab", 1).put("status", 2);
                }
            }
            return null;
        });
        routes.put(MALL + "order/del", (shop, r) -> {
            JSONObject order = order(shop, ShoppingRoutes.signedUser(shop, r), r.get("order_no"));
            if (!"5".equals(order.getString("status")) && !"6".equals(order.getString("status"))) {
                throw new ShopServer.Refusal("2001", "只能删除已完成或已关闭的订单", null);
            }
            order.put("deleted", true);
            return null;
        });
        routes.put(MALL + "order/confirm", (shop, r) -> {
            JSONObject order = order(shop, ShoppingRoutes.signedUser(shop, r), r.get("order_no"));
            if (!"4".equals(order.getString("status"))) {
                throw new ShopServer.Refusal("2001", "订单尚未发货，不能确认收货", null);
            }
            order.put("status", "5");
            order.put("receive_time", LocalDateTime.now().format(TIME));
            return null;
        });
        routes.put(MALL + "order/reminddelivery", (shop, r) -> remind(order(shop, ShoppingRoutes.signedUser(shop, r), r.get("order_no"))));
        routes.put(MALL + "order/urgedeliver", (shop, r) -> remind(order(shop, ShoppingRoutes.signedUser(shop, r), r.get("order_no"))));
        routes.put(MALL + "order/saveaddress", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            JSONObject order = order(shop, user, r.get("order_no"));
            if (!"1".equals(order.getString("status")) && !"3".equals(order.getString("status"))) {
                throw new ShopServer.Refusal("2001", "订单已发货，不能修改地址", null);
            }
            for (Object item : shop.list("addresses")) {
                JSONObject address = (JSONObject) item;
                if (address.getString("id").equals(r.get("address_id")) && address.getString("uid").equals(user.getString("uid"))) {
                    for (String key : new String[]{"id", "username", "mobile", "province", "city", "town", "addr"}) {
                        order.getJSONObject("address").put(key, address.getString(key));
                    }
                    return null;
                }
            }
            throw new ShopServer.Refusal("2002", "收货地址不存在", null);
        });
        routes.put(MALL + "order/express", (shop, r) -> {
            JSONObject order = order(shop, ShoppingRoutes.signedUser(shop, r), r.get("order_no"));
            JSONObject express = order.getJSONObject("express");
            if (express == null) {
                throw new ShopServer.Refusal("2002", "暂无物流信息", null);
            }
            return new JSONObject(true).fluentPut("express_no", express.getString("express_no")).fluentPut("tips", "")
                    .fluentPut("comContact", express.getString("tel")).fluentPut("companyName", express.getString("company"))
                    .fluentPut("companyUrl", "").fluentPut("data", express.getJSONArray("traces"))
                    .fluentPut("status", new JSONObject(true).fluentPut("status_type", order.getString("status"))
                            .fluentPut("status_value", "5".equals(order.getString("status")) ? "已签收" : "运输中").fluentPut("status_extra", ""))
                    .fluentPut("orderImage", order.getJSONArray("goods").getJSONObject(0).getString("images"))
                    .fluentPut("orderGoodsCount", pieces(order)).fluentPut("defaultTrace", "暂无物流信息");
        });
        routes.put(MALL + "order/multexpress", (shop, r) -> {
            JSONObject order = order(shop, ShoppingRoutes.signedUser(shop, r), r.get("order_no"));
            JSONArray packages = new JSONArray();
            JSONArray unpackaged = new JSONArray();
            List<String> shipped = new ArrayList<>();
            for (Object item : order.getJSONArray("packages") == null ? new JSONArray() : order.getJSONArray("packages")) {
                JSONObject pack = (JSONObject) item;
                JSONArray goods = new JSONArray();
                int count = 0;
                for (Object line : order.getJSONArray("goods")) {
                    if (pack.getJSONArray("sku_ids").contains(((JSONObject) line).getString("sku_id"))) {
                        goods.add(new JSONObject(true).fluentPut("image", ((JSONObject) line).getString("images"))
                                .fluentPut("num", ((JSONObject) line).getIntValue("num")));
                        count += ((JSONObject) line).getIntValue("num");
                        shipped.add(((JSONObject) line).getString("sku_id"));
                    }
                }
                JSONArray traces = pack.getJSONArray("traces");
                packages.add(new JSONObject(true)
                        .fluentPut("goodsList", new JSONObject(true).fluentPut("curOrder", goods).fluentPut("otherOrder", new JSONArray())
                                .fluentPut("curOrderGoodsCount", count))
                        .fluentPut("info", new JSONObject(true).fluentPut("company", pack.getString("company"))
                                .fluentPut("logistics", pack.getString("express_no")).fluentPut("tel", pack.getString("tel")).fluentPut("url", ""))
                        .fluentPut("status", new JSONObject(true).fluentPut("status_type", "1").fluentPut("status_value", "运输中").fluentPut("status_extra", ""))
                        .fluentPut("defaultTrace", "暂无物流信息").fluentPut("tips", "")
                        .fluentPut("notReceived", new JSONObject(true).fluentPut("isShowBtn", 0))
                        .fluentPut("list", traces).fluentPut("new_tips", new JSONArray()));
            }
            if (packages.isEmpty()) {
                throw new ShopServer.Refusal("2002", "暂无物流信息", null);
            }
            for (Object line : order.getJSONArray("goods")) {
                if (!shipped.contains(((JSONObject) line).getString("sku_id"))) {
                    unpackaged.add(((JSONObject) line).getString("images"));
                }
            }
            JSONArray operate = new JSONArray();
            if (!unpackaged.isEmpty()) {
                operate.add(new JSONObject(true).fluentPut("btn", "urgeDeliver").fluentPut("btnTxt", "催发货").fluentPut("entry", "1"));
            }
            return new JSONObject(true).fluentPut("expressPackage", packages).fluentPut("unpackageGoodsList", unpackaged)
                    .fluentPut("solution", new JSONObject(true).fluentPut("msg", unpackaged.isEmpty() ? "" : "还有商品等待发货").fluentPut("oprate", operate))
                    .fluentPut("server_jsonstr", "");
        });
        routes.put(MALL + "wallet/paypassword", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            verifiedCode(shop, user, r);
            if (r.get("password").isEmpty()) {
                throw new ShopServer.Refusal("2001", "请输入支付密码", null);
            }
            JSONObject wallet = wallet(shop, user);
            String paysign = "PS" + shop.randomDigits(8);
            wallet.put("paysign", paysign);
            wallet.put("paysign_password", r.get("password"));
            return new JSONObject().fluentPut("paysign", paysign);
        });
        routes.put(MALL + "wallet/paysendpassword", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            verifiedCode(shop, user, r);
            JSONObject wallet = wallet(shop, user);
            if (r.get("paysign").isEmpty() || !r.get("paysign").equals(wallet.getString("paysign"))
                    || !r.get("password").equals(wallet.getString("paysign_password"))) {
                throw new ShopServer.Refusal("2001", "请重新设置支付密码", null);
            }
            if (!r.get("newpassword").equals(r.get("password"))) {
                throw new ShopServer.Refusal("2004", "两次输入的密码不一致，请重新设置", null);
            }
            wallet.put("pay_password", r.get("newpassword"));
            wallet.remove("paysign");
            wallet.remove("paysign_password");
            shop.table("sms").remove(user.getString("mobile"));
            return new JSONObject().fluentPut("paysign", "");
        });
    }

    // ---------------------------------------------------------------- cart

    private static List<JSONObject> cart(ShopServer shop, JSONObject user) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : shop.list("cart")) {
            if (user.getString("uid").equals(((JSONObject) item).getString("uid"))) {
                rows.add((JSONObject) item);
            }
        }
        return rows;
    }

    private static JSONObject cartRow(ShopServer shop, JSONObject user, String cartId) throws ShopServer.Refusal {
        for (JSONObject row : cart(shop, user)) {
            if (row.getString("cart_id").equals(cartId)) {
                return row;
            }
        }
        throw new ShopServer.Refusal("2002", "购物车中没有该商品", null);
    }

    private static List<String> cartIds(ShopServer.Request r) throws ShopServer.Refusal {
        try {
            List<String> ids = JSON.parseArray(r.get("cart_ids"), String.class);
            if (ids != null && !ids.isEmpty()) {
                return ids;
            }
        } catch (JSONException malformed) {
            // refused below
        }
        throw new ShopServer.Refusal("2001", "未选中商品", null);
    }

    /** The shopper's cart rows the cart_ids param names; none or another's is refused. */
    private static List<JSONObject> cartRows(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        List<JSONObject> rows = new ArrayList<>();
        for (String id : cartIds(r)) {
            rows.add(cartRow(shop, user, id));
        }
        return rows;
    }

    /** The cart as its screen reads it: valid rows, then the sold-out ones under their header. */
    private static JSONObject bag(ShopServer shop, JSONObject user) throws ShopServer.Refusal {
        JSONArray valid = new JSONArray();
        JSONArray invalid = new JSONArray();
        int selected = 0;
        BigDecimal total = BigDecimal.ZERO;
        JSONObject limits = shop.db().getJSONObject("mall_init").getJSONObject("cart_limits");
        for (JSONObject row : cart(shop, user)) {
            JSONObject goods = goods(shop, row.getString("goods_id"));
            JSONObject sku = sku(goods, row.getString("sku_id"));
            JSONObject line = line(goods, sku, row.getIntValue("num"));
            line.put("cart_id", row.getString("cart_id"));
            line.put("selected", row.getIntValue("selected"));
            if (sku.getIntValue("stock") <= 0) {
                line.put("level_type", 3);
                line.put("status_des", "已售罄");
                line.put("selected", 0);
                invalid.add(line);
                continue;
            }
            int max = Math.min(sku.getIntValue("stock"), limits.getIntValue("sku_limit"));
            int num = row.getIntValue("num");
            line.put("isRevisability", num <= 1 ? (max > 1 ? 3 : 0) : (num >= max ? 2 : 1));
            line.put("status_des", num > sku.getIntValue("stock") ? "库存不足" : "");
            valid.add(line);
            if (row.getIntValue("selected") == 1) {
                selected += num;
                total = total.add(new BigDecimal(line.getString("cprice")).multiply(BigDecimal.valueOf(num)));
            }
        }
        if (!invalid.isEmpty()) {
            valid.add(new JSONObject(true).fluentPut("level_type", 2).fluentPut("cart_id", ""));
            valid.addAll(invalid);
        }
        int count = ShoppingRoutes.cartCount(shop, user);
        return new JSONObject(true).fluentPut("notice", new JSONObject(true).fluentPut("desc", "").fluentPut("jumpUrl", ""))
                .fluentPut("invalid_num", invalid.size()).fluentPut("cart_sku_num", count).fluentPut("cart_sku", String.valueOf(count))
                .fluentPut("selected_sku", selected).fluentPut("selected_goods_price", money(total))
                .fluentPut("selected_return_money", "").fluentPut("goods_list", valid);
    }

    /** A goods row as the cart and the confirmation show it, at the price of a piece when num are bought. */
    private static JSONObject line(JSONObject goods, JSONObject sku, int num) {
        return new JSONObject(true).fluentPut("goods_id", goods.getString("goods_id")).fluentPut("sku_id", sku.getString("sku_id"))
                .fluentPut("title", goods.getString("title")).fluentPut("images", goods.getJSONArray("images").getString(0))
                .fluentPut("oprice", sku.getString("price")).fluentPut("cprice", price(goods, sku, num)).fluentPut("flashsale", flashSale(goods, sku, num))
                .fluentPut("av_zid", label(goods.getString("zav_name"), sku.getString("av_zvalue"))).fluentPut("av_zvalue", sku.getString("av_zvalue"))
                .fluentPut("av_fid", label(goods.getString("fav_name"), sku.getString("av_fvalue"))).fluentPut("av_fvalue", sku.getString("av_fvalue"))
                .fluentPut("num", num).fluentPut("level_type", 1)
                .fluentPut("jumpUrl", "dravoza://jump?type=6&content={\"goods_id\":\"" + goods.getString("goods_id") + "\"}");
    }

    /** The flash sale's price while it runs and its stock covers the number (as the SKU dialog prices it), else the SKU's. */
    private static String price(JSONObject goods, JSONObject sku, int num) {
        return CatalogueRoutes.flashSaleLeft(goods) > 0 && num <= sku.getIntValue("flashsale_stock")
                ? goods.getJSONObject("flashsale").getString("cprice") : sku.getString("cprice");
    }

    /** The running flash sale a cart row shows: its title, and its limit or that the number is past it. */
    private static JSONObject flashSale(JSONObject goods, JSONObject sku, int num) {
        long left = CatalogueRoutes.flashSaleLeft(goods);
        if (left == 0) {
            return new JSONObject();
        }
        JSONObject sale = goods.getJSONObject("flashsale");
        int limit = sku.getIntValue("flashsale_stock");
        return new JSONObject(true).fluentPut("status", "5").fluentPut("cprice", sale.getString("cprice")).fluentPut("lefttime", left)
                .fluentPut("lefttime_desc", sale.getString("lefttime_desc")).fluentPut("brokerage", sale.getString("brokerage"))
                .fluentPut("desc_left", sale.getString("title")).fluentPut("desc_right", num <= limit ? "限购" + limit + "件" : "超出限购件数按原价购买");
    }

    private static String label(String name, String value) {
        return value == null || value.isEmpty() ? "" : name + ":";
    }

    private static JSONObject goods(ShopServer shop, String goodsId) throws ShopServer.Refusal {
        for (Object item : shop.list("mall_goods")) {
            if (((JSONObject) item).getString("goods_id").equals(goodsId)) {
                return (JSONObject) item;
            }
        }
        throw new ShopServer.Refusal("2002", "商品不存在", null);
    }

    private static JSONObject sku(JSONObject goods, String skuId) throws ShopServer.Refusal {
        for (Object item : goods.getJSONArray("sku")) {
            if (((JSONObject) item).getString("sku_id").equals(skuId)) {
                return (JSONObject) item;
            }
        }
        throw new ShopServer.Refusal("2002", "商品规格不存在", null);
    }

    // ---------------------------------------------------------------- settlement

    /**
     * What the settle paths are asked about: the goods (the selected cart rows when goods_info is
     * empty, else the one goods bought now), the address, the coupon and the wallet part.
     */
    private static final class Settlement {
        final ShopServer shop;
        final ShopServer.Request r;
        final JSONObject user;
        final List<JSONObject> lines = new ArrayList<>();
        final List<JSONObject> cartRows = new ArrayList<>();
        final JSONArray addresses = new JSONArray();
        JSONObject address;
        final JSONArray usableCoupons = new JSONArray();
        JSONObject coupon;
        BigDecimal goodsAmount = BigDecimal.ZERO;
        BigDecimal couponMoney = BigDecimal.ZERO;
        BigDecimal walletAmount = BigDecimal.ZERO;
        final JSONObject wallet;

        Settlement(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
            this.shop = shop;
            this.r = r;
            user = ShoppingRoutes.signedUser(shop, r);
            wallet = wallet(shop, user);
            if (r.get("goods_info").isEmpty()) {
                for (JSONObject row : cart(shop, user)) {
                    if (row.getIntValue("selected") == 1) {
                        cartRows.add(row);
                        add(row.getString("goods_id"), row.getString("sku_id"), row.getIntValue("num"));
                    }
                }
            } else {
                JSONObject info;
                try {
                    info = JSON.parseObject(r.get("goods_info"));
                } catch (JSONException malformed) {
                    throw new ShopServer.Refusal("2001", "商品信息有误", null);
                }
                if (!info.getString("num").matches("[1-9]\\d{0,3}")) {
                    throw new ShopServer.Refusal("2001", "购买数量错误", null);
                }
                add(info.getString("goods_id"), info.getString("sku_id"), info.getIntValue("num"));
            }
            if (lines.isEmpty()) {
                throw new ShopServer.Refusal("2004", "请先选择要结算的商品", null);
            }
            for (Object item : shop.list("addresses")) {
                JSONObject row = (JSONObject) item;
                if (user.getString("uid").equals(row.getString("uid"))) {
                    addresses.add(row);
                    if (row.getString("id").equals(r.get("addr")) || address == null && "1".equals(row.getString("default"))) {
                        address = row;
                    }
                }
            }
            if (address == null && !addresses.isEmpty()) {
                address = addresses.getJSONObject(0);
            }
            for (Object item : shop.list("mall_coupons")) {
                JSONObject row = (JSONObject) item;
                if (user.getString("uid").equals(row.getString("uid")) && row.getIntValue("tab") == 1
                        && goodsAmount.compareTo(threshold(row)) >= 0) {
                    usableCoupons.add(row);
                    boolean chosen = row.getString("coupon_code").equals(r.get("couponIds"));
                    boolean best = r.get("couponIds").isEmpty() && (coupon == null || row.getBigDecimal("money").compareTo(coupon.getBigDecimal("money")) > 0);
                    if (chosen || best) {
                        coupon = row;
                    }
                }
            }
            if (coupon == null && !r.get("couponIds").isEmpty() && !"-1".equals(r.get("couponIds"))) {
                throw new ShopServer.Refusal("2002", "该优惠券不可用", null);
            }
            couponMoney = coupon == null ? BigDecimal.ZERO : coupon.getBigDecimal("money").setScale(2);
            if ("1".equals(r.get("use_wallet"))) {
                walletAmount = wallet.getBigDecimal("balance").min(goodsAmount.subtract(couponMoney));
            }
        }

        private void add(String goodsId, String skuId, int num) throws ShopServer.Refusal {
            JSONObject goods = goods(shop, goodsId);
            JSONObject sku = sku(goods, skuId);
            JSONObject line = line(goods, sku, num).fluentPut("stock", sku.getIntValue("stock"));
            lines.add(line);
            goodsAmount = goodsAmount.add(new BigDecimal(line.getString("cprice")).multiply(BigDecimal.valueOf(num)));
        }

        BigDecimal payAmount() {
            return goodsAmount.subtract(couponMoney).subtract(walletAmount);
        }

        /** The lines whose stock no longer covers the quantity. */
        JSONArray soldOut() {
            JSONArray soldOut = new JSONArray();
            for (JSONObject line : lines) {
                if (line.getIntValue("num") > line.getIntValue("stock")) {
                    soldOut.add(line);
                }
            }
            return soldOut;
        }
    }

    /** The threshold of a coupon, from its "满199可用" condition. */
    private static BigDecimal threshold(JSONObject coupon) {
        String digits = coupon.getString("min").replaceAll("\\D", "");
        return digits.isEmpty() ? BigDecimal.ZERO : new BigDecimal(digits);
    }

    private static Object settleInfo(Settlement s) {
        JSONArray details = new JSONArray();
        details.add(detail("商品金额", "¥" + money(s.goodsAmount)));
        details.add(detail("运费", "¥0.00"));
        details.add(detail("优惠券抵扣", "-¥" + money(s.couponMoney)));
        if (s.walletAmount.signum() > 0) {
            details.add(detail("零钱抵扣", "-¥" + money(s.walletAmount)));
        }
        JSONObject selectedCoupon = new JSONObject(true).fluentPut("use_condition", "优惠券")
                .fluentPut("hasCoupon", s.usableCoupons.isEmpty() ? "0" : "1")
                .fluentPut("couponIds", s.coupon != null ? s.coupon.getString("coupon_code") : s.usableCoupons.isEmpty() ? "" : "-1")
                .fluentPut("count_desc", s.coupon != null ? "-¥" + money(s.couponMoney)
                        : s.usableCoupons.isEmpty() ? "无可用" : s.usableCoupons.size() + "张可用");
        return new JSONObject(true).fluentPut("cart_sku", ShoppingRoutes.cartCount(s.shop, s.user))
                .fluentPut("address", new JSONObject(true).fluentPut("count", s.addresses.size()).fluentPut("limitNum", 20)
                        .fluentPut("limitTips", "").fluentPut("selectedId", s.address == null ? "" : s.address.getString("id"))
                        .fluentPut("list", s.addresses))
                .fluentPut("money", new JSONObject(true).fluentPut("pay_amount", money(s.payAmount()))
                        .fluentPut("wallet_amount", money(s.walletAmount)).fluentPut("totalReturnMoney", "").fluentPut("detail", details))
                .fluentPut("pay_way_list", payWays(s.shop, s.wallet, "1".equals(s.r.get("use_wallet"))))
                .fluentPut("goods", s.lines).fluentPut("notice", new JSONObject().fluentPut("txt", ""))
                .fluentPut("selectedCoupon", selectedCoupon).fluentPut("is_warehouse", 0).fluentPut("msg", "");
    }

    private static JSONObject detail(String title, String desc) {
        return new JSONObject(true).fluentPut("title", title).fluentPut("desc", desc);
    }

    /** Sold-out goods (2) before anything else; then 1, with the pay password's state when the wallet pays a part. */
    private static Object settleCheck(Settlement s) {
        JSONArray soldOut = s.soldOut();
        JSONObject check = new JSONObject(true);
        if (!soldOut.isEmpty()) {
            return check.fluentPut("msg_code", 2).fluentPut("msg", "以下商品库存不足，请返回购物车修改").fluentPut("goods", soldOut);
        }
        check.fluentPut("msg_code", 1).fluentPut("msg", "");
        if (s.walletAmount.signum() > 0) {
            check.put("is_set_pwd", s.wallet.getString("pay_password").isEmpty() ? 0 : 1);
        }
        return check;
    }

    private static Object createOrder(Settlement s) throws ShopServer.Refusal {
        String payType = payType(s.shop, s.r.get("pay_type"));
        if (s.address == null || !s.address.getString("id").equals(s.r.get("addr"))) {
            throw new ShopServer.Refusal("2001", "请填写收货地址", null);
        }
        if (!s.soldOut().isEmpty()) {
            throw new ShopServer.Refusal("2002", "商品库存不足", null);
        }
        if (s.walletAmount.signum() > 0) {
            checkPayPassword(s.shop, s.user, s.r.get("wallet_pwd"));
        }
        LocalDateTime now = LocalDateTime.now();
        String number = now.format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%04d", s.shop.list("mall_orders").size() + 1);
        JSONArray goods = new JSONArray();
        for (JSONObject line : s.lines) {
            goods.add(new JSONObject(true).fluentPut("goods_id", line.getString("goods_id")).fluentPut("sku_id", line.getString("sku_id"))
                    .fluentPut("title", line.getString("title")).fluentPut("images", line.getString("images"))
                    .fluentPut("av_zvalue", line.getString("av_zvalue")).fluentPut("av_fvalue", line.getString("av_fvalue"))
                    .fluentPut("cprice", line.getString("cprice")).fluentPut("num", line.getIntValue("num")));
        }
        JSONObject address = new JSONObject(true);
        for (String key : new String[]{"id", "username", "mobile", "province", "city", "town", "addr"}) {
            address.put(key, s.address.getString(key));
        }
        JSONObject order = new JSONObject(true).fluentPut("order_no", "M" + number).fluentPut("pay_no", "P" + number)
                .fluentPut("uid", s.user.getString("uid")).fluentPut("status", "1").fluentPut("create_time", now.format(TIME))
                .fluentPut("expire_at", now.atZone(ZoneId.systemDefault()).toEpochSecond() + PAY_WINDOW).fluentPut("pay_type", payType)
                .fluentPut("goods_amount", money(s.goodsAmount)).fluentPut("coupon_money", money(s.couponMoney))
                .fluentPut("wallet_amount", money(s.walletAmount)).fluentPut("pay_amount", money(s.payAmount()))
                .fluentPut("remark", s.r.get("order_remark")).fluentPut("coupons", s.coupon == null ? "" : s.coupon.getString("coupon_code"))
                .fluentPut("address", address).fluentPut("goods", goods);
        s.shop.list("mall_orders").add(order);
        if (s.coupon != null) {
            s.coupon.put("tab", 2);
            s.coupon.put("status", 3);
        }
        s.shop.list("cart").removeAll(s.cartRows);
        return payment(s.shop, order);
    }

    // ---------------------------------------------------------------- billing

    /** A pay type the mall offers. */
    private static String payType(ShopServer shop, String type) throws ShopServer.Refusal {
        for (Object item : shop.list("mall_pay_ways")) {
            if (((JSONObject) item).getString("type").equals(type)) {
                return type;
            }
        }
        throw new ShopServer.Refusal("2001", "请选择支付方式", null);
    }

    /** The pay methods with the wallet's part: usable as a second method while it holds money. */
    private static JSONArray payWays(ShopServer shop, JSONObject wallet, boolean useWallet) {
        JSONArray ways = new JSONArray();
        for (Object item : shop.list("mall_pay_ways")) {
            JSONObject way = new JSONObject(true);
            way.putAll((JSONObject) item);
            way.remove("pay_url");
            way.put("status", 1000);
            if ("15".equals(way.getString("type"))) {
                boolean holds = wallet.getBigDecimal("balance").signum() > 0;
                way.put("msg", "可用余额¥" + money(wallet.getBigDecimal("balance")));
                way.put("enable_check", holds ? 1 : 0);
                way.put("wallet_select", holds && useWallet ? 1 : 0);
                way.put("is_set_pwd", wallet.getString("pay_password").isEmpty() ? 0 : 1);
                if (!holds) {
                    way.put("status", 1002);
                    way.put("desc", "余额不足");
                }
            }
            ways.add(way);
        }
        return ways;
    }

    /**
     * The billing service's answer to paying an order: never paid here. The package of the pay
     * type: an Alipay order string, a WeChat pay request, or the cashier page of a card payment.
     */
    private static JSONObject payment(ShopServer shop, JSONObject order) {
        String type = order.getString("pay_type");
        JSONObject pack = new JSONObject(true);
        if ("3".equals(type)) {
            // A real Alipay app-pay order string is signed with RSA2 over its parameters using the
            // merchant's key. Here app_id is a fixed value and sign is the literal "standin", so
            // Alipay cannot verify the string.
            pack.put("pay_string", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + order.getString("pay_no")
                    + "\",\"total_amount\":\"" + order.getString("pay_amount") + "\",\"subject\":\"" + order.getString("order_no")
                    + "\"}&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + order.getString("create_time")
                    + "&version=1.0&sign=standin");
        } else if ("4".equals(type) || "5".equals(type)) {
            // In WeChat Pay's APP request, prepayid comes from WeChat's unified order and sign is
            // computed from the other fields with the merchant key. Here prepayid is "wx" plus the
            // pay number, and appid, partnerid and sign are fixed text.
            pack.fluentPut("appid", "wx0000000000000000").fluentPut("partnerid", "1900000000").fluentPut("prepayid", "wx" + order.getString("pay_no"))
                    .fluentPut("package", "Sign=WXPay").fluentPut("noncestr", shop.randomDigits(16))
                    .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).fluentPut("sign", "standin");
        } else {
            for (Object item : shop.list("mall_pay_ways")) {
                if (type.equals(((JSONObject) item).getString("type"))) {
                    pack.put("pay_url", ((JSONObject) item).getString("pay_url") + order.getString("pay_no"));
                }
            }
        }
        // a shopper who signed Alipay's password-free agreement pays in the Alipay app
        boolean withholding = "3".equals(type) && wallet(shop, order).getBooleanValue("alipay_withholding");
        if (withholding) {
            pack.put("pay_string", "alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Fpay.mall.example%2Falipay%2Fwithhold%3Fpay_no%3D"
                    + order.getString("pay_no"));
        }
        return new JSONObject(true).fluentPut("order_no", order.getString("order_no")).fluentPut("pay_no", order.getString("pay_no"))
                .fluentPut("is_paid", order.getBooleanValue("paid") ? "1" : "0").fluentPut("pay_type", type)
                .fluentPut("expire_time", String.valueOf(order.getLongValue("expire_at"))).fluentPut("jumpUrl", "")
                .fluentPut("is_withholding", withholding ? "1" : "0").fluentPut("pay_package", pack.toJSONString());
    }

    /**
     * The result page's answer: paid once the kept order is marked paid; a closed order (2105);
     * a success the client reports that billing has not confirmed (4007); else unpaid.
     */
    private static Object payResult(ShopServer shop, JSONObject user, JSONObject order, String clientCode) throws ShopServer.Refusal {
        if ("6".equals(order.getString("status"))) {
            throw new ShopServer.Refusal("2105", "订单已关闭，请重新下单", null);
        }
        boolean paid = order.getBooleanValue("paid");
        if (!paid && "SUCCESS".equals(clientCode)) {
            throw new ShopServer.Refusal("4007", "支付结果确认中，请稍后刷新", null);
        }
        long left = Math.max(0, order.getLongValue("expire_at") - System.currentTimeMillis() / 1000);
        JSONArray buttons = new JSONArray();
        buttons.add(new JSONObject(true).fluentPut("btn_txt", "查看订单")
                .fluentPut("btn_url", "dravoza://jump?type=9&content={\"order_no\":\"" + order.getString("order_no") + "\"}"));
        buttons.add(new JSONObject(true).fluentPut("btn_txt", "继续逛逛").fluentPut("btn_url", "dravoza://jump?type=4"));
        return new JSONObject(true).fluentPut("pay_no", order.getString("pay_no")).fluentPut("order_no", order.getString("order_no"))
                .fluentPut("pay_amount", order.getString("pay_amount")).fluentPut("wallet_amount", order.getString("wallet_amount"))
                .fluentPut("amount_txt", "需支付<font color='#FF464E'>¥" + order.getString("pay_amount") + "</font>")
                .fluentPut("pay_type", order.getString("pay_type")).fluentPut("order_status", order.getString("status"))
                .fluentPut("pay_status", paid ? "1" : "0").fluentPut("is_paid", paid ? "1" : "0")
                .fluentPut("expire_time", paid ? 0 : left).fluentPut("server_current_time", System.currentTimeMillis() / 1000)
                .fluentPut("title", paid ? "支付成功" : "CANCEL".equals(clientCode) ? "支付已取消" : "支付未完成")
                .fluentPut("desc", paid ? "我们会尽快为您发货" : "").fluentPut("bottom_btn", buttons)
                .fluentPut("finish_url", "dravoza://jump?type=7").fluentPut("jumpUrl", "")
                .fluentPut("pay_way_list", payWays(shop, wallet(shop, user), false))
                .fluentPut("user_level", user.getIntValue("user_level")).fluentPut("is_vip", 0);
    }

    // ---------------------------------------------------------------- wallet

    private static JSONObject wallet(ShopServer shop, JSONObject user) {
        for (Object item : shop.list("mall_wallets")) {
            if (user.getString("uid").equals(((JSONObject) item).getString("uid"))) {
                return (JSONObject) item;
            }
        }
        JSONObject wallet = new JSONObject(true).fluentPut("uid", user.getString("uid")).fluentPut("balance", "0.00").fluentPut("pay_password", "");
        shop.list("mall_wallets").add(wallet);
        return wallet;
    }

    /** The wallet pays only with its password, as the app sends it (encrypted): none set yet, or a wrong one, is refused. */
    private static void checkPayPassword(ShopServer shop, JSONObject user, String password) throws ShopServer.Refusal {
        String kept = wallet(shop, user).getString("pay_password");
        if (kept.isEmpty()) {
            throw new ShopServer.Refusal("2201", "请先设置支付密码", null);
        }
        if (!kept.equals(password)) {
            throw new ShopServer.Refusal("2202", "支付密码错误，请重新输入", null);
        }
    }

    /** The SMS code the shopper's mobile received (msgcode/send keeps it), which the password change carries. */
    private static void verifiedCode(ShopServer shop, JSONObject user, ShopServer.Request r) throws ShopServer.Refusal {
        String code = shop.table("sms").getString(user.getString("mobile"));
        if (code == null || !code.equals(r.get("code"))) {
            throw new ShopServer.Refusal("3010", "验证已失效，请重新验证手机号", null);
        }
    }

    // ---------------------------------------------------------------- orders

    private static JSONObject order(ShopServer shop, JSONObject user, String orderNo) throws ShopServer.Refusal {
        for (Object item : shop.list("mall_orders")) {
            JSONObject order = (JSONObject) item;
            if (order.getString("order_no").equals(orderNo) && order.getString("uid").equals(user.getString("uid"))
                    && !order.getBooleanValue("deleted")) {
                return order;
            }
        }
        throw new ShopServer.Refusal("2002", "订单不存在", null);
    }

    /** Reminds the seller to ship a paid order once; asking again is refused. */
    private static Object remind(JSONObject order) throws ShopServer.Refusal {
        if (!"3".equals(order.getString("status")) && order.getJSONArray("packages") == null) {
            throw new ShopServer.Refusal("2001", "订单不在待发货状态", null);
        }
        if (order.getBooleanValue("reminded")) {
            throw new ShopServer.Refusal("2003", "已提醒商家发货，请耐心等待", null);
        }
        order.put("reminded", true);
        return null;
    }

    /** Whether every line of a delivered order has its review (the reviews' "mall_comments", by "<order_no>-<sku_id>"). */
    private static boolean commented(ShopServer shop, JSONObject order) {
        for (Object line : order.getJSONArray("goods")) {
            boolean found = false;
            for (Object comment : shop.list("mall_comments")) {
                found |= sgid(order, (JSONObject) line).equals(((JSONObject) comment).getString("sgid"));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    private static String sgid(JSONObject order, JSONObject line) {
        return order.getString("order_no") + "-" + line.getString("sku_id");
    }

    private static int pieces(JSONObject order) {
        int pieces = 0;
        for (Object line : order.getJSONArray("goods")) {
            pieces += ((JSONObject) line).getIntValue("num");
        }
        return pieces;
    }

    private static final String[] STATUS_NAMES = {"", "待付款", "", "待发货", "待收货", "交易完成", "交易关闭"};

    /** Seconds left to pay an unpaid order. */
    private static long leftTime(JSONObject order) {
        return "1".equals(order.getString("status")) ? Math.max(0, order.getLongValue("expire_at") - System.currentTimeMillis() / 1000) : 0;
    }

    /** The link of the order's parcels: one parcel's trace, or the parcels of an order shipped in several. */
    private static String expressLink(JSONObject order) {
        return order.getJSONArray("packages") != null
                ? "dravoza://jump?type=57&content={\"orderNum\":\"" + order.getString("order_no") + "\"}"
                : "dravoza://jump?type=56&content=" + order.getString("order_no");
    }

    private static boolean shipped(JSONObject order) {
        return order.getJSONObject("express") != null || order.getJSONArray("packages") != null;
    }

    private static JSONObject operate(String btn, String text, String jumpUrl) {
        return new JSONObject(true).fluentPut("btn", btn).fluentPut("btnTxt", text).fluentPut("jumpUrl", jumpUrl);
    }

    /** An order as the order list shows it, with the buttons of its state. */
    private static JSONObject listItem(ShopServer shop, JSONObject order) {
        String status = order.getString("status");
        JSONArray operate = new JSONArray();
        if ("1".equals(status)) {
            operate.add(operate("toPay", "去付款", ""));
        } else if ("3".equals(status)) {
            operate.add(operate("editAddress", "修改地址", ""));
            operate.add(operate("remindDelivery", "提醒发货", ""));
        } else if ("4".equals(status)) {
            operate.add(operate("showExpress", "查看物流", expressLink(order)));
            operate.add(operate("confirmDelivery", "确认收货", ""));
        } else if ("5".equals(status) && shipped(order)) {
            operate.add(operate("showExpress", "查看物流", expressLink(order)));
        }
        return new JSONObject(true).fluentPut("goods", order.getJSONArray("goods"))
                .fluentPut("info", new JSONObject(true).fluentPut("create_time", order.getString("create_time"))
                        .fluentPut("order_no", order.getString("order_no")).fluentPut("pay_amount", "¥" + order.getString("pay_amount"))
                        .fluentPut("return_amount", "").fluentPut("status_msg", STATUS_NAMES[Integer.parseInt(status)])
                        .fluentPut("status_code", status).fluentPut("leftTime", leftTime(order)).fluentPut("title_tip", "")
                        .fluentPut("goods_num_info", "共" + pieces(order) + "件商品").fluentPut("jumpUrl", "")
                        .fluentPut("amountTips", ("1".equals(status) ? "需付款：¥" : "实付款：¥") + order.getString("pay_amount")).fluentPut("delay_tips", ""))
                .fluentPut("operate", operate).fluentPut("no_operate_msg", "");
    }

    /** An order's detail: its state, money, payment, address, goods, buttons and parcel. */
    private static JSONObject detail(ShopServer shop, JSONObject order) {
        String status = order.getString("status");
        boolean unpaid = "1".equals(status);
        JSONObject address = order.getJSONObject("address");
        JSONArray goods = new JSONArray();
        for (Object item : order.getJSONArray("goods")) {
            JSONObject line = (JSONObject) item;
            JSONObject row = new JSONObject(true);
            row.putAll(line);
            row.put("num", line.getString("num"));
            row.put("sgid", sgid(order, line));
            row.put("boid", order.getString("order_no"));
            row.put("jumpUrl", "");
            JSONArray lineOperate = new JSONArray();
            if ("4".equals(status) || "5".equals(status)) {
                lineOperate.add(operate("refundAfterDelivery", "申请售后", "").fluentPut("comParam", sgid(order, line)));
            }
            row.put("operate", lineOperate);
            goods.add(row);
        }
        JSONArray operate = new JSONArray();
        if (unpaid) {
            operate.add(operate("cancelOrder", "取消订单", ""));
            operate.add(operate("editAddress", "修改地址", ""));
        } else if ("3".equals(status)) {
            operate.add(operate("remindDelivery", "提醒发货", ""));
            operate.add(operate("editAddress", "修改地址", ""));
        } else if ("4".equals(status)) {
            operate.add(operate("showExpress", "查看物流", expressLink(order)));
            operate.add(operate("confirmDelivery", "确认收货", ""));
        } else {
            if (shipped(order)) {
                operate.add(operate("showExpress", "查看物流", expressLink(order)));
            }
            operate.add(operate("delOrder", "删除订单", ""));
        }
        JSONArray details = new JSONArray();
        details.add(detail("商品金额", "¥" + order.getString("goods_amount")));
        details.add(detail("运费", "¥0.00"));
        details.add(detail("优惠券抵扣", "-¥" + order.getString("coupon_money")));
        details.add(detail("零钱抵扣", "-¥" + order.getString("wallet_amount")));
        JSONObject express = new JSONObject(true).fluentPut("title", "").fluentPut("time", "").fluentPut("jump_url", "");
        JSONArray traces = order.getJSONObject("express") != null ? order.getJSONObject("express").getJSONArray("traces")
                : order.getJSONArray("packages") != null ? order.getJSONArray("packages").getJSONObject(0).getJSONArray("traces") : null;
        if (traces != null) {
            express.fluentPut("title", traces.getJSONObject(0).getString("context")).fluentPut("time", traces.getJSONObject(0).getString("time"))
                    .fluentPut("jump_url", expressLink(order));
        }
        return new JSONObject(true)
                .fluentPut("info", new JSONObject(true).fluentPut("order_no", order.getString("order_no"))
                        .fluentPut("order_status", Integer.parseInt(status)).fluentPut("pay_status", unpaid ? 0 : 1)
                        .fluentPut("deliver_status", shipped(order) ? 1 : 0).fluentPut("create_time", order.getString("create_time"))
                        .fluentPut("leftTime", leftTime(order)).fluentPut("close_time", 0).fluentPut("original_order_no", "")
                        .fluentPut("express_company", order.getJSONObject("express") != null ? order.getJSONObject("express").getString("company") : ""))
                .fluentPut("status", new JSONObject(true).fluentPut("msg", STATUS_NAMES[Integer.parseInt(status)]).fluentPut("detail", "")
                        .fluentPut("code", status).fluentPut("content", "6".equals(status) ? order.getString("close_reason")
                                : "3".equals(status) ? (order.getBooleanValue("reminded") ? "已提醒商家尽快发货" : "商家正在备货") : "")
                        .fluentPut("remark", "").fluentPut("closed_reason", "6".equals(status) ? order.getString("close_reason") : ""))
                .fluentPut("money", new JSONObject(true).fluentPut("pay_amount", order.getString("pay_amount"))
                        .fluentPut("wallet_amount", order.getString("wallet_amount"))
                        .fluentPut("obligation_amount", unpaid ? order.getString("pay_amount") : "0.00")
                        .fluentPut("paid_amount", unpaid ? "0.00" : order.getString("pay_amount"))
                        .fluentPut("payTips", new JSONObject(true).fluentPut("top", "").fluentPut("bottom", ""))
                        .fluentPut("totalTips", (unpaid ? "需付款：¥" : "实付款：¥") + order.getString("pay_amount")).fluentPut("amount_txt", "")
                        .fluentPut("detail", details))
                .fluentPut("pay", new JSONObject(true).fluentPut("pay_type", order.getString("pay_type"))
                        .fluentPut("pay_type_name", payName(shop, order.getString("pay_type"))).fluentPut("pay_no", order.getString("pay_no"))
                        .fluentPut("extraPay_name", ""))
                .fluentPut("contact", new JSONObject(true).fluentPut("pca", address.getString("province") + address.getString("city") + address.getString("town"))
                        .fluentPut("address", address.getString("addr")).fluentPut("user", address.getString("username"))
                        .fluentPut("mobile", address.getString("mobile")).fluentPut("code", "").fluentPut("telphone", ""))
                .fluentPut("shop_goods", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("seller_id", "").fluentPut("seller_name", "")
                        .fluentPut("user_note", order.getString("remark")).fluentPut("goods", goods)))
                .fluentPut("operate", operate)
                .fluentPut("extra", new JSONObject(true)
                        .fluentPut("pay_way_list", unpaid ? payWays(shop, wallet(shop, order), false) : new JSONArray())
                        .fluentPut("cancelTips", "订单取消后，使用的优惠券将退回").fluentPut("cancel_reasons", shop.list("mall_cancel_reasons")))
                .fluentPut("server_current_time", System.currentTimeMillis() / 1000).fluentPut("timeout_msg", "").fluentPut("aftersale_msg", "")
                .fluentPut("express", express).fluentPut("contact_service_url", "").fluentPut("return_amount", "").fluentPut("tips_info", "");
    }

    private static String payName(ShopServer shop, String type) {
        for (Object item : shop.list("mall_pay_ways")) {
            if (((JSONObject) item).getString("type").equals(type)) {
                return ((JSONObject) item).getString("name");
            }
        }
        return "";
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
