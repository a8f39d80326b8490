/*
 * Builds depot requests as RxJava Observables: finding depots near a coordinate and loading the
 * image entries of the user's current depot. Both post with the user id from UserModel and a Gson
 * reply type.
 */
package com.oblafen.model;

import rx.Observable;

import com.google.gson.reflect.TypeToken;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;
import com.oblafen.model.entity.DepotAdvEntity;
import com.oblafen.model.entity.NearDepotEntity;

import java.util.List;

public class DepotModel {

    /**
     * Coordinates go under the keys latitude and longitude; for example nearbyDepot(31.2, 121.5)
     * posts latitude 31.2 and longitude 121.5. The reply is one NearDepotEntity, not a list.
     */
    public static Observable<ResponseJson<NearDepotEntity>> nearbyDepot(double lat, double lng) {
        return RequestBuilderFactory.<ResponseJson<NearDepotEntity>>create()
                .url("/depot/searchNearDepot")
                .addBody("latitude", lat)
                .addBody("longitude", lng)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<NearDepotEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Takes no arguments; the depot code is read from UserModel when this is called, so it is the
     * depot selected at that moment.
     */
    public static Observable<ResponseJson<List<DepotAdvEntity>>> getDepotAdv() {
        return RequestBuilderFactory.<ResponseJson<List<DepotAdvEntity>>>create()
                .url("/depot/queryDepotImageByDepotCode")
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .addBody("depotCode", UserModel.getInstance().getDepotCode())
                .setToJsonType(new TypeToken<ResponseJson<List<DepotAdvEntity>>>() {
                }.getType())
                .requestJson();

    }
}
