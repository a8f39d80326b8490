/*
 * Robolectric tests of what the app does on start, each against a stub server that setUp starts
 * and tearDown stops. A first start loads the server's start-up config and comes up logged out.
 * The test then logs in and restarts the main screen to see which login state comes back. In one
 * test the account survives the restart and the server still answers for it. In the other the
 * server has taken the same credentials through loginElsewhere, so the app starts logged out but
 * still prefills the last mobile on both login pages.
 */
package com.oblafen.ui.login;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.model.InitModel;
import com.oblafen.model.UserModel;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.AccountSteps;
import com.oblafen.ui.R;
import com.oblafen.ui.login.fragment.PasswordLoginFragment;
import com.oblafen.ui.login.fragment.ShortcutLoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.oblafen.ui.AccountSteps.DEMO_MOBILE;
import static com.oblafen.ui.AccountSteps.DEMO_PASSWORD;
import static com.oblafen.ui.AccountSteps.loginDemo;
import static com.oblafen.ui.AccountSteps.loginElsewhere;
import static com.oblafen.ui.AccountSteps.openLogin;
import static com.oblafen.ui.AccountSteps.page;
import static com.oblafen.ui.AccountSteps.restart;
import static com.oblafen.ui.AccountSteps.screen;
import static com.oblafen.ui.AccountSteps.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start (splash, start-up config, auto-login of the last account). The upgrade check
 * of the start is in {@link com.oblafen.ui.user.upgrade.UpgradeTest}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AutoLoginTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountSteps.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startLogsInTheLastAccount() throws Exception {
        Activity main = AppTesting.startMain();
        // the start-up config of the server
        assertEquals("欧邦仓 · 好酒直送到家", InitModel.getInstance().getInitEntity().appConfig.title);
        // The fresh start must be logged out; otherwise the isLogin check after the restart would
        // not show that the login was restored.
        assertFalse(UserModel.getInstance().isLogin());
        loginDemo(main);

        Activity again = restart(main);

        assertTrue(UserModel.getInstance().isLogin());
        // Index 3 is the "mine" tab; the pager index check below shows the tab itself opened
        // instead of a login screen being started.
        tapTab(again, 3);
        // the "mine" tab opens without the login screen
        assertEquals(3, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(screen(again).contains("138****0000\n"));
        // the server continued the session
        assertEquals(10001, UserModel.info().toBlocking().single().data.getUserId());
    }

    @Test
    public void endedSessionStartsLoggedOut() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        // After this call against the server with the demo credentials, the restarted app must
        // come up logged out, as the isLogin assertion below checks.
        loginElsewhere(server, DEMO_MOBILE, DEMO_PASSWORD);

        Activity again = restart(main);

        assertFalse(UserModel.getInstance().isLogin());
        // A logged-out "mine" tab leads to the login screen, whose two pages are then read for
        // their prefilled mobile.
        Activity login = openLogin(again);
        // the login history: both pages offer the last mobile
        assertEquals(DEMO_MOBILE, ((TextView) page(login, PasswordLoginFragment.class)
                .findViewById(R.id.edit_username)).getText().toString());
        assertEquals(DEMO_MOBILE, ((TextView) page(login, ShortcutLoginFragment.class)
                .findViewById(R.id.edit_username)).getText().toString());
    }
}
