/*
 * Loads the depots near a stored location, caches them in a list, and publishes them through
 * LiveData. The first depot is picked as the user's depot on each load. setLocation must run
 * before loadNearbyDepots, or the request uses the default coordinates 0.0, 0.0. Failures are sent
 * to errorInfo instead of changing the list.
 */
package com.oblafen.ui.home.map;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.base.RestErrorInfo;
import com.oblafen.http.ResponseJson;
import com.oblafen.model.DepotModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.NearDepotEntity;
import com.oblafen.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:门店地址
 */
public class ShopMapViewModel extends BaseViewModel {

    /**
     * Receives both server-side failures and thrown exceptions from loadNearbyDepots.
     */
    private MutableLiveData<RestErrorInfo> errorInfo = new MutableLiveData<>();

    //当前选中
    private MutableLiveData<DepotEntity> selectedDepot = new MutableLiveData<>();
    //附近门店
    private MutableLiveData<List<DepotEntity>> depotList = new MutableLiveData<>();
    //缓存数据
    private ArrayList<DepotEntity> depots = CollectionUtils.newArrayList();
    // 经纬度
    private double latitude;
    private double longitude;

    /**
     * Only stores the coordinates, so nothing is loaded until loadNearbyDepots is called.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }


    /**
     * 选中门店
     */
    public void selectDepot(DepotEntity depotEntity) {
        // 将选中的门店信息插入缓存
        UserModel.getInstance().setUserDepot(depotEntity);
        // 通知门店信息已改变
        selectedDepot.postValue(depotEntity);
    }

    /**
     * 加载附近门店
     */
    public void loadNearbyDepots() {
        // Clears the subscriptions held by the base class before the new request is submitted.
        subscription.clear();
        submitRequest(DepotModel.nearbyDepot(latitude, longitude), (ResponseJson<NearDepotEntity> json) -> {
            if (json.isOk()) {
                // A missing body or content list becomes empty, so an OK reply with no data takes
                // the empty-list branch instead of throwing.
                if (json.data == null) {
                    json.data = new NearDepotEntity();
                }
                if (json.data.content == null) {
                    json.data.content = CollectionUtils.newArrayList();
                }
                // 更新缓存
                depots.clear();
                // The cache is refilled in place. Because depotList is posted this same instance,
                // observers and getDepots callers see the next load's clear and addAll.
                depots.addAll(json.data.content);
                // With at least one depot, the first one becomes the user's depot in UserModel and
                // the selected depot. For example, results [A, B] make A both stored and selected.
                if (depots.size() > 0) {
                    // 将选中的门店信息插入缓存
                    UserModel.getInstance().setUserDepot(depots.get(0));
                    // 通知门店信息已改变
                    selectedDepot.postValue(depots.get(0));
                    // 更新门店列表
                    depotList.postValue(depots);
                } else {
                    // An empty result posts a fresh empty list and a null selection, but leaves
                    // the depot stored in UserModel unchanged.
                    depotList.postValue(CollectionUtils.newArrayList());
                    selectedDepot.postValue(null);
                }
            } else {
                sendError(errorInfo, json);
            }
        }, throwable -> {
            errorInfo.postValue(getError(throwable));
        });
    }

    public MutableLiveData<RestErrorInfo> getErrorInfo() {
        return errorInfo;
    }

    /**
     * 获取附近门店
     */
    public MutableLiveData<List<DepotEntity>> getDepotList() {
        return depotList;
    }

    /**
     * 获取缓存的门店列表
     */
    public ArrayList<DepotEntity> getDepots(){
        // Returns the live cache itself, so changes made by a caller show up in the posted list.
        return depots;
    }
}
