// Replacement for the app's REST server, written for this project: depots (shops and warehouses).
package com.oblafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * model/DepotModel and the depot calls of ProductModel: nearby depots by distance, a depot's
 * banner images, detail, licences, category tree and share data.
 */
final class DepotApi {

    private DepotApi() {
    }

    static void register(Router r, Store s) {
        // D1: depots within 50 km of {latitude, longitude}, nearest first (NearDepotEntity)
        r.post("/depot/searchNearDepot", req -> {
            double lat = req.dbl("latitude", 0);
            double lon = req.dbl("longitude", 0);
            if (lat == 0 && lon == 0) {
                lat = req.lat();
                lon = req.lon();
            }
            final double la = lat;
            final double lo = lon;
            boolean located = lat != 0 || lon != 0;
            List<Model.Depot> near = new ArrayList<>();
            for (Model.Depot d : s.depots()) {
                if (!"DISABLE".equals(d.enableStatus) && (!located
                        || Store.distance(la, lo, d.depotLatitude, d.depotLongitude) <= ProductApi.NEAR_METRES)) {
                    near.add(d);
                }
            }
            if (located) {
                near.sort(Comparator.comparingDouble(d -> Store.distance(la, lo, d.depotLatitude, d.depotLongitude)));
            }
            List<JsonObject> content = new ArrayList<>();
            for (Model.Depot d : near) {
                content.add(Views.depot(d, la, lo));
            }
            return Json.obj("number", 0, "totalPages", 1, "size", content.size(), "totalElements", content.size(),
                    "numberOfElements", content.size(), "content", content);
        });
        // [DepotAdvEntity {depotCode, image, url}]
        r.post("/depot/queryDepotImageByDepotCode", req -> {
            Model.Depot d = depot(s, req, "depotCode");
            List<JsonObject> out = new ArrayList<>();
            for (Model.Adv a : d.adverts) {
                out.add(Json.obj("depotCode", d.depotCode, "image", a.image, "url", a.url));
            }
            return out;
        });
        // P10: called as (depotId, shopType), (vendorCode, depotCode) and (depotCode, areaCode)
        r.post("/depot/detail", req -> {
            Model.Depot d = s.depot(req.str("depotId"));
            if (d == null) {
                d = s.depot(req.str("shopType"));
            }
            if (d == null) {
                throw ApiError.bad("门店不存在");
            }
            return Views.depot(d, req.lat(), req.lon());
        });
        r.post("/depot/aptitudes", req -> {
            Model.Depot d = depot(s, req, "depotCode");
            return Json.obj("businessLicense", d.businessLicense, "foodBusinessLicense", d.foodBusinessLicense);
        });
        // P12: the categories of the products the depot sells, same shape as /init/initCategory
        r.post("/depot/categories", req -> {
            Model.Depot d = depot(s, req, "depotCode");
            List<JsonObject> out = Views.categories(s, p -> "ON_SALE".equals(p.saleStatus) && Store.stock(p, d.depotCode) >= 0);
            if (!s.depotCouponTypes(d.depotCode).isEmpty()) {
                // the shop's own coupons: a second-level 优惠劵 (the name the shop screens look for)
                // whose search (searchType COUPON) answers the coupon cards under its one child
                out.add(couponCategory("900", "1", Json.array(Collections.singletonList(couponCategory("901", "2",
                        Json.array(Collections.singletonList(couponCategory("902", "3", new JsonArray()))))))));
            }
            return out;
        });
        r.post("/depot/share", req -> {
            Model.Depot d = depot(s, req, "depotCode");
            JsonObject cfg = s.seed.config.getAsJsonObject("appConfig");
            return Json.obj("name", d.name, "desc", d.description != null ? d.description : d.depotAddress,
                    "logo", d.logo, "url", cfg.get("shareUrl").getAsString() + "?shopType=VENDOR&depotId=" + d.id
                            + "&depotCode=" + d.depotCode);
        });
    }

    static final String COUPON_TITLE = "店铺优惠券";

    private static JsonObject couponCategory(String id, String level, JsonArray children) {
        JsonObject o = Json.obj("id", id, "name", "3".equals(level) ? COUPON_TITLE : "优惠劵", "categoryLV", level,
                "searchType", "COUPON", "coupon", "true");
        o.add("children", children);
        o.add("brands", new JsonArray());
        o.add("productExtends", new JsonArray());
        return o;
    }

    /** The depot named in the body field, else the user's depot; 400 when the name is unknown. */
    private static Model.Depot depot(Store s, Req req, String key) {
        String code = req.str(key);
        if (code == null || code.isEmpty()) {
            return s.contextDepot(req);
        }
        Model.Depot d = s.depot(code);
        if (d == null) {
            throw ApiError.bad("门店不存在");
        }
        return d;
    }
}
