/*
 * Hosts the app's four tabs (home, map, cart and user fragments) in a ViewPager driven by a bottom
 * navigation bar, and routes incoming intents and deep links. onCreate builds the views and pager
 * and then calls handleIntent, and onNewIntent calls it again when the instance is reused.
 * Selecting tab 2, through the pager or switchToOrder, posts a CartChangedEvent on the EventBus.
 * onBackPressed and onPause share the back-press flag and the disposables set. The EventBus
 * registration made in onCreate is undone in onDestroy.
 */
package com.oblafen.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import rx.subscriptions.CompositeSubscription;

import com.baidu.mapapi.SDKInitializer;
import com.oblafen.event.CartChangedEvent;
import com.oblafen.event.ForceLogoutEvent;
import com.oblafen.base.BaseLiveDataActivity;
import com.oblafen.base.FragmentAdapter;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartViewModel;
import com.oblafen.ui.cart.MainCartFragment;
import com.oblafen.ui.home.HomeFragment;
import com.oblafen.ui.home.map.ShopAddressFragment;
import com.oblafen.ui.home.map.ShopMapFragment;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.ui.user.UserFragment;
import com.oblafen.util.AppSession;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.IntentBuilder;
import com.oblafen.util.UrlRouter;
import com.oblafen.widget.BadgeView;
import com.oblafen.widget.BottomNavigationViewEx;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseLiveDataActivity<CartViewModel> implements AppSession.ErrorListener {
    //进入app后 两次 back进行返回的标识
    protected Boolean backPressedOnce = true;
    private ViewPager viewPager;
    private BottomNavigationViewEx bottomNavigation;
    /**
     * Badge view taken from the third bottom navigation item, index 2, the same position as
     * MainCartFragment in the pager.
     */
    private BadgeView unreadBadge;
    /**
     * Holds the delayed back-press reset, so onPause can cancel a pending reset.
     */
    private CompositeSubscription disposables;

    /**
     * Receives the deep link through the lambda passed to the login dialog in handleIntent.
     */
    private MainViewModel mainViewModel;

    /**
     * Applies an intent's tab index and deep link; onCreate and onNewIntent both use it.
     */
    private void handleIntent(Intent intent) {
        // A missing tab index falls back to the home tab. Logged out, a link's login is asked for
        // below alone, not by its tab as well.
        int index = intent.getIntExtra("KEY_ID", 0);
        if (intent.getData() == null || UserModel.getInstance().isLogin()) {
            bottomNavigation.setCurrentItem(index);
        }
        if (intent.getData() != null) {
            String url = intent.getData().toString();
            Uri mUri = Uri.parse(url);
            // A link that lacks either the app's scheme host or its sign path goes to UrlRouter,
            // e.g. a link with the host but not the sign path is still routed. Only links that
            // contain both are checked for needLogin.
            if (!url.contains(getString(R.string.scheme_host)) || !url.contains(getString(R.string.sign_scheme_path))) {
                UrlRouter.open((Context) getActivity(), url);
            } else if (mUri.getBooleanQueryParameter("needLogin", false)) {
                // The dialog's callback posts the link to mainViewModel for an observer to act on;
                // a matching link without a true needLogin parameter does nothing here.
                UserModel.getInstance().createLoginDialog(getActivity(), () -> mainViewModel.getLoginRedirectUrl().postValue(url));
            }
        }
    }

    /**
     * Always sets a data Uri, so handleIntent's deep-link branch runs for every intent built here;
     * Uri.parse needs a non-null string.
     */
    public static final void start(Activity activity, int index, String uri) {
        IntentBuilder.create().setClass(activity, MainActivity.class).setData(Uri.parse(uri))
                .setTransition(R.anim.left_in, R.anim.right_out)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putIntExtra("KEY_ID", index).start();
    }

    @Override
    public void onBackPressed() {
        // Registered fragment back handlers are asked first, from the last in the list to the
        // first, and the first one that returns true consumes the press.
        for (int i = fragmentBackHelperList.size() - 1; i > -1; i--) {
            if (fragmentBackHelperList.get(i).onBackPressed()) {
                return;
            }
        }

        // A visible ShopAddressFragment is removed with a fade and does not count toward exiting;
        // commitAllowingStateLoss lets this run even after state has been saved.
        Fragment f = (Fragment) getSupportFragmentManager().findFragmentByTag(ShopAddressFragment.class.getSimpleName());
        if (f != null && f.isVisible() && f.isAdded()) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out).remove(f).commitAllowingStateLoss();
        } else if (backPressedOnce) {
            showToast(viewPager, R.string.toast_back_again);
            backPressedOnce = false;
            // After the first press, a second press within 3500 ms exits; the timer restores the
            // flag afterwards. Disposed in onPause, which restores the flag itself.
            disposables.add(rx.Observable.just(1).delay(3500L, TimeUnit.MILLISECONDS)
                    .subscribe(i -> backPressedOnce = true));
        } else {
            // A second press inside the window finishes this activity and the ones below it in the
            // task with the same affinity, then sends the user to the home screen.
            ActivityCompat.finishAffinity(this);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle extras) {
        // The theme has to be set before super.onCreate so the window is created with it.
        setTheme(R.style.AppTheme_Home);
        super.onCreate(extras);

        // CartViewModel is set up through the base class, and MainViewModel is registered next to
        // it.
        initViewModel(CartViewModel.class, CartViewModel.class.getName(), false);
        mainViewModel = registerViewModel(MainViewModel.class, false);

        // The Baidu map SDK is initialised with the application context before setContentView,
        // which happens before the map fragment can create map views.
        SDKInitializer.initialize(getApplicationContext());
        // Pairs with the unregister in onDestroy; events are delivered to the onEventMainThread
        // methods on the main thread.
        EventBus.getDefault().register(this);

        // Created here, before any back press can add a timer to it.
        disposables = new CompositeSubscription();
        setContentView(R.layout.activity_main_layout);
        bottomNavigation = (BottomNavigationViewEx) findViewById(R.id.design_navigation_view);
        bottomNavigation.enableAnimation(false);
        bottomNavigation.enableShiftingMode(false);
        bottomNavigation.enableItemShiftingMode(false);
        bottomNavigation.setItemIconTintList(null);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        unreadBadge = (BadgeView) bottomNavigation.getBottomNavigationItemViews()[2].findViewById(R.id.text_unread);
        // Titles and fragments must stay in the same order, because the adapter pairs them by
        // position and the tab indexes 0 to 3 used in this class follow that order.
        ArrayList<String> titles = CollectionUtils.newArrayListOf(
                getString(R.string.action_home),
                getString(R.string.action_nearby),
                getString(R.string.action_order),
                getString(R.string.action_my)
        );
        List<Fragment> fragments = CollectionUtils.newArrayListOf(
                new HomeFragment(),
                new ShopMapFragment(),
                new MainCartFragment(),
                new UserFragment());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        bottomNavigation.setOnPageSelectedListener(this::onPageSelected);
        bottomNavigation.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps all four fragments alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAnimationCacheEnabled(false);
        // Returning false refuses the selection: the order and mine tabs are refused whenever
        // createLoginDialog returns true, and all other tabs are allowed.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.action_order && UserModel.getInstance().createLoginDialog(getActivity())) {
                return false;
            }
            if (item.getItemId() == R.id.action_mine && UserModel.getInstance().createLoginDialog(getActivity())) {
                return false;
            }
            return true;
        });
        // Runs after the navigation is built, because handleIntent selects a tab.
        handleIntent(getIntent());
    }

    /**
     * Selects the order tab (index 2) and also posts CartChangedEvent directly, rather than
     * relying only on a page change.
     */
    public void switchToOrder() {
        bottomNavigation.setCurrentItem(2);
        EventBus.getDefault().post(new CartChangedEvent());
    }

    public void switchToHome() {
        bottomNavigation.setCurrentItem(0);
    }

    /**
     * Page-change callback from the navigation; only position 2 posts a cart change event.
     */
    private void onPageSelected(int position) {
        if (position == 2) {
            EventBus.getDefault().post(new CartChangedEvent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Plays the same transition that start() requests.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        // With FLAG_ACTIVITY_REORDER_TO_FRONT from start(), a reused instance gets its tab index
        // in handleIntent.
        handleIntent(intent);
        // Clears the stored intent once it is handled, so getIntent() returns null afterwards.
        setIntent(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserModel.getInstance().setDepotCode("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending back-press timer and re-arms the warning, so the first press after a
        // pause always warns.
        disposables.clear();
        backPressedOnce = true;
    }

    @Override
    public void error(String message) {
        // Ignores the message and only hides the progress indicator.
        setProgressVisible(false);
    }

    public void onEventMainThread(Object event) {

    }

    /**
     * On a ForceLogoutEvent, clears the session through AppSession.logout and then opens
     * LoginActivity with a fixed notice.
     */
    public void onEventMainThread(ForceLogoutEvent event) {
        AppSession.logout();
        LoginActivity.start(getActivity(), "已在其它设备登录，您被迫下线！");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, EventBus no longer delivers events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
