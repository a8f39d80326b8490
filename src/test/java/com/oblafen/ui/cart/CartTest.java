package com.oblafen.ui.cart;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.widget.NumberView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.oblafen.ui.cart.CartSteps.DEMO;
import static com.oblafen.ui.cart.CartSteps.NEW_MEMBER;
import static com.oblafen.ui.cart.CartSteps.root;
import static com.oblafen.ui.cart.CartSteps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Putting products into the cart and changing quantities (product cells, product
 * detail, specification sheet, cart rows), the cart tab and one shop's cart, ticking and deleting.
 * Prices of the seed (fen): 乐事原味/黄瓜味薯片 990, 青岛啤酒经典 500ml*12 6500, 张裕解百纳 12800. The
 * demo member's cart: 春熙路店 青岛啤酒×2 (ticked) and 乐事原味×3 (not ticked), 高新酒库 张裕×6 (ticked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest {
    private static final String CHIPS = "乐事 原味薯片 135g";
    private static final String CUCUMBER_CHIPS = "乐事 黄瓜味薯片 135g";
    private static final String BEER = "青岛啤酒 经典 500ml*12罐";
    private static final String WINE = "张裕 解百纳 干红葡萄酒 750ml";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** + and − on a product cell of the home page; the app asks for login first. */
    @Test
    public void addToCartFromProductCell() throws Exception {
        Activity main = CartSteps.startMain();

        CartSteps.productCell(main, CHIPS).findViewById(R.id.btn_add).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        CartSteps.logIn(main, NEW_MEMBER);

        // the cells are bound again from the member's (empty) cart after login and every change
        assertTrue(AppTesting.until(() -> stepper(main).getNumber() == 0, 10000));
        // each change waits for the server's cart (the count of the home page's cart button)
        stepper(main).findViewById(R.id.btn_add).performClick();
        assertTrue(AppTesting.until(() -> cartCount(main).equals("1"), 10000));
        stepper(main).findViewById(R.id.btn_add).performClick();
        assertTrue(AppTesting.until(() -> cartCount(main).equals("2"), 10000));
        assertEquals(2, stepper(main).getNumber());
        stepper(main).findViewById(R.id.btn_min).performClick();
        assertTrue(AppTesting.until(() -> cartCount(main).equals("1"), 10000));
        assertEquals(1, stepper(main).getNumber());

        // the server holds one packet: the cart tab shows it, ticked, ¥9.90
        View cart = CartSteps.cartTab(main);
        assertEquals("购物车|编辑|欧邦仓·春熙路店|" + CHIPS + "|¥9.90|1|全部|¥9.90|结算|", screen(cart));
    }

    /**
     * The same from the product page: its stepper, and the specification sheet where another
     * variant is chosen and given a quantity; the shop's cart then holds both.
     */
    @Test
    public void setQuantitiesOnProductDetailAndSpecificationSheet() throws Exception {
        Activity main = CartSteps.startLoggedIn(NEW_MEMBER);
        CartSteps.tab(main, 0);
        CartSteps.productCell(main, CHIPS).performClick();
        Activity detail = AppTesting.follow(main);
        assertTrue(detail instanceof ProductDetailActivity);
        CartSteps.expect(root(detail), "商品编号:P1038");

        NumberView stepper = CartSteps.all(root(detail), NumberView.class).get(0);
        View bar = CartSteps.parentOfShown(root(detail), R.id.btn_buy, R.id.tv_cart_count, R.id.tv_total);
        stepper.findViewById(R.id.btn_add).performClick();
        CartSteps.expect(bar, "1|9.90|去结算");
        stepper.findViewById(R.id.btn_add).performClick();
        CartSteps.expect(bar, "2|19.80|去结算");
        // a count field the user emptied counts as 0
        ((TextView) stepper.findViewById(R.id.edit_count)).setText("");
        stepper.findViewById(R.id.btn_add).performClick();
        CartSteps.expect(bar, "1|9.90|去结算");
        stepper.findViewById(R.id.btn_add).performClick();
        CartSteps.expect(bar, "2|19.80|去结算");

        // the sheet lists the variants of the specification group, the shown one chosen
        detail.findViewById(R.id.layout_product_type).performClick();
        assertTrue(AppTesting.until(() -> detail.findViewById(R.id.numberView) != null, 5000));
        View sheet = (View) detail.findViewById(R.id.container).getParent();
        CartSteps.expect(sheet, "¥9.90|库存26件|规格|原味|黄瓜味|购买数量|2|");
        CartSteps.tap(sheet, "黄瓜味");
        CartSteps.expect(sheet, "¥9.90|库存33件|规格|原味|黄瓜味|购买数量|0|");
        NumberView sheetStepper = detail.findViewById(R.id.numberView);
        sheetStepper.findViewById(R.id.btn_add).performClick();
        CartSteps.expect(sheet, "购买数量|1|");
        detail.findViewById(R.id.icon_close).performClick();
        AppTesting.idle(500);

        // the cart of this shop holds both variants
        CartSteps.parentOfShown(root(detail), R.id.fab_cart).findViewById(R.id.fab_cart).performClick();
        Activity shopCart = AppTesting.follow(detail);
        CartSteps.expect(root(shopCart), "全部|¥29.70|结算");
        assertEquals("购物车|编辑|欧邦仓·春熙路店|" + CHIPS + "|¥19.80|2|" + CUCUMBER_CHIPS + "|¥9.90|1|全部|¥29.70|结算|",
                screen(root(shopCart)));
    }

    /**
     * The cart tab holds every shop's rows with their quantities, the ticked rows' total
     * and the count on the home page; the cart opened from a product of one shop holds only that
     * shop's rows. A quantity changed on a row is recomputed by the server in both.
     */
    @Test
    public void cartTabAndOneShopsCartShowCountsAndTotals() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        View cart = CartSteps.cartTab(main);
        assertEquals("购物车|编辑|欧邦仓·春熙路店|" + BEER + "|¥130.00|2|" + CHIPS + "|¥29.70|3|欧邦仓·高新酒库|"
                + WINE + "|¥768.00|6|全部|¥898.00|结算|", screen(cart));
        assertEquals("11", cartCount(main));

        CartSteps.tab(main, 0);
        CartSteps.productCell(main, CHIPS).performClick();
        Activity detail = CartSteps.open(main);
        CartSteps.expect(root(detail), "商品编号:P1038");
        CartSteps.parentOfShown(root(detail), R.id.fab_cart).findViewById(R.id.fab_cart).performClick();
        Activity shopCart = CartSteps.open(detail);
        CartSteps.expect(root(shopCart), "结算");
        assertEquals("购物车|编辑|欧邦仓·春熙路店|" + BEER + "|¥130.00|2|" + CHIPS + "|¥29.70|3|全部|¥130.00|结算|",
                screen(root(shopCart)));

        // one more case of beer: 3 × 65.00
        AppTesting.idle(1000);
        CartSteps.all(root(shopCart), NumberView.class).stream().filter(View::isShown).findFirst().get()
                .findViewById(R.id.btn_add).performClick();
        CartSteps.expect(root(shopCart), BEER + "|¥195.00|3|");
        assertTrue(screen(root(shopCart)).endsWith("全部|¥195.00|结算|"));

        CartSteps.back(shopCart);
        CartSteps.back(detail);
        cart = CartSteps.cartTab(main);
        CartSteps.expect(cart, BEER + "|¥195.00|3|");
        assertTrue(screen(cart).endsWith("全部|¥963.00|结算|"));
    }

    /** Ticking a row and ticking all (or none) are kept by the server and recompute the total. */
    @Test
    public void tickItemsAndTickAll() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        View cart = CartSteps.cartTab(main);
        CheckBox all = cart.findViewById(R.id.checkbox_all);
        assertFalse(all.isChecked());

        rowBox(cart, 1).performClick();
        CartSteps.expect(cart, "全部|¥927.70|结算");
        assertTrue(all.isChecked());

        all.performClick();
        CartSteps.expect(cart, "全部|¥0.00|结算");
        for (int i = 0; i < 3; i++) {
            assertFalse(rowBox(cart, i).isChecked());
        }
        rowBox(cart, 2).performClick();
        CartSteps.expect(cart, "全部|¥768.00|结算");
        assertFalse(all.isChecked());

        all.performClick();
        CartSteps.expect(cart, "全部|¥927.70|结算");

        // loaded again from the server when the tab is shown again
        CartSteps.tab(main, 0);
        cart = CartSteps.cartTab(main);
        assertTrue(screen(cart).endsWith("全部|¥927.70|结算|"));
        for (int i = 0; i < 3; i++) {
            assertTrue(rowBox(cart, i).isChecked());
        }
    }

    /**
     * In edit mode the ticks only choose rows to delete; deleting without a choice shows
     * the code's message, deleting a chosen row asks first and the server drops it.
     */
    @Test
    public void deleteItemsInEditMode() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        View cart = CartSteps.cartTab(main);

        CartSteps.tap(cart, "编辑");
        assertEquals("购物车|完成|欧邦仓·春熙路店|" + BEER + "|¥130.00|" + CHIPS + "|¥29.70|欧邦仓·高新酒库|"
                + WINE + "|¥768.00|全部|删除|", screen(cart));
        for (int i = 0; i < 3; i++) {
            assertFalse(rowBox(cart, i).isChecked());
        }
        CartSteps.tap(cart, "删除");
        assertEquals("请选择要删除的商品|确定|", CartSteps.dialogText());
        CartSteps.confirmDialog();

        rowBox(cart, 1).performClick();
        CartSteps.tap(cart, "删除");
        assertEquals("确定删除选中的商品吗？|取消|确定|", CartSteps.dialogText());
        CartSteps.confirmDialog();
        assertTrue(AppTesting.until(() -> !screen(cart).contains(CHIPS), 10000));

        CartSteps.tap(cart, "完成");
        assertEquals("购物车|编辑|欧邦仓·春熙路店|" + BEER + "|¥130.00|2|欧邦仓·高新酒库|" + WINE
                + "|¥768.00|6|全部|¥898.00|结算|", screen(cart));

        CartSteps.tab(main, 0);
        assertTrue(AppTesting.until(() -> cartCount(main).equals("8"), 10000));
        assertFalse(screen(CartSteps.cartTab(main)).contains(CHIPS));
    }

    /** The stepper of the chips' cell on the home page, looked up again (cells are bound anew). */
    private static NumberView stepper(Activity main) {
        return CartSteps.productCell(main, CHIPS).findViewById(R.id.number_view);
    }

    /** The count on the home page's cart button. */
    private static String cartCount(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_cart_count)).getText().toString();
    }

    /** The tick box of the n-th product row of the cart page. */
    private static CheckBox rowBox(View cart, int n) {
        List<View> boxes = CartSteps.shown(cart, R.id.checkBox);
        return (CheckBox) boxes.get(n);
    }
}
