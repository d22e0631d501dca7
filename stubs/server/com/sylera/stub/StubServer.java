// Stand-in for the app's backend, which can't be had here: a small HTTP server holding its state in memory,
// seeded from stubs/data.json. Every answer is computed from that state and the request.
package com.sylera.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.*;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private final HttpServer http;
    private final File dir;
    private final JsonObject db;
    private final Map<String, BiFunction<JsonObject, String, JsonObject>> routes = new HashMap<>();
    private final Map<String, Set<String>> bought = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int orderCount;

    private StubServer(HttpServer http, File data) throws IOException {
        this.http = http;
        this.dir = data.getAbsoluteFile().getParentFile();
        this.db = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), UTF_8)).getAsJsonObject();
        routes.put("customer/login.do", (d, host) -> login(d));
        routes.put("city/cityList.do", (d, host) -> ok("成功",
                select("regions", o -> eq(o, "categoryId", s(d, "categoryId")), "id", "name")));
        routes.put("customer/updateCity.do", (d, host) -> updateCity(d));
        routes.put("subject/allSubject.do", (d, host) -> ok("成功",
                select("subjects", o -> eq(o, "categoryId", s(d, "categoryId")), "subjectId", "subjectName")));
        routes.put("subject/examQuestionType.do", (d, host) -> questionTypes(d));
        routes.put("goods/saleList.do", (d, host) -> saleList(d));
        routes.put("order/getProductOrder.do", (d, host) -> createOrder(d));
        routes.put("order/payOrderSucess.do", (d, host) -> payOrder(d));
        routes.put("exam/getSubjectPayExamInfo.do", this::payExamInfo);
        routes.put("code/GetCodeInfo.do", (d, host) -> codeInfo(d));
        routes.put("code/ActiveCode.do", (d, host) -> activateCode(d));
        routes.put("version/newVersion.do", (d, host) -> ok("成功", db.get("version")));
        routes.put("exam/examPlan.do", (d, host) -> examPlan(d));
        http.createContext("/xxb/", this::handle);
    }

    public static StubServer start(int port) throws IOException {
        File data = new File(System.getProperty("stub.data", "stubs/data.json"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StubServer server = new StubServer(http, data);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on http://127.0.0.1:" + server.port() + "/xxb/");
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/xxb/".length());
            BiFunction<JsonObject, String, JsonObject> route = routes.get(path);
            File banner = new File(dir, "banner.png");
            if (path.equals("banner.png") && banner.isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(banner.toPath()));
            } else if (route == null) {
                send(ex, 404, "text/plain;charset=UTF-8", "Not Found".getBytes(UTF_8));
            } else {
                Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
                String data = form.get("data");
                JsonObject answer;
                if (data == null || !md5(data).equals(form.get("key"))) {
                    answer = reply(401, "校验失败");
                } else {
                    answer = call(route, data, ex.getRequestHeaders().getFirst("Host"));
                }
                send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    // Missing fields or malformed data throw, and are answered as bad parameters.
    private synchronized JsonObject call(BiFunction<JsonObject, String, JsonObject> route, String data, String host) {
        try {
            return route.apply(JsonParser.parseString(data).getAsJsonObject(), host);
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                        URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON helpers ----

    private static JsonObject reply(int c, String m) {
        JsonObject o = new JsonObject();
        o.addProperty("c", c);
        o.addProperty("m", m);
        return o;
    }

    private static JsonObject ok(String m, JsonElement data) {
        JsonObject o = reply(200, m);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String m) {
        return reply(400, m);
    }

    private static String s(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(s(o, key));
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            out.add(k, o.get(k));
        }
        return out;
    }

    private List<JsonObject> all(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (p.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject find(String table, String key, String value) {
        List<JsonObject> found = all(table, o -> eq(o, key, value));
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonArray select(String table, Predicate<JsonObject> p, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject o : all(table, p)) {
            out.add(pick(o, keys));
        }
        return out;
    }

    private Set<String> owned(String customerId) {
        return bought.computeIfAbsent(customerId, k -> new HashSet<>());
    }

    // ---- endpoints ----

    private JsonObject login(JsonObject d) {
        JsonObject user = find("users", "userName", s(d, "userName"));
        if (user == null || !eq(user, "password", s(d, "password"))) {
            return fail("用户名或密码错误");
        }
        return ok("登录成功", pick(user, "customerId", "userName"));
    }

    private JsonObject updateCity(JsonObject d) {
        JsonObject user = find("users", "customerId", s(d, "customerId"));
        if (user == null || find("regions", "id", s(d, "cityId")) == null) {
            return fail("用户或地区不存在");
        }
        user.addProperty("cityId", s(d, "cityId"));
        return reply(200, "修改成功");
    }

    private JsonObject questionTypes(JsonObject d) {
        JsonObject subject = find("subjects", "subjectId", s(d, "subjectId"));
        return subject == null ? fail("科目不存在") : ok("成功", subject.get("types"));
    }

    private JsonObject saleList(JsonObject d) {
        Set<String> mine = owned(s(d, "customerId"));
        JsonObject o = reply(200, "成功");
        o.add("list", select("goods", g -> eq(g, "subjectId", s(d, "subjectId")) && !mine.contains(s(g, "id")),
                "id", "name", "eduServiceType", "payMoney", "serviceDay"));
        return o;
    }

    private JsonObject createOrder(JsonObject d) {
        String customerId = s(d, "customerId");
        String[] ids = s(d, "goodsId").split(",");
        String[] types = s(d, "goodsType").split(",");
        if (ids.length != types.length) {
            return fail("商品与类型数量不符");
        }
        if (find("users", "customerId", customerId) == null) {
            return fail("用户不存在");
        }
        JsonArray goods = new JsonArray();
        List<String> names = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < ids.length; i++) {
            JsonObject g = find("goods", "id", ids[i].trim());
            if (g == null || !eq(g, "eduServiceType", types[i].trim())) {
                return fail("商品不存在或类型不符");
            }
            if (owned(customerId).contains(s(g, "id")) || goods.contains(g.get("id"))) {
                return fail("商品已购买");
            }
            goods.add(g.get("id"));
            names.add(s(g, "name"));
            total = total.add(g.get("payMoney").getAsBigDecimal());
        }
        String orderId = "O" + (++orderCount);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("customerId", customerId);
        order.add("goods", goods);
        order.addProperty("total", total);
        order.addProperty("paid", false);
        orders.put(orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", orderId);
        data.addProperty("payInfo", "partner=\"stub\"&out_trade_no=\"" + orderId + "\"&subject=\""
                + String.join(",", names) + "\"&total_fee=\"" + total.toPlainString() + "\"");
        return ok("成功", data);
    }

    private static String between(String text, String start, String end) {
        int i = text == null ? -1 : text.indexOf(start);
        int j = i < 0 ? -1 : text.indexOf(end, i + start.length());
        return j < 0 ? null : text.substring(i + start.length(), j);
    }

    private JsonObject payOrder(JsonObject d) {
        String info = s(d, "paySuccessInfo");
        if (!"9000".equals(between(info, "resultStatus={", "}"))) {
            return fail("支付未成功");
        }
        JsonObject order = orders.get(between(info, "out_trade_no=\"", "\""));
        if (order == null || !eq(order, "customerId", s(d, "customerId"))) {
            return fail("订单不存在");
        }
        if (order.get("paid").getAsBoolean()) {
            return fail("订单已支付");
        }
        order.addProperty("paid", true);
        for (JsonElement g : order.getAsJsonArray("goods")) {
            owned(s(order, "customerId")).add(g.getAsString());
        }
        return reply(200, "支付成功");
    }

    private JsonObject payExamInfo(JsonObject d, String host) {
        String subjectId = s(d, "subjectId");
        JsonObject subject = find("subjects", "subjectId", subjectId);
        List<JsonObject> goods = all("goods",
                g -> eq(g, "subjectId", subjectId) && eq(g, "eduServiceType", "PayPaperEdu"));
        if (subject == null || goods.isEmpty()) {
            return fail("科目不存在");
        }
        JsonObject g = goods.get(0);
        JsonObject edu = pick(g, "eduServiceType", "originalMoney", "mark");
        edu.addProperty("id", s(g, "id"));
        edu.addProperty("bannerUrl", "http://" + host + "/xxb/banner.png");
        JsonObject data = new JsonObject();
        data.addProperty("code", owned(s(d, "customerId")).contains(s(g, "id")) ? "0" : "1");
        data.add("edu", edu);
        data.add("list", subject.get("papers"));
        return ok("成功", data);
    }

    private JsonObject codeInfo(JsonObject d) {
        JsonObject code = find("codes", "code", s(d, "code"));
        if (code == null) {
            return fail("激活码不存在");
        }
        JsonObject info = pick(code, "days", "name", "description");
        info.addProperty("serviceState", code.has("usedBy") ? "已激活" : "未激活");
        JsonObject o = reply(200, "查询成功");
        o.add("info", info);
        return o;
    }

    private JsonObject activateCode(JsonObject d) {
        JsonObject code = find("codes", "code", s(d, "code"));
        if (code == null) {
            return fail("激活码不存在");
        }
        if (code.has("usedBy")) {
            return fail("该激活码已被使用");
        }
        code.addProperty("usedBy", s(d, "customerId"));
        return reply(200, "激活成功");
    }

    private JsonObject examPlan(JsonObject d) {
        JsonObject user = find("users", "customerId", s(d, "customerId"));
        String cityId = user == null ? null : s(user, "cityId");
        if (cityId == null) {
            return fail("请先选择地区");
        }
        return ok("成功",
                select("plans", p -> eq(p, "cityId", cityId), "examName", "examStartTime", "applyStartTime"));
    }
}
