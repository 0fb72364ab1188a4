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
 * The stand-in's answers for the shopper's cart, order confirmation and payment (api.mall.example):
 * the cart kept in the seed's "cart" rows, the settlement of the selected cart rows or of one goods
 * ("buy now") with the shopper's address, coupon and wallet, the orders it creates ("mall_orders"),
 * and the billing service, which answers every payment unpaid: only a change of the kept order
 * ("paid") marks it paid.
 */
final class MallOrderRoutes {

    private static final String MALL = ShoppingRoutes.MALL + "/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Seconds an unpaid order is kept before it closes. */
    private static final long PAY_WINDOW = 1800;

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
            for (String id : r.get("cart_ids").isEmpty() ? new ArrayList<String>() : cartIds(r)) {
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
            if ("1".equals(r.get("use_wallet")) && new BigDecimal(order.getString("wallet_amount")).signum() > 0) {
                checkPayPassword(shop, user, r.get("wallet_pwd"));
            }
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
        // the SMS check of the shopper's own mobile before a pay password is set (the login's paths)
        routes.put("msgcode/send", (shop, r) -> {
            if (!r.get("mobile").matches("1\\d{10}")) {
                throw new ShopServer.Refusal("2001", "请输入正确的手机号", null);
            }
            shop.table("sms").put(r.get("mobile"), shop.randomDigits(6));
            return null;
        });
        routes.put("msgcode/check", (shop, r) -> {
            String code = shop.table("sms").getString(r.get("mobile"));
            if (code == null || !code.equals(r.get("code"))) {
                throw new ShopServer.Refusal("2003", "验证码错误", null);
            }
            return null;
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
                total = total.add(new BigDecimal(sku.getString("cprice")).multiply(BigDecimal.valueOf(num)));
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

    /** A goods row as the cart and the confirmation show it. */
    private static JSONObject line(JSONObject goods, JSONObject sku, int num) {
        return new JSONObject(true).fluentPut("goods_id", goods.getString("goods_id")).fluentPut("sku_id", sku.getString("sku_id"))
                .fluentPut("title", goods.getString("title")).fluentPut("images", goods.getJSONArray("images").getString(0))
                .fluentPut("oprice", sku.getString("price")).fluentPut("cprice", sku.getString("cprice"))
                .fluentPut("av_zid", label(goods.getString("zav_name"), sku.getString("av_zvalue"))).fluentPut("av_zvalue", sku.getString("av_zvalue"))
                .fluentPut("av_fid", label(goods.getString("fav_name"), sku.getString("av_fvalue"))).fluentPut("av_fvalue", sku.getString("av_fvalue"))
                .fluentPut("num", num).fluentPut("level_type", 1)
                .fluentPut("jumpUrl", "dravoza://jump?type=6&content={\"goods_id\":\"" + goods.getString("goods_id") + "\"}");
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
            lines.add(line(goods, sku, num).fluentPut("stock", sku.getIntValue("stock")));
            goodsAmount = goodsAmount.add(new BigDecimal(sku.getString("cprice")).multiply(BigDecimal.valueOf(num)));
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
            details.add(detail("零钱", "-¥" + money(s.walletAmount)));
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
            pack.put("pay_string", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + order.getString("pay_no")
                    + "\",\"total_amount\":\"" + order.getString("pay_amount") + "\",\"subject\":\"" + order.getString("order_no")
                    + "\"}&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + order.getString("create_time")
                    + "&version=1.0&sign=standin");
        } else if ("4".equals(type) || "5".equals(type)) {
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

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
