package com.oblafen.http;

import android.os.Environment;
import android.text.TextUtils;

import com.oblafen.app.AppContext;
import com.oblafen.util.FileUtils;
import com.oblafen.util.JsonUtils;
import com.oblafen.util.LogUtils;
import com.oblafen.util.StringUtil;
import com.oblafen.util.TimeUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 请求的构造与执行：地址、公共参数、请求体、返回类型
 */
public class BaseRequest<T> {
    /**
     * 调试时可改写服务器地址的文件(见登录页的 debug 入口)
     */
    public static final String HOST_FILE = "host.txt";
    private static final long DEFAULT_CONNECT_TIME = 15;

    private static OkHttpClient okHttpClient;

    protected Object userId;
    protected Map<String, Object> paraPublic = new LinkedHashMap<>();
    private final Map<String, Object> body = new LinkedHashMap<>();
    private String bodyJson;
    private String url;
    private String headUrl;
    private RestMethodEnum restMethodEnum = RestMethodEnum.GET;
    private Type toJsonType;
    private boolean https;
    private boolean html;
    private long connectTime = DEFAULT_CONNECT_TIME;
    private long beginTime;
    private long endTime;

    public static BaseRequest builder() {
        return new BaseRequest();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_CONNECT_TIME, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_CONNECT_TIME, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_CONNECT_TIME, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static boolean isDebug() {
        return (AppContext.getContext().getApplicationInfo().flags
                & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public BaseRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    public BaseRequest<T> headUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public BaseRequest<T> addBody(String key, Object value) {
        body.put(key, value);
        return this;
    }

    /**
     * 直接使用json字符串作为请求体
     */
    public BaseRequest<T> addBody(String json) {
        this.bodyJson = json;
        return this;
    }

    public BaseRequest<T> addPublicPara(String key, Object value) {
        paraPublic.put(key, value);
        return this;
    }

    public BaseRequest<T> restMethod(RestMethodEnum restMethodEnum) {
        this.restMethodEnum = restMethodEnum;
        return this;
    }

    public BaseRequest<T> setToJsonType(Type type) {
        this.toJsonType = type;
        return this;
    }

    public BaseRequest<T> userId(Object userId) {
        this.userId = userId;
        return this;
    }

    public BaseRequest<T> https(boolean https) {
        this.https = https;
        return this;
    }

    public BaseRequest<T> setDefaultConnectTime() {
        this.connectTime = DEFAULT_CONNECT_TIME;
        return this;
    }

    public RestMethodEnum getRestMethodEnum() {
        return restMethodEnum;
    }

    protected Map<String, Object> getParaPublic() {
        return paraPublic;
    }

    /**
     * POST 请求体：json字符串优先，否则为 addBody 的键值
     */
    public String getBodyObj() {
        if (!TextUtils.isEmpty(bodyJson)) {
            return bodyJson;
        }
        return body.isEmpty() ? "" : JsonUtils.toJson(body);
    }

    /**
     * 使用 host.txt 中写入的地址代替默认服务器地址
     */
    public void replaceHeadUrl() {
        if (!TextUtils.isEmpty(headUrl)) {
            return;
        }
        File hostFile = new File(Environment.getExternalStorageDirectory(), HOST_FILE);
        if (hostFile.exists()) {
            String host = FileUtils.readFile(hostFile.getPath()).trim();
            if (!TextUtils.isEmpty(host)) {
                headUrl = host;
            }
        }
    }

    public String getUrl() {
        return getUrl(true);
    }

    /**
     * @param withPublicPara 是否拼接公共参数
     */
    public String getUrl(boolean withPublicPara) {
        replaceHeadUrl();
        String full;
        if (url != null && url.startsWith("http")) {
            full = url;
        } else {
            String head = TextUtils.isEmpty(headUrl)
                    ? AppContext.getContext().getString(R.string.defualt_http_url) : headUrl;
            full = StringUtil.appendSlash(head) + StringUtil.removeLeadingSlash(url == null ? "" : url);
        }
        if (!withPublicPara) {
            return full;
        }
        HttpUrl httpUrl = HttpUrl.parse(full);
        if (httpUrl == null) {
            return full;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> entry : getParaPublic().entrySet()) {
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    public Request getOKHttpRequest() {
        Request.Builder builder = new Request.Builder().url(getUrl());
        if (restMethodEnum == RestMethodEnum.POST) {
            builder.post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), getBodyObj()));
        }
        return builder.build();
    }

    /**
     * 处理返回的头信息
     */
    protected void processHeaders(okhttp3.Headers headers) {
    }

    /**
     * 发起请求，返回内容按 setToJsonType 的类型解析
     */
    public Observable<T> requestJson() {
        return RxNet.newRequest2(this)
                .map(response -> {
                    String result = null;
                    if (response != null) {
                        processHeaders(response.headers());
                        try {
                            result = response.body().string();
                        } catch (java.io.IOException e) {
                            LogUtils.printLog("IOException" + getUrl());
                        }
                    }
                    return TextUtils.isEmpty(result) ? ResponseJson.getErrorResponseJson() : result;
                })
                .map(this::parse)
                .subscribeOn(Schedulers.io());
    }

    private T parse(String result) {
        T t = JsonUtils.fromJson2(result, toJsonType == null ? ResponseJson.class : toJsonType);
        if (t instanceof ResponseJson && ((ResponseJson) t).ts > 0) {
            TimeUtils.setServerTime(((ResponseJson) t).ts);
        }
        return t;
    }

    public boolean isHtml() {
        return html;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
