// Replacement for the app's REST server, written for this project: sign-in, points, favourites, footprints, feedback, invitations, messages.
package com.oblafen.stubserver;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The member calls of model/UserModel and model/MessageModel that are not about the account:
 * daily sign-in (5 points a day; a second sign the same day is answered with code 55802, which
 * the app treats as done), the month calendar, the sign-in rewards and their claiming, points and
 * their history, favourites (pages from 1), footprints (pages from 1, grouped by day), feedback,
 * the members one invited, and messages with their read marks.
 */
final class MemberApi {

    static final int ALREADY_SIGNED = 55802;
    private static final int SIGN_POINTS = 5;

    private MemberApi() {
    }

    static void register(Router r, Store s) {
        // U15: signs today (the server's date)
        r.post("/users/sign/sign", req -> {
            Model.User u = req.needUser();
            String today = Store.day(s.now());
            if (u.signDays.contains(today)) {
                return new Router.Reply(ALREADY_SIGNED, "今天已经签到过了", null);
            }
            u.signDays.add(today);
            u.lastSignTime = today;
            s.points(u, SIGN_POINTS, "每日签到");
            return new Router.Reply("签到成功，获得" + SIGN_POINTS + "积分",
                    Json.obj("signDay", today, "point", SIGN_POINTS, "signCount", streak(u, s.now())));
        });
        // U14: this month (signDay "yyyy-MM"): SignMainEntity {vos, signNum, signCount}
        r.post("/users/sign/getMemberSignInRecordAndCountAndNumByMothAndMemberId", req -> {
            Model.User u = req.needUser();
            List<JsonObject> vos = signs(u, month(req, s));
            return Json.obj("vos", vos, "signNum", vos.size(), "signCount", streak(u, s.now()));
        });
        // U13: [SignEntity] of any month
        r.post("/users/sign/getMemberSignInRecordSByMothAndMemberId", req -> signs(req.needUser(), month(req, s)));
        // U16: the rewards, isCol when taken this month
        r.post("/users/sign/getSignaturePromotion", req -> {
            Model.User u = req.needUser();
            List<JsonObject> out = new ArrayList<>();
            for (Model.GiftPromotion g : s.seed.signPromotions) {
                out.add(Views.gift(s, g, u.signRewards.contains(rewardKey(g, s))));
            }
            return out;
        });
        // U17: claims a reward whose days are reached
        r.post("/users/sign/colPromotion", req -> {
            Model.User u = req.needUser();
            long id = req.lng("promotionId", 0);
            for (Model.GiftPromotion g : s.seed.signPromotions) {
                if (g.promotionId != id) {
                    continue;
                }
                if (u.signRewards.contains(rewardKey(g, s))) {
                    throw ApiError.bad("您已领取过该礼品");
                }
                int monthCount = signs(u, Store.day(s.now()).substring(0, 7)).size();
                int missing = g.consecutiveDays > 0 ? g.consecutiveDays - streak(u, s.now()) : g.monthDays - monthCount;
                if (missing > 0) {
                    throw ApiError.bad("签到天数不足，还需签到" + missing + "天");
                }
                u.signRewards.add(rewardKey(g, s));
                s.grant(u, g);
                return new Router.Reply("领取成功", Views.gift(s, g, true));
            }
            throw ApiError.bad("礼品不存在");
        });

        // U18: IntegralDetailEntity, newest first, pages from 0
        r.post("/users/integral/getChangeInfo", req ->
                Json.slice(req.needUser().pointLog, req.integer("page", 0), req.integer("size", 20)));
        r.post("/users/getIntegral", req -> req.needUser().point);

        // U20: PageDataEntity{items:[ProductEntity]}, newest first
        r.post("/users/favourite/list", req -> {
            Model.User u = req.needUser();
            List<JsonObject> out = new ArrayList<>();
            for (Model.Fav f : u.favourites) {
                Model.Product p = s.product(f.productCode);
                if (p != null) {
                    Model.Depot d = s.depot(f.depotCode) != null ? s.depot(f.depotCode) : s.depotFor(p, req.depotCode(), req);
                    out.add(Views.product(s, p, d, u));
                }
            }
            return Json.page(out, Math.max(0, req.integer("page", 1) - 1), req.integer("size", 20), "items");
        });
        // U21: products [{productCode, depotCode}]
        r.post("/users/favourite/delete", req -> {
            Model.User u = req.needUser();
            List<String> codes = codes(req);
            if (codes.isEmpty()) {
                throw ApiError.bad("请选择要删除的商品");
            }
            u.favourites.removeIf(f -> codes.contains(f.productCode));
            return new Router.Reply("删除成功", null);
        });

        // U23: one view of a product; the latest view of a product replaces the earlier ones
        r.post("/users/recordFootprint", req -> {
            Model.User u = req.needUser();
            if (req.bool("clean", false)) {
                u.footprints.clear();
            }
            Model.Product p = ProductApi.product(s, req);
            Model.Depot d = s.depot(req.bodyStr("depotCode")) != null ? s.depot(req.bodyStr("depotCode"))
                    : s.depotFor(p, req.depotCode(), req);
            u.footprints.removeIf(f -> f.productCode.equals(p.productCode));
            Model.Footprint f = new Model.Footprint();
            f.productCode = p.productCode;
            f.depotCode = d.depotCode;
            f.time = s.now();
            u.footprints.add(0, f);
            if (u.footprints.size() > 200) {
                u.footprints.remove(200);
            }
            return null;
        });
        // U22: PageDataEntity{items:[FootprintEntity{orByTime, products}]}: one page of views, by day
        r.post("/users/footprint", req -> {
            Model.User u = req.needUser();
            int page = Math.max(0, req.integer("page", 1) - 1);
            int size = req.integer("size", 20);
            Map<String, List<JsonObject>> days = new LinkedHashMap<>();
            for (Model.Footprint f : Json.slice(u.footprints, page, size)) {
                Model.Product p = s.product(f.productCode);
                String day = Store.day(f.time);
                if (!days.containsKey(day)) {
                    days.put(day, new ArrayList<JsonObject>());
                }
                days.get(day).add(Views.product(s, p, s.depot(f.depotCode), u));
            }
            List<JsonObject> items = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : days.entrySet()) {
                items.add(Json.obj("orByTime", e.getKey().equals(Store.day(s.now())) ? "今天" : e.getKey(), "products", e.getValue()));
            }
            JsonObject o = Json.page(u.footprints, page, size, "items");
            o.add("items", Json.array(items));
            return o;
        });
        r.post("/users/footprint/clear", req -> {
            req.needUser().footprints.clear();
            return new Router.Reply("已清空足迹", null);
        });

        // U11: complaintType "0"–"3", content (may be empty)
        r.post("/users/addComplaint", req -> {
            Model.User u = req.needUser();
            String type = req.need("complaintType", "请选择反馈类型");
            if (!type.matches("[0-3]")) {
                throw ApiError.bad("请选择反馈类型");
            }
            // the app lets the kind alone be the feedback: the text may be empty
            String content = req.str("content") == null ? "" : req.str("content").trim();
            if (content.length() > 500) {
                throw ApiError.bad("反馈内容最多500字");
            }
            u.complaints.add(Json.obj("complaintType", type, "content", content, "createTimestamp", s.now()));
            return new Router.Reply("感谢您的反馈，我们会尽快处理", null);
        });
        // U12: InvitationPage {total, amount, items:[{phone, item}]}, pages from 0
        r.post("/users/findMyInvitation", req -> {
            Model.User u = req.needUser();
            List<JsonObject> items = new ArrayList<>();
            for (Model.User x : s.users()) {
                if (x.referrerId != null && x.referrerId == u.memberId) {
                    items.add(0, Json.obj("phone", x.mobile.substring(0, 3) + "****" + x.mobile.substring(7),
                            "item", "注册时间 " + (x.regTime == null ? "" : x.regTime.substring(0, 10))));
                }
            }
            return Json.obj("total", items.size(), "amount", items.size(),
                    "items", Json.slice(items, req.integer("page", 0), req.integer("size", 20)));
        });

        // M2: all messages, newest first
        r.post("/users/allnotice", req -> messages(req.needUser(), false, req));
        // M1: the unread ones
        r.post("/users/remaidnoticetitle", req -> messages(req.needUser(), true, req));
        r.post("/users/readNotice", req -> {
            Model.User u = req.needUser();
            long id = req.lng("noticeId", 0);
            for (JsonObject m : u.messages) {
                if (m.get("id").getAsLong() == id) {
                    m.addProperty("read", true);
                    m.addProperty("updateTimestamp", s.now());
                    return null;
                }
            }
            throw ApiError.bad("消息不存在");
        });
    }

    private static List<JsonObject> messages(Model.User u, boolean unreadOnly, Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : u.messages) {
            if (!unreadOnly || !m.get("read").getAsBoolean()) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("createTimestamp").getAsLong(), a.get("createTimestamp").getAsLong()));
        return Json.slice(out, req.integer("page", 0), req.integer("size", 999));
    }

    /** productCode of each {productCode, depotCode} in "products". */
    private static List<String> codes(Req req) {
        List<String> out = new ArrayList<>();
        if (req.el("products") != null && req.el("products").isJsonArray()) {
            for (com.google.gson.JsonElement e : req.el("products").getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("productCode")) {
                    out.add(o.get("productCode").getAsString());
                }
            }
        }
        return out;
    }

    // ---- sign-in

    /** The month asked for ("yyyy-MM", or the month of a "yyyy-MM-dd"); this month when missing. */
    private static String month(Req req, Store s) {
        String m = req.str("signDay");
        if (m == null || !m.matches("\\d{4}-\\d{2}(-\\d{2})?")) {
            return Store.day(s.now()).substring(0, 7);
        }
        return m.substring(0, 7);
    }

    /**
     * [SignEntity{signDay}] of the month. The app adds one day to each signDay before marking the
     * calendar, so signDay is the day before the sign (at noon).
     */
    private static List<JsonObject> signs(Model.User u, String month) {
        List<JsonObject> out = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (String day : u.signDays) {
            if (day.startsWith(month)) {
                try {
                    out.add(Json.obj("signDay", f.parse(day + " 12:00").getTime() - Store.DAY));
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    /** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
    static int streak(Model.User u, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        if (!u.signDays.contains(Store.day(c.getTimeInMillis()))) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        int n = 0;
        while (u.signDays.contains(Store.day(c.getTimeInMillis()))) {
            n++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return n;
    }

    /** Rewards can be taken once a month. */
    private static String rewardKey(Model.GiftPromotion g, Store s) {
        return g.promotionId + "|" + Store.day(s.now()).substring(0, 7);
    }
}
