package com.oblafen.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.http.ResponseJson;
import com.oblafen.model.CouponModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.product.search.SearchActivity;
import com.oblafen.ui.user.coupon.CouponListFragment;
import com.oblafen.ui.user.coupon.CouponTabActivity;
import com.oblafen.ui.user.coupon.CouponTabFragment;
import com.oblafen.ui.user.coupon.GetCouponListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My coupons by state, the coupon centre, the unused-coupon count on the user page.
 * The demo member holds 新人满100减10 and 葡萄酒9折券 unused, 白酒满500减50 used, 啤酒满60减8 expired.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myCouponsByState() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        Activity coupons = UserTesting.openRow(main, "优惠券");
        assertTrue(coupons instanceof CouponTabActivity);

        String unused = page(coupons, "UNUSED", "新人满100减10");
        assertTrue(unused, unused.contains("葡萄酒9折券"));
        assertFalse(unused, unused.contains("白酒满500减50"));

        UserTesting.tap(coupons.getWindow().getDecorView(), "已使用");
        String used = page(coupons, "USED", "白酒满500减50");
        assertFalse(used, used.contains("新人满100减10"));

        UserTesting.tap(coupons.getWindow().getDecorView(), "已过期");
        String expired = page(coupons, "EXPIRED", "啤酒满60减8");
        assertFalse(expired, expired.contains("白酒满500减50"));
    }

    @Test
    public void couponCentreReceive() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        Activity coupons = UserTesting.openRow(main, "优惠券");
        Activity centre = openCentre(coupons);

        View row = row(centre, "啤酒满60减8");
        TextView button = row.findViewById(R.id.btn_get);
        assertEquals("立即领取", button.getText().toString());
        // 新人满100减10 is held already: its button goes to use it; 春熙路店满200减30 is sold out
        assertEquals("去使用", ((TextView) row(centre, "新人满100减10").findViewById(R.id.btn_get)).getText().toString());
        assertEquals(View.GONE, row(centre, "春熙路店满200减30").findViewById(R.id.btn_get).getVisibility());
        // each stamp tells them apart, also for the held coupon drawn below the sold-out row
        assertEquals(R.mipmap.have_to_receive, stampOf(row(centre, "新人满100减10")));
        assertEquals(R.mipmap.on_image_qiangguang, stampOf(row(centre, "春熙路店满200减30")));

        button.performClick();
        assertEquals("优惠券领取成功！", dialogMessage());
        AppTesting.idle(1500);
        assertEquals("去使用", ((TextView) row(centre, "啤酒满60减8").findViewById(R.id.btn_get)).getText().toString());
        assertEquals(R.mipmap.have_to_receive, stampOf(row(centre, "啤酒满60减8")));

        // the server holds the new coupon among the unused ones
        ResponseJson<PageDataEntity<ArrayList<CouponEntity>>> held = CouponModel.getCoupon("UNUSED", 1).toBlocking().first();
        boolean found = false;
        for (CouponEntity c : held.data.content) {
            found |= "啤酒满60减8".equals(c.couponName);
        }
        assertTrue(found);
        // and my unused coupons, told of the new one, list it
        assertTrue(page(coupons, "UNUSED", "啤酒满60减8").contains("啤酒满60减8"));

        // the arrow opens a coupon's usage rule, and the row stays open as the list redraws
        row(centre, "啤酒满60减8").findViewById(R.id.image_expand).performClick();
        AppTesting.idle(500);
        assertEquals(270f, row(centre, "啤酒满60减8").findViewById(R.id.image_expand).getRotation(), 0f);

        // taken meanwhile on another device: the server's refusal shows, and the button asks again
        assertEquals(200, CouponModel.receiveCoupon("CT06").toBlocking().first().code);
        TextView taken = row(centre, "天府广场店满300减40").findViewById(R.id.btn_get);
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            taken.performClick();
            AppTesting.idle(1000);
            assertEquals("您已领取过该优惠券，使用后可再领", ShadowToast.getTextOfLatestToast());
        }

        // a held coupon's button searches the goods it applies to and leaves the centre
        row(centre, "新人满100减10").findViewById(R.id.btn_get).performClick();
        AppTesting.idle(500);
        Intent search = shadowOf(centre).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("CT01", search.getStringExtra("KEY_DATA"));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void unusedCouponCountOnUserPage() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        View page = UserTesting.userPage(main);
        assertEquals("2张", countOf(page));

        Activity coupons = UserTesting.openRow(main, "优惠券");
        Activity centre = openCentre(coupons);
        row(centre, "白酒满500减50").findViewById(R.id.btn_get).performClick();
        assertEquals("优惠券领取成功！", dialogMessage());
        // the lists told of the new coupon reload before the member goes back
        AppTesting.idle(2000);
        centre.finish();
        coupons.finish();
        UserTesting.back(main);

        AppTesting.until(() -> "3张".equals(countOf(page)), 5000);
        assertEquals("3张", countOf(page));
    }

    /** "use" on a wine coupon lists exactly the goods the coupon applies to (wine). */
    @Test
    public void useACouponListsTheGoodsItAppliesTo() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        Activity coupons = UserTesting.openRow(main, "优惠券");
        page(coupons, "UNUSED", "葡萄酒9折券");
        View row = UserTesting.findText(coupons.getWindow().getDecorView(), "葡萄酒9折券");
        while (row.findViewById(R.id.btn_use) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.btn_use).performClick();
        Activity search = UserTesting.open(coupons);
        assertTrue(String.valueOf(search), search instanceof SearchActivity);
        android.support.v7.widget.RecyclerView list = UserTesting.fragment(search,
                com.oblafen.ui.product.search.SearchListFragment.class).getView().findViewById(R.id.list);
        AppTesting.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000);
        java.util.List<String> shown = new ArrayList<>();
        for (Object p : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            shown.add(((com.oblafen.model.entity.product.ProductEntity) p).name);
        }
        // the server's wine products where the user is
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("categoryId", "2");
        params.put("page", 0);
        params.put("pageSize", 20);
        java.util.List<String> wine = new ArrayList<>();
        for (com.oblafen.model.entity.product.ProductEntity p
                : com.oblafen.model.ProductModel.searchProduct(params, "").toBlocking().first().data.content) {
            wine.add(p.name);
        }
        assertFalse(wine.isEmpty());
        assertEquals(new java.util.TreeSet<>(wine), new java.util.TreeSet<>(shown));
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_coupon).getVisibility());
    }

    /** The message of the dialog the app shows (waits for it). */
    private static String dialogMessage() {
        AppTesting.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null, 5000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The text beside the coupon row of the user page. */
    private static String countOf(View page) {
        View row = UserTesting.findText(page, "优惠券");
        return ((TextView) ((View) row.getParent()).findViewById(R.id.text)).getText().toString();
    }

    private static Activity openCentre(Activity coupons) {
        AppTesting.until(() -> UserTesting.screen(coupons).contains("新人满100减10"), 5000);
        page(coupons, "UNUSED", "新人满100减10");
        View centreLink = null;
        for (Fragment f : tabs(coupons)) {
            if ("UNUSED".equals(f.getArguments().getString("KEY_TYPE"))) {
                centreLink = f.getView().findViewById(R.id.coupon_redemption_centre);
            }
        }
        centreLink.performClick();
        Activity centre = UserTesting.open(coupons);
        assertNotNull(UserTesting.fragment(centre, GetCouponListFragment.class));
        AppTesting.until(() -> UserTesting.screen(centre).contains("啤酒满60减8"), 5000);
        return centre;
    }

    /** The coupon-centre row showing the coupon's name. */
    private static View row(Activity centre, String name) {
        View v = UserTesting.scrollTo(centre.getWindow().getDecorView(), name);
        assertNotNull(name + " in\n" + UserTesting.screen(centre), v);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The resource of the row's shown stamp (the 抢光了 or 已领取 image). */
    private static int stampOf(View row) {
        android.widget.ImageView stamp = row.findViewById(R.id.imageView10);
        assertEquals(View.VISIBLE, stamp.getVisibility());
        return shadowOf(stamp.getDrawable()).getCreatedFromResId();
    }

    private static java.util.List<Fragment> tabs(Activity coupons) {
        CouponTabFragment tab = UserTesting.fragment(coupons, CouponTabFragment.class);
        return tab.getChildFragmentManager().getFragments();
    }

    /** The texts of the page of one coupon state, once it shows the expected coupon. */
    private static String page(Activity coupons, String state, String expected) {
        String[] texts = {""};
        AppTesting.until(() -> {
            for (Fragment f : tabs(coupons)) {
                if (f instanceof CouponListFragment && state.equals(f.getArguments().getString("KEY_TYPE"))) {
                    texts[0] = UserTesting.texts(f.getView());
                }
            }
            return texts[0].contains(expected);
        }, 5000);
        assertTrue(state + ":\n" + texts[0], texts[0].contains(expected));
        return texts[0];
    }
}
