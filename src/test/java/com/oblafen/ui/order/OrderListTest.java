/*
 * Checks that the order list pages its "all" tab and filters each other tab by order state,
 * against a stub server seeded with extra copies of a finished order. The test opens "my order"
 * through login, reads each tab's rows from its adapter, scrolls the list to load the next page,
 * and compares order codes and states. shownOrders returns what the adapter on the visible tab
 * holds, so each check follows a selectTab, which waits for that tab's first load.
 */
package com.oblafen.ui.order;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.oblafen.AppTesting;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.stubserver.OrderSeeds;
import com.oblafen.stubserver.StubServer;
import com.oblafen.ui.order.list.MyOrderTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user page's "my order" lists the orders by state, page by page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderListTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so the seeded copies and state changes do not carry into
        // the next test.
        server = AppTesting.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listOrdersByStateAndPageByPage() throws Exception {
        // 21 more finished orders: 30 in all, more than the 20 of one page
        OrderSeeds.addCopies(server, "O20250301007", 21);
        Activity orders = OrderSteps.openMyOrders(AppTesting.startMain());
        assertTrue(orders instanceof MyOrderTabActivity);

        // all: the newest first, a page of 20; scrolling to the end brings the other 10, then nothing more
        List<OrderEntity> all = OrderSteps.shownOrders(orders);
        // The first load stops at a page of 20, with 30 orders on the server.
        assertEquals(20, all.size());
        // Newest first: the seeded unpaid order is at the top, ahead of the 21 copies.
        assertEquals("O20250301001", all.get(0).orderCode);
        String row = AppTesting.texts(OrderSteps.orderRow(orders, "O20250301001"));
        assertTrue(row, row.contains("订单编号:O20250301001") && row.contains("待付款") && row.contains("五粮液 普五第八代 52度 500ml")
                && row.contains("x2") && row.contains("共3商品，订单金额:") && row.contains("¥1118.80")
                && row.contains("取消订单") && row.contains("去支付"));
        RecyclerView list = OrderSteps.currentList(orders);
        // A scroll far past the end reaches the last row, which makes the list ask for the next
        // page.
        list.scrollBy(0, 100000);
        OrderSteps.waitFor(() -> OrderSteps.shownOrders(orders).size() == 30, 10000);
        Set<String> distinct = new HashSet<>();
        for (OrderEntity o : OrderSteps.shownOrders(orders)) {
            distinct.add(o.orderCode);
        }
        // Thirty distinct codes prove the second page added the other 10 orders without repeating
        // any from the first.
        assertEquals(30, distinct.size());
        assertTrue(distinct.contains("O20250301007-21") && distinct.contains("O20250301008"));
        list.scrollBy(0, 100000);
        // A second scroll asks again; an empty load-more result means the server has no more
        // pages, so the list stays at 30.
        OrderSteps.waitFor(() -> OrderSteps.currentViewModel(orders).getLoadMoreResult().getValue().isEmpty(), 10000);
        assertEquals(30, OrderSteps.shownOrders(orders).size());

        // each tab: the orders of its states
        OrderSteps.selectTab(orders, 1);
        // codes gives "code state" pairs in the adapter's order, so a tab that also held other
        // orders or states would fail this match.
        assertEquals("[O20250301001 WAIT_PAY]", codes(orders));
        OrderSteps.selectTab(orders, 2);
        // The three orders waiting for receipt, in the order the tab shows them.
        assertEquals("[O20250301003 WAIT_RECEIVE, O20250301002 WAIT_RECEIVE, O20250301004 WAIT_RECEIVE]", codes(orders));
        OrderSteps.selectTab(orders, 3);
        assertEquals("[O20250301005 WAIT_EVALUATION]", codes(orders));
        OrderSteps.selectTab(orders, 4);
        assertEquals("[O20250301006 AFTER_SALE, O20250301009 AFTER_SALE]", codes(orders));
        row = AppTesting.texts(OrderSteps.orderRow(orders, "O20250301006"));
        assertTrue(row, row.contains("售后中") && row.contains("查看售后"));
    }

    /**
     * Joins each shown order's code and state with a space, in list order, so the asserts compare
     * one string.
     */
    private static String codes(Activity orders) {
        List<String> out = new ArrayList<>();
        for (OrderEntity o : OrderSteps.shownOrders(orders)) {
            out.add(o.orderCode + " " + o.state);
        }
        return out.toString();
    }
}
