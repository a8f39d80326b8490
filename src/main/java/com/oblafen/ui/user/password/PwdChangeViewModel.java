/*
 * Holds the three password strings that PwdChangeFragment sets, and in changePassword checks them
 * before sending the change request.
 */
package com.oblafen.ui.user.password;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.UserModel;
import com.oblafen.ui.R;
import com.oblafen.util.FormValidator;

/**
 * 更改密码
 */

public class PwdChangeViewModel extends BaseViewModel {
    private String oldPwd, newPwd, repeatPwd;
    private MutableLiveData<Object> resultLiveData = new MutableLiveData<>();

    public void setNewPwd(String pwd) {
        newPwd = pwd;
    }

    public void setRepeatPwd(String password) {
        repeatPwd = password;
    }

    public void setOldPwd(String pwd) {
        oldPwd = pwd;
    }

    public MutableLiveData<Object> getResult() {
        return resultLiveData;
    }

    /**
     * Checks run in the order old, new, repeat, then equality, and stop at the first failure, so
     * only one error is sent. Example: new abc123 and repeat abc124 each pass the format check if
     * valid on their own, then fail equality and send the not-equal error.
     */
    public void changePassword() {
        if(!FormValidator.isPasswordValid(oldPwd)){
            sendError(R.string.text_error_pwd_valid);
            return;
        }
        if(!FormValidator.isPasswordValid(newPwd)) {
            sendError(R.string.text_error_pwd_valid);
            return;
        }
        if(!FormValidator.isPasswordValid(repeatPwd)){
            sendError(R.string.text_error_pwd_valid);
            return;
        }
        if(!newPwd.equals(repeatPwd)){
            sendError(R.string.text_error_pwd_not_equals_valid);
            return;
        }

        // Only old and new are sent; repeat serves just the equality check. An OK response posts
        // true to the result LiveData, and any other response is sent as an error.
        submitRequest(UserModel.changePassword(oldPwd,newPwd), response -> {
            if (response.isOk()) {
                resultLiveData.postValue(true);
            } else {
                sendError(response);
            }
        });
    }
}
