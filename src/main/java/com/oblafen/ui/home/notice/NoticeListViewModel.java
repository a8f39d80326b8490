/*
 * Fetches notices through submitRequest with InitModel.noticeList. A successful response's data is
 * posted to noticeList, which the fragment observes through getNoticeList. Any other response goes
 * to sendError.
 */
package com.oblafen.ui.home.notice;

import android.arch.lifecycle.MutableLiveData;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.InitModel;
import com.oblafen.model.entity.NoticeEntity;

import java.util.List;

/**
 * Description:  消息列表
 */

public class NoticeListViewModel extends BaseViewModel {

    protected MutableLiveData<List<NoticeEntity>> noticeList = new MutableLiveData<>();

    /**
     * 通知列表
     */
    public void loadNotices() {
        submitRequest(InitModel.noticeList(), json -> {
            if (json.isOk()) {
                noticeList.postValue(json.data);
            } else {
                sendError(json);
            }
        });
    }

    public MutableLiveData<List<NoticeEntity>> getNoticeList() {
        return noticeList;
    }

}
