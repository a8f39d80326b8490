/*
 * Covers two password flows, each against its own stub server. The first resets a forgotten
 * password from the login screen over two activities. The second changes the password from the
 * account info screen while logged in. The reset reaches step 2 only after the server accepts an
 * SMS code read back from its record, and the new password must then pass a fresh password login.
 * The change ends in a dialog whose confirmation logs out, finishes the open screens and starts
 * the login screen. The input tests check that every rejection leaves the current screen open.
 */
package com.oblafen.ui.user.password;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.oblafen.AppTesting;
import com.oblafen.model.UserModel;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.AccountSteps;
import com.oblafen.ui.R;
import com.oblafen.ui.login.LoginActivity;
import com.oblafen.ui.login.fragment.PasswordLoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.oblafen.ui.AccountSteps.DEMO_MOBILE;
import static com.oblafen.ui.AccountSteps.DEMO_PASSWORD;
import static com.oblafen.ui.AccountSteps.back;
import static com.oblafen.ui.AccountSteps.content;
import static com.oblafen.ui.AccountSteps.dialog;
import static com.oblafen.ui.AccountSteps.loginDemo;
import static com.oblafen.ui.AccountSteps.nextStarted;
import static com.oblafen.ui.AccountSteps.open;
import static com.oblafen.ui.AccountSteps.openLogin;
import static com.oblafen.ui.AccountSteps.openUserInfo;
import static com.oblafen.ui.AccountSteps.page;
import static com.oblafen.ui.AccountSteps.positive;
import static com.oblafen.ui.AccountSteps.tap;
import static com.oblafen.ui.AccountSteps.tapText;
import static com.oblafen.ui.AccountSteps.texts;
import static com.oblafen.ui.AccountSteps.toast;
import static com.oblafen.ui.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Resetting a forgotten password in two steps, and changing the password, then logging in
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PasswordTest {
    /**
     * Assigned in setUp and stopped in tearDown, one server per test.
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

    private static boolean hosts(Activity screen, Class<?> fragment) {
        // A screen counts as showing a step when its FragmentManager finds a fragment tagged with
        // that fragment class's name.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(fragment.getName()) != null;
    }

    /** The login screen's "forgot password" link: step 1. */
    private static Activity openForgotten(Activity login) {
        // The link sits inside the PasswordLoginFragment page of the login activity, so page()
        // finds that fragment's view before the tap.
        tap(page(login, PasswordLoginFragment.class), R.id.text_forget_pwd);
        Activity step1 = open(login);
        assertTrue(hosts(step1, PwdForgetFragment.class));
        return step1;
    }

    /** Step 1 with a code the server sent: step 2. */
    private Activity verify(Activity step1, String mobile) {
        View form = content(step1);
        type(form, R.id.edit_phone, mobile);
        tap(form, R.id.btn_code);
        // The code is typed only once the server records having sent it, waiting up to 5000 ms.
        assertTrue(AppTesting.until(() -> server.lastSmsCode(mobile) != null, 5000));
        type(form, R.id.edit_code, server.lastSmsCode(mobile));
        tap(form, R.id.btn_verify);
        // Step 1 finishes only when the code was accepted; open then takes the step-2 activity it
        // started.
        assertTrue(AppTesting.until(step1::isFinishing, 5000));
        Activity step2 = open(step1);
        assertTrue(hosts(step2, PwdForgetStep2Fragment.class));
        return step2;
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        Activity main = AppTesting.startMain();
        Activity login = openLogin(main);
        Activity step2 = verify(openForgotten(login), DEMO_MOBILE);

        View form = content(step2);
        // Both fields get the same six characters, inside the 6-16 range that resetChecksInput
        // shows being enforced.
        type(form, R.id.edit_pwd, "654321");
        type(form, R.id.edit_pwd2, "654321");
        tap(form, R.id.btn_change_password);
        assertTrue(AppTesting.until(step2::isFinishing, 5000));
        // Returns from step 2 to the login activity, where the new password is typed.
        back(step2, login);

        // the server took the new password
        AccountSteps.passwordLogin(login, DEMO_MOBILE, "654321");
        // Being logged in proves the server took "654321".
        assertTrue(UserModel.getInstance().isLogin());
    }

    @Test
    public void resetChecksInput() throws Exception {
        Activity main = AppTesting.startMain();
        Activity login = openLogin(main);
        Activity step1 = openForgotten(login);
        View form = content(step1);

        // With the phone field empty the code request is refused on the client, so the toast is
        // there at once.
        tap(form, R.id.btn_code);
        assertEquals("请输入手机号", toast());
        type(form, R.id.edit_phone, "13900000009");
        tap(form, R.id.btn_code);
        // An unregistered number is refused by the server asynchronously, and no SMS is sent for
        // it.
        AppTesting.until(() -> "该手机号未注册".equals(toast()), 5000);
        assertEquals("该手机号未注册", toast());
        assertNull(server.lastSmsCode("13900000009"));

        type(form, R.id.edit_phone, DEMO_MOBILE);
        tap(form, R.id.btn_code);
        assertTrue(AppTesting.until(() -> server.lastSmsCode(DEMO_MOBILE) != null, 5000));
        // A two-digit code fails the client check without a server call.
        type(form, R.id.edit_code, "12");
        tap(form, R.id.btn_verify);
        assertEquals("请输入正确的验证码", toast());
        // Picks a well-formed wrong code: "000000", unless that is the real code, then "111111".
        type(form, R.id.edit_code, server.lastSmsCode(DEMO_MOBILE).equals("000000") ? "111111" : "000000");
        tap(form, R.id.btn_verify);
        AppTesting.until(() -> "验证码错误".equals(toast()), 5000);
        assertEquals("验证码错误", toast());
        assertFalse(step1.isFinishing());

        // step 2 with the right code
        type(form, R.id.edit_code, server.lastSmsCode(DEMO_MOBILE));
        // The same form now takes the real code, which the earlier wrong attempt did not use up.
        tap(form, R.id.btn_verify);
        assertTrue(AppTesting.until(step1::isFinishing, 5000));
        Activity step2 = open(step1);
        View form2 = content(step2);
        type(form2, R.id.edit_pwd, "654321");
        // The two passwords differ only in the last digit, so the mismatch message is expected.
        type(form2, R.id.edit_pwd2, "654320");
        tap(form2, R.id.btn_change_password);
        assertEquals("两次输入的密码不一致", toast());
        // Now the fields hold "6543" and "654320", both too short or unequal, yet the length
        // message shows, so the length check takes precedence over the mismatch.
        type(form2, R.id.edit_pwd, "6543");
        tap(form2, R.id.btn_change_password);
        assertEquals("请输入6-16位密码", toast());
        assertFalse(step2.isFinishing());
    }

    @Test
    public void changePassword() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        Activity info = openUserInfo(main);
        // The change screen is reached through the row with this visible text.
        tapText(info.getWindow().getDecorView(), "修改密码");
        Activity change = open(info);
        View form = content(change);

        type(form, R.id.et_old_pwd, DEMO_PASSWORD);
        type(form, R.id.et_new_pwd, "abcdef");
        type(form, R.id.et_new_pwd_repeat, "abcdef");
        tap(form, R.id.btn_change);
        // The success dialog appears only after the server replies, so the wait polls for a dialog
        // that exists and is showing.
        AppTesting.until(() -> dialog() != null && dialog().isShowing(), 5000);
        Dialog done = dialog();
        assertTrue(texts(done).startsWith("修改密码成功！\n"));
        // Confirming the dialog is what triggers the logout and the navigation checked below.
        positive(done);

        // logged out, every screen closed, the login screen opened
        assertFalse(UserModel.getInstance().isLogin());
        // All three activities finishing shows every open screen was closed, not only the change
        // screen.
        assertTrue(main.isFinishing() && info.isFinishing() && change.isFinishing());
        // The login screen is the intent started from the change screen, the last one open.
        Intent next = nextStarted(change);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = open(change);
        AccountSteps.passwordLogin(login, DEMO_MOBILE, "abcdef");
        assertTrue(UserModel.getInstance().isLogin());
    }

    @Test
    public void changePasswordChecksInput() throws Exception {
        Activity main = AppTesting.startMain();
        loginDemo(main);
        Activity info = openUserInfo(main);
        tapText(info.getWindow().getDecorView(), "修改密码");
        Activity change = open(info);
        View form = content(change);

        type(form, R.id.et_old_pwd, DEMO_PASSWORD);
        type(form, R.id.et_new_pwd, "abcdef");
        // With the repeat field empty the change button is disabled, so this precondition is
        // checked before any mismatch.
        assertFalse("repeat missing", form.findViewById(R.id.btn_change).isEnabled());
        // "abcdeg" differs from "abcdef" only in its last letter.
        type(form, R.id.et_new_pwd_repeat, "abcdeg");
        tap(form, R.id.btn_change);
        assertEquals("两次输入的密码不一致", toast());

        // A wrong old password with matching new ones gets past the client and is refused by the
        // server.
        type(form, R.id.et_old_pwd, "654321");
        type(form, R.id.et_new_pwd_repeat, "abcdef");
        tap(form, R.id.btn_change);
        AppTesting.until(() -> "原密码错误".equals(toast()), 5000);
        assertEquals("原密码错误", toast());
        // A refused change keeps both the session and the screen.
        assertTrue(UserModel.getInstance().isLogin());
        assertFalse(change.isFinishing());
    }
}
