/*
 * Drives the logged-in user page to the points screen and on to the full points history. It checks
 * that the header total, the points screen's total and the listed changes agree with what the
 * server holds for the demo member. Each test gets a freshly started server that is stopped again
 * afterwards.
 */
package com.oblafen.ui.user;

import android.app.Activity;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.user.integral.HisIntegralFragment;
import com.oblafen.ui.user.integral.IntegralActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Points and their history, from the points line of the user page header. The demo member
 * has 1280 points from five changes (2 × 5 signing, 258 order, −100 coupon exchange, 1112 gift).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PointsTest {
    /**
     * Created in setUp and stopped in tearDown, so each test runs against its own server.
     */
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
    public void pointsAndHistory() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        TextView header = UserTesting.userPage(main).findViewById(R.id.integral_tv);
        assertEquals("积分：1280分", header.getText().toString());

        header.performClick();
        Activity points = UserTesting.open(main);
        assertTrue(points instanceof IntegralActivity);
        // The list loads asynchronously, so this waits up to 5 s for the oldest change ("注册赠送") to
        // appear before reading the screen.
        AppTesting.until(() -> UserTesting.screen(points).contains("注册赠送"), 5000);
        assertEquals("1280", ((TextView) points.findViewById(R.id.tv_integral)).getText().toString());
        String recent = UserTesting.screen(points);
        // The screen text is passed as the failure message, so a failing check shows what was
        // actually listed.
        assertTrue(recent, recent.contains("订单积分") && recent.contains("+ 258积分"));
        // a spent change shows its sign and the amount
        assertTrue(recent, recent.contains("积分兑换优惠券") && recent.contains("- 100积分"));

        points.findViewById(R.id.btn_more).performClick();
        Activity history = UserTesting.open(points);
        assertNotNull(UserTesting.fragment(history, HisIntegralFragment.class));
        AppTesting.until(() -> UserTesting.screen(history).contains("注册赠送"), 5000);
        String all = UserTesting.screen(history);
        assertTrue(all, all.contains("历史积分记录"));
        assertTrue(all, all.contains("+ 1112积分"));
        // The -1 limit keeps trailing empty pieces, so the piece count minus one equals the number
        // of occurrences even when the text ends with the word: two daily sign rows of 5 points
        // each.
        assertEquals(2, all.split("每日签到", -1).length - 1);
    }
}
