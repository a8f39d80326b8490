/*
 * Requests image data for a depot code through ProductModel and publishes a successful result in a
 * LiveData that the fragment observes.
 */
package com.oblafen.ui.product.category.shop;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.entity.AptitudesEntity;

public class CategoryDetailsAptitudesViewModel extends BaseViewModel {

    private MutableLiveData<AptitudesEntity> aptitudes = new MutableLiveData<>();

    public MutableLiveData<AptitudesEntity> getAptitudes() {
        return aptitudes;
    }

    /**
     * Success posts json.data, and any other outcome is passed to sendError. postValue is used so
     * the value can be set from whatever thread runs the callback.
     */
    public void loadAptitudes(String depotCode){
        submitRequest(ProductModel.aptitudesDepot(depotCode),json->{
            if (json.isOk()){
                aptitudes.postValue(json.data);
            }else {
                sendError(json);
            }
        });
    }
}
