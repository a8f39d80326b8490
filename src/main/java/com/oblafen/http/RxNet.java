/*
 * Wraps blocking OkHttp calls built from a BaseRequest in RxJava 1 Observables: newRequest emits
 * the response body as a UTF-8 string, and newRequest2 emits the raw Response. Each subscription
 * rewrites the request's head URL, stamps the begin time, checks the URL, runs a submit method on
 * the subscribing thread, stamps the end time, then emits one value and completes. Both submit
 * methods register a subscription on the subscriber, so unsubscribing cancels the in-flight call,
 * with the cancel routed to the main thread by unSubscribeInUiThread. Both submit methods are
 * static synchronized, so at most one request executes at a time across the two Observables.
 */
package com.oblafen.http;

import android.os.Looper;
import android.text.TextUtils;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

import com.oblafen.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxNet {


    /**
     * The Observable is cold: all work runs again on each subscribe, on the thread that
     * subscribes. An empty URL throws from the OnSubscribe instead of emitting a value.
     */
    public static Observable<String> newRequest(final BaseRequest oRequest) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> t) {
                // 请求
                oRequest.replaceHeadUrl();
                // The begin time doubles as a tag in the two log lines below, so a logged URL can
                // be matched with its logged result.
                oRequest.setBeginTime(System.currentTimeMillis());
                String sUrl = oRequest.getUrl();
                if (TextUtils.isEmpty(sUrl)) {
                    throw new RuntimeException("http url is empty !");
                }
                LogUtils.printLog(oRequest.getBeginTime() + " url:" + sUrl);
                String sResult = submitRequest(t, oRequest);
                LogUtils.printLog(oRequest.getBeginTime() + " s:" + sResult);
                // A null or empty result means submitRequest failed or returned nothing; non-HTML
                // requests get the ResponseJson error JSON so downstream code always has a body to
                // parse, while HTML requests get "". For example, a 404 returns null, and a JSON
                // request then emits the error JSON.
                if (!oRequest.isHtml() && TextUtils.isEmpty(sResult)) {
                    sResult = ResponseJson.getErrorResponseJson();
                } else if (oRequest.isHtml() && TextUtils.isEmpty(sResult)) {
                    sResult = "";
                }
                // 请求结束
                oRequest.setEndTime(System.currentTimeMillis());
                // Network failures still end in one onNext followed by onCompleted, never onError.
                t.onNext(sResult);
                t.onCompleted();
            }
        });
    }


    /**
     * Emits null, not an error, when the request cannot be built, gets a non-200 code or throws an
     * IOException.
     */
    public static Observable<Response> newRequest2(final BaseRequest oRequest) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> t) {
                // 请求
                oRequest.replaceHeadUrl();
                oRequest.setBeginTime(System.currentTimeMillis());
                String sUrl = oRequest.getUrl();
                if (TextUtils.isEmpty(sUrl)) {
                    throw new RuntimeException("http url is empty !");
                }
                Response response = submitRequest2(t, oRequest);
                // 请求结束
                oRequest.setEndTime(System.currentTimeMillis());
                t.onNext(response);
                t.onCompleted();
            }
        });
    }

    /**
     * 执行请求
     */
    private static synchronized String submitRequest(Subscriber<?> oEmitter, BaseRequest oRequest) {

        // Every early return and catch branch returns this initial null.
        String sResult = null;
        InputStream oInputStream = null;
        ByteArrayOutputStream oOutPutStream = null;
        Call oCall = null;

        OkHttpClient oOkHttpClient = BaseRequest.getOkHttpClient();

        Request oRequest1 = null;
        Response response = null;

        try {
            oRequest1 = oRequest.getOKHttpRequest();
            if (oRequest1 == null) {
                return sResult;
            }
            oCall = oOkHttpClient.newCall(oRequest1);
            final Call call = oCall;
            // Ties the call to the subscription, so unsubscribing before execute returns cancels
            // the network call.
            oEmitter.add(unSubscribeInUiThread(new Action0() {
                @Override
                public void call() {
                    if (call != null) {
                        call.cancel();
                    }
                }
            }));
            // Blocks the subscribing thread until the response headers arrive.
            response = oCall.execute();
            // Only exactly 200 counts as success; any other code, including other 2xx codes,
            // returns null.
            if (response.code() != 200) {
                // 服务器反馈错误
                LogUtils.printLog("error code:" + response.code() + " url:" + oRequest.getUrl());
                return sResult;
            }
            oInputStream = response.body().byteStream();
            if (oInputStream == null) {
                return sResult;
            }
            oOutPutStream = new ByteArrayOutputStream();
            // The body is read in 1024-byte chunks until read returns -1, then decoded as UTF-8 in
            // one pass, so a multi-byte character split across chunks still decodes correctly.
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = oInputStream.read(buffer, 0, buffer.length)) != -1) {
                oOutPutStream.write(buffer, 0, len);
            }
            sResult = new String(oOutPutStream.toByteArray(), "UTF-8");
            return sResult;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogUtils.printLog("MalformedURLException" + oRequest.getUrl());
            return sResult;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            LogUtils.printLog("SocketTimeoutException" + oRequest.getUrl());
            return sResult;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.printLog("IOException" + oRequest.getUrl());
            return sResult;
        } finally {
            // Runs on every exit path: the call is cancelled and both streams are closed, and any
            // IOException from closing is ignored.
            try {
                if (oCall != null) {
                    oCall.cancel();
                }
                if (oInputStream != null) {
                    oInputStream.close();
                }
                if (oOutPutStream != null) {
                    oOutPutStream.close();
                }
            } catch (IOException e1) {
            }
        }
    }


    /**
     * 执行请求
     */
    private static synchronized Response submitRequest2(Subscriber<?> oEmitter, BaseRequest oRequest) {

        Call oCall = null;

        OkHttpClient oOkHttpClient = BaseRequest.getOkHttpClient();

        Request oRequest1 = null;
        Response response = null;
        try {
            oRequest1 = oRequest.getOKHttpRequest();
            if (oRequest1 == null) {
                return null;
            }
            oCall = oOkHttpClient.newCall(oRequest1);
            final Call call = oCall;
            oEmitter.add(unSubscribeInUiThread(new Action0() {
                @Override
                public void call() {
                    if (call != null) {
                        call.cancel();
                    }
                }
            }));
            response = oCall.execute();
            // Uses the same exact-200 rule as submitRequest.
            if (response.code() != 200) {
                // 服务器反馈错误
                LogUtils.printLog("error code:" + response.code() + " url:" + oRequest.getUrl());
                return null;
            }
            return response;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogUtils.printLog("MalformedURLException" + oRequest.getUrl());
            return null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            LogUtils.printLog("SocketTimeoutException" + oRequest.getUrl());
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.printLog("IOException" + oRequest.getUrl());
            return null;
        } finally {
            try {
                // Only a failed call is cancelled: a returned Response keeps a readable body.
                if (oCall != null && (response == null || response.code() != 200)) {
                    oCall.cancel();
                }
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Returns a Subscription that runs the given action when it is unsubscribed. If that happens
     * on the main looper, the action runs at once; otherwise it is posted to a main-thread worker.
     */
    public static Subscription unSubscribeInUiThread(final Action0 unSubscribe) {
        Subscription subscribe = Subscriptions.create(new Action0() {
            @Override
            public void call() {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    unSubscribe.call();
                } else {
                    final Scheduler.Worker inner = AndroidSchedulers.mainThread().createWorker();
                    inner.schedule(new Action0() {
                        @Override
                        public void call() {
                            unSubscribe.call();
                            // Unsubscribing the worker after its single task releases it.
                            inner.unsubscribe();
                        }
                    });
                }
            }
        });
        return subscribe;
    }

}
