package com.oblafen.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblafen.AppTesting;
import com.oblafen.base.FragmentParentActivity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartSteps;
import com.oblafen.ui.order.list.MyOrderTabActivity;
import com.oblafen.ui.order.success.OrderPaySuccessFragment;
import com.oblafen.ui.order.success.OrderSuccessFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.oblafen.ui.cart.CartSteps.DEMO;
import static com.oblafen.ui.cart.CartSteps.root;
import static com.oblafen.ui.cart.CartSteps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying with WeChat or Alipay, now or later from the order list, and the pay
 * result and order-success pages. WeChat is not installed here and Alipay's PayTask answers 6001
 * (cancelled), so every payment ends unpaid and the app takes its own path for that: the notice
 * of PreviewController, then the pay result page, which asks the server and shows the failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Paying with Alipay (the preview's default): cancelled, the order stays to be paid. */
    @Test
    public void payWithAlipayEndsUnpaid() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        Activity preview = CheckoutTest.checkout(main);
        preview.findViewById(R.id.btn_pay).performClick();

        assertTrue(AppTesting.until(() -> !CartSteps.dialogText().isEmpty(), 10000));
        assertEquals("提示|已取消支付|确定|", CartSteps.dialogText());
        CartSteps.confirmDialog();
        Activity result = AppTesting.follow(preview);
        assertEquals(OrderPaySuccessFragment.class, result.getIntent().getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        CartSteps.expect(root(result), "您支付失败了");
        // the main screen behind has gone to its cart tab
        assertTrue(AppTesting.until(() -> ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem() == 2, 3000));
    }

    /** Paying with WeChat: not installed, so the payment fails at once and takes the same path. */
    @Test
    public void payWithWeChatEndsUnpaid() throws Exception {
        Activity preview = CheckoutTest.checkout(CartSteps.startLoggedIn(DEMO));
        preview.findViewById(R.id.wx_rb).performClick();
        AppTesting.idle(1500);
        preview.findViewById(R.id.btn_pay).performClick();

        assertTrue(AppTesting.until(() -> !CartSteps.dialogText().isEmpty(), 10000));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("提示|微信支付失败|确定|", CartSteps.dialogText());
        CartSteps.confirmDialog();
        Activity result = AppTesting.follow(preview);
        CartSteps.expect(root(result), "您支付失败了");
    }

    /** Paying later: 去支付 on an unpaid order of the list pays the order's way (WeChat) the same way. */
    @Test
    public void payLaterFromOrderList() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        CartSteps.tab(main, 3);
        CartSteps.tap(root(main), "我的订单");
        Activity orders = AppTesting.follow(main);
        CartSteps.expect(root(orders), "去支付");
        CartSteps.tap(root(orders), "去支付");

        assertTrue(AppTesting.until(() -> !CartSteps.dialogText().isEmpty(), 10000));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("提示|微信支付失败|确定|", CartSteps.dialogText());
        CartSteps.confirmDialog();
        Activity result = AppTesting.follow(orders);
        assertEquals(OrderPaySuccessFragment.class, result.getIntent().getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        CartSteps.expect(root(result), "您支付失败了");
    }

    /**
     * The pay result page asks the server for the payment (unpaid: 支付失败) and recommends
     * products; 查看订单 opens the order list. The order-success page (opened with its intent)
     * lists the order numbers over the recommendations; 继续购物 goes back to the main screen.
     */
    @Test
    public void payResultAndOrderSuccessPages() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        Activity preview = CheckoutTest.checkout(main);
        preview.findViewById(R.id.btn_pay).performClick();
        assertTrue(AppTesting.until(() -> !CartSteps.dialogText().isEmpty(), 10000));
        CartSteps.confirmDialog();
        Activity result = AppTesting.follow(preview);
        CartSteps.expect(root(result), "您支付失败了");
        assertTrue(screen(root(result)).startsWith("支付失败|您支付失败了|查看订单|继续购物|"));
        assertTrue(AppTesting.until(() -> recommended(result) > 0, 10000));

        CartSteps.tap(root(result), "查看订单");
        assertEquals(MyOrderTabActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentParentActivity.class)
                .putExtra(FragmentParentActivity.KEY_FRAGMENT, OrderSuccessFragment.class)
                .putExtra("KEY_ID", "O20250301001")
                .putStringArrayListExtra("KEY_LIST", new ArrayList<>(Arrays.asList("O20250301001", "O20250301002")));
        Activity success = Robolectric.buildActivity(FragmentParentActivity.class, intent).setup().get();
        CartSteps.expect(root(success), "订单编号：O20250301001\n订单编号：O20250301002|查看订单|继续购物|".replace('\n', '|'));
        assertTrue(AppTesting.until(() -> recommended(success) > 0, 10000));
        CartSteps.tap(root(success), "继续购物");
        assertTrue(success.isFinishing());
        assertTrue(!main.isFinishing());
    }

    /** How many products the page's recommendation grid holds. */
    private static int recommended(Activity page) {
        RecyclerView list = page.findViewById(R.id.list);
        View first = list.getChildAt(0);
        return first == null ? 0 : list.getAdapter().getItemCount();
    }
}
