package com.oblafen.ui.order;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblafen.AppTesting;
import com.oblafen.base.FragmentParentActivity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartSteps;
import com.oblafen.ui.order.list.MyOrderTabActivity;
import com.oblafen.ui.order.preview.ShopPreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import static com.oblafen.ui.cart.CartSteps.DEMO;
import static com.oblafen.ui.cart.CartSteps.NEW_MEMBER;
import static com.oblafen.ui.cart.CartSteps.root;
import static com.oblafen.ui.cart.CartSteps.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checking out from the cart, the order preview and placing the order. The
 * demo member's ticked rows: 春熙路店 青岛啤酒 2 × 65.00, 高新酒库 张裕解百纳 6 × 128.00; coupons
 * 新人满100减10 and 葡萄酒9折券; the order promotions 满299减30, 满199送青岛啤酒1箱, 满500送200积分.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckoutTest {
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
     * 结算 on the cart tab opens the order preview of the ticked rows, one order per shop
     * (the unticked chips stay out).
     */
    @Test
    public void checkOutFromCart() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        View cart = CartSteps.cartTab(main);
        CartSteps.tap(cart, "结算");

        Activity preview = AppTesting.follow(main);
        assertEquals(ShopPreviewFragment.class,
                preview.getIntent().getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        CartSteps.expect(root(preview), "¥781.20|提交订单");
        String text = screen(root(preview));
        assertTrue(text, text.contains("欧邦仓·春熙路店|欧邦仓·春熙路店 13900000001|成都市锦江区红星路三段99号|x2|共2件|"));
        assertTrue(text, text.contains("欧邦仓·高新酒库|欧邦仓·高新酒库 13900000007|成都市高新区天府大道北段1700号|x6|共6件|"));
    }

    /**
     * The checkout's checks: a row whose stock fell below its quantity (another shopper bought the beer)
     * is marked and stops the checkout; a cart with nothing ticked cannot be checked out either.
     */
    @Test
    public void checkoutChecksSelectionAndStock() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        otherShopperBuys("P1021", "CD001", 26);
        View cart = CartSteps.cartTab(main);
        CartSteps.expect(cart, "库存不足");
        assertTrue(screen(cart).endsWith("全部|¥768.00|结算|"));

        CartSteps.tap(cart, "结算");
        assertEquals("商品库存不足，无法购买|确定|", CartSteps.dialogText());
        CartSteps.confirmDialog();
        assertNull(shadowOf(main).getNextStartedActivity());

        // 全部 ticks every row, once more none
        ((CheckBox) cart.findViewById(R.id.checkbox_all)).performClick();
        CartSteps.expect(cart, "全部|¥797.70|结算");
        ((CheckBox) cart.findViewById(R.id.checkbox_all)).performClick();
        CartSteps.expect(cart, "全部|¥0.00|结算");
        CartSteps.tap(cart, "结算");
        assertEquals("请选择结算商品|确定|", CartSteps.dialogText());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The preview shows the default address in its address row and fills the contact
     * from it, picks up in the shop, and gives each shop's order the best coupon and promotion;
     * every choice of coupon, promotion or pay type is sent to the server, which computes the
     * totals again.
     */
    @Test
    public void orderPreviewRecomputesTotalsOnEachChoice() throws Exception {
        Activity preview = checkout(CartSteps.startLoggedIn(DEMO));
        String text = screen(root(preview));
        assertTrue(text, text.startsWith("订单结算|张三|13800000000|春熙路步行街18号3单元502|联系人|张三|手机号|13800000000|配送方式|到店自提|送达时间|自提地址|"));
        // 130.00 − 10.00 coupon; 768.00 − 30.00 promotion − 76.80 (10 % off the wine)
        assertTrue(text, text.contains("x2|共2件|优惠券|新人满100减10|促销活动|无满足促销|小计：|¥120.00|"));
        assertTrue(text, text.contains("x6|共6件|优惠券|葡萄酒9折券|促销活动|满299减30|小计：|¥661.20|"));
        assertTrue(text, text.endsWith("订单备注|¥781.20|提交订单|"));

        List<View> coupons = CartSteps.shown(root(preview), R.id.view_coupon);
        List<View> promotions = CartSteps.shown(root(preview), R.id.view_discount_activity);
        promotions.get(0).performClick();
        assertEquals("当前没有促销信息", ShadowToast.getTextOfLatestToast());

        coupons.get(0).performClick();
        assertEquals("优惠券选择|不使用优惠券|新人满100减10|确定|", CartSteps.dialogText());
        choose("不使用优惠券");
        CartSteps.expect(root(preview), "优惠券|不使用优惠券|促销活动|无满足促销|小计：|¥130.00|");
        assertTrue(screen(root(preview)).endsWith("|¥791.20|提交订单|"));

        CartSteps.shown(root(preview), R.id.view_discount_activity).get(1).performClick();
        assertEquals("促销选择|不使用促销|满299减30|满199送青岛啤酒1箱|满500送200积分|确定|", CartSteps.dialogText());
        choose("满500送200积分");
        CartSteps.expect(root(preview), "促销活动|满500送200积分|查看赠品|小计：|¥691.20|");
        assertTrue(screen(root(preview)).endsWith("|¥821.20|提交订单|"));
        CartSteps.shown(root(preview), R.id.view_gift_good).get(0).performClick();
        Activity gifts = AppTesting.follow(preview);
        CartSteps.expect(root(gifts), "查看赠品|200|积分|");

        preview.findViewById(R.id.wx_rb).performClick();
        assertTrue(AppTesting.until(() -> "微信支付".equals(hint(preview)), 5000));
        CartSteps.expect(root(preview), "小计：|¥691.20|");
        assertTrue(screen(root(preview)).endsWith("|¥821.20|提交订单|"));

        CartSteps.shown(root(preview), R.id.view_discount_activity).get(1).performClick();
        AppTesting.idle(100);
        choose("满199送青岛啤酒1箱");
        CartSteps.shown(root(preview), R.id.view_gift_good).get(0).performClick();
        CartSteps.expect(root(AppTesting.follow(preview)), "查看赠品|青岛啤酒 经典 500ml*12罐|0|已选赠品数量：|1|");
    }

    /**
     * 提交订单 saves the contact, places one order per shop (to be paid), takes the bought
     * rows out of the cart and goes on to pay; the order list shows the new orders.
     */
    @Test
    public void placeOrder() throws Exception {
        Activity main = CartSteps.startLoggedIn(DEMO);
        Activity preview = checkout(main);
        ((TextView) preview.findViewById(R.id.edit_order_remark)).setText("请放在门口");
        preview.findViewById(R.id.btn_pay).performClick();

        // the unpaid payment ends on its page; the orders stay to be paid
        assertTrue(AppTesting.until(() -> CartSteps.dialogText().contains("已取消支付"), 10000));
        CartSteps.confirmDialog();
        assertTrue(preview.isFinishing());

        View cart = CartSteps.cartTab(main);
        CartSteps.expect(cart, "购物车|编辑|欧邦仓·春熙路店|乐事 原味薯片 135g|¥29.70|3|全部|¥0.00|结算|");

        CartSteps.tab(main, 3);
        CartSteps.tap(root(main), "我的订单");
        Activity orders = AppTesting.follow(main);
        assertTrue(orders instanceof MyOrderTabActivity);
        assertTrue(AppTesting.until(() -> screen(root(orders)).contains("待付款|张裕 解百纳 干红葡萄酒 750ml|x6|共6商品，订单金额:|¥661.20|")
                || screen(root(orders)).contains("待付款|青岛啤酒 经典 500ml*12罐|x2|共2商品，订单金额:|¥120.00|"), 10000));
    }

    /**
     * Placing an order as a member without an address: a wrong phone number shows the code's message; the
     * first 提交订单 with a right one saves name and phone as the member's address (an order needs
     * a known consignee), the next one places the order.
     */
    @Test
    public void newMemberEntersContactBeforeOrdering() throws Exception {
        Activity main = CartSteps.startLoggedIn(NEW_MEMBER);
        CartSteps.tab(main, 0);
        CartSteps.productCell(main, "乐事 原味薯片 135g").findViewById(R.id.btn_add).performClick();
        assertTrue(AppTesting.until(() -> "1".contentEquals(((TextView) main.findViewById(R.id.tv_cart_count)).getText()), 10000));
        Activity preview = checkout(main);
        assertTrue(screen(root(preview)).startsWith("订单结算|请选择收货地址|联系人|手机号|"));

        TextView name = preview.findViewById(R.id.edit_username);
        TextView phone = preview.findViewById(R.id.edit_iphone);
        name.setText("小李");
        phone.setText("1380000000");
        preview.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000001");
        preview.findViewById(R.id.btn_pay).performClick();
        AppTesting.idle(1500);
        assertEquals("", CartSteps.dialogText());
        preview.findViewById(R.id.btn_pay).performClick();
        assertTrue(AppTesting.until(() -> CartSteps.dialogText().contains("已取消支付"), 10000));
        CartSteps.confirmDialog();

        CartSteps.tab(main, 3);
        CartSteps.tap(root(main), "我的订单");
        Activity orders = AppTesting.follow(main);
        CartSteps.expect(root(orders), "待付款|乐事 原味薯片 135g|x1|共1商品，订单金额:|¥9.90|");
    }

    /** The cart tab's 结算, waiting for the preview to load. */
    static Activity checkout(Activity main) {
        View cart = CartSteps.cartTab(main);
        CartSteps.tap(cart, "结算");
        Activity preview = AppTesting.follow(main);
        CartSteps.expect(root(preview), "提交订单");
        AppTesting.until(() -> screen(root(preview)).contains("小计："), 10000);
        return preview;
    }

    /** Ticks an entry of the choice sheet shown last and confirms it. */
    private static void choose(String entry) {
        View sheet = CartSteps.dialog().getWindow().getDecorView();
        CartSteps.tap(sheet, entry);
        sheet.findViewById(R.id.button).performClick();
        AppTesting.idle(300);
    }

    private static String hint(Activity preview) {
        CharSequence hint = ((TextView) preview.findViewById(R.id.view_pay_type).findViewById(R.id.text)).getHint();
        return hint == null ? null : hint.toString();
    }

    /**
     * Another shopper (老王, on another phone) buys the product in the depot: logs in, gives a
     * contact and places the order with the server directly.
     */
    private void otherShopperBuys(String productCode, String depotCode, int quantity) throws Exception {
        JsonObject login = post("/users/login", null,
                "{\"account\":\"13800000002\",\"password\":\"123456\",\"channelCode\":\"APP\"}");
        String token = login.getAsJsonObject("data").get("userToken").getAsString();
        post("/users/address/new/saveOrUpdateAddressForSettle", token, "{\"mobile\":\"13800000002\",\"consigneeName\":\"老王\"}");
        JsonObject order = post("/mallOrder/createOrder", token, "{\"orderType\":\"store\",\"deliverType\":\"USER_TRANSPORT\","
                + "\"paymentType\":\"ALIPAY\",\"productVos\":[{\"productCode\":\"" + productCode + "\",\"quantity\":"
                + quantity + ",\"depotCode\":\"" + depotCode + "\"}]}");
        assertEquals(order.toString(), "下单成功", order.get("msg").getAsString());
    }

    private JsonObject post(String path, String token, String body) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.port() + path + (token == null ? "" : "?userToken=" + token));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(sc.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
