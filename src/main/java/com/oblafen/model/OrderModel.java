/*
 * Wraps the shop's order, payment, refund, comment and invoice endpoints as RxJava Observables for
 * the UI layer. Each network method runs the same RequestBuilderFactory chain: path, body fields
 * or addPublicPara parameters, user id, HTTP method, and a Gson target type. requestJson then
 * returns the Observable. The methods that create an order, apply for a refund, cancel a refund or
 * confirm payment also post an OrderChangedEvent on the default EventBus when the server reports
 * success, so order screens can reload. The alipay method sends no request of its own; it runs the
 * Alipay SDK on the order string that a payAli response supplies.
 */
package com.oblafen.model;

import android.app.Activity;

import rx.Observable;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.oblafen.event.OrderChangedEvent;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.InvoiceEntity;
import com.oblafen.model.entity.PageDataEntity;
import com.oblafen.model.entity.PayResult;
import com.oblafen.model.entity.order.ConformDeliveryEntity;
import com.oblafen.model.entity.order.OrderApplyRefundEntity;
import com.oblafen.model.entity.order.OrderCommentEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.model.entity.order.OrderPayEntity;
import com.oblafen.model.entity.order.OrderPayStatusEntity;
import com.oblafen.model.entity.order.OrderRefundEntity;
import com.oblafen.model.entity.preview.PreviewEntity;
import com.oblafen.util.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that build one REST call each and return it as an Observable. Every call sends
 * the current user id from UserModel, so a call made before login sends whatever id UserModel
 * holds at that moment.
 */
public class OrderModel {
    /**
     * View names sent as the view field of orderList, one per order list tab.
     */
    public static final String ORDER_LIST_TYPE_ALL = "ALL";//全部
    public static final String ORDER_LIST_TYPE_WAIT_PAY = "WAIT_PAY";//待支付
    public static final String ORDER_LIST_TYPE_WAIT_RECEIVE = "WAIT_RECEIVE";//待收货
    public static final String ORDER_LIST_TYPE_WAITING_COMMENTS = "WAITING_COMMENTS";//待评价
    public static final String ORDER_LIST_TYPE_AFTER_SALE = "AFTER_SALE";//售后


    //秒杀
    public static final String TYPE_SECKILL = "seckill";
    //预售
    public static final String TYPE_PRESELL = "presell";
    //砍价
    public static final String TYPE_CUT_PRICE_SALE = "cut_price_sale";
    /**
     * 预览订单
     */
    public static Observable<ResponseJson<PreviewEntity>> shopBuildPreview(Map<String, Object> map) {
        // The anonymous TypeToken subclass keeps the full generic type ResponseJson<PreviewEntity>
        // at runtime, which plain generics lose to erasure. Gson needs it to build the nested
        // entity instead of falling back to maps; every method below repeats this pattern.
        return RequestBuilderFactory.<ResponseJson<PreviewEntity>>create()
                .url("/cart/buildSettle")
                .addBody(JsonUtils.toJson(map))
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<PreviewEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Saves a settlement address from only a mobile number, consignee name and id. The same path
     * both creates and updates, and the server chooses which from id.
     */
    public static Observable<ResponseJson<AddressEntity>> saveOrUpdateAddressForSettle(
            String mobile, String consigneeName, String id) {
        // Unlike shopBuildPreview, each field is added singly with addBody rather than as one
        // serialised JSON string.
        return RequestBuilderFactory.<ResponseJson<AddressEntity>>create()
                .url("/users/address/new/saveOrUpdateAddressForSettle")
                .addBody("id", id)
                .addBody("mobile", mobile)
                .addBody("consigneeName", consigneeName)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<AddressEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 调用支付宝SDK支付，结果包装为PayResult
     */
    public static Observable<PayResult> alipay(final String result, final Activity activity) {
        // The work happens inside the OnSubscribe, so nothing starts until a subscriber attaches.
        // It runs again for each new subscriber.
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            // PayTask is built on the given Activity, which the SDK uses to show its own payment
            // UI, so the Activity should still be alive when this is subscribed.
            PayTask payTask = new PayTask(activity);
            // payV2 returns only when the user finishes or leaves payment, so this blocks the
            // subscribing thread. Callers should subscribe on a background scheduler, not the main
            // thread.
            Map<String, String> map = payTask.payV2(result, true);
            // Exactly one PayResult is emitted, built from the raw result map. The stream carries
            // it even when payment failed or was cancelled, so callers must read the outcome from
            // PayResult rather than from onError.
            subscriber.onNext(new PayResult(map));
            subscriber.onCompleted();
        }).map(o -> (PayResult) o);
    }

    /**
     * 生成订单
     */
    public static Observable<ResponseJson<Map<String, String>>> createOrder(Map<String, Object> map) {
        // The caller's map is serialised to JSON here and sent as the whole request body.
        return RequestBuilderFactory.<ResponseJson<Map<String, String>>>create()
                .url("/mallOrder/createOrder")
                .addBody(JsonUtils.toJson(map))
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Map<String, String>>>() {
                }.getType())
                .requestJson()
                .map(json -> {
                    // Only a successful response posts the event. A failed one is passed through
                    // unchanged, so listeners never refresh for an order that was not created.
                    if (json.isOk()){
                        EventBus.getDefault().post(new OrderChangedEvent());
                    }
                    return json;
                });
    }

    /**
     * 获取订单列表
     */
    public static Observable<ResponseJson<PageDataEntity<ArrayList<OrderEntity>>>> orderList(String view, int page) {
        // The page size is fixed at 20 and page is sent as given with no check. Whether the first
        // page is 0 or 1 is therefore up to the server.
        return RequestBuilderFactory.<ResponseJson<PageDataEntity<ArrayList<OrderEntity>>>>create()
                .url("/order/queryOrderListInFront")
                .addBody("view", view)
                .addBody("page", page)
                .addBody("size", 20)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<PageDataEntity<ArrayList<OrderEntity>>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Cancelling posts no OrderChangedEvent, unlike createOrder and the refund calls, so callers
     * must refresh the list themselves.
     */
    public static Observable<ResponseJson<Object>> cancelOrder(String orderCode) {
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/order/cancelOrder")
                .addBody("orderCode", orderCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Uses GET and passes orderCode through addPublicPara instead of addBody, as do orderComment
     * and invoiceList.
     */
    public static Observable<ResponseJson<Object>> deleteOrder(String orderCode) {
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/order/deleteOrder")
                .addPublicPara("orderCode", orderCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Sends orderCode to the confirmReceipt endpoint and returns the ConformDeliveryEntity from
     * the response.
     */
    public static Observable<ResponseJson<ConformDeliveryEntity>> conformDelivery(String orderCode) {
        return RequestBuilderFactory.<ResponseJson<ConformDeliveryEntity>>create()
                .url("/order/confirmReceipt")
                .addBody("orderCode", orderCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ConformDeliveryEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Besides orderCode, a fixed state value of "new" is sent with every detail request.
     */
    public static Observable<ResponseJson<OrderEntity>> orderDetail(String orderCode) {
        return RequestBuilderFactory.<ResponseJson<OrderEntity>>create()
                .url("/order/queryByOrderCode")
                .addBody("orderCode", orderCode)
                .addBody("state", "new")
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<OrderEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Fetches the existing evaluation for an order; orderCode is passed with addPublicPara over
     * GET.
     */
    public static Observable<ResponseJson<OrderCommentEntity>> orderComment(String orderCode) {
        return RequestBuilderFactory.<ResponseJson<OrderCommentEntity>>create()
                .url("/order/getOrderEvalutionByOrderCode")
                .addPublicPara("orderCode", orderCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<OrderCommentEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Sends one product review. The images list goes in as a single body field, and score is sent
     * as the given int with no range check here.
     */
    public static Observable<ResponseJson<OrderCommentEntity>> commentProduct(String orderCode, String productCode,
                                                                       String content, List<String> images, int score) {
        return RequestBuilderFactory.<ResponseJson<OrderCommentEntity>>create()
                .url("/order/product")
                .addBody("content", content)
                .addBody("images", images)
                .addBody("orderCode", orderCode)
                .addBody("productCode", productCode)
                .addBody("score", score)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<OrderCommentEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Rates the delivery for an order with a like flag and a score. Both are sent as given.
     */
    public static Observable<ResponseJson<Object>> commentDelivery(String orderCode, boolean like, int score) {
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/order/courier")
                .addBody("like", like)
                .addBody("orderCode", orderCode)
                .addBody("score", score)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 获取退款详情
     */
    public static Observable<ResponseJson<OrderRefundEntity>> refundDetail(String orderCode) {
        // Reads refund progress by orderCode. applyRefundDetail reads the form data for a new
        // request from another path under /order/returnOrder.
        return RequestBuilderFactory.<ResponseJson<OrderRefundEntity>>create()
                .url("/order/returnOrder/queryByOrderCode")
                .addBody("orderCode", orderCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<OrderRefundEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 填写物流
     * @param orderCode 订单号
     * @param expressName 快递名字
     * @param expressNumber 快递单号
     * @param expressDescription 快递描述
     * @param expressUserImages 快递图片
     */
    public static Observable<ResponseJson<Object>> addLogisticsInfo(String orderCode,String expressName,
                                                             String expressNumber, String expressDescription,
                                                             List<String> expressUserImages) {
        // All five return-shipment fields go in the body as given, including the image list.
        // Nothing is checked here for null or empty values.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/order/returnOrder/addLogisticsInfo")
                .addBody("orderCode", orderCode)
                .addBody("expressName", expressName)
                .addBody("expressNumber", expressNumber)
                .addBody("expressDescription", expressDescription)
                .addBody("expressUserImages", expressUserImages)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 申请退货详情
     */
    public static Observable<ResponseJson<OrderApplyRefundEntity>> applyRefundDetail(String orderCode) {
        // Fetches the data needed before applyRefund, keyed only by orderCode.
        return RequestBuilderFactory.<ResponseJson<OrderApplyRefundEntity>>create()
                .url("/order/returnOrder/queryByOrderCode4AfterSale")
                .addBody("orderCode", orderCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<OrderApplyRefundEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 申请退货
     */
    public static Observable<ResponseJson<Object>> applyRefund(Map<String, Object> map) {
        // Like createOrder, the caller's map is serialised to JSON and sent as the whole body.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/order/returnOrder/applyReturnOrder")
                .addBody(JsonUtils.toJson(map))
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson()
                .map(json -> {
                    // Success posts OrderChangedEvent so order lists can show the new after-sale
                    // state; a failed response posts nothing.
                    if (json.isOk()) {
                        EventBus.getDefault().post(new OrderChangedEvent());
                    }
                    return json;
                });
    }

    /**
     * 取消申请退款
     */
    public static Observable<ResponseJson<Object>> cancelRefund(String returnCode) {
        // Cancels by returnCode, not orderCode, so callers need the code of the return request
        // itself.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/order/returnOrder/cancelReturnOrder")
                .addBody("returnCode", returnCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson()
                .map(json -> {
                    // Mirrors applyRefund: the event fires only when the server accepts the
                    // cancellation.
                    if (json.isOk()) {
                        EventBus.getDefault().post(new OrderChangedEvent());
                    }
                    return json;
                });
    }

    /**
     * WeChat and Alipay share the /order/pay path and body layout. Only paymentChannel and
     * tradeType differ; here they are "WechatPay" and "APP", while payAli uses "Alipay" and
     * "ALIPAY_MOBILE". channel is "APP" in both.
     */
    public static Observable<ResponseJson<OrderPayEntity>> payWeiXin(String orderCode, String paymentType,boolean summaryOrder) {
        String paymentChannel = "WechatPay";
        String channel = "APP";
        String tradeType = "APP";
        return RequestBuilderFactory.<ResponseJson<OrderPayEntity>>create()
                .url("/order/pay")
                .addBody("channel", channel)
                .addBody("orderCode", orderCode)
                .addBody("paymentType", paymentType)
                .addBody("summaryOrder", summaryOrder)
                .addBody("paymentChannel", paymentChannel)
                .addBody("tradeType", tradeType)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<OrderPayEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * The OrderPayEntity returned here is what the caller goes on to use for alipay, so these two
     * are called in that order.
     */
    public static Observable<ResponseJson<OrderPayEntity>> payAli(String orderCode, String paymentType,boolean summaryOrder) {
        String paymentChannel = "Alipay";
        String channel = "APP";
        String tradeType = "ALIPAY_MOBILE";
        return RequestBuilderFactory.<ResponseJson<OrderPayEntity>>create()
                .url("/order/pay")
                .addBody("channel", channel)
                .addBody("orderCode", orderCode)
                .addBody("paymentType", paymentType)
                .addBody("summaryOrder", summaryOrder)
                .addBody("paymentChannel", paymentChannel)
                .addBody("tradeType", tradeType)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<OrderPayEntity>>() {
                }.getType())
                .requestJson();
    }


    /**
     * Polls payment state for the order. summaryOrder is sent the same way as in the pay calls.
     */
    public static Observable<ResponseJson<OrderPayStatusEntity>> queryPayStatus(String orderCode,boolean summaryOrder) {
        String channel = "APP";
        return RequestBuilderFactory.<ResponseJson<OrderPayStatusEntity>>create()
                .url("/order/orderPayState")
                .addBody("channel", channel)
                .addBody("orderCode", orderCode)
                .addBody("summaryOrder", summaryOrder)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<OrderPayStatusEntity>>() {
                }.getType())
                .requestJson()
                .map(json -> {
                    // Both conditions must hold: an ok response with paid false posts nothing.
                    // Repeated polls while payment is pending therefore do not make listeners
                    // reload.
                    if (json.isOk() && json.data.paid) {
                        EventBus.getDefault().post(new OrderChangedEvent());
                    }
                    return json;
                });
    }

    /**
     * 获取发票列表
     */
    public static Observable<ResponseJson<List<InvoiceEntity>>> invoiceList() {
        // Takes no arguments apart from the user id; invoiceAmount is always sent as 0 through
        // addPublicPara over GET.
        return RequestBuilderFactory.<ResponseJson<List<InvoiceEntity>>>create()
                .url("/users/invoice/getInvoice")
                .addPublicPara("invoiceAmount", 0)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<InvoiceEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 新增|编辑发票
     */
    public static Observable<ResponseJson<Object>> saveInvoice(String invoice) {
        // invoice is an already serialised JSON string sent as the whole body, unlike the
        // map-based calls that serialise through JsonUtils here.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/users/invoice/save")
                .userId(UserModel.getInstance().getUserId())
                .addBody(invoice)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }
}
