/*
 * Tests the settings screen opened from a user page row. One test checks that the shown cache size
 * matches CacheManager's own figure, and that confirming the clear dialog brings it to zero.
 * Another checks that about and help start the web screen on the configured pages, and that
 * sharing to a chosen target sends the configured text. setUp also clears Glide's static instance
 * by reflection, so each test's fresh app builds its own.
 */
package com.oblafen.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.oblafen.AppTesting;
import com.oblafen.cache.CacheManager;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.user.settings.SettingsActivity;
import com.oblafen.ui.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: the image cache's size and clearing it; about, sharing the
 * app and the help centre (pages and share text from the server's app configuration).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    /**
     * Started in setUp and stopped in tearDown; each test gets its own.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
        // Glide is a singleton that keeps the cache folder of the app it first served, as the app's
        // own singletons do; a new app (new folders) starts without one, as a new process would
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // The field is static, so set ignores its first argument and null clears it; if Glide has
        // no such field, getDeclaredField throws NoSuchFieldException and setUp fails.
        glide.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cacheSizeAndClearing() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        // images the app has kept on disk, 300 KB more than what it loaded itself
        File cache = new File(main.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "kept.0"))) {
            // 300 × 1024 = 307200 zero bytes, enough to make the reported size clearly nonzero.
            out.write(new byte[300 * 1024]);
        }
        // Computed after the extra file exists, with the same formatter the screen uses, so the
        // expected string matches whatever units formatSize picks.
        String size = CacheManager.formatSize(CacheManager.getSize());

        Activity settings = UserTesting.openRow(main, "设置");
        assertTrue(settings instanceof SettingsActivity);
        // Waits for the size to appear, then asserts separately so that a failure prints the
        // screen.
        AppTesting.until(() -> UserTesting.screen(settings).contains(size), 3000);
        assertTrue(UserTesting.screen(settings), UserTesting.screen(settings).contains(size));

        settings.findViewById(R.id.clearCacheBtn).performClick();
        // The dialog is cast to the support-library AlertDialog to reach its positive button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTesting.until(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // "0.0B" is how the screen shows an empty cache once the clear has finished.
        AppTesting.until(() -> UserTesting.screen(settings).contains("0.0B"), 3000);
        assertTrue(UserTesting.screen(settings), UserTesting.screen(settings).contains("0.0B"));
        assertEquals(0, CacheManager.getSize());
    }

    @Test
    public void aboutShareAndHelp() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        Activity settings = UserTesting.openRow(main, "设置");

        settings.findViewById(R.id.aboutBtn).performClick();
        assertEquals("https://m.oblafen.example.com/agreement", webPage(settings));
        // Each webPage call takes the next started intent, so each button is checked before the
        // next is tapped; the idle lets the started screen settle.
        AppTesting.idle(500);

        settings.findViewById(R.id.systemHelp).performClick();
        assertEquals("https://m.oblafen.example.com/help", webPage(settings));
        AppTesting.idle(500);

        settings.findViewById(R.id.shareBtn).performClick();
        AppTesting.idle(500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        String options = AppTesting.texts(sheet.getWindow().getDecorView());
        assertTrue(options, options.contains("微信好友") && options.contains("朋友圈") && options.contains("QQ空间"));
        UserTesting.tap(sheet.getWindow().getDecorView(), "QQ好友");
        // Pops the intent the share target started, the oldest one not yet taken.
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertNotNull(share);
        // The send may be wrapped in a chooser; if so, the real send intent is its EXTRA_INTENT,
        // otherwise the intent itself.
        Intent send = Intent.ACTION_CHOOSER.equals(share.getAction())
                ? (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        // The share text is three lines: title, tagline and link.
        assertEquals("欧邦仓 · 好酒直送到家\n正品好酒，30分钟送达\nhttps://m.oblafen.example.com/share",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The page the web screen just started from the settings loads. */
    private static String webPage(Activity settings) {
        // Consumes the next intent the settings screen started, so calls must follow the order of
        // the taps.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The web screen is built and set up from that intent, so the page it loads is the one the
        // intent asked for.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        // Assumes the WebView is the first child of frame_holder; the URL comes from the shadow's
        // record of the last load.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.frame_holder)).getChildAt(0);
        return shadowOf(view).getLastLoadedUrl();
    }
}
