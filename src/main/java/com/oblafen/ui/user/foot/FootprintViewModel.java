/*
 * Holds footprint paging state and posts server results to the fragment. `refreshFootList`
 * restarts at page 1 and posts to `footList`. `loadMoreFootList` requests the current page and
 * posts to `moreFootList`. `clearFootList` posts the server message to `clearMessage`. Failures go
 * to `sendError` and change no state.
 */
package com.oblafen.ui.user.foot;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.FootprintEntity;

import java.util.List;

public class FootprintViewModel extends BaseViewModel {

    protected MutableLiveData<List<FootprintEntity>> footList = new MutableLiveData<>();
    protected MutableLiveData<List<FootprintEntity>> moreFootList = new MutableLiveData<>();
    protected MutableLiveData<String> clearMessage = new MutableLiveData<>();
    /**
     * Next page to request. It is only advanced after a successful response, so a failed load-more
     * retries the same page.
     */
    private int page;

    public void refreshFootList() {
        // For example, a refresh requests page 1 and page becomes 2 on success. The next load-more
        // then requests page 2 and leaves page at 3.
        page = 1;
        submitRequest(UserModel.footList(page), resp -> {
            if (resp.isOk()) {
                page = page + 1;
                // `postValue` lets this callback run off the main thread. Observers receive the
                // list later, on the main thread.
                footList.postValue(resp.data.items);
            } else {
                sendError(resp);
            }
        });
    }

    public void loadMoreFootList() {
        submitRequest(UserModel.footList(page), resp -> {
            if (resp.isOk()) {
                page++;
                moreFootList.postValue(resp.data.items);
            } else {
                sendError(resp);
            }
        });
    }

    public void clearFootList() {
        submitRequest(UserModel.clearFootList(), resp -> {
            if (resp.isOk()) {
                clearMessage.postValue(resp.msg);
            } else {
                sendError(resp);
            }
        });
    }

    public MutableLiveData<List<FootprintEntity>> getFootList() {
        return footList;
    }

    public MutableLiveData<List<FootprintEntity>> getMoreFootList() {
        return moreFootList;
    }

    public MutableLiveData<String> getClearMessage() {
        return clearMessage;
    }
}
