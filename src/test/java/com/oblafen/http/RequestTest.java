package com.oblafen.http;

import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblafen.event.ForceLogoutEvent;
import com.oblafen.model.CartModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.UserEntity;
import com.oblafen.model.entity.cart.CartEntity;
import com.oblafen.util.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request chain (RequestBuilderFactory, BaseRequest, RxNet) against a local server that
 * records what it receives; the app is pointed at it through its own host.txt override.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * Stopped after each test, so the next test binds a fresh port.
     */
    private HttpServer server;
    /**
     * Null until a test sets it, and read again for every request.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    /**
     * Defaults to 200; JUnit makes a new instance per test, so the 500 set by one test does not
     * leak into the others.
     */
    private final AtomicReference<Integer> status = new AtomicReference<>(200);
    /**
     * Each entry is method, path, raw query, body, Authorization, read back as req[0] to req[4].
     */
    private final List<String[]> received = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Context "/" matches every path, so one handler serves all calls.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The whole request body is read before answering, so it can be recorded.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // The handler runs on a server thread, hence the lock around the shared list.
            synchronized (received) {
                received.add(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), body.toString("UTF-8"),
                        exchange.getRequestHeaders().getFirst("Authorization")});
            }
            byte[] out = answer.get().getBytes(StandardCharsets.UTF_8);
            // The length comes from the UTF-8 bytes, not characters: a two-character Chinese msg
            // counts six bytes.
            exchange.sendResponseHeaders(status.get(), out.length);
            // Closing the response stream ends the exchange.
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The app reads this file to pick its host, so relative URLs such as "/users/info" reach
        // this server.
        FileUtils.writeFile(new File(Environment.getExternalStorageDirectory(), BaseRequest.HOST_FILE).getPath(),
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void nonOkStatusBecomesTheErrorEnvelope() {
        // The body alone would be OK; the test proves the 500 status wins and the chain
        // substitutes ResponseJson.getErrorResponseJson().
        status.set(500);
        answer.set("{\"code\":200,\"msg\":\"ignored\"}");
        String body = RxNet.newRequest(BaseRequest.builder().url("/users/info")).toBlocking().single();

        ResponseJson<?> json = com.oblafen.util.JsonUtils.fromJson2(body, ResponseJson.class);
        assertFalse(json.isOk());
        assertEquals(ResponseJson.getErrorResponseJson(), body);
    }

    @Test
    public void modelCallCarriesPathMethodPublicParamsAndJsonBody() {
        // User, location and depot are the sources the public query parameters are expected to
        // come from.
        UserEntity user = new UserEntity();
        user.memberId = 42;
        user.userToken = "tok-42";
        UserModel.getInstance().setUserEntity(user);
        UserModel.getInstance().setLat(30.25);
        UserModel.getInstance().setLon(120.16);
        DepotEntity depot = new DepotEntity();
        depot.depotCode = "D001";
        UserModel.getInstance().setUserDepot(depot);
        UserModel.getInstance().setDepotCode("D001");
        answer.set("{\"code\":200,\"msg\":\"ok\",\"data\":{},\"ts\":1700000000000}");

        ResponseJson<CartEntity> json = CartModel.setCart("P100", 3, null).toBlocking().single();

        assertTrue(json.isOk());
        // Only one request is made, so the last entry is the cart call.
        String[] req = received.get(received.size() - 1);
        assertEquals("POST", req[0]);
        assertEquals("/cart/addShopCartItem", req[1]);
        assertTrue(req[2], req[2].contains("lat=30.25") && req[2].contains("lon=120.16"));
        assertTrue(req[2], req[2].contains("depotCode=D001") && req[2].contains("userToken=tok-42"));
        assertTrue(req[2], req[2].contains("memberId=42"));
        JsonObject body = new JsonParser().parse(req[3]).getAsJsonObject();
        assertEquals("P100", body.get("productCode").getAsString());
        assertEquals(3, body.get("quantity").getAsInt());
        // The third argument is null, yet the body is expected to carry scale SINGLE.
        assertEquals("SINGLE", body.get("scale").getAsString());
    }

    @Test
    public void code930LogsOutAndPostsForceLogout() {
        UserEntity user = new UserEntity();
        user.memberId = 7;
        UserModel.getInstance().setUserEntity(user);
        LogoutReceiver receiver = new LogoutReceiver();
        EventBus.getDefault().register(receiver);
        answer.set("{\"code\":930,\"msg\":\"账号已在其它设备登录\"}");
        try {
            // Code 930 still arrives as a normal response carrying that code, not as an error.
            ResponseJson<UserEntity> json = UserModel.info().toBlocking().single();
            assertEquals(930, json.code);
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
        // Runs main-looper tasks queued during the call before checking the event count and login
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.events.size());
        assertFalse(UserModel.getInstance().isLogin());
    }

    /**
     * Public and static with a public onEvent method, the form EventBus 2 finds by reflection.
     */
    public static class LogoutReceiver {
        final List<ForceLogoutEvent> events = new ArrayList<>();

        public void onEvent(ForceLogoutEvent event) {
            events.add(event);
        }
    }
}
