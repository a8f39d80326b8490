/*
 * Holds the qualification data for CategoryAptitudesFragment and loads it for a given depot code.
 */
package com.oblafen.ui.product.category_home;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.ProductModel;
import com.oblafen.model.entity.AptitudesEntity;

public class CategoryAptitudesViewModel extends BaseViewModel {
    private MutableLiveData<AptitudesEntity> aptitudesLiveData = new MutableLiveData<>();

    public MutableLiveData<AptitudesEntity> getAptitudes() {
        return aptitudesLiveData;
    }

    public void loadAptitudes(String depotCode){
        submitRequest(ProductModel.aptitudesDepot(depotCode), jsonStr -> {
            if (jsonStr.isOk()) {
                // postValue lets the response be delivered from any thread. A failed response goes
                // to sendError and leaves the current value unchanged.
                aptitudesLiveData.postValue(jsonStr.data);
            }else
                sendError(jsonStr);
        });
    }
}
