/*
 * Loads points records and the user's point balance for both integral fragments. `refreshIntegral`
 * and `loadPoints` reset the page and post a first page to `integralList`. `loadMoreIntegral`
 * posts the next 20-row page to `moreIntegralList`. The balance goes to `pointLiveData`.
 */
package com.oblafen.ui.user.integral;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.UserModel;
import com.oblafen.model.entity.IntegralDetailEntity;

import java.util.List;

public class IntegralViewModel extends BaseViewModel {
    protected MutableLiveData<List<IntegralDetailEntity>> integralList = new MutableLiveData<>();
    protected MutableLiveData<List<IntegralDetailEntity>> moreIntegralList = new MutableLiveData<>();
    /**
     * Zero-based page index. It is reset to 0 by every first-page request and advanced only on
     * success.
     */
    private int page = 0;

    protected MutableLiveData<Integer> pointLiveData = new MutableLiveData<>();

    public void refreshIntegral() {
        requestIntegral(20);
    }

    public void loadPoints() {
        // The summary screen asks for 10 rows. On success page becomes 1, so a later 20-row
        // load-more would start at page 1 with a different page size.
        requestIntegral(10);
        // The cached user balance is posted straight away, or 0 when no user is stored, so the
        // total shows before the network answers.
        pointLiveData.postValue(UserModel.getInstance().getUserEntity() == null ? 0 : UserModel.getInstance().getUserEntity().point);
        submitRequest(UserModel.getIntegral(), resp -> {
            // A failed or empty balance response posts nothing and is not sent to `sendError`, so
            // the cached value stays on screen.
            if (resp.isOk() && resp.data != null) {
                pointLiveData.postValue(resp.data);
            }
        });
    }

    private void requestIntegral(int row) {
        page = 0;
        // For example, a refresh asks for page 0 with 20 rows and sets page to 1. The following
        // load-more then asks for page 1.
        submitRequest(UserModel.integral(page, row), resp -> {
            if (resp.isOk()) {
                page = page + 1;
                integralList.postValue(resp.data);
            } else {
                sendError(resp);
            }
        });
    }

    public void loadMoreIntegral() {
        submitRequest(UserModel.integral(page, 20), resp -> {
            if (resp.isOk()) {
                page = page + 1;
                moreIntegralList.postValue(resp.data);
            } else {
                sendError(resp);
            }
        });
    }

    public MutableLiveData<List<IntegralDetailEntity>> getIntegralList() {
        return integralList;
    }

    public MutableLiveData<List<IntegralDetailEntity>> getMoreIntegralList() {
        return moreIntegralList;
    }

    public MutableLiveData<Integer> getPoints() {
        return pointLiveData;
    }

}
