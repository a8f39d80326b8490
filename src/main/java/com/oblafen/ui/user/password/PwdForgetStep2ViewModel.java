/*
 * Holds the inputs of the password-reset step and validates them in a fixed order before sending
 * the reset request. The fragment sets mobile and code when it attaches, sets both passwords on
 * click, then calls submit. A successful response posts to resultLiveData, and any failure goes
 * through sendError.
 */
package com.oblafen.ui.user.password;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.util.FormValidator;

public class PwdForgetStep2ViewModel extends BaseViewModel {
    private String mobile;
    private String smsCode;
    private String password;
    private String confirmPassword;
    /**
     * Receives true only after the server accepts the reset. The fragment finishes when it
     * observes a value.
     */
    protected MutableLiveData<Object> resultLiveData = new MutableLiveData<>();

    public void setCode(String code) {
        this.smsCode = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public MutableLiveData<Object> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Checks run in order: mobile, code, password, confirmation, then equality. The first failure
     * sends one error and returns without a request.
     */
    public void submit() {
        if (!FormValidator.isValidMobile(mobile)) {
            sendError(R.string.text_error_mobile_valid);
            return;
        }

        // A code with fewer than three characters, such as "12", is rejected, and so is null or an
        // empty one.
        if (TextUtils.isEmpty(smsCode) || smsCode.length() < 3) {
            sendError(R.string.text_error_sms_code_valid);
            return;
        }

        final boolean pwdValid = FormValidator.isValidPassword(password);
        if (!pwdValid) {
            sendError(R.string.text_error_pwd_valid);
            return;
        }

        final boolean pwdValid2 = FormValidator.isValidPassword(confirmPassword);
        if (!pwdValid2) {
            sendError(R.string.text_error_pwd_valid);
            return;
        }

        // Reached only when both passwords pass the format check, so the mismatch error is shown
        // only for two well-formed entries.
        if (!password.equals(confirmPassword)) {
            sendError(R.string.text_error_pwd_not_equals_valid);
            return;
        }

        submitRequest(UserModel.resetPassword(mobile, password, smsCode), json -> {
            if (json.isOk()) {
                // postValue may be called from any thread, so the response callback need not run
                // on the main thread.
                resultLiveData.postValue(true);
            } else {
                sendError(json);
            }
        });
    }

}
