/*
 * Drives the after-sales screens in Robolectric against a stub server that is started before each
 * test and stopped after it. Each test opens the order list from the main screen and reaches
 * either the application form or the service-order page through the private helpers. It works the
 * form through its views, then checks both what the page shows and what the server holds, read
 * back with OrderModel.refundDetail or OrderSteps.serverOrder. The helpers find the page's
 * fragment in R.id.frame_holder and wait up to ten seconds for server data before returning, so
 * tests act on a loaded page.
 */
package com.oblafen.ui.order;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.oblafen.AppTesting;
import com.oblafen.model.OrderModel;
import com.oblafen.model.entity.order.OrderRefundEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.order.aftersales.AfterSalesApplyFragment;
import com.oblafen.ui.order.service.InputReturnLogisticsFragment;
import com.oblafen.ui.order.service.ServiceOrderDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Apply for after-sales, follow a refund and withdraw it, enter the return shipment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AfterSalesTest {
    private StubServer server;

    /**
     * Runs before each test; the server it returns is the one tearDown stops.
     */
    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A refund without return (with a description and a photo), and one with the goods returned. */
    @Test
    public void applyForAfterSales() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());

        // O20250301007 is on the tab the order list opens with; openApply returns only once the
        // form shows the service types and the product name.
        Activity apply = openApply(orders, "O20250301007");
        View form = hosted(apply).getView();
        assertTrue(OrderSteps.texts(apply).contains("欧邦仓·春熙路店"));
        // 仅退款 picks the refund-without-return type, asserted below as REFUND_AND_NO_RETURN.
        OrderSteps.clickText(form, "仅退款");
        ((EditText) form.findViewById(R.id.edit_comment)).setText("瓶身有裂纹");
        OrderSteps.addPhoto(apply, form, OrderSteps.testImage(apply, "crack.jpg"));
        OrderSteps.clickText(form, "提交");
        // The form finishes its activity only after a successful submit, so isFinishing is the
        // signal that the server accepted the application.
        OrderSteps.waitFor(apply::isFinishing, 10000);
        // Reads the refund back through the app's own model, blocking on the first emission, to
        // check what the server stored rather than what the page shows.
        OrderRefundEntity held = OrderModel.refundDetail("O20250301007").toBlocking().first().data;
        assertEquals("REFUND_AND_NO_RETURN", held.returnType);
        assertEquals("瓶身有裂纹", held.returnUserDescription);
        assertEquals(1, held.returnUserImages.size());
        assertEquals("AUDITING", held.returnState);
        // the list now offers to follow it
        OrderSteps.waitFor(() -> OrderSteps.shows(orders, "O20250301007", "AFTER_SALE"), 10000);
        assertTrue(AppTesting.texts(OrderSteps.orderRow(orders, "O20250301007")).contains("查看售后"));

        // the goods go back: the type the page starts with
        OrderSteps.selectTab(orders, 3);
        apply = openApply(orders, "O20250301005");
        form = hosted(apply).getView();
        ((EditText) form.findViewById(R.id.edit_comment)).setText("不想要了");
        OrderSteps.clickText(form, "提交");
        OrderSteps.waitFor(apply::isFinishing, 10000);
        held = OrderModel.refundDetail("O20250301005").toBlocking().first().data;
        assertEquals("REFUND_AND_SALES_RETURN", held.returnType);
        assertEquals("不想要了", held.returnUserDescription);
        assertTrue(held.returnUserImages.isEmpty());
    }

    /** The application's check: a description is needed; the server's word shows and the page stays. */
    @Test
    public void afterSalesNeedsADescription() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());
        Activity apply = openApply(orders, "O20250301007");
        OrderSteps.clickText(hosted(apply).getView(), "提交");
        // Polled for up to ten seconds because the message comes back from the server; the checks
        // after it show a refused application neither closes the form nor moves the order out of
        // FINISHED.
        OrderSteps.waitFor(() -> "请描述您遇到的问题".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(apply.isFinishing());
        assertEquals("FINISHED", OrderSteps.serverOrder("O20250301007").state);
    }

    /** Follow a refund under audit and withdraw it. */
    @Test
    public void followAndCancelARefund() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());
        // Tab 4 is where both O20250301006 and O20250301009 are listed with their after-sale
        // entry.
        OrderSteps.selectTab(orders, 4);
        Activity service = openService(orders, "O20250301006").get();
        String texts = OrderSteps.texts(service);
        // The page text is passed as the failure message so a missing piece shows in the report;
        // the checks cover status, service number, amount and the progress steps.
        assertTrue(texts, texts.contains("审核中") && texts.contains("服务单号：R20250301006") && texts.contains("¥418.00")
                && texts.contains("提交申请") && texts.contains("商家审核") && texts.contains("瓶盖漏酒"));

        OrderSteps.clickText(service.getWindow().getDecorView(), "取消申请");
        OrderSteps.waitFor(() -> OrderSteps.dialogShows("取消售后申请成功！"), 10000);
        // Confirming the success dialog is what closes the service page, checked right after.
        OrderSteps.tapDialog("确定");
        assertTrue(service.isFinishing());
        assertEquals("CANCELED", OrderModel.refundDetail("O20250301006").toBlocking().first().data.returnState);
        assertEquals("WAIT_EVALUATION", OrderSteps.serverOrder("O20250301006").state);
    }

    /** The approved return: enter the courier, the number and a photo; the page then shows the shipment. */
    @Test
    public void enterTheReturnShipment() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());
        OrderSteps.selectTab(orders, 4);
        // The controller is kept, not only the activity, because returnResult needs it to deliver
        // the input page's result back to the service page.
        ActivityController<Activity> serviceScreen = openService(orders, "O20250301009");
        Activity service = serviceScreen.get();
        assertTrue(OrderSteps.texts(service).contains("退货中"));
        assertTrue(OrderSteps.texts(service).contains("同意退货，请将商品寄回门店"));

        OrderSteps.clickText(service.getWindow().getDecorView(), "填写物流信息");
        Activity input = AppTesting.follow(service);
        // 填写物流信息 opens a separate activity hosting InputReturnLogisticsFragment.
        assertTrue(hosted(input) instanceof InputReturnLogisticsFragment);
        View form = hosted(input).getView();
        ((EditText) form.findViewById(R.id.et_company)).setText("中通快递");
        ((EditText) form.findViewById(R.id.et_id)).setText("ZT778899001122");
        ((EditText) form.findViewById(R.id.et_explain)).setText("已用原包装寄回");
        OrderSteps.addPhoto(input, form, OrderSteps.testImage(input, "waybill.jpg"));
        OrderSteps.clickText(form, "提交");
        OrderSteps.waitFor(input::isFinishing, 10000);
        // Read once the input activity is finishing, so the latest toast is the submit's success
        // message.
        assertEquals("提交数据成功", ShadowToast.getTextOfLatestToast());

        // Hands the finished input activity's result to the service screen; the wait below passes
        // once that page shows the entered number.
        OrderSteps.returnResult(serviceScreen, input);
        OrderSteps.waitFor(() -> OrderSteps.texts(service).contains("ZT778899001122"), 10000);
        assertTrue(OrderSteps.texts(service).contains("中通快递"));
        // The entry button must no longer be shown once a shipment is recorded.
        assertTrue(OrderSteps.findText(service.getWindow().getDecorView(), "填写物流信息") == null);
        OrderRefundEntity held = OrderModel.refundDetail("O20250301009").toBlocking().first().data;
        assertEquals("中通快递", held.expressName);
        assertEquals("ZT778899001122", held.expressNumber);
        assertEquals("已用原包装寄回", held.expressUserDescription);
        assertEquals(1, held.expressUserImages.size());
        // deliveryState turns true only with a saved shipment; returnShipmentChecks asserts it
        // stays false after refused input.
        assertTrue(held.deliveryState);
    }

    /** The return shipment's checks: the courier and the number are needed, and the number must look like one. */
    @Test
    public void returnShipmentChecks() throws Exception {
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());
        OrderSteps.selectTab(orders, 4);
        Activity service = openService(orders, "O20250301009").get();
        OrderSteps.clickText(service.getWindow().getDecorView(), "填写物流信息");
        Activity input = AppTesting.follow(service);
        View form = hosted(input).getView();

        // The missing-field messages are read after a short fixed idle, while the number-format
        // message below is polled for up to ten seconds.
        OrderSteps.clickText(form, "提交");
        AppTesting.idle(300);
        assertEquals("请填写物流公司名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_company)).setText("中通快递");
        AppTesting.idle(400);
        OrderSteps.clickText(form, "提交");
        AppTesting.idle(300);
        assertEquals("请填写物流单编号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_id)).setText("ZT-1");
        AppTesting.idle(400);
        OrderSteps.clickText(form, "提交");
        OrderSteps.waitFor(() -> "快递单号格式不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(input.isFinishing());
        // Nothing is stored for the refused shipment: the form stays open and deliveryState stays
        // false.
        assertFalse(OrderModel.refundDetail("O20250301009").toBlocking().first().data.deliveryState);
    }

    /**
     * Clicks 申请售后 on the order's row and follows the next started activity, which must host
     * AfterSalesApplyFragment.
     */
    private static Activity openApply(Activity orders, String orderCode) {
        OrderSteps.clickText(OrderSteps.orderRow(orders, orderCode), "申请售后");
        Activity apply = AppTesting.follow(orders);
        assertTrue(hosted(apply) instanceof AfterSalesApplyFragment);
        // Waits until the form shows 服务类型 and the first order item's name; the null check comes
        // first because String.contains throws on a null argument, and && stops before reaching
        // it.
        OrderSteps.waitFor(() -> OrderSteps.texts(apply).contains("服务类型")
                && OrderSteps.serverOrder(orderCode).orderItems.get(0).getName() != null
                && OrderSteps.texts(apply).contains(OrderSteps.serverOrder(orderCode).orderItems.get(0).getName()), 10000);
        return apply;
    }

    /**
     * Works like openApply but through 查看售后, and returns the controller so callers can feed
     * results back; 服务单号： appearing is the sign the service order has loaded.
     */
    private static ActivityController<Activity> openService(Activity orders, String orderCode) {
        OrderSteps.clickText(OrderSteps.orderRow(orders, orderCode), "查看售后");
        ActivityController<Activity> screen = OrderSteps.followController(orders);
        Activity service = screen.get();
        assertTrue(hosted(service) instanceof ServiceOrderDetailFragment);
        OrderSteps.waitFor(() -> OrderSteps.texts(service).contains("服务单号："), 10000);
        return screen;
    }

    private static Fragment hosted(Activity activity) {
        // The screens used here are FragmentActivity instances holding their page in
        // R.id.frame_holder; the cast throws ClassCastException for any other activity.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame_holder);
    }
}
