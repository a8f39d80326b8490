package com.oblafen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start as its host does it: the replacement server, then the launcher intent, the main
 * screen with its four tabs (the pop-up advertisement closed, the cart and mine tabs after logging the demo account in on the
 * login screen). Prints each tab's ids and texts and saves a screenshot per tab into
 * target/screenshots. Not a test (surefire skips it by name); {@link RunApp} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void run() throws Exception {
        StubServer server = AppTesting.startServer();
        try {
            // the user allows the location prompt, as the home page needs a location to show its content
            Activity main = com.oblafen.ui.Screens.start();
            View close = shown(main.getWindow().getDecorView(), R.id.btn_close);
            if (close != null) {
                // the pop-up advertisement shows once; close it as a user would
                close.performClick();
                AppTesting.idle(500);
            }
            BottomNavigationView nav = main.findViewById(R.id.design_navigation_view);
            for (int tab = 0; tab < nav.getMenu().size(); tab++) {
                nav.setSelectedItemId(nav.getMenu().getItem(tab).getItemId());
                AppTesting.idle(1500);
                Activity login = AppTesting.follow(main);
                if (login != null) {
                    logIn(login);
                    nav.setSelectedItemId(nav.getMenu().getItem(tab).getItemId());
                    AppTesting.idle(2000);
                }
                show(main, "tab-" + tab);
            }
        } finally {
            server.stop();
        }
    }

    private static void logIn(Activity login) {
        View root = login.getWindow().getDecorView();
        ((EditText) shown(root, R.id.edit_username)).setText("13800000000");
        ((EditText) shown(root, R.id.edit_pwd)).setText("123456");
        shown(root, R.id.btn_login).performClick();
        AppTesting.until(login::isFinishing, 10000);
    }

    /**
     * The view with this id that is on screen (the login screen holds both login forms, one hidden).
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("===== " + activity.getClass().getSimpleName() + " " + name + " =====");
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view.getId() != View.NO_ID || !text.isEmpty()) {
            String id = view.getId() == View.NO_ID ? "-" : idName(view);
            System.out.println(id + " (" + view.getClass().getSimpleName() + ")" + (text.isEmpty() ? "" : ": " + text));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
