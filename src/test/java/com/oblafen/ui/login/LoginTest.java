/*
 * Robolectric tests of the login screen opened from the main screen, each against its own stub
 * server. They cover password and SMS logins that succeed and show the member on the "mine" tab,
 * and input checks that answer with toasts and leave the user logged out. They also cover the
 * "debug" entry that points the app at another server host. Outcomes are read from the screen
 * text, the latest toast or dialog, the stub server's record of sent SMS codes and a blocking
 * UserModel.info() call, so a check passes only when the app and the server agree.
 */
package com.oblafen.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.http.BaseRequest;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.UserEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.AccountSteps;
import com.oblafen.ui.R;
import com.oblafen.ui.login.fragment.PasswordLoginFragment;
import com.oblafen.ui.login.fragment.ShortcutLoginFragment;
import com.oblafen.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static com.oblafen.ui.AccountSteps.DEMO_MOBILE;
import static com.oblafen.ui.AccountSteps.DEMO_PASSWORD;
import static com.oblafen.ui.AccountSteps.back;
import static com.oblafen.ui.AccountSteps.dialog;
import static com.oblafen.ui.AccountSteps.openLogin;
import static com.oblafen.ui.AccountSteps.page;
import static com.oblafen.ui.AccountSteps.screen;
import static com.oblafen.ui.AccountSteps.tap;
import static com.oblafen.ui.AccountSteps.tapTab;
import static com.oblafen.ui.AccountSteps.texts;
import static com.oblafen.ui.AccountSteps.toast;
import static com.oblafen.ui.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging in with the password or an SMS code, and the server-host override behind "debug":
 * the login screen the "mine" tab opens while logged out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AccountSteps.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The SMS page, after the switch link of the password page was tapped. */
    private static View smsPage(Activity login) {
        // Tapping the switch link must hide the password page; the asserts check the two pages
        // swap visibility, since both pages use the same field ids and later typing must reach the
        // SMS page.
        tap(page(login, PasswordLoginFragment.class), R.id.btn_login_change);
        View sms = page(login, ShortcutLoginFragment.class);
        assertTrue(sms.isShown());
        assertFalse(page(login, PasswordLoginFragment.class).isShown());
        return sms;
    }

    @Test
    public void passwordLogin() throws Exception {
        Activity main = AppTesting.startMain();
        Activity login = openLogin(main);
        assertTrue(login instanceof LoginActivity);

        AccountSteps.passwordLogin(login, DEMO_MOBILE, DEMO_PASSWORD);
        back(login, main);
        tapTab(main, 3);

        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(screen(main).contains("138****0000\n"));
        assertTrue(screen(main).contains("积分：1280分"));
        // the server knows the session the app holds
        UserEntity info = UserModel.info().toBlocking().single().data;
        assertEquals(10001, info.getUserId());
    }

    @Test
    public void passwordLoginChecksInput() throws Exception {
        Activity main = AppTesting.startMain();
        Activity login = openLogin(main);
        View page = page(login, PasswordLoginFragment.class);

        type(page, R.id.edit_username, DEMO_MOBILE);
        // With a mobile but no password the button stays disabled, so no request or toast can come
        // from the form yet.
        assertFalse("no password yet", page.findViewById(R.id.btn_login).isEnabled());

        // A seven-digit mobile fails the mobile check, and the toast is read right after the tap
        // with no wait, so this check gives its toast without waiting for the server.
        type(page, R.id.edit_username, "1380000");
        type(page, R.id.edit_pwd, DEMO_PASSWORD);
        tap(page, R.id.btn_login);
        assertEquals("请输入正确的手机号码", toast());

        type(page, R.id.edit_username, DEMO_MOBILE);
        // Five characters fall below the 6-16 length rule and are rejected the same way.
        type(page, R.id.edit_pwd, "12345");
        tap(page, R.id.btn_login);
        assertEquals("请输入6-16位密码", toast());

        // A well-formed but wrong password goes to the server, so its toast comes later; until
        // polls up to 5000 ms before the assertion.
        type(page, R.id.edit_pwd, "654321");
        tap(page, R.id.btn_login);
        AppTesting.until(() -> "密码错误".equals(toast()), 5000);
        assertEquals("密码错误", toast());

        // A failed login keeps the login screen open and the user logged out.
        assertFalse(login.isFinishing());
        assertFalse(UserModel.getInstance().isLogin());
    }

    @Test
    public void smsLogin() throws Exception {
        String mobile = "13912345678";
        Activity main = AppTesting.startMain();
        Activity login = openLogin(main);
        View sms = smsPage(login);

        type(sms, R.id.edit_username, mobile);
        tap(sms, R.id.verificationCode);
        // Waiting until the server has recorded a code for this mobile proves the request went out
        // before the countdown is checked.
        assertTrue(AppTesting.until(() -> server.lastSmsCode(mobile) != null, 5000));
        // Idling just over a second lets the countdown tick, so the button shows the "N秒后重发" form
        // and is disabled.
        AppTesting.idle(1100);
        // the code button counts down
        TextView codeButton = sms.findViewById(R.id.verificationCode);
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().matches("\\d+秒后重发"));
        assertFalse(codeButton.isEnabled());

        // The code the server recorded for this mobile is the one the app must send back to log
        // in.
        type(sms, R.id.edit_pwd, server.lastSmsCode(mobile));
        tap(sms, R.id.btn_login);
        assertTrue(AppTesting.until(login::isFinishing, 5000));
        back(login, main);
        tapTab(main, 3);

        // a new member: the server made the account on the first login
        assertTrue(screen(main).contains("139****5678\n"));
        assertEquals(mobile, UserModel.info().toBlocking().single().data.mobile);
    }

    @Test
    public void smsLoginChecksInput() throws Exception {
        String mobile = "13912345678";
        Activity main = AppTesting.startMain();
        View sms = smsPage(openLogin(main));

        type(sms, R.id.edit_username, "1391234");
        tap(sms, R.id.verificationCode);
        assertEquals("请输入正确的手机号码", toast());
        // A short mobile must never reach the server: no code is recorded for it.
        assertNull(server.lastSmsCode("1391234"));

        type(sms, R.id.edit_username, mobile);
        tap(sms, R.id.verificationCode);
        assertTrue(AppTesting.until(() -> server.lastSmsCode(mobile) != null, 5000));

        type(sms, R.id.edit_pwd, "12");
        tap(sms, R.id.btn_login);
        // Two digits fail the local code check, and the toast comes at once without a server round
        // trip.
        assertEquals("请输入正确的验证码", toast());

        // Sends a six-digit code that differs from the recorded one, so only the server's check
        // can reject it: if the server recorded 000000, 111111 is sent instead.
        type(sms, R.id.edit_pwd, server.lastSmsCode(mobile).equals("000000") ? "111111" : "000000");
        tap(sms, R.id.btn_login);
        AppTesting.until(() -> "验证码错误".equals(toast()), 5000);
        assertEquals("验证码错误", toast());
        assertFalse(UserModel.getInstance().isLogin());
    }

    @Test
    public void debugHostOverride() throws Exception {
        // A second stub server on port 0, so the system picks a free port, which is read back
        // below to build the new host URL.
        StubServer other = new StubServer().start(0);
        try {
            Activity main = AppTesting.startMain();
            View sms = smsPage(openLogin(main));

            // The word "debug" in the mobile field opens the host dialog, which shows the default
            // host; an empty host must disable the set button.
            type(sms, R.id.edit_username, "debug");
            AppTesting.idle(300);
            Dialog hostDialog = dialog();
            assertNotNull(hostDialog);
            TextView host = hostDialog.findViewById(R.id.ed_host);
            assertTrue(texts(hostDialog).contains("http://127.0.0.1:8686"));
            host.setText("");
            assertFalse(hostDialog.findViewById(R.id.tv_set).isEnabled());

            String url = "http://127.0.0.1:" + other.port();
            host.setText(url);
            hostDialog.findViewById(R.id.tv_set).performClick();
            AppTesting.idle(300);
            assertEquals("当前host：" + url, toast());
            // The chosen host is written to BaseRequest.HOST_FILE on external storage; reading it
            // back checks the saved value is exactly the typed URL.
            File hostFile = new File(Environment.getExternalStorageDirectory(), BaseRequest.HOST_FILE);
            assertEquals(url, FileUtils.readFile(hostFile.getPath()).trim());
            hostDialog.dismiss();

            // the app now talks to the other server
            type(sms, R.id.edit_username, "13912345678");
            tap(sms, R.id.verificationCode);
            // Only the other server records the code, which shows requests now go to the new host
            // and no longer to the default stub server.
            assertTrue(AppTesting.until(() -> other.lastSmsCode("13912345678") != null, 5000));
            assertNull(server.lastSmsCode("13912345678"));
        } finally {
            // Stopping the extra server in finally frees its port even when an assertion above
            // fails.
            other.stop();
        }
    }
}
