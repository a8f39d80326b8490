/*
 * Backs the first step of password recovery: sending an SMS code to a mobile number, then checking
 * that code with the server. The view sets mobile and code, calls sendSms or verifyCode, and
 * observes smsSent and verified, which each receive true on a successful response. Failed
 * validation or a failed response goes through sendError instead.
 */
package com.oblafen.ui.user.password;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.SmsModel;
import com.oblafen.ui.R;
import com.oblafen.util.FormValidator;

public class PwdForgetViewModel extends BaseViewModel {
    private String mobile;
    private String code;
    /**
     * Each of these two LiveData fields receives a value only on a successful server response,
     * never on a validation failure.
     */
    private MutableLiveData<Object> smsSent=new MutableLiveData<>();
    private MutableLiveData<Object> verified=new MutableLiveData<>();

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public MutableLiveData<Object> getSmsSent() {
        return smsSent;
    }

    public void sendSms(){

        if (!FormValidator.isValidMobile(mobile)) {
            sendError(R.string.text_error_mobile_valid);
            return;
        }
        // The second argument is the fixed purpose string sent with the SMS request.
        submitRequest(SmsModel.sendSms(mobile, "CHANGE_MOBILE_OR_PASSWORD"), json -> {
            if (json.isOk()) {
                smsSent.postValue(true);
            } else {
                sendError(json);
            }
        });
    }
    public void verifyCode(){
        // Null or empty codes, or codes shorter than three characters such as "12", stop here
        // before any request is made.
        if(TextUtils.isEmpty(code)||code.length()<3){
            sendError(R.string.text_error_sms_code_valid);
            return;
        }
        //校验手机号短信验证码
        submitRequest(SmsModel.verifyMobile(mobile,code), json -> {
            if (json.isOk()) {
                verified.postValue(true);
            } else {
                sendError(json);
            }
        });

    }

    public MutableLiveData<Object> getVerified() {
        return verified;
    }
}
