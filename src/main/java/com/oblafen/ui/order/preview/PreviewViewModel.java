/*
 * Drives the order preview and checkout screen: it gathers the products to buy, either the
 * selected cart items or one fixed product when orderType is set, and posts them to get a preview.
 * The request also carries the address, payment type, delivery type and per-depot coupon choices,
 * and a later call creates the order and starts payment. loadPreview and submitOrder both rebuild
 * productList first and share buildRequestParams, so the setters for payment type, delivery type,
 * consignee and remark must be called before them for their values to be sent. Each preview reply
 * passes through applyPreview, which resets the derived totals and rebuilds couponPromotions from
 * the reply's mall orders. selectCoupon and selectPromotion edit those entries and request a new
 * preview, and results reach the screen through the LiveData fields.
 */
package com.oblafen.ui.order.preview;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.event.CartChangedEvent;
import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.RestErrorInfo;
import com.oblafen.http.LocationCache;
import com.oblafen.model.CartModel;
import com.oblafen.model.OrderModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.cart.CartEntity;
import com.oblafen.model.entity.cart.CartGroupEntity;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.order.ShopCouponPromotionEntity;
import com.oblafen.model.entity.preview.PreviewCouponEntity;
import com.oblafen.model.entity.preview.PreviewEntity;
import com.oblafen.model.entity.preview.PreviewOrderEntity;
import com.oblafen.model.entity.preview.PreviewPromotionEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.cart.CartManager;
import com.oblafen.ui.order.PayViewModel;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.JsonUtils;
import com.oblafen.util.LogUtils;
import com.oblafen.util.MapUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreviewViewModel extends PayViewModel {
    public String productCode;
    public int quantity;
    /**
     * Sent in single-product mode as the selectedPromotionId of the depot "0" entry; an unset
     * value goes out as "0".
     */
    public long promotionId;
    /**
     * An empty or null value selects cart mode in loadPreview and submitOrder. Any other value
     * selects the single product given by productCode, quantity and depotCode. It is also sent as
     * orderType, with an empty value sent as "store".
     */
    public String orderType;

    /**
     * Copied from the cart's own totalPrice, not summed from the selected items.
     */
    protected long totalPrice;
    protected String depotCode;
    protected MutableLiveData<RestErrorInfo> previewErrorLiveData = new MutableLiveData<>();
    protected MutableLiveData<RestErrorInfo> orderErrorLiveData = new MutableLiveData<>();
    protected MutableLiveData<Object> submitResultLiveData = new MutableLiveData<>();
    protected MutableLiveData<String> messageLiveData2 = new MutableLiveData<>();
    protected MutableLiveData<AddressEntity> addressLiveData = new MutableLiveData<>();
    protected int totalQuantity = 0;
    protected String emptyText = "";
    /**
     * Each entry holds productCode, quantity and depotCode and is sent as productVos; while it is
     * non-empty, loadCartProducts leaves it alone.
     */
    protected List<Map<String, Object>> productList = CollectionUtils.newArrayList();
    private String paymentType; // 即将选择的支付类型
    private String deliverType; // 即将选择的配送类型
    private List<PreviewOrderEntity> mallOrders;
    private AddressEntity consignee;
    private ArrayList<String> optionalPaymentTypes;
    private ArrayList<String> optionalDeliverTypes;
    private long payableTotal;
    private long deliveryFee;
    private String orderCode;
    private ArrayList<String> productCodes = CollectionUtils.newArrayList();
    /**
     * One entry per depot with its selected coupon and promotion ids, sent as
     * deportSelectedCouponPromotion; rebuilt from every preview reply and edited by selectCoupon
     * and selectPromotion.
     */
    private List<ShopCouponPromotionEntity> couponPromotions = CollectionUtils.newArrayList();
    private String userRemark;
    /**
     * Last successful preview reply; a failed reload applies it again, or null if no reload has
     * succeeded yet.
     */
    private PreviewEntity preview;

    public static PreviewViewModel getViewModel(BaseLiveDataFragment fragment) {
        return (PreviewViewModel) fragment.registerViewModel(PreviewViewModel.class, PreviewViewModel.class.getName(),
                false);
    }

    /**
     * 从购物车加载
     */
    protected void loadCartProducts() {
        // Runs only on an empty list, so the cart is read once and later calls, including the one
        // in submitOrder, reuse that result even if the cart has changed; a list left by
        // loadSingleProduct is kept too.
        if (productList.size() <= 0) {
            // 加载所有的购物车数据
            productCodes.clear();
            productList.clear();
            totalQuantity = 0;
            CartEntity cart = CartManager.getInstance().getCart();
            if (cart != null && cart.bundles != null && cart.bundles.size() > 0) {
                totalPrice = cart.totalPrice;
                for (CartGroupEntity group : cart.bundles) {
                    if (group.items != null && group.items.size() > 0) {
                        for (CartItemEntity item : group.items) {
                            // Only selected items are ordered; for example two selected items of
                            // quantity 2 and 3 give two entries and a totalQuantity of 5.
                            if (item.selected) {
                                Map<String, Object> map = MapUtils.newHashMap();
                                map.put("productCode", item.productCode);
                                map.put("quantity", item.getQuantity());
                                map.put("depotCode", item.depotCode);
                                productCodes.add(item.productCode);
                                totalQuantity += item.getQuantity();
                                productList.add(map);
                            }
                        }
                    }
                }
            }
        }
    }

    private void loadSingleProduct() {
        // Only the fixed entry of an earlier call is replaced; the coupons and promotions that the
        // last preview chose per depot, and the user's edits of them, are sent with it.
        productList.clear();
        // The iterator's own remove is used so that deleting while looping does not throw a
        // ConcurrentModificationException.
        for (Iterator<ShopCouponPromotionEntity> it = couponPromotions.iterator(); it.hasNext(); ) {
            if ("0".equals(it.next().depotCode)) {
                it.remove();
            }
        }
        Map<String, Object> map = MapUtils.newHashMap();
        map.put("productCode", productCode);
        map.put("quantity", quantity);
        // The depotCode field is sent as it stands, null if setDepotCode was never called.
        map.put("depotCode", depotCode);
        productList.add(map);
        ShopCouponPromotionEntity couponPromotion = new ShopCouponPromotionEntity();
        couponPromotion.depotCode = "0";
        couponPromotion.selectedCouponId = "";
        // The long is turned to text, so 1024 becomes "1024"; no coupon is chosen for this entry.
        couponPromotion.selectedPromotionId = promotionId + "";
        couponPromotions.add(couponPromotion);
    }


    /**
     * 订单模式，扫码等其他模式需要重写此方法。
     */
    protected String getPreviewMode() {
        // A subclass that returns "scan" makes isScanMode true, which skips the cart refresh after
        // an order is created.
        return "flash";
    }

    private Map<String, Object> buildRequestParams() {
        Map<String, Object> map = MapUtils.newHashMap();
        map.put("orderType", TextUtils.isEmpty(orderType) ? "store" : orderType);
        map.put("orderClient", "android");
        map.put("consigneeId", getConsignee() == null ? "" : getConsignee().consigneeId);
        map.put("deliverType", "THRID_TRANSPORT");
        map.put("paymentType", getPaymentType());
        // The key was already put above; the map keeps this later value, so the deliverType given
        // to setDeliverType is what is sent.
        map.put("deliverType", deliverType);
        map.put("lat", LocationCache.getInstance().lat());
        map.put("lon", LocationCache.getInstance().lon());
        map.put("productVos", productList);
        map.put("deportSelectedCouponPromotion", couponPromotions);
        // Logged before userId and userRemark are added, so these two values stay out of the log.
        LogUtils.printLog(JsonUtils.toJson2(map));
        map.put("userId", UserModel.getInstance().getUserId()); // 放到最后
        map.put("userRemark", userRemark);
        return map;
    }

    public void loadPreview() {
        if (isOrderTypeEmpty()) {
            loadCartProducts();
        } else {
            loadSingleProduct();
        }
        // An empty list means no selected cart items were found; the error goes to
        // previewErrorLiveData and no request is made.
        if (productList.size() == 0) {
            sendError(previewErrorLiveData, R.string.text_error_preview_cart_empty);
        } else {
            submitRequest(OrderModel.shopBuildPreview(buildRequestParams()), response -> {
                if (response.isOk()) {
                    preview = (PreviewEntity) response.data;
                    applyPreview(preview);
                    submitResultLiveData.postValue(true);
                } else {
                    // A failed reply reapplies the last good preview, which rebuilds
                    // couponPromotions from it and drops coupon or promotion edits not yet
                    // confirmed. submitResultLiveData is still posted true so the screen
                    // refreshes, while the error goes separately to orderErrorLiveData.
                    applyPreview(preview);
                    submitResultLiveData.postValue(true);
                    sendError(orderErrorLiveData, response);
                }
            }, error -> {
                // A request error is handled the same way as a failed reply.
                applyPreview(preview);
                submitResultLiveData.postValue(true);
                sendError(orderErrorLiveData, getError(error));
            });
        }
    }

    public void saveAddress(String name, String mobile, String address) {
        submitRequest(OrderModel.saveOrUpdateAddressForSettle(name, mobile, address), response -> {
            if (response.isOk()) {
                // The saved address becomes the consignee for the next request; on failure null is
                // posted and the consignee is left as it was.
                consignee = (AddressEntity) response.data;
                addressLiveData.postValue(response.data);
            } else {
                addressLiveData.postValue(null);
            }
        }, error -> {
            addressLiveData.postValue(null);
        });
    }

    public MutableLiveData<AddressEntity> getAddressLiveData() {
        return addressLiveData;
    }

    // ---Scan Config---

    private boolean isScanMode() {
        return "scan".equals(getPreviewMode());
    }

    @Override
    protected boolean isPayEnabled() {
        return true;
    }

    /**
     * The consigneeId argument is not read; the id sent comes from getConsignee() inside
     * buildRequestParams.
     */
    public void submitOrder(String consigneeId) {
        if (isOrderTypeEmpty()) {
            loadCartProducts();
        } else {
            loadSingleProduct();
        }
        if (productList.size() == 0) {
            sendError(previewErrorLiveData, R.string.text_error_preview_cart_empty);
            return;
        }
        // Checks run in this order and stop at the first failure: empty product list, then missing
        // payment type, then missing delivery type.
        if (TextUtils.isEmpty(paymentType)) {
            sendError("请选择支付方式");
            return;
        }
        if (TextUtils.isEmpty(deliverType)) {
            sendError("请选择配送方式");
            return;
        }
        submitRequest(OrderModel.createOrder(buildRequestParams()), response -> {
            if (response.isOk()) {
                LogUtils.printLog("!!创建订单成功!!");
                try {
                    // The reply data is read as a map holding summaryOrderCode; if it is not one,
                    // the cast throws, the exception is ignored and setSelectedIds is not called.
                    setSelectedIds(CollectionUtils.newArrayListOf(new String[]{((Map<String, String>) response.data).get("summaryOrderCode")}));
                } catch (Exception e) {
                }
                if (!isScanMode()) {
                    // The payment calls below do not wait for this callback, so payment can begin
                    // before the cart is replaced.
                    submitRequest(CartModel.getCart(), response1 -> {
                        if (response1.isOk()) {
                            // 设置cart
                            CartManager.getInstance().setCart((CartEntity) response1.data);
                            CartManager.getInstance().getCartLiveData().postValue(((CartEntity) response1.data));
                        }
                    });
                }
                // Posted in every mode, scan mode included.
                EventBus.getDefault().post(new CartChangedEvent());
                try {
                    // If the reply data is not a map, the exception is ignored and orderCode keeps
                    // the first mall order's code from the last preview, which is then passed to
                    // submitPay.
                    orderCode = ((Map<String, String>) response.data).get("summaryOrderCode");
                } catch (Exception e) {

                }
                // The payment type chosen on screen is set before submitPay is called with the
                // order code.
                setPayType(getPaymentType());
                submitPay(orderCode);
            } else {
                sendError(response);
            }
        });
    }


    /**
     * Clears each derived value first so nothing from an older reply survives. A reply without
     * mallOrders also clears the consignee, while mallOrders itself keeps its previous value.
     */
    private void applyPreview(PreviewEntity previewEntity) {
        optionalPaymentTypes = null;
        optionalDeliverTypes = null;
        payableTotal = 0;
        deliveryFee = 0;
        orderCode = null;
        couponPromotions.clear();
        if (previewEntity != null && previewEntity.mallOrders != null) {
            mallOrders = previewEntity.mallOrders;
            consignee = previewEntity.consignee;
            optionalPaymentTypes = ((ArrayList<String>) previewEntity.optionalPaymentType);
            optionalDeliverTypes = (ArrayList<String>) previewEntity.optionalDeliverType;
            payableTotal = previewEntity.payableTotalAmount;
            deliveryFee = previewEntity.deliveryMoney;
            // Expects at least one mall order; the first one's code becomes orderCode.
            orderCode = previewEntity.mallOrders.get(0).orderCode;
            buildCouponPromotions(previewEntity);
        } else {
            consignee = null;
        }
    }

    private void buildCouponPromotions(PreviewEntity previewEntity) {
        for (PreviewOrderEntity mallOrder : previewEntity.mallOrders) {
            ShopCouponPromotionEntity couponPromotion = new ShopCouponPromotionEntity();
            // Each mall order gives one entry keyed by its depot code; a missing coupon or
            // promotion selection becomes an empty id, and a promotion id is turned to text.
            couponPromotion.depotCode = mallOrder.depot.depotCode;
            couponPromotion.selectedCouponId = mallOrder.selectedCouponDetail == null ? "" : mallOrder.selectedCouponDetail.couponId;
            couponPromotion.selectedPromotionId = mallOrder.selectedPromotionDetail == null ? "" : (mallOrder.selectedPromotionDetail.id + "");
            couponPromotions.add(couponPromotion);
        }
    }

    public MutableLiveData<RestErrorInfo> getPreviewErrorLiveData() {
        return previewErrorLiveData;
    }

    public void setConsignee(AddressEntity consignee) {
        this.consignee = consignee;
    }

    public AddressEntity getConsignee() {
        return consignee;
    }


    public MutableLiveData<Object> getSubmitResultLiveData() {
        return submitResultLiveData;
    }

    public List<PreviewOrderEntity> getMallOrders() {
        return mallOrders;
    }


    public ArrayList<String> getOptionalPaymentTypes() {
        if (optionalPaymentTypes != null) {
            // Removes MIDDLESTAGE from the stored list itself, so it stays out after the first
            // call and later calls find nothing more to remove.
            optionalPaymentTypes.remove("MIDDLESTAGE");
        }
        return optionalPaymentTypes;
    }

    public ArrayList<String> getOptionalDeliverTypes() {
        return optionalDeliverTypes;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setDeliverType(String deliverType) {
        this.deliverType = deliverType;
    }

    public long getPayableTotal() {
        return payableTotal;
    }

    public MutableLiveData<RestErrorInfo> getOrderErrorLiveData() {
        return orderErrorLiveData;
    }

    public MutableLiveData<String> getMessageLiveData2() {
        return messageLiveData2;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setDepotCode(String depotCode) {
        this.depotCode = depotCode;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Null and empty both count as empty, which selects cart mode.
     */
    public boolean isOrderTypeEmpty() {
        return TextUtils.isEmpty(orderType);
    }

    public void selectCoupon(String depotCode, PreviewCouponEntity couponEntity) {
        for (ShopCouponPromotionEntity couponPromotion : couponPromotions) {
            // Every entry of the given depot is updated, and an entry with a null depot code
            // matches an empty depotCode; depotCode itself must not be null, since equals is
            // called on it.
            String depot = couponPromotion.depotCode == null ? "" : couponPromotion.depotCode;
            if (depotCode.equals(depot)) {
                couponPromotion.selectedCouponId = couponEntity.couponId;
            }
        }
        // Reloading sends the edited couponPromotions, in single-product mode beside the fixed
        // entry that loadSingleProduct adds.
        loadPreview();
    }

    public void selectPromotion(String depotCode, PreviewPromotionEntity promotionEntity) {
        for (ShopCouponPromotionEntity couponPromotion : couponPromotions) {
            String depot = couponPromotion.depotCode == null ? "" : couponPromotion.depotCode;
            if (depotCode.equals(depot)) {
                // The id is stored as text. As in selectCoupon, the new preview sends it, and on
                // success the entries are rebuilt from the server's selections.
                couponPromotion.selectedPromotionId = promotionEntity.id + "";
            }
        }
        loadPreview();
    }

}
