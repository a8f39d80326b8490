/*
 * Sends scanned text to CartModel.scanCode, posts the reply data to scanResult on success, and
 * passes failures to the base sendError.
 */
package com.oblafen.ui.scan;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.CartModel;

public class ScanViewModel extends BaseViewModel {

    /**
     * postValue lets the request callback update it from any thread.
     */
    private MutableLiveData<String> scanResult = new MutableLiveData<>();
    private MutableLiveData<String> scanError = new MutableLiveData<>();


    public void scanCode(String code) {
        submitRequest(CartModel.scanCode(code), (json) -> {
            if (json.isOk()) {
                scanResult.postValue(json.data);
            } else {
                sendError(json);
            }
        });
    }

    public MutableLiveData<String> getScanResult() {
        return scanResult;
    }

    public MutableLiveData<String> getScanError() {
        return scanError;
    }
}
