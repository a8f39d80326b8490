/*
 * Loads the invitation list one page at a time through UserModel.myInvitation: refresh() loads
 * page 0 into firstPage and loadMore() loads the next page into morePage. A null response body
 * becomes an empty InvitationPage, so observers always get a non-null page, and failures go to
 * sendError without posting.
 */
package com.oblafen.ui.user.feedback;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.UserModel;
import com.oblafen.ui.user.feedback.model.InvitationPage;

/**
 * 邀请我的客户 viewmodel
 */
public class MyInvitationViewModl extends BaseViewModel {
    protected MutableLiveData<InvitationPage> firstPage = new MutableLiveData<>();
    protected MutableLiveData<InvitationPage> morePage = new MutableLiveData<>();
    /**
     * The last requested page, starting at 0: after refresh and two loadMore calls it is 2.
     */
    private int page = 0;
    /**
     * Sent with every request, and nothing here changes it.
     */
    private String inviteCode = "";

    /**
     * 刷新
     */
    public void refresh(){
        page = 0;
        submitRequest(UserModel.myInvitation(inviteCode,page),result->{
           if(result.isOk()){
               if(result.data==null){
                   firstPage.postValue(new InvitationPage());
               }else {
                   firstPage.postValue(result.data);
               }
           }else {
               sendError(result);
           }
        });
    }

    /**
     * 加载更多
     */
    public void loadMore(){
        // The page is advanced before the request and rolled back if it fails, so a failed
        // load fetches that page again next time.
        page++;
        final int requestedPage = page;
        submitRequest(UserModel.myInvitation(inviteCode,page),result->{
            if(result.isOk()){
                if(result.data==null){
                    morePage.postValue(new InvitationPage());
                }else {
                    morePage.postValue(result.data);
                }
            }else {
                // Rolls back only if page still matches this request. If refresh reset page to 0
                // while page 1 was pending, page is 0 and requestedPage is 1, so the reset is
                // kept.
                if(page==requestedPage){
                    page--;
                }
                sendError(result);
            }
        });
    }

    public MutableLiveData<InvitationPage> getFirstPage() {
        return firstPage;
    }

    public MutableLiveData<InvitationPage> getMorePage() {
        return morePage;
    }
}
