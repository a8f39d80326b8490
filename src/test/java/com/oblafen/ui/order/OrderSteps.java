package com.oblafen.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblafen.AppTesting;
import com.oblafen.model.OrderModel;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.FragmentParentActivity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.order.aftersales.base.PhotoAdapter;
import com.oblafen.ui.order.list.OrderListViewModel;
import com.oblafen.widget.StarProgressBar;
import com.oblafen.ui.R;
import com.oblafen.ui.login.fragment.PasswordLoginFragment;
import com.oblafen.widget.BottomNavigationViewEx;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's steps shared by the order tests: log in from the "mine" tab, open "my order" and
 * tap things by their visible text.
 */
final class OrderSteps {
    static final String DEMO_MOBILE = "13800000000";
    static final String DEMO_PASSWORD = "123456";

    private OrderSteps() {
    }

    /**
     * Taps the "mine" tab, logs in with the demo account on the login screen it opens, and taps
     * the tab again; returns the main screen showing the user page.
     */
    static Activity loginFromMineTab(Activity main) {
        BottomNavigationViewEx nav = main.findViewById(R.id.design_navigation_view);
        nav.getBottomNavigationItemViews()[3].performClick();
        Activity login = AppTesting.follow(main);
        assertNotNull("the mine tab opens the login screen", login);
        Fragment pwd = ((FragmentActivity) login).getSupportFragmentManager()
                .findFragmentByTag(PasswordLoginFragment.class.getName());
        View form = pwd.getView();
        ((EditText) form.findViewById(R.id.edit_username)).setText(DEMO_MOBILE);
        ((EditText) form.findViewById(R.id.edit_pwd)).setText(DEMO_PASSWORD);
        form.findViewById(R.id.btn_login).performClick();
        assertTrue("login finishes", AppTesting.until(login::isFinishing, 10000));
        AppTesting.idle(500);
        nav.getBottomNavigationItemViews()[3].performClick();
        AppTesting.idle(300);
        return main;
    }

    /**
     * From the main screen: log in through the mine tab and tap "我的订单"; returns the order list
     * screen with its first page loaded.
     */
    static Activity openMyOrders(Activity main) {
        loginFromMineTab(main);
        clickText(main.getWindow().getDecorView(), main.getString(R.string.text_my_order));
        Activity orders = AppTesting.follow(main);
        assertNotNull("my order opens the order list", orders);
        waitFor(() -> currentList(orders) != null && currentList(orders).getAdapter() != null
                && currentList(orders).getAdapter().getItemCount() > 0
                && pageTexts(orders).contains("订单编号"), 10000);
        return orders;
    }

    /** The list of the order page that is on screen (the tab the user chose). */
    static RecyclerView currentList(Activity orders) {
        for (Fragment tab : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page.getUserVisibleHint() && page.getView() != null) {
                    return page.getView().findViewById(R.id.list);
                }
            }
        }
        return null;
    }

    /** Taps the tab with this index on the order list and waits until its first page is there. */
    static void selectTab(Activity orders, int index) {
        ViewPager pager = orders.findViewById(R.id.viewpager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        ((TabLayout) orders.findViewById(R.id.tabs)).getTabAt(index).select();
        waitFor(() -> currentList(orders) == page.getView().findViewById(R.id.list)
                && viewModel(page).getRefreshResult().getValue() != null, 10000);
        AppTesting.idle(100);
    }

    /** The view model of the order page on screen. */
    static OrderListViewModel currentViewModel(Activity orders) {
        ViewPager pager = orders.findViewById(R.id.viewpager);
        return viewModel(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()));
    }

    private static OrderListViewModel viewModel(Fragment page) {
        try {
            Field f = BaseLiveDataFragment.class.getDeclaredField("mViewModel");
            f.setAccessible(true);
            return (OrderListViewModel) f.get(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the order list on screen shows this order (in this state, when given). */
    static boolean shows(Activity orders, String orderCode, String state) {
        for (OrderEntity o : shownOrders(orders)) {
            if (o.orderCode.equals(orderCode) && (state == null || state.equals(o.state))) {
                return true;
            }
        }
        return false;
    }

    /** The orders the page on screen holds. */
    @SuppressWarnings("unchecked")
    static List<OrderEntity> shownOrders(Activity orders) {
        return ((BaseQuickAdapter<OrderEntity, ?>) currentList(orders).getAdapter()).getData();
    }

    /** The row of this order on the page on screen, scrolled into view. */
    static View orderRow(Activity orders, String orderCode) {
        RecyclerView list = currentList(orders);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        List<OrderEntity> data = shownOrders(orders);
        int pos = -1;
        for (int i = 0; i < data.size(); i++) {
            pos = orderCode.equals(data.get(i).orderCode) ? i : pos;
        }
        assertTrue(orderCode + " is not on the page", pos >= 0);
        int layoutPos = pos + adapter.getHeaderLayoutCount();
        list.scrollToPosition(layoutPos);
        AppTesting.idle(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(layoutPos);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** The state the server holds for the order, read with the app's own model call. */
    static OrderEntity serverOrder(String orderCode) {
        return OrderModel.orderDetail(orderCode).toBlocking().first().data;
    }

    /** The dialog on top, after it was shown. */
    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** Taps the button of the dialog on top labelled with this text. */
    static void tapDialog(String label) {
        Dialog d = latestDialog();
        assertTrue("dialog is not showing", d.isShowing());
        clickText(d.getWindow().getDecorView(), label);
        AppTesting.idle(100);
    }

    /** Whether a dialog showing this text is on top. */
    static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && AppTesting.texts(d.getWindow().getDecorView()).contains(text);
    }

    static String dialogTexts() {
        return AppTesting.texts(latestDialog().getWindow().getDecorView());
    }

    /** A small real JPEG in the app's cache, as a gallery would hand it over. */
    static File testImage(Activity activity, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Taps the "add" tile of the photo grid inside area, chooses "从相册选择" and hands the image
     * back to the screen as the gallery would; waits until the grid shows the uploaded image.
     */
    static void addPhoto(Activity host, View area, File image) {
        RecyclerView grid = area.findViewById(R.id.list);
        int before = ((PhotoAdapter) grid.getAdapter()).getImages().size();
        area.findViewById(R.id.addButton).performClick();
        AppTesting.idle(300);
        clickText(latestDialog().getWindow().getDecorView(), "从相册选择");
        AppTesting.idle(300);
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        deliverResult(host, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> ((PhotoAdapter) grid.getAdapter()).getImages().size() == before + 1, 10000);
    }

    /**
     * Hands the result of an activity that parent started for a result back to parent, as the
     * system does when that activity ends.
     */
    static void deliverResult(Activity parent, Intent started, int resultCode, Intent data) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(parent).getNextStartedActivityForResult()) != null) {
            if (r.intent.filterEquals(started) && Objects.equals(r.intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT),
                    started.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))) {
                shadowOf(parent).callOnActivityResult(r.requestCode, resultCode, data);
                AppTesting.idle(100);
                return;
            }
        }
        throw new AssertionError(started + " was not started for a result");
    }

    /**
     * The screen child has ended: the user is back on parent, which was covered meanwhile; it
     * comes back to the front and gets child's result on the way, as the system does it.
     */
    static void returnResult(ActivityController<Activity> parent, Activity child) {
        assertTrue(child.isFinishing());
        parent.pause().stop().restart();
        deliverResult(parent.get(), child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        parent.resume().visible();
        AppTesting.idle(100);
    }

    /** Like AppTesting.follow, keeping the screen's controller to bring it back to the front later. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> followController(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        try {
            Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the star bar where the given number of stars (in halves) ends. */
    static void tapStars(StarProgressBar bar, float stars) {
        try {
            Field width = StarProgressBar.class.getDeclaredField("starWidth");
            Field spacing = StarProgressBar.class.getDeclaredField("starSpacing");
            width.setAccessible(true);
            spacing.setAccessible(true);
            float half = (width.getInt(bar) + spacing.getInt(bar)) / 2;
            MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars * 2 * half, 5, 0);
            bar.dispatchTouchEvent(up);
            up.recycle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts of the order page on screen. */
    static String pageTexts(Activity orders) {
        RecyclerView list = currentList(orders);
        return list == null ? "" : AppTesting.texts(list);
    }

    static String texts(Activity activity) {
        return AppTesting.texts(activity.getWindow().getDecorView());
    }

    static void waitFor(BooleanSupplier condition, long ms) {
        assertTrue("timed out", AppTesting.until(condition, ms));
    }

    /**
     * Taps the view showing exactly this text (the nearest clickable view around it); fails when
     * there is none on screen.
     */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no \"" + text + "\" on screen:\n" + AppTesting.texts(root), v);
        while (v != null && !v.hasOnClickListeners() && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("\"" + text + "\" is not clickable", v);
        v.performClick();
    }

    /** The first shown TextView whose text is exactly this, or null. */
    static TextView findText(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && isShown(v)) {
                return (TextView) v;
            }
        }
        return null;
    }

    static boolean isShown(View v) {
        while (v != null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return true;
    }

    static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
