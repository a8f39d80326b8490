/*
 * Drives the app's main screen under Robolectric against a stub server that is started for each
 * test and stopped after it. Helper lookups walk from the main activity to its HomeFragment, then
 * to the HomeChildFragment whose RecyclerView holds the home rows, so tests address rows by
 * adapter position. Much of the expected content is read from the same models the app uses
 * (InitModel, ProductModel), while link targets are checked through the next started intent via
 * opened(). The advert tests rely on UserModel's show-advert flag lasting across main activities
 * built in the same run.
 */
package com.oblafen.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.oblafen.AppTesting;
import com.oblafen.model.InitModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.home.HomeIndexEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.Screens;
import com.oblafen.ui.home.adv.AdvertisingFragment;
import com.oblafen.ui.main.MainActivity;
import com.oblafen.ui.product.category.CategoryDetailsActivity;
import com.oblafen.ui.product.category_home.CategoryActivity;
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.ui.product.presale.PreSaleListActivity;
import com.oblafen.ui.product.seckill.SeckillListActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home page and its pop-up advert.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first HomeFragment among the activity's top-level support fragments; main must
     * be a FragmentActivity, and a missing tab fails the test with an AssertionError instead of
     * returning null.
     */
    static HomeFragment home(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * The home list lives in a child fragment of the home tab, so this searches the HomeFragment's
     * child manager, not the activity's.
     */
    static HomeChildFragment homeList(Activity main) {
        for (Fragment f : home(main).getChildFragmentManager().getFragments()) {
            if (f instanceof HomeChildFragment) {
                return (HomeChildFragment) f;
            }
        }
        throw new AssertionError("no home list");
    }

    /**
     * Fetched from the activity's ViewModel store with the class's name as key; the
     * pull-to-refresh check reads the homepage data from it.
     */
    static HomeViewModel homeModel(Activity main) {
        return android.arch.lifecycle.ViewModelProviders.of((FragmentActivity) main)
                .get(HomeViewModel.class.getName(), HomeViewModel.class);
    }

    /**
     * Consumes the next started intent, failing if there is none, and renders it as "ClassName"
     * or, when it carries a data URI, "ClassName uri", e.g. the banner's product-detail link
     * below.
     */
    static String opened() {
        Intent intent = Screens.nextIntent();
        assertNotNull("nothing opened", intent);
        return intent.getComponent().getClassName() + (intent.getData() == null ? "" : " " + intent.getData());
    }

    /**
     * The banner page at the position, swiped to.
     */
    static View bannerPage(Banner banner, int position) {
        // Assumes the ViewPager is the banner's first child; switching without smooth scrolling
        // and idling 100 ms lets it lay out the chosen page.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(position, false);
        AppTesting.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager lays pages side by side and scrolls to the current one, so the shown page
            // is the child whose left edge equals the scroll offset; children kept for
            // neighbouring pages are skipped.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no banner page " + position);
    }

    @Test
    public void browseHomePage() throws Exception {
        Activity main = Screens.start();
        RecyclerView list = homeList(main).recyclerView;
        // Loaded through the app's own model calls, blocking on the first emission, so the
        // assertions follow whatever data the stub server serves.
        HomeIndexEntity index = InitModel.getHomepage().toBlocking().first().data;
        List<ProductEntity> recommend = ProductModel.recommendHome().toBlocking().first().data;

        // banner, buttons, full-width advert, notices, nine grid, promotions, recommendations, footer
        assertEquals(8, list.getAdapter().getItemCount());
        // Rows are addressed by adapter position: 0 banner, 1 buttons, 2 full-width advert, 3
        // notices, 4 grid, 5 promotions, 6 recommendations, 7 footer.
        String buttons = AppTesting.texts(Screens.row(list, 1));
        assertTrue(buttons, buttons.contains("限时秒杀\n新品预售\n砍价专区\n领券中心\n每日签到"));
        assertTrue(AppTesting.texts(Screens.row(list, 3)).contains(index.scrollTextVos.get(0).text));
        assertEquals(4, ((GridView) Screens.row(list, 4).findViewById(R.id.gridview)).getAdapter().getCount());
        String promos = AppTesting.texts(Screens.row(list, 5));
        for (ProductEntity p : index.pagePromotions.get(0).productListRestVos) {
            assertTrue(promos, promos.contains(p.name));
        }
        String recommended = AppTesting.texts(Screens.row(list, 6));
        assertTrue(recommended, recommended.contains(recommend.get(0).name));

        // the links: a button, a banner page, the full-width advert, a grid picture
        Screens.tapText(Screens.row(list, 1), "限时秒杀");
        assertEquals(SeckillListActivity.class.getName(), opened());
        // Banner page 3 carries a product link; its data URI names product P1003 in depot CD001.
        Screens.tap(bannerPage((Banner) Screens.row(list, 0).findViewById(R.id.banner), 3));
        assertEquals(ProductDetailActivity.class.getName() + " oblafen://app/product/detail?productCode=P1003&depotCode=CD001", opened());
        Screens.tap(Screens.row(list, 2));
        assertEquals(SeckillListActivity.class.getName(), opened());
        GridView grid = Screens.row(list, 4).findViewById(R.id.gridview);
        Screens.tap(grid.getChildAt(0));
        assertEquals(CategoryActivity.class.getName() + " oblafen://app/category?from=home&id=11&vuale=1", opened());

        // pull to refresh loads the page again
        HomeIndexEntity shown = homeModel(main).getHomepageData().getValue();
        // The value shown before refreshing is kept; the wait compares references, so any newly
        // delivered HomeIndexEntity object passes even if its content is unchanged.
        home(main).mSmartRefreshLayout.autoRefresh();
        assertTrue(AppTesting.until(() -> homeModel(main).getHomepageData().getValue() != shown, 5000));
        assertEquals(8, list.getAdapter().getItemCount());

        // category tabs: promotions, then one per category; a category tab opens that shop category
        TabLayout tabs = home(main).tabs;
        // Tab 0 is promotions and each category adds one tab after it, so tab i shows category i −
        // 1: tab 2 is category 1 and opens CategoryDetailsActivity with index extra 1 (−1 would
        // mean the extra is absent).
        assertEquals(1 + InitModel.getInstance().getCategories().size(), tabs.getTabCount());
        assertEquals(InitModel.getInstance().getCategories().get(1).name, tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        Intent category = Screens.nextIntent();
        assertEquals(CategoryDetailsActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(1, category.getIntExtra("index", -1));
        AppTesting.idle(700);
        // After the category screen is opened the tab bar returns to tab 0 within the 700 ms idle.
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void popUpAdvertisementOnce() throws Exception {
        Activity main = Screens.start();
        // The advert fragment is registered under its class's simple name as tag, which each
        // lookup in these tests uses.
        AdvertisingFragment adv = (AdvertisingFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(AdvertisingFragment.class.getSimpleName());
        assertNotNull("no advert", adv);
        Screens.tap(adv.getView().findViewById(R.id.icon));
        assertEquals(SeckillListActivity.class.getName(), opened());
        AppTesting.idle(300);
        // Tapping the advert's picture both opens its link and removes the fragment within 300 ms.
        assertNull(((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(AdvertisingFragment.class.getSimpleName()));

        // the main screen again (the app still running): no advert this time
        FragmentActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second MainActivity in the same run gets 1500 ms to pop the advert and shows none, as
        // UserModel's show-advert flag stays set from the first showing.
        AppTesting.idle(1500);
        assertNull(again.getSupportFragmentManager().findFragmentByTag(AdvertisingFragment.class.getSimpleName()));
    }

    @Test
    public void advertClosesByButtonOrBackWithoutOpeningItsLink() throws Exception {
        Activity main = Screens.start();
        AdvertisingFragment adv = (AdvertisingFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(AdvertisingFragment.class.getSimpleName());
        Screens.tap(adv.getView().findViewById(R.id.btn_close));
        assertNull(Screens.nextIntent());
        assertNull(((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag(AdvertisingFragment.class.getSimpleName()));
        // Closing leaves isShowAdv true, marking the advert as already shown; the next step clears
        // it so a new main screen pops the advert again.
        assertTrue(UserModel.getInstance().isShowAdv());

        // back on a shown advert closes it and stays on the main screen
        UserModel.getInstance().setShowAdv(false);
        FragmentActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle(1500);
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag(AdvertisingFragment.class.getSimpleName()));
        // Back is taken by the advert: the fragment is removed while the activity keeps running.
        again.onBackPressed();
        AppTesting.idle(300);
        assertFalse(again.isFinishing());
        assertNull(again.getSupportFragmentManager().findFragmentByTag(AdvertisingFragment.class.getSimpleName()));
    }
}
