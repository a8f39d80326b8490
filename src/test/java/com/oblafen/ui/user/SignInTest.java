/*
 * Tests daily sign-in from the user page header, the calendar dialog it opens, the reward list
 * reached from that calendar, and the refusal paths. Expected counts are derived from
 * SIGNED_DAYS_AGO against the real current date, so the tests hold on any day of the month. Only
 * signs that fall in the current month count toward the monthly total. waitForCalendar is the
 * shared gate: each test that opens the calendar blocks until the dialog shows its streak text.
 * dayAgo gives each day a fixed noon instant, so that date and month comparisons are stable.
 */
package com.oblafen.ui.user;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.oblafen.AppTesting;
import com.oblafen.model.UserModel;
import com.oblafen.stubserver.ServerState;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.AccountSteps;
import com.oblafen.ui.R;
import com.oblafen.ui.Screens;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.ui.user.integral.IntegralActivity;
import com.oblafen.ui.user.sign.DialogCalenderFragment;
import com.oblafen.ui.user.sign.SignGiftFragment;
import com.oblafen.ui.user.sign.SignSuccessFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Daily sign-in from the user page header, the sign-in calendar month by month, and
 * claiming a sign-in reward. The demo member signed 1, 2, 5 and 6 days ago, so signing today makes
 * three days in a row, which the "连续签到3天" reward (30 points) asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInTest {
    /**
     * Days ago with a sign once today (0) is signed. On the 3rd, for example, 0, 1 and 2 days ago
     * are this month, while 5 and 6 days ago fall in the previous month.
     */
    private static final int[] SIGNED_DAYS_AGO = {0, 1, 2, 5, 6};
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
    public void dailySignIn() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        TextView sign = UserTesting.userPage(main).findViewById(R.id.sign_in_tv);
        assertEquals("签到", sign.getText().toString());

        sign.performClick();
        DialogCalenderFragment calendar = waitForCalendar(main);

        // The label turns to signed only after the sign call answers, which waitForCalendar has
        // already waited for.
        assertEquals("已签到", sign.getText().toString());
        String texts = UserTesting.texts(calendar.getView());
        assertTrue(texts, texts.contains("连续签到3天"));
        // The cumulative figure depends on today's date, so it comes from signedThisMonth rather
        // than a fixed number.
        assertTrue(texts, texts.contains("累计签到" + signedThisMonth() + "天"));
        // the server holds today's sign: the calendar, loaded from it, marks today
        CompactCalendarView view = calendar.getView().findViewById(R.id.compactcalendar_view);
        // getEvents looks up a day's marks; dayAgo(0) names today at noon.
        assertFalse(view.getEvents(dayAgo(0).getTime()).isEmpty());
    }

    @Test
    public void signCalendarMonthByMonth() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        UserTesting.userPage(main).findViewById(R.id.sign_in_tv).performClick();
        DialogCalenderFragment calendar = waitForCalendar(main);
        View dialog = calendar.getView();
        CompactCalendarView view = dialog.findViewById(R.id.compactcalendar_view);
        TextView title = dialog.findViewById(R.id.title);
        // The title is formatted in the default locale, so the expected string is built the same
        // way.
        SimpleDateFormat month = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());

        dialog.findViewById(R.id.prev_button).performClick();
        Calendar last = dayAgo(0);
        // Calendar.add rolls the year, so in January this gives December of the previous year.
        last.add(Calendar.MONTH, -1);
        assertEquals(month.format(last.getTime()), title.getText().toString());
        // last month's signs come from the server
        AppTesting.idle(1500);
        for (int ago : SIGNED_DAYS_AGO) {
            Calendar day = dayAgo(ago);
            // Only months are compared, which is enough because no offset exceeds six days; signs
            // still in this month are skipped here.
            if (day.get(Calendar.MONTH) == last.get(Calendar.MONTH)) {
                assertFalse("signed " + ago + " days ago", view.getEvents(day.getTime()).isEmpty());
            }
        }

        dialog.findViewById(R.id.next_button).performClick();
        // next_button returns from last month to the current one.
        assertEquals(month.format(dayAgo(0).getTime()), title.getText().toString());

        // the close button takes the calendar away
        dialog.findViewById(R.id.dismiss_button).performClick();
        AppTesting.idle(500);
        assertTrue(UserTesting.fragment(main, DialogCalenderFragment.class) == null);
    }

    @Test
    public void claimSignRewards() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        UserTesting.userPage(main).findViewById(R.id.sign_in_tv).performClick();
        DialogCalenderFragment calendar = waitForCalendar(main);

        calendar.getView().findViewById(R.id.button).performClick();
        Activity gifts = UserTesting.open(main);
        assertNotNull(UserTesting.fragment(gifts, SignGiftFragment.class));
        AppTesting.until(() -> UserTesting.screen(gifts).contains("连续签到3天"), 5000);
        View row = UserTesting.findText(gifts.getWindow().getDecorView(), "连续签到3天");
        // The row text's grandparent is the list row that holds its claim button; this depends on
        // the row layout's nesting.
        View button = ((View) row.getParent().getParent()).findViewById(R.id.btn_get_gift);
        button.performClick();

        AppTesting.until(() -> UserTesting.fragment(gifts, SignSuccessFragment.class) != null, 5000);
        View success = UserTesting.fragment(gifts, SignSuccessFragment.class).getView();
        assertTrue(UserTesting.texts(success), UserTesting.texts(success).contains("恭喜你获得30积分"));

        UserTesting.tap(success, "查看我的积分");
        Activity points = UserTesting.open(gifts);
        assertTrue(points instanceof IntegralActivity);
        // 1280 before, 5 for today's sign, 30 for the reward: the server's total
        AppTesting.until(() -> "1315".contentEquals(((TextView) points.findViewById(R.id.tv_integral)).getText()), 5000);
        assertEquals("1315", ((TextView) points.findViewById(R.id.tv_integral)).getText().toString());
        // Opening the points screen from the success page finishes the gift list screen.
        assertTrue(gifts.isFinishing());
    }

    /**
     * A sign the server already holds (signed on another device) is answered with code 55802: the
     * app takes it as done, marks the header signed and opens the calendar.
     */
    @Test
    public void alreadySignedElsewhereCountsAsDone() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        // Puts today's sign on the server for this user's token before the tap, so the app's own
        // sign request is answered with 55802.
        ServerState.signElsewhere(server, UserModel.getInstance().getUserToken());
        TextView sign = UserTesting.userPage(main).findViewById(R.id.sign_in_tv);
        assertEquals("签到", sign.getText().toString());

        sign.performClick();
        DialogCalenderFragment calendar = waitForCalendar(main);

        assertEquals("已签到", sign.getText().toString());
        assertTrue(UserTesting.texts(calendar.getView()).contains("连续签到3天"));
        // once signed, the header opens the calendar without asking the server to sign again
        calendar.getView().findViewById(R.id.dismiss_button).performClick();
        AppTesting.idle(500);
        sign.performClick();
        assertNotNull(waitForCalendar(main));
    }

    /**
     * A reward whose days are not reached is refused with the server's message; the gift list stays.
     */
    @Test
    public void rewardNotReachedShowsServerMessage() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        UserTesting.userPage(main).findViewById(R.id.sign_in_tv).performClick();
        waitForCalendar(main).getView().findViewById(R.id.button).performClick();
        Activity gifts = UserTesting.open(main);
        // Waits for the 15-day reward row, which the demo member cannot reach, since the month
        // never holds more than five signs.
        AppTesting.until(() -> UserTesting.screen(gifts).contains("本月签到15天"), 5000);
        View row = UserTesting.findText(gifts.getWindow().getDecorView(), "本月签到15天");
        ((View) row.getParent().getParent()).findViewById(R.id.btn_get_gift).performClick();
        AppTesting.idle(1500);

        // The shortfall follows the date: on the 3rd, three days are signed, so the message asks
        // for 12 more.
        assertEquals("签到天数不足，还需签到" + (15 - signedThisMonth()) + "天",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A refused claim must not open the success page.
        assertTrue(UserTesting.fragment(gifts, SignSuccessFragment.class) == null);
    }

    /** Logged out, the home page's 每日签到 (the sign link back to the main screen) asks for login once. */
    @Test
    public void signLinkLoggedOutOpensOneLogin() throws Exception {
        Activity main = Screens.start();
        Screens.tapText(main.getWindow().getDecorView(), "每日签到");
        // The intent the tap started is delivered back to the main screen as a new intent, which
        // is where the login request must come from.
        AccountSteps.controller(main).newIntent(Screens.nextIntent());
        assertEquals(LoginActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
        // Nothing else is queued, so login was asked for only once.
        assertNull(Screens.nextIntent());
    }

    private static DialogCalenderFragment waitForCalendar(Activity main) {
        // The fragment, its view and the streak text must all be present; the view alone exists
        // before the calendar has loaded.
        AppTesting.until(() -> {
            DialogCalenderFragment f = UserTesting.fragment(main, DialogCalenderFragment.class);
            return f != null && f.getView() != null && UserTesting.texts(f.getView()).contains("连续签到");
        }, 8000);
        DialogCalenderFragment f = UserTesting.fragment(main, DialogCalenderFragment.class);
        assertNotNull("the calendar opens", f);
        return f;
    }

    private static Calendar dayAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Fixing the time at noon gives every call for the same day the same instant, and keeps it
        // inside that day if a clock change moves it by an hour.
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A negative add crosses month and year boundaries as needed.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** Days signed this month once today is signed. */
    private static int signedThisMonth() {
        int n = 0;
        for (int ago : SIGNED_DAYS_AGO) {
            // Counts each offset whose month equals today's; with offsets of at most six days, the
            // month alone decides it.
            n += dayAgo(ago).get(Calendar.MONTH) == dayAgo(0).get(Calendar.MONTH) ? 1 : 0;
        }
        return n;
    }
}
