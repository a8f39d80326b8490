/*
 * Robolectric tests that drive the user's address screens against a stub server started before
 * each test and stopped after it. One test logs in as the demo member, opens the address manager,
 * moves the default to the other address and deletes an address through a confirmation dialog,
 * then checks the server through the app's model. The other goes from the cart tab to the order
 * preview, picks an address in the chooser activity, delivers its result back, places the order
 * and polls the order list until the new order appears.
 */
package com.oblafen.ui.address;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.model.OrderModel;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.MainCartFragment;
import com.oblafen.ui.location.LocationTesting;
import com.oblafen.ui.order.preview.ShopPreviewFragment;
import com.oblafen.ui.user.address.AddressSelectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The user's addresses: the list, the default, deleting one, and choosing one for the
 * order preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AddressListTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a server from here, and chooseAddressForOrderPreview still expects two
        // addresses even though manageAddresses deletes one.
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Runs after the server has stopped, so the next test starts without this test's device
        // state.
        LocationTesting.clearDevice();
    }

    @Test
    public void manageAddresses() throws Exception {
        Activity main = AppTesting.startMain();
        AddressTesting.loginAsDemo(main);
        Activity list = AddressTesting.openAddressManager(main);

        // the default address first, its box ticked and fixed
        List<View> rows = AddressTesting.rows(list);
        assertEquals(2, rows.size());
        assertEquals("春熙路步行街18号3单元502", AddressTesting.text(rows.get(0), R.id.tv_address));
        CheckBox first = rows.get(0).findViewById(R.id.cb_default);
        assertTrue(first.isChecked());
        // The ticked default is also disabled; the default moves only when another row's box is
        // ticked, as the next step does.
        assertFalse(first.isEnabled());
        assertFalse(((CheckBox) rows.get(1).findViewById(R.id.cb_default)).isChecked());

        // the other one becomes the default
        rows.get(1).findViewById(R.id.cb_default).performClick();
        AppTesting.idle(1500);
        // The rows are read again because the new default is expected to move to the top of the
        // list.
        rows = AddressTesting.rows(list);
        assertEquals("天府软件园E区5栋8楼", AddressTesting.text(rows.get(0), R.id.tv_address));
        assertTrue(((CheckBox) rows.get(0).findViewById(R.id.cb_default)).isChecked());
        assertFalse(((CheckBox) rows.get(1).findViewById(R.id.cb_default)).isChecked());

        // deleting asks first; cancelling keeps the address, confirming deletes it
        rows.get(1).findViewById(R.id.tv_delete).performClick();
        AppTesting.idle(300);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppTesting.texts(ask.getWindow().getDecorView()).contains("确认删除该地址吗？"));
        // The negative button cancels the deletion, so the list must still hold two rows.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTesting.idle(500);
        assertEquals(2, AddressTesting.rows(list).size());
        AddressTesting.rows(list).get(1).findViewById(R.id.tv_delete).performClick();
        AppTesting.idle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTesting.idle(1500);
        rows = AddressTesting.rows(list);
        assertEquals(1, rows.size());
        assertEquals("天府软件园E区5栋8楼", AddressTesting.text(rows.get(0), R.id.tv_address));

        // These checks read what the server holds rather than what the list shows: the one
        // remaining address is id 502 and is still the default.
        List<AddressEntity> held = AddressTesting.serverAddresses();
        assertEquals(1, held.size());
        assertEquals(502, held.get(0).id);
        assertTrue(held.get(0).defaultAddress);
    }

    /**
     * The order preview's address row opens the chooser; the chosen address is the order's
     * consignee.
     */
    @Test
    public void chooseAddressForOrderPreview() throws Exception {
        Activity main = AppTesting.startMain();
        AddressTesting.loginAsDemo(main);
        BottomNavigationView nav = main.findViewById(R.id.design_navigation_view);
        nav.setSelectedItemId(R.id.action_order);
        AppTesting.idle(1500);
        // The test relies on this button on the cart page starting the order preview, which
        // AppTesting.follow then opens.
        LocationTesting.fragment(main, MainCartFragment.class).getView().findViewById(R.id.btn_del).performClick();
        AppTesting.idle(300);
        Activity preview = AppTesting.follow(main);
        assertNotNull(preview);
        AppTesting.idle(2000);
        View previewView = LocationTesting.fragment(preview, ShopPreviewFragment.class).getView();
        EditText name = previewView.findViewById(R.id.edit_username);
        EditText phone = previewView.findViewById(R.id.edit_iphone);
        assertEquals("张三", name.getText().toString());

        // the chooser lists the addresses; the user takes the second one
        name.setText("某人");
        ((View) previewView.findViewById(R.id.text_name).getParent().getParent().getParent().getParent()).performClick();
        AppTesting.idle(300);
        Activity chooser = LocationTesting.startedForResult(preview);
        AppTesting.idle(1500);
        assertNotNull(LocationTesting.fragment(chooser, AddressSelectFragment.class));
        List<View> rows = AddressTesting.rows(chooser);
        assertEquals(2, rows.size());
        rows.get(1).performClick();
        AppTesting.idle(300);
        LocationTesting.deliverResult(chooser);

        // the preview shows the chosen consignee, who may be changed before the order is placed
        assertEquals("天府软件园E区5栋8楼", AddressTesting.text(previewView, R.id.text_address));
        // Choosing the address brought back the consignee name and phone, overwriting the edited
        // name.
        assertEquals("张三", name.getText().toString());
        assertEquals("13800000000", phone.getText().toString());
        name.setText("张三丰");
        previewView.getRootView().findViewById(R.id.btn_pay).performClick();
        // The newest order is taken as the first entry of page 0 of the "ALL" list, fetched on the
        // io scheduler and blocked on.
        java.util.function.Supplier<OrderEntity> newest = () ->
                OrderModel.orderList("ALL", 0).subscribeOn(Schedulers.io()).toBlocking().single().data.content.get(0);
        // Placing the order finishes asynchronously, so the test polls with a limit of 10000 until
        // the newest order carries the edited name.
        AppTesting.until(() -> "张三丰".equals(newest.get().userName), 10000);
        OrderEntity order = newest.get();
        assertEquals("张三丰", order.userName);
        // The order's consignee is the address chosen in the chooser, which has id 502.
        assertEquals(502, order.consignee.id);
    }
}
