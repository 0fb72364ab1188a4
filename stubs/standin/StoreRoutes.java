/*
 * Answers the seller's store screens from the in-memory stores list and adds a blank store for a
 * seller who has none. Writes go through ownStore, which refuses any store_id other than the
 * signed seller's. update also copies the new name onto the seller. setLogo keeps a readable image
 * as an upload and points the logo at it.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/** The stand-in's answers for the seller's store: its index, its settings, its logo and its QR codes. */
final class StoreRoutes {

    private static final String[] INFO = {"seller_id", "store_id", "store_name", "intro", "logo_img", "store_province",
            "store_city", "store_town", "store_addr", "store_dist", "service_phone", "service_time"};

    private StoreRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("store/index", (shop, r) -> {
            JSONObject store = store(shop, SellerRoutes.signedSeller(shop, r));
            JSONObject time = store.getJSONObject("service_time");
            boolean notSet = store.getString("intro").isEmpty() || store.getString("store_addr").isEmpty()
                    || store.getString("service_phone").isEmpty() || time.getString("stime").isEmpty();
            return new JSONObject(true).fluentPut("store_name", store.getString("store_name"))
                    .fluentPut("logo_img", store.getString("logo_img")).fluentPut("mobile", store.getString("service_phone"))
                    .fluentPut("is_not_set", notSet ? "未完善" : "");
        });
        routes.put("store/info", (shop, r) -> {
            JSONObject store = ownStore(shop, r);
            JSONObject info = new JSONObject(true);
            for (String key : INFO) {
                info.put(key, store.get(key));
            }
            return info;
        });
        routes.put("store/update", StoreRoutes::update);
        routes.put("store/setlogo", StoreRoutes::setLogo);
        routes.put("store/create_qrcode", StoreRoutes::qrcode);
    }

    /** The signed seller's store; a seller registered after the seed gets an empty one. */
    private static JSONObject store(ShopServer shop, JSONObject seller) {
        for (Object item : shop.list("stores")) {
            if (seller.getString("store_id").equals(((JSONObject) item).getString("store_id"))) {
                return (JSONObject) item;
            }
        }
        JSONObject store = new JSONObject(true);
        for (String key : INFO) {
            store.put(key, "");
        }
        store.fluentPut("seller_id", seller.getString("seller_id")).fluentPut("store_id", seller.getString("store_id"))
                .fluentPut("store_name", seller.getString("store_name"))
                .fluentPut("service_time", new JSONObject(true).fluentPut("stime", "").fluentPut("etime", ""));
        shop.list("stores").add(store);
        return store;
    }

    /** The store the request names by store_id, which must be the signed seller's. */
    private static JSONObject ownStore(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject seller = SellerRoutes.signedSeller(shop, r);
        if (!seller.getString("store_id").equals(r.get("store_id"))) {
            throw new ShopServer.Refusal("2001", "无权操作该店铺", null);
        }
        return store(shop, seller);
    }

    private static Object update(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject store = ownStore(shop, r);
        String name = r.get("store_name").trim();
        if (name.isEmpty() || name.length() > 20) {
            throw new ShopServer.Refusal("2001", "店铺名称需为1-20个字", null);
        }
        JSONObject time;
        try {
            time = JSON.parseObject(r.get("service_time"));
        } catch (JSONException e) {
            time = null;
        }
        if (time == null) {
            throw new ShopServer.Refusal("2001", "营业时间格式错误", null);
        }
        store.fluentPut("store_name", name).fluentPut("intro", r.get("intro")).fluentPut("logo_img", r.get("logo_img"))
                .fluentPut("store_province", r.get("province")).fluentPut("store_city", r.get("city"))
                .fluentPut("store_town", r.get("town")).fluentPut("store_addr", r.get("addr"))
                .fluentPut("service_phone", r.get("service_phone"))
                .fluentPut("service_time", new JSONObject(true).fluentPut("stime", time.getString("stime")).fluentPut("etime", time.getString("etime")));
        if (!r.get("longitude").isEmpty()) {
            store.fluentPut("longitude", r.get("longitude")).fluentPut("latitude", r.get("latitude"));
        }
        SellerRoutes.signedSeller(shop, r).put("store_name", name);
        return null;
    }

    /** Keeps the logo sent as base64 as an upload and makes it the store's logo. */
    private static Object setLogo(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject store = ownStore(shop, r);
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(r.get("logo_img"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        try {
            if (image.length == 0 || ImageIO.read(new ByteArrayInputStream(image)) == null) {
                throw new ShopServer.Refusal("2001", "图片格式错误", null);
            }
        } catch (IOException e) {
            throw new ShopServer.Refusal("2001", "图片格式错误", null);
        }
        String url = "https://img.shop.example/upload/" + (shop.list("uploads").size() + 1) + "/logo_" + store.getString("store_id") + ".jpg";
        shop.list("uploads").add(new JSONObject(true).fluentPut("url", url).fluentPut("size", image.length).fluentPut("bytes", image));
        store.put("logo_img", url);
        return new JSONObject().fluentPut("logo_img", url);
    }

    /** The QR code of the store's page (type 1) or of its pay page (type 2), as a PNG. */
    private static Object qrcode(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        JSONObject store = store(shop, SellerRoutes.signedSeller(shop, r));
        String page = "1".equals(r.get("type")) ? "store" : "2".equals(r.get("type")) ? "pay" : null;
        if (page == null) {
            throw new ShopServer.Refusal("2001", "二维码类型错误", null);
        }
        return qrPng("https://m.shop.example/" + page + "?store_id=" + store.getString("store_id"));
    }

    /** A PNG of the QR code of the text. */
    static byte[] qrPng(String text) throws ShopServer.Refusal {
        try {
            // Draws a 339-pixel QR matrix pixel by pixel, black where a module is set, then
            // encodes it as PNG. Encoder or image errors become a 5000 refusal.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 339, 339);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            throw new ShopServer.Refusal("5000", e.getMessage(), null);
        }
    }
}
