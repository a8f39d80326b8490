package com.oblafen.ui.home.notice;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.oblafen.AppTesting;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.Screens;
import com.oblafen.ui.web.WebViewActivity;
import com.oblafen.widget.LoopTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The campaign notices, reached from the home page's scrolling notice, and one notice's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoticeTest {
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
    public void campaignNoticesAndANoticePage() throws Exception {
        Activity main = Screens.start();
        // the scrolling notice line of the home page; its third line links to the notices
        LoopTextView loop = main.findViewById(R.id.loop_view);
        // (under Robolectric a row added after the window showed is not told that the window is
        // visible, which the flipper waits for)
        loop.dispatchWindowVisibilityChanged(View.VISIBLE);
        for (int i = 0; i < 20 && loop.getDisplayedChild() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(2, loop.getDisplayedChild());
        Screens.tap(loop);
        Activity notices = Screens.next(main);
        assertTrue(String.valueOf(notices), notices instanceof NoticeListActivity);
        AppTesting.idle(1000);
        String shown = AppTesting.texts(Screens.root(notices));
        assertTrue(shown, shown.contains("活动公告"));
        assertTrue(shown, shown.contains("春季酒水节\n限时秒杀每日三场\n门店营业时间调整"));

        Screens.tapText(Screens.root(notices), "限时秒杀每日三场");
        Activity page = Screens.next(notices);
        assertTrue(String.valueOf(page), page instanceof WebViewActivity);
        WebView web = (WebView) Screens.all(Screens.root(page), v -> v instanceof WebView).get(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/activity/detail?"));
        assertTrue(url, url.contains("id=2"));
        // the page the server gives for that address is the notice's
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html, html.contains("每天10点、14点、20点准时开抢"));
        }
    }
}
