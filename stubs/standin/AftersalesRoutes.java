package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for the shopper's after-sales and reviews (api.mall.example): the goods of
 * the shopper's delivered orders ("mall_orders") that may still ask for after-sales, the cases
 * ("mall_aftersales") with their negotiation, cancel, reminder and return parcel, the types,
 * reasons, rules, return address and carriers they use ("mall_aftersales_setting"), the proof
 * pictures, and the reviews ("mall_comments"): written for a received goods, read, liked, deleted.
 * A case names its order line by sgid, "<order_no>-<sku_id>".
 */
final class AftersalesRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A case's status 1..5: waiting for the seller, send the goods back, goods on their way back, refunded, cancelled. */
    private static final String[] STATES = {"", "等待商家处理", "请退货给商家", "等待商家收货", "退款成功", "售后已撤销"};
    private static final String[] STATE_DESC = {"", "商家将在48小时内处理你的申请", "商家已同意退货，请在7天内寄回商品并填写物流单号",
            "商家收到退货后将为你退款", "退款已退回原支付账户", "你已撤销本次售后申请"};
    /** Applications one order line may make. */
    private static final int APPLY_LIMIT = 5;

    private AftersalesRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("refundapply/lists", AftersalesRoutes::applyList);
        routes.put("refund/salesback", AftersalesRoutes::cases);
        routes.put("refundapply/type", (shop, r) -> {
            String sgid = line(shop, ShoppingRoutes.signedUser(shop, r), r.get("comParam"), true).getString("sgid");
            JSONArray types = new JSONArray();
            for (JSONObject type : setting(shop).getJSONArray("types").toJavaList(JSONObject.class)) {
                types.add(new JSONObject(true).fluentPut("extraParam", type.getString("type")).fluentPut("type", type.getString("type"))
                        .fluentPut("title", type.getString("title")).fluentPut("msg", type.getString("msg")).fluentPut("status", "0"));
            }
            return new JSONObject(true).fluentPut("helpurl", "").fluentPut("comParam", sgid).fluentPut("customerServiceEntry", "")
                    .fluentPut("list", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("title", "请选择售后类型").fluentPut("refundType", types)));
        });
        routes.put("refundapply/reason", (shop, r) -> {
            String sgid = line(shop, ShoppingRoutes.signedUser(shop, r), r.get("comParam"), true).getString("sgid");
            JSONObject type = type(shop, r.get("extraParam"));
            JSONArray reasons = new JSONArray();
            for (JSONObject reason : setting(shop).getJSONObject("reasons").getJSONArray(type.getString("type")).toJavaList(JSONObject.class)) {
                reasons.add(new JSONObject(true).fluentPut("desc", reason.getString("desc"))
                        .fluentPut("extraParam", type.getString("type") + ":" + reason.getString("id")));
            }
            return new JSONObject(true).fluentPut("title", "请选择" + type.getString("title") + "原因").fluentPut("comParam", sgid)
                    .fluentPut("reasons", reasons).fluentPut("refundType", new JSONArray());
        });
        routes.put("refundapply/info", (shop, r) -> {
            JSONObject line = line(shop, ShoppingRoutes.signedUser(shop, r), r.get("comParam"), true);
            JSONObject reason = reason(shop, r.get("extraParam"));
            int num = "0".equals(r.get("num")) ? line.getIntValue("num") : count(r.get("num"), line.getIntValue("num"));
            JSONObject goods = new JSONObject(true);
            for (String key : new String[]{"goods_id", "sku_id", "title", "av_zvalue", "av_fvalue", "cprice", "images", "num"}) {
                goods.put(key, line.get(key));
            }
            // the amount depends on the number where the line has more than one piece: the form asks again as it changes
            return new JSONObject(true).fluentPut("refundMoney", amount(line, num)).fluentPut("isRefresh", line.getIntValue("num") > 1 ? 1 : 0).fluentPut("helpurl", "")
                    .fluentPut("isNoteRequired", reason.getIntValue("note")).fluentPut("isProofRequired", reason.getIntValue("proof"))
                    .fluentPut("applyBtnText", "提交申请").fluentPut("comParam", line.getString("sgid") + "|" + r.get("extraParam"))
                    .fluentPut("order_no", line.getString("order_no")).fluentPut("goodsListBean", goods)
                    .fluentPut("applyInfo", new JSONObject(true).fluentPut("refundType", reason.getString("type"))
                            .fluentPut("reasonId", reason.getString("id"))
                            .fluentPut("topTips", reason.getString("typeTitle") + "：" + reason.getString("desc")));
        });
        routes.put("refundapply/refdetail", (shop, r) -> setting(shop).getJSONArray("rules"));
        routes.put("refund/upimg", (shop, r) -> {
            ShoppingRoutes.signedUser(shop, r);
            JSONObject kept = (JSONObject) shop.keepUpload(r);
            String url = kept.getString("pic");
            return kept.fluentPut("filename", url.substring(url.indexOf("/upload/") + 8));
        });
        routes.put("refund/apply", AftersalesRoutes::apply);
        routes.put("refund/info", (shop, r) -> info(shop, userCase(shop, r)));
        routes.put("refund/cancel", (shop, r) -> {
            JSONObject c = userCase(shop, r);
            if (!"1".equals(c.getString("status")) && !"2".equals(c.getString("status"))) {
                throw new ShopServer.Refusal("2002", "当前状态不能撤销申请", null);
            }
            c.put("status", "5");
            c.getJSONArray("messages").add(message("系统", "2", "买家撤销了售后申请", "", new JSONArray()));
            return null;
        });
        routes.put("refund/urgeprocess", (shop, r) -> {
            JSONObject c = openCase(shop, ShoppingRoutes.signedUser(shop, r), r.get("sgid"));
            if (c == null || !"1".equals(c.getString("status")) && !"3".equals(c.getString("status"))) {
                throw new ShopServer.Refusal("2002", "当前状态不能催促处理", null);
            }
            if (c.getIntValue("urged") == 1) {
                throw new ShopServer.Refusal("2002", "已提醒过商家，请耐心等待", null);
            }
            c.put("urged", 1);
            // a success whose envelope info is the notice the screen shows
            throw new ShopServer.Refusal("1000", "已提醒商家尽快处理", info(shop, c));
        });
        routes.put("refund/negotiation", (shop, r) -> {
            JSONObject c = userCase(shop, r);
            List<Object> messages = new ArrayList<>(c.getJSONArray("messages"));
            Collections.reverse(messages);
            int page = count(r.get("page"), Integer.MAX_VALUE);
            JSONArray list = new JSONArray(messages.subList(Math.min(messages.size(), (page - 1) * 10), Math.min(messages.size(), page * 10)));
            boolean closed = "4".equals(c.getString("status")) || "5".equals(c.getString("status"));
            return new JSONObject(true).fluentPut("list", list).fluentPut("consult_max_id", messages.size())
                    .fluentPut("available", new JSONObject(true).fluentPut("isClose", closed ? "1" : "0").fluentPut("btn", "")
                            .fluentPut("jumpUrl", "").fluentPut("content", closed ? "售后已结束，不能再留言" : ""));
        });
        routes.put("refund/consult", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            JSONObject c = userCase(shop, r);
            if ("4".equals(c.getString("status")) || "5".equals(c.getString("status"))) {
                throw new ShopServer.Refusal("2002", "售后已结束，不能再留言", null);
            }
            JSONArray pics = pictures(shop, r.get("pics"));
            if (r.get("note").trim().isEmpty() && pics.isEmpty()) {
                throw new ShopServer.Refusal("2001", "请填写留言内容", null);
            }
            JSONArray shown = new JSONArray();
            for (Object pic : pics) {
                shown.add(new JSONObject(true).fluentPut("nomal", pic).fluentPut("small", pic));
            }
            c.getJSONArray("messages").add(message(user.getString("username"), "1", "买家留言", r.get("note").trim(), shown));
            return null;
        });
        routes.put("refund/expresscompamy", (shop, r) -> setting(shop).getJSONArray("express"));
        routes.put("refund/delivery", (shop, r) -> {
            JSONObject c = userCase(shop, r);
            if (!"2".equals(c.getString("status"))) {
                throw new ShopServer.Refusal("2003", "当前状态不需要寄回商品", null);
            }
            JSONObject carrier = null;
            for (JSONObject group : setting(shop).getJSONArray("express").toJavaList(JSONObject.class)) {
                for (JSONObject item : group.getJSONArray("info").toJavaList(JSONObject.class)) {
                    carrier = item.getString("code").equals(r.get("logistics")) ? item : carrier;
                }
            }
            if (carrier == null) {
                throw new ShopServer.Refusal("2001", "请选择物流公司", null);
            }
            if (!r.get("code").matches("[A-Za-z0-9]{8,20}")) {
                throw new ShopServer.Refusal("2002", "物流单号有误，请核对后重新填写", null);
            }
            String now = LocalDateTime.now().format(TIME);
            c.put("status", "3");
            c.put("express", new JSONObject(true).fluentPut("logistics", carrier.getString("code"))
                    .fluentPut("companyName", carrier.getString("companyname")).fluentPut("express_no", r.get("code")).fluentPut("time", now));
            c.getJSONArray("messages").add(message(ShoppingRoutes.signedUser(shop, r).getString("username"), "1", "已寄回商品",
                    carrier.getString("companyname") + " " + r.get("code"), new JSONArray()));
            return null;
        });

        routes.put("goodscomment/order", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            JSONObject order = null;
            for (JSONObject item : orders(shop, user)) {
                order = item.getString("order_no").equals(r.get("orderNo")) ? item : order;
            }
            if (order == null) {
                throw new ShopServer.Refusal("2002", "订单不存在", null);
            }
            JSONArray list = new JSONArray();
            for (JSONObject line : lines(order)) {
                JSONObject comment = find(shop.list("mall_comments"), "sgid", line.getString("sgid"));
                JSONObject button = new JSONObject(true).fluentPut("title", "").fluentPut("button_type", 0);
                if (comment != null) {
                    button.fluentPut("title", "查看点评").fluentPut("button_type", 2).fluentPut("jump_url", link(55, "cid", comment.getString("gc_id")));
                } else if ("5".equals(order.getString("status"))) {
                    button.fluentPut("title", "写点评").fluentPut("button_type", 1).fluentPut("jump_url", link(53, "gid", line.getString("goods_id")));
                }
                list.add(new JSONObject(true).fluentPut("title", line.getString("title")).fluentPut("money", "¥" + line.getString("cprice"))
                        .fluentPut("profit_txt", "").fluentPut("av_zvalue", line.getString("av_zvalue"))
                        .fluentPut("av_fvalue", line.getString("av_fvalue"))
                        .fluentPut("image", line.getString("images")).fluentPut("comment_btn", button));
            }
            return new JSONObject(true).fluentPut("banner", new JSONObject(true).fluentPut("pic", "").fluentPut("jump_url", ""))
                    .fluentPut("has_more_page", 0).fluentPut("list", count(r.get("page"), Integer.MAX_VALUE) == 1 ? list : new JSONArray());
        });
        routes.put("goodscomment/add", AftersalesRoutes::addComment);
        routes.put("goodscomment/self_list", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject comment : shop.list("mall_comments").toJavaList(JSONObject.class)) {
                if (comment.getString("uid").equals(user.getString("uid"))) {
                    mine.add(comment);
                }
            }
            return comments(shop, mine, user, r).fluentPut("empty_tips", "你还没有发表过点评")
                    .fluentPut("banner", new JSONObject(true).fluentPut("pic", "").fluentPut("jump_url", ""));
        });
        routes.put("goodscomment/del", (shop, r) -> {
            JSONObject comment = find(shop.list("mall_comments"), "gc_id", r.get("gc_id"));
            if (comment == null || !comment.getString("uid").equals(ShoppingRoutes.signedUser(shop, r).getString("uid"))) {
                throw new ShopServer.Refusal("2002", "点评不存在", null);
            }
            shop.list("mall_comments").remove(comment);
            return null;
        });
        routes.put("goodscomment/detail", (shop, r) -> {
            JSONObject comment = find(shop.list("mall_comments"), "gc_id", r.get("cid"));
            if (comment == null) {
                throw new ShopServer.Refusal("2002", "点评不存在", null);
            }
            return commentItem(shop, comment, viewer(shop, r));
        });
        routes.put("goodscomment/goods_detail_list", (shop, r) -> {
            JSONObject goods = CatalogueRoutes.goods(shop, r.get("gid"));
            JSONObject user = viewer(shop, r);
            boolean mine = "2".equals(r.get("type"));
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject comment : shop.list("mall_comments").toJavaList(JSONObject.class)) {
                if (comment.getString("gid").equals(goods.getString("goods_id"))
                        && (!mine || user != null && comment.getString("uid").equals(user.getString("uid")))) {
                    shown.add(comment);
                }
            }
            return comments(shop, shown, user, r).fluentPut("is_show_comment", 1).fluentPut("show_tips", "")
                    .fluentPut("empty_tips", mine ? "你还没有点评过这个商品" : "这个商品还没有任何点评")
                    .fluentPut("is_show_send_comment", user != null && reviewable(shop, user, goods.getString("goods_id")) != null ? 1 : 0)
                    .fluentPut("goods_info", goodsInfo(goods)).fluentPut("share_info", new JSONObject());
        });
        routes.put("goodscomment/praise", (shop, r) -> {
            JSONObject user = ShoppingRoutes.signedUser(shop, r);
            JSONObject comment = find(shop.list("mall_comments"), "gc_id", r.get("gc_id"));
            if (comment == null) {
                throw new ShopServer.Refusal("2002", "点评不存在", null);
            }
            JSONArray praised = comment.getJSONArray("praised");
            boolean liked = praised.contains(user.getString("uid"));
            if (!"1".equals(r.get("type")) && !"2".equals(r.get("type"))) {
                throw new ShopServer.Refusal("2001", "点赞类型有误", null);
            }
            if ("1".equals(r.get("type")) == liked) {
                throw new ShopServer.Refusal("2002", liked ? "你已经赞过这条点评" : "你还没有赞过这条点评", null);
            }
            if (liked) {
                praised.remove(user.getString("uid"));
            } else {
                praised.add(user.getString("uid"));
            }
            return new JSONObject(true).fluentPut("status", liked ? 0 : 1).fluentPut("status_tips", String.valueOf(praised.size()));
        });
    }

    /** The delivered orders' goods that may ask for after-sales, a page of orders at a time. */
    private static Object applyList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        JSONArray orders = new JSONArray();
        for (JSONObject order : orders(shop, user)) {
            JSONArray goods = new JSONArray();
            for (JSONObject line : lines(order)) {
                if (applicable(shop, user, line)) {
                    JSONObject operate = new JSONObject(true).fluentPut("btn", "refundAfterDelivery").fluentPut("btnTxt", "申请售后")
                            .fluentPut("isShowBtn", "1").fluentPut("comParam", line.getString("sgid"));
                    goods.add(new JSONObject(true).fluentPut("icon", new JSONObject()).fluentPut("title", line.getString("title"))
                            .fluentPut("av_fvalue", line.getString("av_fvalue")).fluentPut("av_zvalue", line.getString("av_zvalue"))
                            .fluentPut("cprice", line.getString("cprice")).fluentPut("num", line.getString("num"))
                            .fluentPut("images", line.getString("images")).fluentPut("operate", new JSONArray().fluentAdd(operate)));
                }
            }
            if (!goods.isEmpty()) {
                orders.add(new JSONObject(true).fluentPut("create_time", order.getString("create_time"))
                        .fluentPut("status_msg", "4".equals(order.getString("status")) ? "卖家已发货" : "交易成功").fluentPut("goods_list", goods));
            }
        }
        int size = count(r.get("pagenum"), 100);
        int from = Math.min(orders.size(), (count(r.get("page"), Integer.MAX_VALUE) - 1) * size);
        int to = Math.min(orders.size(), from + size);
        return new JSONObject(true).fluentPut("pageIndex", String.valueOf(to)).fluentPut("has_more_page", to < orders.size() ? 1 : 0)
                .fluentPut("order_list", new JSONArray(orders.subList(from, to)));
    }

    /** The shopper's cases, newest first, a page at a time. */
    private static Object cases(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        List<JSONObject> cases = new ArrayList<>();
        for (JSONObject c : shop.list("mall_aftersales").toJavaList(JSONObject.class)) {
            if (c.getString("uid").equals(user.getString("uid"))) {
                cases.add(0, c);
            }
        }
        int size = count(r.get("pagenum"), 100);
        int from = Math.min(cases.size(), (count(r.get("page"), Integer.MAX_VALUE) - 1) * size);
        int to = Math.min(cases.size(), from + size);
        JSONArray rows = new JSONArray();
        for (JSONObject c : cases.subList(from, to)) {
            JSONObject line = line(shop, user, c.getString("sgid"), false);
            rows.add(new JSONObject(true).fluentPut("goods_id", line.getString("goods_id")).fluentPut("title", line.getString("title"))
                    .fluentPut("av_zvalue", line.getString("av_zvalue")).fluentPut("av_fvalue", line.getString("av_fvalue"))
                    .fluentPut("images", line.getString("images")).fluentPut("num", c.getString("num")).fluentPut("cprice", line.getString("cprice"))
                    .fluentPut("real_price", c.getString("amount")).fluentPut("applyTime", c.getString("apply_time"))
                    .fluentPut("refundStatus", STATES[c.getIntValue("status")]).fluentPut("goods_status", c.getIntValue("status"))
                    .fluentPut("sgid", c.getString("sgid")).fluentPut("boid", c.getString("boid")).fluentPut("oprate", operates(c)));
        }
        return new JSONObject(true).fluentPut("has_more_page", to < cases.size() ? 1 : 0).fluentPut("announcement", "").fluentPut("ordergoods", rows);
    }

    /** A new case for an order line: its comParam carries the line, the type and the reason the shopper chose. */
    private static Object apply(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        String[] choice = r.get("comParam").split("\\|");
        if (choice.length != 2) {
            throw new ShopServer.Refusal("2001", "请选择售后类型和原因", null);
        }
        JSONObject line = line(shop, user, choice[0], true);
        JSONObject reason = reason(shop, choice[1]);
        int num = count(r.get("num"), line.getIntValue("num"));
        String note = r.get("note").trim();
        if (reason.getIntValue("note") == 1 && note.isEmpty()) {
            throw new ShopServer.Refusal("2001", "请填写售后说明", null);
        }
        JSONArray pics = pictures(shop, r.get("pics"));
        if (reason.getIntValue("proof") == 1 && pics.isEmpty()) {
            throw new ShopServer.Refusal("2001", "请上传凭证", null);
        }
        int last = 9000;
        for (JSONObject c : shop.list("mall_aftersales").toJavaList(JSONObject.class)) {
            last = Math.max(last, Integer.parseInt(c.getString("boid").substring(1)));
        }
        JSONArray shown = new JSONArray();
        for (Object pic : pics) {
            shown.add(new JSONObject(true).fluentPut("nomal", pic).fluentPut("small", pic));
        }
        String now = LocalDateTime.now().format(TIME);
        JSONObject c = new JSONObject(true).fluentPut("boid", "B" + (last + 1)).fluentPut("uid", user.getString("uid"))
                .fluentPut("sgid", line.getString("sgid")).fluentPut("type", reason.getString("type")).fluentPut("reason", reason.getString("desc"))
                .fluentPut("note", note).fluentPut("num", num).fluentPut("amount", amount(line, num)).fluentPut("pics", pics)
                .fluentPut("status", "1").fluentPut("apply_time", now).fluentPut("urged", 0)
                .fluentPut("messages", new JSONArray().fluentAdd(message(user.getString("username"), "1", "发起了" + reason.getString("typeTitle") + "申请",
                        "原因：" + reason.getString("desc") + (note.isEmpty() ? "" : "；说明：" + note), shown)));
        shop.list("mall_aftersales").add(c);
        return new JSONObject(true).fluentPut("bo_id", c.getString("boid")).fluentPut("order_no", line.getString("order_no"));
    }

    /** A case as its detail page reads it. */
    private static JSONObject info(ShopServer shop, JSONObject c) throws ShopServer.Refusal {
        JSONObject line = line(shop, null, c.getString("sgid"), false);
        int status = c.getIntValue("status");
        boolean back = "2".equals(c.getString("type"));
        String[] steps = back ? new String[]{"买家申请", "商家处理", "买家退货", "退款完成"} : new String[]{"买家申请", "商家处理", "退款完成"};
        int reached = status == 4 ? steps.length : status == 5 ? 0 : status;
        JSONArray flow = new JSONArray();
        for (int i = 0; i < steps.length && status != 5; i++) {
            flow.add(new JSONObject(true).fluentPut("step_name", steps[i]).fluentPut("step_status", i < reached ? "3" : i == reached ? "4" : "1"));
        }
        int applied = 0;
        for (JSONObject other : shop.list("mall_aftersales").toJavaList(JSONObject.class)) {
            applied += other.getString("sgid").equals(c.getString("sgid")) ? 1 : 0;
        }
        JSONObject info = new JSONObject(true).fluentPut("boid", c.getString("boid")).fluentPut("dealStatus", status)
                .fluentPut("pageTitle", STATES[status]).fluentPut("helpurl", "").fluentPut("expire", 0).fluentPut("customer_deal_time", 0)
                .fluentPut("applyInfo", new JSONObject(true).fluentPut("apply_time", c.getString("apply_time"))
                        .fluentPut("left_num", APPLY_LIMIT - applied).fluentPut("reason", c.getString("reason"))
                        .fluentPut("type", c.getString("type")).fluentPut("order_no", line.getString("order_no"))
                        .fluentPut("goods_nums", c.getString("num")).fluentPut("typeDesc", type(shop, c.getString("type")).getString("title")))
                .fluentPut("refundFlow", flow).fluentPut("oprate", operates(c))
                .fluentPut("desc", new JSONObject(true).fluentPut("statusName", STATES[status]).fluentPut("desc", STATE_DESC[status]))
                .fluentPut("amountInfo", new JSONObject(true).fluentPut("goods_amount", amount(line, c.getIntValue("num")))
                        .fluentPut("real_amount", c.getString("amount")).fluentPut("refundTips", ""))
                .fluentPut("topNotice", new JSONObject(true).fluentPut("txt", "协商记录").fluentPut("type", "1").fluentPut("jumpUrl", ""));
        if (status == 2) {
            info.put("sellerInfo", setting(shop).getJSONObject("seller"));
        }
        JSONObject express = c.getJSONObject("express");
        if (express != null) {
            info.put("express", new JSONObject(true).fluentPut("isQuickShow", "1").fluentPut("quickShowTitle", "退货物流")
                    .fluentPut("companyName", express.getString("companyName")).fluentPut("express_no", express.getString("express_no"))
                    .fluentPut("logistics", express.getString("logistics")).fluentPut("data", new JSONArray().fluentAdd(
                            new JSONObject(true).fluentPut("time", express.getString("time")).fluentPut("context", "买家已寄出，等待揽收"))));
        }
        return info;
    }

    /** What the shopper may do with a case now. */
    private static JSONArray operates(JSONObject c) {
        JSONArray operates = new JSONArray();
        String status = c.getString("status");
        if ("1".equals(status) || "2".equals(status)) {
            operates.add(operate("cancel", "撤销申请"));
        }
        if ("2".equals(status)) {
            operates.add(operate("inputDeliv", "填写物流"));
        } else if (("1".equals(status) || "3".equals(status)) && c.getIntValue("urged") == 0) {
            operates.add(operate("urgeProcess", "催促处理"));
        }
        return operates;
    }

    private static JSONObject operate(String btn, String text) {
        return new JSONObject(true).fluentPut("btn", btn).fluentPut("btnTxt", text).fluentPut("isShowBtn", "1");
    }

    private static JSONObject message(String name, String site, String title, String content, JSONArray pics) {
        return new JSONObject(true).fluentPut("poster_name", name).fluentPut("poster_site", site).fluentPut("post_title", title)
                .fluentPut("post_cont", content).fluentPut("post_time", LocalDateTime.now().format(TIME)).fluentPut("post_pics", pics);
    }

    /** A new review of a received goods, or the change of the shopper's own one (gc_id). */
    private static Object addComment(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        String info = r.get("info").trim();
        if (info.length() < 15 || info.length() > 200) {
            throw new ShopServer.Refusal("2001", "点评内容需在15到200字之间", null);
        }
        if (!"1".equals(r.get("is_satisfy")) && !"0".equals(r.get("is_satisfy"))) {
            throw new ShopServer.Refusal("2001", "请选择满意度", null);
        }
        JSONObject comment = r.get("gc_id").isEmpty() ? null : find(shop.list("mall_comments"), "gc_id", r.get("gc_id"));
        if (!r.get("gc_id").isEmpty() && (comment == null || !comment.getString("uid").equals(user.getString("uid")))) {
            throw new ShopServer.Refusal("2002", "点评不存在", null);
        }
        JSONArray img;
        try {
            img = JSON.parseArray(r.get("img").isEmpty() ? "[]" : r.get("img"));
        } catch (JSONException e) {
            throw new ShopServer.Refusal("2001", "图片格式错误", null);
        }
        for (Object url : img) {
            if (!uploaded(shop, String.valueOf(url)) && (comment == null || !comment.getJSONArray("img").contains(url))) {
                throw new ShopServer.Refusal("2001", "图片不存在", null);
            }
        }
        if (img.size() > 9) {
            throw new ShopServer.Refusal("2001", "最多上传9张图片", null);
        }
        if (comment == null) {
            JSONObject line = reviewable(shop, user, r.get("gid"));
            if (line == null) {
                throw new ShopServer.Refusal("2002", "没有可点评的商品", null);
            }
            int last = 9100;
            for (JSONObject other : shop.list("mall_comments").toJavaList(JSONObject.class)) {
                last = Math.max(last, Integer.parseInt(other.getString("gc_id")));
            }
            comment = new JSONObject(true).fluentPut("gc_id", String.valueOf(last + 1)).fluentPut("uid", user.getString("uid"))
                    .fluentPut("nick_name", user.getString("username")).fluentPut("user_img", user.getString("avatar"))
                    .fluentPut("gid", line.getString("goods_id")).fluentPut("sgid", line.getString("sgid")).fluentPut("praised", new JSONArray());
            shop.list("mall_comments").add(comment);
        }
        comment.fluentPut("info", info).fluentPut("img", img).fluentPut("is_satisfy", Integer.parseInt(r.get("is_satisfy")))
                .fluentPut("time", LocalDateTime.now().format(TIME));
        return null;
    }

    /** A page of reviews, newest first, as the lists read them. */
    private static JSONObject comments(ShopServer shop, List<JSONObject> comments, JSONObject viewer, ShopServer.Request r) throws ShopServer.Refusal {
        comments.sort(Comparator.comparing((JSONObject c) -> c.getString("time")).reversed());
        int size = count(r.get("size"), 100);
        int from = Math.min(comments.size(), (count(r.get("page"), Integer.MAX_VALUE) - 1) * size);
        int to = Math.min(comments.size(), from + size);
        JSONArray list = new JSONArray();
        for (JSONObject comment : comments.subList(from, to)) {
            list.add(commentItem(shop, comment, viewer));
        }
        return new JSONObject(true).fluentPut("has_more_page", to < comments.size() ? 1 : 0).fluentPut("total", comments.size()).fluentPut("list", list);
    }

    private static JSONObject commentItem(ShopServer shop, JSONObject comment, JSONObject viewer) throws ShopServer.Refusal {
        JSONArray praised = comment.getJSONArray("praised");
        return new JSONObject(true).fluentPut("type", 1).fluentPut("gc_id", comment.getString("gc_id")).fluentPut("gid", comment.getString("gid"))
                .fluentPut("nick_name", comment.getString("nick_name")).fluentPut("user_img", comment.getString("user_img"))
                .fluentPut("status", 1).fluentPut("status_tips", "").fluentPut("info", comment.getString("info"))
                .fluentPut("img", comment.getJSONArray("img"))
                .fluentPut("time", comment.getString("time")).fluentPut("is_praise", viewer != null && praised.contains(viewer.getString("uid")) ? 1 : 0)
                .fluentPut("praise_tips", String.valueOf(praised.size())).fluentPut("share_info", new JSONObject())
                .fluentPut("goods_info", goodsInfo(CatalogueRoutes.goods(shop, comment.getString("gid"))));
    }

    private static JSONObject goodsInfo(JSONObject goods) {
        return new JSONObject(true).fluentPut("gid", goods.getString("goods_id")).fluentPut("title", goods.getString("title"))
                .fluentPut("price", "¥" + goods.getString("cprice")).fluentPut("pic", goods.getJSONArray("images").getString(0))
                .fluentPut("back_money", goods.getString("brokerage")).fluentPut("jump_url", link(6, "goods_id", goods.getString("goods_id")));
    }

    /** The shopper's oldest received line of this goods that has no review yet, or null. */
    private static JSONObject reviewable(ShopServer shop, JSONObject user, String gid) {
        JSONObject oldest = null;
        for (JSONObject order : orders(shop, user)) {
            for (JSONObject line : lines(order)) {
                if ("5".equals(order.getString("status")) && line.getString("goods_id").equals(gid)
                        && find(shop.list("mall_comments"), "sgid", line.getString("sgid")) == null) {
                    oldest = line;
                }
            }
        }
        return oldest;
    }

    private static String link(int type, String key, String value) {
        return "dravoza://jump?type=" + type + "&content={\"" + key + "\":\"" + value + "\"}";
    }

    /** The shopper's (or, without one, anyone's) orders, newest first. */
    private static List<JSONObject> orders(ShopServer shop, JSONObject user) {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : shop.list("mall_orders").toJavaList(JSONObject.class)) {
            if (user == null || order.getString("uid").equals(user.getString("uid"))) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((JSONObject o) -> o.getString("create_time")).reversed());
        return orders;
    }

    /** An order's goods, each with its order's number and status and its sgid. */
    private static List<JSONObject> lines(JSONObject order) {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject goods : order.getJSONArray("goods").toJavaList(JSONObject.class)) {
            JSONObject line = goods.clone();
            lines.add(line.fluentPut("order_no", order.getString("order_no")).fluentPut("order_status", order.getString("status"))
                    .fluentPut("sgid", order.getString("order_no") + "-" + goods.getString("sku_id")));
        }
        return lines;
    }

    /** The order line an sgid names, of the shopper's orders; with open, one that may ask for after-sales now. */
    private static JSONObject line(ShopServer shop, JSONObject user, String sgid, boolean open) throws ShopServer.Refusal {
        for (JSONObject order : orders(shop, user)) {
            for (JSONObject line : lines(order)) {
                if (line.getString("sgid").equals(sgid)) {
                    if (open && !applicable(shop, user, line)) {
                        throw new ShopServer.Refusal("2002", "该商品当前不能申请售后", null);
                    }
                    return line;
                }
            }
        }
        throw new ShopServer.Refusal("2002", "订单商品不存在", null);
    }

    /** A shipped or received line with no open case, under the limit of applications. */
    private static boolean applicable(ShopServer shop, JSONObject user, JSONObject line) {
        int applied = 0;
        for (JSONObject c : shop.list("mall_aftersales").toJavaList(JSONObject.class)) {
            applied += c.getString("sgid").equals(line.getString("sgid")) ? 1 : 0;
        }
        String status = line.getString("order_status");
        return ("4".equals(status) || "5".equals(status)) && openCase(shop, user, line.getString("sgid")) == null && applied < APPLY_LIMIT;
    }

    /** The line's case that is neither refunded nor cancelled, or null. */
    private static JSONObject openCase(ShopServer shop, JSONObject user, String sgid) {
        for (JSONObject c : shop.list("mall_aftersales").toJavaList(JSONObject.class)) {
            if (c.getString("sgid").equals(sgid) && c.getString("uid").equals(user.getString("uid"))
                    && !"4".equals(c.getString("status")) && !"5".equals(c.getString("status"))) {
                return c;
            }
        }
        return null;
    }

    /** The shopper's case named by boid. */
    private static JSONObject userCase(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject user = ShoppingRoutes.signedUser(shop, r);
        JSONObject c = find(shop.list("mall_aftersales"), "boid", r.get("boid"));
        if (c == null || !c.getString("uid").equals(user.getString("uid"))) {
            throw new ShopServer.Refusal("2002", "售后单不存在", null);
        }
        return c;
    }

    private static JSONObject setting(ShopServer shop) {
        return shop.db().getJSONObject("mall_aftersales_setting");
    }

    private static JSONObject type(ShopServer shop, String type) throws ShopServer.Refusal {
        JSONObject found = find(setting(shop).getJSONArray("types"), "type", type);
        if (found == null) {
            throw new ShopServer.Refusal("2001", "请选择售后类型", null);
        }
        return found;
    }

    /** The reason a "<type>:<reason id>" choice names, with its type and the type's title. */
    private static JSONObject reason(ShopServer shop, String choice) throws ShopServer.Refusal {
        String[] parts = choice.split(":");
        JSONObject type = type(shop, parts[0]);
        JSONObject reason = parts.length == 2 ? find(setting(shop).getJSONObject("reasons").getJSONArray(parts[0]), "id", parts[1]) : null;
        if (reason == null) {
            throw new ShopServer.Refusal("2001", "请选择售后原因", null);
        }
        return reason.clone().fluentPut("type", parts[0]).fluentPut("typeTitle", type.getString("title"));
    }

    /** The uploaded pictures the comma separated file names of refund/upimg answers name. */
    private static JSONArray pictures(ShopServer shop, String names) throws ShopServer.Refusal {
        JSONArray pics = new JSONArray();
        for (String name : names.isEmpty() ? new String[0] : names.split(",")) {
            String url = "https://img.shop.example/upload/" + name;
            if (!uploaded(shop, url)) {
                throw new ShopServer.Refusal("2001", "凭证图片不存在", null);
            }
            pics.add(url);
        }
        return pics;
    }

    private static boolean uploaded(ShopServer shop, String url) {
        return find(shop.list("uploads"), "url", url) != null;
    }

    private static String amount(JSONObject line, int num) {
        return new BigDecimal(line.getString("cprice")).multiply(BigDecimal.valueOf(num)).toPlainString();
    }

    /** A whole number from 1 to max. */
    private static int count(String value, int max) throws ShopServer.Refusal {
        if (!value.matches("[1-9]\\d{0,8}") || Integer.parseInt(value) > max) {
            throw new ShopServer.Refusal("2001", "数量有误", null);
        }
        return Integer.parseInt(value);
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object item : list) {
            if (value.equals(((JSONObject) item).getString(key))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The signed shopper, or null for a visitor. */
    private static JSONObject viewer(ShopServer shop, ShopServer.Request r) {
        try {
            return ShoppingRoutes.signedUser(shop, r);
        } catch (ShopServer.Refusal visitor) {
            return null;
        }
    }
}
