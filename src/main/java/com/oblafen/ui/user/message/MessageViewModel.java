/*
 * Holds the message list state for MessageCenterFragment and sends the message requests through
 * submitRequest. loadMessages first asks for the notice count. In every outcome it then reloads
 * the first page into messages. When the count call succeeds, it also saves the returned data and
 * reloads once more after that save finishes or fails. Results reach the screen only through the
 * LiveData fields, and postValue lets them be set off the main thread.
 */
package com.oblafen.ui.user.message;

import android.arch.lifecycle.MutableLiveData;

import rx.functions.Action1;

import com.oblafen.base.BaseViewModel;
import com.oblafen.model.MessageModel;
import com.oblafen.model.entity.MessageEntity;

import java.util.List;

public class MessageViewModel extends BaseViewModel {

    /**
     * reloadList resets this to 0 on every call, so only the first page is ever requested.
     */
    private int page = 0;
    protected MutableLiveData<List<MessageEntity>> messages = new MutableLiveData<>();
    protected MutableLiveData<List<MessageEntity>> moreMessages = new MutableLiveData<>();
    protected MutableLiveData<Object> noticeCount = new MutableLiveData<>();

    public void loadMessages() {
        submitRequest(MessageModel.messageNoticeCount(), response -> {
            if (response.isOk()) {
                reloadList();

                // The list is reloaded both before and after the save, so the screen gets the
                // current list at once and again once the saved data is in.
                submitRequest(MessageModel.saveMessage(response.data),
                        r -> {
                            reloadList();
                        },
                        e -> {
                            reloadList();
                        }
                );
            } else {
                reloadList();
                sendError(response);
            }
        }, throwable -> {
            // Even a thrown error still reloads the list before the error is reported, so the
            // screen's refresh state is always resolved.
            reloadList();
            sendError(getError(throwable));
        });
    }

    private void reloadList() {
        page = 0;
        submitRequest(MessageModel.queryList(page), response -> {
            messages.postValue(response);
        });
    }

    public void readNotice(long id, Action1<Object> callback) {
        // Errors are dropped here, so callback runs only when a response arrives.
        submitRequest(MessageModel.readNotice(id), callback, throwable -> {

        });
    }

    public void readMessage(String _messageId) {
        submitRequest(MessageModel.readMessage(_messageId), response -> {

        });
    }

    public void loadNoticeCount() {
        submitRequest(MessageModel.messageNoticeCount(), response -> {
            noticeCount.postValue(response);
        });
    }

    public MutableLiveData<List<MessageEntity>> getMessages() {
        return messages;
    }

    public MutableLiveData<List<MessageEntity>> getMoreMessages() {
        return moreMessages;
    }

    public MutableLiveData<Object> getNoticeCount() {
        return noticeCount;
    }
}
