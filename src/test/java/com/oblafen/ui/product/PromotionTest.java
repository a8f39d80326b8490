package com.oblafen.ui.product;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblafen.AppTesting;
import com.oblafen.model.OrderModel;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartSteps;
import com.oblafen.widget.NumberView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.oblafen.ui.cart.CartSteps.DEMO;
import static com.oblafen.ui.cart.CartSteps.root;
import static com.oblafen.ui.cart.CartSteps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The flash sale, pre-sale and cut-price campaigns, opened from the home page's
 * buttons, and buying a campaign product.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PromotionTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the home page, logged in: taps the campaign button and returns its list screen, loaded. */
    static Activity campaign(Activity main, String button) {
        CartSteps.tab(main, 0);
        CartSteps.tap(root(main), button);
        Activity campaign = AppTesting.follow(main);
        AppTesting.idle(1500);
        return campaign;
    }

    /** Taps the campaign row whose name (after its tag) is the product's; returns the product page. */
    static Activity open(Activity list, String name) {
        for (android.widget.TextView v : CartSteps.all(root(list), android.widget.TextView.class)) {
            if (v.getId() == R.id.text_name && v.isShown() && v.getText().toString().trim().endsWith(name)) {
                View row = v;
                while (!row.isClickable()) {
                    row = (View) row.getParent();
                }
                row.performClick();
                AppTesting.idle(300);
                Activity detail = AppTesting.follow(list);
                AppTesting.idle(1500);
                return detail;
            }
        }
        throw new AssertionError("no row " + name + " in " + screen(root(list)));
    }

    /** The product page's buy button (or the row's text) tapped: the order preview, loaded. */
    static Activity preview(Activity detail) {
        Activity preview = AppTesting.follow(detail);
        CartSteps.expect(root(preview), "件|");
        return preview;
    }

    /** 提交订单 on the preview: the order is placed and the unpaid payment ends on its message. */
    static OrderEntity placeOrder(Activity preview) {
        preview.findViewById(R.id.btn_pay).performClick();
        assertTrue(AppTesting.until(() -> CartSteps.dialogText().contains("已取消支付"), 10000));
        CartSteps.confirmDialog();
        return OrderModel.orderList("ALL", 0).toBlocking().first().data.content.get(0);
    }

    /**
     * 限时秒杀 lists the sessions with the running one chosen; its product page counts down
     * to the end, and 立即抢购 checks out one bottle at the flash price; the server holds the order.
     */
    @Test
    public void buySeckillProduct() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        Activity list = campaign(main, "限时秒杀");
        String sessions = screen(root(list));
        assertTrue(sessions, sessions.matches("限时秒杀\\|\\d\\d:00\\|已结束\\|\\d\\d:00\\|抢购中\\|\\d\\d:00\\|即将开始\\|\\d\\d:00\\|即将开始\\|.*"));
        CartSteps.expect(root(list), "茅台王子酒 53度 500ml|已售74%|¥199.00|¥358.00|立即抢购|");
        Activity detail = open(list, "茅台王子酒 53度 500ml");
        CartSteps.expect(root(detail), "距离结束还剩：");
        CartSteps.expect(root(detail), "仅限抢购2瓶|");

        detail.findViewById(R.id.btn_buy).performClick();
        Activity preview = preview(detail);
        CartSteps.expect(root(preview), "成都市锦江区红星路三段99号|x1|共1件|小计：|¥199.00|");
        OrderEntity order = placeOrder(preview);
        assertEquals("seckill", order.orderType);
        assertEquals("WAIT_PAY", order.state);
        assertEquals(19900, order.payableAmount);
        assertEquals("P1003", order.orderItems.get(0).productCode);
    }

    /**
     * 新品预售 lists the running pre-sale; the product page shows the deposit, the delivery
     * day and when the balance is due, and its rules; 支付定金 asks the quantity and checks out the
     * deposits only; the server keeps the balance for later.
     */
    @Test
    public void buyPreSaleWithDeposit() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        Activity list = campaign(main, "新品预售");
        CartSteps.expect(root(list), "商品预售|春季预售|新品预售|");
        Activity detail = open(list, "五粮液 生肖纪念酒 52度 500ml");
        String page = screen(root(detail));
        assertTrue(page, page.contains("预售价|¥1599.00|"));
        assertTrue(page, page.contains("定金：|¥100.00|"));
        assertTrue(page, page.contains("尾款支付时间：下单日期后第30天至37天|预售规则说明|"));
        assertTrue(page, page.contains("预售商品不能参与首单立减外的其他促销活动"));

        CartSteps.tap(root(detail), "预售规则说明");
        Activity rules = CartSteps.open(detail);
        CartSteps.expect(root(rules), "预售规则说明");
        CartSteps.back(rules);

        CartSteps.tap(root(detail), "支付定金");
        View sheet = CartSteps.dialog().getWindow().getDecorView();
        CartSteps.expect(sheet, "预售价：|¥1599.00|");
        sheet.findViewById(R.id.btn_add).performClick();
        CartSteps.expect(sheet, "应付定金：|¥200.00|");
        sheet.findViewById(R.id.dialog_buy_now_tv).performClick();
        AppTesting.idle(300);
        Activity preview = preview(detail);
        CartSteps.expect(root(preview), "成都市高新区天府大道北段1700号|x2|共2件|定金：¥200.00|");
        OrderEntity order = placeOrder(preview);
        assertEquals("presell", order.orderType);
        assertEquals(20000, order.payableAmount);
        assertEquals(2 * (159900 - 10000), order.finalPayment);
    }

    /**
     * 砍价专区 lists the running bargain; 立即拍 checks the product out at the cut price.
     */
    @Test
    public void buyCutPriceProduct() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        Activity list = campaign(main, "砍价专区");
        CartSteps.expect(root(list), "周末砍价|下周砍价|");
        CartSteps.expect(root(list), "奔富 Bin389 干红葡萄酒 750ml|¥499.00|¥100.00|立即拍|");
        Activity detail = open(list, "奔富 Bin389 干红葡萄酒 750ml");
        CartSteps.expect(root(detail), "仅限抢购1瓶|");
        detail.findViewById(R.id.btn_buy).performClick();
        Activity preview = preview(detail);
        CartSteps.expect(root(preview), "成都市锦江区红星路三段99号|x1|共1件|小计：|¥499.00|");
        OrderEntity order = placeOrder(preview);
        assertEquals("cut_price_sale", order.orderType);
        assertEquals(49900, order.payableAmount);
    }

    /**
     * The flash sale's rules: a session not started yet lists its products but cannot be bought; a sold-out
     * row is closed; the product page counts up to the sale's own stock and refuses more than the
     * limit per buyer, and the server counts what the member bought before.
     */
    @Test
    public void seckillSessionStateAndLimits() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        Activity list = campaign(main, "限时秒杀");
        CartSteps.all(root(list), RecyclerView.class).get(0).scrollToPosition(2);
        CartSteps.expect(root(list), "汾酒 玻汾 42度 475ml|已售100%|¥39.00|¥65.00|已抢完|");
        assertFalse(CartSteps.text(root(list), "已抢完").isEnabled());
        CartSteps.all(root(list), RecyclerView.class).get(0).scrollToPosition(3);
        AppTesting.idle(500);
        NumberView beer = open(list, "青岛啤酒 经典 500ml*12罐").findViewById(R.id.number_view);
        beer.findViewById(R.id.btn_add).performClick();
        assertEquals(2, beer.getNumber());
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(2).select();
        AppTesting.idle(1000);
        CartSteps.all(root(list), RecyclerView.class).get(0).scrollToPosition(0);
        CartSteps.expect(root(list), "泸州老窖 特曲 52度 500ml|已售0%|¥198.00|");
        assertFalse(CartSteps.text(root(list), "立即抢购").isEnabled());
        Activity coming = open(list, "泸州老窖 特曲 52度 500ml");
        CartSteps.expect(root(coming), "距离开始还剩：");
        assertFalse(coming.findViewById(R.id.btn_buy).isEnabled());

        Activity detail = open(campaign(main, "限时秒杀"), "茅台王子酒 53度 500ml");
        View number = detail.findViewById(R.id.number_view);
        number.findViewById(R.id.btn_add).performClick();
        number.findViewById(R.id.btn_add).performClick();
        detail.findViewById(R.id.btn_buy).performClick();
        assertEquals("该商品最大只能购买2瓶|确定|", CartSteps.dialogText());
        CartSteps.confirmDialog();
        number.findViewById(R.id.btn_min).performClick();
        detail.findViewById(R.id.btn_buy).performClick();
        placeOrder(preview(detail));

        AppTesting.idle(1500);
        number.findViewById(R.id.btn_min).performClick();
        detail.findViewById(R.id.btn_buy).performClick();
        AppTesting.follow(detail);
        assertTrue(AppTesting.until(() -> CartSteps.dialogText().startsWith("每人限购2件，您已购买2件|"), 10000));
    }

    /**
     * The pre-sale's and the bargain's rules: a pre-sale that has not started shows when it starts, and the
     * server refuses its deposit; a bargain sold out cannot be bought.
     */
    @Test
    public void campaignsNotStartedOrSoldOut() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        Activity list = campaign(main, "新品预售");
        ((TabLayout) list.findViewById(R.id.tabs)).getTabAt(1).select();
        AppTesting.idle(1000);
        CartSteps.expect(root(list), "即将开始，准备好了吗|");
        CartSteps.expect(root(list), "轩尼诗 XO 干邑白兰地 700ml|¥1588.00|0|立即抢|");
        Activity detail = open(list, "轩尼诗 XO 干邑白兰地 700ml");
        CartSteps.expect(root(detail), "距离开始还剩：");
        CartSteps.tap(root(detail), "支付定金");
        CartSteps.dialog().getWindow().getDecorView().findViewById(R.id.dialog_buy_now_tv).performClick();
        AppTesting.idle(300);
        AppTesting.follow(detail);
        assertTrue(AppTesting.until(() -> CartSteps.dialogText().startsWith("活动尚未开始|"), 10000));

        Activity bargains = campaign(main, "砍价专区");
        CartSteps.all(root(bargains), RecyclerView.class).get(0).scrollToPosition(3);
        CartSteps.expect(root(bargains), "三只松鼠 每日坚果 750g|¥99.00|¥30.00|已抢完|");
        Activity soldOut = open(bargains, "三只松鼠 每日坚果 750g");
        CartSteps.expect(root(soldOut), "已抢完");
        assertFalse(soldOut.findViewById(R.id.btn_buy).isEnabled());
    }
}
