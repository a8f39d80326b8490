// Replacement for the app's REST server, written for this project: orders, reviews, after-sales and invoices.
package com.oblafen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The order calls of model/OrderModel besides settling and paying (see {@link SettleApi}): the
 * list by view (pages from 0), the detail (OrderEntity, with the buttons whose actions
 * ui/order/OrderButtonActions handles), cancel, delete, confirm receipt (with the order's
 * lucky-order gift), the reviews of the delivery and of each product (a product review becomes a
 * comment of /product/comments; the first review of an order earns the seed's review gift), the
 * after-sales record (apply, follow, withdraw, return shipment) and the invoice titles. Unpaid
 * orders past their deadline are cancelled when next read. Nobody audits after-sales applications
 * here: they stay AUDITING until withdrawn.
 */
final class OrderApi {

    private static final int MAX_IMAGES = 9;

    private OrderApi() {
    }

    static void register(Router r, Store s) {
        // O5: view ALL / WAIT_PAY / WAIT_RECEIVE / WAITING_COMMENTS / AFTER_SALE; PageDataEntity{content}
        r.post("/order/queryOrderListInFront", req -> {
            Model.User u = req.needUser();
            String view = req.str("view") == null ? "ALL" : req.str("view");
            String states = "ALL".equals(view) ? ".*" : "WAIT_PAY".equals(view) ? "WAIT_PAY|WAIT_PAY_FINAL"
                    : "WAIT_RECEIVE".equals(view) ? "WAIT_SEND|WAIT_RECEIVE" : "WAITING_COMMENTS".equals(view) ? "WAIT_EVALUATION"
                    : "AFTER_SALE".equals(view) ? "AFTER_SALE|FINISHED_AFTER_SALE" : null;
            if (states == null) {
                throw ApiError.bad("订单类型错误");
            }
            List<JsonObject> out = new ArrayList<>();
            for (Model.Order o : s.seed.orders) {
                if (o.memberId == u.memberId && !o.deleted && s.expire(o).state.matches(states)) {
                    out.add(view(s, o, u));
                }
            }
            out.sort((a, b) -> Long.compare(b.get("createOrderTime").getAsLong(), a.get("createOrderTime").getAsLong()));
            return Json.page(out, req.integer("page", 0), req.integer("size", 20), "content");
        });
        r.post("/order/queryByOrderCode", req -> view(s, own(s, req), req.needUser()));
        r.post("/order/cancelOrder", req -> {
            Model.Order o = own(s, req);
            if (!"WAIT_PAY".equals(o.state)) {
                throw ApiError.bad("当前订单状态不能取消");
            }
            s.cancel(o);
            return new Router.Reply("订单已取消", null);
        });
        r.get("/order/deleteOrder", req -> {
            Model.Order o = own(s, req);
            if (!o.state.matches("CANCELED|FINISHED|FINISHED_AFTER_SALE")) {
                throw ApiError.bad("当前订单状态不能删除");
            }
            o.deleted = true;
            return new Router.Reply("订单已删除", null);
        });
        // O9: ConformDeliveryEntity {orderCode, luckyOrderPromotionRspVo}
        r.post("/order/confirmReceipt", req -> {
            Model.User u = req.needUser();
            Model.Order o = own(s, req);
            if (!o.state.matches("WAIT_SEND|WAIT_RECEIVE")) {
                throw ApiError.bad("当前订单状态不能确认收货");
            }
            o.state = "WAIT_EVALUATION";
            o.receivedAt = s.now();
            for (Model.Gift g : o.gifts) {
                if ("MEMBER_POINT".equals(g.giftType)) {
                    s.points(u, g.giftIntegral, "订单赠送积分");
                } else if (s.couponType(g.couponTypeId) != null) {
                    s.giveCoupon(u, s.couponType(g.couponTypeId));
                }
            }
            JsonObject lucky = null;
            if (o.luckyGift != null) {
                s.grant(u, o.luckyGift);
                lucky = Views.gift(s, o.luckyGift, true);
            }
            return new Router.Reply("确认收货成功", Json.obj("orderCode", o.orderCode, "luckyOrderPromotionRspVo", lucky));
        });

        // O10: OrderCommentEntity
        r.get("/order/getOrderEvalutionByOrderCode", req -> {
            Model.Order o = reviewable(s, req);
            return comment(s, o, null);
        });
        // O11: {content, images[], orderCode, productCode, score (stars × 10)}
        r.post("/order/product", req -> {
            Model.User u = req.needUser();
            Model.Order o = reviewable(s, req);
            String code = req.need("productCode", "商品编号不能为空");
            if (!products(o).contains(code)) {
                throw ApiError.bad("该订单中没有此商品");
            }
            if (o.evaluated || review(s, o, code) != null) {
                throw ApiError.bad("该商品已评价");
            }
            String content = req.need("content", "请填写评价内容");
            if (content.length() > 500) {
                throw ApiError.bad("评价内容最多500字");
            }
            int score = req.integer("score", 0);
            if (score <= 0 || score > 50) {
                throw ApiError.bad("请给本商品打分！");
            }
            List<String> images = strings(req.el("images"));
            if (images.size() > MAX_IMAGES) {
                throw ApiError.bad("最多上传" + MAX_IMAGES + "张图片");
            }
            boolean first = true;
            for (String p : products(o)) {
                first &= review(s, o, p) == null;
            }
            Model.Comment c = new Model.Comment();
            c.productCode = code;
            c.orderCode = o.orderCode;
            c.memberId = u.memberId;
            String nick = u.nickName == null || u.nickName.isEmpty() ? "用户" : u.nickName;
            c.userName = nick.length() <= 1 ? nick + "**" : nick.charAt(0) + "**" + nick.charAt(nick.length() - 1);
            c.userLogo = u.portraitUrl;
            c.score = score;
            c.content = content;
            c.images = String.join(",", images);
            c.evaluationTime = s.now();
            c.purchaseTime = o.createOrderTime;
            s.seed.comments.add(c);
            Model.GiftPromotion gift = first ? s.seed.commentGift : null;
            if (gift != null) {
                s.grant(u, gift);
            }
            finishIfReviewed(s, o);
            return new Router.Reply("评价成功", comment(s, o, gift));
        });
        // O12: {like, orderCode, score}
        r.post("/order/courier", req -> {
            Model.Order o = reviewable(s, req);
            if (o.evaluated || o.deliveryEvaluation != null) {
                throw ApiError.bad("您已评价过配送服务");
            }
            int score = req.integer("score", 0);
            if (score <= 0 || score > 50) {
                throw ApiError.bad("请给配送服务打分");
            }
            o.deliveryEvaluation = Json.obj("score", score, "like", req.bool("like", false));
            finishIfReviewed(s, o);
            return new Router.Reply("评价成功", null);
        });

        // O13: OrderApplyRefundEntity
        r.post("/order/returnOrder/queryByOrderCode4AfterSale", req -> {
            Model.Order o = own(s, req);
            if (!refundable(o)) {
                throw ApiError.bad("该订单暂不支持售后");
            }
            Model.Depot d = s.depot(o.depotCode);
            return Json.obj("orderCode", o.orderCode, "orderName", orderName(s, o), "paidAmount", payable(o),
                    "paymentTimestamp", o.paidAt, "depot", Views.depot(d, 0, 0), "depotCode", o.depotCode,
                    "items", items(s, o, false),
                    "returnType", o.state.matches("WAIT_SEND|WAIT_RECEIVE") ? "REFUND_AND_NO_RETURN" : "REFUND_AND_SALES_RETURN");
        });
        // O14: {orderCode, returnType, returnUserDescription, returnUserImages[], items[{itemCode, productCode, quantity, scale}]}
        r.post("/order/returnOrder/applyReturnOrder", req -> {
            Model.User u = req.needUser();
            Model.Order o = own(s, req);
            if (!refundable(o)) {
                throw ApiError.bad("AFTER_SALE".equals(o.state) ? "该订单已在售后处理中" : "该订单暂不支持售后");
            }
            String type = req.str("returnType");
            if (type == null || !type.matches("REFUND_AND_SALES_RETURN|REFUND_AND_NO_RETURN")) {
                throw ApiError.bad("请选择售后类型");
            }
            String description = req.need("returnUserDescription", "请描述您遇到的问题");
            List<String> images = strings(req.el("returnUserImages"));
            if (images.size() > MAX_IMAGES) {
                throw ApiError.bad("最多上传" + MAX_IMAGES + "张图片");
            }
            JsonArray items = new JsonArray();
            long amount = 0;
            int pieces = 0;
            JsonElement wanted = req.el("items");
            for (JsonElement e : wanted != null && wanted.isJsonArray() ? wanted.getAsJsonArray() : new JsonArray()) {
                JsonObject w = e.getAsJsonObject();
                Model.OrderItem i = item(o, w.has("productCode") ? w.get("productCode").getAsString() : null);
                int q = w.has("quantity") ? w.get("quantity").getAsInt() : 0;
                if (i == null || q <= 0 || q > i.quantity) {
                    throw ApiError.bad("退货商品或数量不正确");
                }
                items.add(Json.obj("productCode", i.productCode, "quantity", q));
                amount += (i.deposit > 0 ? i.deposit : i.price) * q;
                pieces += q;
            }
            int all = 0;
            for (Model.OrderItem i : o.items) {
                all += "present".equals(i.type) ? 0 : i.quantity;
            }
            if (items.size() == 0 || pieces == all) {
                items = new JsonArray();
                for (Model.OrderItem i : o.items) {
                    items.add(Json.obj("productCode", i.productCode, "quantity", i.quantity));
                }
                amount = payable(o);
            }
            o.returnOrder = Json.obj("refundCode", "R" + o.orderCode.substring(1), "returnType", type,
                    "returnState", "AUDITING", "auditState", "UNAUDITED", "returnAmount", Math.min(amount, payable(o)),
                    "returnUserDescription", description, "returnUserImages", images, "applyTimestamp", s.now(),
                    "items", items);
            o.stateBeforeReturn = o.state;
            o.state = "AFTER_SALE";
            s.message(u, "orderchange", "售后申请已提交", "您的订单 " + o.orderCode + " 的售后申请已提交，等待门店审核。",
                    "order/detail?orderCode=" + o.orderCode);
            return new Router.Reply("申请已提交，请等待审核", null);
        });
        // O15: OrderRefundEntity
        r.post("/order/returnOrder/queryByOrderCode", req -> {
            Model.Order o = own(s, req);
            if (o.returnOrder == null) {
                throw ApiError.bad("该订单没有售后记录");
            }
            return refund(s, o);
        });
        // O16: by returnCode (the refundCode)
        r.post("/order/returnOrder/cancelReturnOrder", req -> {
            Model.User u = req.needUser();
            String code = req.need("returnCode", "售后单号不能为空");
            for (Model.Order o : s.seed.orders) {
                JsonObject ro = o.returnOrder;
                if (o.memberId == u.memberId && ro != null && code.equals(ro.get("refundCode").getAsString())) {
                    if (!"AUDITING".equals(ro.get("returnState").getAsString())) {
                        throw ApiError.bad("当前售后状态不能撤销");
                    }
                    ro.addProperty("returnState", "CANCELED");
                    ro.addProperty("cancelTimestamp", s.now());
                    o.state = o.stateBeforeReturn != null ? o.stateBeforeReturn : "WAIT_EVALUATION";
                    return new Router.Reply("已撤销售后申请", null);
                }
            }
            throw ApiError.bad("售后单不存在");
        });
        // O17: the return shipment of an approved return
        r.post("/order/returnOrder/addLogisticsInfo", req -> {
            Model.Order o = own(s, req);
            JsonObject ro = o.returnOrder;
            if (ro == null || !"RETURNING".equals(ro.get("returnState").getAsString())
                    || !"REFUND_AND_SALES_RETURN".equals(ro.get("returnType").getAsString())) {
                throw ApiError.bad("当前售后状态无需填写退货物流");
            }
            String name = req.need("expressName", "请填写快递公司");
            String number = req.need("expressNumber", "请填写快递单号");
            if (!number.matches("[A-Za-z0-9]{6,30}")) {
                throw ApiError.bad("快递单号格式不正确");
            }
            List<String> images = strings(req.el("expressUserImages"));
            if (images.size() > MAX_IMAGES) {
                throw ApiError.bad("最多上传" + MAX_IMAGES + "张图片");
            }
            ro.addProperty("expressName", name);
            ro.addProperty("expressNumber", number);
            ro.addProperty("expressUserDescription", req.str("expressDescription"));
            ro.add("expressUserImages", Json.any(images));
            ro.addProperty("deliveryState", true);
            ro.addProperty("deliveryTimestamp", s.now());
            return new Router.Reply("提交成功", null);
        });

        // O18: [InvoiceEntity]
        r.get("/users/invoice/getInvoice", req -> req.needUser().invoices);
        // O19: a company title {companyName, identifierNumber} or a personal one {identifierName}; id updates
        r.post("/users/invoice/save", req -> {
            Model.User u = req.needUser();
            JsonObject inv = req.body().deepCopy();
            String type = req.str("invoiceType");
            if ("company".equals(type)) {
                req.need("companyName", "请填写公司名称");
                if (!req.need("identifierNumber", "请填写纳税人识别号").matches("[0-9A-Za-z]{15,20}")) {
                    throw ApiError.bad("纳税人识别号格式不正确");
                }
            } else if ("personal".equals(type)) {
                req.need("identifierName", "请填写个人姓名");
            } else {
                throw ApiError.bad("请选择发票抬头类型");
            }
            String email = req.str("regAddress");
            if (email != null && !email.isEmpty() && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                throw ApiError.bad("邮箱格式不正确");
            }
            JsonObject old = null;
            for (JsonObject x : u.invoices) {
                old = x.get("id").getAsLong() == req.lng("id", 0) ? x : old;
            }
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(s.now()));
            inv.addProperty("updateTimestamp", now);
            if (old != null) {
                inv.add("createTimestamp", old.get("createTimestamp"));
                u.invoices.set(u.invoices.indexOf(old), inv);
            } else {
                inv.addProperty("id", (int) s.newId());
                inv.addProperty("createTimestamp", now);
                u.invoices.add(inv);
            }
            if (inv.has("selectDefault") && inv.get("selectDefault").getAsBoolean()) {
                for (JsonObject x : u.invoices) {
                    x.addProperty("selectDefault", x == inv);
                }
            }
            return new Router.Reply("保存成功", null);
        });
    }

    /** The member's order named by orderCode (a settlement code gives its first order). */
    private static Model.Order own(Store s, Req req) {
        Model.User u = req.needUser();
        Model.Order o = s.order(req.need("orderCode", "订单号不能为空"));
        if (o == null || o.memberId != u.memberId || o.deleted) {
            throw ApiError.bad("订单不存在");
        }
        return o;
    }

    /** What the member pays: the items (deposits for pre-sale) less the discounts, plus delivery. */
    static long payable(Model.Order o) {
        long sum = 0;
        for (Model.OrderItem i : o.items) {
            sum += (i.deposit > 0 ? i.deposit : i.price) * i.quantity;
        }
        return Math.max(0, sum - o.discountCouponMoneyTotal - o.discountPromotionMoneyTotal) + o.deliveryMoney;
    }

    private static Model.OrderItem item(Model.Order o, String productCode) {
        for (Model.OrderItem i : o.items) {
            if (i.productCode.equals(productCode) && !"present".equals(i.type)) {
                return i;
            }
        }
        return null;
    }

    /** CartItemEntity of the order's items (with or without the gifts). */
    private static List<JsonObject> items(Store s, Model.Order o, boolean gifts) {
        List<JsonObject> out = new ArrayList<>();
        for (Model.OrderItem i : o.items) {
            Model.Product p = s.product(i.productCode);
            if (p != null && (gifts || !"present".equals(i.type))) {
                out.add(Views.orderItem(p, o.depotCode, i.quantity, i.price, i.type));
            }
        }
        return out;
    }

    private static String orderName(Store s, Model.Order o) {
        Model.Product p = s.product(o.items.get(0).productCode);
        return (p == null ? "" : p.name) + (o.items.size() > 1 ? "等" + o.items.size() + "件商品" : "");
    }

    private static String stateStr(Model.Order o) {
        switch (o.state) {
            case "WAIT_PAY": return "待付款";
            case "WAIT_PAY_FINAL": return "待付尾款";
            case "WAIT_SEND": return "待发货";
            case "WAIT_RECEIVE": return SettleApi.USER_TRANSPORT.equals(o.deliverType) ? "待自提" : "待收货";
            case "WAIT_EVALUATION": return "待评价";
            case "FINISHED": return "已完成";
            case "CANCELED": return "已取消";
            case "AFTER_SALE": return "售后中";
            case "FINISHED_AFTER_SALE": return "售后完成";
            default: return "已完成";
        }
    }

    private static boolean refundable(Model.Order o) {
        boolean open = o.returnOrder != null && !"CANCELED".equals(o.returnOrder.get("returnState").getAsString());
        return o.paidAt > 0 && !open && o.state.matches("WAIT_SEND|WAIT_RECEIVE|WAIT_EVALUATION|FINISHED");
    }

    /** OrderButtonEntity list for the state; actions as ui/order/OrderButtonActions knows them. */
    private static List<JsonObject> buttons(Model.Order o) {
        List<JsonObject> b = new ArrayList<>();
        switch (o.state) {
            case "WAIT_PAY":
                b.add(button("取消订单", "cancel", null));
                b.add(button("去支付", "go_payment", null));
                break;
            case "WAIT_SEND":
            case "WAIT_RECEIVE":
                if (SettleApi.USER_TRANSPORT.equals(o.deliverType) && o.selfCode != null) {
                    b.add(button("自提码", "self_code", "selfCode=" + o.selfCode));
                }
                b.add(button("确认收货", "conform_delivery", null));
                break;
            case "WAIT_EVALUATION":
                b.add(button("再次购买", "again_buy", null));
                b.add(button("去评价", "go_comments", null));
                break;
            case "FINISHED":
                b.add(button("删除订单", "delete_order", null));
                b.add(button("查看评价", "look_evalution", null));
                b.add(button("再次购买", "again_buy", null));
                break;
            case "CANCELED":
                b.add(button("删除订单", "delete_order", null));
                b.add(button("再次购买", "again_buy", null));
                break;
            case "FINISHED_AFTER_SALE":
                b.add(button("删除订单", "delete_order", null));
                break;
            default:
                break;
        }
        if (refundable(o)) {
            b.add(0, button("申请售后", "apply_returns", null));
        }
        if (o.returnOrder != null) {
            b.add(0, button("查看售后", "lookup_return", null));
        }
        return b;
    }

    private static JsonObject button(String title, String action, String url) {
        return Json.obj("title", title, "action", action, "url", url);
    }

    /** OrderEntity. */
    static JsonObject view(Store s, Model.Order o, Model.User u) {
        Model.Depot d = s.depot(o.depotCode);
        JsonObject consignee = o.consignee != null ? o.consignee
                : AddressApi.find(u, o.addressId) != null ? AddressApi.entity(AddressApi.find(u, o.addressId)) : null;
        List<JsonObject> items = items(s, o, true);
        long amount = 0;
        int quantity = 0;
        for (Model.OrderItem i : o.items) {
            amount += i.price * i.quantity;
            quantity += i.quantity;
        }
        String deliveryName = SettleApi.USER_TRANSPORT.equals(o.deliverType) ? "到店自提"
                : "THRID_TRANSPORT".equals(o.deliverType) ? "物流配送" : "门店配送";
        JsonObject delivery = Json.obj("deliverType", o.deliverType, "deliveryName", deliveryName,
                "deliveryState", "WAIT_RECEIVE".equals(o.state) ? "DISTRIBUTING" : null,
                "expressName", o.expressName, "expressNumber", o.expressNumber, "selfCode", o.selfCode,
                "deliveryMoney", o.deliveryMoney, "deliveriesTime", d.deliveriesTime, "isAppointment", false,
                "expectDeliveryTimestamp", SettleApi.USER_TRANSPORT.equals(o.deliverType) || o.paidAt == 0 ? 0
                        : o.paidAt + ("THRID_TRANSPORT".equals(o.deliverType) ? 2 * Store.DAY : 30 * 60_000L),
                "receiveTimestamp", o.receivedAt, "shipMan", "STORE_TRANSPORT".equals(o.deliverType) ? courier(d) : null,
                "shipMobile", "STORE_TRANSPORT".equals(o.deliverType) ? d.mobile : null,
                "shipIcon", "STORE_TRANSPORT".equals(o.deliverType) ? d.logo : null,
                "shipScore", o.deliveryEvaluation == null ? 0 : o.deliveryEvaluation.get("score").getAsInt());
        List<JsonObject> buttons = buttons(o);
        return Json.obj("orderCode", o.orderCode, "state", o.state, "stateStr", stateStr(o), "orderType", o.orderType,
                "seckillOrder", "seckill".equals(o.orderType), "createOrderTime", o.createOrderTime,
                "orderItems", items, "productItems", items, "paymentWay", o.paymentWay,
                "paymentState", o.paidAt > 0 ? "PAID" : "WAIT_PAY", "depotCode", o.depotCode,
                "depotName", d.name, "depotAddress", d.depotAddress, "operativeMobile", d.telPhone,
                "finalPayment", o.finalPayment, "quantity", quantity, "productQuantity", quantity,
                "orderAmount", amount, "discountPromotionMoneyTotal", o.discountPromotionMoneyTotal,
                "discountCouponMoneyTotal", o.discountCouponMoneyTotal, "payableAmount", payable(o),
                "orderButtons", buttons, "displayedButtons", buttons, "delivery", delivery, "consignee", consignee,
                "userName", consignee == null ? "" : AddressApi.text(consignee, "consigneeName"),
                "mobile", consignee == null ? "" : AddressApi.text(consignee, "mobile"), "userAccount", u.account,
                "endPayTime", "WAIT_PAY".equals(o.state) ? o.endPayTime : 0, "userRemark", o.userRemark);
    }

    private static String courier(Model.Depot d) {
        return d.name.substring(d.name.indexOf('·') + 1) + "配送员";
    }

    // ---- reviews

    private static Model.Order reviewable(Store s, Req req) {
        Model.Order o = own(s, req);
        if (!o.state.matches("WAIT_EVALUATION|FINISHED") && !o.evaluated) {
            throw ApiError.bad("订单确认收货后才能评价");
        }
        return o;
    }

    /** The codes of the products bought in the order (gifts left out). */
    private static Set<String> products(Model.Order o) {
        Set<String> out = new LinkedHashSet<>();
        for (Model.OrderItem i : o.items) {
            if (!"present".equals(i.type)) {
                out.add(i.productCode);
            }
        }
        return out;
    }

    private static Model.Comment review(Store s, Model.Order o, String productCode) {
        for (Model.Comment c : s.seed.comments) {
            if (o.orderCode.equals(c.orderCode) && productCode.equals(c.productCode)) {
                return c;
            }
        }
        return null;
    }

    /** WAIT_EVALUATION becomes FINISHED once the delivery and every product are reviewed. */
    private static void finishIfReviewed(Store s, Model.Order o) {
        boolean all = o.deliveryEvaluation != null;
        for (String p : products(o)) {
            all &= review(s, o, p) != null;
        }
        if (all && "WAIT_EVALUATION".equals(o.state)) {
            o.state = "FINISHED";
            o.evaluated = true;
        }
    }

    /** OrderCommentEntity; gift is the review gift just earned (signaturePromotionRspVo). */
    private static JsonObject comment(Store s, Model.Order o, Model.GiftPromotion gift) {
        Model.Depot d = s.depot(o.depotCode);
        int likes = 0;
        for (Model.Order x : s.seed.orders) {
            JsonObject e = x.deliveryEvaluation;
            likes += x.depotCode.equals(o.depotCode) && e != null && e.get("like").getAsBoolean() ? 1 : 0;
        }
        JsonObject delivery = o.deliveryEvaluation == null ? Json.obj("score", 0, "like", false) : o.deliveryEvaluation.deepCopy();
        delivery.addProperty("orderCode", o.orderCode);
        delivery.addProperty("likeNums", likes);
        delivery.addProperty("shipMan", courier(d));
        delivery.addProperty("shipMobile", d.mobile);
        delivery.addProperty("shipIcon", d.logo);
        List<JsonObject> products = new ArrayList<>();
        for (String code : products(o)) {
            Model.Product p = s.product(code);
            Model.Comment c = review(s, o, code);
            products.add(Json.obj("orderCode", o.orderCode, "productCode", code, "proName", p.name, "proLogo", p.logo,
                    "score", c == null ? 0 : c.score, "content", c == null ? null : c.content,
                    "images", c == null || c.images.isEmpty() ? new ArrayList<String>() : java.util.Arrays.asList(c.images.split(",")),
                    "isProductEvaluation", o.evaluated || c != null));
        }
        return Json.obj("orderCode", o.orderCode, "depotCode", o.depotCode, "deliveryEvaluation", delivery,
                "isDeliveryEvaluation", o.evaluated || o.deliveryEvaluation != null, "productEvaluations", products,
                "signaturePromotionRspVo", gift == null ? null : Views.gift(s, gift, true));
    }

    // ---- after-sales

    /** OrderRefundEntity with the depot's return address and the progress steps. */
    private static JsonObject refund(Store s, Model.Order o) {
        JsonObject ro = o.returnOrder;
        JsonObject out = ro.deepCopy();
        Model.Depot d = s.depot(o.depotCode);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : ro.has("items") ? ro.getAsJsonArray("items") : new JsonArray()) {
            Model.OrderItem i = item(o, e.getAsJsonObject().get("productCode").getAsString());
            if (i != null) {
                items.add(Views.orderItem(s.product(i.productCode), o.depotCode, e.getAsJsonObject().get("quantity").getAsInt(), i.price, i.type));
            }
        }
        if (items.isEmpty()) {
            items = items(s, o, false);
        }
        out.add("items", Json.array(items));
        out.addProperty("orderCode", o.orderCode);
        out.addProperty("depotName", d.name);
        out.addProperty("depotCode", d.depotCode);
        out.addProperty("depotConsignee", d.userName);
        out.addProperty("depotTelephone", d.telPhone);
        out.addProperty("depotZipCode", d.zipCode);
        out.addProperty("depotAddress", d.depotAddress);
        out.addProperty("deliveryState", ro.has("deliveryState") && ro.get("deliveryState").getAsBoolean());
        String state = ro.get("returnState").getAsString();
        String audit = ro.has("auditState") ? ro.get("auditState").getAsString() : "UNAUDITED";
        List<JsonObject> steps = new ArrayList<>();
        step(steps, "提交申请", time(ro, "applyTimestamp"), "DONE");
        if ("CANCELED".equals(state)) {
            step(steps, "撤销申请", time(ro, "cancelTimestamp"), "DONE");
        } else {
            step(steps, "商家审核", time(ro, "auditTimestamp"), "AGREE".equals(audit) ? "DONE" : "DISAGREE".equals(audit) ? "DISAGREE" : "TODO");
            if ("REFUND_AND_SALES_RETURN".equals(ro.get("returnType").getAsString())) {
                step(steps, "买家退货", time(ro, "deliveryTimestamp"), out.get("deliveryState").getAsBoolean() ? "DONE" : "TODO");
                step(steps, "商家收货", time(ro, "receiptTimestamp"), time(ro, "receiptTimestamp") > 0 ? "DONE" : "TODO");
            }
            step(steps, "退款", time(ro, "refundTimestamp"), state.matches("REFUNDED|FINISHED") ? "DONE" : "TODO");
        }
        out.add("returnOrderProgress", Json.array(steps));
        return out;
    }

    private static void step(List<JsonObject> steps, String text, long time, String state) {
        steps.add(Json.obj("progressNo", steps.size() + 1, "progressText", text, "dealTime", time > 0 ? time : null, "state", state));
    }

    private static long time(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    /** A JSON array of strings as a list (blank entries left out); empty when absent. */
    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull() && !x.getAsString().trim().isEmpty()) {
                    out.add(x.getAsString().trim());
                }
            }
        }
        return out;
    }
}
