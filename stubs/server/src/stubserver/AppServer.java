// A stand-in for the app's own server, which is not part of this project.
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.welsavel.engineer.utils.EncrypAES;
import com.welsavel.engineer.utils.HexTransfer;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The app's server over HTTPS: accounts, orders and the platform data, kept in memory and seeded from seed.json. */
public class AppServer {
    /** The server's key pair for 127.0.0.1 and localhost, made by the JDK's keytool at the first start; the tests trust it. */
    private static final String KEYSTORE = "target/server.p12", PASSWORD = "changeit";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Set<String> ACTIVE = Set.of("3", "5", "6", "11", "12", "13", "15", "7"),
            NEED_USER = Set.of("myinfo", "orderlist", "waitorderlist", "changeorderstatus", "authentication", "setworkstatus",
                    "EngineerAddress", "newscheck", "setworkarea", "billlist", "updatebankinfo", "GetFriends", "GetFriendSon");
    private static final Map<String, String> FROM = Map.of("12", "5", "6", "11,12,15", "13", "11,12,15", "7", "13");
    private final HttpsServer http;
    private final JSONObject seed;
    private final List<JSONObject> orders = new ArrayList<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>(), tokens = new HashMap<>(), pairs = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Object[]> files = new HashMap<>();
    private final Random random = new Random();
    private int seq = 5000;

    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).url());
        Thread.currentThread().join();
    }

    private AppServer(int port) throws IOException {
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        String text = new String(AppServer.class.getClassLoader().getResourceAsStream("seed.json").readAllBytes(), UTF_8);
        seed = JSON.parseObject(text.replace("{base}", url()));
        for (JSONObject r : list("incomes"))
            r.put("orderBeginOn", LocalDateTime.now().minusDays(r.getIntValue("daysAgo")).format(TIME));
        for (JSONObject o : list("orders")) orders.add(init(o));
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "https://127.0.0.1:" + http.getAddress().getPort();
    }

    private static synchronized SSLContext tls() throws IOException {
        try {
            if (!Files.exists(Path.of(KEYSTORE))) {
                Files.createDirectories(Path.of(KEYSTORE).getParent());
                Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                        "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                        "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", KEYSTORE,
                        "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(KEYSTORE)) {
                store.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(store, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS"); // the clients' provider: Conscrypt under Robolectric (the JDK's engine fails on its EC parameters)
            tls.init(keys.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    // ---- operator side: the customer and the platform ----

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized boolean pick(String orderId) {
        return move(orderId, "3", "5");
    }

    public synchronized boolean approveAddon(String orderId) {
        JSONObject o = order(orderId);
        if (o == null || !"6".equals(o.getString("status"))) return false;
        for (String item : o.getString("addonDesc").split("\n")[0].split(",")) {
            String[] kv = item.split(":");
            if (kv.length == 2) o.getJSONArray("serviceList").add(o("imgUrl", "", "name", kv[0], "countPrice", kv[1], "count", "1", "unit", "项"));
        }
        o.put("price", new BigDecimal(o.getString("price")).add(new BigDecimal(o.getString("addonPrice"))).toPlainString());
        return move(orderId, "6", "15");
    }

    public synchronized boolean confirm(String orderId) {
        return move(orderId, "7", "8");
    }

    /** The customer cancels an order that is not yet finished. */
    public synchronized boolean cancel(String orderId) {
        JSONObject o = order(orderId);
        return o != null && !Set.of("8", "10").contains(o.getString("status")) && move(orderId, o.getString("status"), "10");
    }

    public synchronized boolean review(String phone, String state) {
        JSONObject a = accounts.get(phone);
        if (a == null || state == null) return false;
        a.put("state", state);
        a.put("newsTs", System.currentTimeMillis());
        return true;
    }

    /** A customer's new order, waiting for engineers; forPhone (may be null) plans it for one engineer. Returns its id. */
    public synchronized String placeOrder(String serviceId, String address, double lat, double lon, String description, String price, String forPhone) {
        JSONObject a = forPhone == null ? null : accounts.get(forPhone);
        JSONObject o = o("serviceId", serviceId, "address", address, "roomNo", "", "latitude", String.valueOf(lat), "longitude", String.valueOf(lon),
                "description", description, "price", price, "planEngineerId", a == null ? "" : a.getString("userId"));
        orders.add(0, init(o));
        for (JSONObject x : accounts.values()) x.put("newsTs", System.currentTimeMillis());
        return o.getString("orderId");
    }

    public synchronized void publishVersion(int version, int minVersion) {
        JSONObject v = seed.getJSONObject("version");
        v.put("version", version);
        v.put("minVersion", minVersion);
        v.put("versionUrl", url() + "/update/engineer-" + version + ".apk");
        v.put("size", String.format(Locale.US, "%.2f", apk().length / 1024.0));
        v.put("versionInfo", "新版本 " + version);
    }

    private JSONObject operator(String step, Map<String, String> p) {
        String id = p.get("orderId");
        Object r = switch (step) {
            case "pick" -> pick(id);
            case "approveAddon" -> approveAddon(id);
            case "confirm" -> confirm(id);
            case "cancel" -> cancel(id);
            case "review" -> review(p.get("phone"), p.get("state"));
            case "code" -> lastCode(p.get("phone"));
            case "placeOrder" -> placeOrder(p.get("serviceId"), p.get("address"), Double.parseDouble(p.getOrDefault("latitude", "0")),
                    Double.parseDouble(p.getOrDefault("longitude", "0")), p.get("description"), p.get("price"), p.get("forPhone"));
            case "publishVersion" -> {
                publishVersion(Integer.parseInt(p.get("version")), Integer.parseInt(p.getOrDefault("minVersion", "1")));
                yield true;
            }
            default -> null;
        };
        return r == null || Boolean.FALSE.equals(r) ? fail("不能执行") : ok("tipMsg", "ok", "result", r);
    }

    private boolean move(String orderId, String from, String to) {
        JSONObject o = order(orderId);
        if (o == null || !from.equals(o.getString("status"))) return false;
        if (to.equals("8")) o.put("finishedOn", now());
        change(o, "", to, "", "", "");
        JSONObject a = byId(o.getString("engineerId"));
        if (a != null) a.put("newsTs", System.currentTimeMillis());
        return true;
    }

    // ---- HTTPS ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/{2,}", "/"), type = "application/json; charset=utf-8";
            Map<String, String> p = new HashMap<>();
            Object[] file = parse(ex, ex.getRequestBody().readAllBytes(), p);
            String ep = path.substring(path.lastIndexOf('/') + 1);
            byte[] out;
            synchronized (this) {
                JSONArray page = seed.getJSONObject("pages").getJSONArray(ep);
                if (path.startsWith("/files/") && files.containsKey(ep.split("\\.")[0])) {
                    Object[] f = files.get(ep.split("\\.")[0]);
                    type = (String) f[0];
                    out = (byte[]) f[1];
                } else if (path.startsWith("/files/") && AppServer.class.getClassLoader().getResource("files/" + ep) != null) {
                    type = ep.endsWith(".mp3") ? "audio/mpeg" : "image/jpeg";
                    out = AppServer.class.getClassLoader().getResourceAsStream("files/" + ep).readAllBytes();
                } else if (path.startsWith("/update/")) {
                    type = "application/vnd.android.package-archive";
                    out = apk();
                } else if (path.startsWith("/m/app2/") && page != null) {
                    type = "text/html; charset=utf-8";
                    out = ("<html><head><meta charset=\"utf-8\"><title>" + page.get(0) + "</title></head><body><h3>" + page.get(0)
                            + "</h3><p>" + page.get(1) + "</p></body></html>").getBytes(UTF_8);
                } else if (path.startsWith("/operator/") || path.startsWith("/m/app2/")) {
                    JSONObject r;
                    try {
                        r = path.startsWith("/operator/") ? operator(ep, p) : api(ep, p, file);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        r = fail("服务器错误：" + e);
                    }
                    out = JSON.toJSONString(r).getBytes(UTF_8);
                } else {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    /** Fills p from the query and the form body (url-encoded or multipart); returns the uploaded file {mime, bytes} or null. */
    private static Object[] parse(HttpExchange ex, byte[] body, Map<String, String> p) {
        form(ex.getRequestURI().getRawQuery(), p);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            form(new String(body, UTF_8), p);
            return null;
        }
        Object[] file = null;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + ct.substring(b + 9).split(";")[0].replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            byte[] value = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head), mime = Pattern.compile("(?i)Content-Type: *(\\S+)").matcher(head);
            if (head.contains("filename=")) file = new Object[]{mime.find() ? mime.group(1) : "application/octet-stream", value};
            else if (name.find()) p.put(name.group(1), new String(value, UTF_8));
        }
        return file;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    // ---- the app's endpoints ----

    private JSONObject api(String ep, Map<String, String> p, Object[] file) {
        JSONObject a = tokens.get(p.get("token"));
        if (a == null) a = pairs.get(p.get("loginName") + "|" + p.get("password"));
        if (a == null && NEED_USER.contains(ep)) return fail("请先登录");
        String me = a == null ? "" : a.getString("userId");
        switch (ep) {
            case "NewAuthCode": {
                String phone = p.get("phone");
                if (phone == null || phone.isEmpty()) return fail("请输入手机号码");
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(phone, code);
                System.out.println("auth code for " + phone + ": " + code);
                return ok("tipMsg", "验证码已发送");
            }
            case "login": {
                String key = p.get("loginName") + "|" + p.get("password"), phone = decrypt(p.get("loginName")), code = decrypt(p.get("password"));
                a = pairs.get(key);
                if (a == null) {
                    if (code == null || !code.equals(codes.get(phone))) return fail("验证码错误");
                    a = accounts.computeIfAbsent(phone, ph -> {
                        String id = next();
                        JSONObject account = seed.getJSONObject("account").clone();
                        account.putAll(o("phone", ph, "userId", id, "engineerId", id, "loginId", "L" + id));
                        return account;
                    });
                    pairs.put(key, a);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, a);
                return ok("tipMsg", "登录成功", "token", token, "userId", a.get("userId"), "loginId", a.get("loginId"), "workStatus", a.get("workStatus"),
                        "myStatus", a.get("state"), "level", a.get("level"), "deposit", a.get("deposit"), "annualFeeState", a.get("annualFeeState"));
            }
            case "loginout":
                tokens.remove(p.get("token"));
                return ok("tipMsg", "已退出登录");
            case "getversion":
                return merge(seed.getJSONObject("version"));
            case "myinfo": {
                JSONObject r = merge(a);
                r.put("workCount", String.valueOf(feed(a).stream().filter(x -> me.equals(x.getString("engineerId"))).count()));
                r.put("appraiseCount", String.valueOf(appraisals(me).size()));
                return r;
            }
            case "newscheck": {
                long ts = a.getLongValue("newsTs"), cts = 0;
                try { cts = Long.parseLong(p.get("cts")); } catch (RuntimeException e) { }
                return ok("hasNew", ts > cts ? "1" : "0", "lastTs", String.valueOf(Math.max(ts, cts)));
            }
            case "newOrderFinshed": {
                String since = p.getOrDefault("checkOn", "");
                return ok("hasNewOrderFinshed", feed(a).stream().anyMatch(x -> x.getString("orderBeginOn").compareTo(since) > 0) ? "1" : "0");
            }
            case "home":
                return ok("imgInfoList", seed.get("banners"));
            case "GetStore":
                return ok("infoList", seed.get("store"));
            case "TypeOfWork":
                return ok("infoList", seed.get("typesOfWork"));
            case "servicerange":
                return ok("infoList", seed.get("services"));
            case "workarea":
                return ok("infoList", seed.get("workareas"));
            case "arealist":
                return ok("infoList", seed.getJSONObject("areas").getOrDefault(p.get("locationId"), new JSONArray()));
            case "AddProjectList": {
                JSONObject m = seed.getJSONObject("addons");
                return ok("infoList", m.getOrDefault(p.get("ServiceId"), m.get("default")));
            }
            case "GetRes":
                return merge(seed.getJSONObject("res").getJSONObject(p.getOrDefault("type", "1")));
            case "GetKingByAddress": {
                String addr = p.getOrDefault("Address", "");
                for (JSONObject k : list("kings"))
                    if (addr.contains(k.getString("region"))) return ok("Name", k.get("Name"), "ServicePhone", k.get("ServicePhone"));
                return fail("没有帮主");
            }
            case "setworkstatus": {
                String w = p.get("workstatus");
                if (!"0".equals(w) && !"1".equals(w)) return fail("工作状态不对");
                a.put("workStatus", w);
                return ok("tipMsg", "工作状态设置成功");
            }
            case "EngineerAddress":
                a.putAll(o("Longitude", p.get("longitude"), "Latitude", p.get("latitude"), "Address", p.get("address")));
                return ok("tipMsg", "工作位置设置成功");
            case "setworkarea":
                a.put("workAreas", p.get("workAreas"));
                return ok("tipMsg", "工作区域设置成功");
            case "updatebankinfo":
                for (String k : new String[]{"bankNameId", "bankName", "bankCardNo", "cardHolder"}) if (p.containsKey(k)) a.put(k, p.get(k));
                return ok("tipMsg", "银行卡信息已更新");
            case "authentication": {
                String[] keys = {"name", "name", "address", "Address", "latitude", "Latitude", "longitude", "Longitude", "sex", "sex",
                        "IdCardNo", "idCardNo", "workExperience", "workExperience", "birthday", "birthday", "bankNameId", "bankNameId",
                        "bankName", "bankName", "bankCardNo", "bankCardNo", "cardHolder", "cardHolder"};
                for (int i = 0; i < keys.length; i += 2) if (!p.getOrDefault(keys[i], "").isEmpty()) a.put(keys[i + 1], p.get(keys[i]));
                if (files.containsKey(p.get("imgId"))) a.putAll(o("headImgId", p.get("imgId"), "headImgUrl", files.get(p.get("imgId"))[2]));
                if (files.containsKey(p.get("idCardImg"))) a.putAll(o("idCardImgId", p.get("idCardImg"), "idCardImgUrl", files.get(p.get("idCardImg"))[2]));
                String range = p.getOrDefault("serviceRange", "").replace(" ", ""), label = "";
                if (!range.isEmpty()) {
                    for (String id : range.split(",")) {
                        JSONObject s = service(id);
                        if (s != null) for (JSONObject g : list("services")) if (g.getString("serviceTypeName").equals(s.getString("serviceSubTypeName")))
                            label += (label.isEmpty() ? "" : ",") + g.getString("className") + "->" + s.getString("serviceSubTypeName") + "->" + s.getString("serviceName");
                    }
                    a.putAll(o("serviceRangeId", range, "offerServiceId", range, "serviceRangeLabel", label));
                }
                a.put("state", "1");
                return ok("tipMsg", "资料已提交，请等待审核");
            }
            case "addimg": {
                if (file == null) return fail("没有收到文件");
                String type = p.getOrDefault("type", "1"), id = next();
                boolean mp3 = type.equals("13") || ((String) file[0]).startsWith("audio");
                String url = url() + "/files/" + id + (mp3 ? ".mp3" : ".jpg");
                files.put(id, new Object[]{mp3 ? "audio/mpeg" : file[0], file[1], url});
                if (a != null && type.equals("11")) a.putAll(o("headImgId", id, "headImgUrl", url));
                if (a != null && type.equals("12")) a.putAll(o("idCardImgId", id, "idCardImgUrl", url));
                return ok("imgId", id, "imgUrl", url);
            }
            case "waitorderlist": {
                JSONArray l = new JSONArray();
                for (JSONObject o : orders)
                    if (o.getString("status").equals("2") && !o.getJSONArray("refusedBy").contains(me)
                            && (o.getString("planEngineerId").isEmpty() || o.getString("planEngineerId").equals(me))) {
                        JSONObject v = view(o, a);
                        v.put("engineerId", o.get("planEngineerId"));
                        l.add(v);
                    }
                return ok("infoList", l);
            }
            case "orderlist": {
                String type = p.getOrDefault("type", "0");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : orders) {
                    String s = status(o, a);
                    boolean mine = me.equals(o.getString("engineerId")) || s.equals("201");
                    if (mine && switch (type) {
                        case "5" -> ACTIVE.contains(s);
                        case "4" -> !s.equals("201");
                        case "1" -> s.equals("8");
                        case "6" -> s.equals("201");
                        case "2" -> Set.of("10", "14", "103").contains(s);
                        default -> true;
                    }) l.add(view(o, a));
                }
                l.sort(Comparator.comparing((JSONObject o) -> o.getString("updatedOn")).reversed());
                return ok("infoList", page(l, p.get("pageNo")));
            }
            case "OrderDetails": {
                JSONObject o = order(p.get("orderId"));
                if (o == null) return fail("订单不存在");
                JSONObject v = view(o, a);
                JSONArray steps = new JSONArray();
                for (Object e : o.getJSONArray("history")) {
                    String by = ((JSONObject) e).getString("by");
                    if (by.isEmpty() || by.equals(me)) steps.add(e);
                }
                v.putAll(o("returnValue", "1", "infoList", steps, "ServicesPhone", seed.getJSONObject("account").get("ServicesPhone")));
                return v;
            }
            case "changeorderstatus": {
                JSONObject o = order(p.get("orderId"));
                if (o == null) return fail("订单不存在");
                // "9" is ServiceCompleteActivity's completion report: the order is finished as with "13"
                String s = p.getOrDefault("status", "").replaceFirst("^9$", "13"), cur = o.getString("status"), desc = p.getOrDefault("description", ""), desc2 = "";
                boolean own = me.equals(o.getString("engineerId"));
                if (s.equals("3")) {
                    if (!cur.equals("2") || !o.getString("planEngineerId").isEmpty() && !o.getString("planEngineerId").equals(me))
                        return fail("该订单已不能接单");
                    o.put("engineerId", me);
                    o.getJSONArray("refusedBy").remove(me);
                } else if (s.equals("201")) {
                    if (!cur.equals("2") && !(own && cur.equals("3"))) return fail("该订单已不能放弃");
                    o.getJSONArray("refusedBy").add(me);
                    if (own) o.put("engineerId", "");
                    desc = p.getOrDefault("reason", desc);
                } else if (own && FROM.containsKey(s) && Arrays.asList(FROM.get(s).split(",")).contains(cur)) {
                    if (s.equals("6")) {
                        o.putAll(o("addonPrice", p.getOrDefault("price", "0"), "addonDesc", desc));
                        desc2 = "增项金额：" + p.getOrDefault("price", "0") + "元";
                    } else if (!p.getOrDefault("otherPrice", "").isEmpty()) desc2 = "上门费：" + p.get("otherPrice") + "元";
                } else return fail("订单状态不允许此操作");
                change(o, me, s, desc, desc2, urls(p.get("imgIds")));
                if (s.equals("201")) o.put("status", "2");
                return ok("tipMsg", s.equals("3") ? "接单成功" : s.equals("201") ? "已放弃该订单" : "提交成功");
            }
            case "billlist": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : orders)
                    if (me.equals(o.getString("engineerId")) && o.getString("status").equals("8")) {
                        String f = o.getString("finishedOn");
                        l.add(o("billsId", "B" + o.get("orderId"), "orderId", o.get("orderId"), "orderNo", o.get("orderNo"), "year", f.substring(0, 4),
                                "month", String.valueOf(Integer.parseInt(f.substring(5, 7))), "time", f.substring(0, 16), "inMoney", o.get("price"),
                                "outMoney", "0", "status", "已入账", "itemType", 1, "orderTypeF", o.get("serviceClassName"),
                                "orderTypeS", o.get("serviceTypeName"), "orderTypeT", o.get("serviceName")));
                    }
                l.sort(Comparator.comparing((JSONObject b) -> b.getString("time")).reversed());
                return ok("infoList", page(l, p.get("pageNo")));
            }
            case "lastincomelist": {
                List<JSONObject> l = feed(a);
                return ok("infoList", l.subList(0, Math.min(20, l.size())));
            }
            case "engineerincometoplist": {
                String month = p.getOrDefault("dateOn", "").isEmpty() ? now().substring(0, 7) : p.get("dateOn");
                Map<String, JSONObject> top = new LinkedHashMap<>();
                for (JSONObject r : feed(a)) {
                    JSONObject e = engineer(r.getString("engineerId"));
                    if (e == null || !r.getString("orderBeginOn").startsWith(month)) continue;
                    JSONObject t = top.computeIfAbsent(e.getString("engineerId"), k -> o("engineerId", k, "engineerImgUrl", e.get("imgUrl"),
                            "engineerName", e.get("name"), "locationName", e.get("locationName"), "level", e.get("workLevel"), "amount", "0", "workCount", 0));
                    t.put("amount", new BigDecimal(t.getString("amount")).add(new BigDecimal(r.getString("amount"))).toPlainString());
                    t.put("workCount", t.getIntValue("workCount") + 1);
                }
                List<JSONObject> l = new ArrayList<>(top.values());
                l.sort(Comparator.comparing((JSONObject t) -> new BigDecimal(t.getString("amount"))).reversed());
                return ok("infoList", l);
            }
            case "engineerinfo": {
                String id = p.getOrDefault("engineerId", "");
                JSONObject e = engineer(id);
                if (e == null) return fail("没有这位工程师");
                return ok("appraiseCount", String.valueOf(appraisals(id).size()), "imgUrl", e.get("imgUrl"), "name", e.get("name"),
                        "workLevel", e.get("workLevel"), "level", e.get("level"), "labels", e.get("labels"), "labelColors", e.get("labelColors"),
                        "workCount", String.valueOf(feed(a).stream().filter(x -> id.equals(x.getString("engineerId"))).count()));
            }
            case "engineerappraiselist": {
                List<JSONObject> l = appraisals(p.getOrDefault("engineerId", ""));
                return ok("appraiseCount", String.valueOf(l.size()), "infoList", page(l, p.get("pageNo")));
            }
            case "GetFriends":
            case "GetFriendSon": {
                Set<String> by = ep.equals("GetFriends") ? Set.of(a.getString("phone"), me) : Set.of(p.getOrDefault("EngineerId", ""));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject e : list("engineers"))
                    if (by.contains(e.getString("inviter")))
                        l.add(o("EngineerId", e.get("engineerId"), "Name", e.get("name"), "Phone", mask(e.getString("phone")), "Status", e.get("status"),
                                "AnnualFeeState", e.get("annualFeeState"), "HeadImg", e.get("imgUrl"), "WorkLevel", e.get("workLevel")));
                return ok("infoList", page(l, p.get("pageNo")));
            }
            default:
                return fail("没有这个接口：" + ep);
        }
    }

    // ---- state helpers ----

    private JSONObject init(JSONObject o) {
        String now = now(), id = o.containsKey("orderId") ? o.getString("orderId") : next();
        JSONObject s = service(o.getString("serviceId")), g = null;
        for (JSONObject r : list("services")) if (r.getString("serviceTypeName").equals(s.getString("serviceSubTypeName"))) g = r;
        o.putAll(o("orderId", id, "orderNo", "NO" + now.substring(0, 10).replace("-", "") + id, "status", "2", "createdOn", now, "updatedOn", now,
                "serviceBeginOn", LocalDateTime.now().plusDays(1).format(TIME).substring(0, 16), "serviceName", s.get("serviceName"),
                "parentServiceName", g.get("serviceTypeName"), "serviceTypeName", g.get("serviceTypeName"), "serviceClassName", g.get("className"),
                "jbPrice", o.get("price"), "engineerId", "", "refusedBy", arr(), "orderImgUrls", o.getOrDefault("orderImgUrls", ""), "orderResUrls", o.getOrDefault("orderImgUrls", ""),
                "serviceList", arr(o("imgUrl", s.get("imgUrl"), "name", s.get("serviceName"), "countPrice", o.get("price"), "count", "1", "unit", "项")),
                "history", arr(entry("", "2", o.getString("description"), "", "", now))));
        o.putAll(seed.getJSONObject("customer"));
        o.putIfAbsent("planEngineerId", "");
        return o;
    }

    /** A step on the order by the engineer "by" (empty for the customer's and the platform's). */
    private void change(JSONObject o, String by, String status, String desc, String desc2, String res) {
        String now = now();
        o.put("status", status);
        o.put("updatedOn", now);
        o.getJSONArray("history").add(0, entry(by, status, desc, desc2, res, now));
    }

    private JSONObject entry(String by, String status, String desc, String desc2, String res, String now) {
        JSONArray l = seed.getJSONObject("labels").getJSONArray(status);
        return o("by", by, "importantLabel", l.get(0), "label", l.get(1), "changeOn", now.substring(0, 16), "description", desc, "description2", desc2, "resUrls", res);
    }

    /** The order as the engineer a sees it. */
    private JSONObject view(JSONObject o, JSONObject a) {
        JSONObject v = o.clone();
        String s = status(o, a), created = o.getString("createdOn");
        v.remove("history");
        v.remove("refusedBy");
        String phone = a != null && a.get("userId").equals(o.get("engineerId")) && Integer.parseInt(o.getString("status")) >= 5 ? o.getString("yzPhone") : mask(o.getString("yzPhone"));
        v.putAll(o("yzPhone", phone, "phone", phone));
        v.putAll(o("status", s, "statusName", seed.getJSONObject("statusNames").getOrDefault(s, ""), "orderDay", created.substring(0, 10),
                "orderTime", created.substring(11, 16), "distance", distance(a, o),
                "canOfferPrice", s.equals("2") && (o.getString("planEngineerId").isEmpty() || a != null && o.getString("planEngineerId").equals(a.get("userId"))) ? "1" : "0"));
        return v;
    }

    private static String status(JSONObject o, JSONObject a) {
        return a != null && o.getString("status").equals("2") && o.getJSONArray("refusedBy").contains(a.get("userId")) ? "201" : o.getString("status");
    }

    /** The platform's recent deals: seeded ones and the finished orders, newest first. */
    private List<JSONObject> feed(JSONObject a) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : list("incomes")) l.add(r.clone());
        for (JSONObject o : orders)
            if (o.getString("status").equals("8")) {
                JSONObject e = engineer(o.getString("engineerId"));
                l.add(o("engineerId", o.get("engineerId"), "parentServiceName", o.get("parentServiceName"), "serviceName", o.get("serviceName"),
                        "orderBeginOn", o.get("finishedOn"), "address", o.get("address"), "latitude", o.get("latitude"), "longitude", o.get("longitude"),
                        "userName", e == null ? "" : e.get("name"), "amount", o.get("price"), "payMethod", "1", "payMethodLabel", "在线支付"));
            }
        for (JSONObject r : l) r.put("distance", distance(a, r));
        l.sort(Comparator.comparing((JSONObject r) -> r.getString("orderBeginOn")).reversed());
        return l;
    }

    /** A seeded engineer, or an account seen the same way. */
    private JSONObject engineer(String id) {
        for (JSONObject e : list("engineers")) if (e.getString("engineerId").equals(id)) return e;
        JSONObject a = byId(id);
        return a == null ? null : o("engineerId", id, "name", a.get("name"), "imgUrl", a.get("headImgUrl"), "workLevel", a.get("level"),
                "level", a.get("starCount"), "locationName", a.get("Address"), "labels", "", "labelColors", "");
    }

    private List<JSONObject> appraisals(String engineerId) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : list("appraisals")) if (r.getString("engineerId").equals(engineerId)) l.add(r);
        return l;
    }

    private JSONObject byId(String userId) {
        for (JSONObject a : accounts.values()) if (a.getString("userId").equals(userId)) return a;
        return null;
    }

    private JSONObject order(String id) {
        for (JSONObject o : orders) if (o.getString("orderId").equals(id)) return o;
        return null;
    }

    private JSONObject service(String id) {
        for (JSONObject r : list("services")) if (!r.getString("serviceId").isEmpty() && r.getString("serviceId").equals(id)) return r;
        return null;
    }

    private String urls(String imgIds) {
        StringJoiner j = new StringJoiner(",");
        for (String id : String.valueOf(imgIds).split(",")) if (files.containsKey(id.trim())) j.add((String) files.get(id.trim())[2]);
        return j.toString();
    }

    private byte[] apk() {
        return ("engineer update " + seed.getJSONObject("version").get("version") + "\n").repeat(256).getBytes(UTF_8);
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> list(String key) {
        return (List<JSONObject>) (List<?>) seed.getJSONArray(key);
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String distance(JSONObject a, JSONObject to) {
        if (a == null) return "";
        double la1 = a.getDoubleValue("Latitude"), lo1 = a.getDoubleValue("Longitude"), la2 = to.getDoubleValue("latitude"), lo2 = to.getDoubleValue("longitude");
        if (la1 == 0 && lo1 == 0 || la2 == 0 && lo2 == 0) return "";
        double r = Math.PI / 180, h = Math.pow(Math.sin((la2 - la1) * r / 2), 2) + Math.cos(la1 * r) * Math.cos(la2 * r) * Math.pow(Math.sin((lo2 - lo1) * r / 2), 2);
        return String.format(Locale.US, "%.2f", 12742 * Math.asin(Math.sqrt(h)));
    }

    private static String decrypt(String hex) {
        try {
            return new String(EncrypAES.getInstance().Decryptor(HexTransfer.hexStr2ByteArr(hex)), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String mask(String s) {
        return s == null || s.length() < 8 ? s : s.substring(0, 3) + "*".repeat(s.length() - 7) + s.substring(s.length() - 4);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JSONArray page(List<JSONObject> l, String pageNo) {
        int n = 1;
        try { n = Math.max(1, Integer.parseInt(pageNo)); } catch (RuntimeException e) { }
        return new JSONArray(new ArrayList<>(l.subList(Math.min(l.size(), (n - 1) * 10), Math.min(l.size(), n * 10))));
    }

    private static JSONArray arr(Object... items) {
        return new JSONArray(new ArrayList<>(Arrays.asList(items)));
    }

    private static JSONObject merge(JSONObject from) {
        JSONObject r = from.clone();
        r.put("returnValue", "1");
        return r;
    }

    private static JSONObject fail(String tip) {
        return o("returnValue", "0", "tipMsg", tip);
    }

    private static JSONObject ok(Object... kv) {
        JSONObject r = o(kv);
        r.put("returnValue", "1");
        return r;
    }

    private static JSONObject o(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
}
