package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers for the seller's goods and goods categories (goods manager, categories,
 * goods editor, goods file upload), kept per store in the seed's "goods" and "categories".
 */
final class GoodsRoutes {

    private GoodsRoutes() {
    }

    static void register(Map<String, ShopServer.Route> routes) {
        routes.put("goods/center_spu_list", GoodsRoutes::spuList);
        routes.put("goods/batch_edit", GoodsRoutes::batchEdit);
        routes.put("goods/scan_barcode", GoodsRoutes::scanBarcode);
        routes.put("goods/app_detail", (shop, r) -> detail(shop, ownGoods(shop, storeOf(shop, r), r.get("g_id"))));
        routes.put("goods/add", (shop, r) -> {
            String store = storeOf(shop, r);
            JSONObject goods = new JSONObject(true).fluentPut("gid", nextId(shop.list("goods"), "gid"))
                    .fluentPut("store_id", store).fluentPut("status", "1").fluentPut("top", 0).fluentPut("sales", "0");
            write(shop, store, goods, r);
            shop.list("goods").add(goods);
            return new JSONObject().fluentPut("gid", goods.getString("gid"));
        });
        routes.put("goods/edit", (shop, r) -> {
            String store = storeOf(shop, r);
            write(shop, store, ownGoods(shop, store, r.get("g_id")), r);
            return null;
        });
        routes.put("goods/down_template", (shop, r) -> {
            SellerRoutes.signedSeller(shop, r);
            return new JSONObject().fluentPut("url", shop.db().getString("goods_template"));
        });
        routes.put("goods/upload_goods", GoodsRoutes::uploadGoods);
        routes.put("goodscategory/list", GoodsRoutes::categoryList);
        routes.put("goodscategory/add", (shop, r) -> {
            String store = storeOf(shop, r);
            String name = checkName(shop, store, r.get("name"), null);
            JSONArray categories = shop.list("categories");
            JSONObject category = new JSONObject(true).fluentPut("id", nextId(categories, "id")).fluentPut("store_id", store)
                    .fluentPut("name", name).fluentPut("weight", categories(shop, store).size() + 1);
            categories.add(category);
            return new JSONObject().fluentPut("id", category.getString("id"));
        });
        routes.put("goodscategory/edit", (shop, r) -> {
            String store = storeOf(shop, r);
            JSONObject category = ownCategory(shop, store, r.get("gc_id"));
            category.put("name", checkName(shop, store, r.get("name"), category));
            return null;
        });
        routes.put("goodscategory/delete", (shop, r) -> {
            String store = storeOf(shop, r);
            JSONObject category = ownCategory(shop, store, r.get("gc_id"));
            shop.list("categories").remove(category);
            // Its goods become unclassified.
            for (JSONObject goods : goods(shop, store)) {
                if (category.getString("id").equals(goods.getString("cat_topid"))) {
                    goods.put("cat_topid", "0");
                }
            }
            return null;
        });
        routes.put("goodscategory/batch_weight_edit", (shop, r) -> {
            String store = storeOf(shop, r);
            JSONArray ids = idArray(r.get("gc_ids"), "请选择分类");
            List<JSONObject> ordered = new ArrayList<>();
            for (Object id : ids) {
                ordered.add(ownCategory(shop, store, String.valueOf(id)));
            }
            // The listed categories come first in the given order, the others keep theirs after.
            for (JSONObject category : categories(shop, store)) {
                if (!ordered.contains(category)) {
                    ordered.add(category);
                }
            }
            for (int i = 0; i < ordered.size(); i++) {
                ordered.get(i).put("weight", i + 1);
            }
            return null;
        });
    }

    /** The signed seller's store; a request for another store's id is refused. */
    private static String storeOf(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String store = SellerRoutes.signedSeller(shop, r).getString("store_id");
        if (!r.get("store_id").isEmpty() && !r.get("store_id").equals(store)) {
            throw new ShopServer.Refusal("3005", "无权操作该店铺", null);
        }
        return store;
    }

    static List<JSONObject> goods(ShopServer shop, String store) {
        List<JSONObject> goods = new ArrayList<>();
        for (Object item : shop.list("goods")) {
            if (store.equals(((JSONObject) item).getString("store_id"))) {
                goods.add((JSONObject) item);
            }
        }
        return goods;
    }

    private static JSONObject ownGoods(ShopServer shop, String store, String gid) throws ShopServer.Refusal {
        for (JSONObject goods : goods(shop, store)) {
            if (goods.getString("gid").equals(gid)) {
                return goods;
            }
        }
        throw new ShopServer.Refusal("2001", "商品不存在", null);
    }

    /** The store's categories in their display order. */
    private static List<JSONObject> categories(ShopServer shop, String store) {
        List<JSONObject> categories = new ArrayList<>();
        for (Object item : shop.list("categories")) {
            if (store.equals(((JSONObject) item).getString("store_id"))) {
                categories.add((JSONObject) item);
            }
        }
        categories.sort(Comparator.comparingInt(c -> c.getIntValue("weight")));
        return categories;
    }

    private static JSONObject ownCategory(ShopServer shop, String store, String id) throws ShopServer.Refusal {
        for (JSONObject category : categories(shop, store)) {
            if (category.getString("id").equals(id)) {
                return category;
            }
        }
        throw new ShopServer.Refusal("2001", "分类不存在", null);
    }

    /** A category id for goods: "0" (unclassified) or one of the store's categories. */
    private static String categoryId(ShopServer shop, String store, String id) throws ShopServer.Refusal {
        return id.isEmpty() || "0".equals(id) ? "0" : ownCategory(shop, store, id).getString("id");
    }

    private static String checkName(ShopServer shop, String store, String name, JSONObject self) throws ShopServer.Refusal {
        name = name.trim();
        if (name.isEmpty()) {
            throw new ShopServer.Refusal("2001", "请输入商品分类名称", null);
        }
        for (JSONObject category : categories(shop, store)) {
            if (category != self && category.getString("name").equals(name)) {
                throw new ShopServer.Refusal("2001", "分类名称已存在", null);
            }
        }
        return name;
    }

    private static String nextId(JSONArray items, String key) {
        long max = 0;
        for (Object item : items) {
            max = Math.max(max, ((JSONObject) item).getLongValue(key));
        }
        return String.valueOf(max + 1);
    }

    private static long lastSkuId(ShopServer shop) {
        long max = 0;
        for (Object goods : shop.list("goods")) {
            max = Math.max(max, Long.parseLong(nextId(((JSONObject) goods).getJSONArray("sku_info"), "sku_id")) - 1);
        }
        return max;
    }

    private static JSONArray idArray(String json, String emptyInfo) throws ShopServer.Refusal {
        JSONArray ids;
        try {
            ids = JSON.parseArray(json);
        } catch (RuntimeException e) {
            ids = null;
        }
        if (ids == null || ids.isEmpty()) {
            throw new ShopServer.Refusal("2001", emptyInfo, null);
        }
        return ids;
    }

    /** Page of the store's goods of one status (and category, "0" = unclassified), top first, newest next. */
    private static Object spuList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String store = storeOf(shop, r);
        String category = r.get("cat_topid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject goods : goods(shop, store)) {
            if (goods.getString("status").equals(r.get("status"))
                    && (category.isEmpty() || category.equals(goods.getString("cat_topid")))) {
                found.add(goods);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("top")).thenComparingLong(g -> g.getLongValue("gid")).reversed());
        int page = Math.max(1, number(r.get("page"), 1));
        int size = number(r.get("size"), 20);
        size = size > 0 ? size : 20;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JSONObject goods = found.get(i);
            list.add(new JSONObject(true).fluentPut("gid", goods.getString("gid")).fluentPut("title", goods.getString("title"))
                    .fluentPut("cprice", lowestPrice(goods)).fluentPut("sales", goods.getString("sales"))
                    .fluentPut("pic", goods.getJSONArray("imgs").isEmpty() ? "" : goods.getJSONArray("imgs").getString(0)));
        }
        return new JSONObject(true).fluentPut("has_more_page", page * size < found.size() ? 1 : 0)
                .fluentPut("total", found.size()).fluentPut("list", list);
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String lowestPrice(JSONObject goods) {
        String lowest = "";
        for (Object item : goods.getJSONArray("sku_info")) {
            String price = ((JSONObject) item).getString("cprice");
            if (lowest.isEmpty() || Double.parseDouble(price) < Double.parseDouble(lowest)) {
                lowest = price;
            }
        }
        return lowest;
    }

    /** Shelf up or down, to the top, into a category or deleted: each goods must be the store's own. */
    private static Object batchEdit(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String store = storeOf(shop, r);
        List<JSONObject> chosen = new ArrayList<>();
        for (Object gid : idArray(r.get("gids"), "请选择商品")) {
            chosen.add(ownGoods(shop, store, String.valueOf(gid)));
        }
        String status = r.get("status");
        if (!"1".equals(r.get("delete")) && !"1".equals(r.get("top")) && r.get("cat_topid").isEmpty()
                && !"0".equals(status) && !"1".equals(status)) {
            throw new ShopServer.Refusal("2001", "参数错误", null);
        }
        String category = r.get("cat_topid").isEmpty() ? null : categoryId(shop, store, r.get("cat_topid"));
        long top = 0;
        for (JSONObject goods : goods(shop, store)) {
            top = Math.max(top, goods.getLongValue("top"));
        }
        for (JSONObject goods : chosen) {
            if ("1".equals(r.get("delete"))) {
                shop.list("goods").remove(goods);
            }
            if ("1".equals(r.get("top"))) {
                goods.put("top", ++top);
            }
            if (category != null) {
                goods.put("cat_topid", category);
            }
            if ("0".equals(status) || "1".equals(status)) {
                goods.put("status", status);
            }
        }
        return null;
    }

    /** The store's own goods with this barcode, else the catalogue's item for it. */
    private static Object scanBarcode(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String store = storeOf(shop, r);
        String barcode = r.get("barcode").trim();
        if (barcode.isEmpty()) {
            throw new ShopServer.Refusal("2001", "请输入商品条码", null);
        }
        for (JSONObject goods : goods(shop, store)) {
            for (Object sku : goods.getJSONArray("sku_info")) {
                if (barcode.equals(((JSONObject) sku).getString("barcode"))) {
                    return new JSONObject(true).fluentPut("gid", goods.getString("gid")).fluentPut("barcode", barcode);
                }
            }
        }
        for (Object item : shop.list("catalog")) {
            if (barcode.equals(((JSONObject) item).getString("barcode"))) {
                return new JSONObject(true).fluentPut("gid", "").fluentPutAll((JSONObject) item);
            }
        }
        throw new ShopServer.Refusal("2001", "未找到该条码的商品信息", null);
    }

    private static Object detail(ShopServer shop, JSONObject goods) throws ShopServer.Refusal {
        String category = goods.getString("cat_topid");
        String name = "0".equals(category) ? "" : ownCategory(shop, goods.getString("store_id"), category).getString("name");
        return new JSONObject(true).fluentPut("title", goods.getString("title")).fluentPut("cat_topid", Integer.parseInt(category))
                .fluentPut("cat_name", name).fluentPut("imgs", goods.getJSONArray("imgs")).fluentPut("sku_info", goods.getJSONArray("sku_info"));
    }

    /** Checks the goods fields of an add or edit and writes them into the goods. */
    private static void write(ShopServer shop, String store, JSONObject goods, ShopServer.Request r) throws ShopServer.Refusal {
        String title = r.get("title").trim();
        if (title.isEmpty()) {
            throw new ShopServer.Refusal("2001", "请输入商品标题", null);
        }
        JSONArray imgs;
        JSONArray skus;
        try {
            imgs = JSON.parseArray(r.get("pic"));
            skus = JSON.parseArray(r.get("sku_info"));
        } catch (RuntimeException e) {
            throw new ShopServer.Refusal("2001", "参数错误", null);
        }
        if (imgs == null || imgs.isEmpty()) {
            throw new ShopServer.Refusal("2001", "请添加商品图片", null);
        }
        if (skus == null || skus.isEmpty()) {
            throw new ShopServer.Refusal("2001", "请添加商品规格", null);
        }
        String category = categoryId(shop, store, r.get("cat_topid"));
        long skuId = lastSkuId(shop);
        JSONArray kept = new JSONArray();
        for (Object item : skus) {
            JSONObject sku = (JSONObject) item;
            if (!sku.getString("cprice").matches("\\d+(\\.\\d{1,2})?")) {
                throw new ShopServer.Refusal("2001", "请输入正确的商品销售价", null);
            }
            if (sku.getString("barcode") == null || sku.getString("barcode").trim().isEmpty()) {
                throw new ShopServer.Refusal("2001", "请输入商品条码", null);
            }
            boolean own = false;
            for (Object old : goods.getJSONArray("sku_info") == null ? new JSONArray() : goods.getJSONArray("sku_info")) {
                own |= ((JSONObject) old).getString("sku_id").equals(sku.getString("sku_id"));
            }
            kept.add(new JSONObject(true).fluentPut("sku_id", own ? sku.getString("sku_id") : String.valueOf(++skuId))
                    .fluentPut("spec", sku.getString("spec")).fluentPut("oprice", sku.getString("oprice"))
                    .fluentPut("cprice", sku.getString("cprice")).fluentPut("barcode", sku.getString("barcode").trim()));
        }
        goods.fluentPut("title", title).fluentPut("cat_topid", category).fluentPut("imgs", imgs).fluentPut("sku_info", kept);
    }

    /**
     * Adds the goods of an uploaded file made from the template: CSV lines of title, spec, cost
     * price, sale price, barcode, after a header line. The goods go on sale unclassified.
     */
    private static Object uploadGoods(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String store = storeOf(shop, r);
        if (r.files.isEmpty()) {
            throw new ShopServer.Refusal("2001", "请选择文件", null);
        }
        String[] lines = new String(r.files.values().iterator().next(), StandardCharsets.UTF_8).split("\r?\n");
        List<JSONObject> added = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            String[] cells = lines[i].split(",", -1);
            if (cells.length < 5 || cells[0].trim().isEmpty() || cells[4].trim().isEmpty()
                    || !cells[3].trim().matches("\\d+(\\.\\d{1,2})?")) {
                throw new ShopServer.Refusal("2001", "第" + (i + 1) + "行格式不正确", null);
            }
            added.add(new JSONObject(true).fluentPut("store_id", store).fluentPut("title", cells[0].trim()).fluentPut("status", "1")
                    .fluentPut("cat_topid", "0").fluentPut("top", 0).fluentPut("sales", "0").fluentPut("imgs", new JSONArray())
                    .fluentPut("sku_info", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("spec", cells[1].trim())
                            .fluentPut("oprice", cells[2].trim()).fluentPut("cprice", cells[3].trim()).fluentPut("barcode", cells[4].trim()))));
        }
        if (added.isEmpty()) {
            throw new ShopServer.Refusal("2001", "文件中没有商品", null);
        }
        for (JSONObject goods : added) {
            goods.put("gid", nextId(shop.list("goods"), "gid"));
            goods.getJSONArray("sku_info").getJSONObject(0).put("sku_id", String.valueOf(lastSkuId(shop) + 1));
            shop.list("goods").add(goods);
        }
        return new JSONObject().fluentPut("count", added.size());
    }

    private static Object categoryList(ShopServer shop, ShopServer.Request r) throws ShopServer.Refusal {
        String store = storeOf(shop, r);
        boolean counts = "1".equals(r.get("is_goods_num"));
        JSONArray list = new JSONArray();
        List<JSONObject> rows = new ArrayList<>();
        if ("1".equals(r.get("is_not_class"))) {
            rows.add(new JSONObject(true).fluentPut("id", "0").fluentPut("name", "未分类"));
        }
        rows.addAll(categories(shop, store));
        for (JSONObject category : rows) {
            JSONObject row = new JSONObject(true).fluentPut("id", category.getString("id")).fluentPut("name", category.getString("name"));
            if (counts) {
                int count = 0;
                for (JSONObject goods : goods(shop, store)) {
                    count += category.getString("id").equals(goods.getString("cat_topid")) ? 1 : 0;
                }
                row.put("goods_num", String.valueOf(count));
            }
            list.add(row);
        }
        return list;
    }
}
