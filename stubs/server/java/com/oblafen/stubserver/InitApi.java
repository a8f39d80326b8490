// Replacement for the app's REST server, written for this project: start-up config, upgrade, home page, notices.
package com.oblafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * model/InitModel: {@code /init/app} (InitEntity), {@code /init/initCategory}, {@code /isNeedUpgrade},
 * {@code /homepage/index} (HomeIndexEntity) and {@code activity/list} (NoticeEntity). Config, home
 * page and notices come from the seed; categories, products and countdowns are worked out per
 * request.
 */
final class InitApi {

    private InitApi() {
    }

    static void register(Router r, Store s) {
        r.post("/init/app", req -> {
            JsonObject o = new JsonObject();
            o.add("categories", Json.array(onSaleCategories(s)));
            // images are served by this server, on whatever host and port the app reached it
            o.addProperty("prefixOssResourceUri", "http://" + req.host + s.seed.config.get("prefixOssResourceUri").getAsString());
            o.add("appConfig", s.seed.config.get("appConfig"));
            return o;
        });
        r.post("/init/initCategory", req -> onSaleCategories(s));
        r.post("/isNeedUpgrade", req -> upgrade(s));
        r.post("/homepage/index", req -> home(s, req));
        r.get("/activity/list", req -> s.seed.notices);
    }

    private static List<JsonObject> onSaleCategories(Store s) {
        return Views.categories(s, p -> "ON_SALE".equals(p.saleStatus));
    }

    /**
     * UpgradeEntity when the seed offers a newer version ({@code config.upgrade.offered}), else no
     * data: the app treats any returned entity as "update available".
     */
    private static Object upgrade(Store s) {
        JsonObject up = s.seed.config.getAsJsonObject("upgrade");
        if (up == null || !up.has("offered") || !up.get("offered").getAsBoolean()) {
            return new Router.Reply("已是最新版本", null);
        }
        JsonObject o = up.deepCopy();
        o.remove("offered");
        return new Router.Reply("发现新版本", o);
    }

    /**
     * HomeIndexEntity for the user's depot: the seed's adverts, buttons and scrolling texts; a
     * "Kill" advert counts down to the end of the running flash sale (or the start of the next);
     * each promotion block lists its products as sold in that depot (or the nearest one selling
     * them), leaving out products off sale.
     */
    private static JsonObject home(Store s, Req req) {
        JsonObject o = s.seed.home.deepCopy();
        long left = seckillCountdown(s);
        for (String key : new String[]{"fullAdv", "solidAdv", "nineAdv", "buttons"}) {
            for (JsonElement e : list(o.get(key))) {
                JsonObject adv = e.getAsJsonObject();
                if (adv.has("actionType") && "Kill".equals(adv.get("actionType").getAsString())) {
                    adv.addProperty("leftTimeMillisecond", left);
                }
            }
        }
        Model.Depot depot = s.contextDepot(req);
        Model.User u = req.user();
        for (JsonElement e : list(o.get("pagePromotions"))) {
            JsonObject block = e.getAsJsonObject();
            JsonArray products = new JsonArray();
            for (JsonElement code : list(block.remove("productCodes"))) {
                Model.Product p = s.product(code.getAsString());
                if (p != null && "ON_SALE".equals(p.saleStatus)) {
                    products.add(Views.product(s, p, s.depotFor(p, depot.depotCode, req), u));
                }
            }
            block.add("productListRestVos", products);
        }
        return o;
    }

    /** Milliseconds to the end of the running flash sale, else to the start of the next one, else 0. */
    static long seckillCountdown(Store s) {
        long best = 0;
        for (Model.Promotion p : s.seed.seckillSessions) {
            String status = s.status(p);
            if ("HAS_STARTED".equals(status)) {
                return p.end - s.now();
            }
            if ("NOT_START".equals(status) && (best == 0 || p.start - s.now() < best)) {
                best = p.start - s.now();
            }
        }
        return best;
    }

    /** An element as a list: an array's members, one object, or nothing. */
    private static List<JsonElement> list(JsonElement e) {
        List<JsonElement> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x);
            }
        } else if (e != null && e.isJsonObject()) {
            out.add(e);
        }
        return out;
    }
}
