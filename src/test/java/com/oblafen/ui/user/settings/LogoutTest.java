/*
 * Tests the two ways a session ends. The stub server acts as the app's backend and, through a raw
 * HTTP call, as a probe of whether an old token still counts. The settings logout is confirmed in
 * a dialog, after which the server answers 401 for the token. Main is then brought back on its
 * first tab by hand-delivering the intent settings started. The forced logout logs the same
 * account in elsewhere, so the app's next request is answered 930. That clears the session and
 * opens the login screen with a notice dialog.
 */
package com.oblafen.ui.user.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.oblafen.AppTesting;
import com.oblafen.model.UserModel;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.AccountSteps;
import com.oblafen.ui.R;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

import static com.oblafen.ui.AccountSteps.DEMO_MOBILE;
import static com.oblafen.ui.AccountSteps.DEMO_PASSWORD;
import static com.oblafen.ui.AccountSteps.button;
import static com.oblafen.ui.AccountSteps.content;
import static com.oblafen.ui.AccountSteps.controller;
import static com.oblafen.ui.AccountSteps.dialog;
import static com.oblafen.ui.AccountSteps.loginDemo;
import static com.oblafen.ui.AccountSteps.loginElsewhere;
import static com.oblafen.ui.AccountSteps.nextStarted;
import static com.oblafen.ui.AccountSteps.open;
import static com.oblafen.ui.AccountSteps.tap;
import static com.oblafen.ui.AccountSteps.tapTab;
import static com.oblafen.ui.AccountSteps.tapText;
import static com.oblafen.ui.AccountSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Logging out from the settings, and the forced logout when the account logs in on another
 * device (the server answers 930).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LogoutTest {
    /**
     * Assigned in setUp and stopped in tearDown, one server per test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountSteps.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the server answers a request made with the token (200, 401 logged out, 930 replaced). */
    private int infoCode(String token) throws Exception {
        // Queries /users/info on loopback directly, outside the app, so the answer reflects only
        // the server's view of the token.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/users/info?userToken=" + token).openConnection();
        try (java.io.InputStreamReader in = new java.io.InputStreamReader(c.getInputStream(), "UTF-8")) {
            // Only the numeric code field of the JSON body is returned; try-with-resources closes
            // the reader.
            return new com.google.gson.JsonParser().parse(in).getAsJsonObject().get("code").getAsInt();
        }
    }

    @Test
    public void logoutFromSettings() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        // The token is kept before logout so it can still be probed after the app has dropped it.
        String token = UserModel.getInstance().getUserToken();
        tapTab(main, 3);
        tapText(main.getWindow().getDecorView(), "设置");
        Activity settings = open(main);

        tap(content(settings), R.id.btn_logout);
        Dialog confirm = dialog();
        assertTrue(texts(confirm).startsWith("确定退出登录吗？\n"));
        // The positive button confirms the logout.
        button(confirm, DialogInterface.BUTTON_POSITIVE);

        assertFalse(UserModel.getInstance().isLogin());
        // 401 shows the server invalidated the token as well, not only the app.
        assertEquals(401, infoCode(token));
        // back on the main screen's first tab
        assertTrue(settings.isFinishing());
        Intent home = nextStarted(settings);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // KEY_ID 0 selects the first tab; the default of -1 makes a missing extra fail the
        // assertion.
        assertEquals(0, home.getIntExtra("KEY_ID", -1));
        // Robolectric does not carry out the navigation, so the test destroys settings and
        // delivers the intent to main itself before reading the pager.
        controller(settings).pause().stop().destroy();
        controller(main).newIntent(home).restart().resume();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // the "mine" tab asks for the login again
        tapTab(main, 3);
        // On tab 3 while logged out, the app starts LoginActivity instead of showing the tab.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void forcedLogout() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        String token = UserModel.getInstance().getUserToken();
        // Logging in elsewhere replaces the app's token on the server.
        loginElsewhere(server, DEMO_MOBILE, DEMO_PASSWORD);

        // the next request of the app (opening the cart) is answered 930
        tapTab(main, 2);
        // Its result is not asserted; the assertFalse below does the check once the wait ends.
        AppTesting.until(() -> !UserModel.getInstance().isLogin(), 5000);
        // The old token is now reported with 930.
        assertEquals(930, infoCode(token));
        assertFalse(UserModel.getInstance().isLogin());

        Activity login = open(main);
        assertTrue(login instanceof LoginActivity);
        assertTrue(texts(dialog()).startsWith("已在其它设备登录，您被迫下线！\n"));
    }
}
