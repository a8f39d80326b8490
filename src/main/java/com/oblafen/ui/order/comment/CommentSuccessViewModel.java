/*
 * Loads the home recommendation list for the comment success screen and exposes it as LiveData.
 */
package com.oblafen.ui.order.comment;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.entity.product.ProductEntity;

import java.util.List;

public class CommentSuccessViewModel extends BaseViewModel {

    private MutableLiveData<List<ProductEntity>> recommendLiveData = new MutableLiveData<>();

    public void loadRecommend() {
        submitRequest(ProductModel.recommendHome(), responseJson -> {
            if (responseJson.isOk()) {
                // postValue can be called from any thread. A failed response goes to sendError and
                // leaves the last posted list in place.
                recommendLiveData.postValue(responseJson.data);
            } else {
                sendError(responseJson);
            }
        });
    }

    public MutableLiveData<List<ProductEntity>> getRecommendLiveData() {
        return recommendLiveData;
    }

}
