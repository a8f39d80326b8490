/*
 * Tests the invoice title list and its edit form in Robolectric against a stub server started for
 * each test. openInvoiceList logs in and starts FragmentParentActivity directly, keeping the
 * ActivityController so that a closed form's result can be passed back with
 * OrderSteps.returnResult. openForm follows a tap on 新增 or on an existing title to the form's
 * activity. Each test types into the form's EditTexts, checks the save button's enabled state and
 * the toasts, then reads the stored titles through OrderModel.invoiceList to confirm what the
 * server kept.
 */
package com.oblafen.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.oblafen.AppTesting;
import com.oblafen.base.FragmentParentActivity;
import com.oblafen.model.OrderModel;
import com.oblafen.model.entity.InvoiceEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.order.invoice.InvoiceInfoListFragment;
import com.oblafen.ui.order.invoice.UpdateInvoiceInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The invoice titles (电子发票): list them, add a company title, edit a personal one.
 * No screen or link of the app opens this list; it is started the way IntentBuilder.startFragment
 * starts a fragment screen (FragmentParentActivity with the fragment class under KEY_FRAGMENT).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvoiceTest {
    private StubServer server;

    /**
     * Started before each test and stopped in tearDown after it.
     */
    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void manageInvoiceTitles() throws Exception {
        // The controller is kept because returnResult needs it each time a form closes.
        ActivityController<Activity> listScreen = openInvoiceList();
        Activity list = listScreen.get();
        // The server starts with one personal title for 张三, which is what the list shows.
        assertTrue(OrderSteps.texts(list).contains("张三") && OrderSteps.texts(list).contains("个人"));

        // add a company title
        Activity form = openForm(list, "新增");
        View v = hosted(form).getView();
        // The form opens on the first radio button, and saving without changing it produces the
        // company title checked at the end of the test.
        assertTrue(((RadioButton) v.findViewById(R.id.radio_button1)).isChecked());
        // Save stays disabled until the fields it waits for are filled; invoiceFormChecks shows
        // which ones those are.
        assertFalse(v.findViewById(R.id.btn_submit).isEnabled());
        type(v, R.id.editInvoiceTitle, "成都欧邦商贸有限公司");
        type(v, R.id.editTaxID, "91510100MA6C8XYZ12");
        type(v, R.id.editPhone, "13800000000");
        type(v, R.id.editEmail, "invoice@oblafen.example.com");
        assertTrue(v.findViewById(R.id.btn_submit).isEnabled());
        OrderSteps.clickText(v, "保存");
        OrderSteps.waitFor(form::isFinishing, 10000);
        assertEquals("提交开票信息成功", ShadowToast.getTextOfLatestToast());
        // Hands the finished form's result back to the list screen before waiting for the new name
        // to show there.
        OrderSteps.returnResult(listScreen, form);
        OrderSteps.waitFor(() -> OrderSteps.texts(list).contains("成都欧邦商贸有限公司"), 10000);
        assertTrue(OrderSteps.texts(list).contains("公司"));

        // edit the personal title: the form comes filled in
        form = openForm(list, "张三");
        // Tapping the existing title opens the same form, this time with the second radio button
        // checked and the fields filled from the stored title.
        v = hosted(form).getView();
        assertTrue(((RadioButton) v.findViewById(R.id.radio_button2)).isChecked());
        assertEquals("张三", ((EditText) v.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("demo@oblafen.example.com", ((EditText) v.findViewById(R.id.editEmail)).getText().toString());
        type(v, R.id.edit_name, "张三丰");
        OrderSteps.clickText(v, "保存");
        OrderSteps.waitFor(form::isFinishing, 10000);
        OrderSteps.returnResult(listScreen, form);
        OrderSteps.waitFor(() -> OrderSteps.texts(list).contains("张三丰"), 10000);

        // Exactly two titles remain: the personal one kept its id 301, so the edit updated it in
        // place, and the company one was added.
        List<InvoiceEntity> held = OrderModel.invoiceList().toBlocking().first().data;
        assertEquals(2, held.size());
        InvoiceEntity personal = byType(held, "personal");
        InvoiceEntity company = byType(held, "company");
        assertEquals(301, personal.id);
        assertEquals("张三丰", personal.identifierName);
        assertEquals("成都欧邦商贸有限公司", company.companyName);
        assertEquals("91510100MA6C8XYZ12", company.identifierNumber);
        assertEquals("公司", company.invoiceTitle);
        assertEquals("13800000000", company.regPhone);
        // The stored regAddress holds what was typed into editEmail.
        assertEquals("invoice@oblafen.example.com", company.regAddress);
    }

    /** The form's checks: save waits for phone and e-mail (and the tax number for a company); what is still missing, and the server's word on a tax number. */
    @Test
    public void invoiceFormChecks() throws Exception {
        Activity list = openInvoiceList().get();
        Activity form = openForm(list, "新增");
        View v = hosted(form).getView();

        type(v, R.id.editPhone, "13800000000");
        type(v, R.id.editEmail, "invoice@oblafen.example.com");
        // Phone and e-mail alone leave save disabled for the preselected type; a tax number of any
        // form, even 123, enables it.
        assertFalse(v.findViewById(R.id.btn_submit).isEnabled());
        type(v, R.id.editTaxID, "123");
        assertTrue(v.findViewById(R.id.btn_submit).isEnabled());
        OrderSteps.clickText(v, "保存");
        AppTesting.idle(300);
        // With save enabled, the missing title is still caught on tap and read after a short fixed
        // idle.
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());

        type(v, R.id.editInvoiceTitle, "成都欧邦商贸有限公司");
        AppTesting.idle(400);
        OrderSteps.clickText(v, "保存");
        // The tax number's format is judged only once the title is filled; that message is polled
        // because it comes back from the server.
        OrderSteps.waitFor(() -> "纳税人识别号格式不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // Switching to 个人 asks for a name instead, so the same tap now stops on the missing name.
        OrderSteps.clickText(v, "个人");
        AppTesting.idle(400);
        OrderSteps.clickText(v, "保存");
        AppTesting.idle(300);
        assertEquals("请填写纳税人姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // None of the refused saves reached the server: only the initial title is stored.
        assertEquals(1, OrderModel.invoiceList().toBlocking().first().data.size());
    }

    /** Logs in from the mine tab, then opens the invoice list as IntentBuilder.startFragment would. */
    private static ActivityController<Activity> openInvoiceList() throws Exception {
        Activity main = OrderSteps.loginFromMineTab(AppTesting.startMain());
        // Started by hand with the fragment class under KEY_FRAGMENT; followController then takes
        // the activity it started.
        main.startActivity(new Intent(main, FragmentParentActivity.class)
                .putExtra(FragmentParentActivity.KEY_FRAGMENT, InvoiceInfoListFragment.class));
        ActivityController<Activity> screen = OrderSteps.followController(main);
        Activity list = screen.get();
        assertTrue(hosted(list) instanceof InvoiceInfoListFragment);
        // Waits for the server's title to load before returning, so callers act on a filled list.
        OrderSteps.waitFor(() -> OrderSteps.texts(list).contains("张三"), 10000);
        assertTrue(OrderSteps.texts(list).contains("电子发票"));
        return screen;
    }

    /**
     * tap is either 新增 for a new title or an existing title's text to edit it; either way the next
     * started activity must host UpdateInvoiceInfoFragment.
     */
    private static Activity openForm(Activity list, String tap) {
        OrderSteps.clickText(list.getWindow().getDecorView(), tap);
        Activity form = AppTesting.follow(list);
        assertTrue(hosted(form) instanceof UpdateInvoiceInfoFragment);
        return form;
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Returns the first title of the given invoiceType and fails the test with an AssertionError
     * if none matches, rather than a later NullPointerException.
     */
    private static InvoiceEntity byType(List<InvoiceEntity> all, String type) {
        for (InvoiceEntity e : all) {
            if (type.equals(e.invoiceType)) {
                return e;
            }
        }
        throw new AssertionError("no " + type + " title");
    }

    private static Fragment hosted(Activity activity) {
        // Finds the fragment in R.id.frame_holder of the FragmentActivity, as in AfterSalesTest.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frame_holder);
    }
}
