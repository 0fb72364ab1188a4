/*
 * Builds one server per class loader that registers the route tables, listens on a free loopback
 * port and publishes that port in a system property for ShopNetwork. Each request's host and path
 * come from its URL. Its query, headers starting with ms or hg, and form or multipart fields merge
 * into one case-insensitive map, and the request is logged before dispatch. Routes run one at a
 * time under the server's lock against the in-memory db. A byte[] answer goes out as a PNG;
 * anything else goes inside the code/info/data envelope.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop's API servers (api.shop.example, api.mall.example, im.mall.example,
 * api.vendor.example, the upload hosts and the picture hosts img.*), which can't be had. An
 * in-process HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver): {@link ShopNetwork}
 * sends the app's https requests for those hosts here as {@code /<original host>/<path>}. It
 * answers in the envelope the app reads ({@code {"code":"1000","info":...,"data":...}}), from a
 * small shop seeded from {@code seed.json} and kept in memory, applying what the app writes.
 * Payments answer unpaid.
 */
public final class ShopServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String host;
        public final String path;
        public final String method;
        public final Map<String, String> params;
        /** The files of a multipart body by field name; the field's param is the file name. */
        public final Map<String, byte[]> files;

        Request(String host, String path, String method, Map<String, String> params, Map<String, byte[]> files) {
            this.host = host;
            this.path = path;
            this.method = method;
            this.params = params;
            this.files = files;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** A reply other than success: the code and info of the envelope, with optional data. */
    static final class Refusal extends Exception {
        final String code;
        final Object data;

        Refusal(String code, String info, Object data) {
            super(info);
            this.code = code;
            this.data = data;
        }
    }

    /** A route is registered under its path, or under "host/path" where two hosts answer one path differently. */
    interface Route {
        Object answer(ShopServer shop, Request request) throws Refusal;
    }

    private static ShopServer instance;

    private final HttpServer server;
    private JSONObject db;
    private String seed;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private ShopServer() throws IOException {
        reset();
        SellerRoutes.register(routes);
        ShoppingRoutes.register(routes);
        SettingRoutes.register(routes);
        StoreRoutes.register(routes);
        PushRoutes.register(routes);
        CashRoutes.register(routes);
        CustomerRoutes.register(routes);
        OrderRoutes.register(routes);
        LoginRoutes.register(routes);
        CatalogueRoutes.register(routes);
        ChatRoutes.register(routes);
        GoodsRoutes.register(routes);
        AccountRoutes.register(routes);
        VipRoutes.register(routes);
        AftersalesRoutes.register(routes);
        MallOrderRoutes.register(routes);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(ShopNetwork.PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
    }

    /** Starts the server once per class loader; each call gives a fresh shop from the seed. */
    public static synchronized ShopServer start() {
        try {
            if (instance == null) {
                instance = new ShopServer();
            } else {
                instance.reset();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        ShopNetwork.install();
        return instance;
    }

    private synchronized void reset() throws IOException {
        seed = read(ShopServer.class.getResourceAsStream("seed.json"));
        db = JSON.parseObject(seed);
        received.clear();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The shop's data as the server keeps it. */
    public JSONObject db() {
        return db;
    }

    /** Requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request received for a path such as "seller/center_login", or null. */
    public Request last(String path) {
        List<Request> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    JSONObject table(String name) {
        JSONObject table = db.getJSONObject(name);
        if (table == null) {
            table = new JSONObject();
            db.put(name, table);
        }
        return table;
    }

    JSONArray list(String name) {
        JSONArray list = db.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            db.put(name, list);
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] hostAndPath = exchange.getRequestURI().getRawPath().substring(1).split("/", 2);
        String host = hostAndPath[0];
        String path = hostAndPath.length > 1 ? hostAndPath[1].replaceAll("^/+", "") : "";
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            String name = header.getKey().toLowerCase();
            if (name.startsWith("ms") || name.startsWith("hg")) {
                params.put(header.getKey(), header.getValue().get(0));
            }
        }
        byte[] body = readBytes(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> files = new HashMap<>();
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        }
        Request request = new Request(host, path, exchange.getRequestMethod(), params, files);
        received.add(request);

        Route route = routes.containsKey(host + "/" + path) ? routes.get(host + "/" + path) : routes.get(path);
        if (route == null && host.startsWith("img.")) {
            route = ShopServer::picture;
        }
        JSONObject envelope = new JSONObject(true);
        int status = 200;
        if (route == null) {
            status = 404;
            envelope.put("code", "404");
            envelope.put("info", "no such path: " + host + "/" + path);
        } else {
            try {
                Object data;
                synchronized (this) {
                    data = route.answer(this, request);
                }
                if (data instanceof byte[]) {
                    send(exchange, 200, "image/png", (byte[]) data);
                    return;
                }
                envelope.put("code", "1000");
                envelope.put("info", "");
                envelope.put("data", data == null ? new JSONObject() : data);
            } catch (Refusal refusal) {
                envelope.put("code", refusal.code);
                envelope.put("info", refusal.getMessage());
                envelope.put("data", refusal.data == null ? new JSONObject() : refusal.data);
            }
        }
        send(exchange, status, "application/json; charset=utf-8", JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Fields go to params; each file goes to files, with its file name as the field's param. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        // ISO-8859-1 maps each byte to one char, so splitting on the boundary keeps file bytes
        // intact. Text fields and file names are decoded again as UTF-8 afterwards.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            if (file.find()) {
                params.put(name.group(1), new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Keeps the request's uploaded file and answers its address on the upload host. */
    Object keepUpload(Request request) throws Refusal {
        if (request.files.isEmpty()) {
            throw new Refusal("2001", "no file", null);
        }
        Map.Entry<String, byte[]> file = request.files.entrySet().iterator().next();
        JSONArray uploads = list("uploads");
        // Uploads are numbered from 1 by list size, and the file name is the field's param. For
        // example, a.jpg as the third upload becomes .../upload/3/a.jpg.
        String url = "https://img.shop.example/upload/" + (uploads.size() + 1) + "/" + request.get(file.getKey());
        uploads.add(new JSONObject(true).fluentPut("url", url).fluentPut("size", file.getValue().length).fluentPut("bytes", file.getValue()));
        return new JSONObject().fluentPut("pic", url);
    }

    /**
     * A picture host's address: what was uploaded there, a VIP member's QR code drawn from the
     * member's invite link, or a plain placeholder for a picture the seed names.
     */
    private static Object picture(ShopServer shop, Request request) throws Refusal {
        String url = "https://" + request.host + "/" + URI.create(request.path).getPath();
        for (Object upload : shop.list("uploads")) {
            if (url.equals(((JSONObject) upload).getString("url"))) {
                return ((JSONObject) upload).getBytes("bytes");
            }
        }
        for (Object member : shop.list("vip_members")) {
            if (url.equals(((JSONObject) member).getString("qrcode"))) {
                JSONObject user = LoginRoutes.findUser(shop, "uid", ((JSONObject) member).getString("uid"));
                return StoreRoutes.qrPng("https://m.mall.example/vip?inviter=" + user.getString("invite_code"));
            }
        }
        if (shop.seed.contains("\"" + url + "\"")) {
            return SellerRoutes.png(200, 200, new Color(0xCCCCCC), "");
        }
        throw new Refusal("404", "no such picture: " + url, null);
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
