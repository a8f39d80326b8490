// Replacement for the app's REST server, written for this project: the app's entities built from the store's records.
package com.oblafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Builds the JSON of the app's entities (ProductEntity, DepotEntity, UserEntity, CategoriesEntity,
 * SeckillTabEntity) from the store's records, adding what depends on the depot, the user and the
 * time of the request.
 */
final class Views {

    private Views() {
    }

    // ---- depots

    /** DepotEntity with today's opening times and, when a position is known, the distance. */
    static JsonObject depot(Model.Depot d, double lat, double lon) {
        JsonObject o = Json.tree(d);
        if (d.depotName == null) {
            o.addProperty("depotName", d.name);
        }
        o.addProperty("beginBusinessTs", todayAt(d.beginBusinessString));
        o.addProperty("endBusinessTs", todayAt(d.endBusinessString));
        if (lat != 0 || lon != 0) {
            o.addProperty("distance", Store.distanceText(Store.distance(lat, lon, d.depotLatitude, d.depotLongitude)));
        }
        return o;
    }

    /** Today's date at "HH:mm", in milliseconds (0 when not set). */
    static long todayAt(String hhmm) {
        if (hhmm == null || !hhmm.matches("\\d{1,2}:\\d{2}")) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, hhmm.indexOf(':'))));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(hhmm.indexOf(':') + 1)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---- products

    /**
     * ProductEntity of the product as sold in the depot: prices (fen) in all the app's variants,
     * the depot's stock, the depot itself (vendorVo), the user's favourite flag, the coupons that
     * apply and the running or coming promotions of that depot.
     */
    static JsonObject product(Store s, Model.Product p, Model.Depot d, Model.User u) {
        JsonObject o = Json.tree(p);
        int pkg = Math.max(1, p.packageNumber);
        o.addProperty("productName", p.name);
        o.addProperty("normalPrice", p.marketPrice);
        o.addProperty("priceExcludeGroupPurchase", p.price);
        o.addProperty("ewalletPrice", p.price);
        o.addProperty("ewalletMarketPrice", p.marketPrice);
        o.addProperty("fclSinglePrice", p.price);
        o.addProperty("fclPrice", p.price * pkg);
        o.addProperty("fclMarketPrice", p.marketPrice * pkg);
        o.addProperty("ewalletFclPrice", p.price * pkg);
        o.addProperty("ewalletFclMarketPrice", p.marketPrice * pkg);
        o.addProperty("showRelevance", p.specGroup != null && !p.specGroup.isEmpty());
        if (d != null) {
            int q = Math.max(0, Store.stock(p, d.depotCode));
            o.addProperty("quantity", q);
            o.addProperty("warehouseQuantity", q);
            o.addProperty("stockAmount", q);
            o.addProperty("depotCode", d.depotCode);
            o.addProperty("depotName", d.name);
            o.addProperty("address", d.depotAddress);
            o.addProperty("beginBusinessString", d.beginBusinessString);
            o.addProperty("endBusinessString", d.endBusinessString);
            o.add("vendorVo", depot(d, 0, 0));
        }
        o.addProperty("isFavourite", u != null && favourite(u, p.productCode) != null);
        JsonArray coupons = new JsonArray();
        for (Model.CouponType t : s.seed.couponTypes) {
            if (couponApplies(s, t, p, d)) {
                coupons.add(t.couponName);
            }
        }
        if (coupons.size() > 0) {
            o.add("couponNames", Json.obj("couponNames", coupons));
        }
        JsonArray infos = new JsonArray();
        JsonArray tags = new JsonArray();
        for (String type : new String[]{Store.SECKILL, Store.PRESELL, Store.CUT_PRICE}) {
            for (Model.Promotion promo : s.promotions(type)) {
                Model.PromoItem item = s.item(promo, p.productCode);
                if (item == null || "FINISHED".equals(s.status(promo))
                        || (d != null && item.depotCode != null && !item.depotCode.equals(d.depotCode))) {
                    continue;
                }
                infos.add(Json.obj("id", promo.id, "name", promo.name, "promotionType", type,
                        "tag", tag(type), "shortTag", tag(type).substring(0, 1),
                        "description", promo.name + "：" + yuan(item.promotionPrice)));
                tags.add(tag(type));
                if (Store.PRESELL.equals(type)) {
                    o.addProperty("predictTime", predictTime(promo));
                }
            }
        }
        o.add("promotionBasicInfoVos", infos);
        o.add("productPromotionTag", tags);
        return o;
    }

    /**
     * ProductEntity within a promotion: the product in the promotion's depot, with the promotion
     * price, the promotion's stock left, state, countdowns, sold share and the type's own fields.
     */
    static JsonObject promoProduct(Store s, Model.Promotion promo, Model.PromoItem item, Model.User u, Req req) {
        Model.Product p = s.product(item.productCode);
        Model.Depot d = item.depotCode != null ? s.depot(item.depotCode) : s.depotFor(p, req.depotCode(), req);
        JsonObject o = product(s, p, d, u);
        String status = s.status(promo);
        long now = s.now();
        int left = Math.max(0, item.stock - item.sold);
        o.addProperty("quantity", left);
        o.addProperty("promotionStatus", status);
        o.addProperty("productStatus", "NOT_START".equals(status) ? "NOT_START"
                : "FINISHED".equals(status) ? "COMPLETE" : left <= 0 ? "SELL_OUT" : "IMMEDIATELY_BUY");
        o.addProperty("promotionPrice", item.promotionPrice);
        o.addProperty("leftStartTimeMillisecond", Math.max(0, promo.start - now));
        o.addProperty("leftEndTimeMillisecond", Math.max(0, promo.end - now));
        o.addProperty("limitPurchaseQuantity", item.limit);
        o.addProperty("sellOffPercent", item.stock > 0 ? item.sold * 100 / item.stock : 0);
        o.addProperty("promotionTag", tag(promo.type));
        o.addProperty("participateMemberCount", item.participants > 0 ? item.participants : item.sold);
        if (Store.CUT_PRICE.equals(promo.type)) {
            o.addProperty("cutPrice", p.price - item.promotionPrice);
        }
        if (Store.PRESELL.equals(promo.type)) {
            o.addProperty("salesType", "PRESALE");
            o.addProperty("deposit", item.deposit);
            // the app shows the pre-sale price as price × discountRate / 10
            o.addProperty("discountRate", item.promotionPrice * 10f / p.price);
            o.addProperty("balancePaymentStart", promo.balancePaymentStart);
            o.addProperty("balancePaymentEnd", promo.balancePaymentEnd);
            o.addProperty("predictTime", predictTime(promo));
            o.addProperty("deliverTime", promo.end + promo.predictDays * 24 * 3600_000L);
        }
        return o;
    }

    static String tag(String promotionType) {
        return Store.SECKILL.equals(promotionType) ? "秒杀" : Store.PRESELL.equals(promotionType) ? "预售" : "砍价";
    }

    private static String predictTime(Model.Promotion promo) {
        long t = promo.end + promo.predictDays * 24 * 3600_000L;
        return "预计" + new SimpleDateFormat("M月d日").format(new Date(t)) + "发货";
    }

    static String yuan(long fen) {
        return "¥" + new java.text.DecimalFormat("0.##").format(fen / 100.0);
    }

    static Model.Fav favourite(Model.User u, String productCode) {
        for (Model.Fav f : u.favourites) {
            if (f.productCode.equals(productCode)) {
                return f;
            }
        }
        return null;
    }

    /** Whether the coupon kind can be used on the product in the depot. */
    static boolean couponApplies(Store s, Model.CouponType t, Model.Product p, Model.Depot d) {
        if (t.depotCode != null && (d == null || !t.depotCode.equals(d.depotCode))) {
            return false;
        }
        if (!t.productCodes.isEmpty() && !t.productCodes.contains(p.productCode)) {
            return false;
        }
        if (!t.categoryIds.isEmpty()) {
            String id = String.valueOf(p.categoryId);
            for (String c : t.categoryIds) {
                if (s.within(id, c)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    // ---- members

    /** UserEntity; couponQuantity counts the member's unused coupons. */
    static JsonObject user(Model.User u) {
        JsonObject o = Json.tree(u);
        int unused = 0;
        for (JsonObject c : u.coupons) {
            if (c.has("state") && "UNUSED".equals(c.get("state").getAsString())) {
                unused++;
            }
        }
        o.addProperty("couponQuantity", unused);
        return o;
    }

    // ---- categories

    /**
     * The category tree (CategoriesEntity) holding the products that pass the filter: level-1
     * groups, their level-2 categories and those categories' level-3 kinds (the products' own), each
     * with the brands, price ranges and attribute values of its products. Categories without such
     * products are left out.
     */
    static List<JsonObject> categories(Store s, Predicate<Model.Product> in) {
        return categories(s, s.seed.categories, 1, in, new ArrayList<Model.Product>());
    }

    private static List<JsonObject> categories(Store s, List<Model.Category> list, int level,
                                               Predicate<Model.Product> in, List<Model.Product> found) {
        List<JsonObject> out = new ArrayList<>();
        for (Model.Category c : list) {
            List<Model.Product> ps = new ArrayList<>();
            JsonArray children = new JsonArray();
            if (c.children.isEmpty()) {
                for (Model.Product p : s.products()) {
                    if (String.valueOf(p.categoryId).equals(c.id) && in.test(p)) {
                        ps.add(p);
                    }
                }
            } else {
                for (JsonObject child : categories(s, c.children, level + 1, in, ps)) {
                    children.add(child);
                }
            }
            if (!ps.isEmpty()) {
                out.add(category(s, c, String.valueOf(level), ps, children));
                found.addAll(ps);
            }
        }
        return out;
    }

    private static JsonObject category(Store s, Model.Category c, String level, List<Model.Product> ps, JsonArray children) {
        JsonObject o = Json.obj("id", c.id, "name", c.name, "categoryLV", level, "searchType", "CATEGORY");
        o.add("children", children);
        Map<String, JsonObject> brands = new LinkedHashMap<>();
        Map<String, Set<String>> attrs = new LinkedHashMap<>();
        for (Model.Product p : ps) {
            Model.Brand b = s.brand(p.brandId);
            if (b != null) {
                brands.put(b.id, Json.obj("id", b.id, "name", b.name, "text", b.name));
            }
            for (Map.Entry<String, String> a : p.attrs.entrySet()) {
                if (!attrs.containsKey(a.getKey())) {
                    attrs.put(a.getKey(), new LinkedHashSet<String>());
                }
                attrs.get(a.getKey()).add(a.getValue());
            }
        }
        o.add("brands", Json.array(new ArrayList<>(brands.values())));
        JsonArray extendsArr = new JsonArray();
        for (Map.Entry<String, Set<String>> a : attrs.entrySet()) {
            JsonArray items = new JsonArray();
            for (String v : a.getValue()) {
                items.add(Json.obj("value", v, "label", v));
            }
            String label = s.seed.attributes.containsKey(a.getKey()) ? s.seed.attributes.get(a.getKey()) : a.getKey();
            extendsArr.add(Json.obj("key", a.getKey(), "label", label, "items", items));
        }
        o.add("productExtends", extendsArr);
        JsonArray prices = new JsonArray();
        String[][] ranges = {{"0-10000", "100元以下"}, {"10000-50000", "100-500元"},
                {"50000-100000", "500-1000元"}, {"100000-", "1000元以上"}};
        for (String[] r : ranges) {
            prices.add(Json.obj("value", r[0], "label", r[1]));
        }
        o.add("priceField", Json.obj("key", "price", "label", "价格", "items", prices));
        return o;
    }

    // ---- promotion tabs

    /** SeckillTabEntity of a session, pre-sale or cut-price campaign. */
    static JsonObject tab(Store s, Model.Promotion p, boolean checked) {
        String status = s.status(p);
        long now = s.now();
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        boolean seckill = Store.SECKILL.equals(p.type);
        String desc = "NOT_START".equals(status) ? "即将开始" : "FINISHED".equals(status) ? "已结束"
                : seckill ? "抢购中" : "进行中";
        JsonObject o = Json.obj("id", p.id, "name", p.name, "checkStatus", checked,
                "promotionType", p.type, "promotionStatus", status, "promotionStatusDesc", desc,
                "startTimePoint", hm.format(new Date(p.start)), "endTimePoint", hm.format(new Date(p.end)),
                "promotionStartTime", p.start, "promotionEndTime", p.end,
                "promotionDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(p.start)),
                "leftStartTimeMillisecond", Math.max(0, p.start - now),
                "leftEndTimeMillisecond", Math.max(0, p.end - now),
                "nextPromotionTimeDistance", "NOT_START".equals(status) ? p.start - now
                        : "FINISHED".equals(status) ? 0 : p.end - now,
                "tag", tag(p.type), "shortTag", tag(p.type).substring(0, 1), "description", p.name);
        return o;
    }

    // ---- orders

    /**
     * CartItemEntity of an order or settlement line: the unit price paid (a gift costs 0), the type
     * tag (normal, seckill, presell, cut_price_sale, present) and, for pre-sale, salesType PRESALE.
     */
    static JsonObject orderItem(Model.Product p, String depotCode, int quantity, long price, String type) {
        return Json.obj("productCode", p.productCode, "name", p.name, "productName", p.name, "logo", p.logo,
                "depotCode", depotCode, "itemCode", depotCode + "-" + p.productCode, "price", price,
                "quantity", quantity, "amount", quantity, "finalPrice", price * quantity,
                "marketPrice", p.marketPrice, "fclPrice", p.price * Math.max(1, p.packageNumber),
                "packageNumber", p.packageNumber, "categoryId", p.categoryId, "brandId", Long.parseLong(p.brandId),
                "scale", "SINGLE", "type", type == null ? "normal" : type,
                "salesType", "presell".equals(type) ? "PRESALE" : "NORMAL", "isLooseScale", p.isLooseScale,
                "selected", true, "canBuy", true);
    }

    // ---- coupons and gifts

    /** CouponEntity of a coupon kind: value, threshold and scope texts. */
    static JsonObject couponKind(Model.CouponType t) {
        JsonObject o = Json.tree(t);
        boolean cash = "CASH_PAYBACK".equals(t.discountType);
        o.addProperty("couponTypeCode", t.couponTypeId);
        o.addProperty("promotionTypeCode", t.discountType);
        o.addProperty("couponKind", cash ? "满减券" : "折扣券");
        o.addProperty("simpleUsageDesc", t.couponLimitDesc);
        o.addProperty("simpleUsageRule", t.description);
        o.addProperty("couponLimitTypeName", t.vendorName);
        o.addProperty("couponLimitTypeDesc", t.couponLimitDesc);
        o.addProperty("couponLimitTypeNameA", "使用说明");
        o.addProperty("couponLimitTypeNameDesc", t.description + "；领取后" + t.validDays + "天内有效");
        o.addProperty("validityMode", "RELATIVE");
        return o;
    }

    /** When a member's coupon stops being valid: received + the kind's valid days. */
    static long couponEnd(JsonObject c, Model.CouponType t) {
        return c.get("receivedAt").getAsLong() + t.validDays * Store.DAY;
    }

    /** UNUSED, USED or EXPIRED (an unused coupon past its validity counts as expired). */
    static String couponState(Store s, JsonObject c) {
        String state = c.get("state").getAsString();
        Model.CouponType t = s.couponType(c.get("couponTypeId").getAsString());
        return "UNUSED".equals(state) && (t == null || couponEnd(c, t) < s.now()) ? "EXPIRED" : state;
    }

    /** CouponEntity of one of the member's coupons, with its validity and state. */
    static JsonObject userCoupon(Store s, JsonObject c) {
        Model.CouponType t = s.couponType(c.get("couponTypeId").getAsString());
        JsonObject o = couponKind(t);
        long from = c.get("receivedAt").getAsLong();
        long to = couponEnd(c, t);
        o.addProperty("couponId", c.get("couponId").getAsString());
        o.addProperty("couponNo", c.get("couponId").getAsString());
        o.addProperty("status", couponState(s, c));
        o.addProperty("validitySdate", from);
        o.addProperty("validityEdate", to);
        o.addProperty("effDate", from);
        o.addProperty("expDate", to);
        o.addProperty("usableStartTime", from);
        o.addProperty("usableEndTime", to);
        o.addProperty("occurDate", Store.day(from));
        return o;
    }

    /** SignPromotionEntity with its coupons (SignCouponEntity) and whether it was taken. */
    static JsonObject gift(Store s, Model.GiftPromotion g, boolean taken) {
        JsonObject o = Json.tree(g);
        o.addProperty("isCol", taken);
        JsonArray coupons = new JsonArray();
        for (String id : g.couponTypeIds) {
            Model.CouponType t = s.couponType(id);
            if (t != null) {
                coupons.add(Json.obj("id", coupons.size() + 1, "typeId", t.couponTypeId, "typeName", t.couponName,
                        "faceValue", String.valueOf(t.faceValue), "promotionTypeCode", t.discountType, "quantity", "1"));
            }
        }
        o.add("giftCoupons", coupons);
        return o;
    }
}
