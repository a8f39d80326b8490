/*
 * Static wrappers that send SMS-code requests and phone rebinding through RequestBuilderFactory.
 * Each is a POST with the current user id from UserModel and a reply typed ResponseJson<Object>,
 * so the data stays untyped. No method keeps state between calls. The order of the change-phone
 * steps (code to the bound phone, check, code to the new phone, bind) is therefore left to the
 * caller and the server.
 */
package com.oblafen.model;

import rx.Observable;

import com.google.gson.reflect.TypeToken;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;

/**
 * 短信验证码相关接口. Callers only read isOk() and msg of the replies.
 */
public class SmsModel {

    /**
     * 发送短信验证码; type names the flow the code is for ("QUICK_LOGIN",
     * "CHANGE_MOBILE_OR_PASSWORD").
     */
    public static Observable<ResponseJson<Object>> sendSms(String mobile, String type) {
        // type is passed through as given; nothing here checks it against the known flow names, so
        // a mistyped name reaches the server unchanged.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/sms/send")
                .addBody("mobile", mobile)
                .addBody("type", type)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 校验手机号短信验证码 (forgotten-password flow)
     */
    public static Observable<ResponseJson<Object>> verifyMobile(String mobile, String smsCode) {
        // Only mobile and smsCode are sent; a reply for which isOk() is true means the server
        // accepted the pair.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/sms/verify")
                .addBody("mobile", mobile)
                .addBody("smsCode", smsCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 更换绑定手机时发送验证码; bindMode is true for the currently bound phone (the check step) and
     * false for the new phone.
     */
    public static Observable<ResponseJson<Object>> upBandingMobileSendSmsCode(String mobile, boolean bindMode) {
        // bindMode goes out as a JSON boolean. Both phones use the same path, so this flag alone
        // tells the server which step is meant.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/sms/sendChangeMobile")
                .addBody("mobile", mobile)
                .addBody("bindMode", bindMode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 校验当前绑定手机的验证码
     */
    public static Observable<ResponseJson<Object>> verifyChangeMobile(String mobile, String smsCode) {
        // Same mobile and smsCode body as verifyMobile; only the path differs.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/sms/verifyChangeMobile")
                .addBody("mobile", mobile)
                .addBody("smsCode", smsCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 绑定新手机号
     */
    public static Observable<ResponseJson<Object>> upBandingMobile(String mobile, String smsCode) {
        // The last step posts to a /users path instead of /sms, carrying the new mobile with its
        // code.
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/users/changemobile")
                .addBody("mobile", mobile)
                .addBody("smsCode", smsCode)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }
}
