package com.oblafen.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.AppTesting;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the browsing tests share: the app started with location allowed, logging in on the login
 * screen the app opens, and finding views by their text.
 */
public final class Screens {
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    private Screens() {
    }

    /**
     * Starts the app from the launcher, the user having allowed location (the home list shows only
     * once it is allowed).
     */
    public static Activity start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return AppTesting.startMain();
    }

    /**
     * The next activity the app started, built and resumed; fails when none was started.
     */
    public static Activity next(Activity from) {
        Activity next = AppTesting.follow(from);
        assertNotNull("no screen was opened", next);
        AppTesting.idle(600);
        return next;
    }

    /**
     * The intent of the next started activity without building it.
     */
    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * On the login screen the app opened from {@code from}: types the demo account and logs in,
     * then waits for the login screen to close.
     */
    public static void logIn(Activity from) {
        Activity login = next(from);
        assertTrue(String.valueOf(login), login.getClass().getSimpleName().equals("LoginActivity"));
        Fragment password = ((FragmentActivity) login).getSupportFragmentManager()
                .findFragmentByTag("com.oblafen.ui.login.fragment.PasswordLoginFragment");
        View view = password.getView();
        ((EditText) view.findViewById(R.id.edit_username)).setText(MOBILE);
        ((EditText) view.findViewById(R.id.edit_pwd)).setText(PASSWORD);
        view.findViewById(R.id.btn_login).performClick();
        assertTrue("login did not finish", AppTesting.until(login::isFinishing, 10000));
        AppTesting.idle(500);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The first shown view whose text equals {@code text}.
     */
    public static TextView text(View root, String text) {
        List<View> found = all(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertTrue("no text '" + text + "' in:\n" + AppTesting.texts(root), found.size() > 0);
        return (TextView) found.get(0);
    }

    public static boolean shows(View root, String text) {
        return AppTesting.texts(root).contains(text);
    }

    /**
     * Every shown view matching the test, in view order.
     */
    public static List<View> all(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        collect(root, test, out);
        return out;
    }

    private static void collect(View view, Predicate<View> test, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (test.test(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), test, out);
            }
        }
    }

    /**
     * Taps the view, then lets the main looper and the requests it starts run.
     */
    public static void tap(View view) {
        assertTrue("not clickable: " + view, view.performClick());
        AppTesting.idle(300);
    }

    /**
     * Taps where the text is shown: the touch goes to the nearest clickable view holding it.
     */
    public static void tapText(View root, String text) {
        View v = text(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /**
     * The row of the list at the position, scrolled into view.
     */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        AppTesting.idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /**
     * The share grid the app shows: taps the option with the text.
     */
    public static void shareWith(String option) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no share sheet", dialog);
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        RecyclerView grid = (RecyclerView) all(content, v -> v instanceof RecyclerView).get(0);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View cell = row(grid, i);
            if (AppTesting.texts(cell).contains(option)) {
                tap(cell);
                return;
            }
        }
        throw new AssertionError("no share option " + option + " in " + AppTesting.texts(content));
    }

    /**
     * The fragment of the class on the screen.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on " + activity);
    }

    public static void dump(View v) {
        dump(v, 0);
    }

    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append(' ');
        }
        String id = "";
        try {
            if (v.getId() > 0) {
                id = v.getResources().getResourceEntryName(v.getId());
            }
        } catch (Exception ignored) {
        }
        sb.append(v.getClass().getSimpleName()).append(' ').append(id)
                .append(v.getVisibility() == View.VISIBLE ? "" : " vis=" + v.getVisibility())
                .append(' ').append(v.getWidth()).append('x').append(v.getHeight());
        if (v instanceof TextView) {
            sb.append(" '").append(((TextView) v).getText()).append("'");
        }
        System.out.println(sb);
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
