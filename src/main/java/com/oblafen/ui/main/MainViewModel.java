/*
 * Holds main-screen LiveData: the deep link that the login dialog's callback posts, and a refresh
 * signal that notifyRefresh posts as true.
 */
package com.oblafen.ui.main;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;

public class MainViewModel extends BaseViewModel {
    MutableLiveData<String> loginRedirectUrl = new MutableLiveData<>();
    MutableLiveData<Object> refreshEvent=new MutableLiveData<>();

    public MutableLiveData<String> getLoginRedirectUrl() {
        return loginRedirectUrl;
    }

    public void notifyRefresh(){
        refreshEvent.postValue(true);
    }
}
