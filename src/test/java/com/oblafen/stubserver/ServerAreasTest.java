/*
 * Runs the app's own models and view models against a stub server that is started before each test
 * and stopped after it. Network calls are made blocking with `subscribeOn(Schedulers.io())` and
 * `toBlocking().single()`. Work that the view models run on their own is awaited with
 * `AppTesting.until`, which polls a condition for up to 5000 ms. Expected prices come from
 * `seedPrice`, which reads `seed.json` straight from the classpath, so the expected numbers do not
 * go through the app's code.
 */
package com.oblafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.oblafen.AppTesting;
import com.oblafen.http.ResponseJson;
import com.oblafen.model.CartModel;
import com.oblafen.model.OrderModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.model.entity.UserEntity;
import com.oblafen.model.entity.cart.CartEntity;
import com.oblafen.model.entity.cart.CartGroupEntity;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.cart.CartManager;
import com.oblafen.ui.login.fragment.LoginViewModel;
import com.oblafen.ui.order.preview.PreviewViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The replacement server, area by area, through the app's own models and view models as the app
 * joins them: login, cart with its total, an order placed from the cart and listed, an error answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAreasTest {
    /**
     * The demo account: the tests log it in with "123456", which succeeds, and with "654321",
     * which the server rejects.
     */
    private static final String DEMO = "13800000000";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, so each test starts from the seed data.
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        // Runs under `@After` even when the test failed, so the next test's server can start.
        server.stop();
    }

    /** Logs the demo account in with the app's own call (it also saves the user to Room). */
    private static ResponseJson<UserEntity> login(String password) {
        // `single()` waits for exactly one emission and throws if the call emits none or several.
        return UserModel.login(DEMO, password).subscribeOn(Schedulers.io()).toBlocking().single();
    }

    @Test
    public void loginMakesTheAppLoggedIn() {
        ResponseJson<UserEntity> json = login("123456");

        // The server's message is used as the assertion text, so a failed login shows why.
        assertTrue(json.msg, json.isOk());
        assertTrue(UserModel.getInstance().isLogin());
        assertTrue(UserModel.getInstance().getUserToken().length() > 0);
        // the session holds: the server answers the token with the same member
        UserEntity info = UserModel.info().toBlocking().single().data;
        assertEquals(json.data.getUserId(), info.getUserId());
    }

    @Test
    public void cartChangeAnswersTheComputedTotal() {
        login("123456");
        // The depot is set before the cart call; every returned item must then carry CD001.
        UserModel.getInstance().setDepotCode("CD001");

        // The call answers the whole cart after the change, not only the row that changed.
        CartEntity cart = CartModel.setCart("P1003", 2, null).toBlocking().single().data;

        int pieces = 0;
        CartItemEntity added = null;
        for (CartGroupEntity group : cart.bundles) {
            for (CartItemEntity item : group.items) {
                assertEquals("CD001", item.depotCode);
                // Worked rule: each row's `finalPrice` is its seed price times its quantity, e.g.
                // P1003 × 2 is twice its seed price.
                assertEquals(seedPrice(item.productCode) * item.quantity, item.finalPrice);
                pieces += item.quantity;
                // Keeps the earlier value when the code differs, so `added` ends as the P1003 row.
                added = "P1003".equals(item.productCode) ? item : added;
            }
        }
        assertNotNull(added);
        assertEquals(2, added.quantity);
        assertTrue(added.selected);
        // the seed cart of CD001: P1021 × 2 ticked, P1038 × 3 not ticked; now P1003 × 2 ticked
        assertEquals(seedPrice("P1021") * 2 + seedPrice("P1003") * 2, cart.totalPrice);
        // `cartNum` counts the pieces of every row, ticked or not: with the seed cart that is 2 +
        // 3 + 2 = 7.
        assertEquals(pieces, cart.cartNum);
    }

    @Test
    public void orderPlacedFromTheCartIsListedWaitingForPay() {
        // The depot is set before login here, so the cart the login loads is that of CD001.
        UserModel.getInstance().setDepotCode("CD001");
        login("123456");
        // the login loads the cart of the shop into CartManager, where the settlement takes it from
        AppTesting.until(() -> CartManager.getInstance().getCart() != null, 5000);

        PreviewViewModel vm = new PreviewViewModel();
        // Loading is asynchronous; a non-null submit result marks the preview as having arrived.
        vm.loadPreview();
        AppTesting.until(() -> vm.getSubmitResultLiveData().getValue() != null, 5000);
        assertNull(vm.getOrderErrorLiveData().getValue());
        // One order per shop, and the cart holds only CD001.
        assertEquals(1, vm.getMallOrders().size());
        // Takes the first offered payment and delivery types; the test does not depend on which
        // one.
        vm.setPaymentType(vm.getOptionalPaymentTypes().get(0));
        vm.setDeliverType(vm.getOptionalDeliverTypes().get(0));
        vm.submitOrder("");
        // Stops at whichever comes first, the new order's ids or an error.
        AppTesting.until(() -> vm.getSelectedIds() != null || vm.getErrorLiveData().getValue() != null, 5000);
        assertNull(vm.getErrorLiveData().getValue());
        String orderCode = vm.getSelectedIds().get(0);

        PageDataEntity<ArrayList<OrderEntity>> page =
                OrderModel.orderList(OrderModel.ORDER_LIST_TYPE_WAIT_PAY, 0).toBlocking().single().data;
        OrderEntity order = page.content.get(0);
        assertEquals(orderCode, order.orderCode);
        assertEquals(OrderEntity.STATUS_WAIT_PAY, order.state);
        // only the ticked row (P1021 × 2) was ordered
        assertEquals(1, order.productItems.size());
        assertEquals("P1021", order.productItems.get(0).productCode);
        assertEquals(2, order.productItems.get(0).quantity);
    }

    @Test
    public void wrongPasswordReachesTheLoginErrorAsTheServersMessage() {
        LoginViewModel vm = new LoginViewModel();

        vm.passwordLogin(DEMO, "654321");
        // The login runs asynchronously; the test waits until the error LiveData is set.
        AppTesting.until(() -> vm.getErrorLiveData().getValue() != null, 5000);

        // The server's message text reaches the screen unchanged.
        assertEquals("密码错误", vm.getErrorLiveData().getValue().message);
        assertNull(vm.getLoginResult().getValue());
        // A rejected login leaves the app logged out.
        assertFalse(UserModel.getInstance().isLogin());
    }

    /** The product's price in the server's seed data (fen). */
    private static long seedPrice(String productCode) {
        // Parses the classpath seed file on every call.
        JsonElement seed = new JsonParser().parse(new InputStreamReader(
                ServerAreasTest.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8));
        // Linear search of the products array by `productCode`.
        for (JsonElement p : seed.getAsJsonObject().getAsJsonArray("products")) {
            if (productCode.equals(p.getAsJsonObject().get("productCode").getAsString())) {
                return p.getAsJsonObject().get("price").getAsLong();
            }
        }
        // An unknown product fails the test and names the code.
        throw new AssertionError(productCode);
    }
}
