/*
 * Drives the favourites and footprints screens against a stub server that is started fresh before
 * each test and stopped after it, and then checks the server's own record through UserModel calls.
 * Each test logs in to the user tab, opens a screen by its row text, polls until the
 * asynchronously loaded text shows, and acts by tapping texts or clicking rows found by product
 * name. The footprints test first opens a product page, so a footprint exists before the
 * footprints list is built.
 */
package com.oblafen.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.oblafen.AppTesting;
import com.oblafen.base.FragmentParentActivity;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.FootprintEntity;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.http.ResponseJson;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.ui.user.collect.CollectListFragment;
import com.oblafen.ui.user.foot.FootprintListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Favourites (list and delete) and footprints (recorded on every product page,
 * listed and cleared). The demo member keeps three favourites.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavouritesAndFootprintsTest {
    /**
     * Product names exactly as the rows show them; the tests find rows and judge deletions by
     * these strings, so they must match the server's demo data character for character.
     */
    private static final String WULIANGYE = "五粮液 普五第八代 52度 500ml";
    private static final String PENFOLDS = "奔富 Bin389 干红葡萄酒 750ml";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so a deletion or clearing in one test does not carry into
        // the next.
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so the server is always stopped before the next
        // test starts another one.
        server.stop();
    }

    @Test
    public void favouritesListAndDelete() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        Activity favourites = UserTesting.openRow(main, "我的收藏");
        assertNotNull(UserTesting.fragment(favourites, CollectListFragment.class));
        // The list loads asynchronously, so the screen is read only once a known product shows,
        // within five seconds.
        AppTesting.until(() -> UserTesting.screen(favourites).contains(WULIANGYE), 5000);
        String listed = UserTesting.screen(favourites);
        assertTrue(listed, listed.contains(PENFOLDS) && listed.contains("尊尼获加"));

        // nothing ticked: the code's own prompt, nothing deleted
        UserTesting.tap(favourites.getWindow().getDecorView(), "删除");
        assertEquals("请选择需要删除的商品", ShadowToast.getTextOfLatestToast());

        // Ticks only the Wuliangye row's check box, so the next tap on 删除 removes that one product
        // and keeps the other two.
        rowOf(favourites, WULIANGYE).findViewById(R.id.checkBox).performClick();
        UserTesting.tap(favourites.getWindow().getDecorView(), "删除");
        // Deletion goes to the server before the list redraws, so the test polls until the name is
        // gone.
        AppTesting.until(() -> !UserTesting.screen(favourites).contains(WULIANGYE), 5000);
        String left = UserTesting.screen(favourites);
        assertFalse(left, left.contains(WULIANGYE));
        assertTrue(left, left.contains(PENFOLDS));

        // the server holds the two left
        ResponseJson<PageDataEntity<List<ProductEntity>>> held = UserModel.collectList(1).toBlocking().first();
        // The three demo favourites less the one deleted leaves two on the first page.
        assertEquals(2, held.data.items.size());
    }

    @Test
    public void footprintsListAndClear() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        Activity favourites = UserTesting.openRow(main, "我的收藏");
        AppTesting.until(() -> UserTesting.screen(favourites).contains(PENFOLDS), 5000);
        // viewing a product records a footprint
        rowOf(favourites, PENFOLDS).performClick();
        // Follows the activity the click started; the check below prints it if it is not a product
        // page.
        Activity detail = UserTesting.open(favourites);
        assertTrue(String.valueOf(detail), detail instanceof ProductDetailActivity);
        // Lets the product page's pending work, including recording the view, run before the
        // footprints list loads.
        AppTesting.idle(2000);

        // no screen links to the footprints; the list is reached by the intent IntentBuilder.startFragment builds
        Intent intent = new Intent(main, FragmentParentActivity.class)
                .putExtra(FragmentParentActivity.KEY_FRAGMENT, FootprintListFragment.class);
        // setup() takes the activity through create, start and resume, so the fragment named by
        // the extra is attached and begins loading.
        Activity footprints = Robolectric.buildActivity(FragmentParentActivity.class, intent).setup().get();
        AppTesting.until(() -> UserTesting.screen(footprints).contains(PENFOLDS), 5000);
        String listed = UserTesting.screen(footprints);
        // The entry shows 今天 because the footprint was made during this test.
        assertTrue(listed, listed.contains("我的足迹") && listed.contains("今天"));

        UserTesting.tap(footprints.getWindow().getDecorView(), "清空");
        // Clearing is asynchronous as well, so the test polls for the product to leave the list.
        AppTesting.until(() -> !UserTesting.screen(footprints).contains(PENFOLDS), 5000);
        assertFalse(UserTesting.screen(footprints).contains(PENFOLDS));
        ResponseJson<PageDataEntity<List<FootprintEntity>>> held = UserModel.footList(1).toBlocking().first();
        // An empty first page from the server shows that the clearing reached it, not only the
        // screen.
        assertTrue(held.data.items.isEmpty());
    }

    /** The list row showing the product's name. */
    private static View rowOf(Activity activity, String name) {
        View v = UserTesting.findText(activity.getWindow().getDecorView(), name);
        assertNotNull(name, v);
        // Climbs from the text to the direct child of the RecyclerView, so the click lands on the
        // whole item view; the text must lie inside a RecyclerView for this loop to end.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
