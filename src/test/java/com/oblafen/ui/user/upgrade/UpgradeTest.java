/*
 * Tests the upgrade offer shown at start and the check in settings. The stub server is configured
 * through offerUpgrade with a version and a forced flag passed as a string. The start dialog is
 * compared by identity across restarts to tell whether a new one was shown. An ignored version
 * leaves the old dialog as the latest, while a higher version yields a new one. A forced offer
 * cannot be cancelled, hides its negative button and comes back after the download is handed to
 * the browser.
 */
package com.oblafen.ui.user.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.oblafen.AppTesting;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.AccountSteps;
import com.oblafen.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.oblafen.ui.AccountSteps.button;
import static com.oblafen.ui.AccountSteps.content;
import static com.oblafen.ui.AccountSteps.dialog;
import static com.oblafen.ui.AccountSteps.loginDemo;
import static com.oblafen.ui.AccountSteps.nextStarted;
import static com.oblafen.ui.AccountSteps.open;
import static com.oblafen.ui.AccountSteps.restart;
import static com.oblafen.ui.AccountSteps.screen;
import static com.oblafen.ui.AccountSteps.tap;
import static com.oblafen.ui.AccountSteps.tapTab;
import static com.oblafen.ui.AccountSteps.tapText;
import static com.oblafen.ui.AccountSteps.texts;
import static com.oblafen.ui.AccountSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade check, also of the start: the dialog the start shows when the server
 * offers a newer version, the version the user ignored, and the check in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpgradeTest {
    /**
     * The download address the forced test expects the view intent to carry, character for
     * character.
     */
    private static final String URL = "https://m.oblafen.example.com/app/oblafen-1.1.0.apk";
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
    public void upgradeDialogAndIgnoredVersion() throws Exception {
        // Configured before startMain, since the start is where the check runs.
        server.offerUpgrade("1.1.0", "false");
        Activity main = AppTesting.startMain();

        Dialog offer = dialog();
        assertTrue(offer.isShowing());
        assertTrue(texts(offer).startsWith("发现新版本 1.1.0\n1. 新增砍价活动\n2. 优化购物车体验\n3. 修复已知问题\n"));
        // The negative button dismisses the offer and, as the restart shows, marks 1.1.0 as
        // ignored.
        button(offer, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());

        // the ignored version is not offered again
        Activity again = restart(main);
        // dialog() still returns the first dialog, so the restart showed no new one.
        assertSame(offer, dialog());

        // a newer one is
        server.offerUpgrade("1.2.0", "false");
        restart(again);
        // A different dialog object proves that 1.2.0 was offered.
        assertNotSame(offer, dialog());
        assertTrue(dialog().isShowing());
        assertTrue(texts(dialog()).startsWith("发现新版本 1.2.0\n"));
    }

    @Test
    public void forcedUpgrade() throws Exception {
        server.offerUpgrade("1.1.0", "true");
        Activity main = AppTesting.startMain();

        AlertDialog offer = (AlertDialog) dialog();
        assertTrue(texts(offer).startsWith("发现新版本 1.1.0\n"));
        // Not cancelable and no negative button: a forced offer cannot be dismissed.
        assertFalse(shadowOf(offer).isCancelable());
        assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        button(offer, DialogInterface.BUTTON_POSITIVE);
        // the download opens in the browser, and the dialog comes back
        Intent download = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(URL, download.getDataString());
        // After 2200 ms of idling a new dialog is showing, so the forced offer returns once the
        // browser was opened.
        AppTesting.idle(2200);
        assertNotSame(offer, dialog());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void settingsChecksForUpgrade() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        tapTab(main, 3);
        tapText(main.getWindow().getDecorView(), "设置");
        Activity settings = open(main);
        // The current version row reads 1.0.0 before any check.
        assertTrue(screen(settings).contains("当前版本\n1.0.0\n"));

        // With no offer configured, the server reports nothing newer.
        tap(content(settings), R.id.versionBtn);
        AppTesting.until(() -> "当前已是最新版本".equals(toast()), 5000);
        assertEquals("当前已是最新版本", toast());

        // The offer is set while settings is open; the next tap fetches it.
        server.offerUpgrade("1.1.0", "false");
        tap(content(settings), R.id.versionBtn);
        // text_version exists only while the offer is displayed, so its presence is what the wait
        // polls for.
        AppTesting.until(() -> settings.findViewById(R.id.text_version) != null, 5000);
        assertEquals("1.1.0", ((android.widget.TextView) settings.findViewById(R.id.text_version)).getText().toString());
        assertTrue(screen(settings).contains("1. 新增砍价活动"));
        // "later" closes it
        tap(content(settings), R.id.btn1);
        assertEquals(null, settings.findViewById(R.id.text_version));
    }
}
