package com.oblafen.ui.product.detail;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.model.CouponModel;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.Screens;
import com.oblafen.ui.cart.CartSteps;
import com.oblafen.ui.product.detail.fragment.ProductCouponFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.oblafen.ui.cart.CartSteps.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Taking a coupon on the product page. The beer product takes 啤酒满60减8 (beer) and
 * 新人满100减10 (any product); the demo member holds the latter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProductCouponTest {
    private static final String BEER = "青岛啤酒 经典 500ml*12罐";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the home page: the beer's product page, its coupon row tapped; the coupon sheet. */
    private static View openCoupons(Activity main) {
        CartSteps.tab(main, 0);
        CartSteps.productCell(main, BEER).performClick();
        Activity detail = AppTesting.follow(main);
        assertTrue(String.valueOf(detail), detail instanceof ProductDetailActivity);
        CartSteps.expect(root(detail), "商品编号:P1021");
        AppTesting.idle(1000);
        // the coupon row names the kinds that apply by their short labels
        assertEquals("满100减10", ((TextView) detail.findViewById(R.id.text_title_coupon)).getText().toString());
        detail.findViewById(R.id.layout_coupon).performClick();
        AppTesting.idle(500);
        Fragment sheet = ((FragmentActivity) detail).getSupportFragmentManager()
                .findFragmentByTag(ProductCouponFragment.class.getName());
        assertNotNull("no coupon sheet", sheet);
        CartSteps.expect(sheet.getView(), "新人满100减10");
        return sheet.getView();
    }

    /** The button of the sheet's row showing the coupon's name. */
    private static TextView button(View sheet, String name) {
        RecyclerView list = sheet.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Screens.row(list, i);
            if (AppTesting.texts(row).contains(name)) {
                return row.findViewById(R.id.textView19);
            }
        }
        throw new AssertionError("no coupon " + name + " in " + AppTesting.texts(sheet));
    }

    private static boolean holds(String name) {
        for (CouponEntity c : CouponModel.getCoupon("UNUSED", 1).toBlocking().first().data.content) {
            if (name.equals(c.couponName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void takeACouponOnTheProductPage() throws Exception {
        Activity main = CartSteps.startLoggedIn(CartSteps.DEMO);
        View sheet = openCoupons(main);
        assertEquals("去使用", button(sheet, "新人满100减10").getText().toString());
        TextView take = button(sheet, "啤酒满60减8");
        assertEquals("立即领取", take.getText().toString());

        take.performClick();
        AppTesting.idle(1000);
        assertEquals("优惠券领取成功！|确定|", CartSteps.dialogText());
        // the server holds it among the member's unused coupons, now three
        assertTrue(holds("啤酒满60减8"));
        assertEquals(Integer.valueOf(3), CouponModel.getCouponCount().toBlocking().first().data);
    }

    /**
     * A coupon taken meanwhile elsewhere is answered with the server's message; a user not logged in
     * is asked to log in before taking one.
     */
    @Test
    public void heldCouponShowsTheServersMessageAndGuestLogsInFirst() throws Exception {
        Activity main = CartSteps.startMain();
        View sheet = openCoupons(main);
        button(sheet, "啤酒满60减8").performClick();
        CartSteps.logIn(main, CartSteps.DEMO);
        assertEquals(Integer.valueOf(2), CouponModel.getCouponCount().toBlocking().first().data);
        // the member takes it on another device while the sheet is open
        assertEquals(200, CouponModel.receiveCoupon("CT05").toBlocking().first().code);
        ShadowToast.reset();
        button(sheet, "啤酒满60减8").performClick();
        AppTesting.idle(1000);
        assertEquals("您已领取过该优惠券，使用后可再领", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(3), CouponModel.getCouponCount().toBlocking().first().data);
        // the refused coupon is still to be taken: the next tap asks the server again
        ShadowToast.reset();
        button(sheet, "啤酒满60减8").performClick();
        AppTesting.idle(1000);
        assertEquals("您已领取过该优惠券，使用后可再领", ShadowToast.getTextOfLatestToast());
    }
}
