/*
 * Exposes the cache size text and a clear-succeeded flag as LiveData for the settings screen,
 * filling both from CacheModel requests run through submitRequest. A clear first sets the flag and
 * then reloads the size.
 */
package com.oblafen.ui.user.settings;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.CacheModel;

/**
 * @Description 设置的ViewModel
 */
public class SettingsViewModel extends BaseViewModel {

    private MutableLiveData<String> cacheSize = new MutableLiveData<>();

    private MutableLiveData<Boolean> clearSuccess = new MutableLiveData<>();

    public void loadCacheSize() {
        submitRequest(CacheModel.getCacheSize(),
                      s -> cacheSize.postValue(s));
    }

    public void clearCache() {
        submitRequest(CacheModel.clearCache(),
                      result -> {
                          clearSuccess.postValue(true);
                          // The reload lets observers of cacheSize see the size as it is after
                          // clearing.
                          loadCacheSize();
                      });

    }

    public MutableLiveData<String> getCacheSize() {
        return cacheSize;
    }

    public MutableLiveData<Boolean> getClearSuccess() {
        return clearSuccess;
    }
}
