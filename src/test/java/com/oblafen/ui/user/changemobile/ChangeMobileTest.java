/*
 * Drives the two-step change of the bound mobile through Robolectric against a local stub server.
 * Each test logs in the demo account and opens the check screen from the account info screen. It
 * then types into form views found by id and reads SMS codes back from the server's record of sent
 * codes instead of guessing them. The main path ends logged out, followed by a password login with
 * the new mobile. The input test walks through each client-side and server-side rejection and
 * confirms the bound mobile is unchanged afterwards.
 */
package com.oblafen.ui.user.changemobile;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.oblafen.AppTesting;
import com.oblafen.model.UserModel;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.AccountSteps;
import com.oblafen.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.oblafen.ui.AccountSteps.DEMO_MOBILE;
import static com.oblafen.ui.AccountSteps.content;
import static com.oblafen.ui.AccountSteps.loginDemo;
import static com.oblafen.ui.AccountSteps.open;
import static com.oblafen.ui.AccountSteps.openUserInfo;
import static com.oblafen.ui.AccountSteps.restart;
import static com.oblafen.ui.AccountSteps.screen;
import static com.oblafen.ui.AccountSteps.tap;
import static com.oblafen.ui.AccountSteps.tapText;
import static com.oblafen.ui.AccountSteps.text;
import static com.oblafen.ui.AccountSteps.toast;
import static com.oblafen.ui.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Change the bound mobile (the account settings' mobile row): check the bound mobile with
 * a code, then bind the new one with a code sent to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangeMobileTest {
    /**
     * The successful bind needs a number the bind screen accepts: it must differ from DEMO_MOBILE,
     * which the bind step refuses, and from 13800000001, which the server reports as registered.
     */
    private static final String NEW_MOBILE = "13700000007";
    /**
     * Assigned in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountSteps.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logged in, the account settings' mobile row: the check step. */
    private static Activity openCheck(Activity main) {
        Activity info = openUserInfo(main);
        // The mobile row is found by its visible text, so renaming that label breaks this lookup.
        tapText(info.getWindow().getDecorView(), "手机号");
        Activity check = open(info);
        // The check step is recognised by a PhoneCheckFragment registered under its class name as
        // tag; null means the tap opened some other screen.
        assertTrue(((FragmentActivity) check).getSupportFragmentManager()
                .findFragmentByTag(PhoneCheckFragment.class.getName()) != null);
        return check;
    }

    /** Types the mobile, asks for a code and waits until the server sent it. */
    private String sendCode(View form, String mobile) {
        type(form, R.id.edit_phone, mobile);
        tap(form, R.id.btn_code);
        // until polls up to 5000 ms; asserting its result turns a code that never arrives into a
        // failure here, not a null typed into the form.
        assertTrue(AppTesting.until(() -> server.lastSmsCode(mobile) != null, 5000));
        return server.lastSmsCode(mobile);
    }

    private static String wrong(String code) {
        // Gives a six-digit code sure to differ from the sent one: "000000", unless that is the
        // sent code, then "111111". For a sent "482913" it returns "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void changeBoundMobile() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        Activity check = openCheck(main);
        View form = content(check);
        assertTrue(screen(check).contains("验证手机号\n"));

        type(form, R.id.edit_code, sendCode(form, DEMO_MOBILE));
        tap(form, R.id.btn_verify);
        // The check activity finishing is the sign that the server accepted the code; only after
        // that can open(check) pick up the bind screen it started.
        assertTrue(AppTesting.until(check::isFinishing, 5000));
        Activity bind = open(check);
        View form2 = content(bind);
        assertTrue(screen(bind).contains("更换手机号\n"));
        // The bind screen reuses the btn_verify id, so its label is what tells it apart from the
        // check step.
        assertEquals("确认更换", text(form2, R.id.btn_verify));

        // This time the code goes to NEW_MOBILE, since the bind step proves the new number.
        type(form2, R.id.edit_code, sendCode(form2, NEW_MOBILE));
        tap(form2, R.id.btn_verify);
        assertTrue(AppTesting.until(bind::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(bind).getResultCode());

        // as after a password change: logged out, the login screen opened
        assertEquals("修改绑定手机成功！", toast());
        // After the success toast the session is cleared, so the rest must log in again.
        assertFalse(UserModel.getInstance().isLogin());
        Activity login = open(bind);
        AccountSteps.passwordLogin(login, NEW_MOBILE, AccountSteps.DEMO_PASSWORD);
        // the server holds the new mobile
        assertEquals(NEW_MOBILE, UserModel.info().toBlocking().single().data.mobile);
    }

    @Test
    public void changeMobileChecksInput() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        Activity check = openCheck(main);
        View form = content(check);

        // Seven digits fail the client-side format check, so the toast is read at once without
        // waiting.
        type(form, R.id.edit_phone, "1380000");
        tap(form, R.id.btn_code);
        assertEquals("请输入正确的手机号码", toast());
        // A well-formed number other than the bound one passes the format check and is refused by
        // the server, hence the wait.
        type(form, R.id.edit_phone, "13900000001");
        tap(form, R.id.btn_code);
        AppTesting.until(() -> "请输入当前绑定的手机号".equals(toast()), 5000);
        assertEquals("请输入当前绑定的手机号", toast());
        // The refusal comes before any SMS, so the server holds no code for this number.
        assertNull(server.lastSmsCode("13900000001"));

        String code = sendCode(form, DEMO_MOBILE);
        type(form, R.id.edit_code, wrong(code));
        tap(form, R.id.btn_verify);
        AppTesting.until(() -> "验证码错误".equals(toast()), 5000);
        assertEquals("验证码错误", toast());
        assertFalse(check.isFinishing());

        // The code rejected as wrong did not spend the real one; it still verifies afterwards.
        type(form, R.id.edit_code, code);
        tap(form, R.id.btn_verify);
        assertTrue(AppTesting.until(check::isFinishing, 5000));
        Activity bind = open(check);
        View form2 = content(bind);

        type(form2, R.id.edit_phone, DEMO_MOBILE);
        tap(form2, R.id.btn_code);
        AppTesting.until(() -> "新手机号不能与原手机号相同".equals(toast()), 5000);
        assertEquals("新手机号不能与原手机号相同", toast());
        // The server treats 13800000001 as registered to another account.
        type(form2, R.id.edit_phone, "13800000001");
        tap(form2, R.id.btn_code);
        AppTesting.until(() -> "该手机号已被注册".equals(toast()), 5000);
        assertEquals("该手机号已被注册", toast());

        // A real code is sent to NEW_MOBILE first, so only the code comparison can fail.
        type(form2, R.id.edit_code, wrong(sendCode(form2, NEW_MOBILE)));
        tap(form2, R.id.btn_verify);
        AppTesting.until(() -> "验证码错误".equals(toast()), 5000);
        assertEquals("验证码错误", toast());
        assertFalse(bind.isFinishing());
        // After all failed attempts the server still holds DEMO_MOBILE.
        assertEquals(DEMO_MOBILE, UserModel.info().toBlocking().single().data.mobile);
    }
}
