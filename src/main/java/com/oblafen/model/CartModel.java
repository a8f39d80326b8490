/*
 * Builds the shopping-cart and barcode lookup requests as RxJava Observables through the shared
 * request builder. Every call that returns a CartEntity posts the fixed fields channel APP and
 * fastMode true. Several calls also read the coupon id, depot code and shop flag from the
 * UserModel singleton at call time, so those must be set before the call. Every call attaches the
 * current user id and a Gson type for the reply.
 */
package com.oblafen.model;

import rx.Observable;

import com.google.gson.reflect.TypeToken;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;
import com.oblafen.model.entity.cart.CartEntity;
import com.oblafen.util.CollectionUtils;

import java.util.List;
import java.util.Map;

public class CartModel {

    /**
     * depotProduct is sent as the inverse of isShop, so isShop() true sends depotProduct false.
     * The user's current coupon id and depot code go into the same body.
     */
    public static Observable<ResponseJson<CartEntity>> getCart() {
        return RequestBuilderFactory.<ResponseJson<CartEntity>>create()
                .url("/cart/getShopCartInfo")
                .addBody("channel", "APP")
                .addBody("fastMode", true)
                .addBody("couponId", UserModel.getInstance().getCouponId())
                .addBody("depotProduct", !UserModel.getInstance().isShop())
                .addBody("depotCode", UserModel.getInstance().getDepotCode())
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CartEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Uses the same path as getCart but sends no couponId and no depotCode, so the request carries
     * no store or coupon selection.
     */
    public static Observable<ResponseJson<CartEntity>> getAllCart() {
        return RequestBuilderFactory.<ResponseJson<CartEntity>>create()
                .url("/cart/getShopCartInfo")
                .addBody("channel", "APP")
                .addBody("fastMode", true)
                .addBody("depotProduct", !UserModel.getInstance().isShop())
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CartEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * A GET that adds the order code through addPublicPara, not the body. Its reply type is the
     * raw ResponseJson, so any data inside is left untyped.
     */
    public static Observable<ResponseJson> buyAgain(String orderCode) {
        return RequestBuilderFactory.<ResponseJson>create()
                .url("/cart/buyAgain")
                .addPublicPara("orderCode", orderCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    /**
     * scale is fixed to SINGLE, and depotCode and productOfDepotCode both take the user's current
     * depot code. For example setCart("P1", 2, b) posts productCode P1, quantity 2 and the current
     * coupon id.
     */
    public static Observable<ResponseJson<CartEntity>> setCart(String productCode, int quantity, String barCoded) {
        return RequestBuilderFactory.<ResponseJson<CartEntity>>create()
                .url("/cart/addShopCartItem")
                .addBody("channel", "APP")
                .addBody("fastMode", true)
                .addBody("productCode", productCode)
                .addBody("quantity", quantity)
                .addBody("scale", "SINGLE")
                .addBody("couponId", UserModel.getInstance().getCouponId())
                .addBody("depotCode", UserModel.getInstance().getDepotCode())
                .addBody("productOfDepotCode", UserModel.getInstance().getDepotCode())
                .addBody("depotProduct",!UserModel.getInstance().isShop())
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CartEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Unlike setCart, the caller supplies both depot codes and no coupon id is sent, so the depot
     * in the request can differ from the user's current one.
     */
    public static Observable<ResponseJson<CartEntity>> setAllCart(String productCode, int quantity, String barCode, String depotCode, String productOfDepotCode) {
        return RequestBuilderFactory.<ResponseJson<CartEntity>>create()
                .url("/cart/addShopCartItem")
                .addBody("channel", "APP")
                .addBody("fastMode", true)
                .addBody("productCode", productCode)
                .addBody("quantity", quantity)
                .addBody("scale", "SINGLE")
                .addBody("productOfDepotCode", productOfDepotCode)
                .addBody("depotCode", depotCode)
                .addBody("depotProduct", !UserModel.getInstance().isShop())
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CartEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Reads only the first map in the list, taking its depotCode as productOfDepotCode and its
     * productCode; any later entries are not sent. An empty list throws IndexOutOfBoundsException
     * from get(0) before any request is built.
     */
    public static Observable<ResponseJson<CartEntity>> deleteCart(List<Map<String, Object>> selectedCartItemCodes) {
        return RequestBuilderFactory.<ResponseJson<CartEntity>>create()
                .url("/cart/deleteItems")
                .addBody("channel", "APP")
                .addBody("fastMode", true)
                .addBody("depotCode", UserModel.getInstance().getDepotCode())
                .addBody("productOfDepotCode", selectedCartItemCodes.get(0).get("depotCode"))
                .addBody("productCode", selectedCartItemCodes.get(0).get("productCode"))
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CartEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * The whole list is sent as productVos, each map as given, and no depot or shop fields are
     * added, unlike the single-item deleteCart.
     */
    public static Observable<ResponseJson<CartEntity>> deleteCarts(List<Map<String, Object>> selectedCartItemCodes) {
        return RequestBuilderFactory.<ResponseJson<CartEntity>>create()
                .url("/cart/batchDeleteReturnShopCartItems")
                .addBody("channel", "APP")
                .addBody("fastMode", true)
                .addBody("productVos", selectedCartItemCodes)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CartEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * depotCode comes from the caller, not UserModel. checkedAll goes straight into selected, so
     * false sends selected false.
     */
    public static Observable<ResponseJson<CartEntity>> setCartItemAllChecked(String depotCode, boolean checkedAll) {
        return RequestBuilderFactory.<ResponseJson<CartEntity>>create()
                .url("/cart/selectAll")
                .addBody("channel", "APP")
                .addBody("fastMode", true)
                .addBody("selected", checkedAll)
                .addBody("depotProduct", !UserModel.getInstance().isShop())
                .addBody("depotCode", depotCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CartEntity>>() {
                }.getType())
                .requestJson();
    }


    /**
     * The map is wrapped in a one-element list for products, and its productCode entry is also
     * sent on its own; if the map lacks that key, map.get yields null for that field.
     */
    public static Observable<ResponseJson<CartEntity>> setCartItemChecked(
            Map<String, Object> map,
            String barCode,
            String productOfDepotCode,
            boolean checked) {
        return RequestBuilderFactory.<ResponseJson<CartEntity>>create()
                .url("/cart/selectedItem")
                .addBody("channel", "APP")
                .addBody("fastMode", true)
                .addBody("products", CollectionUtils.<Map<String, Object>>newArrayListOf(map))
                .addBody("productCode", map.get("productCode"))
                .addBody("selected", checked)
                .addBody("depotProduct", !UserModel.getInstance().isShop())
                .addBody("depotCode", barCode)
                .addBody("productOfDepotCode", productOfDepotCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CartEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Posts one barcode and types the reply data as a plain String.
     */
    public static Observable<ResponseJson<String>> scanCode(String barCode) {
        return RequestBuilderFactory
                .<ResponseJson<String>>create()
                .url("/scan/findProductCodeByBarCode")
                .addBody("barCode", barCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson();
    }
}
