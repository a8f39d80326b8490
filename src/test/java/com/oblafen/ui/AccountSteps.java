package com.oblafen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.model.UserModel;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.login.fragment.PasswordLoginFragment;
import com.oblafen.widget.BottomNavigationViewEx;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's steps shared by the account tests (jobs 1–12, 73): the bottom tabs, screens opened
 * and closed as on a device, the login screen, dialogs and toasts.
 */
public final class AccountSteps {
    public static final String DEMO_MOBILE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    private AccountSteps() {
    }

    /**
     * {@link AppTesting#startServer()}, and a new event bus: the screens of earlier tests (in
     * the same JVM) stay registered on the old one and would answer this test's events (such as
     * the forced logout) as if they were running.
     */
    public static StubServer startServer() throws Exception {
        StubServer server = AppTesting.startServer();
        newEventBus();
        return server;
    }

    private static void newEventBus() throws ReflectiveOperationException {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Taps a tab of the main screen's bottom bar (0 home, 1 nearby, 2 cart, 3 mine). */
    public static void tapTab(Activity main, int index) {
        BottomNavigationViewEx nav = main.findViewById(R.id.design_navigation_view);
        nav.getBottomNavigationItemViews()[index].performClick();
        AppTesting.idle(100);
    }

    /** Taps the "mine" tab while logged out: the login screen it opens. */
    public static Activity openLogin(Activity main) {
        tapTab(main, 3);
        return open(main);
    }

    /**
     * The screen the app started from {@code from}, created and resumed; {@code from} goes to the
     * background (paused and stopped) as on a device.
     */
    public static Activity open(Activity from) {
        Activity next = AppTesting.follow(from);
        assertNotNull("a screen was opened from " + from, next);
        controller(from).pause().stop();
        AppTesting.idle(300);
        return next;
    }

    /** {@code top} has finished: it is destroyed and {@code under} comes back to the front. */
    public static void back(Activity top, Activity under) {
        assertTrue(top + " finished", top.isFinishing());
        controller(top).pause().stop().destroy();
        controller(under).restart().resume();
        AppTesting.idle(300);
    }

    /**
     * The app's process ends (its screens destroyed, its in-memory state gone; the local database
     * and files stay) and the user starts it again from the launcher: the main screen.
     */
    public static Activity restart(Activity... running) throws Exception {
        AppTesting.idle(700);
        for (Activity a : running) {
            if (!a.isDestroyed()) {
                a.finish();
                controller(a).pause().stop().destroy();
            }
        }
        // screens the old process asked for and nobody opened
        Intent left;
        do {
            left = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (left != null);
        AppTesting.resetSingletons();
        newEventBus();
        return AppTesting.startMain();
    }

    /** The controller Robolectric built the activity with. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> controller(Activity activity) {
        try {
            Field f = ShadowActivity.class.getDeclaredField("controller");
            f.setAccessible(true);
            return (ActivityController<Activity>) f.get(Shadow.extract(activity));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page (password or SMS login) of the login screen. */
    public static View page(Activity login, Class<? extends Fragment> cls) {
        Fragment f = ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag(cls.getName());
        return f.getView();
    }

    /** The content of a screen (below the window's decor). */
    public static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static void type(View root, int id, String text) {
        EditText edit = root.findViewById(id);
        edit.setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps an enabled view and lets the requests it starts land. */
    public static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("enabled: " + v, v.isEnabled());
        v.performClick();
        AppTesting.idle(500);
    }

    /** Taps the clickable view that shows the text (a list row, a button). */
    public static void tapText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("on screen: " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppTesting.idle(500);
    }

    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of a screen, one a line. */
    public static String screen(Activity activity) {
        return AppTesting.texts(activity.getWindow().getDecorView());
    }

    /** Logs in with the password page of an open login screen and waits until the screen closes. */
    public static void passwordLogin(Activity login, String mobile, String password) {
        View page = page(login, PasswordLoginFragment.class);
        type(page, R.id.edit_username, mobile);
        type(page, R.id.edit_pwd, password);
        tap(page, R.id.btn_login);
        assertTrue("logged in: " + toast(), AppTesting.until(login::isFinishing, 10000));
    }

    /** From the main screen, logged out: mine tab, log in as the demo member; back on the main screen. */
    public static void loginDemo(Activity main) {
        Activity login = openLogin(main);
        passwordLogin(login, DEMO_MOBILE, DEMO_PASSWORD);
        back(login, main);
        assertTrue(UserModel.getInstance().isLogin());
    }

    /** Logged in, from the main screen: mine tab, the account header; the account settings screen. */
    public static Activity openUserInfo(Activity main) {
        tapTab(main, 3);
        main.findViewById(R.id.rl_account).performClick();
        return open(main);
    }

    /** The same account logs in on another device (a plain HTTP call to the server). */
    public static void loginElsewhere(StubServer server, String mobile, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/users/login")
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"account\":\"" + mobile + "\",\"password\":\"" + password + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String texts(Dialog dialog) {
        return AppTesting.texts(dialog.getWindow().getDecorView());
    }

    /** Taps a button of an alert dialog and lets what it starts land. */
    public static void button(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        AppTesting.idle(800);
    }

    public static void positive(Dialog dialog) {
        button(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** The intent of the next screen the app asked for (left in the queue). */
    public static Intent nextStarted(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }
}
