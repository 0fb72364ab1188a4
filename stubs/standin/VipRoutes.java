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
 * The stand-in's answers for the shopping VIP area (api.mall.example): the signed shopper's VIP card
 * ("vip_members"), fans ("vip_fans"), the orders that earn the VIP money ("vip_orders"), the income
 * they make, invites, QR codes, the member service and the identity check. An order of a fan earns
 * its goods' profit as commission, an order of the VIP's own as cashback: pending until the goods
 * are received, nothing once the order is in after-sales.
 */
final class VipRoutes {
    private static final int PAGE = 20;
    private static final String[] STATUS = {"", "待发货", "待收货", "已完成", "退款中", "售后中", "已退货"};

    private VipRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("income/collect", VipRoutes::collect);
        routes.put("income/details", VipRoutes::details);
        routes.put("income/money_list", VipRoutes::moneyList);
        routes.put("income/account_list", VipRoutes::accountList);
        routes.put("income/income_order", (shop, r) -> orderList(shop, r, false));
        routes.put("income/self_order", (shop, r) -> orderList(shop, r, true));
        routes.put("order/god_detail", VipRoutes::orderDetail);
        routes.put("fans/fans_list", VipRoutes::fansList);
        routes.put("fans/contribute", VipRoutes::fanContribute);
        routes.put("vip/invite_list", VipRoutes::inviteList);
        routes.put("member/qrcode", (shop, r) -> new JSONObject().fluentPut("qrcode", member(shop, r).getString("qrcode")));
        ShopServer.Route contactService = routes.get("member/service");
        routes.put("member/service", (shop, r) -> {
            if (r.get("show_type").isEmpty()) {
                return contactService.answer(shop, r);
            }
            JSONObject member = member(shop, r);
            if ("1".equals(r.get("show_type"))) {
                return member.getJSONObject("manager");
            }
            if (!"2".equals(r.get("show_type"))) {
                throw new ShopServer.Refusal("2001", "参数错误：show_type", null);
            }
            JSONObject mentor = find(shop.list("vip_members"), "uid", member.getString("inviter_uid"));
            return new JSONObject(true).fluentPut("wechat_nickname", mentor == null ? "" : mentor.getString("nickname"))
                    .fluentPut("code_pic", mentor == null ? "" : mentor.getString("weixin_pic"));
        });
        routes.put("vip/savecert", (shop, r) -> {
            JSONObject member = member(shop, r);
            if (r.get("name").trim().isEmpty()) {
                throw new ShopServer.Refusal("2001", "请输入真实姓名", null);
            }
            if (!r.get("cert_no").matches("\\d{17}[\\dXx]")) {
                throw new ShopServer.Refusal("2001", "请输入正确的身份证号", null);
            }
            member.put("cert_name", r.get("name").trim());
            member.put("cert_no", r.get("cert_no"));
            return null;
        });
        routes.put("vip/getcert", (shop, r) -> {
            JSONObject member = member(shop, r);
            return new JSONObject(true).fluentPut("name", member.getString("cert_name")).fluentPut("cert_no", member.getString("cert_no"));
        });
        routes.put("vip/agreement", (shop, r) -> {
            JSONObject member = member(shop, r);
            if (member.getString("cert_no").isEmpty()) {
                throw new ShopServer.Refusal("2001", "请先完成实名认证", null);
            }
            member.put("agreement", 1);
            return null;
        });
    }

    /** The signed shopper's VIP card; a uid param must be the shopper's own. */
    private static JSONObject member(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String uid = ShoppingRoutes.signedUser(shop, r).getString("uid");
        if (r.params.containsKey("uid") && !uid.equals(r.get("uid"))) {
            throw new ShopServer.Refusal("3004", "请先登录", null);
        }
        return card(shop, uid);
    }

    /** The shopper's VIP card. */
    private static JSONObject card(ShopServer shop, String uid) throws ShopServer.Refusal {
        JSONObject member = find(shop.list("vip_members"), "uid", uid);
        if (member == null) {
            throw new ShopServer.Refusal("6333", "开通VIP后才能查看", null);
        }
        return member;
    }

    private static Object collect(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        List<JSONObject> incomes = incomes(shop, member(shop, r), 0);
        return new JSONObject(true).fluentPut("total_money", sum(incomes, 0, -1)).fluentPut("await_money", sum(incomes, 1, -1))
                .fluentPut("has_handle_money", sum(incomes, 2, -1)).fluentPut("today_await_money", sum(incomes, 1, 0))
                .fluentPut("today_handle_money", sum(incomes, 2, 0)).fluentPut("today_money", sum(incomes, 0, 0))
                .fluentPut("week_money", sum(incomes, 0, 6)).fluentPut("month_money", sum(incomes, 0, 29))
                .fluentPut("three_month_money", sum(incomes, 0, 89))
                .fluentPut("await_link", "dravoza://jump?type=13&content={\"detail_type\":\"1\"}")
                .fluentPut("has_link", "dravoza://jump?type=13&content={\"detail_type\":\"2\"}");
    }

    /** Income rows of one state (1 pending, 2 received) and category (0 every one, 1 commission, 2 cashback). */
    private static Object details(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        List<JSONObject> incomes = incomes(shop, member(shop, r), 0);
        int status = choice(r, "detail_type", 1, 2);
        int category = choice(r, "detail_category", 0, 2);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject income : incomes) {
            if (income.getIntValue("status") == status && (category == 0 || income.getIntValue("category") == category)) {
                rows.add(income);
            }
        }
        int page = number(r, "page", 0);
        JSONArray list = new JSONArray();
        for (JSONObject income : page(rows, page, PAGE)) {
            JSONObject order = income.getJSONObject("order");
            list.add(new JSONObject(true).fluentPut("in_id", order.getString("order_no")).fluentPut("in_remark", income.getString("remark"))
                    .fluentPut("in_money", income.getString("money")).fluentPut("in_order_no", order.getString("order_no"))
                    .fluentPut("in_image", order.getJSONArray("goods").getJSONObject(0).getString("image")));
        }
        return new JSONObject(true).fluentPut("total_money", sum(incomes, status, -1)).fluentPut("today_money", sum(incomes, status, 0))
                .fluentPut("has_more_page", String.valueOf(more(rows, page, PAGE))).fluentPut("count", String.valueOf(rows.size()))
                .fluentPut("page", page).fluentPut("total_page", String.valueOf((rows.size() + PAGE - 1) / PAGE)).fluentPut("detail_list", list);
    }

    /** Type 0: the pending income; 1: the commission; 2: the cashback. */
    private static Object moneyList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        int type = choice(r, "type", 0, 2);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject income : incomes(shop, member(shop, r), type)) {
            if (type != 0 || income.getIntValue("status") == 1) {
                rows.add(income);
            }
        }
        int page = number(r, "page", 0);
        int size = number(r, "size", PAGE);
        JSONArray list = new JSONArray();
        for (JSONObject income : page(rows, page, size)) {
            String time = income.getJSONObject("order").getString("time");
            boolean received = income.getIntValue("status") == 2;
            JSONArray steps = new JSONArray();
            steps.add(new JSONObject(true).fluentPut("title", "买家下单").fluentPut("time", time).fluentPut("status", 1).fluentPut("tips", ""));
            steps.add(new JSONObject(true).fluentPut("title", received ? "已入账" : "确认收货后入账").fluentPut("time", "")
                    .fluentPut("status", received ? 1 : 0).fluentPut("tips", ""));
            list.add(item(income).fluentPut("account_text", received ? "已入账" : "待入账").fluentPut("income_type", income.getIntValue("category"))
                    .fluentPut("income_info", new JSONObject(true).fluentPut("title", income.getString("remark")).fluentPut("haspop", 0)
                            .fluentPut("status_map", steps)));
        }
        return new JSONObject(true).fluentPut("has_more_page", more(rows, page, size)).fluentPut("info", summary(rows))
                .fluentPut("list", list).fluentPut("tips_info", type == 0 ? "买家确认收货后，待收收益转入已到账收益" : "");
    }

    /** The commission, day by day: a day's heading row before its first income, none again on the day the last page ended with. */
    private static Object accountList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        List<JSONObject> rows = incomes(shop, member(shop, r), 1);
        int page = number(r, "page", 0);
        int size = number(r, "size", PAGE);
        JSONArray list = new JSONArray();
        String day = r.get("day");
        for (JSONObject income : page(rows, page, size)) {
            String time = income.getJSONObject("order").getString("time");
            if (day.isEmpty() || !time.startsWith(day)) {
                day = time.substring(0, 10);
                list.add(new JSONObject(true).fluentPut("view_type", 2).fluentPut("tab_title", day).fluentPut("count", count(rows, day) + "笔"));
            }
            list.add(item(income));
        }
        return new JSONObject(true).fluentPut("has_more_page", more(rows, page, size)).fluentPut("tab_title", day)
                .fluentPut("info", summary(rows)).fluentPut("list", list);
    }

    /** The orders of the VIP's fans (share orders) or the VIP's own (self), by state, day by day like the income. */
    private static Object orderList(ShopServer shop, ShopServer.Request r, boolean self) throws ShopServer.Refusal {
        JSONObject member = member(shop, r);
        int type = choice(r, "type", 0, 4);
        String keyword = r.get("keyword");
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : orders(shop, member)) {
            int status = order.getIntValue("status");
            boolean found = order.getString("order_no").contains(keyword) || order.getString("buyer_name").contains(keyword);
            for (Object goods : order.getJSONArray("goods")) {
                found |= ((JSONObject) goods).getString("title").contains(keyword);
            }
            if (found && self == order.getString("buyer_uid").equals(member.getString("uid"))
                    && (self || type == 0 || type == status || type == 4 && status > 3)) {
                orders.add(order);
            }
        }
        int page = number(r, "page", 0);
        int size = number(r, "size", PAGE);
        JSONArray list = new JSONArray();
        String day = r.get("day");
        BigDecimal money = BigDecimal.ZERO;
        for (JSONObject order : orders) {
            money = order.getIntValue("status") <= 3 ? money.add(profit(order)) : money;
        }
        for (JSONObject order : page(orders, page, size)) {
            String time = order.getString("time");
            if (day.isEmpty() || !time.startsWith(day)) {
                day = time.substring(0, 10);
                int count = 0;
                for (JSONObject other : orders) {
                    count += other.getString("time").startsWith(day) ? 1 : 0;
                }
                list.add(new JSONObject(true).fluentPut("view_type", 2).fluentPut("tab_title", day).fluentPut("count", count + "单"));
            }
            JSONArray goods = new JSONArray();
            for (Object item : order.getJSONArray("goods")) {
                JSONObject g = (JSONObject) item;
                goods.add(new JSONObject(true).fluentPut("title", g.getString("title")).fluentPut("image", g.getString("image"))
                        .fluentPut("num", g.getString("num")).fluentPut("profit", (self ? "返现¥" : "预估收益¥") + g.getString("profit"))
                        .fluentPut("money", g.getBigDecimal("price").multiply(g.getBigDecimal("num")).setScale(2).toPlainString())
                        .fluentPut("btn_text", STATUS[order.getIntValue("status")]).fluentPut("delay_tips", "")
                        .fluentPut("jump_url", "dravoza://jump?type=40&content={\"order_no\":\"" + order.getString("order_no") + "\"}"));
            }
            list.add(new JSONObject(true).fluentPut("view_type", 1).fluentPut("username", self ? "" : order.getString("buyer_name"))
                    .fluentPut("order_time", time).fluentPut("order_no", order.getString("order_no")).fluentPut("order_goods", goods));
        }
        return new JSONObject(true).fluentPut("has_more_page", more(orders, page, size)).fluentPut("tab_title", day)
                .fluentPut("info", summary(incomes(shop, member, self ? 2 : 1)).fluentPut("order_money", money.setScale(2).toPlainString())
                        .fluentPut("order_num", String.valueOf(orders.size())).fluentPut("total_order", String.valueOf(orders.size())))
                .fluentPut("list", list);
    }

    /** One order that earned the signed VIP money, in the shape of the order detail. */
    private static Object orderDetail(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        for (JSONObject order : orders(shop, member(shop, r))) {
            if (order.getString("order_no").equals(r.get("order_no"))) {
                BigDecimal paid = BigDecimal.ZERO;
                JSONArray goods = new JSONArray();
                for (Object item : order.getJSONArray("goods")) {
                    JSONObject g = (JSONObject) item;
                    paid = paid.add(g.getBigDecimal("price").multiply(g.getBigDecimal("num")));
                    goods.add(new JSONObject(true).fluentPut("goods_id", g.getString("goods_id")).fluentPut("title", g.getString("title"))
                            .fluentPut("images", g.getString("image")).fluentPut("num", g.getString("num")).fluentPut("cprice", g.getString("price")));
                }
                JSONObject express = order.getJSONObject("express");
                return new JSONObject(true)
                        .fluentPut("info", new JSONObject(true).fluentPut("order_no", order.getString("order_no")).fluentPut("create_time", order.getString("time"))
                                .fluentPut("pay_status", 1).fluentPut("express_company", express == null ? "" : express.getString("company")))
                        .fluentPut("status", new JSONObject(true).fluentPut("code", order.getString("status")).fluentPut("msg", STATUS[order.getIntValue("status")]))
                        .fluentPut("express", express == null ? new JSONObject() : new JSONObject(true).fluentPut("title", express.getString("title"))
                                .fluentPut("time", express.getString("time")).fluentPut("jump_url", ""))
                        .fluentPut("money", new JSONObject().fluentPut("totalTips", "实付款：¥" + paid.setScale(2).toPlainString()))
                        .fluentPut("pay", new JSONObject().fluentPut("pay_type_name", "在线支付"))
                        .fluentPut("contact", new JSONObject().fluentPut("user", order.getString("buyer_name")))
                        .fluentPut("shop_goods", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("seller_name", "Dravoza精选").fluentPut("goods", goods)))
                        .fluentPut("return_amount", "¥" + profit(order).toPlainString());
            }
        }
        throw new ShopServer.Refusal("2001", "订单不存在", null);
    }

    /** Type 0: every fan; 1: the VIP fans; 2: the others; 3: the exclusive fans. */
    private static Object fansList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject member = member(shop, r);
        int type = choice(r, "type", 0, 3);
        List<JSONObject> all = fans(shop, member);
        List<JSONObject> rows = new ArrayList<>();
        int vips = 0;
        int today = 0;
        for (JSONObject fan : all) {
            int level = fan.getIntValue("fans_level");
            vips += level > 0 ? 1 : 0;
            today += LocalDate.now().toString().equals(fan.getString("joined").substring(0, 10)) ? 1 : 0;
            if (type == 0 || type == 1 && level > 0 || type == 2 && level == 0 || type == 3 && fan.getIntValue("exclusive") == 1) {
                rows.add(fan);
            }
        }
        int page = number(r, "page", 0);
        int size = number(r, "size", PAGE);
        JSONArray list = new JSONArray();
        for (JSONObject fan : page(rows, page, size)) {
            BigDecimal income = fanIncome(shop, member, fan.getString("uid"));
            list.add(new JSONObject(true).fluentPut("uid", fan.getString("uid")).fluentPut("nickname", fan.getString("nickname"))
                    .fluentPut("avatar", fan.getString("avatar")).fluentPut("is_vip", fan.getIntValue("fans_level") == 3 ? "1" : "0")
                    .fluentPut("fans_level", fan.getIntValue("fans_level")).fluentPut("income", income.toPlainString())
                    .fluentPut("money_text", "贡献收益¥" + income.toPlainString()).fluentPut("order_success", income.signum() > 0 ? "1" : "0")
                    .fluentPut("vip_time", fan.getString("vip_time")).fluentPut("expire_time", fan.getString("expire_time"))
                    .fluentPut("tel", masked(fan.getString("tel"))).fluentPut("view_count", fan.getIntValue("view_count"))
                    .fluentPut("buy_count", fan.getIntValue("buy_count")).fluentPut("suggest", fan.getString("suggest"))
                    .fluentPut("watch_icon", fan.getIntValue("exclusive") == 1 ? "专属" : ""));
        }
        return new JSONObject(true).fluentPut("is_shoper", 1).fluentPut("total", String.valueOf(all.size())).fluentPut("today", String.valueOf(today))
                .fluentPut("count_info", "共" + rows.size() + "位粉丝").fluentPut("has_more_page", more(rows, page, size))
                .fluentPut("vip_total", vips).fluentPut("normal_total", all.size() - vips).fluentPut("fans_data", list);
    }

    /**
     * One fan (uid) of the signed VIP with what the fan brought: type 1, the commission of each order of the
     * fan; type 2, the goods the fan bought, with whether they are in the fan's cart or favourites.
     */
    private static Object fanContribute(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject member = card(shop, ShoppingRoutes.signedUser(shop, r).getString("uid"));
        JSONObject fan = null;
        for (JSONObject row : fans(shop, member)) {
            fan = row.getString("uid").equals(r.get("uid")) ? row : fan;
        }
        if (fan == null) {
            throw new ShopServer.Refusal("2002", "粉丝不存在", null);
        }
        String uid = fan.getString("uid");
        int type = choice(r, "type", 1, 2);
        List<JSONObject> rows = new ArrayList<>();
        if (type == 1) {
            for (JSONObject income : incomes(shop, member, 1)) {
                JSONObject order = income.getJSONObject("order");
                if (order.getString("buyer_uid").equals(uid)) {
                    rows.add(new JSONObject(true).fluentPut("title", order.getJSONArray("goods").getJSONObject(0).getString("title"))
                            .fluentPut("money_txt", "+" + income.getString("money")).fluentPut("time", order.getString("time")));
                }
            }
        } else {
            JSONObject user = find(shop.list("users"), "uid", uid);
            for (JSONObject order : orders(shop, member)) {
                for (Object item : order.getString("buyer_uid").equals(uid) ? order.getJSONArray("goods") : new JSONArray()) {
                    JSONObject goods = (JSONObject) item;
                    boolean carted = false;
                    for (Object row : shop.list("cart")) {
                        carted |= uid.equals(((JSONObject) row).getString("uid")) && goods.getString("goods_id").equals(((JSONObject) row).getString("goods_id"));
                    }
                    boolean favourite = user != null && user.getJSONArray("favorites").contains(goods.getString("goods_id"));
                    rows.add(new JSONObject(true).fluentPut("title", goods.getString("title")).fluentPut("pic", goods.getString("image"))
                            .fluentPut("time", order.getString("time")).fluentPut("is_purchase", 1)
                            .fluentPut("is_cart", carted ? 1 : 0).fluentPut("is_favorite", favourite ? 1 : 0));
                }
            }
        }
        int page = number(r, "page", 0);
        int size = number(r, "size", PAGE);
        return new JSONObject(true).fluentPut("avatar", fan.getString("avatar")).fluentPut("nick_name", fan.getString("nickname"))
                .fluentPut("mobile", masked(fan.getString("tel"))).fluentPut("fans_level", fan.getIntValue("fans_level"))
                .fluentPut("watch_icon", fan.getIntValue("exclusive") == 1 ? "专属" : "").fluentPut("suggest", fan.getString("suggest"))
                .fluentPut("view_count", fan.getString("view_count")).fluentPut("buy_count", fan.getString("buy_count"))
                .fluentPut("total_profit", fanIncome(shop, member, uid).toPlainString())
                .fluentPut("has_more_page", more(rows, page, size)).fluentPut("list", page(rows, page, size));
    }

    /** The fans who took a VIP card; type 1: formal, 2: on trial, 3: expired (fans_level 3, 1, 2). */
    private static Object inviteList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject member = member(shop, r);
        int type = choice(r, "type", 0, 3);
        int[] level = {0, 3, 1, 2};
        int[] vipType = {0, 2, 3, 1};
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject fan : fans(shop, member)) {
            if (fan.getIntValue("fans_level") > 0 && (type == 0 || fan.getIntValue("fans_level") == level[type])) {
                rows.add(fan);
            }
        }
        int page = number(r, "page", 0);
        JSONArray list = new JSONArray();
        for (JSONObject fan : page(rows, page, PAGE)) {
            list.add(new JSONObject(true).fluentPut("nickname", fan.getString("nickname")).fluentPut("tel", masked(fan.getString("tel")))
                    .fluentPut("vip_time", fan.getString("vip_time")).fluentPut("money", "¥" + fanIncome(shop, member, fan.getString("uid")).toPlainString())
                    .fluentPut("vip_type", vipType[fan.getIntValue("fans_level")]));
        }
        return new JSONObject(true).fluentPut("total", rows.size()).fluentPut("has_more_page", more(rows, page, PAGE)).fluentPut("list", list);
    }

    private static List<JSONObject> fans(ShopServer shop, JSONObject member) {
        List<JSONObject> fans = new ArrayList<>();
        for (Object item : shop.list("vip_fans")) {
            if (member.getString("uid").equals(((JSONObject) item).getString("owner_uid"))) {
                fans.add((JSONObject) item);
            }
        }
        return fans;
    }

    /** The orders that earn the VIP money, newest first. */
    private static List<JSONObject> orders(ShopServer shop, JSONObject member) {
        List<JSONObject> orders = new ArrayList<>();
        for (Object item : shop.list("vip_orders")) {
            if (member.getString("uid").equals(((JSONObject) item).getString("earner_uid"))) {
                orders.add((JSONObject) item);
            }
        }
        orders.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return orders;
    }

    /** One income per order not in after-sales, of a category (0 every one, 1 commission, 2 cashback); status 1 pending, 2 received. */
    private static List<JSONObject> incomes(ShopServer shop, JSONObject member, int category) {
        List<JSONObject> incomes = new ArrayList<>();
        for (JSONObject order : orders(shop, member)) {
            int kind = order.getString("buyer_uid").equals(member.getString("uid")) ? 2 : 1;
            if (order.getIntValue("status") <= 3 && (category == 0 || category == kind)) {
                incomes.add(new JSONObject(true).fluentPut("order", order).fluentPut("category", kind)
                        .fluentPut("status", order.getIntValue("status") == 3 ? 2 : 1).fluentPut("money", profit(order).toPlainString())
                        .fluentPut("remark", kind == 2 ? "自购返现：" + order.getJSONArray("goods").getJSONObject(0).getString("title")
                                : order.getString("buyer_name") + "的订单佣金"));
            }
        }
        return incomes;
    }

    private static BigDecimal profit(JSONObject order) {
        BigDecimal profit = BigDecimal.ZERO;
        for (Object goods : order.getJSONArray("goods")) {
            profit = profit.add(((JSONObject) goods).getBigDecimal("profit"));
        }
        return profit.setScale(2);
    }

    private static BigDecimal fanIncome(ShopServer shop, JSONObject member, String uid) {
        BigDecimal income = BigDecimal.ZERO;
        for (JSONObject row : incomes(shop, member, 1)) {
            if (uid.equals(row.getJSONObject("order").getString("buyer_uid"))) {
                income = income.add(row.getBigDecimal("money"));
            }
        }
        return income.setScale(2);
    }

    /** The money of the incomes in a state (0 any) made within the last days (0 today, -1 any time). */
    private static String sum(List<JSONObject> incomes, int status, int days) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject income : incomes) {
            LocalDate date = LocalDate.parse(income.getJSONObject("order").getString("time").substring(0, 10));
            if ((status == 0 || income.getIntValue("status") == status) && (days < 0 || ChronoUnit.DAYS.between(date, LocalDate.now()) <= days)) {
                sum = sum.add(income.getBigDecimal("money"));
            }
        }
        return sum.setScale(2).toPlainString();
    }

    private static JSONObject summary(List<JSONObject> incomes) {
        return new JSONObject(true).fluentPut("total_money", sum(incomes, 0, -1)).fluentPut("today_money", sum(incomes, 0, 0))
                .fluentPut("week_money", sum(incomes, 0, 6)).fluentPut("month_money", sum(incomes, 0, 29));
    }

    private static JSONObject item(JSONObject income) {
        return new JSONObject(true).fluentPut("view_type", 1).fluentPut("remark", income.getString("remark")).fluentPut("money", income.getString("money"))
                .fluentPut("add_time", income.getJSONObject("order").getString("time"))
                .fluentPut("income_icon", income.getIntValue("category") == 1 ? "佣金" : "返现");
    }

    private static int count(List<JSONObject> incomes, String day) {
        int count = 0;
        for (JSONObject income : incomes) {
            count += income.getJSONObject("order").getString("time").startsWith(day) ? 1 : 0;
        }
        return count;
    }

    private static String masked(String tel) {
        return tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel;
    }

    private static JSONObject find(JSONArray rows, String key, String value) {
        for (Object row : rows) {
            if (value.equals(((JSONObject) row).getString(key))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static int more(List<?> rows, int page, int size) {
        return page * size < rows.size() ? 1 : 0;
    }

    /** A whole-number param from 1 (or the given default when it is not sent); at most 100. */
    private static int number(ShopServer.Request r, String key, int fallback) throws ShopServer.Refusal {
        if (fallback > 0 && !r.params.containsKey(key)) {
            return fallback;
        }
        if (!r.get(key).matches("\\d{1,6}") || Integer.parseInt(r.get(key)) < 1 || key.equals("size") && Integer.parseInt(r.get(key)) > 100) {
            throw new ShopServer.Refusal("2001", "参数错误：" + key, null);
        }
        return Integer.parseInt(r.get(key));
    }

    /** A required number param within from..to. */
    private static int choice(ShopServer.Request r, String key, int from, int to) throws ShopServer.Refusal {
        if (!r.get(key).matches("\\d") || Integer.parseInt(r.get(key)) < from || Integer.parseInt(r.get(key)) > to) {
            throw new ShopServer.Refusal("2001", "参数错误：" + key, null);
        }
        return Integer.parseInt(r.get(key));
    }
}
