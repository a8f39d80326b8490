package com.oblafen.ui.cart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.widget.BottomNavigationViewEx;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the cart, checkout, payment and scan tests share: starting the app with location allowed,
 * logging in when the app asks, the main screen's tabs, finding cells, texts and dialogs.
 */
public final class CartSteps {
    /** The demo member: a cart in two depots, two addresses, coupons. */
    public static final String DEMO = "13800000000";
    /** A member with an empty cart and no address. */
    public static final String NEW_MEMBER = "13800000001";
    public static final String PASSWORD = "123456";

    private static final Map<Activity, ActivityController<Activity>> OPENED = new HashMap<>();

    private CartSteps() {
    }

    /** Starts the app from the launcher, the user having allowed location (and the camera). */
    public static Activity startMain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        return AppTesting.startMain();
    }

    /** Starts the app and logs in the member through the cart tab, which asks for login first. */
    public static Activity startLoggedIn(String mobile) throws Exception {
        Activity main = startMain();
        tab(main, 2);
        logIn(main, mobile);
        return main;
    }

    /**
     * The app has just asked for login (opened LoginActivity from {@code from}): types the member's
     * mobile and password and logs in.
     */
    public static void logIn(Activity from, String mobile) {
        Activity login = AppTesting.follow(from);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        View page = parentOfShown(root(login), R.id.edit_username);
        ((EditText) page.findViewById(R.id.edit_username)).setText(mobile);
        ((EditText) page.findViewById(R.id.edit_pwd)).setText(PASSWORD);
        page.findViewById(R.id.btn_login).performClick();
        assertTrue("login did not finish", AppTesting.until(login::isFinishing, 10000));
        AppTesting.idle(500);
    }

    /**
     * Like AppTesting.follow: the activity {@code from} started, created and resumed; kept so that
     * {@link #back} can take it down again.
     */
    public static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<Activity> controller = Robolectric.buildActivity(cls, next).setup();
            OPENED.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Leaves an activity opened with {@link #open} as the back key would: finished and destroyed. */
    public static void back(Activity activity) {
        activity.finish();
        OPENED.remove(activity).pause().stop().destroy();
        AppTesting.idle(300);
    }

    /** Taps a bottom tab of the main screen (0 home, 1 nearby, 2 cart, 3 mine). */
    public static void tab(Activity main, int index) {
        BottomNavigationViewEx nav = main.findViewById(R.id.design_navigation_view);
        nav.getBottomNavigationItemViews()[index].performClick();
        AppTesting.idle(500);
    }

    /** The cart tab's page (MainCartFragment), its cart loaded. */
    public static View cartTab(Activity main) {
        tab(main, 2);
        AppTesting.idle(1500);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCartFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no cart tab");
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The product cell (the view tagged with its ProductEntity) named {@code name} on the screen,
     * scrolling the lists of the screen until it is shown.
     */
    public static View productCell(Activity activity, String name) {
        for (int round = 0; round < 3; round++) {
            View cell = shownCell(root(activity), name);
            if (cell != null) {
                return cell;
            }
            for (RecyclerView list : all(root(activity), RecyclerView.class)) {
                if (!list.isShown() || list.getAdapter() == null) {
                    continue;
                }
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    AppTesting.idle(50);
                    cell = shownCell(root(activity), name);
                    if (cell != null) {
                        return cell;
                    }
                }
            }
        }
        throw new AssertionError("no product cell " + name);
    }

    private static View shownCell(View root, String name) {
        for (TextView v : all(root, TextView.class)) {
            if (v.getId() == R.id.text_name && v.isShown() && name.equals(v.getText().toString().trim())) {
                View cell = v;
                while (cell != null && !(cell.getTag() instanceof ProductEntity)) {
                    cell = cell.getParent() instanceof View ? (View) cell.getParent() : null;
                }
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    /** The parent of the first shown view with the first id that holds the other ids too. */
    public static View parentOfShown(View root, int id, int... alsoHolds) {
        for (View v : all(root, View.class)) {
            if (v.getId() == id && v.isShown()) {
                View parent = (View) v.getParent();
                while (!holdsAll(parent, alsoHolds)) {
                    parent = (View) parent.getParent();
                }
                return parent;
            }
        }
        throw new AssertionError("no shown view " + root.getResources().getResourceEntryName(id));
    }

    private static boolean holdsAll(View view, int... ids) {
        for (int id : ids) {
            if (view.findViewById(id) == null) {
                return false;
            }
        }
        return true;
    }

    /** Every view of the type under root, in view order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    /** Every shown view with the id under root, in view order. */
    public static List<View> shown(View root, int id) {
        List<View> out = new ArrayList<>();
        for (View v : all(root, View.class)) {
            if (v.getId() == id && v.isShown()) {
                out.add(v);
            }
        }
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, out);
            }
        }
    }

    /** The first shown TextView under root showing exactly the text, or null. */
    public static TextView text(View root, String text) {
        for (TextView v : all(root, TextView.class)) {
            if (v.isShown() && text.contentEquals(v.getText())) {
                return v;
            }
        }
        return null;
    }

    /** Taps the shown text (or the clickable row holding it). */
    public static void tap(View root, String text) {
        TextView v = text(root, text);
        assertNotNull("no text " + text, v);
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : v).performClick();
        AppTesting.idle(300);
    }

    /** The visible texts of the screen on one line, separated by '|'. */
    public static String screen(View view) {
        return AppTesting.texts(view).replace('\n', '|');
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts of the dialog shown last ("" when none is showing). */
    public static String dialogText() {
        AppTesting.idle(100);
        Dialog d = dialog();
        return d == null ? "" : screen(d.getWindow().getDecorView());
    }

    /** Taps a button of the alert dialog shown last. */
    public static void pressDialog(int which) {
        Dialog d = dialog();
        assertNotNull("no dialog", d);
        ((AlertDialog) d).getButton(which).performClick();
        AppTesting.idle(300);
    }

    public static void confirmDialog() {
        pressDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits until the screen's texts contain the text. */
    public static boolean waitFor(View view, String text) {
        return AppTesting.until(() -> screen(view).contains(text), 10000);
    }

    /** Waits until the screen's texts contain the text, else fails showing them. */
    public static void expect(View view, String text) {
        if (!waitFor(view, text)) {
            throw new AssertionError("expected \"" + text + "\" in: " + screen(view));
        }
    }
}
