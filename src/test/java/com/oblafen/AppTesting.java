package com.oblafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.http.BaseRequest;
import com.oblafen.stubserver.StubServer;
import com.oblafen.util.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the replacement server in-process and the app pointed at it through
 * its own host.txt override, a clean slate of the app's singletons, and letting background work land.
 */
public final class AppTesting {
    private AppTesting() {
    }

    /**
     * Starts the replacement server on a free port of 127.0.0.1 and points the app at it.
     */
    public static StubServer startServer() throws Exception {
        resetSingletons();
        StubServer server = new StubServer().start(0);
        FileUtils.writeFile(new File(Environment.getExternalStorageDirectory(), BaseRequest.HOST_FILE).getPath(),
                "http://127.0.0.1:" + server.port());
        return server;
    }

    /**
     * The app keeps its state in static singletons; a new test starts from none, as a new process would.
     */
    public static void resetSingletons() throws Exception {
        clear("com.oblafen.model.UserModel", "userModel");
        clear("com.oblafen.model.InitModel", "mInitModel");
        clear("com.oblafen.model.dao.DBHelper", "instance");
        clear("com.oblafen.ui.cart.CartManager", "sCartManager");
        // and the HTTP client with the connections it pooled to an earlier test's server
        clear("com.oblafen.http.BaseRequest", "okHttpClient");
        // screens of an earlier test stay registered on the default bus otherwise
        clear("de.greenrobot.event.EventBus", "defaultInstance");
    }

    private static void clear(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs the main looper while background requests finish, until the condition holds.
     */
    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    public static void idle(long ms) {
        until(() -> false, ms);
    }

    /**
     * Starts the app the way the launcher does.
     */
    public static ActivityController<Activity> launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Starts the app from the launcher and returns the main screen it opens, its tabs filled.
     */
    public static Activity startMain() throws Exception {
        Activity launch = launch().get();
        Activity[] main = new Activity[1];
        until(() -> (main[0] = follow(launch)) != null, 10000);
        idle(1500);
        return main[0];
    }

    /**
     * The activity the app started last (the top of the stack), created and resumed.
     */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every visible text on the screen, in view order.
     */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
