/*
 * Keeps the address list in one LiveData and refreshes it from three requests: load all, delete
 * one, and set the default. Every success replaces the list with the response's data, so the
 * observer redraws the same way whichever action ran. Failures go to sendError and leave the last
 * posted list untouched.
 */
package com.oblafen.ui.user.address;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.AddressModel;
import com.oblafen.model.entity.AddressEntity;

import java.util.ArrayList;

public class AddressListViewModel extends BaseViewModel {

    private MutableLiveData<ArrayList<AddressEntity>> addressList = new MutableLiveData<>();

    public MutableLiveData<ArrayList<AddressEntity>> getAddressList() {
        return addressList;
    }

    public void loadAddresses() {
        submitRequest(AddressModel.getAllAddress(), response -> {
            if (response.isOk()) {
                addressList.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }

    /**
     * The delete response's list replaces addressList directly, with no extra loadAddresses call
     * afterwards.
     */
    public void deleteAddress(long id){
        submitRequest(AddressModel.deleteAddress(id),response -> {
            if(response.isOk()){
                addressList.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }


    public void setDefaultAddress(long id) {
        submitRequest(AddressModel.setDefaultAddress(id),response -> {
            if(response.isOk()){
                addressList.postValue(response.data);
            } else {
                sendError(response);
            }
        });
    }
}
