/*
 * Holds the home screen's data as LiveData and fills it from two requests. loadHomepage posts the
 * HomeIndexEntity, or null on failure. loadRecommend posts the recommended products, or an empty
 * list on failure. Views observe the getters, and postValue lets the callbacks run off the main
 * thread.
 */
package com.oblafen.ui.home;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.InitModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.entity.home.HomeIndexEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.util.CollectionUtils;

import java.util.List;

public class HomeViewModel extends BaseViewModel {

    protected MediatorLiveData<String> messageData = new MediatorLiveData<>();
    protected MutableLiveData<HomeIndexEntity> homepageData = new MutableLiveData<>();
    protected MutableLiveData<List<ProductEntity>> recommendData = new MutableLiveData<>();

    public HomeViewModel() {
    }

    public MediatorLiveData<String> getMessageData() {
        return messageData;
    }

    public MutableLiveData<List<ProductEntity>> getRecommendData() {
        return recommendData;
    }

    public MutableLiveData<HomeIndexEntity> getHomepageData() {
        return homepageData;
    }

    public void loadHomepage() {
        submitRequest(InitModel.getHomepage(), json -> {
            if (json.isOk()) {
                homepageData.postValue(json.data);
            } else {
                // Null tells observers the load failed; sendError then passes the failed response
                // on through BaseViewModel.
                homepageData.postValue(null);
                sendError(json);
            }
        });
    }

    public void loadRecommend() {
        submitRequest(ProductModel.recommendHome(), json -> {
            if (json.isOk()) {
                recommendData.postValue(json.data);
            } else {
                // A not-ok response and a request error both post an empty list, so on failure
                // observers get no recommendations instead of null.
                recommendData.postValue(CollectionUtils.newArrayList());
            }
        }, error -> {
            recommendData.postValue(CollectionUtils.newArrayList());
        });
    }

}
