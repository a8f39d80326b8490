/*
 * Checks login input and sends password login, SMS code and SMS login requests through
 * BaseViewModel's submitRequest, then reports the results through LiveData. sendSmsCode and
 * smsLogin read mobile and smsCode, so the setters must be called first; passwordLogin takes its
 * values as arguments. Input that fails a check, or a state that is not ok, goes to sendError
 * without posting anything. A successful login also saves the account through
 * UserModel.saveLoginUser. A successful SMS request posts to smsSent instead.
 */
package com.oblafen.ui.login.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.SmsModel;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.util.FormValidator;
import com.oblafen.util.ViewClicks;

public class LoginViewModel extends BaseViewModel {
    /**
     * Only a successful login posts here, and it always posts true; failures reach the UI through
     * sendError instead.
     */
    private MutableLiveData<Boolean> loginResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> getLoginResult() {
        return loginResult;
    }


    protected MutableLiveData<Object> smsSent = new MutableLiveData<>();
    public MutableLiveData<Object> getSmsSent() {
        return smsSent;
    }

    private String mobile;
    private String smsCode;

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Reads the stored mobile, so setMobile must run first; a number that fails isValidPhone
     * reports the mobile error and sends no request.
     */
    public void sendSmsCode() {
        if (!FormValidator.isValidPhone(mobile)) {
            sendError(R.string.text_error_mobile_valid);
        } else {
            submitRequest(SmsModel.sendSms(mobile, "QUICK_LOGIN"),
                    state -> {
                        if (state.isOk()) {
                            smsSent.postValue(true);
                        } else {
                            sendError(state);
                        }
                    });
        }
    }

    public void smsLogin() {
        if (!FormValidator.isValidPhone(mobile)) {
            sendError(R.string.text_error_mobile_valid);
        } else if (TextUtils.isEmpty(smsCode) || smsCode.length() < 3) {
            sendError(R.string.text_error_sms_code_valid);
        } else {
            submitRequest(UserModel.smsLogin(mobile, smsCode),
                    state -> {
                        if (state.isOk()) {
                            // The outcome and any error of saving the account are ignored, and
                            // loginResult posts true without waiting for the save to finish.
                            ViewClicks.subscribeResult(UserModel.saveLoginUser(mobile), launchUsers -> {}, err -> {});
                            loginResult.postValue(true);
                        } else {
                            sendError(state);
                        }
                    });

        }
    }

    public void passwordLogin(String account, String pwd) {
        if (!FormValidator.isValidPhone(account)) {
            sendError(R.string.text_error_mobile_valid);
        } else if (!FormValidator.isValidPassword(pwd)) {
            sendError(R.string.text_error_pwd_valid);
        } else {
            submitRequest(UserModel.login(account, pwd),
                    state -> {
                        if (state.isOk()) {
                            ViewClicks.subscribeResult(UserModel.saveLoginUser(account), launchUsers -> {}, err -> {});
                            loginResult.postValue(true);
                        } else {
                            sendError(state);
                        }
                    });
        }
    }


    protected MutableLiveData<String> lastUsername = new MutableLiveData<>();

    public MutableLiveData<String> getLastUsername() {
        return lastUsername;
    }

    /**
     * The error handler does nothing, so lastUsername is never posted when loading the saved user
     * fails.
     */
    public void loadLoginUser() {
        submitRequest(UserModel.getLoginUser(),
                state -> lastUsername.postValue(state), err -> {});
    }
}
