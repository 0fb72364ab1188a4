/*
 * Registers handlers for the seller's balance, bank cards and withdrawals, reading and changing
 * the shop's shared lists ("sellers", "bank_cards", "banks", "money_log", "cashouts") and tables
 * ("cash_accounts", "sms"). Seller paths find the seller through the seller sign-in. Most shopper
 * paths go through account(), which maps the signed shopper's uid to a seller through
 * "cash_accounts". A withdrawal checks the SMS code stored for the shopper's mobile, then the
 * amount, then that a card is bound. Only after all three pass does it remove the code, lower the
 * balance and put a new row at the head of the money log. It then appends a cashout record naming
 * the seller's first card. Each rejected request ends in a Refusal that carries a code and a
 * message.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * The stand-in's answers for the seller's money, bank cards and withdrawals: the seller paths
 * (api.shop.example) and the cash-out paths of api.mall.example, which the seller app sends with
 * the shopper account its seller withdraws through ("cash_accounts": uid to seller_id), with the
 * shopping bank card paths on that account's cards, and the shopping SMS code paths that the mobile
 * check of a withdrawal uses.
 */
final class CashRoutes {

    private CashRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("seller/money_list", (shop, r) -> {
            JSONObject seller = SellerRoutes.signedSeller(shop, r);
            JSONObject data = page(log(shop, seller, 0), number(r, "page"), number(r, "size"));
            return data.fluentPut("total", seller.getString("money"));
        });
        routes.put("seller/card_list", (shop, r) -> {
            JSONArray cards = new JSONArray();
            for (JSONObject card : cards(shop, SellerRoutes.signedSeller(shop, r))) {
                cards.add(new JSONObject(true).fluentPut("id", card.getString("id")).fluentPut("name", card.getString("name"))
                        .fluentPut("card_no", card.getString("card_no")).fluentPut("bank_name", card.getString("bank_name")));
            }
            if (cards.isEmpty()) {
                throw new ShopServer.Refusal("3090", "您还没有绑定银行卡", null);
            }
            return new JSONObject().fluentPut("list", cards);
        });
        routes.put("seller/card_info", (shop, r) -> card(shop, SellerRoutes.signedSeller(shop, r), r.get("id")));
        routes.put("seller/bank_list", (shop, r) -> {
            SellerRoutes.signedSeller(shop, r);
            return new JSONObject().fluentPut("bank_list", shop.list("banks"));
        });
        routes.put("seller/card_set", (shop, r) -> setCard(shop, SellerRoutes.signedSeller(shop, r), r));
        routes.put("bankcard/selectdefault", (shop, r) -> card(shop, account(shop, r), ""));
        routes.put("bankcard/banklist", (shop, r) -> {
            ShoppingRoutes.signedUser(shop, r);
            return new JSONObject().fluentPut("bank_list", shop.list("banks"));
        });
        routes.put("bankcard/add", (shop, r) -> setCard(shop, account(shop, r), r));
        routes.put("bankcard/update", (shop, r) -> {
            if (r.get("id").isEmpty()) {
                throw new ShopServer.Refusal("2001", "请选择要修改的银行卡", null);
            }
            return setCard(shop, account(shop, r), r);
        });
        routes.put("cashout/my", (shop, r) -> {
            JSONObject seller = account(shop, r);
            return new JSONObject(true).fluentPut("cash_money", seller.getString("money"))
                    .fluentPut("show_history", log(shop, seller, 0).isEmpty() ? 0 : 1)
                    .fluentPut("show_next", seller.getBigDecimal("money").signum() > 0 ? 1 : 0)
                    .fluentPut("tips", seller.getString("top_tips"));
        });
        routes.put("cashout/check", (shop, r) -> {
            amount(account(shop, r), r);
            return null;
        });
        routes.put("cashout/save", CashRoutes::cashOut);
        routes.put("cashout/info", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            for (Object item : shop.list("cashouts")) {
                JSONObject cashout = (JSONObject) item;
                if (cashout.getString("cashout_no").equals(r.get("cashout_no")) && cashout.getString("uid").equals(user.getString("uid"))) {
                    JSONArray flow = new JSONArray();
                    flow.add(new JSONObject(true).fluentPut("status", 0).fluentPut("status_text", "申请提现")
                            .fluentPut("content", cashout.getString("time")));
                    flow.add(new JSONObject(true).fluentPut("status", cashout.getIntValue("status")).fluentPut("status_text", "银行处理中")
                            .fluentPut("content", "提现至" + cashout.getString("card")));
                    return new JSONObject(true).fluentPut("info", new JSONObject().fluentPut("money", cashout.getString("money")))
                            .fluentPut("list", flow);
                }
            }
            throw new ShopServer.Refusal("2001", "提现记录不存在", null);
        });
        routes.put("wallet/details", (shop, r) -> {
            int showType = number(r, "show_type");
            if (showType != 1 && showType != 2) {
                throw new ShopServer.Refusal("2001", "show_type must be 1 or 2", null);
            }
            JSONArray rows = new JSONArray();
            for (Object item : log(shop, account(shop, r), showType == 1 ? -1 : 1)) {
                JSONObject row = (JSONObject) item;
                rows.add(new JSONObject(true).fluentPut("name", row.getString("type_name")).fluentPut("desc", row.getString("money"))
                        .fluentPut("add_time", row.getString("time")).fluentPut("balance_txt", "余额" + row.getString("cur_total"))
                        .fluentPut("jump_url", ""));
            }
            return page(rows, number(r, "page"), 20);
        });
    }

    /** The seller whose money the signed shopper withdraws; the uid param must be the shopper's own. */
    private static JSONObject account(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String uid = ShoppingRoutes.signedUser(shop, r).getString("uid");
        if (r.params.containsKey("uid") && !uid.equals(r.get("uid"))) {
            throw new ShopServer.Refusal("3004", "请先登录", null);
        }
        String sellerId = shop.table("cash_accounts").getString(uid);
        for (Object seller : shop.list("sellers")) {
            if (((JSONObject) seller).getString("seller_id").equals(sellerId)) {
                return (JSONObject) seller;
            }
        }
        throw new ShopServer.Refusal("2001", "没有可提现的账户", null);
    }

    /** The amount asked for: a positive sum of at most two decimals, no more than the balance. */
    private static BigDecimal amount(JSONObject seller, ShopServer.Request r) throws ShopServer.Refusal {
        if (!r.get("money").matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(r.get("money")).signum() <= 0) {
            throw new ShopServer.Refusal("2001", "请输入正确的提现金额", null);
        }
        BigDecimal money = new BigDecimal(r.get("money")).setScale(2);
        if (money.compareTo(seller.getBigDecimal("money")) > 0) {
            throw new ShopServer.Refusal("3101", "提现金额不能超过可提现余额" + seller.getString("money") + "元", null);
        }
        return money;
    }

    private static Object cashOut(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject seller = account(shop, r);
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        String code = shop.table("sms").getString(user.getString("mobile"));
        if (!user.getString("mobile").equals(r.get("mobile")) || code == null || !code.equals(r.get("code"))) {
            throw new ShopServer.Refusal("2003", "验证码错误", null);
        }
        BigDecimal money = amount(seller, r);
        if (cards(shop, seller).length == 0) {
            throw new ShopServer.Refusal("3090", "请先绑定银行卡", null);
        }
        shop.table("sms").remove(user.getString("mobile"));
        JSONObject card = cards(shop, seller)[0];
        String balance = seller.getBigDecimal("money").subtract(money).toPlainString();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        seller.put("money", balance);
        shop.list("money_log").add(0, new JSONObject(true).fluentPut("seller_id", seller.getString("seller_id")).fluentPut("type_name", "提现")
                .fluentPut("money", "-" + money.toPlainString()).fluentPut("cur_total", balance).fluentPut("time", time));
        String number = "C" + (20261001 + shop.list("cashouts").size());
        String cardNo = card.getString("card_no");
        shop.list("cashouts").add(new JSONObject(true).fluentPut("cashout_no", number).fluentPut("uid", user.getString("uid"))
                .fluentPut("seller_id", seller.getString("seller_id")).fluentPut("money", money.toPlainString()).fluentPut("status", 1)
                .fluentPut("card", card.getString("bank_name") + "(尾号" + cardNo.substring(cardNo.length() - 4) + ")").fluentPut("time", time));
        return new JSONObject().fluentPut("cashout_no", number);
    }

    /** Adds a card (empty id) or changes the seller's card of the id, after the checks of each field. */
    private static Object setCard(ShopServer shop, JSONObject seller, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject card = r.get("id").isEmpty() ? new JSONObject(true) : card(shop, seller, r.get("id"));
        if (r.get("name").trim().isEmpty()) {
            throw new ShopServer.Refusal("2001", "请输入持卡人姓名", null);
        }
        if (!r.get("card_no").matches("\\d{12,19}")) {
            throw new ShopServer.Refusal("2001", "请输入正确的银行卡号", null);
        }
        boolean bank = false;
        for (Object item : shop.list("banks")) {
            bank |= !"1".equals(((JSONObject) item).getString("type")) && ((JSONObject) item).getString("title").equals(r.get("bank_name"));
        }
        if (!bank) {
            throw new ShopServer.Refusal("2001", "请选择开户银行", null);
        }
        if (r.get("province").isEmpty() || r.get("city").isEmpty()) {
            throw new ShopServer.Refusal("2001", "请选择开户地区", null);
        }
        if (!r.get("cert_no").matches("\\d{17}[\\dXx]|\\d{15}")) {
            throw new ShopServer.Refusal("2001", "请输入正确的身份证号", null);
        }
        if (card.isEmpty()) {
            JSONArray all = shop.list("bank_cards");
            card.put("id", String.valueOf(all.isEmpty() ? 1 : all.getJSONObject(all.size() - 1).getIntValue("id") + 1));
            card.put("seller_id", seller.getString("seller_id"));
            all.add(card);
            seller.put("card_tips", "已绑定" + cards(shop, seller).length + "张银行卡");
        }
        for (String key : new String[]{"name", "card_no", "bank_name", "province", "city", "cert_no"}) {
            card.put(key, r.get(key));
        }
        return new JSONObject().fluentPut("id", card.getString("id"));
    }

    /** The seller's card of the id, or the first one for an empty id. */
    private static JSONObject card(ShopServer shop, JSONObject seller, String id) throws ShopServer.Refusal {
        for (JSONObject card : cards(shop, seller)) {
            if (id.isEmpty() || card.getString("id").equals(id)) {
                return card;
            }
        }
        throw new ShopServer.Refusal("3090", "您还没有绑定银行卡", null);
    }

    private static JSONObject[] cards(ShopServer shop, JSONObject seller) {
        return shop.list("bank_cards").stream().map(card -> (JSONObject) card)
                .filter(card -> card.getString("seller_id").equals(seller.getString("seller_id"))).toArray(JSONObject[]::new);
    }

    /** The seller's money log, newest first: every row, or only the rows out (-1) or in (1). */
    private static JSONArray log(ShopServer shop, JSONObject seller, int sign) {
        JSONArray rows = new JSONArray();
        for (Object item : shop.list("money_log")) {
            JSONObject row = (JSONObject) item;
            if (row.getString("seller_id").equals(seller.getString("seller_id"))
                    && (sign == 0 || new BigDecimal(row.getString("money")).signum() == sign)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JSONObject page(JSONArray rows, int page, int size) throws ShopServer.Refusal {
        if (page < 1 || size < 1 || size > 100) {
            throw new ShopServer.Refusal("2001", "page and size must be positive", null);
        }
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return new JSONObject(true).fluentPut("has_more_page", to < rows.size() ? 1 : 0)
                .fluentPut("list", new JSONArray(new ArrayList<>(rows.subList(from, to))));
    }

    private static int number(ShopServer.Request r, String key) throws ShopServer.Refusal {
        if (!r.get(key).matches("\\d{1,6}")) {
            throw new ShopServer.Refusal("2001", key + " must be a number", null);
        }
        return Integer.parseInt(r.get(key));
    }
}
