// Replacement for the app's REST server, written for this project: products, search, comments and promotions.
package com.oblafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * model/ProductModel: detail (plain, seckill, cut-price, pre-sale), recommendations, specifications,
 * comments, share data, the favourite toggle, the four searches, suggestions and the three
 * promotion lists. Lists page from 0 with 20 rows; page -2 means all rows at once.
 */
final class ProductApi {

    private static final int PAGE_SIZE = 20;
    /** Depot search only looks this far from the user's position (when known). */
    static final double NEAR_METRES = 50_000;

    private ProductApi() {
    }

    static void register(Router r, Store s) {
        r.post("/product/detail", req -> {
            Model.Product p = product(s, req);
            return Views.product(s, p, s.depotFor(p, req.depotCode(), req), req.user());
        });
        r.post("/product/detail/seckill", req -> promoDetail(s, req, Store.SECKILL));
        r.post("/product/detail/cutPrice", req -> promoDetail(s, req, Store.CUT_PRICE));
        r.post("/product/detail/preSale", req -> promoDetail(s, req, Store.PRESELL));

        r.post("/product/recommend/home", req -> {
            Model.Depot d = s.depot(req.str("depotCode")) != null ? s.depot(req.str("depotCode")) : s.contextDepot(req);
            return views(s, req, recommend(s, d, new HashSet<String>(), new HashSet<String>(), 20), d);
        });
        r.post("/product/recommend", req -> {
            Model.Product p = product(s, req);
            Model.Depot d = s.depotFor(p, req.depotCode(), req);
            Set<String> cats = new HashSet<>();
            cats.add(String.valueOf(p.categoryId));
            Set<String> skip = new HashSet<>();
            skip.add(p.productCode);
            return views(s, req, recommend(s, d, cats, skip, 10), d);
        });
        r.post("/product/recommend/order", req -> {
            Model.Order o = s.order(req.need("orderCode", "订单号不能为空"));
            if (o == null) {
                throw ApiError.bad("订单不存在");
            }
            Model.Depot d = s.depot(o.depotCode);
            Set<String> cats = new HashSet<>();
            Set<String> skip = new HashSet<>();
            for (Model.OrderItem i : o.items) {
                Model.Product p = s.product(i.productCode);
                if (p != null) {
                    cats.add(String.valueOf(p.categoryId));
                    skip.add(p.productCode);
                }
            }
            return views(s, req, recommend(s, d, cats, skip, 10), d);
        });

        r.post("/product/types", req -> {
            Model.Product p = product(s, req);
            List<JsonObject> out = new ArrayList<>();
            for (Model.Product x : s.products()) {
                if (x == p || (p.specGroup != null && p.specGroup.equals(x.specGroup))) {
                    out.add(Json.obj("id", out.size() + 1, "name", x.specName != null ? x.specName : x.name,
                            "productCode", x.productCode));
                }
            }
            return out;
        });
        r.post("/product/comments", req -> comments(s, req));
        r.post("/product/share", req -> {
            Model.Product p = product(s, req);
            Model.Depot d = s.depotFor(p, req.depotCode(), req);
            JsonObject cfg = s.seed.config.getAsJsonObject("appConfig");
            return Json.obj("name", p.name, "desc", Views.yuan(Store.salePrice(p)) + " " + cfg.get("content").getAsString(),
                    "logo", p.logo, "url", cfg.get("shareUrl").getAsString() + "?productCode=" + p.productCode
                            + "&depotCode=" + d.depotCode);
        });
        r.post("/users/favourite/toggle", req -> {
            Model.User u = req.needUser();
            Model.Product p = product(s, req);
            Model.Fav f = Views.favourite(u, p.productCode);
            if (f != null) {
                u.favourites.remove(f);
                return new Router.Reply("已取消收藏", Json.obj("productCode", p.productCode, "isFavourite", false));
            }
            f = new Model.Fav();
            f.productCode = p.productCode;
            f.depotCode = s.depotFor(p, req.depotCode(), req).depotCode;
            f.time = s.now();
            u.favourites.add(0, f);
            return new Router.Reply("收藏成功", Json.obj("productCode", p.productCode, "isFavourite", true));
        });

        r.post("/product/search", req -> {
            Model.Depot d = searchDepot(s, req);
            List<Model.Product> found = search(s, Query.of(req), d);
            return Json.page(views(s, req, found, d), req.integer("page", 0), req.integer("pageSize", PAGE_SIZE), "content");
        });
        r.post("/product/search/shop", req -> shopSearch(s, req));
        r.post("/product/search/depot", req -> depotSearch(s, req));
        r.post("/product/search/store", req -> {
            Query q = Query.of(req);
            Model.Depot d = s.depot(req.str("depotId"));
            if (d == null) {
                // coupon mode: the coupon kind's id arrives as depotId
                for (Model.CouponType t : s.seed.couponTypes) {
                    if (t.couponTypeId.equals(req.str("depotId"))) {
                        q.couponTypeId = t.couponTypeId;
                    }
                }
                // the shop the user is browsing, else the user's own
                d = s.depot(req.str("depotCode")) != null ? s.depot(req.str("depotCode")) : s.contextDepot(req);
            }
            List<Model.Product> found = search(s, q, d);
            return Json.page(views(s, req, found, d), req.integer("page", 0), req.integer("pageSize", PAGE_SIZE), "content");
        });
        r.post("/product/search/suggest", req -> suggest(s, req.str("keyword")));

        r.post("/promotion/seckill/list", req -> promotionList(s, req, Store.SECKILL, "sessionId"));
        r.post("/promotion/preSale/list", req -> promotionList(s, req, Store.PRESELL, "tabId"));
        r.post("/promotion/cutPrice/list", req -> promotionList(s, req, Store.CUT_PRICE, "promotionId"));
    }

    static Model.Product product(Store s, Req req) {
        Model.Product p = s.product(req.need("productCode", "商品编号不能为空"));
        if (p == null) {
            throw ApiError.bad("商品不存在");
        }
        return p;
    }

    private static Object promoDetail(Store s, Req req, String type) {
        Model.Product p = product(s, req);
        Model.Promotion promo = s.promotionOf(type, p.productCode, req.lng("activityId", 0));
        if (promo == null) {
            throw ApiError.bad("该商品未参加此活动");
        }
        return Views.promoProduct(s, promo, s.item(promo, p.productCode), req.user(), req);
    }

    private static List<JsonObject> views(Store s, Req req, List<Model.Product> ps, Model.Depot d) {
        Model.User u = req.user();
        List<JsonObject> out = new ArrayList<>();
        for (Model.Product p : ps) {
            out.add(Views.product(s, p, d, u));
        }
        return out;
    }

    /**
     * Up to n products on sale and in stock in the depot, best sellers first; those of the given
     * categories (or their parent categories) come before the others.
     */
    private static List<Model.Product> recommend(Store s, Model.Depot d, Set<String> cats, Set<String> skip, int n) {
        Set<String> parents = new HashSet<>();
        for (String c : cats) {
            if (s.parent(c) != null) {
                parents.add(s.parent(c).id);
            }
        }
        List<Model.Product> list = new ArrayList<>();
        for (Model.Product p : s.products()) {
            if ("ON_SALE".equals(p.saleStatus) && Store.stock(p, d.depotCode) > 0 && !skip.contains(p.productCode)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt((Model.Product p) -> {
            String c = String.valueOf(p.categoryId);
            return cats.contains(c) ? 0 : s.parent(c) != null && parents.contains(s.parent(c).id) ? 1 : 2;
        }).thenComparing(p -> -p.sales));
        return list.subList(0, Math.min(n, list.size()));
    }

    // ---- comments

    /** ProductCommentEntity: counts per kind and one page of the chosen kind, newest first. */
    private static JsonObject comments(Store s, Req req) {
        Model.Product p = product(s, req);
        String kind = kind(req.str("type"));
        List<Model.Comment> all = new ArrayList<>();
        for (Model.Comment c : s.seed.comments) {
            if (c.productCode.equals(p.productCode)) {
                all.add(c);
            }
        }
        all.sort((a, b) -> Long.compare(b.evaluationTime, a.evaluationTime));
        int[] counts = new int[5];
        List<Model.Comment> chosen = new ArrayList<>();
        for (Model.Comment c : all) {
            String k = c.score >= 40 ? "GOOD" : c.score >= 30 ? "NORMAL" : "NEGATIVE";
            boolean image = c.images != null && !c.images.isEmpty();
            counts[0]++;
            counts["GOOD".equals(k) ? 1 : "NORMAL".equals(k) ? 2 : 3]++;
            counts[4] += image ? 1 : 0;
            if ("ALL".equals(kind) || kind.equals(k) || ("IMAGE".equals(kind) && image)) {
                chosen.add(c);
            }
        }
        return Json.obj("totalCount", counts[0], "reputablyCount", counts[1], "normalCount", counts[2],
                "negativeCount", counts[3], "imageCount", counts[4],
                "evaluations", Json.page(chosen, req.integer("page", 0), req.integer("size", PAGE_SIZE), "content"));
    }

    /** The comment kind asked for: names or the tab index (all, good, normal, negative, with images). */
    private static String kind(String type) {
        String t = type == null ? "" : type.trim().toUpperCase(Locale.ROOT);
        if (t.matches("GOOD|REPUTABLY|PRAISE|1")) {
            return "GOOD";
        }
        if (t.matches("NORMAL|MEDIUM|2")) {
            return "NORMAL";
        }
        if (t.matches("NEGATIVE|BAD|POOR|3")) {
            return "NEGATIVE";
        }
        return t.matches("IMAGE|IMAGES|PICTURE|IMG|4") ? "IMAGE" : "ALL";
    }

    // ---- search

    /** What a search asks for; every part is optional. */
    static final class Query {
        String keyword;
        String categoryId;
        final Set<String> brands = new HashSet<>();
        long minPrice = -1;
        long maxPrice = -1;
        final Map<String, Set<String>> attrs = new HashMap<>();
        String couponTypeId;
        String promotionType;
        long promotionId;
        String sort;

        /**
         * From {keyword, categoryId, brandId, sort} and, in the map searches, {fields:[{field,
         * values}], coupon, promotionType, promotionId}; field "brand" takes brand ids, "price"
         * a range "min-max" in fen, any other an attribute value.
         */
        static Query of(Req req) {
            Query q = new Query();
            q.keyword = blank(req.str("keyword"));
            q.categoryId = blank(req.str("categoryId"));
            if ("0".equals(q.categoryId)) {
                q.categoryId = null;
            }
            if (blank(req.str("brandId")) != null) {
                q.brands.add(req.str("brandId").trim());
            }
            q.sort = req.str("sort");
            q.couponTypeId = blank(req.str("coupon"));
            q.promotionType = blank(req.str("promotionType"));
            q.promotionId = req.lng("promotionId", 0);
            JsonElement fields = req.el("fields");
            if (fields != null && fields.isJsonArray()) {
                for (JsonElement f : fields.getAsJsonArray()) {
                    JsonObject o = f.getAsJsonObject();
                    String field = o.has("field") ? o.get("field").getAsString() : "";
                    Set<String> values = new LinkedHashSet<>();
                    if (o.has("values") && o.get("values").isJsonArray()) {
                        for (JsonElement v : o.getAsJsonArray("values")) {
                            values.add(v.getAsString());
                        }
                    }
                    if ("brand".equals(field)) {
                        q.brands.addAll(values);
                    } else if ("price".equals(field) && !values.isEmpty()) {
                        String[] range = values.iterator().next().split("-", -1);
                        q.minPrice = range[0].isEmpty() ? -1 : Long.parseLong(range[0]);
                        q.maxPrice = range.length < 2 || range[1].isEmpty() ? -1 : Long.parseLong(range[1]);
                    } else if (!values.isEmpty()) {
                        q.attrs.put(field, values);
                    }
                }
            }
            return q;
        }

        private static String blank(String v) {
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
        }

        boolean matches(Store s, Model.Product p, Model.Depot d) {
            if (!"ON_SALE".equals(p.saleStatus) || (d != null && Store.stock(p, d.depotCode) < 0)) {
                return false;
            }
            String cat = String.valueOf(p.categoryId);
            Model.Category parent = s.parent(cat);
            if (categoryId != null && !s.within(cat, categoryId)) {
                return false;
            }
            if (!brands.isEmpty() && !brands.contains(p.brandId)) {
                return false;
            }
            long price = Store.salePrice(p);
            if ((minPrice >= 0 && price < minPrice) || (maxPrice >= 0 && price >= maxPrice)) {
                return false;
            }
            for (Map.Entry<String, Set<String>> a : attrs.entrySet()) {
                if (!a.getValue().contains(p.attrs.get(a.getKey()))) {
                    return false;
                }
            }
            if (couponTypeId != null) {
                boolean ok = false;
                for (Model.CouponType t : s.seed.couponTypes) {
                    ok |= t.couponTypeId.equals(couponTypeId) && Views.couponApplies(s, t, p, d);
                }
                if (!ok) {
                    return false;
                }
            }
            if (promotionType != null && !inPromotion(s, p)) {
                return false;
            }
            if (keyword != null) {
                Model.Brand b = s.brand(p.brandId);
                Model.Category c = s.category(cat);
                String text = (p.name + " " + (b == null ? "" : b.name) + " " + (c == null ? "" : c.name) + " "
                        + (parent == null ? "" : parent.name) + " " + p.attrs.values()).toLowerCase(Locale.ROOT);
                for (String word : keyword.toLowerCase(Locale.ROOT).split("\\s+")) {
                    if (!text.contains(word)) {
                        return false;
                    }
                }
            }
            return true;
        }

        private boolean inPromotion(Store s, Model.Product p) {
            String t = promotionType.toUpperCase(Locale.ROOT);
            String type = t.startsWith("SECKILL") ? Store.SECKILL : t.startsWith("PRESELL") || t.startsWith("PRESALE")
                    ? Store.PRESELL : t.startsWith("CUT") ? Store.CUT_PRICE : null;
            for (Model.Promotion promo : type == null ? new ArrayList<Model.Promotion>() : s.promotions(type)) {
                if ((promotionId <= 0 || promo.id == promotionId) && s.item(promo, p.productCode) != null) {
                    return true;
                }
            }
            return false;
        }

        /** DEFAULT_SORT keeps the catalogue order; SALES_VOLUME_* by sales, SALE_PRICE_* by price. */
        void sort(List<Model.Product> list) {
            String k = sort == null ? "" : sort;
            Comparator<Model.Product> c = null;
            if (k.startsWith("SALES_VOLUME")) {
                c = Comparator.comparingInt(p -> p.sales);
            } else if (k.startsWith("SALE_PRICE")) {
                c = Comparator.comparingLong(Store::salePrice);
            }
            if (c != null) {
                list.sort(k.endsWith("_DESC") ? c.reversed() : c);
            }
        }
    }

    /** The products matching the query in the depot (any depot when null), sorted as asked. */
    static List<Model.Product> search(Store s, Query q, Model.Depot d) {
        List<Model.Product> out = new ArrayList<>();
        for (Model.Product p : s.products()) {
            if (q.matches(s, p, d)) {
                out.add(p);
            }
        }
        q.sort(out);
        return out;
    }

    /** The shop the map searches look in: productOfDepotCode (the shop browsed), else depotCode. */
    private static Model.Depot searchDepot(Store s, Req req) {
        Model.Depot d = s.depot(req.str("productOfDepotCode"));
        if (d == null) {
            d = s.depot(req.str("depotCode"));
        }
        return d != null ? d : s.contextDepot(req);
    }

    /** P13: one page of the shop's products, grouped by level-3 category (ItemDetailsProductEntity). */
    private static JsonObject shopSearch(Store s, Req req) {
        Model.Depot d = searchDepot(s, req);
        if ("COUPON".equals(req.str("searchType"))) {
            List<JsonObject> cards = new ArrayList<>();
            for (Model.CouponType t : s.depotCouponTypes(d.depotCode)) {
                cards.add(CouponApi.centre(s, t, req.user()));
            }
            JsonObject o = Json.page(cards, 0, cards.size(), "content");
            o.add("content", Json.array(Collections.singletonList(Json.obj("title", DepotApi.COUPON_TITLE,
                    "secCategoryId", "902", "type", 0, "item", Json.array(cards)))));
            return o;
        }
        List<Model.Product> found = search(s, Query.of(req), d);
        int page = req.integer("page", 0);
        int size = req.integer("pageSize", PAGE_SIZE);
        Map<String, List<Model.Product>> groups = new LinkedHashMap<>();
        for (Model.Category c : s.leafCategories()) {
            groups.put(c.id, new ArrayList<Model.Product>());
        }
        for (Model.Product p : Json.slice(found, page, size)) {
            groups.get(String.valueOf(p.categoryId)).add(p);
        }
        List<JsonObject> content = new ArrayList<>();
        for (Map.Entry<String, List<Model.Product>> g : groups.entrySet()) {
            if (!g.getValue().isEmpty()) {
                content.add(Json.obj("title", s.category(g.getKey()).name, "secCategoryId", g.getKey(), "type", 0,
                        "item", views(s, req, g.getValue(), d)));
            }
        }
        JsonObject o = Json.page(found, page, size, "content");
        o.add("content", Json.array(content));
        return o;
    }

    /**
     * P14b: the depots selling matching products (DepotEntity with productItems, at most three),
     * nearest first when the position is known (then only within 50 km), else most matches first.
     */
    private static JsonObject depotSearch(Store s, Req req) {
        Query q = Query.of(req);
        double lat = req.lat();
        double lon = req.lon();
        boolean located = lat != 0 || lon != 0;
        List<Model.Depot> depots = s.depot(req.str("depotId")) != null ? singleton(s.depot(req.str("depotId"))) : s.depots();
        final Map<Model.Depot, List<Model.Product>> hits = new HashMap<>();
        List<Model.Depot> found = new ArrayList<>();
        for (Model.Depot d : depots) {
            if (located && Store.distance(lat, lon, d.depotLatitude, d.depotLongitude) > NEAR_METRES) {
                continue;
            }
            List<Model.Product> ps = search(s, q, d);
            if (!ps.isEmpty()) {
                hits.put(d, ps);
                found.add(d);
            }
        }
        if (located) {
            found.sort(Comparator.comparingDouble(d -> Store.distance(lat, lon, d.depotLatitude, d.depotLongitude)));
        } else {
            found.sort((a, b) -> hits.get(b).size() - hits.get(a).size());
        }
        List<JsonObject> content = new ArrayList<>();
        int page = req.integer("page", 0);
        int size = req.integer("pageSize", PAGE_SIZE);
        for (Model.Depot d : Json.slice(found, page, size)) {
            JsonObject o = Views.depot(d, lat, lon);
            List<Model.Product> ps = hits.get(d);
            o.add("productItems", Json.array(views(s, req, ps.subList(0, Math.min(3, ps.size())), d)));
            content.add(o);
        }
        JsonObject o = Json.page(found, page, size, "content");
        o.add("content", Json.array(content));
        return o;
    }

    private static <T> List<T> singleton(T t) {
        List<T> l = new ArrayList<>();
        l.add(t);
        return l;
    }

    /** Up to ten product, brand, category and hot-word names containing the keyword. */
    private static List<String> suggest(Store s, String keyword) {
        Set<String> out = new LinkedHashSet<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return new ArrayList<>(out);
        }
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        for (Model.Brand b : s.seed.brands) {
            names.add(b.name);
        }
        for (Model.Category c : s.leafCategories()) {
            names.add(s.parent(c.id).name);
            names.add(c.name);
        }
        for (String w : s.seed.config.getAsJsonObject("appConfig").get("hotKeywords").getAsString().split(" ")) {
            names.add(w);
        }
        for (Model.Product p : s.products()) {
            if ("ON_SALE".equals(p.saleStatus)) {
                names.add(p.name);
            }
        }
        for (String n : names) {
            if (n.toLowerCase(Locale.ROOT).contains(k) && out.size() < 10) {
                out.add(n);
            }
        }
        return new ArrayList<>(out);
    }

    // ---- promotion lists

    /**
     * SeckillMainEntity: all tabs of the type, the chosen one checked (the id asked for, else the
     * running one, else the next, else the first), and one page of its products.
     */
    private static JsonObject promotionList(Store s, Req req, String type, String idKey) {
        List<Model.Promotion> all = s.promotions(type);
        long id = req.lng(idKey, 0);
        Model.Promotion chosen = null;
        for (Model.Promotion p : all) {
            if (p.id == id) {
                chosen = p;
            }
        }
        for (String status : new String[]{"HAS_STARTED", "NOT_START", "FINISHED"}) {
            for (Model.Promotion p : all) {
                if (chosen == null && status.equals(s.status(p))) {
                    chosen = p;
                }
            }
        }
        JsonArray tabs = new JsonArray();
        for (Model.Promotion p : all) {
            tabs.add(Views.tab(s, p, p == chosen));
        }
        List<JsonObject> products = new ArrayList<>();
        if (chosen != null) {
            Model.User u = req.user();
            for (Model.PromoItem i : Json.slice(chosen.items, req.integer("page", 0), req.integer("size", PAGE_SIZE))) {
                if (s.product(i.productCode) != null) {
                    products.add(Views.promoProduct(s, chosen, i, u, req));
                }
            }
        }
        return Json.obj("promotionTabVos", tabs, "promotionProducts", products);
    }
}
