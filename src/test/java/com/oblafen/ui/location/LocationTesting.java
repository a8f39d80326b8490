package com.oblafen.ui.location;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.oblafen.AppTesting;
import com.oblafen.model.UserModel;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.login.fragment.PasswordLoginFragment;
import com.oblafen.ui.login.fragment.ShortcutLoginFragment;
import com.oblafen.widget.picker.WheelView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the location, nearby-shop and address tests: where the device is, logging in on
 * the app's own login screen, the screens an activity starts and the results they hand back, and
 * what the Baidu map stand-in holds.
 */
public final class LocationTesting {
    private static final String[] LOCATION_KEYS = {"baidu.location.lat", "baidu.location.lon",
            "baidu.location.address", "baidu.location.city", "baidu.location.street", "baidu.location.describe",
            "baidu.location.pois"};

    private LocationTesting() {
    }

    /**
     * Puts the device at a point: the location client reports it with these address fields.
     */
    public static void placeDevice(double lat, double lon, String address, String city, String street) {
        System.setProperty("baidu.location.lat", String.valueOf(lat));
        System.setProperty("baidu.location.lon", String.valueOf(lon));
        System.setProperty("baidu.location.address", address);
        System.setProperty("baidu.location.city", city);
        System.setProperty("baidu.location.street", street);
    }

    /**
     * Back to the location client's defaults.
     */
    public static void clearDevice() {
        for (String key : LOCATION_KEYS) {
            System.clearProperty(key);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> cls) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    public static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        return fragment(((FragmentActivity) activity).getSupportFragmentManager(), cls);
    }

    /**
     * The activity the app started last, created and resumed, or null.
     */
    public static Activity next(Activity from) {
        return AppTesting.follow(from);
    }

    /**
     * Starts the activity the app asked for (for a result), lets the test work in it, then hands
     * the result it finished with back to the starter, as Android does.
     */
    public static Activity startedForResult(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult() == null ? null
                : shadowOf(from).peekNextStartedActivityForResult().intent;
        assertNotNull("nothing started for a result", intent);
        Activity started = AppTesting.follow(from);
        assertNotNull(started);
        RESULT_TARGETS.add(new Object[]{from, intent, started});
        return started;
    }

    private static final List<Object[]> RESULT_TARGETS = new ArrayList<>();

    /**
     * Delivers the result of a finished activity started with {@link #startedForResult}.
     */
    public static void deliverResult(Activity started) {
        assertTrue("the screen has not finished", started.isFinishing());
        for (Object[] target : RESULT_TARGETS) {
            if (target[2] == started) {
                RESULT_TARGETS.remove(target);
                shadowOf((Activity) target[0]).receiveResult((Intent) target[1], shadowOf(started).getResultCode(),
                        shadowOf(started).getResultIntent());
                AppTesting.idle(300);
                return;
            }
        }
        throw new IllegalStateException("not started for a result: " + started);
    }

    /**
     * Logs in on the login screen the app has just opened, with a new mobile and the SMS code the
     * server sends to it, as a new user does; returns once the login screen has closed.
     */
    public static void loginAsNewUser(Activity from, StubServer server, String mobile) {
        Activity login = next(from);
        assertNotNull("no login screen", login);
        Fragment password = fragment(login, PasswordLoginFragment.class);
        password.getView().findViewById(R.id.btn_login_change).performClick();
        AppTesting.idle(200);
        View sms = fragment(login, ShortcutLoginFragment.class).getView();
        ((EditText) sms.findViewById(R.id.edit_username)).setText(mobile);
        sms.findViewById(R.id.verificationCode).performClick();
        assertTrue("no SMS code sent", AppTesting.until(() -> server.lastSmsCode(mobile) != null, 5000));
        ((EditText) sms.findViewById(R.id.edit_pwd)).setText(server.lastSmsCode(mobile));
        sms.findViewById(R.id.btn_login).performClick();
        assertTrue("login did not finish", AppTesting.until(login::isFinishing, 8000));
        assertTrue(UserModel.getInstance().isLogin());
        AppTesting.idle(500);
    }

    /**
     * Logs in with the demo account's password on the login screen the app has just opened.
     */
    public static void loginAsDemo(Activity from) {
        Activity login = next(from);
        assertNotNull("no login screen", login);
        View page = fragment(login, PasswordLoginFragment.class).getView();
        ((EditText) page.findViewById(R.id.edit_username)).setText("13800000000");
        ((EditText) page.findViewById(R.id.edit_pwd)).setText("123456");
        page.findViewById(R.id.btn_login).performClick();
        assertTrue("login did not finish", AppTesting.until(login::isFinishing, 8000));
        AppTesting.idle(500);
    }

    /**
     * The markers the code has put on the map, in the order it added them.
     */
    @SuppressWarnings("unchecked")
    public static List<Marker> markers(BaiduMap map) throws Exception {
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : (List<Overlay>) f.get(map)) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    /**
     * Drags the map with one finger so that its centre ends near the point.
     */
    public static void dragTo(TextureMapView mapView, double lat, double lon) {
        MapStatus status = mapView.getMap().getMapStatus();
        // the stand-in's projection: 2^(18 - zoom) metres per pixel
        double lonPerPixel = Math.pow(2, 18 - status.zoom) / 111319.49;
        double latPerPixel = lonPerPixel * Math.cos(Math.toRadians(status.target.latitude));
        float dx = (float) ((status.target.longitude - lon) / lonPerPixel);
        float dy = (float) ((lat - status.target.latitude) / latPerPixel);
        long t = SystemClock.uptimeMillis();
        float x = 100;
        float y = 100;
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Lays out a list so its rows exist, and returns the row views in adapter order.
     */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * The picker wheels under root, in view order.
     */
    public static List<WheelView> wheels(View root) {
        List<WheelView> wheels = new ArrayList<>();
        if (root instanceof WheelView) {
            wheels.add((WheelView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                wheels.addAll(wheels(((ViewGroup) root).getChildAt(i)));
            }
        }
        return wheels;
    }

    /**
     * Taps a wheel the given number of rows above (negative) or below its centre, at most two rows
     * (what it shows), and lets it settle.
     */
    public static void tapWheel(WheelView wheel, int rows) {
        float rowHeight = wheel.getHeight() / 5f;
        float y = wheel.getHeight() / 2f + rows * rowHeight;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        AppTesting.idle(800);
    }

    /**
     * The first view under root (itself included) that shows exactly this text.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
