/*
 * STAND-IN: this file stands in for the servers that can't be had here: the game SDK's API server
 * (answers in code/msg/data), its statistics host (pv.gif), its download host, and the passport
 * server (answers in status/statusText/data). It is one small HTTP server (the JDK's
 * com.sun.net.httpserver) that keeps its state in memory and computes each answer from the
 * request. The system property "sdk.server" (e.g. http://127.0.0.1:PORT) points the SDKs at it.
 *
 * This file is the core: start, routing, request/answer helpers and the shared state. Each area's
 * endpoints live in their own file: GameCommonApi, GameUserApi, GamePayApi, GameCenterApi,
 * PassportApi. Billing stays unpaid: a new account has 0 S-coins and orders stay unpaid unless
 * code among the tests calls giveCoins or markOrderPaid.
 *
 * Command: mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
 *          && java -cp "target/classes:$(cat target/cp.txt)" com.evrovan.standin.StandInServer [port]
 * Tests and the example start it in their own JVM (StandIn.start(), ExampleHost).
 */
package com.evrovan.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {
    /** The one setting: the base URL the SDKs use instead of their servers' hosts. */
    public static final String PROPERTY = "sdk.server";

    private static StandInServer sRunning;

    /** One endpoint. */
    interface Route {
        Reply handle(Req req) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;
    private final Map<String, Route> exact = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final Map<String, Route> suffixes = new LinkedHashMap<>();
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Random random = new Random();

    // ---------------------------------------------------------------- shared state
    /** Accounts by their key (see {@link #key}). */
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Picture captchas: captcha id or token -> the text the picture shows. */
    final Map<String, String> captchas = new HashMap<>();
    /** SMS codes sent: mobile -> code. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** SMS codes asked for, by mobile. */
    final Map<String, Integer> smsAsked = new HashMap<>();
    /** SMS texts that reached the server's receiving number: text -> sender's mobile. */
    final Map<String, String> smsReceived = new LinkedHashMap<>();
    /** Orders the pay endpoints created, by order id. */
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** Requests served, by path. */
    final Map<String, Integer> hits = new HashMap<>();
    /** The fields of the last statistics event received (pv.gif), as decoded. */
    Map<String, String> lastStatistic = new HashMap<>();
    /** The init config the game SDK fetches (SDKInitConfig's fields). */
    final JsonObject initConfig = new JsonObject();
    /** Uploaded files served back (avatars), by path. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Passport clients the server knows: client_id -> client secret (for the SSO exchange). */
    final Map<String, String> passportClients = new HashMap<>();
    /** SSO tickets handed out: ticket -> token. */
    final Map<String, String> ssoTickets = new HashMap<>();
    /** Registered devices: deviceId -> the detail JSON they sent. */
    final Map<String, String> devices = new HashMap<>();
    /** The update on offer (versionCode; 0 = none) and whether it is forced. */
    int updateVersion;
    boolean updateForce;
    boolean captchaRequired;
    long nextUserId = 100001;
    long nextId = 1;

    StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        GameCommonApi.register(this);
        GameUserApi.register(this);
        GamePayApi.register(this);
        GameCenterApi.register(this);
        PassportApi.register(this);
        http.start();
    }

    // ---------------------------------------------------------------- start, stop, main

    /** Starts the server on a free port (once per class loader) and sets {@link #PROPERTY}. */
    public static synchronized StandInServer start() {
        return start(0);
    }

    /** Starts the server on the given port (0 = a free one) and sets {@link #PROPERTY}. */
    public static synchronized StandInServer start(int port) {
        if (sRunning == null) {
            try {
                sRunning = new StandInServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't listen on port " + port, e);
            }
            System.setProperty(PROPERTY, sRunning.base);
        }
        return sRunning;
    }

    /** The running server, or null. */
    public static synchronized StandInServer running() {
        return sRunning;
    }

    public String url() {
        return base;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (sRunning == this) {
                sRunning = null;
                System.clearProperty(PROPERTY);
            }
        }
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + server.url() + "  (run the SDKs with -D" + PROPERTY + "="
                + server.url() + ")");
        try {
            new java.util.concurrent.CountDownLatch(1).await();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- test API (java types only)

    /** Creates a normal account, as if registered; returns its user id. */
    public synchronized long addAccount(String name, String password) {
        return createAccount(name, password, Account.TYPE_NORMAL).userId;
    }

    /** Credits S-coins to an account (by name or mobile). Only tests do this: billing is unpaid. */
    public synchronized void giveCoins(String name, int coins) {
        account(name).scoin += coins;
    }

    /** Marks an order paid. Only tests do this: billing is unpaid. */
    public synchronized void markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.status = Order.PAID;
        order.updateTime = System.currentTimeMillis();
        for (Account a : accounts.values()) {
            JsonObject voucher = a.userId == order.userId && order.coupon != null ? GamePayApi.voucher(a, order.coupon) : null;
            if (voucher != null) {
                voucher.addProperty("flag", 1);
            }
        }
    }

    /** Gives an account a voucher worth amount yuan for orders of at least condAmount yuan, for 30 days. */
    public synchronized String giveVoucher(String name, int amount, int condAmount) {
        Account a = account(name);
        long now = System.currentTimeMillis();
        String quanId = "Q" + (nextId++);
        a.vouchers.add(obj("id", (int) nextId++, "quanId", quanId, "quanDes", amount + "元代金券",
                "usage", "满" + condAmount + "元可用", "amount", String.valueOf(amount), "condAmount", String.valueOf(condAmount),
                "beginTime", now, "createTime", now, "expireTime", now + 30L * 24 * 3600 * 1000, "flag", 0, "userId", (int) a.userId));
        return quanId;
    }

    /** Gives an account a gift code (tao = a code it took from the shared pool). */
    public synchronized void giveGift(String name, String giftName, String code, boolean tao) {
        Account a = account(name);
        String now = String.valueOf(System.currentTimeMillis());
        String expires = String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        JsonObject game = obj("name", "stand-in game", "packageName", "com.standin.game", "appId", "1001",
                "icon", url("/img/game-1001.png"));
        if (tao) {
            a.taos.add(obj("uid", (int) a.userId, "gid", 1, "giftId", (int) nextId++, "giftName", giftName,
                    "expiredTime", expires, "createTime", now, "platform", "sdk", "appId", "1001",
                    "giftCodeList", new Object[]{obj("giftCode", code)}, "game", game));
        } else {
            a.gifts.add(obj("uid", (int) a.userId, "mobile", a.mobile, "id", (int) nextId++, "giftId", (int) nextId++,
                    "giftName", giftName, "gid", 1, "giftCode", code, "expired", false, "expiredTime", expires,
                    "giftType", 1, "createTime", now, "platform", "sdk", "appId", "1001", "game", game));
        }
    }

    /** The id of the last order a pay endpoint created, or null. */
    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** Closes the game (the init config's gameClose) or opens it again. */
    public synchronized void closeGame(boolean closed) {
        initConfig.addProperty("gameClose", closed);
    }

    /** Offers an update to clients below versionCode (0 withdraws the offer). */
    public synchronized void offerUpdate(int versionCode, boolean force) {
        GameCommonApi.offerUpdate(this, versionCode, force);
    }

    /** Sets one field of the init config, e.g. ("oneKeyLogin", true) or ("authMoneyNeed", true). */
    public synchronized void setConfig(String field, Object value) {
        initConfig.add(field, gson.toJsonTree(value));
    }

    /** Makes logins and SMS requests need a picture captcha (true) or not (false). */
    public synchronized void requireCaptcha(boolean required) {
        captchaRequired = required;
    }

    /** The text of a picture captcha, by its id or token (what a player reads off the picture). */
    public synchronized String captchaAnswer(String idOrToken) {
        return captchas.get(idOrToken);
    }

    /** The text of the last picture captcha issued. */
    public synchronized String lastCaptchaAnswer() {
        return captchaOrder.isEmpty() ? null : captchas.get(captchaOrder.get(captchaOrder.size() - 1));
    }

    /** The last SMS code sent to a mobile (what a player reads on the phone). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** An SMS that a phone sent to the server's receiving number (the one-click login's SMS). */
    public synchronized void deliverSms(String fromMobile, String text) {
        smsReceived.put(text, fromMobile);
    }

    /** Registers a passport client (an app) and its secret, as the passport server's owner would. */
    public synchronized void addPassportClient(String clientId, String secret) {
        passportClients.put(clientId, secret);
    }

    /** How many requests a path got. */
    public synchronized int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    /** A field of the last statistics event received, or null. */
    public synchronized String lastStatistic(String field) {
        return lastStatistic.get(field);
    }

    // ---------------------------------------------------------------- routing

    void route(String path, Route route) {
        exact.put(path, route);
    }

    void prefix(String pathPrefix, Route route) {
        prefixes.put(pathPrefix, route);
    }

    /** A route for every path that ends with the suffix (the passport's paths, whatever their base). */
    void suffix(String pathSuffix, Route route) {
        suffixes.put(pathSuffix, route);
    }

    private Route find(String path) {
        Route r = exact.get(path);
        if (r != null) {
            return r;
        }
        for (Map.Entry<String, Route> e : prefixes.entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        for (Map.Entry<String, Route> e : suffixes.entrySet()) {
            if (path.endsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            Route route = find(req.path);
            synchronized (this) {
                hits.put(req.path, hits(req.path) + 1);
                reply = route == null ? Reply.json(404, gson.toJson(obj("code", 404, "msg", "no such path " + req.path,
                        "status", 404, "statusText", "no such path"))) : route.handle(req);
            }
        } catch (Exception e) {
            reply = Reply.json(500, gson.toJson(obj("code", 500, "msg", String.valueOf(e), "status", 500,
                    "statusText", String.valueOf(e))));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    // ---------------------------------------------------------------- answers

    /** Game API success: {code:0, msg, data}. */
    Reply ok(Object data) {
        return game(0, "success", data);
    }

    /** Game API failure: {code, msg, data:null}. */
    Reply fail(int code, String msg) {
        return game(code, msg, null);
    }

    Reply game(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", gson.toJsonTree(data));
        return Reply.json(200, gson.toJson(o));
    }

    /** Game API answer for a request without a valid session. */
    Reply needLogin() {
        return fail(2002, "登录状态已失效，请重新登录");
    }

    /** Passport success: {status:0, statusText, data}. */
    Reply passOk(Object data) {
        return passport(0, "success", data);
    }

    /** Passport failure: {status, statusText, data:{}}. */
    Reply passFail(int status, String text) {
        return passport(status, text, new JsonObject());
    }

    Reply passport(int status, String text, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("statusText", text);
        o.add("data", gson.toJsonTree(data));
        return Reply.json(200, gson.toJson(o));
    }

    /** A ResultWrapper with a single result. */
    JsonObject result(Object result) {
        JsonObject o = new JsonObject();
        o.add("result", gson.toJsonTree(result));
        return o;
    }

    /** A ResultWrapper with one page of a list (pageNo from 1; pageSize 0 = all). */
    JsonObject page(List<?> all, int pageNo, int pageSize) {
        int size = pageSize <= 0 ? Math.max(all.size(), 1) : pageSize;
        int no = Math.max(pageNo, 1);
        int from = Math.min((no - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", all.size());
        o.addProperty("totalPage", (all.size() + size - 1) / size);
        o.addProperty("pageNo", no);
        o.addProperty("pageSize", size);
        o.add("pageList", gson.toJsonTree(new ArrayList<>(all.subList(from, to))));
        o.add("result", gson.toJsonTree(new ArrayList<>(all.subList(from, to))));
        return o;
    }

    /** A JSON object from name/value pairs. */
    JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            o.add(String.valueOf(nameValues[i]), gson.toJsonTree(nameValues[i + 1]));
        }
        return o;
    }

    /** A URL on this server. */
    String url(String path) {
        return base + path;
    }

    // ---------------------------------------------------------------- accounts and sessions

    /** The account key: lower case, without the normal accounts' mail suffix. */
    static String key(String name) {
        String k = name == null ? "" : name.trim().toLowerCase();
        return k.endsWith(Account.MAIL_SUFFIX) ? k.substring(0, k.length() - Account.MAIL_SUFFIX.length()) : k;
    }

    Account findAccount(String name) {
        return accounts.get(key(name));
    }

    private Account account(String name) {
        Account a = findAccount(name);
        if (a == null) {
            throw new IllegalArgumentException("no account " + name);
        }
        return a;
    }

    Account createAccount(String name, String password, int type) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.name = key(name);
        a.password = password;
        a.userType = type;
        a.nickName = a.name;
        a.createTime = System.currentTimeMillis();
        a.messages.add(GameCenterApi.message(this, "欢迎", "欢迎加入！账号 " + a.name + " 已创建。"));
        accounts.put(a.name, a);
        return a;
    }

    /** Whether a password, as the SDK sends it (plain or its MD5), is the account's. */
    static boolean passwordMatches(Account a, String sent) {
        return a.password != null && sent != null
                && (a.password.equals(sent) || md5(a.password).equalsIgnoreCase(sent) || a.password.equalsIgnoreCase(md5(sent)));
    }

    /** Opens a new session for the account (session key, refresh token, sgid). */
    Account openSession(Account a) {
        a.sessionKey = token(32);
        a.refreshToken = token(32);
        a.sgid = token(24);
        a.loginTime = System.currentTimeMillis();
        a.expired = a.loginTime + 7L * 24 * 3600 * 1000;
        return a;
    }

    /** The account of a request's session (sessionKey, and userId/sgid when given), or null. */
    Account session(Req req) {
        String sessionKey = req.get("sessionKey");
        if (sessionKey == null || sessionKey.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (sessionKey.equals(a.sessionKey) && a.expired > System.currentTimeMillis()) {
                String userId = req.get("userId");
                if (userId != null && !userId.isEmpty() && !userId.equals(String.valueOf(a.userId))) {
                    return null;
                }
                return a;
            }
        }
        return null;
    }

    Account bySgid(String sgid) {
        if (sgid == null || sgid.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (sgid.equals(a.sgid) || sgid.equals(a.passportSgid)) {
                return a;
            }
        }
        return null;
    }

    Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile != null && (mobile.equals(a.mobile) || mobile.equals(a.name))) {
                return a;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- captchas and SMS codes

    private final List<String> captchaOrder = new ArrayList<>();

    /** Issues a picture captcha; returns its id. The picture is at /captcha/ID.png. */
    String newCaptcha() {
        return newCaptcha(token(16));
    }

    /** Issues a picture captcha under a token the client chose. */
    String newCaptcha(String id) {
        captchas.put(id, digits(4));
        captchaOrder.add(id);
        return id;
    }

    String captchaUrl(String id) {
        return url("/captcha/" + id + ".png");
    }

    /** Checks a captcha answer; a captcha is good for one check. */
    boolean checkCaptcha(String id, String answer) {
        String expected = id == null ? null : captchas.remove(id);
        return expected != null && expected.equalsIgnoreCase(answer == null ? "" : answer.trim());
    }

    /** Sends an SMS code to a mobile (kept for smsCode()); returns it. */
    String sendSmsCode(String mobile) {
        String code = digits(6);
        smsCodes.put(mobile, code);
        return code;
    }

    /** Checks an SMS code; a code is good for one successful check. */
    boolean checkSmsCode(String mobile, String code) {
        String expected = mobile == null ? null : smsCodes.get(mobile);
        if (expected != null && expected.equals(code)) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    // ---------------------------------------------------------------- generated bytes

    String token(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    String digits(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String nextId(String prefix) {
        return prefix + System.currentTimeMillis() + (nextId++);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small PNG of one solid colour (0xRRGGBB). */
    static byte[] png(int rgb, int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0);
                for (int x = 0; x < width; x++) {
                    raw.write((rgb >> 16) & 0xff);
                    raw.write((rgb >> 8) & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---------------------------------------------------------------- state types

    static final class Account {
        static final String MAIL_SUFFIX = "@evrovan.com";
        static final int TYPE_EXPRESS = 0, TYPE_NORMAL = 1, TYPE_QQ = 2, TYPE_RENREN = 3, TYPE_SINA = 4, TYPE_PHONE = 5,
                TYPE_WEIXIN = 6, TYPE_BAIDU = 7, TYPE_HUAWEI = 8;

        /** The account type of a third party's accounts. */
        static int typeOf(String provider) {
            switch (provider == null ? "" : provider) {
                case "qq":
                    return TYPE_QQ;
                case "renren":
                    return TYPE_RENREN;
                case "sina":
                    return TYPE_SINA;
                case "weixin":
                    return TYPE_WEIXIN;
                case "baidu":
                    return TYPE_BAIDU;
                case "huawei":
                    return TYPE_HUAWEI;
                default:
                    return -1;
            }
        }
        long userId;
        String name;
        String password;
        int userType;
        String mobile;
        String nickName;
        String portrait;
        int gender;
        boolean authed;
        String realName;
        String certNum;
        int certType;
        String birthday;
        String sessionKey;
        String refreshToken;
        String sgid;
        String passportSgid;
        long expired;
        long loginTime;
        long createTime;
        int failedLogins;
        int scoin;
        String scoinPassword;
        String device;
        final List<JsonObject> messages = new ArrayList<>();
        final List<JsonObject> gifts = new ArrayList<>();
        final List<JsonObject> taos = new ArrayList<>();
        final List<JsonObject> vouchers = new ArrayList<>();

        String email() {
            return userType == TYPE_NORMAL ? name + MAIL_SUFFIX : name;
        }
    }

    static final class Order {
        static final int UNPAID = 0, PAID = 20;
        String orderId;
        long userId;
        String channel;
        int amount;
        String productName;
        String appData;
        String coupon;
        int status;
        long createTime;
        long updateTime;
    }

    // ---------------------------------------------------------------- request and reply

    /** A request: path, method, and its parameters from the query and a form or multipart body. */
    static final class Req {
        final String method;
        final String path;
        final Headers headers;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            body = readAll(ex.getRequestBody());
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            String type = headers.getFirst("Content-Type");
            if (type == null || body.length == 0) {
                return;
            }
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type);
            } else if (type.contains("json")) {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                        params.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                    }
                }
            }
        }

        /** The first of the names that the request carries, or null. */
        String get(String... names) {
            for (String n : names) {
                if (params.get(n) != null) {
                    return params.get(n);
                }
            }
            return null;
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        boolean has(String name) {
            String v = params.get(name);
            return v != null && !v.isEmpty();
        }

        private static void parseQuery(String query, Map<String, String> into) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String name = attr(head, "name");
                if (name == null) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (attr(head, "filename") != null) {
                    files.put(name, bytes);
                } else {
                    params.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attr(String head, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** An answer: status, content type, bytes, extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
