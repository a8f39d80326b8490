package com.oblafen.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.StringRes;

import com.oblafen.app.AppContext;
import com.oblafen.http.ResponseJson;
import com.oblafen.util.LogUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * ViewModel 基类：发起请求(后台线程请求，主线程回调)，出错时通过 errorLiveData 通知页面
 */
public class BaseViewModel extends ViewModel {
    protected final CompositeSubscription subscription = new CompositeSubscription();
    protected MutableLiveData<RestErrorInfo> errorLiveData = new MutableLiveData<>();

    public <T> void submitRequest(Observable<T> observable, Action1<? super T> onNext) {
        submitRequest(observable, onNext, throwable -> sendError(getError(throwable)));
    }

    public <T> void submitRequest(Observable<T> observable, Action1<? super T> onNext, Action1<Throwable> onError) {
        Subscription s = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
        subscription.add(s);
    }

    /**
     * @param onComplete 请求结束(成功)后执行
     */
    public <T> void submitRequest(Observable<T> observable, Action1<? super T> onNext, Action0 onComplete) {
        Subscription s = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, throwable -> sendError(getError(throwable)), onComplete);
        subscription.add(s);
    }

    public MutableLiveData<RestErrorInfo> getErrorLiveData() {
        return errorLiveData;
    }

    public RestErrorInfo getError(Throwable throwable) {
        LogUtils.printLog("request error:" + throwable);
        return new RestErrorInfo(ResponseJson.CODE_NET_ERROR, ResponseJson.MSG_NET_ERROR);
    }

    public void sendError(String message) {
        sendError(new RestErrorInfo(ResponseJson.CODE_NET_ERROR, message));
    }

    public void sendError(@StringRes int message) {
        sendError(getString(message));
    }

    public void sendError(ResponseJson json) {
        sendError(errorLiveData, json);
    }

    public void sendError(RestErrorInfo info) {
        sendError(errorLiveData, info);
    }

    public void sendError(MutableLiveData<RestErrorInfo> liveData, ResponseJson json) {
        sendError(liveData, new RestErrorInfo(json.code, json.msg));
    }

    public void sendError(MutableLiveData<RestErrorInfo> liveData, @StringRes int message) {
        sendError(liveData, new RestErrorInfo(ResponseJson.CODE_NET_ERROR, getString(message)));
    }

    public void sendError(MutableLiveData<RestErrorInfo> liveData, RestErrorInfo info) {
        liveData.postValue(info);
    }

    public String getString(@StringRes int resId) {
        return AppContext.getContext().getString(resId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        subscription.clear();
    }
}
