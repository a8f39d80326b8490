/*
 * Builds coupon requests as RxJava Observables. They cover paging the user's coupons, claiming a
 * coupon, counting unused ones, the coupon-centre page and the coupons for a product. Every call
 * except receiveCoupon tags couponChannelType APP. Each call sets the user id from UserModel and
 * gives Gson the reply type.
 */
package com.oblafen.model;

import rx.Observable;

import com.google.gson.reflect.TypeToken;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;
import com.oblafen.model.entity.CouponEntity;
import com.oblafen.model.entity.PageDataEntity;

import java.util.ArrayList;

public class CouponModel {


    /**
     * The page size is the literal 20, and the status string is sent under the key couponState.
     * The reply wraps the list in PageDataEntity, unlike getCouponCenterChild, which returns the
     * bare list.
     */
    public static Observable<ResponseJson<PageDataEntity<ArrayList<CouponEntity>>>> getCoupon(String couponStatus, int page) {
        return RequestBuilderFactory
                .<ResponseJson<PageDataEntity<ArrayList<CouponEntity>>>>create()
                .addBody("couponState", couponStatus)
                .addBody("page", page)
                .addBody("size", 20)
                .addBody("couponChannelType", "APP")
                .url("/vendor/userCouponPage")
                .restMethod(RestMethodEnum.POST)
                .userId(UserModel.getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<PageDataEntity<ArrayList<CouponEntity>>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Always requests quantity 1 of the given coupon type, and the reply data is left as Object.
     */
    public static Observable<ResponseJson<Object>> receiveCoupon(String couponTypeId) {
        return RequestBuilderFactory
                .<ResponseJson<Object>>create()
                .addBody("couponTypeId", couponTypeId)
                .addBody("quantity", 1)
                .url("/vendor/createCoupon")
                .restMethod(RestMethodEnum.POST)
                .userId(UserModel.getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * A GET that passes the channel through addPublicPara, not the body; the reply data is a
     * single Integer count.
     */
    public static Observable<ResponseJson<Integer>> getCouponCount() {
        return RequestBuilderFactory
                .<ResponseJson<Integer>>create()
                .addPublicPara("couponChannelType", "APP")
                .url("/vendor/notUseCouponQuantity")
                .restMethod(RestMethodEnum.GET)
                .userId(UserModel.getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<Integer>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Also uses 20 per page, but the reply is typed as a plain list, so no paging wrapper comes
     * back.
     */
    public static Observable<ResponseJson<ArrayList<CouponEntity>>> getCouponCenterChild(int page) {
        return RequestBuilderFactory
                .<ResponseJson<ArrayList<CouponEntity>>>create()
                .url("/vendor/couponCenter")
                .addBody("size", 20)
                .addBody("page", page)
                .addBody("couponChannelType", "APP")
                .restMethod(RestMethodEnum.POST)
                .userId(UserModel.getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<ArrayList<CouponEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Sends the product code together with the APP channel; the reply is a bare list, like the
     * coupon-centre call.
     */
    public static Observable<ResponseJson<ArrayList<CouponEntity>>> getProductCoupon(String productCode) {
        return RequestBuilderFactory
                .<ResponseJson<ArrayList<CouponEntity>>>create()
                .url("/vendor/productCoupon")
                .addBody("couponChannelType", "APP")
                .addBody("productCode", productCode)
                .restMethod(RestMethodEnum.POST)
                .userId(UserModel.getInstance().getUserId())
                .setToJsonType(new TypeToken<ResponseJson<ArrayList<CouponEntity>>>() {
                }.getType())
                .requestJson();
    }
}
