// Replacement for the app's REST server, written for this project: routes "METHOD /path" to handlers.
package com.oblafen.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Each area class registers its paths here (see {@link StubServer#StubServer()}). A handler
 * returns the envelope's {@code data} (any object Gson can write, or null) or a {@link Reply}
 * when the message matters; errors are thrown as {@link ApiError}.
 */
final class Router {

    interface Handler {
        Object handle(Req req);
    }

    /** data together with the envelope message (and a code other than 200, such as 55802). */
    static final class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(String msg, Object data) {
            this(200, msg, data);
        }

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** A reply that is not an envelope: an image, a web page, or a bare status such as 404. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    /** "GET /images/" → handler of every GET path under /images/. */
    private final Map<String, Handler> prefixes = new HashMap<>();

    void get(String path, Handler h) {
        routes.put("GET " + normalize(path), h);
    }

    void post(String path, Handler h) {
        routes.put("POST " + normalize(path), h);
    }

    /** Every GET path starting with the prefix (which ends with "/"). */
    void getUnder(String prefix, Handler h) {
        prefixes.put("GET " + prefix, h);
    }

    Handler find(String method, String path) {
        Handler h = routes.get(method + " " + normalize(path));
        if (h == null) {
            for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                if ((method + " " + normalize(path)).startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return h;
    }

    boolean knows(String path) {
        String p = normalize(path);
        return routes.containsKey("GET " + p) || routes.containsKey("POST " + p);
    }

    /** "activity/list", "/activity/list/" and "/activity/list" are the same path. */
    static String normalize(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
