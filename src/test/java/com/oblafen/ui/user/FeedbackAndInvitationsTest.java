/*
 * Exercises the feedback form and the invitations page on the real screens against a stub server
 * that is restarted for each test. The feedback test types a text and first submits it with no
 * kind chosen, checking that the form refuses it and that the server stores nothing. It then picks
 * a kind and submits again, reading the server's stored complaints for the demo mobile number
 * through ServerState. The invitations test waits for the list to load, then checks the masked
 * numbers, a registration date and the count field.
 */
package com.oblafen.ui.user;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.oblafen.AppTesting;
import com.oblafen.stubserver.ServerState;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.user.feedback.FeedDackFragment;
import com.oblafen.ui.user.feedback.MyInvitationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Sending feedback, and the members one invited (the demo member invited two).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedbackAndInvitationsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sendFeedback() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        Activity feedback = UserTesting.openRow(main, "意见反馈");
        assertNotNull(UserTesting.fragment(feedback, FeedDackFragment.class));
        EditText input = feedback.findViewById(R.id.editText_views_input);
        input.setText("收到的酒盒子压坏了");
        // The counter shows typed characters over the limit; the nine-character text gives 9 /
        // 200.
        assertEquals("9 / 200", ((TextView) feedback.findViewById(R.id.tv_enter_number)).getText().toString());

        // no kind chosen: the code's own message, nothing sent
        feedback.findViewById(R.id.btn_submit).performClick();
        // Half a second lets any server call started by the click run, so the empty complaint list
        // below means nothing was sent.
        AppTesting.idle(500);
        assertEquals("意见不能空，请选择", ShadowToast.getTextOfLatestToast());
        assertTrue(ServerState.complaints(server, UserTesting.MOBILE).isEmpty());
        assertFalse(feedback.isFinishing());

        // Choosing this kind is what lets the second submit go through.
        feedback.findViewById(R.id.button2).performClick();
        feedback.findViewById(R.id.btn_submit).performClick();
        // The screen finishing marks a successful send; the toast and the stored complaint are
        // read only after that.
        AppTesting.until(feedback::isFinishing, 5000);
        assertEquals("意见反馈成功，耐心等待....", ShadowToast.getTextOfLatestToast());
        // kind "1" is the second option, 商品问题
        assertEquals(Collections.singletonList("1:收到的酒盒子压坏了"), ServerState.complaints(server, UserTesting.MOBILE));
    }

    @Test
    public void myInvitations() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        Activity invitations = UserTesting.openRow(main, "我的邀请");
        assertNotNull(UserTesting.fragment(invitations, MyInvitationFragment.class));
        // Waiting for the second invitee's masked number ensures the list has loaded before the
        // screen is read.
        AppTesting.until(() -> UserTesting.screen(invitations).contains("138****0002"), 5000);
        String texts = UserTesting.screen(invitations);
        assertTrue(texts, texts.contains("138****0001"));
        assertTrue(texts, texts.contains("注册时间 2025-02-10"));
        // The count field shows the demo member's two invitees.
        assertEquals("2", ((TextView) invitations.findViewById(R.id.tv_amount_user)).getText().toString());
    }
}
