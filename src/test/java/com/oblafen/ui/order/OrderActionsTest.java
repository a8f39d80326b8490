package com.oblafen.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.base.FragmentParentActivity;
import com.oblafen.model.CartModel;
import com.oblafen.model.OrderModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.cart.CartEntity;
import com.oblafen.model.entity.cart.CartGroupEntity;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.order.comment.CommentAndShowOrderFragment;
import com.oblafen.ui.order.detail.OrderDetailActivity;
import com.oblafen.ui.product.detail.ProductDetailActivity;
import com.oblafen.util.UrlRouter;
import com.oblafen.widget.StarProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order's detail and the buttons of the order list (cancel, delete, confirm
 * receipt, buy again, pickup code).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderActionsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A row of the list opens the order's detail with all its parts. */
    @Test
    public void viewOrderDetail() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());

        // an order sent by courier: status, logistics (the number can be copied), goods, info, buttons, remark
        Activity detail = openDetail(orders, "O20250301004");
        String texts = OrderSteps.texts(detail);
        assertTrue(texts, texts.contains("待收货") && texts.contains("O20250301004") && texts.contains("顺丰速运")
                && texts.contains("确认收货") && texts.contains("申请售后"));
        String number = OrderSteps.serverOrder("O20250301004").delivery.expressNumber;
        assertTrue(texts, texts.contains(number));
        detail.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // a product of the order opens its page
        OrderSteps.clickText(detail.getWindow().getDecorView(), firstGoods(detail));
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.finish();

        // an order picked up in the shop: the pickup code as text, QR code and barcode above the status
        detail = openDetail(orders, "O20250301002");
        texts = OrderSteps.texts(detail);
        assertTrue(texts, texts.contains("自提码") && texts.contains("836214") && texts.contains("到店自提"));
        assertImage(detail.findViewById(R.id.qr_view));
        assertImage(detail.findViewById(R.id.image_tiao_code));
        detail.finish();

        // an unpaid order with the buyer's remark and its amounts
        detail = openDetail(orders, "O20250301001");
        texts = OrderSteps.texts(detail);
        assertTrue(texts, texts.contains("待付款") && texts.contains("请尽快送达") && texts.contains("¥1118.80")
                && texts.contains("取消订单") && texts.contains("去支付") && !texts.contains("自提码")
                && texts.contains("剩余支付时间"));
        detail.finish();

        // an order waiting for the review, its courier rated 4 stars: the comment part on top, filled from the order
        OrderModel.commentDelivery("O20250301005", true, 40).toBlocking().first();
        OrderSteps.selectTab(orders, 3);
        detail = openDetail(orders, "O20250301005");
        texts = OrderSteps.texts(detail);
        assertTrue(texts, texts.contains("待评价") && texts.contains("评价晒单") && texts.contains("去评价"));
        assertEquals("待评价", ((TextView) detail.findViewById(R.id.text_status)).getText().toString());
        assertTrue(texts, texts.contains("天府广场店配送员"));
        assertEquals(4f, ((StarProgressBar) detail.findViewById(R.id.rating_bar)).getScore(), 0f);
        // its 评价晒单 opens the review page, its 再次购买 buys again
        detail.findViewById(R.id.text_appraise).performClick();
        assertEquals(CommentAndShowOrderFragment.class, shadowOf(detail).getNextStartedActivity().getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        detail.findViewById(R.id.text_again).performClick();
        OrderSteps.waitFor(() -> OrderSteps.dialogShows("已将商品信息加入购物车！"), 10000);
    }

    /** The detail, other ways in: an app link opens the detail; an order that is not the user's shows the server's word and closes. */
    @Test
    public void orderDetailByLinkAndUnknownOrder() throws Exception {
        Activity main = OrderSteps.loginFromMineTab(AppTesting.startMain());

        UrlRouter.open(main, main.getString(R.string.scheme_host) + "/order/detail?orderCode=O20250301007");
        Activity detail = AppTesting.follow(main);
        assertTrue(detail instanceof OrderDetailActivity);
        OrderSteps.waitFor(() -> OrderSteps.texts(detail).contains("O20250301007"), 10000);
        assertTrue(OrderSteps.texts(detail).contains("已完成"));

        UrlRouter.open(main, main.getString(R.string.scheme_host) + "/order/detail?orderCode=O99999999");
        Activity unknown = AppTesting.follow(main);
        OrderSteps.waitFor(() -> OrderSteps.dialogShows("订单不存在"), 10000);
        // retry asks again and gets the same answer; confirm closes the page
        Dialog first = OrderSteps.latestDialog();
        OrderSteps.tapDialog(unknown.getString(R.string.btn_re));
        OrderSteps.waitFor(() -> OrderSteps.latestDialog() != first && OrderSteps.latestDialog().isShowing(), 10000);
        assertFalse(unknown.isFinishing());
        OrderSteps.tapDialog(unknown.getString(R.string.btn_confirm));
        assertTrue(unknown.isFinishing());
    }

    /** Cancel an unpaid order from the list, after saying no once. */
    @Test
    public void cancelAnOrder() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());

        OrderSteps.clickText(OrderSteps.orderRow(orders, "O20250301001"), "取消订单");
        assertTrue(OrderSteps.dialogTexts().contains("您确定取消该订单吗？"));
        OrderSteps.tapDialog("取消");
        AppTesting.idle(500);
        assertEquals("WAIT_PAY", OrderSteps.serverOrder("O20250301001").state);

        OrderSteps.clickText(OrderSteps.orderRow(orders, "O20250301001"), "取消订单");
        OrderSteps.tapDialog("确定");
        OrderSteps.waitFor(() -> OrderSteps.shows(orders, "O20250301001", "CANCELED"), 10000);
        String row = AppTesting.texts(OrderSteps.orderRow(orders, "O20250301001"));
        assertTrue(row, row.contains("已取消") && row.contains("删除订单") && !row.contains("去支付"));
        assertEquals("CANCELED", OrderSteps.serverOrder("O20250301001").state);
        OrderSteps.selectTab(orders, 1);
        assertTrue(OrderSteps.shownOrders(orders).isEmpty());
    }

    /** Delete a cancelled order; it leaves the list and the server. */
    @Test
    public void deleteAnOrder() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());

        OrderSteps.clickText(OrderSteps.orderRow(orders, "O20250301008"), "删除订单");
        assertTrue(OrderSteps.dialogTexts().contains("您确定删除该订单吗？"));
        OrderSteps.tapDialog("确定");
        OrderSteps.waitFor(() -> !OrderSteps.shows(orders, "O20250301008", null), 10000);
        assertEquals(8, OrderSteps.shownOrders(orders).size());
        assertFalse(OrderModel.orderDetail("O20250301008").toBlocking().first().isOk());
    }

    /** Confirm receipt of an order that is a lucky order: its 100 points reach the user. */
    @Test
    public void confirmReceiptWithLuckyOrderGift() throws Exception {
        Activity main = AppTesting.startMain();
        Activity orders = OrderSteps.openMyOrders(main);
        assertEquals(1280, UserModel.getInstance().getUserEntity().point);
        OrderSteps.selectTab(orders, 2);

        OrderSteps.clickText(OrderSteps.orderRow(orders, "O20250301002"), "确认收货");
        assertTrue(OrderSteps.dialogTexts(), OrderSteps.dialogTexts().contains("订单号为(O20250301002)的货品"));
        OrderSteps.tapDialog("确定");
        OrderSteps.waitFor(() -> !OrderSteps.shows(orders, "O20250301002", null), 10000);
        assertEquals("确认收货成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("WAIT_EVALUATION", OrderSteps.serverOrder("O20250301002").state);
        assertEquals(1380, UserModel.info().toBlocking().first().data.point);
        // the user page shows the new points
        orders.finish();
        assertTrue(OrderSteps.texts(main), OrderSteps.texts(main).contains("积分：1380分"));
    }

    /** Buy an order again: what the order's shop still has goes into the cart. */
    @Test
    public void buyAgain() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());
        OrderSteps.selectTab(orders, 3);

        OrderSteps.clickText(OrderSteps.orderRow(orders, "O20250301005"), "再次购买");
        OrderSteps.waitFor(() -> OrderSteps.dialogShows("已将商品信息加入购物车！"), 10000);
        OrderSteps.tapDialog("确定");
        // the order had 2 × P1013 and 1 × P1034 at CD002, which has no P1034 in stock
        CartEntity cart = CartModel.getAllCart().toBlocking().first().data;
        assertEquals(2, cartQuantity(cart, "CD002", "P1013"));
        assertEquals(0, cartQuantity(cart, "CD002", "P1034"));
    }

    /** The pickup code of a self-pickup order as text, barcode and QR code. */
    @Test
    public void showPickupCode() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());
        OrderSteps.selectTab(orders, 2);

        OrderSteps.clickText(OrderSteps.orderRow(orders, "O20250301002"), "自提码");
        Dialog dialog = OrderSteps.latestDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals("836214", ((TextView) content.findViewById(R.id.text_code)).getText().toString());
        assertImage(content.findViewById(R.id.image_tiao_code));
        assertImage(content.findViewById(R.id.qr_view));
        // only its close button closes it
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        content.findViewById(R.id.close_image).performClick();
        assertFalse(dialog.isShowing());
    }

    private static Activity openDetail(Activity orders, String orderCode) {
        OrderSteps.orderRow(orders, orderCode).performClick();
        Activity detail = AppTesting.follow(orders);
        assertTrue(String.valueOf(detail), detail instanceof OrderDetailActivity);
        OrderSteps.waitFor(() -> OrderSteps.texts(detail).contains(orderCode), 10000);
        return detail;
    }

    private static String firstGoods(Activity detail) {
        OrderEntity order = OrderSteps.serverOrder(detail.getIntent().getStringExtra("KEY_ID"));
        return order.orderItems.get(0).getName();
    }

    private static void assertImage(View view) {
        assertNotNull(view);
        BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
        assertTrue(image.getBitmap().getWidth() > 0);
    }

    private static int cartQuantity(CartEntity cart, String depotCode, String productCode) {
        int sum = 0;
        for (CartGroupEntity group : cart.bundles) {
            for (CartItemEntity item : group.items) {
                if (productCode.equals(item.productCode) && depotCode.equals(item.depotCode)) {
                    sum += item.quantity;
                }
            }
        }
        return sum;
    }
}
