// Stand-in for the delivery server, which cannot be had here: a small working replacement of it.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * In-memory delivery server speaking the app's API (see Api.java): every call is a POST to
 * {@code /<name>} with form fields, answered with {@code {"code","msg","data"}}. State starts from
 * seed.json each time a server is started and lives only as long as that instance.
 */
public class DeliveryServer {
    private static final Logger LOG = Logger.getLogger("DeliveryServer");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "reg", "regxieyi", "smscode", "upload"));
    private static final Set<String> GUARDED = new HashSet<>(Arrays.asList("getuserinfo", "setdevicetoken", "setisworking",
            "setlatlng", "orderlist1", "orderlist2", "orderlist4", "orderlist5", "orderdetail", "changeorderst2", "changeorderst3",
            "changeorderst4", "changeorderst5", "orderdel", "setpwd", "withdraw", "moneylog", "withdrawlog"));
    private static final Pattern TEL = Pattern.compile("1\\d{10}");
    private static final Pattern MONEY = Pattern.compile("[-+]?\\d+(\\.\\d{1,2})?");
    private static final int MAX_BODY = 10 * 1024 * 1024;

    /** A refusal: becomes the reply {"code":code,"msg":message}. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    static class Rider {
        String id, name, tel, pwd, idcardnum, idcardzm, idcardfm, deviceToken = "", isworking = "0", latitude = "", longitude = "";
        BigDecimal money = BigDecimal.ZERO.setScale(2);
        final List<JsonObject> moneyLog = new ArrayList<>();    // newest first
        final List<JsonObject> withdrawLog = new ArrayList<>(); // newest first
    }

    static class Order {
        String id, ordernum;
        int status, expectMinute;
        Rider rider;
        boolean deleted;
        final LocalDateTime[] psTime = new LocalDateTime[6]; // [1] creation .. [5] delivery
        BigDecimal totalprice, freightprice, psMoney;
        JsonObject business, customer;
        JsonArray goods;
    }

    static class StoredFile {
        final byte[] bytes;
        final String type;
        StoredFile(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Rider> riders = new LinkedHashMap<>();   // by tel
    private final Map<String, Order> orders = new LinkedHashMap<>();   // by id
    private final Map<String, Rider> sessions = new HashMap<>();       // by session id
    private final Map<String, String> smsCodes = new HashMap<>();      // tel -> last code sent
    private final Map<String, StoredFile> files = new HashMap<>();     // by generated name
    private String agreement;
    private int nextRowId = 1;

    /** Starts a server with fresh seeded state on 127.0.0.1:port (0 picks a free port). */
    public static DeliveryServer start(int port) {
        try {
            return new DeliveryServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start the delivery server on port " + port, e);
        }
    }

    private DeliveryServer(int port) throws IOException {
        loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        LOG.info("delivery server listening on http://127.0.0.1:" + getPort() + "/");
    }

    /** Stops at once and frees the port, so a new server can start on it. */
    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Port from args[0], else from base_url in the classpath resource /server.properties. */
    public static void main(String[] args) throws IOException {
        int port;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else {
            Properties props = new Properties();
            try (InputStream in = DeliveryServer.class.getResourceAsStream("/server.properties")) {
                if (in == null) throw new IOException("no /server.properties on the classpath and no port given");
                props.load(in);
            }
            URL base = new URL(props.getProperty("base_url", "").trim());
            port = base.getPort() < 0 ? base.getDefaultPort() : base.getPort();
        }
        DeliveryServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed() throws IOException {
        JsonObject seed;
        try (InputStream in = DeliveryServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json is missing next to DeliveryServer.class");
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        agreement = str(seed, "agreement");
        Map<String, Rider> byId = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("riders")) {
            JsonObject j = e.getAsJsonObject();
            Rider r = new Rider();
            r.id = str(j, "id"); r.name = str(j, "name"); r.tel = str(j, "tel"); r.pwd = str(j, "pwd");
            r.idcardnum = str(j, "idcardnum"); r.idcardzm = str(j, "idcardzm"); r.idcardfm = str(j, "idcardfm");
            r.isworking = str(j, "isworking"); r.latitude = str(j, "latitude"); r.longitude = str(j, "longitude");
            r.money = new BigDecimal(str(j, "money")).setScale(2, RoundingMode.HALF_UP);
            riders.put(r.tel, r);
            byId.put(r.id, r);
        }
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject j = e.getAsJsonObject();
            Order o = new Order();
            o.id = str(j, "id"); o.ordernum = str(j, "ordernum");
            o.status = j.get("status").getAsInt();
            o.expectMinute = Integer.parseInt(str(j, "expect_minute"));
            o.rider = byId.get(str(j, "rider"));
            o.totalprice = new BigDecimal(str(j, "totalprice"));
            o.freightprice = new BigDecimal(str(j, "freightprice"));
            o.psMoney = new BigDecimal(str(j, "ps_money"));
            o.business = j.getAsJsonObject("business");
            o.customer = j.getAsJsonObject("customer");
            o.goods = j.getAsJsonArray("goods");
            long ago = j.get("minutes_ago").getAsLong();
            o.psTime[1] = now.minusMinutes(ago);
            for (int k = 2; k <= o.status; k++) { // earlier steps spread evenly between creation and now
                o.psTime[k] = o.psTime[1].plusSeconds(ago * 60 * (k - 1) / o.status);
            }
            if (o.status == 5 && o.rider != null) { // the income of a seeded delivery is already in the seeded balance
                o.rider.moneyLog.add(0, moneyRow(o.psMoney, o.rider.money, "配送收入", o.psTime[5]));
            }
            orders.put(o.id, o);
        }
    }

    private static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            String name = path.substring(1);
            if (!OPEN.contains(name) && !GUARDED.contains(name)) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply = new JsonObject();
            try {
                byte[] body = readBody(ex.getRequestBody());
                Object data = "upload".equals(name) ? upload(ex, body) : call(name, parseForm(body));
                reply.addProperty("code", 200);
                reply.addProperty("msg", "ok");
                reply.add("data", GSON.toJsonTree(data));
            } catch (Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "request failed: " + ex.getRequestURI(), e);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        }
    }

    private static byte[] readBody(InputStream in) throws IOException, Fail {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) throw fail("文件过大");
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(byte[] body) throws Fail {
        Map<String, String> form = new HashMap<>();
        try {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            throw fail("请求格式不正确");
        }
        return form;
    }

    private static Fail fail(String message) {
        return new Fail(400, message);
    }

    // ---------------------------------------------------------------- calls

    private synchronized Object call(String name, Map<String, String> f) throws Fail {
        Rider me = null;
        if (GUARDED.contains(name)) {
            me = sessions.get(f.get("session_id"));
            if (me == null) throw new Fail(401, "登录已失效，请重新登录");
        }
        switch (name) {
            case "smscode": return smscode(field(f, "tel"));
            case "reg": return register(f);
            case "login": return login(field(f, "username"), field(f, "password"));
            case "regxieyi": return agreement;
            case "getuserinfo": return userInfo(me);
            case "setdevicetoken":
                me.deviceToken = required(f, "device_token", "设备号不能为空");
                return "设置成功";
            case "setisworking":
                me.isworking = field(f, "isworking");
                return "1".equals(me.isworking) ? "已上班" : "已下班";
            case "setlatlng": return setLatLng(me, field(f, "latitude"), field(f, "longitude"));
            case "orderdetail": return orderJson(visibleOrder(me, field(f, "orderid")), me, true);
            case "orderdel": return deleteOrder(me, field(f, "orderid"));
            case "setpwd": return setPwd(me, field(f, "oldpwd"), field(f, "pwd"));
            case "withdraw": return withdraw(me, field(f, "money"));
            case "moneylog": return page(me.moneyLog, f);
            case "withdrawlog": return page(me.withdrawLog, f);
            default:
                if (name.startsWith("orderlist")) return orderList(me, name.charAt(name.length() - 1) - '0', f);
                return advance(me, field(f, "orderid"), name.charAt(name.length() - 1) - '0'); // changeorderst2..5
        }
    }

    private static String field(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    private static String required(Map<String, String> f, String key, String message) throws Fail {
        String v = field(f, key);
        if (v.isEmpty()) throw fail(message);
        return v;
    }

    private String smscode(String tel) throws Fail {
        if (!TEL.matcher(tel).matches()) throw fail("手机号格式不正确");
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(tel, code);
        LOG.info("SMS to " + tel + ": code " + code); // the stand-in for an SMS gateway
        return "验证码已发送";
    }

    private String register(Map<String, String> f) throws Fail {
        String name = required(f, "name", "请输入姓名");
        String idcardnum = required(f, "idcardnum", "请输入身份证号");
        String tel = field(f, "tel");
        if (!TEL.matcher(tel).matches()) throw fail("手机号格式不正确");
        if (riders.containsKey(tel)) throw fail("该手机号已注册");
        String code = field(f, "code");
        if (code.isEmpty() || !code.equals(smsCodes.get(tel))) throw fail("验证码错误");
        String pwd = required(f, "pwd", "请输入密码");
        String zm = required(f, "idcardzm", "请上传身份证正面照片");
        String fm = required(f, "idcardfm", "请上传身份证反面照片");
        Rider r = new Rider();
        r.id = String.valueOf(riders.size() + 1);
        r.name = name; r.idcardnum = idcardnum; r.tel = tel; r.pwd = pwd; r.idcardzm = zm; r.idcardfm = fm;
        riders.put(tel, r);
        smsCodes.remove(tel);
        return "注册成功";
    }

    private String login(String tel, String pwd) throws Fail {
        Rider r = riders.get(tel);
        if (r == null || pwd.isEmpty() || !pwd.equals(r.pwd)) throw fail("账号或密码错误");
        String session = hex(16);
        sessions.put(session, r);
        return session;
    }

    private JsonObject userInfo(Rider me) {
        BigDecimal today = BigDecimal.ZERO.setScale(2);
        String date = LocalDate.now().toString();
        for (JsonObject row : me.moneyLog) {
            if ("配送收入".equals(str(row, "remark")) && str(row, "createtime").startsWith(date)) {
                today = today.add(new BigDecimal(str(row, "money")));
            }
        }
        JsonObject j = new JsonObject();
        j.addProperty("name", me.name);
        j.addProperty("tel", me.tel);
        j.addProperty("uname", me.tel);
        j.addProperty("isworking", me.isworking);
        j.addProperty("money", me.money.toPlainString());
        j.addProperty("todaymoney", today.toPlainString());
        j.addProperty("latitude", me.latitude);
        j.addProperty("longitude", me.longitude);
        return j;
    }

    private String setLatLng(Rider me, String lat, String lng) throws Fail {
        try {
            double la = Double.parseDouble(lat), lo = Double.parseDouble(lng);
            if (Math.abs(la) > 90 || Math.abs(lo) > 180) throw fail("坐标超出范围");
        } catch (NumberFormatException e) {
            throw fail("坐标格式不正确");
        }
        me.latitude = lat;
        me.longitude = lng;
        return "位置已更新";
    }

    private List<JsonObject> orderList(Rider me, int list, Map<String, String> f) throws Fail {
        List<Order> rows = new ArrayList<>();
        for (Order o : orders.values()) {
            boolean mine = o.rider == me;
            if (list == 1 ? o.status == 1 && o.rider == null
                    : list == 2 ? mine && (o.status == 2 || o.status == 3)
                    : list == 4 ? mine && o.status == 4
                    : mine && o.status == 5 && !o.deleted) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> a.psTime[1].equals(b.psTime[1]) ? b.id.compareTo(a.id) : b.psTime[1].compareTo(a.psTime[1]));
        List<JsonObject> out = new ArrayList<>();
        for (Order o : page(rows, f)) out.add(orderJson(o, me, false));
        return out;
    }

    /** An order the rider may look at: a new one or one of the rider's own. */
    private Order visibleOrder(Rider me, String id) throws Fail {
        Order o = orders.get(id);
        if (o == null) throw fail("订单不存在");
        if (o.rider != null && o.rider != me) throw fail("无权查看该订单");
        return o;
    }

    private String advance(Rider me, String id, int to) throws Fail {
        Order o = orders.get(id);
        if (o == null) throw fail("订单不存在");
        if (to == 2) {
            if (o.status != 1 || o.rider != null) throw fail("该订单已被抢");
        } else {
            if (o.rider != me) throw fail("不是您的订单");
            if (o.status != to - 1) throw fail("订单状态不正确");
        }
        LocalDateTime now = LocalDateTime.now();
        o.rider = me;
        o.status = to;
        o.psTime[to] = now;
        switch (to) {
            case 2: return "抢单成功";
            case 3: return "已到店";
            case 4: return "已取货";
            default:
                me.money = me.money.add(o.psMoney);
                me.moneyLog.add(0, moneyRow(o.psMoney, me.money, "配送收入", now));
                return "已送达";
        }
    }

    private String deleteOrder(Rider me, String id) throws Fail {
        Order o = orders.get(id);
        if (o == null) throw fail("订单不存在");
        if (o.rider != me) throw fail("不是您的订单");
        if (o.deleted) throw fail("订单已删除");
        if (o.status != 5) throw fail("订单未完成，不能删除");
        o.deleted = true;
        return "删除成功";
    }

    private String setPwd(Rider me, String oldpwd, String pwd) throws Fail {
        if (!oldpwd.equals(me.pwd)) throw fail("原密码错误");
        if (pwd.isEmpty()) throw fail("新密码不能为空");
        me.pwd = pwd;
        return "修改成功";
    }

    private String withdraw(Rider me, String money) throws Fail {
        if (!MONEY.matcher(money).matches()) throw fail("请输入正确的金额");
        BigDecimal amount = new BigDecimal(money).setScale(2, RoundingMode.UNNECESSARY);
        if (amount.signum() <= 0) throw fail("提现金额必须大于0");
        if (amount.compareTo(me.money) > 0) throw fail("余额不足");
        me.money = me.money.subtract(amount);
        LocalDateTime now = LocalDateTime.now();
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(nextRowId++));
        row.addProperty("money", amount.toPlainString());
        row.addProperty("createtime", TIME.format(now));
        me.withdrawLog.add(0, row);
        me.moneyLog.add(0, moneyRow(amount.negate(), me.money, "提现", now));
        return "提现申请成功";
    }

    private JsonObject moneyRow(BigDecimal change, BigDecimal after, String remark, LocalDateTime when) {
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(nextRowId++));
        row.addProperty("money", (change.signum() < 0 ? "" : "+") + change.setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.addProperty("after", after.setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.addProperty("remark", remark);
        row.addProperty("createtime", TIME.format(when));
        return row;
    }

    /** Rows of page pagenum (from 1), pernum rows a page. */
    private static <T> List<T> page(List<T> rows, Map<String, String> f) throws Fail {
        int pagenum, pernum;
        try {
            pagenum = Integer.parseInt(field(f, "pagenum"));
            pernum = Integer.parseInt(field(f, "pernum"));
        } catch (NumberFormatException e) {
            throw fail("分页参数不正确");
        }
        if (pagenum < 1 || pernum < 1) throw fail("分页参数不正确");
        long from = (long) (pagenum - 1) * pernum;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + pernum)));
    }

    // ---------------------------------------------------------------- order JSON

    private JsonObject orderJson(Order o, Rider me, boolean withGoods) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.addProperty("ordernum", o.ordernum);
        j.addProperty("totalprice", money(o.totalprice));
        j.addProperty("freightprice", money(o.freightprice));
        j.addProperty("ps_money", money(o.psMoney));
        j.addProperty("ps_status", String.valueOf(o.status));
        for (int k = 1; k <= 5; k++) {
            j.addProperty("ps_time" + k, o.psTime[k] == null ? "" : TIME.format(o.psTime[k]));
        }
        double shopLat = num(o.business, "latitude"), shopLng = num(o.business, "longitude");
        boolean located = !me.latitude.isEmpty() && !me.longitude.isEmpty();
        BigDecimal toShop = km(located ? haversine(Double.parseDouble(me.latitude), Double.parseDouble(me.longitude), shopLat, shopLng) : 0);
        BigDecimal toCustomer = km(haversine(shopLat, shopLng, num(o.customer, "latitude"), num(o.customer, "longitude")));
        j.addProperty("distance1", toShop.add(toCustomer).toPlainString());
        j.addProperty("distance2", toShop.toPlainString());
        j.addProperty("distance3", toCustomer.toPlainString());
        LocalDateTime expect = o.psTime[1].plusMinutes(o.expectMinute);
        long left = Duration.between(LocalDateTime.now(), expect).getSeconds() / 60;
        j.addProperty("expect_time", MINUTE.format(expect));
        j.addProperty("remain_time", String.valueOf(Math.max(0, left)));
        j.addProperty("expect_minute", String.valueOf(o.expectMinute));
        j.addProperty("yaoqiu_time", CLOCK.format(expect));
        j.add("business", strings(o.business, "id", "name", "tel", "address", "latitude", "longitude"));
        j.add("customer", strings(o.customer, "linkman", "tel", "area", "address", "latitude", "longitude"));
        if (withGoods) {
            JsonArray goods = new JsonArray();
            for (JsonElement e : o.goods) {
                JsonObject g = e.getAsJsonObject();
                BigDecimal price = new BigDecimal(str(g, "sell_price"));
                int count = Integer.parseInt(str(g, "num"));
                JsonObject row = strings(g, "name", "pic");
                row.addProperty("sell_price", money(price));
                row.addProperty("num", String.valueOf(count));
                row.addProperty("totalprice", money(price.multiply(BigDecimal.valueOf(count))));
                goods.add(row);
            }
            j.add("goods", goods);
        }
        return j;
    }

    private static JsonObject strings(JsonObject from, String... keys) {
        JsonObject j = new JsonObject();
        for (String k : keys) j.addProperty(k, str(from, k));
        return j;
    }

    private static double num(JsonObject j, String key) {
        return Double.parseDouble(str(j, key));
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal km(double km) {
        return BigDecimal.valueOf(km).setScale(2, RoundingMode.HALF_UP);
    }

    /** Great-circle distance in km. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---------------------------------------------------------------- files

    private String upload(HttpExchange ex, byte[] body) throws Fail {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null ? "" : headerParam(type, "boundary");
        if (type == null || !type.toLowerCase().startsWith("multipart/form-data") || boundary.isEmpty()) {
            throw fail("请以multipart/form-data上传文件");
        }
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // Prefixing CRLF lets the first delimiter match like all others.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break; // closing delimiter
            int headersEnd = indexOf(data, headEnd, start);
            if (headersEnd < 0) break;
            int next = indexOf(data, delimiter, headersEnd + headEnd.length);
            if (next < 0) break;
            String partType = "application/octet-stream", disposition = "";
            for (String line : new String(data, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase(), value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) disposition = value;
                if (key.equals("content-type")) partType = value;
            }
            if ("file".equals(headerParam(disposition, "name"))) {
                byte[] bytes = Arrays.copyOfRange(data, headersEnd + headEnd.length, next);
                if (bytes.length == 0) throw fail("文件为空");
                String ext = headerParam(disposition, "filename").replaceAll("^.*?(\\.[A-Za-z0-9]{1,8})?$", "$1");
                String stored = hex(12) + ext.toLowerCase();
                synchronized (this) { files.put(stored, new StoredFile(bytes, partType)); }
                String host = ex.getRequestHeaders().getFirst("Host");
                return "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/files/" + stored;
            }
            at = next;
        }
        throw fail("请选择要上传的文件");
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        StoredFile file;
        synchronized (this) { file = files.get(name); }
        if (!"GET".equals(ex.getRequestMethod()) || file == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, file.type, file.bytes);
        }
    }

    /** Value of a {@code key=value} parameter in a header like {@code form-data; name="file"}, or "". */
    private static String headerParam(String header, String key) {
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = part.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return "";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int k = 0; k < pattern.length; k++) {
                if (data[i + k] != pattern[k]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
