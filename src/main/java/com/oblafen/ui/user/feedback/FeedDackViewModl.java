/*
 * Holds the two feedback fields set by FeedDackFragment and, on submit(), sends them through
 * UserModel.feedDack, reporting the outcome on result or through sendError.
 */
package com.oblafen.ui.user.feedback;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.UserModel;

/**
 * 意见反馈 viewmodel
 */
public class FeedDackViewModl extends BaseViewModel {
    private String content = "";
    private String contact = "";
    protected MutableLiveData<Object> result = new MutableLiveData<>();

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void submit(){
        submitRequest(UserModel.feedDack(content,contact),result->{
            // A success posts the data, or an empty string when data is null, so a null value on
            // result never means success; a failure goes to sendError and posts nothing here.
            if(result.isOk()){
                if(result.data==null){
                    this.result.postValue("");
                }else {
                    this.result.postValue(result.data);
                }
            }else {
                sendError(result);
            }
        });
    }

    public MutableLiveData<Object> getResult() {
        return result;
    }
}
