package com.oblafen.ui.user.settings;

import android.arch.lifecycle.l;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.CacheModel;

/**
 * @Description 设置的ViewModel
 */
public class SettingsViewModel extends BaseViewModel {

    private l<String> cacheSize = new l<>();

    private l<Boolean> clearSuccess = new l<>();

    public void loadCacheSize() {
        submitRequest(CacheModel.getCacheSize(),
                      s -> cacheSize.postValue(s));
    }

    public void clearCache() {
        submitRequest(CacheModel.clearCache(),
                      result -> {
                          clearSuccess.postValue(true);
                          loadCacheSize();
                      });

    }

    public l<String> getCacheSize() {
        return cacheSize;
    }

    public l<Boolean> getClearSuccess() {
        return clearSuccess;
    }
}
