/*
 * Starts a stub server for each test and launches the app from the launcher on a 360×640 dp xhdpi
 * screen. Checks that the main activity is reached, that its bottom bar has four items and that a
 * depot name from the seed shows on screen. The server is stopped after each test.
 */
package com.oblafen.ui;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;

import com.oblafen.AppTesting;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app starts from the launcher, runs its start-up and reaches the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherReachesMainWithFourTabs() throws Exception {
        Activity main = AppTesting.startMain();

        assertTrue(String.valueOf(main), main instanceof MainActivity);
        BottomNavigationView nav = main.findViewById(R.id.design_navigation_view);
        // The bottom bar's menu holds exactly four items.
        assertEquals(4, nav.getMenu().size());
        // the nearby tab lists the seed's depots, nearest first
        assertTrue(AppTesting.texts(main.getWindow().getDecorView()).contains("欧邦仓·春熙路店"));
    }
}
