// Replacement for the app's REST server, written for this project: settlement preview, placing orders and paying.
package com.oblafen.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * OrderModel.shopBuildPreview (O1), createOrder (O2), payWeiXin/payAli (O3) and queryPayStatus
 * (O4). Both O1 and O2 take the map of ui/order/preview/PreviewViewModel: orderType ("store" for
 * the cart, else seckill / presell / cut_price_sale for a buy-now of one product whose promotion
 * id comes in deportSelectedCouponPromotion under depot "0"), productVos, consigneeId,
 * deliverType, paymentType and deportSelectedCouponPromotion. The products are split into one
 * order per depot. For cart orders each depot's order gets the best usable coupon and order
 * promotion, unless the request names a choice for that depot ("" or "0" = none); buy-now orders
 * take neither. Placing the order (WAIT_PAY, to be paid within 30 minutes) takes the stock, marks
 * the coupon used and removes the bought rows from the cart. Paying only hands out the pay
 * parameters: no payment can complete here, so orders stay unpaid.
 */
final class SettleApi {

    static final String USER_TRANSPORT = "USER_TRANSPORT";
    /** Delivery fee below the free-delivery amount (fen). */
    private static final long DELIVERY_FEE = 1000;
    private static final long FREE_DELIVERY_FROM = 19900;

    private SettleApi() {
    }

    /** One product of the settlement. */
    private static final class Line {
        Model.Product p;
        int quantity;
        long price;
        long deposit;
        String type;
        long promotionId;
    }

    /** The order of one depot. */
    private static final class Part {
        Model.Depot depot;
        final List<Line> lines = new ArrayList<>();
        long goods;
        long deposits;
        final List<JsonObject> coupons = new ArrayList<>();
        JsonObject coupon;
        long couponDiscount;
        final List<Model.OrderPromotion> promotions = new ArrayList<>();
        Model.OrderPromotion promotion;
        long delivery;
        long payable;
    }

    private static final class Settlement {
        String orderType;
        String promoType;
        final List<Part> parts = new ArrayList<>();
        JsonObject consignee;
        String deliverType;
        String paymentType;
    }

    static void register(Router r, Store s) {
        r.post("/cart/buildSettle", req -> preview(s, settle(s, req, req.needUser())));
        r.post("/mallOrder/createOrder", req -> create(s, req));
        r.post("/order/pay", req -> pay(s, req));
        // O4: OrderPayStatusEntity; retry while a pay request is fresh
        r.post("/order/orderPayState", req -> {
            List<Model.Order> orders = own(s, req);
            boolean paid = true;
            boolean pending = false;
            for (Model.Order o : orders) {
                paid &= o.paidAt > 0;
                pending |= o.payRequestedAt > s.now() - 60_000L;
            }
            Model.Order o = orders.get(0);
            return Json.obj("paid", paid, "retry", !paid && pending,
                    "paymentStatus", paid ? "PAID" : "CANCELED".equals(o.state) ? "CLOSED" : "WAIT_PAY",
                    "trxNo", o.trxNo, "tradeNo", paid ? o.trxNo : null, "payAccount", paid ? "138****0000" : null);
        });
    }

    // ---- building the settlement

    private static Settlement settle(Store s, Req req, Model.User u) {
        Settlement st = new Settlement();
        st.orderType = blank(req.str("orderType")) == null ? "store" : req.str("orderType").trim();
        st.promoType = "seckill".equals(st.orderType) ? Store.SECKILL : "presell".equals(st.orderType) ? Store.PRESELL
                : "cut_price_sale".equals(st.orderType) ? Store.CUT_PRICE : null;
        if (st.promoType == null && !st.orderType.matches("store|flash|scan")) {
            throw ApiError.bad("订单类型错误");
        }
        st.deliverType = blank(req.str("deliverType")) == null ? USER_TRANSPORT : req.str("deliverType");
        if (!st.deliverType.matches("USER_TRANSPORT|THRID_TRANSPORT|STORE_TRANSPORT")) {
            throw ApiError.bad("配送方式错误");
        }
        st.paymentType = blank(req.str("paymentType"));
        if (st.paymentType != null && !st.paymentType.matches("ALIPAY|WECHAT")) {
            throw ApiError.bad("暂不支持该支付方式");
        }
        Map<String, String[]> choices = new LinkedHashMap<>();
        JsonElement sel = req.el("deportSelectedCouponPromotion");
        if (sel != null && sel.isJsonArray()) {
            for (JsonElement e : sel.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                choices.put(text(o, "depotCode") == null ? "" : text(o, "depotCode"),
                        new String[]{text(o, "selectedCouponId"), text(o, "selectedPromotionId")});
            }
        }
        JsonElement vos = req.el("productVos");
        if (vos == null || !vos.isJsonArray() || vos.getAsJsonArray().size() == 0) {
            throw ApiError.bad("请选择要购买的商品");
        }
        Map<String, Part> parts = new LinkedHashMap<>();
        for (JsonElement e : vos.getAsJsonArray()) {
            JsonObject vo = e.getAsJsonObject();
            Line l = new Line();
            l.p = s.product(text(vo, "productCode"));
            if (l.p == null) {
                throw ApiError.bad("商品不存在");
            }
            l.quantity = vo.has("quantity") ? vo.get("quantity").getAsInt() : 0;
            if (l.quantity <= 0) {
                throw ApiError.bad("商品数量不正确");
            }
            if (!"ON_SALE".equals(l.p.saleStatus)) {
                throw ApiError.bad("商品【" + l.p.name + "】已下架");
            }
            Model.Depot d = s.depot(text(vo, "depotCode"));
            if (st.promoType != null) {
                String[] c = choices.get("0");
                Model.PromoItem item = promoItem(s, u, st.promoType, l, c == null ? 0 : parseLong(c[1]));
                d = item.depotCode != null ? s.depot(item.depotCode) : d;
            } else {
                d = d != null ? d : s.depotFor(l.p, req.depotCode(), req);
                int stock = Store.stock(l.p, d.depotCode);
                if (stock < 0) {
                    throw ApiError.bad(d.name + "暂无商品【" + l.p.name + "】");
                }
                if (stock < l.quantity) {
                    throw ApiError.bad("商品【" + l.p.name + "】库存不足，仅剩" + stock + "件");
                }
                l.price = Store.salePrice(l.p);
                l.type = "normal";
            }
            d = d != null ? d : s.depotFor(l.p, req.depotCode(), req);
            if (!parts.containsKey(d.depotCode)) {
                parts.put(d.depotCode, new Part());
                parts.get(d.depotCode).depot = d;
            }
            parts.get(d.depotCode).lines.add(l);
        }
        List<String> couponsTaken = new ArrayList<>();
        for (Part part : parts.values()) {
            for (Line l : part.lines) {
                part.goods += l.price * l.quantity;
                part.deposits += (Store.PRESELL.equals(st.promoType) ? l.deposit : l.price) * l.quantity;
            }
            if (st.promoType == null) {
                offers(s, u, part, choices.get(part.depot.depotCode), couponsTaken);
            }
            long promo = part.promotion == null ? 0 : part.promotion.reduce;
            part.couponDiscount = Math.min(part.couponDiscount, Math.max(0, part.goods - promo));
            part.delivery = USER_TRANSPORT.equals(st.deliverType) || part.goods >= FREE_DELIVERY_FROM ? 0 : DELIVERY_FEE;
            part.payable = Math.max(0, part.deposits - promo - part.couponDiscount) + part.delivery;
            st.parts.add(part);
        }
        st.consignee = consignee(u, req.str("consigneeId"));
        return st;
    }

    /** Checks a buy-now line against its promotion (running, stock left, limit per member) and prices it. */
    private static Model.PromoItem promoItem(Store s, Model.User u, String type, Line l, long promotionId) {
        Model.Promotion promo = s.promotionOf(type, l.p.productCode, promotionId);
        if (promo == null) {
            throw ApiError.bad("该商品未参加此活动");
        }
        String status = s.status(promo);
        if (!"HAS_STARTED".equals(status)) {
            throw ApiError.bad("NOT_START".equals(status) ? "活动尚未开始" : "活动已结束");
        }
        Model.PromoItem item = s.item(promo, l.p.productCode);
        int left = item.stock - item.sold;
        if (left < l.quantity) {
            throw ApiError.bad(left <= 0 ? "商品已抢光" : "活动库存不足，仅剩" + left + "件");
        }
        int bought = 0;
        for (Model.Order o : s.seed.orders) {
            for (Model.OrderItem i : o.items) {
                bought += o.memberId == u.memberId && !"CANCELED".equals(o.state) && i.promotionId == promo.id ? i.quantity : 0;
            }
        }
        if (item.limit > 0 && bought + l.quantity > item.limit) {
            throw ApiError.bad("每人限购" + item.limit + "件" + (bought > 0 ? "，您已购买" + bought + "件" : ""));
        }
        l.price = item.promotionPrice;
        l.deposit = Store.PRESELL.equals(type) ? item.deposit : 0;
        l.type = Store.SECKILL.equals(type) ? "seckill" : Store.PRESELL.equals(type) ? "presell" : "cut_price_sale";
        l.promotionId = promo.id;
        return item;
    }

    /**
     * The order promotions and coupons the depot's order can take, and the chosen ones: those named
     * in the request for this depot ("" or "0" = none), or the best ones when the depot is not named.
     */
    private static void offers(Store s, Model.User u, Part part, String[] choice, List<String> couponsTaken) {
        for (Model.OrderPromotion op : s.seed.orderPromotions) {
            if ((op.depotCode == null || op.depotCode.equals(part.depot.depotCode)) && part.goods >= op.threshold) {
                part.promotions.add(op);
                if (choice == null ? part.promotion == null || op.reduce > part.promotion.reduce
                        : String.valueOf(op.id).equals(choice[1])) {
                    part.promotion = op;
                }
            }
        }
        for (JsonObject c : u.coupons) {
            Model.CouponType t = s.couponType(c.get("couponTypeId").getAsString());
            String id = c.get("couponId").getAsString();
            long base = 0;
            for (Line l : part.lines) {
                base += Views.couponApplies(s, t, l.p, part.depot) ? l.price * l.quantity : 0;
            }
            if (!"UNUSED".equals(Views.couponState(s, c)) || couponsTaken.contains(id) || base == 0
                    || base < t.threshold) {
                continue;
            }
            long off = "DISCOUNT".equals(t.discountType) ? base * (100 - t.faceValue) / 100 : t.faceValue;
            JsonObject pc = Json.obj("couponId", id, "couponName", t.couponName, "faceValue", t.faceValue,
                    "couponType", t.discountType, "couponClass", t.couponTypeId, "promotionTypeCode", t.discountType);
            part.coupons.add(pc);
            if (choice == null ? part.coupon == null || off > part.couponDiscount : id.equals(choice[0])) {
                part.coupon = pc;
                part.couponDiscount = Math.min(off, base);
            }
        }
        if (part.coupon != null) {
            couponsTaken.add(part.coupon.get("couponId").getAsString());
        }
    }

    /** The address with the id, else the default one, else the first; null without addresses. */
    private static JsonObject consignee(Model.User u, String id) {
        JsonObject a = AddressApi.find(u, parseLong(id));
        for (JsonObject x : u.addresses) {
            if (a == null && x.has("defaultAddress") && x.get("defaultAddress").getAsBoolean()) {
                a = x;
            }
        }
        a = a == null && !u.addresses.isEmpty() ? u.addresses.get(0) : a;
        return a == null ? null : AddressApi.entity(a);
    }

    /** PreviewEntity. */
    private static JsonObject preview(Store s, Settlement st) {
        List<JsonObject> orders = new ArrayList<>();
        long total = 0;
        long delivery = 0;
        for (Part part : st.parts) {
            List<JsonObject> items = new ArrayList<>();
            int quantity = 0;
            for (Line l : part.lines) {
                items.add(Views.orderItem(l.p, part.depot.depotCode, l.quantity, l.price, l.type));
                quantity += l.quantity;
            }
            List<JsonObject> gifts = new ArrayList<>();
            for (Model.Gift g : part.promotion == null ? new ArrayList<Model.Gift>() : part.promotion.gifts) {
                gifts.add(gift(s, g));
            }
            List<JsonObject> promotions = new ArrayList<>();
            for (Model.OrderPromotion op : part.promotions) {
                promotions.add(Json.tree(op));
            }
            JsonObject depot = Views.depot(part.depot, 0, 0);
            depot.addProperty("userAccount", part.depot.userName);
            orders.add(Json.obj("orderCode", "PRE" + part.depot.depotCode, "items", items, "quantity", quantity,
                    "seckillOrder", Store.SECKILL.equals(st.promoType), "payableAmount", part.payable,
                    "paymentWay", st.paymentType == null ? "ALIPAY" : st.paymentType,
                    "supportPaymentWays", Arrays.asList("ALIPAY", "WECHAT"), "depot", depot,
                    "optionalPromotions", promotions, "selectedPromotionDetail", part.promotion == null ? null : Json.tree(part.promotion),
                    "discountPromotionMoneyTotal", part.promotion == null ? 0 : part.promotion.reduce,
                    "optionalCoupons", part.coupons, "selectedCouponDetail", part.coupon,
                    "discountCouponMoneyTotal", part.couponDiscount,
                    "optionalComplimentaryGifts", gifts, "selectedComplimentaryGifts", gifts,
                    "complimentaryQuantity", gifts.size()));
            total += part.payable;
            delivery += part.delivery;
        }
        return Json.obj("orderType", st.orderType,
                "consigneeId", st.consignee == null ? null : st.consignee.get("consigneeId"), "consignee", st.consignee,
                "depot", orders.get(0).get("depot"), "mallOrders", orders,
                "optionalDeliverType", Arrays.asList(USER_TRANSPORT, "THRID_TRANSPORT"),
                "optionalPaymentType", Arrays.asList("ALIPAY", "WECHAT"),
                "payableTotalAmount", total, "deliveryMoney", delivery);
    }

    /** PreviewGiftsProductEntity. */
    private static JsonObject gift(Store s, Model.Gift g) {
        JsonObject o = Json.obj("giftType", g.giftType, "quantity", g.quantity, "selected", true);
        Model.Product p = s.product(g.productCode);
        if (p != null) {
            o = Json.obj("giftType", g.giftType, "productCode", p.productCode, "productName", p.name, "logo", p.logo,
                    "price", p.price, "quantity", g.quantity, "categoryId", p.categoryId,
                    "brandId", Long.parseLong(p.brandId), "selected", true);
        }
        o.addProperty("giftIntegral", g.giftIntegral);
        Model.CouponType t = s.couponType(g.couponTypeId);
        if (t != null) {
            o.addProperty("giftCouponCode", t.couponTypeId);
            o.addProperty("giftCouponName", t.couponName);
        }
        return o;
    }

    // ---- placing and paying

    /** O2: Map {summaryOrderCode, orderCode}. */
    private static Object create(Store s, Req req) {
        Model.User u = req.needUser();
        Settlement st = settle(s, req, u);
        if (st.paymentType == null) {
            throw ApiError.bad("请选择支付方式");
        }
        if (st.consignee == null || AddressApi.text(st.consignee, "mobile") == null) {
            throw ApiError.bad("请填写收货人信息");
        }
        if (!USER_TRANSPORT.equals(st.deliverType) && AddressApi.text(st.consignee, "detailAddress") == null) {
            throw ApiError.bad("请选择收货地址");
        }
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(s.now()));
        List<String> codes = new ArrayList<>();
        for (Part part : st.parts) {
            Model.Order o = new Model.Order();
            o.orderCode = "O" + day + s.newId();
            o.memberId = u.memberId;
            o.depotCode = part.depot.depotCode;
            o.state = "WAIT_PAY";
            o.orderType = st.orderType;
            o.paymentWay = st.paymentType;
            o.createOrderTime = s.now();
            o.endPayTime = o.createOrderTime + Store.PAY_MINUTES * 60_000L;
            o.deliverType = st.deliverType;
            o.deliveryMoney = part.delivery;
            o.selfCode = USER_TRANSPORT.equals(st.deliverType) ? s.digits(6) : null;
            o.consignee = st.consignee;
            o.addressId = Long.parseLong(st.consignee.get("consigneeId").getAsString());
            o.userRemark = blank(req.str("userRemark"));
            o.discountCouponMoneyTotal = part.couponDiscount;
            o.finalPayment = part.goods - part.deposits;
            if (part.promotion != null) {
                o.promotionId = part.promotion.id;
                o.discountPromotionMoneyTotal = part.promotion.reduce;
            }
            for (Line l : part.lines) {
                Model.OrderItem i = new Model.OrderItem();
                i.productCode = l.p.productCode;
                i.quantity = l.quantity;
                i.price = l.price;
                i.type = l.type;
                i.deposit = l.deposit;
                i.promotionId = l.promotionId;
                o.items.add(i);
                if (l.promotionId > 0) {
                    for (Model.Promotion pr : s.promotions(st.promoType)) {
                        if (pr.id == l.promotionId) {
                            s.item(pr, l.p.productCode).sold += l.quantity;
                        }
                    }
                } else {
                    l.p.stock.put(o.depotCode, Store.stock(l.p, o.depotCode) - l.quantity);
                    u.cart.removeIf(c -> c.depotCode.equals(o.depotCode) && c.productCode.equals(l.p.productCode));
                }
            }
            for (Model.Gift g : part.promotion == null ? new ArrayList<Model.Gift>() : part.promotion.gifts) {
                if (s.product(g.productCode) != null) {
                    Model.OrderItem i = new Model.OrderItem();
                    i.productCode = g.productCode;
                    i.quantity = g.quantity;
                    i.type = "present";
                    o.items.add(i);
                } else {
                    o.gifts.add(g);
                }
            }
            if (part.coupon != null) {
                o.couponId = part.coupon.get("couponId").getAsString();
                for (JsonObject c : u.coupons) {
                    if (o.couponId.equals(c.get("couponId").getAsString())) {
                        c.addProperty("state", "USED");
                        c.addProperty("orderCode", o.orderCode);
                    }
                }
            }
            s.seed.orders.add(o);
            codes.add(o.orderCode);
        }
        String summary = codes.size() > 1 ? "SO" + day + s.newId() : codes.get(0);
        if (codes.size() > 1) {
            s.summaries.put(summary, codes);
        }
        for (String code : codes) {
            s.order(code).summaryCode = summary;
            s.message(u, "orderchange", "订单已提交", "您的订单 " + code + " 已提交，请在" + Store.PAY_MINUTES + "分钟内完成支付。",
                    "order/detail?orderCode=" + code);
        }
        Map<String, String> out = new LinkedHashMap<>();
        out.put("summaryOrderCode", summary);
        out.put("orderCode", codes.get(0));
        return new Router.Reply("下单成功", out);
    }

    /** The member's orders of the code (a settlement code or one order's); 400 when there are none. */
    private static List<Model.Order> own(Store s, Req req) {
        Model.User u = req.needUser();
        List<Model.Order> out = new ArrayList<>();
        for (Model.Order o : s.orders(req.need("orderCode", "订单号不能为空"))) {
            if (o.memberId == u.memberId && !o.deleted) {
                out.add(o);
            }
        }
        if (out.isEmpty()) {
            throw ApiError.bad("订单不存在");
        }
        return out;
    }

    /**
     * O3: OrderPayEntity. paymentSdkParametersJson holds WeChat's APP-pay parameters as a JSON
     * object, or Alipay's order string as a JSON string. The merchant ids are the seed's
     * config.payment; the signatures are digests of the parameters, not real signatures.
     */
    private static Object pay(Store s, Req req) {
        List<Model.Order> orders = own(s, req);
        String type = req.str("paymentType");
        if (!"WECHAT".equals(type) && !"ALIPAY".equals(type)) {
            throw ApiError.bad("暂不支持该支付方式");
        }
        long amount = 0;
        for (Model.Order o : orders) {
            if ("CANCELED".equals(o.state)) {
                throw ApiError.bad("订单已取消，请重新下单");
            }
            if (!"WAIT_PAY".equals(o.state) && !"WAIT_PAY_FINAL".equals(o.state)) {
                throw ApiError.bad("订单已支付，请勿重复支付");
            }
            amount += "WAIT_PAY_FINAL".equals(o.state) ? o.finalPayment : OrderApi.payable(o);
        }
        String code = req.str("orderCode");
        String trx = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(s.now())) + s.digits(6);
        for (Model.Order o : orders) {
            o.paymentWay = type;
            o.payRequestedAt = s.now();
            o.trxNo = trx;
        }
        JsonObject cfg = s.seed.config.getAsJsonObject("payment");
        String params;
        if ("WECHAT".equals(type)) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("appid", cfg.get("wechatAppId").getAsString());
            p.put("noncestr", s.digits(16));
            p.put("package", "Sign=WXPay");
            p.put("partnerid", cfg.get("wechatMchId").getAsString());
            p.put("prepayid", "wx" + trx.substring(1) + s.digits(4));
            p.put("timestamp", String.valueOf(s.now() / 1000));
            p.put("sign", digest("MD5", p.toString()).toUpperCase());
            params = Json.OUT.toJson(p);
        } else {
            String biz = Json.OUT.toJson(Json.obj("out_trade_no", trx, "total_amount", String.format("%.2f", amount / 100.0),
                    "subject", "欧邦仓订单" + code, "product_code", "QUICK_MSECURITY_PAY", "timeout_express", Store.PAY_MINUTES + "m"));
            String order = "app_id=" + cfg.get("alipayAppId").getAsString() + "&biz_content=" + enc(biz)
                    + "&charset=utf-8&format=json&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(s.now()))) + "&version=1.0";
            params = Json.OUT.toJson(order + "&sign=" + enc(Base64.getEncoder().encodeToString(
                    digest("SHA-256", order).getBytes(StandardCharsets.UTF_8))));
        }
        return Json.obj("id", s.newId(), "trxNo", trx, "mchOrderNo", code,
                "mchId", cfg.get("WECHAT".equals(type) ? "wechatMchId" : "alipayAppId").getAsString(),
                "processSuccess", true, "paymentSdkParametersJson", params);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String blank(String v) {
        return v == null || v.trim().isEmpty() || "null".equals(v.trim()) ? null : v.trim();
    }

    private static long parseLong(String v) {
        try {
            return v == null || v.trim().isEmpty() ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
