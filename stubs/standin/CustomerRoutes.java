/*
 * Registers four routes over the "customers", "customer_orders", "integral_cates" and
 * "integral_goods" lists. user/lists and user/detail require the request's seller_id and store_id
 * to match the signed seller. order/member_list takes the store from the signed seller alone.
 * Orders are sorted newest first by comparing their time strings. Spending is the sum of cprice
 * times num over each order's goods. The day, week and month counts come from the days between a
 * customer's joined date and today. Each page is cut from the filtered list with both bounds
 * clamped to its size, so a page past the end gives an empty list and has_more_page 0.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for the seller's customers (user/lists, user/detail, order/member_list)
 * and the integral mall (integralmall/spu_list), from the "customers", "customer_orders",
 * "integral_cates" and "integral_goods" data.
 */
final class CustomerRoutes {
    private static final int CUSTOMER_PAGE = 10;
    private static final int ORDER_PAGE = 5;

    private CustomerRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("user/lists", CustomerRoutes::customerList);
        routes.put("user/detail", CustomerRoutes::customerDetail);
        routes.put("order/member_list", CustomerRoutes::memberOrders);
        routes.put("integralmall/spu_list", CustomerRoutes::integralGoods);
    }

    /** The signed seller's store, which the request's seller_id and store_id must name. */
    private static String ownStore(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject seller = SellerRoutes.signedSeller(shop, r);
        if (!seller.getString("seller_id").equals(r.get("seller_id")) || !seller.getString("store_id").equals(r.get("store_id"))) {
            throw new ShopServer.Refusal("3005", "无权查看该店铺的会员", null);
        }
        return seller.getString("store_id");
    }

    /** A required whole-number param of at least 1. */
    private static int positive(ShopServer.Request r, String key) throws ShopServer.Refusal {
        try {
            int value = Integer.parseInt(r.get(key));
            if (value >= 1) {
                return value;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ShopServer.Refusal("2001", "参数错误：" + key, null);
    }

    static List<JSONObject> customers(ShopServer shop, String storeId) {
        List<JSONObject> customers = new ArrayList<>();
        for (Object item : shop.list("customers")) {
            if (storeId.equals(((JSONObject) item).getString("store_id"))) {
                customers.add((JSONObject) item);
            }
        }
        return customers;
    }

    private static JSONObject customer(ShopServer shop, String storeId, String uid) throws ShopServer.Refusal {
        for (JSONObject customer : customers(shop, storeId)) {
            if (customer.getString("uid").equals(uid)) {
                return customer;
            }
        }
        throw new ShopServer.Refusal("2006", "该会员不存在", null);
    }

    /** The customer's orders at the store, of one type (0: every type), newest first. */
    private static List<JSONObject> orders(ShopServer shop, String storeId, String uid, int type) {
        List<JSONObject> orders = new ArrayList<>();
        for (Object item : shop.list("customer_orders")) {
            JSONObject order = (JSONObject) item;
            if (storeId.equals(order.getString("store_id")) && uid.equals(order.getString("uid"))
                    && (type == 0 || type == order.getIntValue("type"))) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return orders;
    }

    private static BigDecimal money(List<JSONObject> orders) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject order : orders) {
            for (Object goods : order.getJSONArray("goods")) {
                JSONObject g = (JSONObject) goods;
                sum = sum.add(new BigDecimal(g.getString("cprice")).multiply(BigDecimal.valueOf(g.getIntValue("num"))));
            }
        }
        return sum.setScale(2);
    }

    /** A page of the store's customers, newest first, with the counts of those who joined lately. */
    private static Object customerList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String storeId = ownStore(shop, r);
        int page = positive(r, "page");
        List<JSONObject> customers = customers(shop, storeId);
        customers.sort((a, b) -> b.getString("joined").compareTo(a.getString("joined")));
        int day = 0, week = 0, month = 0;
        for (JSONObject customer : customers) {
            long days = ChronoUnit.DAYS.between(LocalDate.parse(customer.getString("joined").substring(0, 10)), LocalDate.now());
            day += days == 0 ? 1 : 0;
            week += days < 7 ? 1 : 0;
            month += days < 30 ? 1 : 0;
        }
        JSONArray users = new JSONArray();
        for (JSONObject customer : customers.subList(Math.min((page - 1) * CUSTOMER_PAGE, customers.size()), Math.min(page * CUSTOMER_PAGE, customers.size()))) {
            users.add(new JSONObject(true).fluentPut("uid", customer.getString("uid")).fluentPut("avatar", customer.getString("avatar"))
                    .fluentPut("username", customer.getString("username")).fluentPut("mobile", customer.getString("mobile"))
                    .fluentPut("purchase", "消费 <font color=\"#ff464e\">¥" + money(orders(shop, storeId, customer.getString("uid"), 0)) + "</font>")
                    .fluentPut("point", "积分 <font color=\"#ff464e\">" + customer.getString("point") + "</font>"));
        }
        JSONObject summary = new JSONObject(true).fluentPut("total", String.valueOf(customers.size()))
                .fluentPut("day", String.valueOf(day)).fluentPut("week", String.valueOf(week)).fluentPut("month", String.valueOf(month));
        return new JSONObject(true).fluentPut("has_more_page", page * CUSTOMER_PAGE < customers.size() ? 1 : 0)
                .fluentPut("summary", summary).fluentPut("user_list", users);
    }

    /** One customer of the store with the counts of their orders by type. */
    private static Object customerDetail(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String storeId = ownStore(shop, r);
        JSONObject customer = customer(shop, storeId, r.get("uid"));
        String uid = customer.getString("uid");
        JSONObject detail = new JSONObject(true);
        for (String key : new String[]{"uid", "avatar", "username", "mobile", "point"}) {
            detail.put(key, customer.getString(key));
        }
        return detail.fluentPut("purchase", money(orders(shop, storeId, uid, 0)).toString())
                .fluentPut("orders", String.valueOf(orders(shop, storeId, uid, 0).size()))
                .fluentPut("scan_orders", String.valueOf(orders(shop, storeId, uid, 1).size()))
                .fluentPut("send_orders", String.valueOf(orders(shop, storeId, uid, 2).size()))
                .fluentPut("point_orders", String.valueOf(orders(shop, storeId, uid, 4).size()));
    }

    /**
     * A page of one customer's orders of a type (1 scan, 2 delivery, 4 integral) as flat rows: a
     * day row (view_type 2) where the day changes, the order number (3), its goods (1), a gap (0).
     * "day" is the last day the previous page showed, answered back as tab_title.
     */
    private static Object memberOrders(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String storeId = SellerRoutes.signedSeller(shop, r).getString("store_id");
        JSONObject customer = customer(shop, storeId, r.get("uid"));
        int type = positive(r, "type");
        if (type != 1 && type != 2 && type != 4) {
            throw new ShopServer.Refusal("2001", "参数错误：type", null);
        }
        int page = positive(r, "page");
        List<JSONObject> orders = orders(shop, storeId, customer.getString("uid"), type);
        String day = page == 1 ? "" : r.get("day");
        JSONArray rows = new JSONArray();
        for (JSONObject order : orders.subList(Math.min((page - 1) * ORDER_PAGE, orders.size()), Math.min(page * ORDER_PAGE, orders.size()))) {
            String orderDay = order.getString("time").substring(0, 10);
            if (!orderDay.equals(day)) {
                day = orderDay;
                rows.add(new JSONObject(true).fluentPut("view_type", 2).fluentPut("tab_title", day));
            }
            rows.add(new JSONObject(true).fluentPut("view_type", 3).fluentPut("order_no", order.getString("order_no")));
            for (Object item : order.getJSONArray("goods")) {
                JSONObject goods = (JSONObject) item;
                String price = type == 4 ? goods.getString("point") + "积分+¥" + goods.getString("cprice") : "¥" + goods.getString("cprice");
                rows.add(new JSONObject(true).fluentPut("view_type", 1).fluentPut("title", goods.getString("title"))
                        .fluentPut("img", goods.getString("img")).fluentPut("num", goods.getString("num"))
                        .fluentPut("cprice", price).fluentPut("uname", customer.getString("username")));
            }
            rows.add(new JSONObject(true).fluentPut("view_type", 0));
        }
        JSONObject info = new JSONObject(true).fluentPut("total_money", "¥" + money(orders)).fluentPut("total_num", orders.size() + "单");
        return new JSONObject(true).fluentPut("has_more_page", page * ORDER_PAGE < orders.size() ? 1 : 0)
                .fluentPut("tab_title", day).fluentPut("info", info).fluentPut("list", rows);
    }

    /** The integral mall's categories and a page of the goods of one category ("0" or none: all). */
    private static Object integralGoods(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        SellerRoutes.signedSeller(shop, r);
        int page = positive(r, "page");
        int size = positive(r, "size");
        if (size > 50) {
            throw new ShopServer.Refusal("2001", "参数错误：size", null);
        }
        String category = r.get("cat_topid").isEmpty() ? "0" : r.get("cat_topid");
        JSONArray cates = shop.list("integral_cates");
        boolean known = "0".equals(category);
        for (Object cate : cates) {
            known |= ((JSONObject) cate).getString("id").equals(category);
        }
        if (!known) {
            throw new ShopServer.Refusal("2007", "该分类不存在", null);
        }
        List<JSONObject> goods = new ArrayList<>();
        for (Object item : shop.list("integral_goods")) {
            if ("0".equals(category) || category.equals(((JSONObject) item).getString("cat_topid"))) {
                goods.add((JSONObject) item);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject item : goods.subList(Math.min((page - 1) * size, goods.size()), Math.min(page * size, goods.size()))) {
            list.add(new JSONObject(true).fluentPut("title", item.getString("title")).fluentPut("point", item.getString("point"))
                    .fluentPut("cprice", item.getString("cprice")).fluentPut("pic", item.getString("pic")));
        }
        return new JSONObject(true).fluentPut("has_more_page", page * size < goods.size() ? 1 : 0)
                .fluentPut("tab_cate", cates).fluentPut("list", list);
    }
}
