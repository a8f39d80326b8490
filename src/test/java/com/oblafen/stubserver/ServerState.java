package com.oblafen.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the replacement server holds, for what the app has no call to read back.
 */
public final class ServerState {
    private ServerState() {
    }

    /**
     * "complaintType:content" of each feedback the member sent, oldest first.
     */
    public static List<String> complaints(StubServer server, String mobile) {
        List<String> out = new ArrayList<>();
        for (Model.User u : server.store().users()) {
            if (mobile.equals(u.mobile)) {
                for (JsonObject c : u.complaints) {
                    out.add(c.get("complaintType").getAsString() + ":" + c.get("content").getAsString());
                }
            }
        }
        return out;
    }

    /**
     * Sets how many of the coupon kind are handed out, as when other members take them; returns the
     * count before.
     */
    public static int handOut(StubServer server, String couponTypeId, int received) {
        Model.CouponType t = server.store().couponType(couponTypeId);
        int before = t.received;
        t.received = received;
        return before;
    }

    /**
     * The member signs in on another device: the server records today's sign, the app does not know.
     */
    public static String signElsewhere(StubServer server, String userToken) {
        return server.answer("POST", "/users/sign/sign", "userToken=" + userToken, null, "{}");
    }
}
