// Replacement for the app's REST server, written for this project: the member's cart and the bar-code lookup.
package com.oblafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * model/CartModel. The cart is a list of rows (depot, product, quantity, tick) per member.
 * Quantities are absolute (0 removes the row). Every call answers with CartEntity: one bundle per
 * depot (group GROUP_MALL for shops, GROUP_DEPOT for warehouses, titled with the depot's name)
 * plus a GROUP_INVALIDATE bundle for rows that are off sale or out of stock; cartNum counts the
 * pieces, totalPrice sums the ticked valid rows (fen). The calls that send {@code couponId}
 * (CartModel.getCart and setCart: the current shop's cart) are answered with the cart of the
 * body's depotCode; all other calls with the whole cart (ui/cart/CartViewModel keeps the answer).
 */
final class CartApi {

    private CartApi() {
    }

    static void register(Router r, Store s) {
        r.post("/cart/getShopCartInfo", req -> cart(s, req.needUser(), answerScope(s, req)));
        r.post("/cart/addShopCartItem", req -> {
            Model.User u = req.needUser();
            Model.Product p = ProductApi.product(s, req);
            Model.Depot d = s.depot(req.str("productOfDepotCode"));
            if (d == null) {
                d = s.depot(req.str("depotCode"));
            }
            if (d == null) {
                throw ApiError.bad("请选择门店");
            }
            int quantity = req.integer("quantity", -1);
            if (quantity < 0) {
                throw ApiError.bad("商品数量不正确");
            }
            Model.CartLine line = line(u, d.depotCode, p.productCode);
            if (quantity == 0) {
                u.cart.remove(line);
                return cart(s, u, answerScope(s, req));
            }
            int stock = Store.stock(p, d.depotCode);
            if (!"ON_SALE".equals(p.saleStatus)) {
                throw ApiError.bad("商品已下架");
            }
            if (stock < 0) {
                throw ApiError.bad("该门店暂无此商品");
            }
            if (quantity > stock) {
                throw ApiError.bad(stock == 0 ? "商品已售罄" : "库存不足，仅剩" + stock + "件");
            }
            if (line == null) {
                line = new Model.CartLine();
                line.depotCode = d.depotCode;
                line.productCode = p.productCode;
                line.addedAt = s.now();
                u.cart.add(line);
            }
            line.quantity = quantity;
            return cart(s, u, answerScope(s, req));
        });
        // one product: in productOfDepotCode, else in the body's depotCode, else in every depot
        r.post("/cart/deleteItems", req -> {
            Model.User u = req.needUser();
            Model.Depot d = s.depot(req.bodyStr("productOfDepotCode")) != null ? s.depot(req.bodyStr("productOfDepotCode")) : bodyDepot(s, req);
            remove(u, d == null ? null : d.depotCode, req.need("productCode", "商品编号不能为空"));
            return cart(s, u, null);
        });
        // productVos: [{productCode, depotCode}]; a row without depotCode removes the product everywhere
        r.post("/cart/batchDeleteReturnShopCartItems", req -> {
            Model.User u = req.needUser();
            JsonElement vos = req.el("productVos");
            if (vos == null || !vos.isJsonArray() || vos.getAsJsonArray().size() == 0) {
                throw ApiError.bad("请选择要删除的商品");
            }
            for (JsonElement e : vos.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                remove(u, text(o, "depotCode"), text(o, "productCode"));
            }
            return cart(s, u, null);
        });
        r.post("/cart/selectAll", req -> {
            Model.User u = req.needUser();
            Model.Depot d = bodyDepot(s, req);
            boolean selected = req.bool("selected", true);
            for (Model.CartLine l : u.cart) {
                if (d == null || d.depotCode.equals(l.depotCode)) {
                    l.selected = selected;
                }
            }
            return cart(s, u, null);
        });
        // the row: productCode in productOfDepotCode, else in products[0].depotCode, else in depotCode;
        // without a known depot every row of the product
        r.post("/cart/selectedItem", req -> {
            Model.User u = req.needUser();
            String code = req.str("productCode");
            String depot = req.str("productOfDepotCode");
            JsonElement products = req.el("products");
            if (products != null && products.isJsonArray() && products.getAsJsonArray().size() > 0) {
                JsonObject first = products.getAsJsonArray().get(0).getAsJsonObject();
                code = code != null ? code : text(first, "productCode");
                depot = s.depot(depot) != null ? depot : text(first, "depotCode");
            }
            if (s.depot(depot) == null) {
                depot = bodyDepot(s, req) != null ? bodyDepot(s, req).depotCode : null;
            }
            boolean found = false;
            for (Model.CartLine l : u.cart) {
                if (l.productCode.equals(code) && (depot == null || depot.equals(l.depotCode))) {
                    l.selected = req.bool("selected", true);
                    found = true;
                }
            }
            if (!found) {
                throw ApiError.bad("购物车中没有该商品");
            }
            return cart(s, u, null);
        });
        // C7: adds the order's products to the cart in the order's depot, as far as stock allows
        r.get("/cart/buyAgain", req -> {
            Model.User u = req.needUser();
            Model.Order o = s.order(req.need("orderCode", "订单号不能为空"));
            if (o == null || o.memberId != u.memberId) {
                throw ApiError.bad("订单不存在");
            }
            int added = 0;
            for (Model.OrderItem i : o.items) {
                Model.Product p = s.product(i.productCode);
                int stock = p == null || !"ON_SALE".equals(p.saleStatus) ? 0 : Store.stock(p, o.depotCode);
                Model.CartLine line = line(u, o.depotCode, i.productCode);
                int want = Math.min(stock, (line == null ? 0 : line.quantity) + i.quantity);
                if (want <= 0) {
                    continue;
                }
                if (line == null) {
                    line = new Model.CartLine();
                    line.depotCode = o.depotCode;
                    line.productCode = i.productCode;
                    line.addedAt = s.now();
                    u.cart.add(line);
                }
                line.quantity = want;
                line.selected = true;
                added++;
            }
            if (added == 0) {
                throw ApiError.bad("商品已售罄或下架，无法再次购买");
            }
            return new Router.Reply("已加入购物车", cart(s, u, null));
        });
        // C8: data is the JSON text of ScanBean {productCode, depotCode}
        r.post("/scan/findProductCodeByBarCode", req -> {
            String bar = req.need("barCode", "条码不能为空");
            for (Model.Product p : s.products()) {
                if (bar.equals(p.barCode) || bar.equals(p.productCode)) {
                    Model.Depot d = s.depotFor(p, req.depotCode(), req);
                    return Json.OUT.toJson(Json.obj("productCode", p.productCode, "depotCode", d.depotCode));
                }
            }
            throw ApiError.bad("未找到该商品");
        });
    }

    /** The depot named by the body's depotCode, or null. */
    private static Model.Depot bodyDepot(Store s, Req req) {
        return s.depot(req.bodyStr("depotCode"));
    }

    /** The depot the answer is limited to: for calls sending couponId, the body's depot; else none (all). */
    private static Model.Depot answerScope(Store s, Req req) {
        return req.body().has("couponId") ? bodyDepot(s, req) : null;
    }

    private static Model.CartLine line(Model.User u, String depotCode, String productCode) {
        for (Model.CartLine l : u.cart) {
            if (l.depotCode.equals(depotCode) && l.productCode.equals(productCode)) {
                return l;
            }
        }
        return null;
    }

    private static void remove(Model.User u, String depotCode, String productCode) {
        for (Iterator<Model.CartLine> it = u.cart.iterator(); it.hasNext(); ) {
            Model.CartLine l = it.next();
            if (l.productCode.equals(productCode) && (depotCode == null || depotCode.equals(l.depotCode))) {
                it.remove();
            }
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** CartEntity of the member's rows (of one depot when scope is given). */
    static JsonObject cart(Store s, Model.User u, Model.Depot scope) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        List<JsonObject> invalid = new ArrayList<>();
        int count = 0;
        long total = 0;
        for (Model.CartLine l : u.cart) {
            Model.Product p = s.product(l.productCode);
            Model.Depot d = s.depot(l.depotCode);
            if (p == null || d == null || (scope != null && scope != d)) {
                continue;
            }
            int stock = Math.max(0, Store.stock(p, d.depotCode));
            boolean offSale = !"ON_SALE".equals(p.saleStatus);
            boolean canBuy = !offSale && stock >= l.quantity;
            long price = Store.salePrice(p);
            JsonObject item = Json.obj("productCode", p.productCode, "name", p.name, "productName", p.name,
                    "logo", p.logo, "depotCode", d.depotCode, "itemCode", d.depotCode + "-" + p.productCode,
                    "amount", l.quantity, "quantity", l.quantity, "selected", l.selected, "canBuy", canBuy,
                    "offSale", offSale, "stockAmount", stock, "price", price, "marketPrice", p.marketPrice,
                    "discountRate", p.discountRate, "finalPrice", price * l.quantity,
                    "fclPrice", p.price * Math.max(1, p.packageNumber), "packageNumber", p.packageNumber,
                    "categoryId", p.categoryId, "brandId", Long.parseLong(p.brandId), "scale", "SINGLE",
                    "type", "normal", "salesType", p.salesType, "isLooseScale", p.isLooseScale,
                    "createTime", (int) (l.addedAt / 1000), "updateTime", (int) (l.addedAt / 1000),
                    "message", offSale ? "商品已下架" : stock == 0 ? "商品已售罄" : canBuy ? null : "库存不足，仅剩" + stock + "件");
            if (offSale || stock == 0) {
                invalid.add(item);
                continue;
            }
            count += l.quantity;
            if (l.selected && canBuy) {
                total += price * l.quantity;
            }
            if (!groups.containsKey(d.depotCode)) {
                groups.put(d.depotCode, new ArrayList<JsonObject>());
            }
            groups.get(d.depotCode).add(item);
        }
        List<JsonObject> bundles = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            Model.Depot d = s.depot(g.getKey());
            bundles.add(Json.obj("group", "DEPOT".equals(d.depotType) ? "GROUP_DEPOT" : "GROUP_MALL",
                    "title", d.name, "items", g.getValue()));
        }
        if (!invalid.isEmpty()) {
            bundles.add(Json.obj("group", "GROUP_INVALIDATE", "title", "失效商品", "items", invalid));
        }
        return Json.obj("bundles", bundles, "cartNum", count, "totalPrice", total);
    }
}
