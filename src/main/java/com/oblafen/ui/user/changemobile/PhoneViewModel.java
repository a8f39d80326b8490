/*
 * Drives the SMS code flows for verifying and changing the bound phone. Callers first store phone
 * and code through the setters, then call requestSendCode, verifyCode or changeMobile. Each method
 * checks its input locally and reports failures through sendError. On a successful response each
 * posts true to its own live data, which the fragments observe.
 */
package com.oblafen.ui.user.changemobile;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.base.BaseLiveDataFragment;
import com.oblafen.base.BaseViewModel;
import com.oblafen.model.SmsModel;
import com.oblafen.ui.R;
import com.oblafen.util.FormValidator;

public class PhoneViewModel extends BaseViewModel {

    private MutableLiveData<Object> sendCodeLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> verifyLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> bindLiveData = new MutableLiveData<>();
    private String phone;
    private String code;
    /**
     * Affects only what requestSendCode passes to the SMS send call; it stays false until
     * setBindMode is called.
     */
    private boolean bindMode = false;

    public void setBindMode(boolean bindMode) {
        this.bindMode = bindMode;
    }

    public static PhoneViewModel obtain(BaseLiveDataFragment fragment) {
        // Gets the instance through the fragment's registerViewModel, keyed by this class's name.
        return (PhoneViewModel) fragment.registerViewModel(PhoneViewModel.class,
                PhoneViewModel.class.getName(), true);
    }

    public MutableLiveData<Object> getSendCodeLiveData() {
        return sendCodeLiveData;
    }

    public MutableLiveData<Boolean> getVerifyLiveData() {
        return verifyLiveData;
    }

    public MutableLiveData<Boolean> getBindLiveData() {
        return bindLiveData;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void requestSendCode() {
        // An invalid phone stops here with an error, and no request is sent.
        if (!FormValidator.isValidPhone(phone)) {
            sendError(R.string.text_error_mobile_valid);
        } else {
            submitRequest(SmsModel.upBandingMobileSendSmsCode(phone, bindMode), json -> {
                if (json.isOk()) {
                    // postValue hands the result to the main thread later, so observers run after
                    // this callback returns.
                    sendCodeLiveData.postValue(true);
                } else {
                    sendError(json);
                }
            });
        }
    }

    public void verifyCode() {
        if (!FormValidator.isValidPhone(phone)) {
            sendError(R.string.text_error_mobile_valid);
        } else if (TextUtils.isEmpty(code) || code.length() < 3) {
            sendError(R.string.text_error_sms_code_valid);
        } else {
            // Verification and the final change use different SMS calls but run the same local
            // checks.
            submitRequest(SmsModel.verifyChangeMobile(phone, code), json -> {
                if (json.isOk()) {
                    verifyLiveData.postValue(true);
                } else {
                    sendError(json);
                }
            });
        }
    }

    public void changeMobile() {
        if (!FormValidator.isValidPhone(phone)) {
            sendError(R.string.text_error_mobile_valid);
        } else if (TextUtils.isEmpty(code) || code.length() < 3) {
            sendError(R.string.text_error_sms_code_valid);
        } else {
            submitRequest(SmsModel.upBandingMobile(phone, code), json -> {
                if (json.isOk()) {
                    // Success goes to bindLiveData, which is separate from the verifyLiveData that
                    // verifyCode posts to.
                    bindLiveData.postValue(true);
                } else {
                    sendError(json);
                }
            });
        }
    }


}
