package com.oblafen.stubserver;

/**
 * Test set-up on the replacement server: more orders like a seeded one, so that a member's order
 * list runs over several pages.
 */
public final class OrderSeeds {
    private OrderSeeds() {
    }

    /**
     * Adds count copies of the order (codes orderCode-1 … orderCode-count), each a minute older
     * than the one before.
     */
    public static void addCopies(StubServer server, String orderCode, int count) {
        Store s = server.store();
        Model.Order from = s.order(orderCode);
        for (int i = 1; i <= count; i++) {
            Model.Order o = Json.SEED.fromJson(Json.SEED.toJson(from), Model.Order.class);
            o.orderCode = orderCode + "-" + i;
            o.createOrderTime = from.createOrderTime - i * 60_000L;
            s.seed.orders.add(o);
        }
    }
}
