package com.oblafen.ui.user;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.ui.R;
import com.oblafen.ui.login.fragment.PasswordLoginFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the user-page tests: the demo member logs in from the "mine" tab, and taps on rows found
 * by their text.
 */
final class UserTesting {
    static final String MOBILE = "13800000000";
    static final String PASSWORD = "123456";

    private UserTesting() {
    }

    /**
     * Starts the app, taps the "mine" tab, logs in as the demo member on the login screen it opens,
     * comes back to the main screen and taps "mine" again: the user page is shown.
     */
    static Activity loginToUserTab() throws Exception {
        Activity main = AppTesting.startMain();
        View mine = main.findViewById(R.id.action_mine);
        mine.performClick();
        Activity login = open(main);
        assertNotNull("the mine tab asks for login", login);
        // the password page is the one shown (the SMS page under it is hidden)
        View form = fragment(login, PasswordLoginFragment.class).getView();
        ((EditText) form.findViewById(R.id.edit_username)).setText(MOBILE);
        ((EditText) form.findViewById(R.id.edit_pwd)).setText(PASSWORD);
        form.findViewById(R.id.btn_login).performClick();
        assertTrue("logged in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\n" + screen(login),
                AppTesting.until(login::isFinishing, 10000));
        back(main);
        mine.performClick();
        AppTesting.until(() -> texts(userPage(main)).contains("张"), 5000);
        return main;
    }

    /**
     * The activity the app started from {@code from}, with {@code from} paused behind it.
     */
    static Activity open(Activity from) {
        Activity next = AppTesting.follow(from);
        if (next != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        }
        AppTesting.idle(300);
        return next;
    }

    /**
     * Back on {@code to} after the screen above it finished.
     */
    static void back(Activity to) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
        AppTesting.idle(500);
    }

    /**
     * The view of the user page (tab 3) of the main screen.
     */
    static View userPage(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no user page");
    }

    /**
     * The top fragment added to the activity's content (a dialog-like fragment), or null.
     */
    static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    static String texts(View view) {
        return view == null ? "" : AppTesting.texts(view);
    }

    static String screen(Activity activity) {
        return AppTesting.texts(activity.getWindow().getDecorView());
    }

    /**
     * The visible TextView showing exactly this text, or null.
     */
    static TextView findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view showing the text, or the nearest parent that handles taps (a list row).
     */
    static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull("\"" + text + "\" on screen:\n" + texts(root), v);
        while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppTesting.idle(300);
    }

    /**
     * Scrolls the lists under root, row by row, until the text shows; returns its view.
     */
    static TextView scrollTo(View root, String text) {
        List<RecyclerView> lists = new ArrayList<>();
        lists(root, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; findText(root, text) == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                AppTesting.idle(50);
            }
        }
        return findText(root, text);
    }

    private static void lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Taps a menu row of the user page and returns the screen it opens.
     */
    static Activity openRow(Activity main, String row) {
        tap(userPage(main), row);
        Activity next = open(main);
        assertNotNull(row + " opens a screen", next);
        return next;
    }
}
