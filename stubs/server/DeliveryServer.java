// Stand-in for the delivery server, which cannot be had here: a small working replacement of it.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.logging.*;
import java.util.regex.*;
import java.util.stream.Collectors;

/**
 * Serves the client's HTTP calls on the loopback address from in-memory maps seeded from
 * seed.json. A stored upload path returns its bytes and an unlisted path gets 404. Every listed
 * call answers HTTP 200 with a JSON body whose code, msg and data carry the outcome: a Fail gives
 * its own code, and any other runtime error gives 400. Calls other than login, reg, regxieyi,
 * smscode and upload need a session_id from login. Orders advance one status at a time from 1 to 5
 * through changeorderst2..5, and reaching 5 credits the rider's balance and money log.
 */
public class DeliveryServer {
    private static final Logger LOG = Logger.getLogger("DeliveryServer");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String OPEN = "login|reg|regxieyi|smscode|upload";
    private static final String CALLS = OPEN + "|getuserinfo|setdevicetoken|setisworking|setlatlng|orderlist[1245]|orderdetail"
            + "|changeorderst[2-5]|orderdel|setpwd|withdraw|moneylog|withdrawlog";

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    static class Rider {
        String name, tel, pwd, idcardnum, idcardzm, idcardfm, deviceToken, isworking = "0", latitude = "", longitude = "";
        BigDecimal money = new BigDecimal("0.00");
        final List<JsonObject> moneyLog = new ArrayList<>(), withdrawLog = new ArrayList<>(); // newest first
    }

    static class Order {
        String id;
        int status = 1, expectMinute;
        Rider rider;
        boolean deleted;
        final LocalDateTime[] psTime = new LocalDateTime[6]; // [1] created .. [5] delivered
        BigDecimal totalprice, freightprice, psMoney;
        JsonObject business, customer;
        final JsonArray goods = new JsonArray();
    }

    private final HttpServer http;
    private final Map<String, Rider> riders = new HashMap<>(); // by tel
    private final Map<String, Order> orders = new LinkedHashMap<>(); // by id
    private final Map<String, Rider> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>(); // by tel, the last one sent
    private final Map<String, byte[]> files = new HashMap<>(); // by path: files/<name>
    private String agreement;
    private int nextRowId = 1;

    /** A server with fresh state from seed.json on 127.0.0.1:port. */
    public static DeliveryServer start(int port) {
        try {
            return new DeliveryServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private DeliveryServer(int port) throws IOException {
        loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        LOG.info("delivery server listening on " + http.getAddress());
    }

    public void stop() {
        http.stop(0);
    }

    /** Port from args[0], else from base_url in /server.properties on the classpath. */
    public static void main(String[] args) throws IOException {
        Properties props = new Properties();
        if (args.length == 0) props.load(DeliveryServer.class.getResourceAsStream("/server.properties"));
        start(args.length > 0 ? Integer.parseInt(args[0]) : new URL(props.getProperty("base_url").trim()).getPort());
    }

    private void loadSeed() throws IOException {
        JsonObject seed;
        try (InputStream in = DeliveryServer.class.getResourceAsStream("seed.json")) {
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        agreement = seed.get("agreement").getAsString();
        for (JsonElement e : seed.getAsJsonArray("riders")) {
            Rider r = GSON.fromJson(e, Rider.class);
            riders.put(r.tel, r);
        }
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : seed.getAsJsonArray("orders")) { // columns: see order_columns in seed.json
            JsonArray a = e.getAsJsonArray();
            Order o = new Order();
            o.id = a.get(0).getAsString();
            o.business = seed.getAsJsonArray("businesses").get(a.get(1).getAsInt()).getAsJsonObject().deepCopy();
            JsonArray menu = (JsonArray) o.business.remove("menu");
            o.customer = seed.getAsJsonArray("customers").get(a.get(2).getAsInt()).getAsJsonObject();
            long ago = a.get(3).getAsLong();
            o.expectMinute = a.get(4).getAsInt();
            o.freightprice = a.get(5).getAsBigDecimal();
            o.psMoney = a.get(6).getAsBigDecimal();
            o.totalprice = o.freightprice;
            JsonArray counts = a.get(7).getAsJsonArray();
            for (int i = 0; i < counts.size(); i++) {
                JsonArray item = menu.get(i).getAsJsonArray();
                BigDecimal price = item.get(1).getAsBigDecimal(), sum = price.multiply(counts.get(i).getAsBigDecimal());
                o.goods.add(obj("name", item.get(0).getAsString(), "pic", "", "sell_price", price, "num", counts.get(i).getAsInt(), "totalprice", sum));
                o.totalprice = o.totalprice.add(sum);
            }
            if (a.size() > 8) {
                o.status = a.get(8).getAsInt();
                o.rider = riders.get(a.get(9).getAsString());
            }
            o.psTime[1] = now.minusMinutes(ago);
            for (int k = 2; k <= o.status; k++) o.psTime[k] = o.psTime[1].plusSeconds(ago * 60 * (k - 1) / o.status); // spread until now
            if (o.status == 5) { // its income is in the seeded balance already
                o.rider.money = o.rider.money.subtract(o.psMoney);
                credit(o.rider, o.psMoney, "配送收入", o.psTime[5]);
            }
            orders.put(o.id, o);
        }
    }

    /** Adds key, value pairs; values other than JSON as strings. */
    private static JsonObject put(JsonObject j, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
        }
        return j;
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        if (files.containsKey(name)) {
            send(ex, 200, Objects.toString(URLConnection.guessContentTypeFromName(name), "application/octet-stream"), files.get(name));
        } else if (!name.matches(CALLS)) {
            send(ex, 404, "text/plain", "not found".getBytes());
        } else {
            byte[] body = readAll(ex.getRequestBody());
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 200);
            reply.addProperty("msg", "ok");
            try {
                reply.add("data", GSON.toJsonTree(name.equals("upload") ? upload(ex, body) : call(name, parseForm(body))));
            } catch (RuntimeException e) { // malformed input as well
                if (!(e instanceof Fail)) LOG.log(Level.WARNING, "refused " + name, e);
                reply.addProperty("code", e instanceof Fail ? ((Fail) e).code : 400);
                reply.addProperty("msg", e instanceof Fail ? e.getMessage() : "请求格式不正确");
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The form fields; a missing one reads as "". */
    private static Map<String, String> parseForm(byte[] body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8").trim());
        }
        return form;
    }

    private static Fail fail(String message) {
        return new Fail(400, message);
    }

    private Object call(String name, Map<String, String> f) {
        Rider me = sessions.get(f.get("session_id"));
        if (me == null && !name.matches(OPEN)) throw new Fail(401, "登录已失效，请重新登录");
        String tel = f.get("tel");
        switch (name) {
            case "smscode":
                if (!tel.matches("1\\d{10}")) throw fail("手机号格式不正确");
                String code = String.valueOf(100000 + new Random().nextInt(900000));
                smsCodes.put(tel, code);
                LOG.info("SMS to " + tel + ": code " + code);
                return "验证码已发送";
            case "reg":
                if (riders.containsKey(tel)) throw fail("该手机号已注册");
                if (!f.get("code").equals(smsCodes.get(tel))) throw fail("验证码错误"); // codes go to valid numbers only
                String[] required = {"name", "请输入姓名", "idcardnum", "请输入身份证号", "pwd", "请输入密码",
                        "idcardzm", "请上传身份证正面照片", "idcardfm", "请上传身份证反面照片"};
                JsonObject rider = obj("tel", tel);
                for (int i = 0; i < required.length; i += 2) {
                    if (f.get(required[i]).isEmpty()) throw fail(required[i + 1]);
                    rider.addProperty(required[i], f.get(required[i]));
                }
                riders.put(tel, GSON.fromJson(rider, Rider.class));
                return "注册成功";
            case "login":
                Rider r = riders.get(f.get("username"));
                if (r == null || !r.pwd.equals(f.get("password"))) throw fail("账号或密码错误");
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, r);
                return session;
            case "regxieyi":
                return agreement;
            case "getuserinfo":
                BigDecimal today = new BigDecimal("0.00");
                for (Order o : orders.values()) {
                    if (o.rider == me && o.status == 5 && o.psTime[5].toLocalDate().equals(LocalDate.now())) today = today.add(o.psMoney);
                }
                return obj("name", me.name, "tel", me.tel, "uname", me.tel, "isworking", me.isworking, "money", me.money,
                        "todaymoney", today, "latitude", me.latitude, "longitude", me.longitude);
            case "setdevicetoken":
                me.deviceToken = f.get("device_token");
                return "设置成功";
            case "setisworking":
                me.isworking = f.get("isworking");
                return "1".equals(me.isworking) ? "已上班" : "已下班";
            case "setlatlng":
                Double.parseDouble(f.get("latitude")); // numbers only
                Double.parseDouble(f.get("longitude"));
                me.latitude = f.get("latitude");
                me.longitude = f.get("longitude");
                return "位置已更新";
            case "setpwd":
                if (!me.pwd.equals(f.get("oldpwd"))) throw fail("原密码错误");
                if (f.get("pwd").isEmpty()) throw fail("新密码不能为空");
                me.pwd = f.get("pwd");
                return "修改成功";
            case "withdraw":
                if (!f.get("money").matches("[-+]?\\d+(\\.\\d{1,2})?")) throw fail("请输入正确的金额");
                BigDecimal amount = new BigDecimal(f.get("money")).setScale(2);
                if (amount.signum() <= 0) throw fail("提现金额必须大于0");
                if (amount.compareTo(me.money) > 0) throw fail("余额不足");
                LocalDateTime now = LocalDateTime.now();
                me.withdrawLog.add(0, obj("id", nextRowId++, "money", amount, "createtime", TIME.format(now)));
                credit(me, amount.negate(), "提现", now);
                return "提现申请成功";
            case "moneylog":
            case "withdrawlog":
                return page(name.equals("moneylog") ? me.moneyLog : me.withdrawLog, f);
        }
        int step = name.charAt(name.length() - 1) - '0';
        if (name.startsWith("orderlist")) return orderList(me, step, f);
        Order o = orders.get(f.get("orderid"));
        if (o == null) throw fail("订单不存在");
        if (name.equals("orderdetail")) {
            if (o.rider != null && o.rider != me) throw fail("无权查看该订单");
            return put(orderJson(o, me), "goods", o.goods);
        }
        if (o.rider != me && !name.equals("changeorderst2")) throw fail("不是您的订单");
        if (name.equals("orderdel")) {
            if (o.status != 5 || o.deleted) throw fail(o.deleted ? "订单已删除" : "订单未完成，不能删除");
            o.deleted = true;
            return "删除成功";
        }
        // changeorderst2..5: grab, at the shop, picked up, delivered
        if (step == 2 && o.status != 1) throw fail("该订单已被抢");
        if (o.status != step - 1) throw fail("订单状态不正确");
        o.rider = me;
        o.status = step;
        o.psTime[step] = LocalDateTime.now();
        if (step == 5) credit(me, o.psMoney, "配送收入", o.psTime[5]);
        return new String[] {"抢单成功", "已到店", "已取货", "已送达"}[step - 2];
    }

    /** Changes the balance and writes the money-log row. */
    private void credit(Rider r, BigDecimal change, String remark, LocalDateTime when) {
        r.money = r.money.add(change);
        r.moneyLog.add(0, obj("id", nextRowId++, "money", (change.signum() < 0 ? "" : "+") + change, "after", r.money, "remark", remark,
                "createtime", TIME.format(when)));
    }

    private static <T> List<T> page(List<T> rows, Map<String, String> f) {
        int size = Integer.parseInt(f.get("pernum"));
        return rows.stream().skip((Integer.parseInt(f.get("pagenum")) - 1L) * size).limit(size).collect(Collectors.toList());
    }

    /** 1: new orders; the rider's 2: grabbed or at the shop, 4: picked up, 5: delivered. */
    private List<JsonObject> orderList(Rider me, int list, Map<String, String> f) {
        List<Order> rows = new ArrayList<>();
        for (Order o : orders.values()) {
            int s = o.status;
            if (list == 1 ? s == 1 : o.rider == me && !o.deleted && (list == 2 ? s == 2 || s == 3 : s == list)) rows.add(o);
        }
        rows.sort((a, b) -> b.psTime[1].compareTo(a.psTime[1])); // newest first
        return page(rows, f).stream().map(o -> orderJson(o, me)).collect(Collectors.toList());
    }

    private JsonObject orderJson(Order o, Rider me) {
        JsonObject here = obj("latitude", me.latitude, "longitude", me.longitude);
        BigDecimal toShop = me.latitude.isEmpty() ? new BigDecimal("0.00") : km(here, o.business);
        BigDecimal toCustomer = km(o.business, o.customer);
        LocalDateTime expect = o.psTime[1].plusMinutes(o.expectMinute);
        String expectTime = TIME.format(expect).substring(0, 16); // yyyy-MM-dd HH:mm
        JsonObject j = obj("id", o.id, "ordernum", "MS202400" + o.id, "totalprice", o.totalprice, "freightprice", o.freightprice,
                "ps_money", o.psMoney, "ps_status", o.status);
        for (int k = 1; k <= 5; k++) put(j, "ps_time" + k, o.psTime[k] == null ? "" : TIME.format(o.psTime[k]));
        return put(j, "distance1", toShop.add(toCustomer), "distance2", toShop, "distance3", toCustomer, "expect_time", expectTime,
                "remain_time", Math.max(0, Duration.between(LocalDateTime.now(), expect).getSeconds() / 60),
                "expect_minute", o.expectMinute, "yaoqiu_time", expectTime.substring(11), "business", o.business, "customer", o.customer);
    }

    /** Haversine distance in km. */
    private static BigDecimal km(JsonObject from, JsonObject to) {
        double lat1 = Math.toRadians(from.get("latitude").getAsDouble()), lat2 = Math.toRadians(to.get("latitude").getAsDouble());
        double dLng = Math.toRadians(to.get("longitude").getAsDouble() - from.get("longitude").getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return BigDecimal.valueOf(2 * 6371 * Math.asin(Math.sqrt(a))).setScale(2, RoundingMode.HALF_UP);
    }

    /** Stores multipart part "file"; ISO-8859-1 keeps the bytes as they are. */
    private String upload(HttpExchange ex, byte[] body) {
        String boundary = param(ex.getRequestHeaders().getFirst("Content-Type"), "boundary");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("\r\n--" + boundary))) {
            String head = part.split("\r\n\r\n", 2)[0];
            if (!param(head, "name").equals("file")) continue;
            String ext = param(head, "filename").replaceAll("^.*?(\\.[A-Za-z0-9]{1,8})?$", "$1").toLowerCase();
            String path = "files/" + UUID.randomUUID().toString() + ext;
            files.put(path, part.substring(head.length() + 4).getBytes(StandardCharsets.ISO_8859_1));
            return "http://" + ex.getRequestHeaders().getFirst("Host") + "/" + path;
        }
        throw fail("请选择要上传的文件");
    }

    /** key=value or key="value" in a header like: form-data; name="file". */
    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=(\"[^\"]*\"|[^;\\s]*)").matcher(header);
        return m.find() ? m.group(1).replace("\"", "") : "";
    }
}
