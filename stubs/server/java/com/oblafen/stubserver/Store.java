// Replacement for the app's REST server, written for this project: the in-memory data, loaded from seed.json.
package com.oblafen.stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All state of the server, in memory: the seed's catalogue (depots, categories, brands, products,
 * promotions, coupon kinds, comments, home page and config), the members with their carts,
 * favourites and other records, the orders, the sessions and the SMS codes. A request runs while
 * holding this object's lock (see {@link StubServer}), so nothing here needs finer locking.
 */
final class Store {

    /** The seed file as Gson reads it. */
    static final class Seed {
        String about;
        /** {prefixOssResourceUri, appConfig: AppConfigEntity, upgrade: UpgradeEntity + offered}. */
        JsonObject config;
        /** The home page (HomeIndexEntity, with productCodes in place of product lists). */
        JsonObject home;
        List<JsonObject> notices = new ArrayList<>();
        List<Model.Depot> depots = new ArrayList<>();
        List<Model.Category> categories = new ArrayList<>();
        List<Model.Brand> brands = new ArrayList<>();
        /** Filter attribute key → label (CategoriesEntity.productExtends). */
        Map<String, String> attributes = new LinkedHashMap<>();
        List<Model.Product> products = new ArrayList<>();
        List<Model.Comment> comments = new ArrayList<>();
        List<Model.Promotion> seckillSessions = new ArrayList<>();
        List<Model.Promotion> preSales = new ArrayList<>();
        List<Model.Promotion> cutPrices = new ArrayList<>();
        List<Model.CouponType> couponTypes = new ArrayList<>();
        /** Address labels (LabelInfo {id, labelName, labelType}). */
        List<JsonObject> labels = new ArrayList<>();
        List<Model.User> users = new ArrayList<>();
        List<Model.Order> orders = new ArrayList<>();
        /** Sign-in rewards (SignPromotionEntity). */
        List<Model.GiftPromotion> signPromotions = new ArrayList<>();
        /** The gift for reviewing the products of an order (once per order), or null. */
        Model.GiftPromotion commentGift;
        /** Order promotions offered in the settlement. */
        List<Model.OrderPromotion> orderPromotions = new ArrayList<>();
    }

    static final String SECKILL = "SECKILL";
    static final String PRESELL = "PRESELL";
    static final String CUT_PRICE = "CUT_PRICE_SALE";

    private static final long HOUR = 3600_000L;
    static final long DAY = 24 * HOUR;
    private static final long SMS_VALID_MS = 10 * 60_000L;

    final Seed seed;
    /** Server start rounded down to the hour; promotion times count from here. */
    final long base;

    private final Map<String, Model.Depot> depots = new LinkedHashMap<>();
    private final Map<String, Model.Product> products = new LinkedHashMap<>();
    private final Map<String, Model.Category> categories = new HashMap<>();
    private final Map<String, Model.Category> parents = new HashMap<>();
    private final Map<String, Model.Brand> brands = new HashMap<>();

    /** Current tokens → member; replaced tokens (a later login elsewhere) → member. */
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Long> replaced = new HashMap<>();
    private final Map<String, Long> autoTokens = new HashMap<>();

    /** "mobile|type" → code and expiry; mobile → the last code sent to it. */
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();

    /** Uploaded images by name (under /images/), with their content type. */
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, String> imageTypes = new HashMap<>();
    /** Settlement code → the codes of the orders placed in it. */
    final Map<String, List<String>> summaries = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long nextMemberId = 10001;
    private long nextId = 900_001;

    Store() {
        this(load());
    }

    Store(Seed seed) {
        this.seed = seed;
        this.base = System.currentTimeMillis() / HOUR * HOUR;
        for (Model.Depot d : seed.depots) {
            depots.put(d.depotCode, d);
        }
        for (Model.Product p : seed.products) {
            products.put(p.productCode, p);
        }
        index(seed.categories, null);
        for (Model.Brand b : seed.brands) {
            brands.put(b.id, b);
        }
        setUp(seed.seckillSessions, SECKILL);
        setUp(seed.preSales, PRESELL);
        setUp(seed.cutPrices, CUT_PRICE);
        for (Model.Comment c : seed.comments) {
            if (c.evaluationTime == null) {
                c.evaluationTime = base - c.daysAgo * 24 * HOUR;
            }
            if (c.purchaseTime == null) {
                // bought three days before the review (the product page shows the purchase date)
                c.purchaseTime = c.evaluationTime - 3 * 24 * HOUR;
            }
        }
        for (Model.User u : seed.users) {
            nextMemberId = Math.max(nextMemberId, u.memberId + 1);
            for (Model.Fav f : u.favourites) {
                f.time = f.time > 0 ? f.time : base;
            }
        }
        for (Model.Order o : seed.orders) {
            if (o.createOrderTime == 0) {
                o.createOrderTime = base - o.createdMinutesAgo * 60_000L;
            }
            if (o.endPayTime == 0) {
                // counted from the real start, so a seeded unpaid order is still payable for a while
                o.endPayTime = now() + (PAY_MINUTES - o.createdMinutesAgo) * 60_000L;
            }
            if (o.paidAt == 0 && !"WAIT_PAY".equals(o.state) && !"CANCELED".equals(o.state)) {
                o.paidAt = o.createOrderTime + 60_000L;
            }
            JsonObject r = o.returnOrder;
            if (r != null) {
                for (String key : new String[]{"apply", "audit", "delivery"}) {
                    if (r.has(key + "MinutesAgo")) {
                        r.addProperty(key + "Timestamp", base - r.remove(key + "MinutesAgo").getAsLong() * 60_000L);
                    }
                }
            }
        }
        for (Model.User u : seed.users) {
            for (JsonObject c : u.coupons) {
                if (!c.has("receivedAt")) {
                    c.addProperty("receivedAt", base - (c.has("receivedDaysAgo") ? c.get("receivedDaysAgo").getAsInt() : 0) * DAY);
                }
            }
            for (JsonObject m : u.messages) {
                if (!m.has("createTimestamp")) {
                    long t = base - (m.has("daysAgo") ? m.remove("daysAgo").getAsLong() : 0) * DAY;
                    m.addProperty("createTimestamp", t);
                    m.addProperty("updateTimestamp", t);
                }
                m.addProperty("userId", u.memberId);
            }
            for (Model.PointLog l : u.pointLog) {
                if (l.createTimestamp == null) {
                    l.createTimestamp = base - l.daysAgo * DAY;
                }
            }
            for (int daysAgo : u.signDaysAgo) {
                u.signDays.add(day(base - daysAgo * DAY));
            }
        }
    }

    /** Minutes an order may stay unpaid. */
    static final int PAY_MINUTES = 30;

    private void setUp(List<Model.Promotion> list, String type) {
        for (Model.Promotion p : list) {
            p.type = type;
            p.start = base + p.startOffsetHours * HOUR;
            p.end = p.start + p.hours * HOUR;
        }
    }

    /**
     * The seed: the file named by the system property {@code stubserver.seed}, else the class-path
     * resource {@code /seed.json}, else {@code stubs/server/java/seed.json} under the working
     * directory (the project root, when tests run).
     */
    static Seed load() {
        try {
            String path = System.getProperty("stubserver.seed");
            InputStream in = path != null ? new FileInputStream(path) : Store.class.getResourceAsStream("/seed.json");
            if (in == null) {
                in = new FileInputStream(new File("stubs/server/java/seed.json"));
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return Json.SEED.fromJson(r, Seed.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
    }

    long now() {
        return System.currentTimeMillis();
    }

    /** A fresh number for new records (addresses, orders, …), above the seed's own ids. */
    synchronized long newId() {
        return nextId++;
    }

    // ---- catalogue

    List<Model.Depot> depots() {
        return new ArrayList<>(depots.values());
    }

    /** A depot by its code or its id. */
    Model.Depot depot(String codeOrId) {
        if (codeOrId == null) {
            return null;
        }
        Model.Depot d = depots.get(codeOrId);
        if (d == null) {
            for (Model.Depot x : depots.values()) {
                if (codeOrId.equals(x.id)) {
                    return x;
                }
            }
        }
        return d;
    }

    List<Model.Product> products() {
        return new ArrayList<>(products.values());
    }

    Model.Product product(String code) {
        return code == null ? null : products.get(code);
    }

    Model.Category category(String id) {
        return id == null ? null : categories.get(id);
    }

    /** The category one level up (null for level 1). */
    Model.Category parent(String id) {
        return parents.get(id);
    }

    /** Whether the category is the given one or lies below it. */
    boolean within(String id, String ancestorId) {
        for (String c = id; c != null; c = parents.get(c) == null ? null : parents.get(c).id) {
            if (c.equals(ancestorId)) {
                return true;
            }
        }
        return false;
    }

    /** The categories without children (level 3), in tree order; products belong to these. */
    List<Model.Category> leafCategories() {
        List<Model.Category> out = new ArrayList<>();
        for (Model.Category c : categories.values()) {
            if (c.children.isEmpty()) {
                out.add(c);
            }
        }
        out.sort(java.util.Comparator.comparingInt(c -> order.indexOf(c.id)));
        return out;
    }

    private final List<String> order = new ArrayList<>();

    private void index(List<Model.Category> list, Model.Category parent) {
        for (Model.Category c : list) {
            categories.put(c.id, c);
            order.add(c.id);
            if (parent != null) {
                parents.put(c.id, parent);
            }
            index(c.children, c);
        }
    }

    Model.Brand brand(String id) {
        return id == null ? null : brands.get(id);
    }

    /** Stock of the product in the depot, or -1 when the depot does not sell it. */
    static int stock(Model.Product p, String depotCode) {
        Integer q = depotCode == null ? null : p.stock.get(depotCode);
        return q == null ? -1 : q;
    }

    /** The price after the product's discount. */
    static long salePrice(Model.Product p) {
        return p.discountRate > 0 ? Math.round(p.price * p.discountRate / 10) : p.price;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6378137 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** As the app writes distances (util/DensityUtil.formatDistance): "850m " or "1.23km ". */
    static String distanceText(double metres) {
        java.text.DecimalFormat f = new java.text.DecimalFormat("0.##");
        return metres > 1000 ? f.format(metres / 1000) + "km " : f.format((int) metres) + "m ";
    }

    /**
     * The depot a request is about: the public depotCode when it names a depot, else the depot
     * nearest to the public lat/lon, else the first one.
     */
    Model.Depot contextDepot(Req req) {
        Model.Depot d = depot(req.depotCode());
        if (d != null) {
            return d;
        }
        return nearest(depots(), req.lat(), req.lon());
    }

    Model.Depot nearest(List<Model.Depot> list, double lat, double lon) {
        Model.Depot best = null;
        double bestM = Double.MAX_VALUE;
        for (Model.Depot d : list) {
            double m = lat == 0 && lon == 0 ? 0 : distance(lat, lon, d.depotLatitude, d.depotLongitude);
            if (best == null || m < bestM) {
                best = d;
                bestM = m;
            }
        }
        return best;
    }

    /**
     * The depot to show a product in: the preferred one (normally the user's depot) when it sells
     * the product, else the nearest depot that does, else the preferred one.
     */
    Model.Depot depotFor(Model.Product p, String preferred, Req req) {
        if (stock(p, preferred) >= 0) {
            return depot(preferred);
        }
        List<Model.Depot> selling = new ArrayList<>();
        for (String code : p.stock.keySet()) {
            if (depot(code) != null) {
                selling.add(depot(code));
            }
        }
        Model.Depot d = nearest(selling, req.lat(), req.lon());
        return d != null ? d : contextDepot(req);
    }

    // ---- promotions

    List<Model.Promotion> promotions(String type) {
        return SECKILL.equals(type) ? seed.seckillSessions : PRESELL.equals(type) ? seed.preSales : seed.cutPrices;
    }

    /** NOT_START, HAS_STARTED or FINISHED. */
    String status(Model.Promotion p) {
        long now = now();
        return now < p.start ? "NOT_START" : now < p.end ? "HAS_STARTED" : "FINISHED";
    }

    Model.PromoItem item(Model.Promotion p, String productCode) {
        for (Model.PromoItem i : p.items) {
            if (i.productCode.equals(productCode)) {
                return i;
            }
        }
        return null;
    }

    /**
     * The promotion of this type for the product: the one with the id when given, else the running
     * one, else the next one to start. Null when the product has none.
     */
    Model.Promotion promotionOf(String type, String productCode, long id) {
        Model.Promotion found = null;
        for (Model.Promotion p : promotions(type)) {
            if (item(p, productCode) == null) {
                continue;
            }
            if (p.id == id) {
                return p;
            }
            String s = status(p);
            if ("HAS_STARTED".equals(s) && (found == null || !"HAS_STARTED".equals(status(found)))) {
                found = p;
            } else if ("NOT_START".equals(s) && (found == null || "FINISHED".equals(status(found))
                    || ("NOT_START".equals(status(found)) && p.start < found.start))) {
                found = p;
            } else if (found == null) {
                found = p;
            }
        }
        return found;
    }

    // ---- members and sessions

    List<Model.User> users() {
        return seed.users;
    }

    Model.User userById(long memberId) {
        for (Model.User u : seed.users) {
            if (u.memberId == memberId) {
                return u;
            }
        }
        return null;
    }

    Model.User userByMobile(String mobile) {
        for (Model.User u : seed.users) {
            if (mobile != null && (mobile.equals(u.mobile) || mobile.equals(u.account))) {
                return u;
            }
        }
        return null;
    }

    Model.User userByToken(String token) {
        Long id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    boolean isReplaced(String token) {
        return token != null && replaced.containsKey(token);
    }

    /** The member whose current autoToken this is; 930 when it was replaced by a later login. */
    Model.User userByAutoToken(String autoToken) {
        Long id = autoToken == null || autoToken.isEmpty() ? null : autoTokens.get(autoToken);
        if (id == null && autoToken != null && replaced.containsKey(autoToken)) {
            throw new ApiError(ApiError.LOGGED_IN_ELSEWHERE, "账号已在其它设备登录");
        }
        return id == null ? null : userById(id);
    }

    Model.User createUser(String mobile, String password) {
        Model.User u = new Model.User();
        u.memberId = nextMemberId++;
        u.account = mobile;
        u.mobile = mobile;
        u.password = password;
        u.nickName = "用户" + mobile.substring(mobile.length() - 4);
        u.sexType = "secret";
        u.memberLevel = 1;
        u.regTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now()));
        u.inviteCode = "OB" + u.memberId;
        seed.users.add(u);
        return u;
    }

    /**
     * A new session: fresh userToken and autoToken. The member's previous session, if any, is
     * replaced, so its tokens are answered with 930 from now on.
     */
    void login(Model.User u) {
        endSession(u, true);
        u.userToken = token();
        u.autoToken = token();
        tokens.put(u.userToken, u.memberId);
        autoTokens.put(u.autoToken, u.memberId);
        u.loginCount++;
    }

    /** Ends the member's session; replaced = true keeps its tokens known as replaced (930). */
    void endSession(Model.User u, boolean replacedElsewhere) {
        if (u.userToken != null) {
            tokens.remove(u.userToken);
            autoTokens.remove(u.autoToken);
            if (replacedElsewhere) {
                replaced.put(u.userToken, u.memberId);
                if (u.autoToken != null) {
                    replaced.put(u.autoToken, u.memberId);
                }
            }
        }
        u.userToken = null;
        u.autoToken = null;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- SMS codes

    /** n random digits. */
    synchronized String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** Issues a 6-digit code for the mobile and type, valid ten minutes, and prints it. */
    synchronized String issueSms(String mobile, String type) {
        String code = digits(6);
        smsCodes.put(mobile + "|" + type, new String[]{code, String.valueOf(now() + SMS_VALID_MS)});
        lastSms.put(mobile, code);
        System.out.println("SMS " + mobile + " " + type + " " + code);
        System.out.flush();
        return code;
    }

    /**
     * Checks a code sent to the mobile for one of the types; consume = true uses it up. Throws
     * the message the app shows when it does not match.
     */
    synchronized void checkSms(String mobile, String code, boolean consume, String... types) {
        if (code == null || code.trim().isEmpty()) {
            throw ApiError.bad("请输入验证码");
        }
        for (String type : types) {
            String[] c = smsCodes.get(mobile + "|" + type);
            if (c != null && c[0].equals(code.trim())) {
                if (Long.parseLong(c[1]) < now()) {
                    throw ApiError.bad("验证码已过期，请重新获取");
                }
                if (consume) {
                    smsCodes.remove(mobile + "|" + type);
                }
                return;
            }
        }
        throw ApiError.bad("验证码错误");
    }

    synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    // ---- orders

    /** The order with the code; a settlement code gives its first order. */
    Model.Order order(String orderCode) {
        List<String> codes = summaries.get(orderCode);
        String code = codes != null ? codes.get(0) : orderCode;
        for (Model.Order o : seed.orders) {
            if (o.orderCode.equals(code)) {
                return expire(o);
            }
        }
        return null;
    }

    /** The orders of a settlement code, or the one order with that code. */
    List<Model.Order> orders(String code) {
        List<Model.Order> out = new ArrayList<>();
        List<String> codes = summaries.containsKey(code) ? summaries.get(code) : java.util.Collections.singletonList(code);
        for (String c : codes) {
            if (order(c) != null) {
                out.add(order(c));
            }
        }
        return out;
    }

    /** An unpaid order past its pay deadline is cancelled (stock and coupon given back). */
    Model.Order expire(Model.Order o) {
        if ("WAIT_PAY".equals(o.state) && o.endPayTime > 0 && o.endPayTime < now()) {
            cancel(o);
        }
        return o;
    }

    /** Cancels an unpaid order: stock, promotion stock and the coupon are given back. */
    void cancel(Model.Order o) {
        o.state = "CANCELED";
        for (Model.OrderItem i : o.items) {
            Model.Product p = product(i.productCode);
            if (p == null || "present".equals(i.type)) {
                continue;
            }
            Model.PromoItem promo = null;
            for (String type : new String[]{SECKILL, PRESELL, CUT_PRICE}) {
                for (Model.Promotion pr : promotions(type)) {
                    if (pr.id == i.promotionId && item(pr, i.productCode) != null) {
                        promo = item(pr, i.productCode);
                    }
                }
            }
            if (promo != null) {
                promo.sold = Math.max(0, promo.sold - i.quantity);
            } else if (stock(p, o.depotCode) >= 0) {
                p.stock.put(o.depotCode, stock(p, o.depotCode) + i.quantity);
            }
        }
        Model.User u = userById(o.memberId);
        if (u != null && o.couponId != null) {
            for (JsonObject c : u.coupons) {
                if (o.couponId.equals(c.get("couponId").getAsString())) {
                    c.addProperty("state", "UNUSED");
                    c.remove("orderCode");
                }
            }
        }
    }

    // ---- member records

    /** "yyyy-MM-dd" of a time, in the server's time zone. */
    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /** Adds (or takes, when negative) points and records the change. */
    void points(Model.User u, int change, String typeName) {
        u.point += change;
        Model.PointLog l = new Model.PointLog();
        l.createTimestamp = now();
        l.typeName = typeName;
        l.changeIntegral = change;
        u.pointLog.add(0, l);
    }

    /** A coupon of the kind for the member (UNUSED from now); false when the kind is given out. */
    boolean giveCoupon(Model.User u, Model.CouponType t) {
        if (t.total > 0 && t.received >= t.total) {
            return false;
        }
        t.received++;
        u.coupons.add(Json.obj("couponId", "C" + newId(), "couponTypeId", t.couponTypeId, "state", "UNUSED",
                "receivedAt", now()));
        return true;
    }

    /** The coupon kinds of one depot only (the shop page's coupons). */
    List<Model.CouponType> depotCouponTypes(String depotCode) {
        List<Model.CouponType> out = new ArrayList<>();
        for (Model.CouponType t : seed.couponTypes) {
            if (depotCode.equals(t.depotCode)) {
                out.add(t);
            }
        }
        return out;
    }

    Model.CouponType couponType(String id) {
        for (Model.CouponType t : seed.couponTypes) {
            if (t.couponTypeId.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Hands out a gift promotion: its points or one coupon of each of its kinds. */
    void grant(Model.User u, Model.GiftPromotion g) {
        if ("MEMBER_POINT".equals(g.giftType)) {
            points(u, g.pointQuantity, g.promotionName);
        } else {
            for (String id : g.couponTypeIds) {
                if (couponType(id) != null) {
                    giveCoupon(u, couponType(id));
                }
            }
        }
    }

    /** A new MessageEntity for the member (unread). url is a path under the app's scheme host. */
    void message(Model.User u, String noticeType, String title, String content, String url) {
        long t = now();
        u.messages.add(0, Json.obj("id", newId(), "title", title, "content", content, "noticeType", noticeType,
                "url", url, "mobile", u.mobile, "read", false, "createTimestamp", t, "updateTimestamp", t,
                "userId", u.memberId));
    }
}
