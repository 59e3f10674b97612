/*
 * STAND-IN for the HTTP API server behind the drink-retail app (com.ixrebex.drinkretail), whose real
 * server can't be had. A plain JDK HttpServer on 127.0.0.1 that serves every endpoint the app's
 * net/NetService names under /api/ (the app's Retrofit base URL is <baseUrl>/api/), plus the static
 * files the app loads: splash and home images, agreement texts, the update APK, goods/poster/QR
 * images (small placeholder PNGs beside this file) and files uploaded through file/fileUpLoad.
 *
 * It is seeded from data.json beside it (read from the class path as /stubserver/data.json); what
 * users do (register, order, transfer, edit, upload) is kept in memory until the server stops.
 * Answers: {"code":"200","msg":..,"result":true,"data":..}; a refusal is HTTP 200 with code "500"
 * ("401" without a valid login token), result false and a Chinese msg. Fields the app reads as text
 * (DataUtils.getData) go as JSON strings, fields it reads as numbers (getIntData/getDoubelData) as
 * numbers. Paths "/data/..." in the data are answered as "<baseUrl>/data/...".
 * The caller is known by the login token the app sends in the HTTP header "token".
 * The SMS gateway is an outside host: codes are kept here and printed as "SMS to <phone>: <code>".
 * WeChat pay is billing: order/add answers the pay-request fields and leaves the order unpaid.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final List<String> REGIONS = List.of("省级", "市级", "区县级");
    private static final String JSON_TYPE = "application/json;charset=UTF-8";

    interface Handler { Object run(Req r); }
    record Route(String method, Handler handler) {}
    static final class Req { final JSONObject p = new JSONObject(true); String token = "", contentType = ""; byte[] body; }
    static final class Refusal extends RuntimeException {
        final String code;
        Refusal(String code, String msg) { super(msg); this.code = code; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    private JSONArray levels, teamTitles, users, certs, products, resources, configs, customers, areas,
            orders, transfers, grants, commissions;
    private JSONObject files, images;
    private final Map<String, String> smsSent = new HashMap<>(), smsPending = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>(), pngs = new HashMap<>();
    private final Random random = new SecureRandom();
    private volatile boolean verbose;

    // ---------------------------------------------------------------- life cycle

    private ApiServer(int port) throws IOException {
        reset();
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-api"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Forgets what users did: the data is read again from data.json, codes and logins are dropped. */
    public synchronized void reset() throws IOException {
        JSONObject d;
        try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/data.json")) {
            if (in == null) throw new IOException("/stubserver/data.json is not on the class path");
            d = JSON.parseObject(new String(in.readAllBytes(), UTF_8), Feature.OrderedField);
        }
        levels = d.getJSONArray("levels"); teamTitles = d.getJSONArray("teamTitles"); users = d.getJSONArray("users");
        certs = d.getJSONArray("certifications"); products = d.getJSONArray("products");
        resources = d.getJSONArray("resources"); configs = d.getJSONArray("configs");
        customers = d.getJSONArray("customers"); areas = d.getJSONArray("areas"); orders = d.getJSONArray("orders");
        transfers = d.getJSONArray("transfers"); grants = d.getJSONArray("grants");
        commissions = d.getJSONArray("commissions"); files = d.getJSONObject("files"); images = d.getJSONObject("images");
        rows(users).forEach(u -> { u.put("cashPoints", u.getDoubleValue("cashPoints")); u.put("buyPoints", u.getDoubleValue("buyPoints")); });
        smsSent.clear(); smsPending.clear(); tokens.clear(); uploads.clear();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String lastSmsCode(String phone) { return smsSent.get(phone); }

    /** Sets the value of a system/config row (e.g. "version" to "2" to offer an update); adds the row if missing. */
    public synchronized void setConfig(String cname, String value) {
        JSONObject c = config(cname);
        if (c == null) configs.add(obj("id", nextId(configs), "cname", cname, "value", value));
        else c.put("value", value);
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        s.verbose = true;
        System.out.println("Stand-in API server at " + s.baseUrl() + " (app base URL " + s.baseUrl() + "/api/)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- endpoints (every NetService path)

    private void routes() {
        on("GET", "service/findArea", this::findArea);
        on("POST", "user/login", this::login);
        on("POST", "user/sendSms", this::sendSms);
        on("POST", "user/updatePassword", this::updatePassword);
        on("POST", "user/register", this::register);
        on("POST", "file/fileUpLoad", this::upload);
        on("POST", "user/edit", this::edit);
        on("GET", "user/getUserDetail", r -> certOf(knownUser(need(r, "id", "缺少用户id"))));
        on("GET", "order/find", this::orderFind);
        on("GET", "product/find", this::productFind);
        on("GET", "integral/grantList", this::grantList);
        on("GET", "integral/transferList", this::transferList);
        on("GET", "integral/commissionList", this::commissionList);
        on("POST", "integral/transferToUser", this::transferToUser);
        on("GET", "user/getNumByUid", r -> paidOrdersOf(Set.of(knownUser(need(r, "uid", "缺少用户id")).getString("id"))).size());
        on("GET", "user/teamInfo", this::teamInfo);
        on("POST", "user/findTeamDetail", this::findTeamDetail);
        on("GET", "user/getAllUserLevel", r -> levels);
        on("GET", "user/refresh", r -> self(caller(r)));
        on("GET", "user/findList", r -> page(children(knownUser(need(r, "parentId", "缺少parentId"))).stream().map(this::member).toList(), r));
        on("GET", "resources/find", this::resourcesFind);
        on("GET", "user/getTeamStatistics", this::teamStatistics); // NetService also names it with a trailing space; paths are trimmed
        on("GET", "system/config/apkinfo", this::apkInfo);
        on("POST", "order/add", this::orderAdd);
        on("GET", "system/customer/findList", r -> page(rows(customers).toList(), r));
        on("GET", "system/config/findList", this::configList);
        on("GET", "user/getUserDetailInfo", r -> userFull(Optional.ofNullable(userByPhone(str(r, "phonenum"))).orElseThrow(() -> refuse("该手机号未注册"))));
        on("GET", "user/serviceTeamInfo", this::serviceTeamInfo);
        on("POST", "user/findServiceTeamDetail", this::findServiceTeamDetail);
    }

    private Object findArea(Req r) {
        String parent = str(r, "parentCode").isEmpty() ? "000000" : str(r, "parentCode");
        return rows(areas).filter(a -> parent.equals(a.getString("parentCode")))
                .map(a -> obj("parentCode", a.getString("parentCode"), "cname", a.getString("cname"), "code", a.getString("code"))).toList();
    }

    private Object sendSms(Req r) {
        String phone = phone(r);
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsSent.put(phone, code);
        smsPending.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return "验证码已发送";
    }

    private Object login(Req r) {
        String phone = phone(r);
        need(r, "password", "请输入密码");
        JSONObject u = userByPhone(phone);
        if (u == null) throw refuse("该手机号未注册");
        // The password arrives RSA-encrypted with the app's public key (MyApplication.publicKey); nobody here
        // has the private half, and the padding makes every ciphertext differ, so it is not checked.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getIntValue("id"));
        u.put("token", token);
        return self(u);
    }

    private Object register(Req r) {
        String phone = phone(r), uname = need(r, "uname", "请输入姓名"), password = need(r, "password", "请输入密码");
        checkSms(phone, str(r, "sms_code"));
        if (userByPhone(phone) != null) throw refuse("该手机号已注册");
        JSONObject parent = user(str(r, "parentId"));
        if (parent == null) throw refuse("邀请码不存在");
        int id = nextId(users);
        users.add(obj("id", id, "uname", uname, "phonenum", phone, "password", password, "status", "not_active", "levelId", 0,
                "parentId", parent.getIntValue("id"), "cashPoints", 0.0, "buyPoints", 0.0, "incomPoints", 0, "serviceArea", "",
                "createTime", now(), "updateTime", now()));
        smsPending.remove(phone);
        return obj("id", String.valueOf(id), "uname", uname, "phonenum", phone);
    }

    private Object updatePassword(Req r) {
        String phone = phone(r), password = need(r, "password", "请输入新密码");
        JSONObject u = userByPhone(phone);
        if (u == null) throw refuse("该手机号未注册");
        checkSms(phone, str(r, "smsCode"));
        u.put("password", password);
        u.put("updateTime", now());
        smsPending.remove(phone);
        return "密码修改成功";
    }

    private Object edit(Req r) {
        JSONObject u = knownUser(need(r, "uid", "缺少用户id"));
        String uname = need(r, "uname", "请填写姓名"), addr = need(r, "addr", "请填写详细地址"), code = need(r, "areaCode", "请选择地址");
        if (area(code) == null) throw refuse("地区编码无效");
        JSONObject c = certOf(u);
        c.put("uname", uname); c.put("addr", addr); c.put("areaCode", code); c.put("cardPhoto", str(r, "cardPhoto")); c.put("updateTime", now());
        u.put("uname", uname); u.put("updateTime", now());
        return "修改成功";
    }

    private Object upload(Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!r.contentType.startsWith("multipart/") || !b.find()) throw refuse("请上传文件");
        byte[] body = r.body, delim = ("--" + b.group(1)).getBytes(ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start), head = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, UTF_8);
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find() && name.group(1).equals("multipartFile")) {
                String fn = file.find() ? file.group(1).replaceAll("[^A-Za-z0-9._-]", "_") : "file.bin";
                String path = "/data/upload/" + (uploads.size() + 1) + "_" + (fn.isEmpty() ? "file.bin" : fn);
                uploads.put(path, Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2)));
                return path; // answered as <baseUrl>/data/upload/...
            }
            pos = next;
        }
        throw refuse("没有收到文件 multipartFile");
    }

    private Object productFind(Req r) {
        String type = str(r, "type"), status = str(r, "status");
        return page(rows(products).filter(p -> type.isEmpty() || type.equals(p.getString("type")))
                .filter(p -> status.isEmpty() || status.equals(p.getString("status"))).toList(), r);
    }

    private Object resourcesFind(Req r) {
        String type = str(r, "type");
        return page(rows(resources).filter(x -> type.isEmpty() || type.equals(x.getString("type")))
                .map(x -> with(x, "id", x.getString("id"))).toList(), r);
    }

    private Object apkInfo(Req r) {
        JSONObject c = config(need(r, "cname", "缺少cname"));
        if (c == null) throw refuse("没有该配置");
        JSONObject o = with(c, "id", c.getString("id"));
        if (c.getString("value").matches("\\d+")) o.put("version", Integer.parseInt(c.getString("value")));
        return o;
    }

    private Object configList(Req r) {
        String cname = str(r, "cname");
        // The app reads is_pay only from the answer to cname=notice (MainPresenter.systemConfigFindList).
        return rows(configs).filter(c -> cname.isEmpty() || cname.equals(c.getString("cname")) || cname.equals("notice") && c.getString("cname").equals("is_pay"))
                .map(c -> obj("id", c.getString("id"), "cname", c.getString("cname"), "value", c.getString("value"))).toList();
    }

    private Object orderAdd(Req r) {
        JSONObject u = caller(r), p = product(str(r, "pid"));
        if (p == null) throw refuse("商品不存在");
        if (!"1".equals(p.getString("status"))) throw refuse("该商品已下架");
        int num = (int) number(str(r, "num"));
        double total = number(str(r, "totalMoney"));
        if (num <= 0) throw refuse("购买数量不正确");
        if (!(total > 0)) throw refuse("订单金额不正确");
        JSONObject addr = obj("addr", need(r, "addr", "请补充收货信息!"), "uname", need(r, "uname", "请补充收货信息!"),
                "phonenum", need(r, "phonenum", "请补充收货信息!"), "areaCode", need(r, "areaCode", "请补充收货信息!"));
        String pay = str(r, "payMethod");
        JSONObject order = obj("id", nextId(orders), "uid", u.getIntValue("id"), "pid", p.getIntValue("id"), "num", num,
                "totalMoney", whole(total), "payMethod", pay, "status", "", "logisticsName", "", "logisticsCode", "",
                "isDefault", Boolean.parseBoolean(str(r, "isDefault")), "createTime", now(), "addr", addr);
        if (pay.equals("integral")) {
            // Spent from cashPoints: the balance the app shows as spendable (WithDrawKt checks it before a transfer).
            if (u.getDoubleValue("cashPoints") < total) throw refuse("积分不足");
            u.put("cashPoints", u.getDoubleValue("cashPoints") - total);
            order.put("status", "delivering");
            orders.add(order);
            return obj("orderId", order.getString("id"), "cashPoints", u.getDoubleValue("cashPoints"));
        }
        if (!pay.equals("wechat")) throw refuse("不支持的支付方式");
        if (!"1".equals(Optional.ofNullable(config("is_pay")).map(c -> c.getString("value")).orElse(""))) throw refuse("暂未开通微信支付");
        order.put("status", "unpaid"); // billing: nobody here can take the money, so the order stays unpaid
        orders.add(order);
        JSONObject req = obj("appid", "YOUR_WX_APP_ID", "noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                "package", "Sign=WXPay", "partnerid", "1900000109", "prepayid", "wx" + System.currentTimeMillis() + order.getString("id"),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("sign", md5(req.entrySet().stream().sorted(Map.Entry.comparingByKey()).map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&")) + "&key=stand-in").toUpperCase());
        return req;
    }

    private Object orderFind(Req r) {
        String uid = need(r, "uid", "缺少用户id"), status = str(r, "status"), type = str(r, "productType");
        return page(newestFirst(rows(orders).filter(o -> uid.equals(o.getString("uid")))
                .filter(o -> status.isEmpty() || status.equals(o.getString("status")))
                .filter(o -> type.isEmpty() || type.equals(product(o.getString("pid")).getString("type"))))
                .stream().map(this::orderView).toList(), r);
    }

    private JSONObject orderView(JSONObject o) {
        JSONObject p = product(o.getString("pid")), a = o.getJSONObject("addr");
        return obj("id", o.getString("id"), "uid", o.getString("uid"), "pid", o.getString("pid"), "status", o.getString("status"),
                "num", o.getIntValue("num"), "totalMoney", o.get("totalMoney"), "orderType", p.getString("type"),
                "payMethod", o.getString("payMethod"), "logisticsName", o.getString("logisticsName"), "logisticsCode", o.getString("logisticsCode"),
                "createTime", o.getString("createTime"), "updateTime", o.getString("createTime"),
                "addr", obj("addr", a.getString("addr"), "uname", a.getString("uname"), "phonenum", a.getString("phonenum"), "areaCode", a.getString("areaCode")),
                "user", userText(user(o.getString("uid"))),
                "product", obj("id", p.getString("id"), "productName", p.getString("productName"), "poster", p.getString("poster"), "type", p.getString("type")));
    }

    private Object transferToUser(Req r) {
        JSONObject from = caller(r), to = user(str(r, "uid"));
        double points = number(str(r, "points"));
        if (Double.isNaN(points)) throw refuse("请输入正确的转账积分");
        if (!(points > 0)) throw refuse("转账积分必须大于0");
        if (to == null) throw refuse("收款用户不存在");
        if (to == from) throw refuse("不能转账给自己");
        if (from.getDoubleValue("cashPoints") < points) throw refuse("可转账积分不足");
        from.put("cashPoints", from.getDoubleValue("cashPoints") - points);
        to.put("cashPoints", to.getDoubleValue("cashPoints") + points);
        transfers.add(obj("id", nextId(transfers), "sendid", from.getIntValue("id"), "receiveid", to.getIntValue("id"), "points", whole(points), "createTime", now()));
        return obj("cashPoints", from.getDoubleValue("cashPoints"));
    }

    private Object transferList(Req r) {
        String uid = need(r, "uid", "缺少用户id");
        return page(newestFirst(rows(transfers).filter(t -> uid.equals(t.getString("sendid")) || uid.equals(t.getString("receiveid"))))
                .stream().map(t -> obj("id", t.getString("id"), "sendid", t.getIntValue("sendid"), "receiveid", t.getIntValue("receiveid"),
                        "points", t.get("points"), "createTime", t.getString("createTime"),
                        "senduser", brief(user(t.getString("sendid"))), "receiveuser", brief(user(t.getString("receiveid"))))).toList(), r);
    }

    private Object grantList(Req r) {
        String uid = need(r, "uid", "缺少用户id");
        return page(newestFirst(rows(grants).filter(g -> uid.equals(g.getString("uid"))))
                .stream().map(g -> with(g, "id", g.getString("id"), "uid", g.getString("uid"))).toList(), r);
    }

    private Object commissionList(Req r) {
        String rid = need(r, "receiveid", "缺少receiveid");
        return page(newestFirst(rows(commissions).filter(c -> rid.equals(c.getString("receiveid"))))
                .stream().map(c -> with(c, "id", c.getString("id"), "buyid", c.getString("buyid"), "receiveid", c.getString("receiveid"),
                        "buyuser", userText(user(c.getString("buyid"))), "receiveuser", userText(user(c.getString("receiveid"))))).toList(), r);
    }

    // ---------------------------------------------------------------- team
    // Team of X = everybody below X by parentId. Tab titles (data.json teamTitles): 直属商家 = X's direct
    // children, 未激活 = team members with status not_active, the six level titles = activated team members
    // with that levelId. Region levels (offline service team): team members with a serviceArea code,
    // 省级 for xx0000, 市级 for xxxx00, 区县级 for any other 6-digit code.

    private Object teamInfo(Req r) {
        JSONObject u = knownUser(need(r, "id", "缺少用户id")), o = new JSONObject(true);
        rows(teamTitles).forEach(t -> o.put(t.getString("title"), titleMembers(u, t).size()));
        return o;
    }

    private Object findTeamDetail(Req r) {
        JSONObject u = knownUser(need(r, "id", "缺少用户id"));
        String title = str(r, "title");
        JSONObject t = rows(teamTitles).filter(x -> title.equals(x.getString("title"))).findFirst().orElseThrow(() -> refuse("未知的团队类别"));
        return titleMembers(u, t).stream().map(this::member).toList();
    }

    private Object serviceTeamInfo(Req r) {
        List<JSONObject> team = team(knownUser(need(r, "id", "缺少用户id")));
        JSONObject o = new JSONObject(true);
        REGIONS.forEach(reg -> o.put(reg, team.stream().filter(m -> reg.equals(region(m))).count()));
        return o;
    }

    private Object findServiceTeamDetail(Req r) {
        JSONObject u = knownUser(need(r, "id", "缺少用户id"));
        String title = str(r, "title");
        if (!REGIONS.contains(title)) throw refuse("未知的区域级别");
        return team(u).stream().filter(m -> title.equals(region(m))).map(this::member).toList();
    }

    private Object teamStatistics(Req r) {
        JSONObject u = knownUser(need(r, "uid", "缺少用户id"));
        List<JSONObject> team = team(u), teamOrders = paidOrdersOf(team.stream().map(m -> m.getString("id")).collect(Collectors.toSet()));
        return obj("团队人数", team.size(), "直属人数", children(u).size(),
                "未激活人数", (int) team.stream().filter(m -> "not_active".equals(m.getString("status"))).count(),
                "团队订单数", teamOrders.size(), "团队业绩", (int) teamOrders.stream().mapToDouble(o -> o.getDoubleValue("totalMoney")).sum(),
                "个人订单数", paidOrdersOf(Set.of(u.getString("id"))).size());
    }

    private List<JSONObject> children(JSONObject u) {
        return rows(users).filter(m -> m.getIntValue("parentId") == u.getIntValue("id")).toList();
    }

    private List<JSONObject> team(JSONObject u) {
        List<JSONObject> all = new ArrayList<>(children(u));
        for (int i = 0; i < all.size(); i++) all.addAll(children(all.get(i)));
        return all;
    }

    private List<JSONObject> titleMembers(JSONObject u, JSONObject title) {
        if ("direct".equals(title.getString("rule"))) return children(u);
        Predicate<JSONObject> inactive = m -> "not_active".equals(m.getString("status"));
        if ("not_active".equals(title.getString("rule"))) return team(u).stream().filter(inactive).toList();
        return team(u).stream().filter(inactive.negate()).filter(m -> m.getIntValue("levelId") == title.getIntValue("levelId")).toList();
    }

    private static String region(JSONObject u) {
        String code = u.getString("serviceArea");
        if (code == null || !code.matches("\\d{6}")) return "";
        return code.endsWith("0000") ? "省级" : code.endsWith("00") ? "市级" : "区县级";
    }

    private List<JSONObject> paidOrdersOf(Set<String> uids) {
        return rows(orders).filter(o -> uids.contains(o.getString("uid")) && !"unpaid".equals(o.getString("status"))).toList();
    }

    // ---------------------------------------------------------------- views of a user

    /** Every field as text: parentuser, order user, commission users. */
    private JSONObject userText(JSONObject u) {
        int parent = u.getIntValue("parentId");
        JSONObject area = area(u.getString("serviceArea"));
        return obj("id", u.getString("id"), "uname", u.getString("uname"), "phonenum", u.getString("phonenum"), "password", "",
                "levelId", u.getString("levelId"), "levelName", rows(levels).filter(l -> l.getIntValue("id") == u.getIntValue("levelId"))
                        .map(l -> l.getString("levelName")).findFirst().orElse(""),
                "status", u.getString("status"), "parentId", parent == 0 ? "" : String.valueOf(parent),
                "cashPoints", u.getString("cashPoints"), "buyPoints", u.getString("buyPoints"), "incomPoints", u.getString("incomPoints"),
                "serviceArea", u.getString("serviceArea"), "cname", area == null ? "" : area.getString("cname"),
                "createTime", u.getString("createTime"), "updateTime", u.getString("updateTime"));
    }

    /** As login/refresh/getUserDetailInfo send it: id, levelId, incomPoints and balances as numbers; parentuser always an object. */
    private JSONObject userFull(JSONObject u) {
        JSONObject parent = user(u.getString("parentId"));
        return with(userText(u), "id", u.getIntValue("id"), "levelId", u.getIntValue("levelId"), "incomPoints", u.getIntValue("incomPoints"),
                "cashPoints", u.getDoubleValue("cashPoints"), "buyPoints", u.getDoubleValue("buyPoints"),
                "parentuser", parent == null ? new JSONObject() : userText(parent));
    }

    private JSONObject self(JSONObject u) {
        return with(userFull(u), "password", u.getString("password"), "token", Objects.toString(u.getString("token"), ""));
    }

    /** Team member rows: id as a number, the rest as text. */
    private JSONObject member(JSONObject u) { return with(userText(u), "id", u.getIntValue("id")); }

    private JSONObject brief(JSONObject u) { return obj("id", u.getIntValue("id"), "uname", u.getString("uname"), "phonenum", u.getString("phonenum")); }

    /** The certification record of a user (user/getUserDetail); a blank one is made for users who have none yet. */
    private JSONObject certOf(JSONObject u) {
        return rows(certs).filter(c -> c.getIntValue("uid") == u.getIntValue("id")).findFirst().orElseGet(() -> {
            JSONObject c = obj("id", nextId(certs), "uid", u.getIntValue("id"), "uname", u.getString("uname"), "card", "", "cardPhoto", "",
                    "addr", "", "areaCode", "", "bankNo", "", "bankName", "", "bankAddr", "",
                    "qrCode", "/data/images/qr" + u.getString("id") + ".png", "updateTime", now());
            certs.add(c);
            return c;
        });
    }

    // ---------------------------------------------------------------- lookups and helpers

    private JSONObject user(String id) { return rows(users).filter(u -> u.getString("id").equals(id)).findFirst().orElse(null); }
    private JSONObject userByPhone(String phone) { return rows(users).filter(u -> u.getString("phonenum").equals(phone)).findFirst().orElse(null); }
    private JSONObject product(String id) { return rows(products).filter(p -> p.getString("id").equals(id)).findFirst().orElse(null); }
    private JSONObject area(String code) { return rows(areas).filter(a -> a.getString("code").equals(code)).findFirst().orElse(null); }
    private JSONObject config(String cname) { return rows(configs).filter(c -> c.getString("cname").equals(cname)).findFirst().orElse(null); }

    private JSONObject knownUser(String id) {
        JSONObject u = user(id);
        if (u == null) throw refuse("用户不存在");
        return u;
    }

    private JSONObject caller(Req r) {
        Integer id = tokens.get(r.token);
        if (id == null) throw new Refusal("401", "登录已失效，请重新登录");
        return user(String.valueOf(id));
    }

    private void checkSms(String phone, String code) {
        if (code.isEmpty()) throw refuse("请输入验证码");
        if (!code.equals(smsPending.get(phone))) throw refuse("验证码错误或已失效");
    }

    private static String phone(Req r) {
        String phone = str(r, "phonenum");
        if (!phone.matches("1\\d{10}")) throw refuse("请输入正确的手机号");
        return phone;
    }

    private static JSONObject page(List<?> rows, Req r) {
        int num = Math.max(1, (int) number(str(r, "pageNum"), 1)), size = Math.max(1, (int) number(str(r, "pageSize"), 20));
        int from = (int) Math.min((long) (num - 1) * size, rows.size()), to = Math.min(from + size, rows.size());
        return obj("total", rows.size(), "pageNum", num, "pageSize", size, "data", new ArrayList<Object>(rows.subList(from, to)));
    }

    private static List<JSONObject> newestFirst(Stream<JSONObject> s) {
        return s.sorted(Comparator.comparing((JSONObject o) -> o.getString("createTime")).thenComparing(o -> o.getIntValue("id")).reversed()).toList();
    }

    private static Stream<JSONObject> rows(JSONArray a) { return a.stream().map(o -> (JSONObject) o); }
    private static int nextId(JSONArray a) { return rows(a).mapToInt(o -> o.getIntValue("id")).max().orElse(0) + 1; }
    private static String now() { return LocalDateTime.now().format(TIME); }
    private static Refusal refuse(String msg) { return new Refusal("500", msg); }
    private static Object whole(double d) { return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : d; }
    private static double number(String s) { return number(s, Double.NaN); }

    private static double number(String s, double dflt) {
        try { return Double.parseDouble(s); } catch (RuntimeException e) { return dflt; }
    }

    private static String str(Req r, String key) { return Objects.toString(r.p.getString(key), "").trim(); }

    private static String need(Req r, String key, String msg) {
        String v = str(r, key);
        if (v.isEmpty()) throw refuse(msg);
        return v;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** A copy of the row with some fields replaced. */
    private static JSONObject with(JSONObject row, Object... kv) {
        JSONObject o = new JSONObject(true);
        o.putAll(row);
        o.putAll(obj(kv));
        return o;
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- HTTP

    private void on(String method, String path, Handler h) { routes.put(path, new Route(method, h)); }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().strip();
            if (path.startsWith("/api/")) api(ex, path.substring(5).strip());
            else if (ex.getRequestMethod().equals("GET")) serveFile(ex, path);
            else send(ex, 405, "text/plain", "method not allowed".getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException {
        Route route = routes.get(name);
        JSONObject answer;
        int status = 200;
        if (route == null) { status = 404; answer = envelope("404", "接口不存在", false, new JSONObject()); }
        else if (!route.method().equals(ex.getRequestMethod())) { status = 405; answer = envelope("405", "请求方法错误", false, new JSONObject()); }
        else {
            Req r = new Req();
            r.token = Objects.toString(ex.getRequestHeaders().getFirst("token"), "");
            r.contentType = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            r.body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                try {
                    form(ex.getRequestURI().getRawQuery(), r.p);
                    if (r.contentType.startsWith("application/x-www-form-urlencoded")) form(new String(r.body, UTF_8), r.p);
                    else if (r.contentType.startsWith("application/json") && r.body.length > 0) r.p.putAll(JSON.parseObject(new String(r.body, UTF_8)));
                    answer = envelope("200", "成功", true, route.handler().run(r));
                } catch (Refusal f) {
                    answer = envelope(f.code, f.getMessage(), false, new JSONObject());
                } catch (com.alibaba.fastjson.JSONException e) {
                    answer = envelope("500", "请求格式错误", false, new JSONObject());
                }
            }
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " /api/" + name + " -> " + answer.getString("code") + " " + answer.getString("msg"));
        send(ex, status, JSON_TYPE, JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
    }

    private JSONObject envelope(String code, String msg, boolean ok, Object data) {
        return obj("code", code, "msg", msg, "result", ok, "data", absolute(data));
    }

    /** Deep copy of an answer in which every "/data/..." path (also in comma lists) becomes "<baseUrl>/data/...". */
    private Object absolute(Object o) {
        if (o instanceof String s && s.startsWith("/data/"))
            return Arrays.stream(s.split(",", -1)).map(x -> x.startsWith("/data/") ? baseUrl() + x : x).collect(Collectors.joining(","));
        if (o instanceof Map<?, ?> m) {
            JSONObject c = new JSONObject(true);
            m.forEach((k, v) -> c.put(String.valueOf(k), absolute(v)));
            return c;
        }
        if (o instanceof Collection<?> l) return l.stream().map(this::absolute).collect(Collectors.toCollection(JSONArray::new));
        return o;
    }

    private static void form(String query, JSONObject into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    /** Static files: uploads, texts and pages from data.json, the update APK, and the placeholder images. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        String type;
        JSONObject version;
        synchronized (this) {
            bytes = uploads.get(path);
            version = config("version");
        }
        if (bytes != null) type = "application/octet-stream";
        else if (files.containsKey(path)) {
            bytes = files.getString(path).getBytes(UTF_8);
            type = (path.endsWith(".html") ? "text/html" : "text/plain") + ";charset=UTF-8";
        } else if (version != null && path.equals(version.getString("apk_url"))) {
            bytes = new byte[256 * 1024]; // any bytes: nobody here can build the real APK
            System.arraycopy("PK\3\4".getBytes(ISO_8859_1), 0, bytes, 0, 4);
            type = "application/vnd.android.package-archive";
        } else {
            String png = images.keySet().stream().filter(k -> k.endsWith("*") ? path.startsWith(k.substring(0, k.length() - 1)) : path.equals(k))
                    .findFirst().map(images::getString).orElse(null);
            if (png == null) { send(ex, 404, "text/plain", "not found".getBytes(UTF_8)); return; }
            bytes = placeholder(png);
            type = "image/png";
        }
        if (bytes.length > 8 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') type = "image/png";
        else if (bytes.length > 3 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8) type = "image/jpeg";
        send(ex, 200, type, bytes);
    }

    private synchronized byte[] placeholder(String name) throws IOException {
        if (!pngs.containsKey(name)) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/stubserver/" + name)) {
                if (in == null) throw new IOException("/stubserver/" + name + " is not on the class path");
                pngs.put(name, in.readAllBytes());
            }
        }
        return pngs.get(name);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
