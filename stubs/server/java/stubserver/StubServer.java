/*
 * A small stand-in for the app's own backend, which can't be had. It answers the endpoints the app
 * calls from in-memory state, for the tests and the start command.
 * It listens on 127.0.0.1 only. Every answer is {"code","message","msg","data"} over HTTP 200;
 * body code 401 means "not logged in". SMS codes are written to this log instead of being sent.
 * Routes live in a table (method + path -> handler); Routes.install adds them, one line each.
 * GETs that match no route are served from the resource host (Store.files).
 */
package stubserver;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    /** Returns the envelope's data (or a {@link Raw}); throws {@link ApiError} for a logic error. */
    @FunctionalInterface
    public interface Handler { Object handle(Req r); }

    /** A failure the app shows to the user: body code + readable message. */
    public static final class ApiError extends RuntimeException {
        final int code;
        private static final long serialVersionUID = 1L;
        public ApiError(int code, String message) { super(message); this.code = code; }
    }

    /** Bytes sent as they are instead of a JSON envelope (file exports), with any extra response headers. */
    public record Raw(String contentType, byte[] bytes, Map<String, String> headers) {
        public Raw(String contentType, byte[] bytes) { this(contentType, bytes, Map.of()); }
    }

    private record Route(String method, String[] segs, Handler handler) {}

    private static final String[] PREFIXES = {"user/", "project/"};
    /** Readable names of parameters, for "... 不能为空". */
    private static final Map<String, String> LABELS = Map.of("phone", "手机号", "code", "验证码", "password", "密码",
            "teamId", "邀请码", "category", "课程分类", "adEventTypeEnum", "行为类型", "playletId", "短剧编号");

    public final Store store = new Store();
    /** The headers of the last API request, as a log would show them. */
    public volatile com.sun.net.httpserver.Headers lastHeaders;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    private StubServer() { Routes.install(this); }

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::exchange);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    /** The last SMS code sent to this phone (any purpose), or null: what the user reads on their phone. */
    public String lastSmsCode(String phone) { return store.lastSms.get(phone); }

    /** Publishes a newer app version; apps whose `version` header is older are offered it. */
    public void setLatestVersion(String version, int versionCode, boolean force, String reason, String downloadUrl) {
        store.setLatestVersion(version, versionCode, force, reason, downloadUrl);
    }

    /** Puts a file on the resource host, served by GET at this path (leading "/"). */
    public void putFile(String path, byte[] bytes) { store.files.put(path, bytes); }

    /** Adds a route; path has no leading slash, "{name}" matches one segment (Req.var(name)). */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path.split("/"), handler));
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    /** One request as the handlers see it. */
    public final class Req {
        public final String method, path;
        public final Map<String, String> query, vars = new HashMap<>();
        public final JSONObject body;
        /** The request body as sent (e.g. a multipart upload). */
        public final byte[] raw;
        private final HttpExchange ex;

        Req(HttpExchange ex, String path, JSONObject body, byte[] raw) {
            this.ex = ex;
            this.raw = raw;
            this.method = ex.getRequestMethod();
            this.path = path;
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            this.body = body;
        }

        public Store store() { return store; }

        public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        public String var(String name) { return vars.get(name); }

        /** A query value, else a body value, else null. */
        public String param(String key) {
            String v = query.get(key);
            return v != null ? v : body.getString(key);
        }

        /** A parameter that must be present and not blank. */
        public String need(String key) {
            String v = param(key);
            if (v == null || v.isBlank()) throw new ApiError(400, LABELS.getOrDefault(key, key) + "不能为空");
            return v.trim();
        }

        public Integer intParam(String key) {
            String v = param(key);
            try {
                return v == null || v.isBlank() ? null : Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数 " + key + " 格式不正确");
            }
        }

        public String token() {
            String t = header("token");
            return t == null ? "" : t.trim();
        }

        /** The logged-in user; body code 401 when the token is missing or unknown. */
        public Store.User user() {
            String t = token();
            Store.User u = store.userByToken(t);
            if (u == null) throw new ApiError(401, t.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
            return u;
        }

        /** This server's address as the client reached it, from the Host header. */
        public String baseUrl() {
            String host = header("Host");
            return host == null || host.isBlank() ? StubServer.this.baseUrl() : "http://" + host;
        }

        /** {current,total,records} of the `current`/`size` page (size 30 by default). */
        public JSONObject page(List<?> all) {
            int current = Math.max(1, opt(intParam("current"), 1)), size = Math.max(1, opt(intParam("size"), 30));
            int from = Math.min(all.size(), (current - 1) * size), to = Math.min(all.size(), from + size);
            return Store.o("current", current, "total", all.size(), "records", new ArrayList<>(all.subList(from, to)));
        }
    }

    static int opt(Integer v, int def) { return v == null ? def : v; }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            JSONObject body = new JSONObject();
            if (in.length > 0 && in[0] == '{') {
                try { body = JSON.parseObject(new String(in, StandardCharsets.UTF_8)); } catch (RuntimeException ignored) { }
            } else if (in.length > 0 && in[0] == '[') {
                // a list body (e.g. a batch of applications) comes to the handler as "_array"
                try { body.put("_array", JSON.parseArray(new String(in, StandardCharsets.UTF_8))); } catch (RuntimeException ignored) { }
            }
            Req r = new Req(ex, path, body, in);
            Route route = match(r);
            if (route != null) lastHeaders = ex.getRequestHeaders();
            int code = 200;
            if (route == null) {
                byte[] file = store.files.get(path);
                boolean get = r.method.equals("GET") || r.method.equals("HEAD");
                if (get && file != null) {
                    String type = URLConnection.guessContentTypeFromName(path);
                    if (type != null && type.startsWith("text/")) type += ";charset=utf-8";
                    send(ex, new Raw(type == null ? "application/octet-stream" : type, file));
                } else {
                    // neither an endpoint nor a stored file: a plain HTTP 404, as a resource host answers
                    code = 404;
                    send(ex, envelope(404, "接口不存在: " + r.method + " " + path, null), 404);
                }
            } else {
                try {
                    Object data = route.handler.handle(r);
                    send(ex, data instanceof Raw raw ? raw : envelope(200, "ok", data));
                } catch (ApiError e) {
                    code = e.code;
                    send(ex, envelope(e.code, e.getMessage(), null));
                } catch (RuntimeException e) {
                    code = 500;
                    e.printStackTrace();
                    send(ex, envelope(500, "服务器内部错误: " + e, null));
                }
            }
            System.out.println("[stub] " + r.method + " " + path + " -> " + code);
        }
    }

    /** Strips one leading "/user/" or "/project/" if the rest is a route, else tries the bare path. */
    private Route match(Req r) {
        String p = r.path.replaceAll("^/+|/+$", "");
        for (String prefix : PREFIXES) {
            if (p.startsWith(prefix)) {
                Route hit = find(r, p.substring(prefix.length()));
                if (hit != null) return hit;
            }
        }
        return find(r, p);
    }

    private Route find(Req r, String p) {
        String[] segs = p.split("/");
        outer:
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.segs.length != segs.length) continue;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < segs.length; i++) {
                String s = route.segs[i];
                if (s.startsWith("{")) vars.put(s.substring(1, s.length() - 1), segs[i]);
                else if (!s.equals(segs[i])) continue outer;
            }
            r.vars.putAll(vars);
            return route;
        }
        return null;
    }

    static Raw envelope(int code, String message, Object data) {
        JSONObject env = Store.o("code", code, "message", message, "msg", message, "data", data);
        return new Raw("application/json;charset=utf-8", JSON.toJSONBytes(env, JSONWriter.Feature.WriteNulls));
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException { send(ex, raw, 200); }

    private static void send(HttpExchange ex, Raw raw, int status) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        raw.headers.forEach(ex.getResponseHeaders()::set);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : raw.bytes.length == 0 ? -1 : raw.bytes.length);
        if (!head) ex.getResponseBody().write(raw.bytes);
    }

    /** Repeated keys are joined with ",". */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.merge(k, v, (a, b) -> a + "," + b);
        }
        return q;
    }
}
