// Stand-in for the technician app's HTTP backend, which can't be had here.
// A small working server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers the app's three
// Retrofit interfaces (ApiPublicService, ApiTechService, ApiActivityService) from in-memory state
// seeded from seed/*.json. It checks the app's request signature and token like the real one.
package com.torlemex.stub.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubBackend {

    /** Endpoints that work without a live token (everything else needs header "token"). */
    static final Set<String> PUBLIC = Set.of("sms/getCode", "v3/sms/getCode", "sms/checkPhone", "register", "smsLogin",
            "passwordLogin", "version/get", "hotCityList", "allCityList", "area/list", "giveList", "refreshToken",
            "getWx", "wxLogin");

    private final Store store = new Store();
    private final Map<String, Api.Handler> handlers = new HashMap<>();
    private final Map<String, Integer> calls = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private StubBackend(int port) throws IOException {
        AccountApi.register(handlers);
        TechInfoApi.register(handlers);
        OrderApi.register(handlers);
        ProjectApi.register(handlers);
        MoneyApi.register(handlers);
        MiscApi.register(handlers);
        ZoneApi.register(handlers);
        VideoApi.register(handlers);
        VideoApi.seedFiles(store);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server with fresh seed state on 127.0.0.1; port 0 picks any free port. */
    public static StubBackend start(int port) {
        try {
            return new StubBackend(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stub backend on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL, e.g. "http://127.0.0.1:8686/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- hooks for tests

    /** The last SMS code sent to phone for type (LOGIN, REGISTER, FIND_PASSWORD, BANK_CARD_ADD, ...), or null. */
    public String smsCode(String phone, String type) {
        synchronized (store) {
            return store.smsCodes.get(phone + "|" + type);
        }
    }

    /** How many requests reached this endpoint, e.g. "refreshToken". */
    public int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    /** Makes a live token expired: requests then get code 120 and /refreshToken swaps it for a new one. */
    public void expireToken(String token) {
        synchronized (store) {
            Integer techId = store.liveTokens.remove(token);
            if (techId != null) store.expiredTokens.put(token, techId);
        }
    }

    /** Logs a technician in without SMS and returns a live token (null if the phone is unknown). */
    public String tokenFor(String phone) {
        synchronized (store) {
            JsonObject tech = store.techByPhone(phone);
            return tech == null ? null : store.issueToken(Api.gi(tech, "techId"));
        }
    }

    /** Plays the back office: passes (state 1) or refuses (state 2, with reason) a project under review. */
    public void auditProject(int projectId, boolean pass, String reason) {
        synchronized (store) {
            JsonObject p = store.find("projects", "projectId", projectId);
            if (p == null) throw new IllegalArgumentException("no project " + projectId);
            p.addProperty("state", pass ? 1 : 2);
            p.addProperty("reason", pass ? "" : reason);
        }
    }

    /** Plays the back office: passes or refuses a zone application (auditState 1 or 2). */
    public void auditZoneApply(int activityId, int projectId, boolean pass, String reason) {
        synchronized (store) {
            ZoneApi.audit(store, activityId, projectId, pass, reason);
        }
    }

    /** Plays the back office: passes (state 1) or refuses (state 2, with reason) a video under review. */
    public void auditVideo(String videoId, boolean pass, String reason) {
        synchronized (store) {
            VideoApi.audit(store, videoId, pass, reason);
        }
    }

    /** Plays a release: the build that version/get answers from now on, with its update level (1 forced, 3 silent). */
    public void releaseVersion(String budlid, int updateLevel, String url) {
        synchronized (store) {
            JsonObject v = store.single("version");
            v.addProperty("budlid", budlid);
            v.addProperty("updateLevel", updateLevel);
            v.addProperty("url", url);
        }
    }

    /** Plays the back office: opens (state 1) or closes (0) the activity with this code, e.g. "subsidy". */
    public void switchActivity(String code, int state) {
        synchronized (store) {
            store.find("activitySwitches", "code", code).addProperty("state", state);
        }
    }

    /** Plays the customer side: moves an order to any state (e.g. 9 = refund requested). */
    public void setOrderState(String orderNo, int state) {
        synchronized (store) {
            JsonObject o = store.find("orders", "orderNo", orderNo);
            if (o == null) throw new IllegalArgumentException("no order " + orderNo);
            o.addProperty("state", state);
        }
    }

    /** Plays the customer side: the order was paid [secondsAgo] seconds ago (its accept window runs 300 s from then). */
    public void setPaidAgo(String orderNo, long secondsAgo) {
        synchronized (store) {
            store.find("orders", "orderNo", orderNo).addProperty("payTime", Api.now() - secondsAgo);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
            if (ex.getRequestMethod().equals("GET") && path.startsWith("files/")) {
                serveFile(ex, URLDecoder.decode(path.substring(6), StandardCharsets.UTF_8));
                return;
            }
            if (ex.getRequestMethod().equals("GET") && path.isEmpty()) {
                send(ex, 200, "text/plain; charset=utf-8", "technician app stub backend\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (ex.getRequestMethod().equals("PUT") && path.startsWith("vod/")) {
                byte[] bytes = ex.getRequestBody().readAllBytes();
                try {
                    synchronized (store) {
                        VideoApi.upload(store, URLDecoder.decode(path.substring(4), StandardCharsets.UTF_8), bytes);
                    }
                    send(ex, 200, "text/plain", new byte[0]);
                } catch (Api.ApiError e) {
                    send(ex, 404, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Api.Handler h = handlers.get(path);
            calls.merge(path, 1, Integer::sum);
            if (h == null) {
                sendJson(ex, 404, Api.head(404, "接口不存在: /" + path));
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                sendJson(ex, 405, Api.head(405, "只支持 POST"));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            sendJson(ex, 200, handle(ex, path, h, body));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Api.head(1003, "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private JsonObject handle(HttpExchange ex, String path, Api.Handler h, byte[] body) {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) params.putAll(parseForm(query));
        String host = ex.getRequestHeaders().getFirst("Host");
        String baseUrl = host == null || host.isBlank() ? url() : "http://" + host + "/";
        Api.Req r = new Api.Req(store, path, params, ex.getRequestHeaders().getFirst("token"), baseUrl);
        try {
            if (contentType.toLowerCase().startsWith("multipart/")) {
                parseMultipart(contentType, body, r);
            } else {
                String text = new String(body, StandardCharsets.UTF_8);
                Map<String, String> form = parseForm(text);
                checkSign(text, form);
                params.putAll(form);
                params.remove("sign");
            }
            synchronized (store) {
                if (!PUBLIC.contains(path)) authorize(r);
                OrderApi.expire(store);
                return h.handle(r).deepCopy(); // detached from the live state before it is written out
            }
        } catch (Api.ApiError e) {
            return Api.head(e.code, e.getMessage());
        }
    }

    /** The app's EncryptionInterceptor: sorted params + timestamp, then &sign=md5(text before it). */
    static void checkSign(String body, Map<String, String> form) {
        boolean hasParams = form.entrySet().stream().anyMatch(e -> !e.getKey().equals("sign") && !e.getValue().isEmpty());
        if (!hasParams) return;
        int at = body.lastIndexOf("&sign=");
        if (at < 0 || !md5(body.substring(0, at)).equalsIgnoreCase(body.substring(at + 6).trim())) {
            throw new Api.ApiError(1005, "签名错误");
        }
    }

    private void authorize(Api.Req r) {
        String token = r.token == null ? "" : r.token;
        Integer techId = store.liveTokens.get(token);
        if (techId == null && store.expiredTokens.containsKey(token)) throw new Api.ApiError(120, "登录已过期");
        JsonObject tech = techId == null ? null : store.tech(techId);
        if (tech == null) throw new Api.ApiError(113, "登录已失效，请重新登录");
        r.tech = tech;
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null || text.isBlank()) return m;
        for (String pair : text.trim().split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** Keeps the first part with a filename as the upload; plain parts become params. */
    private static void parseMultipart(String contentType, byte[] body, Api.Req r) {
        Matcher bm = BOUNDARY.matcher(contentType);
        if (!bm.find()) throw Api.fail("上传格式错误");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + Pattern.quote(bm.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher fm = FILENAME.matcher(headers);
            if (fm.find()) {
                if (r.fileBytes != null) continue;
                r.fileName = new String(fm.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                r.fileBytes = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                r.fileType = ct.find() ? ct.group(1).trim() : "application/octet-stream";
            } else {
                Matcher nm = PART_NAME.matcher(headers);
                if (nm.find()) r.p.put(nm.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Object[] f;
        synchronized (store) {
            f = store.files.get(name);
        }
        if (f == null) send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, (String) f[0], (byte[]) f[1]);
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject reply) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Api.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs on the port given as first argument, or -Dstub.port, or 8686, and blocks. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8686);
        StubBackend b = start(port);
        System.out.println("Stub backend listening on " + b.url());
        System.out.println("Seed account: 13800000001 / abc12345 (techId 1)");
        Thread.currentThread().join();
    }
}
