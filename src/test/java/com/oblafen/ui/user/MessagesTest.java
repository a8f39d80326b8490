/*
 * Walks the message centre against a stub server restarted for each test: the loaded list and its
 * order, the unread red dots, opening a linked message, then the server's unread list and the copy
 * kept on the device. Clicking an unread message must clear its dot, start the activity its link
 * names and send the read mark, so after one click the server's unread list shrinks from two to
 * one. MessageModel calls are subscribed on the io scheduler, so their work runs there while the
 * test thread blocks for the first result.
 */
package com.oblafen.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oblafen.AppTesting;
import com.oblafen.http.ResponseJson;
import com.oblafen.model.MessageModel;
import com.oblafen.model.entity.MessageEntity;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.R;
import com.oblafen.ui.order.detail.OrderDetailActivity;
import com.oblafen.ui.user.message.MessageCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading messages. The demo member has four, two unread; 订单已发货 links to its order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesTest {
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
    public void readMessages() throws Exception {
        Activity main = UserTesting.loginToUserTab();
        Activity messages = UserTesting.openRow(main, "我的消息");
        assertTrue(messages instanceof MessageCenterActivity);
        // The list loads from the server asynchronously, so the texts are read only once a loaded
        // title shows.
        AppTesting.until(() -> UserTesting.screen(messages).contains("退款申请已提交"), 5000);
        String texts = UserTesting.screen(messages);
        assertTrue(texts, texts.contains("消息中心"));
        // newest first
        assertTrue(texts, texts.indexOf("订单已发货") < texts.indexOf("春季酒水节开始啦")
                && texts.indexOf("春季酒水节开始啦") < texts.indexOf("退款申请已提交")
                && texts.indexOf("退款申请已提交") < texts.indexOf("新版本上线"));
        // Unread rows show the red dot and read ones hide it; 订单已发货 starts unread and 新版本上线 starts
        // read.
        View shipped = row(messages, "订单已发货");
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.view_red_dot).getVisibility());
        assertEquals(View.GONE, row(messages, "新版本上线").findViewById(R.id.view_red_dot).getVisibility());

        shipped.performClick();
        // The row is looked up anew on each poll, since the list may rebind its item views when
        // the read mark is applied.
        AppTesting.until(() -> row(messages, "订单已发货").findViewById(R.id.view_red_dot).getVisibility() == View.GONE, 5000);
        assertEquals(View.GONE, row(messages, "订单已发货").findViewById(R.id.view_red_dot).getVisibility());
        // the message's link opens its order
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The order code travels as a query parameter of the intent's data URI, not as an extra.
        assertEquals("O20250301004", next.getData().getQueryParameter("orderCode"));

        // the server holds the read mark: only 春季酒水节开始啦 is unread there
        ResponseJson<List<MessageEntity>> unread = MessageModel.message().subscribeOn(Schedulers.io()).toBlocking().first();
        // Of the two unread messages, the one just opened is now read, leaving one.
        assertEquals(1, unread.data.size());
        assertEquals("春季酒水节开始啦", unread.data.get(0).title);

        // a message without a link opens nothing
        row(messages, "新版本上线").performClick();
        AppTesting.idle(1500);
        // Drains every started intent; none may target an app class, while intents with no
        // component or from other packages pass.
        for (Intent i; (i = shadowOf(messages).getNextStartedActivity()) != null; ) {
            assertTrue(String.valueOf(i), i.getComponent() == null || !i.getComponent().getClassName().startsWith("com.oblafen"));
        }
        // and the messages are kept on the device, 订单已发货 marked read
        List<MessageEntity> kept = MessageModel.queryList().subscribeOn(Schedulers.io()).toBlocking().first();
        // Each read flag is tied to its title: true for the two read on arrival and the one just
        // opened, false only for 春季酒水节开始啦.
        assertEquals(4, kept.size());
        for (MessageEntity m : kept) {
            assertEquals(m.title, !"春季酒水节开始啦".equals(m.title), m.read);
        }
    }

    private static View row(Activity activity, String title) {
        View v = UserTesting.findText(activity.getWindow().getDecorView(), title);
        assertNotNull(title, v);
        // Climbs from the title to the RecyclerView's direct child, so clicks and dot lookups use
        // the whole item; the title must lie inside a RecyclerView for this loop to end.
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
