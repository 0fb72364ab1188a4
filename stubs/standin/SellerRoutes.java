/*
 * Login routes find a seller in the shop's "sellers" list by mobile. A password login, a code
 * login or a registration stores a new 16-digit sign on the seller and returns it. signedSeller,
 * which the other route classes call, accepts a request only when msSellerid and msSign match a
 * stored seller. SMS codes are kept in the shop's "sms" table by mobile: sendSmsCode asks for an
 * image code from the "captcha" table while a code is still unused, and useSmsCode removes a code
 * once it matches, so each code works once. The home tab copies the seed index through a JSON
 * round trip before filling in its figures, so the seed itself is not changed, and it takes those
 * figures from OrderRoutes, GoodsRoutes and CustomerRoutes.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

/** The stand-in's answers for the seller start (init, version check, app download), login paths and the home tab. */
final class SellerRoutes {

    private SellerRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("setting/appinit", (shop, r) -> shop.db().getJSONObject("init"));
        routes.put("ads/full.png", (shop, r) -> png(720, 1280, new Color(0xE8453C), "Dravoza"));
        routes.put("setting/vercheck", SellerRoutes::checkVersion);
        routes.put("download/seller.apk", SellerRoutes::downloadApp);
        routes.put("smscode/send", (shop, r) -> sendSmsCode(shop, r, "https://api.shop.example/smscode/captcha"));
        routes.put("smscode/captcha", SellerRoutes::captcha);
        routes.put("seller/center_login", (shop, r) -> {
            JSONObject seller = findSeller(shop, r.get("mobile"));
            if (seller == null) {
                throw new ShopServer.Refusal("2002", "该手机号未注册", null);
            }
            useSmsCode(shop, r);
            return signIn(shop, seller);
        });
        routes.put("seller/login", (shop, r) -> {
            JSONObject seller = findSeller(shop, r.get("mobile"));
            if (seller == null || !seller.getString("password").equals(r.get("password"))) {
                throw new ShopServer.Refusal("2004", "手机号或密码错误", null);
            }
            return signIn(shop, seller);
        });
        routes.put("seller/center_reg", (shop, r) -> {
            if (findSeller(shop, r.get("mobile")) != null) {
                throw new ShopServer.Refusal("2005", "该手机号已注册", null);
            }
            useSmsCode(shop, r);
            JSONArray sellers = shop.list("sellers");
            String id = String.valueOf(1001 + sellers.size());
            JSONObject seller = new JSONObject(true).fluentPut("seller_id", id).fluentPut("m_sellerid", id)
                    .fluentPut("store_id", String.valueOf(2001 + sellers.size())).fluentPut("store_name", r.get("mobile") + "的小店")
                    .fluentPut("mobile", r.get("mobile")).fluentPut("password", "").fluentPut("rmobile", r.get("rmobile"))
                    .fluentPut("money", "0.00");
            sellers.add(seller);
            return signIn(shop, seller);
        });
        routes.put("seller/resetpwd", (shop, r) -> {
            JSONObject seller = findSeller(shop, r.get("mobile"));
            if (seller == null) {
                throw new ShopServer.Refusal("2002", "该手机号未注册", null);
            }
            useSmsCode(shop, r);
            seller.put("password", r.get("password"));
            return null;
        });
        routes.put("seller/info", (shop, r) -> {
            JSONObject seller = signedSeller(shop, r);
            return new JSONObject(true).fluentPut("money", seller.getString("money"))
                    .fluentPut("card_tips", seller.getString("card_tips")).fluentPut("top_tips", seller.getString("top_tips"));
        });
        routes.put("upload/img", (shop, r) -> shop.keepUpload(r));
        routes.put("index/index", SellerRoutes::index);
    }

    /**
     * The home tab: the seed's index (titles, links, menus) with the figures of the seller's store
     * computed from the kept data: the income card as All income sums it, and in the menu the orders
     * waiting to be accepted (item 1), the goods on sale (item 2) and the customers (item 3).
     */
    private static Object index(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject seller = signedSeller(shop, r);
        String store = seller.getString("store_id");
        JSONObject index = JSON.parseObject(shop.db().getJSONObject("index").toJSONString(), Feature.OrderedField);
        BigDecimal[] income = OrderRoutes.income(shop, OrderRoutes.incomeOrders(shop, seller));
        index.getJSONObject("total_income").fluentPut("income", income[0].toPlainString()).put("today_income", income[1].toPlainString());
        int pending = 0;
        for (JSONObject order : OrderRoutes.orders(shop, seller, null)) {
            pending += "2".equals(order.getString("status")) ? 1 : 0;
        }
        int onSale = 0;
        for (JSONObject goods : GoodsRoutes.goods(shop, store)) {
            onSale += "1".equals(goods.getString("status")) ? 1 : 0;
        }
        for (Object section : index.getJSONArray("menu_list")) {
            for (Object item : ((JSONObject) section).getJSONArray("list")) {
                JSONObject menu = (JSONObject) item;
                if (menu.getIntValue("item") == 1) {
                    menu.fluentPut("s_title", "待处理" + pending + "单").put("redpoint", pending > 0 ? 1 : 0);
                } else if (menu.getIntValue("item") == 2) {
                    menu.put("s_title", "在售" + onSale + "件");
                } else if (menu.getIntValue("item") == 3) {
                    menu.put("s_title", CustomerRoutes.customers(shop, store).size() + "位");
                }
            }
        }
        return index;
    }

    /**
     * The newest release above the version code the app sends (status 1 with its info, linking the
     * download here), status 0 when there is none; a forced release among the newer ones forces it.
     */
    private static Object checkVersion(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        if (!r.get("version_code").matches("\\d+")) {
            throw new ShopServer.Refusal("2001", "version_code required", null);
        }
        int current = Integer.parseInt(r.get("version_code"));
        JSONObject latest = null;
        int force = 0;
        for (Object item : shop.list("app_versions")) {
            JSONObject release = (JSONObject) item;
            if (release.getIntValue("version_code") > current) {
                force |= release.getIntValue("force");
                if (latest == null || release.getIntValue("version_code") > latest.getIntValue("version_code")) {
                    latest = release;
                }
            }
        }
        if (latest == null) {
            return new JSONObject().fluentPut("status", 0);
        }
        JSONObject info = new JSONObject(true).fluentPut("version", latest.getString("version"))
                .fluentPut("title", latest.getString("title")).fluentPut("log", latest.getString("log"))
                .fluentPut("link", "https://api.shop.example/download/seller.apk?version_code=" + latest.getIntValue("version_code"))
                .fluentPut("update", 1).fluentPut("force", force).fluentPut("pop_switch", latest.getIntValue("pop_switch"));
        return new JSONObject(true).fluentPut("status", 1).fluentPut("info", info);
    }

    /** The package of a known release, by its version code. */
    private static Object downloadApp(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        for (Object item : shop.list("app_versions")) {
            JSONObject release = (JSONObject) item;
            if (release.getString("version_code").equals(r.get("version_code"))) {
                return ("dravoza seller " + release.getString("version") + " (" + r.get("version_code") + ")").getBytes(StandardCharsets.UTF_8);
            }
        }
        throw new ShopServer.Refusal("2002", "no such version", null);
    }

    static JSONObject findSeller(ShopServer shop, String mobile) {
        for (Object seller : shop.list("sellers")) {
            if (mobile.equals(((JSONObject) seller).getString("mobile"))) {
                return (JSONObject) seller;
            }
        }
        return null;
    }

    /** The seller whose id and sign the common params carry; a request without them is refused. */
    static JSONObject signedSeller(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        for (Object item : shop.list("sellers")) {
            JSONObject seller = (JSONObject) item;
            String sign = seller.getString("sign");
            if (seller.getString("seller_id").equals(r.get("msSellerid")) && sign != null && sign.equals(r.get("msSign"))) {
                return seller;
            }
        }
        throw new ShopServer.Refusal("3004", "请先登录", null);
    }

    private static JSONObject signIn(ShopServer shop, JSONObject seller) {
        seller.put("sign", shop.randomDigits(16));
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"seller_id", "m_sellerid", "sign", "store_name", "store_id", "mobile"}) {
            info.put(key, seller.getString(key));
        }
        return info;
    }

    /** Sends a code to an 11-digit mobile; asking again before using it needs the image code. */
    static Object sendSmsCode(ShopServer shop, ShopServer.Request r, String captchaUrl) throws ShopServer.Refusal {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ShopServer.Refusal("2001", "请输入正确的手机号", null);
        }
        JSONObject sent = shop.table("sms");
        JSONObject captchas = shop.table("captcha");
        if (sent.containsKey(mobile) && !r.get("imgcode").equalsIgnoreCase(captchas.getString(mobile))) {
            captchas.put(mobile, shop.randomDigits(4));
            JSONObject data = new JSONObject().fluentPut("imgurl", captchaUrl + "?mobile=" + mobile);
            throw new ShopServer.Refusal("3110", r.get("imgcode").isEmpty() ? "请输入图片验证码" : "图片验证码错误", data);
        }
        captchas.remove(mobile);
        sent.put(mobile, shop.randomDigits(6));
        return null;
    }

    private static void useSmsCode(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String code = shop.table("sms").getString(r.get("mobile"));
        if (code == null || !code.equals(r.get("code"))) {
            throw new ShopServer.Refusal("2003", "验证码错误", null);
        }
        shop.table("sms").remove(r.get("mobile"));
    }

    /** The image code as a PNG, drawn with the JDK's imaging. */
    private static Object captcha(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String text = shop.table("captcha").getString(r.get("mobile"));
        if (text == null) {
            throw new ShopServer.Refusal("2001", "no image code for this mobile", null);
        }
        return png(80, 30, Color.WHITE, text);
    }

    /** A picture of one colour with a text, as PNG bytes. */
    static byte[] png(int width, int height, Color background, String text) throws ShopServer.Refusal {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(background.equals(Color.WHITE) ? Color.DARK_GRAY : Color.WHITE);
        g.drawString(text, width / 4, height * 2 / 3);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new ShopServer.Refusal("5000", e.getMessage(), null);
        }
        return png.toByteArray();
    }
}
