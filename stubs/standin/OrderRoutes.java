/*
 * Answers the store-order routes by reading the shop's "store_orders" list, keeping the orders of
 * the signed seller's store (checked through SellerRoutes.signedSeller) and sorting them by
 * create_time, newest first, before shaping JSON from them. Accept and close look an order up by
 * order_no, require status "2", and then set the status on the order object they found: "3" for
 * accept, or "10" with closed_reason for close. Labels, status tabs, close reasons and the date
 * counted as today come from the shop's db, and an order's age is the number of whole days from
 * its create_time date to db "order_today". type_list and order/list share page(), which puts a
 * day row before an order whenever the date changes. The client's "day" is compared with the first
 * order's date, so a page that starts on the day the previous page ended on gets no repeated day
 * row. incomeOrders and income are also called by SellerRoutes for the home tab's income card.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for the seller's orders: the store's order lists by type and status, an
 * order's detail, accepting and closing it, the orders of one type and the income list, the last
 * two paged by day with the day of the previous page's last row as cursor.
 */
final class OrderRoutes {

    /** Orders on one page of order/manage_list (it sends no size). */
    private static final int MANAGE_PAGE_SIZE = 10;
    private static final List<String> TYPES = Arrays.asList("1", "2", "4");

    private OrderRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("order/manage_list", OrderRoutes::manageList);
        routes.put("order/detail", (shop, r) -> detail(shop, order(shop, r)));
        routes.put("order/accept", (shop, r) -> {
            JSONObject order = pending(shop, r);
            order.put("status", "3");
            return null;
        });
        routes.put("order/close", (shop, r) -> {
            JSONObject order = pending(shop, r);
            if (r.get("close_reason").trim().isEmpty()) {
                throw new ShopServer.Refusal("2001", "请选择或填写拒单原因", null);
            }
            order.put("status", "10");
            order.put("closed_reason", r.get("close_reason").trim());
            return null;
        });
        routes.put("order/type_list", OrderRoutes::typeList);
        routes.put("order/list", OrderRoutes::incomeList);
    }

    /** One page of the store's orders of a type, filtered by status ("0" all), with the type's status tabs. */
    private static Object manageList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject seller = SellerRoutes.signedSeller(shop, r);
        String type = type(r);
        String status = r.get("status");
        boolean known = "0".equals(status);
        for (Object tab : shop.db().getJSONObject("order_status_tabs").getJSONArray(type)) {
            known |= status.equals(((JSONObject) tab).getString("status"));
        }
        if (!known) {
            throw new ShopServer.Refusal("2001", "订单状态有误", null);
        }
        int page = number(r, "page", 1000);
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : orders(shop, seller, type)) {
            if ("0".equals(status) || status.equals(order.getString("status"))) {
                orders.add(order);
            }
        }
        int from = (page - 1) * MANAGE_PAGE_SIZE;
        if (page > 1 && from >= orders.size()) {
            throw new ShopServer.Refusal("2002", "没有更多订单了", null);
        }
        JSONArray items = new JSONArray();
        for (JSONObject order : orders.subList(Math.min(from, orders.size()), Math.min(from + MANAGE_PAGE_SIZE, orders.size()))) {
            items.add(listItem(shop, order));
        }
        return new JSONObject(true).fluentPut("has_more_page", from + MANAGE_PAGE_SIZE < orders.size() ? 1 : 0)
                .fluentPut("order_list", items)
                .fluentPut("status_list", shop.db().getJSONObject("order_status_tabs").getJSONArray(type));
    }

    private static JSONObject listItem(ShopServer shop, JSONObject order) {
        JSONArray goods = order.getJSONArray("goods");
        int count = 0;
        for (Object g : goods) {
            count += ((JSONObject) g).getIntValue("num");
        }
        boolean points = "4".equals(order.getString("type"));
        JSONObject info = new JSONObject(true).fluentPut("order_no", order.getString("order_no"))
                .fluentPut("create_time", order.getString("create_time"))
                .fluentPut("status_code", order.getString("status"))
                .fluentPut("status_msg", state(shop, order).getString("msg"))
                .fluentPut("pay_amount", order.getString("pay_amount"))
                .fluentPut("amountTips", "共" + count + "件商品 " + (points ? "消耗积分 <font color='#333333'>" + order.getString("points")
                        : "实付 <font color='#333333'>¥" + order.getString("pay_amount")) + "</font>")
                .fluentPut("goods_num_info", goods.size() > 3 ? "查看全部" + goods.size() + "种商品" : "");
        JSONArray shown = new JSONArray();
        shown.addAll(goods.subList(0, Math.min(3, goods.size())));
        return new JSONObject(true).fluentPut("info", info).fluentPut("goods", shown).fluentPut("operate", new JSONArray());
    }

    private static JSONObject detail(ShopServer shop, JSONObject order) {
        String status = order.getString("status");
        JSONObject state = state(shop, order);
        boolean points = "4".equals(order.getString("type"));
        JSONObject info = new JSONObject(true).fluentPut("order_no", order.getString("order_no"))
                .fluentPut("order_status", Integer.parseInt(status)).fluentPut("pay_status", 1)
                .fluentPut("create_time", order.getString("create_time")).fluentPut("leftTime", 0)
                .fluentPut("uname", order.getString("uname"))
                .fluentPut("icon_str", shop.db().getJSONObject("order_types").getString(order.getString("type")));
        String content = "10".equals(status) ? "关闭原因：" + order.getString("closed_reason") : state.getString("content");
        JSONObject statusBean = new JSONObject(true).fluentPut("code", status).fluentPut("msg", state.getString("msg"))
                .fluentPut("content", content).fluentPut("closed_reason", order.getString("closed_reason"));
        JSONArray moneyDetail = new JSONArray();
        moneyDetail.add(new JSONObject(true).fluentPut("title", "商品总额").fluentPut("desc", points ? order.getString("points") + "积分" : "¥" + order.getString("pay_amount")));
        JSONObject money = new JSONObject(true).fluentPut("pay_amount", order.getString("pay_amount"))
                .fluentPut("totalTips", "¥" + order.getString("pay_amount")).fluentPut("totalPoint", order.getString("points"))
                .fluentPut("detail", moneyDetail);
        JSONArray shopGoods = new JSONArray();
        shopGoods.add(new JSONObject(true).fluentPut("seller_name", storeName(shop, order.getString("store_id")))
                .fluentPut("user_note", order.getString("user_note")).fluentPut("goods", order.getJSONArray("goods")));
        JSONArray operate = new JSONArray();
        if ("2".equals(status)) {
            operate.add(new JSONObject(true).fluentPut("btn", "close").fluentPut("btnTxt", "拒单"));
            operate.add(new JSONObject(true).fluentPut("btn", "accept").fluentPut("btnTxt", "接单"));
        }
        JSONObject reasons = shop.db().getJSONObject("order_close_reasons");
        JSONObject extra = new JSONObject(true).fluentPut("cancelTips", reasons.getString("tips"))
                .fluentPut("cancel_reasons", reasons.getJSONArray("reasons"));
        return new JSONObject(true).fluentPut("info", info).fluentPut("status", statusBean).fluentPut("money", money)
                .fluentPut("pay", new JSONObject().fluentPut("pay_type_name", order.getString("pay_type_name")))
                .fluentPut("contact", order.getJSONObject("contact")).fluentPut("shop_goods", shopGoods)
                .fluentPut("operate", operate).fluentPut("extra", extra);
    }

    /** Orders of a type that are not closed, in the rows of the order lists: a day row, the order number, its goods. */
    private static Object typeList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject seller = SellerRoutes.signedSeller(shop, r);
        String type = type(r);
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : orders(shop, seller, type)) {
            if (!"10".equals(order.getString("status"))) {
                orders.add(order);
            }
        }
        JSONObject page = page(shop, r, orders, (order, rows) -> {
            rows.add(new JSONObject(true).fluentPut("view_type", 3).fluentPut("order_no", order.getString("order_no")));
            for (Object item : order.getJSONArray("goods")) {
                JSONObject goods = (JSONObject) item;
                rows.add(new JSONObject(true).fluentPut("view_type", 1).fluentPut("order_no", order.getString("order_no"))
                        .fluentPut("title", goods.getString("title")).fluentPut("img", goods.getString("images"))
                        .fluentPut("num", goods.getString("num")).fluentPut("cprice", goods.getString("cprice"))
                        .fluentPut("uname", order.getString("uname")));
            }
        });
        int[] counts = new int[4];
        for (JSONObject order : orders) {
            long age = age(shop, order);
            counts[0]++;
            counts[1] += age == 0 ? 1 : 0;
            counts[2] += age < 7 ? 1 : 0;
            counts[3] += age < 30 ? 1 : 0;
        }
        return page.fluentPut("info", new JSONObject(true).fluentPut("total_num", String.valueOf(counts[0]))
                .fluentPut("today_num", String.valueOf(counts[1])).fluentPut("week_num", String.valueOf(counts[2]))
                .fluentPut("month_num", String.valueOf(counts[3])));
    }

    /** The income of the store: the money orders it has accepted or completed, one row each under its day. */
    private static Object incomeList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject seller = SellerRoutes.signedSeller(shop, r);
        List<JSONObject> orders = incomeOrders(shop, seller);
        JSONObject page = page(shop, r, orders, (order, rows) -> rows.add(new JSONObject(true).fluentPut("view_type", 1)
                .fluentPut("amount", "+" + order.getString("pay_amount"))
                .fluentPut("desc", shop.db().getJSONObject("order_types").getString(order.getString("type")) + " " + order.getString("order_no"))));
        BigDecimal[] sums = income(shop, orders);
        return page.fluentPut("info", new JSONObject(true).fluentPut("total_money", sums[0].toPlainString())
                .fluentPut("today_money", sums[1].toPlainString()).fluentPut("week_money", sums[2].toPlainString())
                .fluentPut("month_money", sums[3].toPlainString()));
    }

    /** The seller's money orders (not points) that the store has accepted or completed, newest first. */
    static List<JSONObject> incomeOrders(ShopServer shop, JSONObject seller) {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : orders(shop, seller, null)) {
            String status = order.getString("status");
            if (!"4".equals(order.getString("type")) && ("3".equals(status) || "5".equals(status))) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** The money of the orders: in all, of today, of the last 7 and of the last 30 days. */
    static BigDecimal[] income(ShopServer shop, List<JSONObject> orders) {
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JSONObject order : orders) {
            long age = age(shop, order);
            BigDecimal amount = new BigDecimal(order.getString("pay_amount"));
            sums[0] = sums[0].add(amount);
            sums[1] = age == 0 ? sums[1].add(amount) : sums[1];
            sums[2] = age < 7 ? sums[2].add(amount) : sums[2];
            sums[3] = age < 30 ? sums[3].add(amount) : sums[3];
        }
        return sums;
    }

    private interface Rows {
        void add(JSONObject order, JSONArray rows);
    }

    /**
     * One page of orders (params page, size) as rows, with a day row (view_type 2) before each
     * order whose day differs from the one before it; the param day is the day of the previous
     * page's last row ("" for the first page). tab_title answers the day of this page's last row.
     */
    private static JSONObject page(ShopServer shop, ShopServer.Request r, List<JSONObject> orders, Rows rows) throws ShopServer.Refusal {
        int page = number(r, "page", 1000);
        int size = number(r, "size", 50);
        String day = r.get("day");
        if (!day.isEmpty() && !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new ShopServer.Refusal("2001", "日期有误", null);
        }
        int from = Math.min((page - 1) * size, orders.size());
        JSONArray list = new JSONArray();
        for (JSONObject order : orders.subList(from, Math.min(from + size, orders.size()))) {
            String orderDay = order.getString("create_time").substring(0, 10);
            if (!orderDay.equals(day)) {
                list.add(new JSONObject(true).fluentPut("view_type", 2).fluentPut("tab_title", orderDay));
                day = orderDay;
            }
            rows.add(order, list);
        }
        return new JSONObject(true).fluentPut("has_more_page", from + size < orders.size() ? 1 : 0)
                .fluentPut("tab_title", day).fluentPut("list", list);
    }

    /** The seller's store orders, of a type or all (type null), newest first. */
    static List<JSONObject> orders(ShopServer shop, JSONObject seller, String type) {
        List<JSONObject> orders = new ArrayList<>();
        for (Object item : shop.list("store_orders")) {
            JSONObject order = (JSONObject) item;
            if (order.getString("store_id").equals(seller.getString("store_id")) && (type == null || type.equals(order.getString("type")))) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
        return orders;
    }

    /** The signed seller's order named by order_no. */
    private static JSONObject order(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject seller = SellerRoutes.signedSeller(shop, r);
        for (JSONObject order : orders(shop, seller, null)) {
            if (order.getString("order_no").equals(r.get("order_no"))) {
                return order;
            }
        }
        throw new ShopServer.Refusal("2002", "订单不存在", null);
    }

    /** The signed seller's order waiting to be accepted; any other state is refused. */
    private static JSONObject pending(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject order = order(shop, r);
        if (!"2".equals(order.getString("status"))) {
            throw new ShopServer.Refusal("2003", "订单状态已变更，请刷新后重试", null);
        }
        return order;
    }

    private static JSONObject state(ShopServer shop, JSONObject order) {
        return shop.db().getJSONObject("order_states").getJSONObject(order.getString("status"));
    }

    private static String storeName(ShopServer shop, String storeId) {
        for (Object seller : shop.list("sellers")) {
            if (storeId.equals(((JSONObject) seller).getString("store_id"))) {
                return ((JSONObject) seller).getString("store_name");
            }
        }
        return "";
    }

    /** Days from the order's day to the shop's today. */
    private static long age(ShopServer shop, JSONObject order) {
        LocalDate day = LocalDate.parse(order.getString("create_time").substring(0, 10));
        return day.until(LocalDate.parse(shop.db().getString("order_today")), ChronoUnit.DAYS);
    }

    private static String type(ShopServer.Request r) throws ShopServer.Refusal {
        if (!TYPES.contains(r.get("type"))) {
            throw new ShopServer.Refusal("2001", "订单类型有误", null);
        }
        return r.get("type");
    }

    /** A required whole-number param from 1 to max. */
    private static int number(ShopServer.Request r, String name, int max) throws ShopServer.Refusal {
        if (!r.get(name).matches("\\d{1,4}") || Integer.parseInt(r.get(name)) < 1 || Integer.parseInt(r.get(name)) > max) {
            throw new ShopServer.Refusal("2001", "参数有误: " + name, null);
        }
        return Integer.parseInt(r.get(name));
    }
}
