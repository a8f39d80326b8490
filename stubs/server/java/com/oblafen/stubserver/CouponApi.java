// Replacement for the app's REST server, written for this project: coupons (/vendor/*).
package com.oblafen.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * model/CouponModel: the member's coupons by state (pages from 1), the coupon centre (pages from
 * 1) with receiving, the coupons for a product and the number of unused coupons. A member holds
 * one unused coupon of a kind at a time; a kind runs out when {@code received} reaches {@code total}.
 */
final class CouponApi {

    private CouponApi() {
    }

    static void register(Router r, Store s) {
        // Q1: {couponState UNUSED/USED/EXPIRED, page, size} → PageDataEntity{content:[CouponEntity]}
        r.post("/vendor/userCouponPage", req -> {
            Model.User u = req.needUser();
            String state = req.str("couponState") == null ? "UNUSED" : req.str("couponState").toUpperCase();
            if (!state.matches("UNUSED|USED|EXPIRED")) {
                throw ApiError.bad("优惠券状态错误");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : u.coupons) {
                if (state.equals(Views.couponState(s, c))) {
                    out.add(Views.userCoupon(s, c));
                }
            }
            out.sort((a, b) -> Long.compare(b.get("validitySdate").getAsLong(), a.get("validitySdate").getAsLong()));
            return Json.page(out, Math.max(0, req.integer("page", 1) - 1), req.integer("size", 20), "content");
        });
        // Q2: receive one coupon of the kind
        r.post("/vendor/createCoupon", req -> {
            Model.User u = req.needUser();
            Model.CouponType t = s.couponType(req.need("couponTypeId", "优惠券不存在"));
            if (t == null) {
                throw ApiError.bad("优惠券不存在");
            }
            if (has(s, u, t)) {
                throw ApiError.bad("您已领取过该优惠券，使用后可再领");
            }
            if (!s.giveCoupon(u, t)) {
                throw ApiError.bad("优惠券已被抢光了");
            }
            return new Router.Reply("领取成功", null);
        });
        // Q3: Integer
        r.get("/vendor/notUseCouponQuantity", req -> {
            Model.User u = req.needUser();
            int n = 0;
            for (JsonObject c : u.coupons) {
                n += "UNUSED".equals(Views.couponState(s, c)) ? 1 : 0;
            }
            return n;
        });
        // Q4: [CouponEntity] of every kind, pages from 1, with canReceive and the share left
        r.post("/vendor/couponCenter", req -> {
            Model.User u = req.user();
            List<JsonObject> out = new ArrayList<>();
            for (Model.CouponType t : s.seed.couponTypes) {
                out.add(centre(s, t, u));
            }
            return Json.slice(out, Math.max(0, req.integer("page", 1) - 1), req.integer("size", 20));
        });
        // Q5: the kinds that apply to the product in the user's depot
        r.post("/vendor/productCoupon", req -> {
            Model.Product p = ProductApi.product(s, req);
            Model.Depot d = s.depotFor(p, req.depotCode(), req);
            List<JsonObject> out = new ArrayList<>();
            for (Model.CouponType t : s.seed.couponTypes) {
                if (Views.couponApplies(s, t, p, d)) {
                    out.add(centre(s, t, req.user()));
                }
            }
            return out;
        });
    }

    /** Whether the member holds an unused coupon of the kind (one at a time per kind). */
    private static boolean has(Store s, Model.User u, Model.CouponType t) {
        for (JsonObject c : u.coupons) {
            if (t.couponTypeId.equals(c.get("couponTypeId").getAsString()) && "UNUSED".equals(Views.couponState(s, c))) {
                return true;
            }
        }
        return false;
    }

    /** CouponEntity as the coupon centre shows it: remaining in percent, canReceive, server time. */
    static JsonObject centre(Store s, Model.CouponType t, Model.User u) {
        JsonObject o = Views.couponKind(t);
        double remaining = t.total <= 0 ? 100 : Math.max(0, t.total - t.received) * 100.0 / t.total;
        o.addProperty("remaining", remaining);
        o.addProperty("totNum", t.total);
        o.addProperty("restNum", Math.max(0, t.total - t.received));
        // canReceive: the member does not hold one (the app shows a sold-out kind by remaining 0)
        o.addProperty("canReceive", u == null || !has(s, u, t));
        o.addProperty("usableStartTime", s.now());
        o.addProperty("usableEndTime", s.now() + t.validDays * Store.DAY);
        o.addProperty("validitySdate", s.now());
        o.addProperty("validityEdate", s.now() + t.validDays * Store.DAY);
        o.addProperty("ts", s.now());
        return o;
    }
}
