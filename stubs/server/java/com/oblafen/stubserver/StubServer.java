// Replacement for the app's REST server, written for this project: the HTTP server and its entry point.
package com.oblafen.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A small working stand-in for the app's REST server, on 127.0.0.1. Every answer is HTTP 200 with
 * the envelope {@code {code, msg, data, ts}}; failures carry a non-200 code and the message the
 * app shows (401 "请先登录", 930 "账号已在其它设备登录", 400 for wrong input, 404 for unknown paths).
 * Images (GET /images/…: uploaded ones, and a one-colour placeholder for each the seed names) and
 * notice pages (GET /activity/detail) are plain HTTP answers.
 *
 * <p>Run: {@code java -cp <classes>:<gson jar>:stubs/server/java com.oblafen.stubserver.StubServer [port]}
 * (port also from the system property {@code stubserver.port}; default 8686). Tests:
 * {@code new StubServer().start(0)}, then {@link #port()}, {@link #lastSmsCode(String)},
 * {@link #stop()}.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8686;

    private final Store store;
    private final Router router = new Router();
    private HttpServer server;
    private volatile boolean verbose;

    /** A server with the data of seed.json. */
    public StubServer() {
        this(new Store());
    }

    StubServer(Store store) {
        this.store = store;
        InitApi.register(router, store);
        UserApi.register(router, store);
        ProductApi.register(router, store);
        DepotApi.register(router, store);
        CartApi.register(router, store);
        SettleApi.register(router, store);
        OrderApi.register(router, store);
        CouponApi.register(router, store);
        MemberApi.register(router, store);
        AddressApi.register(router, store);
        FileApi.register(router, store);
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port). */
    public synchronized StubServer start(int port) throws IOException {
        if (server != null) {
            return this;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port listened on (-1 when stopped). */
    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The last SMS code sent to the mobile (any type), or null. */
    public String lastSmsCode(String mobile) {
        return store.lastSmsCode(mobile);
    }

    /**
     * Test hook: {@code /isNeedUpgrade} offers the seed's upgrade as the version given (isForce
     * "true" or "false"), or nothing when version is null.
     */
    public StubServer offerUpgrade(String version, String isForce) {
        synchronized (store) {
            com.google.gson.JsonObject up = store.seed.config.getAsJsonObject("upgrade");
            up.addProperty("offered", version != null);
            if (version != null) {
                up.addProperty("version", version);
                up.addProperty("isForce", isForce);
            }
        }
        return this;
    }

    /** Prints one line per request to stdout. */
    public StubServer verbose(boolean on) {
        verbose = on;
        return this;
    }

    Store store() {
        return store;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            byte[] body = read(ex.getRequestBody());
            Object out = dispatch(method, ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Authorization"), body,
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("Host"));
            Router.Raw raw = out instanceof Router.Raw ? (Router.Raw) out : null;
            if (verbose) {
                boolean text = ex.getRequestHeaders().getFirst("Content-Type") == null
                        || !ex.getRequestHeaders().getFirst("Content-Type").startsWith("multipart/");
                System.out.println(method + " " + ex.getRequestURI() + " "
                        + (text ? new String(body, StandardCharsets.UTF_8) : "<" + body.length + " bytes>") + " -> "
                        + (raw == null ? out : raw.status + " " + raw.contentType));
            }
            byte[] bytes = raw != null ? raw.bytes : ((String) out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", raw != null ? raw.contentType : "application/json;charset=UTF-8");
            ex.sendResponseHeaders(raw != null ? raw.status : 200, bytes == null || bytes.length == 0 ? -1 : bytes.length);
            if (bytes != null && bytes.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(bytes);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** The envelope answering one request (a page or image as its text). */
    String answer(String method, String path, String rawQuery, String authorization, String body) {
        Object out = dispatch(method, path, rawQuery, authorization,
                body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8), null, null);
        return out instanceof Router.Raw ? new String(((Router.Raw) out).bytes, StandardCharsets.UTF_8) : (String) out;
    }

    /** The envelope (a String) or a {@link Router.Raw} answering one request. */
    Object dispatch(String method, String path, String rawQuery, String authorization, byte[] body,
                    String contentType, String host) {
        Router.Handler h = router.find(method, path);
        if (h == null) {
            return router.knows(path) ? Json.envelope(405, "请求方法错误", null)
                    : Json.envelope(404, "接口不存在：" + path, null);
        }
        synchronized (store) {
            try {
                Object result = h.handle(new Req(store, method, path, rawQuery, authorization, body, contentType, host));
                if (result instanceof Router.Raw) {
                    return result;
                }
                if (result instanceof Router.Reply) {
                    Router.Reply r = (Router.Reply) result;
                    return Json.envelope(r.code, r.msg, r.data);
                }
                return Json.envelope(200, "成功", result);
            } catch (ApiError e) {
                return Json.envelope(e.code, e.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return Json.envelope(500, "服务器开小差了，请稍后重试", null);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        if (System.getProperty("stubserver.port") != null) {
            port = Integer.parseInt(System.getProperty("stubserver.port"));
        } else if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        final StubServer s = new StubServer().verbose(Boolean.getBoolean("stubserver.verbose")).start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stub server on http://127.0.0.1:" + s.port() + " (demo account 13800000000 / 123456)");
    }
}
