/*
 * Builds the requests for a user's delivery addresses, address labels and geocoding, each returned
 * as an RxJava Observable from the shared request builder. Every method starts a fresh builder and
 * sets the path, any body fields, the current user id from the UserModel singleton and the HTTP
 * method. It then hands over a Gson type so the JSON reply is parsed into the generic ResponseJson
 * shape. The methods share no state, and the user id is read when each method is called, not when
 * the Observable is subscribed.
 */
package com.oblafen.model;

import rx.Observable;

import com.google.gson.reflect.TypeToken;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.AddressGeoEntity;
import com.oblafen.model.entity.LabelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static factory methods and no instance state, so it is used without creating an
 * instance.
 */
public class AddressModel {

    /**
     * The whole entity is serialised by its own toJson and sent as the body, and the same path
     * serves both saving and updating; the reply is typed as a list of addresses, not a single
     * one.
     */
    public static Observable<ResponseJson<ArrayList<AddressEntity>>> saveAddress(AddressEntity addressEntity) {
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which
        // ArrayList.class alone would lose to erasure, so Gson can build AddressEntity items
        // instead of plain maps.
        return RequestBuilderFactory
                .<ResponseJson<ArrayList<AddressEntity>>>create()
                .url("/users/address/new/saveOrUpdate")
                .addBody(addressEntity.toJson())
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ArrayList<AddressEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * A GET with no body fields, so the only per-user input is the user id set on the builder.
     */
    public static Observable<ResponseJson<ArrayList<AddressEntity>>> getAllAddress() {
        return RequestBuilderFactory
                .<ResponseJson<ArrayList<AddressEntity>>>create()
                .url("/users/address/new/getAllAddress")
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<ArrayList<AddressEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * The id is posted as a single "id" body field, not as a query parameter, and the reply has
     * the same list shape as the listing call.
     */
    public static Observable<ResponseJson<ArrayList<AddressEntity>>> deleteAddress(long id) {
        return RequestBuilderFactory
                .<ResponseJson<ArrayList<AddressEntity>>>create()
                .url("/users/address/new/delAddress")
                .addBody("id", id)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ArrayList<AddressEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Takes the same single "id" body as deleteAddress and only changes the path, so the two calls
     * differ only in their endpoint.
     */
    public static Observable<ResponseJson<ArrayList<AddressEntity>>> setDefaultAddress(long id) {
        return RequestBuilderFactory
                .<ResponseJson<ArrayList<AddressEntity>>>create()
                .url("/users/address/new/setDefaultAddress")
                .addBody("id", id)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<ArrayList<AddressEntity>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * The body comes from the label's own toAddOrUpdateLabelJson, not from toJson, and the reply
     * is parsed as a List of LabelInfo.
     */
    public static Observable<ResponseJson<List<LabelInfo>>> addOrUpdateLabel(LabelInfo labelInfo) {
        return RequestBuilderFactory
                .<ResponseJson<List<LabelInfo>>>create()
                .addBody(labelInfo.toAddOrUpdateLabelJson())
                .url("/users/address/new/updateOrSaveLabel")
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<LabelInfo>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * A GET with no body fields, typed the same way as the other label calls.
     */
    public static Observable<ResponseJson<List<LabelInfo>>> getAllLabels() {
        return RequestBuilderFactory
                .<ResponseJson<List<LabelInfo>>>create()
                .url("/users/address/new/allLabels")
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<LabelInfo>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Posts the label id under "id", the same way deleteAddress sends an address id.
     */
    public static Observable<ResponseJson<List<LabelInfo>>> deleteLabel(long id) {
        return RequestBuilderFactory
                .<ResponseJson<List<LabelInfo>>>create()
                .addBody("id", id)
                .url("/users/address/new/delLabel")
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<LabelInfo>>>() {
                }.getType())
                .requestJson();
    }

    /**
     * The lng argument is sent under the key "lon", not "lng"; for example decodeGeo("x", 31.2,
     * 121.5) posts address x, lat 31.2 and lon 121.5.
     */
    public static Observable<ResponseJson<AddressGeoEntity>> decodeGeo(String address, double lat, double lng) {
        return RequestBuilderFactory
                .<ResponseJson<AddressGeoEntity>>create()
                .addBody("address", address)
                .addBody("lat", lat)
                .addBody("lon", lng)
                .url("/geo/decode")
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<AddressGeoEntity>>() {
                }.getType())
                .requestJson();
    }
}
