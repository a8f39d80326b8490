/*
 * Builds the app's HTTP requests: create() fills each request with shared parameters from
 * UserModel (location, depot code, user token). getOKHttpRequest turns it into an OkHttp GET or
 * JSON POST carrying the Authorization token held by SignerHelper. processHeaders stores the token
 * and secret key returned in response headers, so a later request signs with what an earlier
 * response supplied. requestJson checks every parsed response for code 930 and forces a logout.
 */
package com.oblafen.api;

import android.text.TextUtils;
import android.util.Log;

import rx.Observable;

import com.oblafen.event.ForceLogoutEvent;
import com.oblafen.http.BaseRequest;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;
import com.oblafen.http.SignerHelper;
import com.oblafen.model.UserModel;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.LogUtils;
import com.oblafen.util.DecimalUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 描述：用来生成请求
 */
public class RequestBuilderFactory<T> extends BaseRequest<T> {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;");

    /**
     * 创建请求并添加公共参数
     */
    public static <T> BaseRequest<T> create() {
        BaseRequest<T> baseRequest = new RequestBuilderFactory<T>();
        baseRequest.https(true);
        baseRequest.setDefaultConnectTime();

        // 添加公共参数
        if (isSameCoordinate(UserModel.getInstance().getLat(), 0) && isSameCoordinate(UserModel.getInstance().getLon(), 0)) {
            baseRequest.addPublicPara("lat", UserModel.getInstance().getLat());
            baseRequest.addPublicPara("lon", UserModel.getInstance().getLon());
            Log.e("TAG","Lon:" + UserModel.getInstance().getLon() + "  lat:" + UserModel.getInstance().getLat() );
        } else {
            baseRequest.addPublicPara("lat", 0.0);
            baseRequest.addPublicPara("lon", 0.0);
        }

        // Depot code is added only once the user has a depot, while the token is added every time.
        if(UserModel.getInstance().getUserDepot() != null)
            baseRequest.addPublicPara("depotCode", UserModel.getInstance().getUserDepot().depotCode);
        baseRequest.addPublicPara("userToken", UserModel.getInstance().getUserToken());
        return baseRequest;
    }

    /**
     * 将a保留两位小数后与b比较
     */
    private static boolean isSameCoordinate(double a, double b) {
        // Rounds a to two decimals through its text form, then returns what
        // DecimalUtils.isGreaterThan reports for it against b; e.g. a = 31.236 becomes "31.24",
        // compared with 0.
        DecimalFormat df = new DecimalFormat("0.00");
        String stra = df.format(a);
        BigDecimal value1 = new BigDecimal(stra);
        if (DecimalUtils.isGreaterThan(value1, new BigDecimal(b))) {
            return true;
        }
        return false;
    }

    /**
     * 生成okhttp3的请求
     */
    @Override
    public Request getOKHttpRequest() {
        Request request = null;
        // Only POST and GET are built; any other method leaves request null.
        if (getRestMethodEnum() == RestMethodEnum.POST) {
            String body = getBodyObj();
            // A null or empty body is sent as a zero-length JSON body, because OkHttp's post()
            // needs a body.
            RequestBody requestBody = TextUtils.isEmpty(body) ?
                    RequestBody.create(JSON_MEDIA_TYPE, new byte[0]) :
                    RequestBody.create(JSON_MEDIA_TYPE, body);

            request = new Request.Builder().url(getUrl())
                    .header("Authorization", SignerHelper.getInstance().getToken())
                    .post(requestBody)
                    .build();
        } else if (getRestMethodEnum() == RestMethodEnum.GET) {
            request = new Request.Builder().url(getUrl()).header("Authorization", SignerHelper.getInstance().getToken()).get().build();
        }
        return request;
    }

    /**
     * 接口用户ID
     */
    @Override
    public BaseRequest<T> userId(Object param) {
        return super.userId(param);
    }

    /**
     * 接口描述：用于处理公共参数
     */
    @Override
    protected Map<String, Object> getParaPublic() {
        //添加memberId参数
        try {
            // memberId is replaced only when userId's text parses to a positive long; any
            // exception is swallowed and the map is returned as is.
            if (userId != null && !TextUtils.isEmpty(userId.toString()) && DensityUtil.parseLong(userId.toString()) > 0) {
                if (paraPublic.containsKey("memberId"))
                    paraPublic.remove("memberId");
                paraPublic.put("memberId", userId);
            }
        } catch (Exception e) {
        }
        return paraPublic;
    }

    @Override
    /**
     * 返回码为930时退出登录并发送强制登出事件
     */
    public Observable<T> requestJson() {
        // The response passes through unchanged; code 930 also clears the login and posts
        // ForceLogoutEvent.
        return super.requestJson().map(o ->{
            if(o instanceof ResponseJson && ((ResponseJson) o).code == 930){
                UserModel.getInstance().loginOut();
                EventBus.getDefault().post(new ForceLogoutEvent());
            }
            return o;
        });
    }

    /**
     * 处理heade头信息
     */
    @Override
    protected void processHeaders(final Headers headers) {
        String token = headers.get("Authorization");
        String sk = headers.get("PRIVATE_KEY");
        sk = (sk == null ? "" : sk.replaceAll(" ", ""));
        LogUtils.printLog("header----Authorization:" + !TextUtils.isEmpty(token) + ",sk:" + !sk.isEmpty());
        // The token is replaced only when the header carries one, but the secret key is
        // overwritten every time, as an empty string when the header is missing.
        if (!TextUtils.isEmpty(token)) {
            SignerHelper.getInstance().setToken(token);
        }
        SignerHelper.getInstance().setSecretKey(sk);
    }


}
