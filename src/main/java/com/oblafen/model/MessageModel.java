/*
 * Stores and reads the current user's messages in the local message table and builds the
 * message-related server requests. Each local operation reads UserModel's current user id when its
 * work runs, so rows saved under one login are not returned under another. The network methods
 * only build requests; storing what they return is done separately through saveMessage.
 */
package com.oblafen.model;

import android.text.TextUtils;

import rx.Observable;

import com.google.gson.reflect.TypeToken;
import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.http.ResponseJson;
import com.oblafen.http.RestMethodEnum;
import com.oblafen.model.dao.DBHelper;
import com.oblafen.model.dao.MessageDao;
import com.oblafen.model.entity.MessageEntity;
import com.oblafen.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageModel {
    /**
     * The untyped argument is cast as soon as this is called, before anything subscribes. Null or
     * empty input returns TRUE without touching the DAO. Each message gets the current user id and
     * a composite key, e.g. user 42 and message 7 give "42_7", so the same message id stays
     * distinct across users. All messages are then inserted in one batch.
     */
    public static Observable<Boolean> saveMessage(Object objMessage) {
        final List<MessageEntity> messages = (ArrayList<MessageEntity>) objMessage;
        return (messages == null || messages.size() == 0)
                ? Observable.just(Boolean.TRUE)
                : Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            
            MessageDao messageDao = DBHelper.getInstance().getMessageDao();
            for (int i = 0; i < messages.size(); i++) {
                MessageEntity messageEntity = messages.get(i);
                messageEntity.userId = UserModel.getInstance().getUserId();
                messageEntity._messageId = UserModel.getInstance().getUserId() + "_" + messageEntity.id;
            }
            messageDao.insert(messages);

            subscriber.onNext((true));
            subscriber.onCompleted();
        });
    }
    
    /**
     * All stored messages of the current user; an empty list is substituted when the DAO returns
     * null.
     */
    public static Observable<List<MessageEntity>> queryList() {
        return Observable.create((Observable.OnSubscribe<List<MessageEntity>>) subscriber -> {
            MessageDao messageDao = DBHelper.getInstance().getMessageDao();
            List<MessageEntity> entities = messageDao.queryList(UserModel.getInstance().getUserId());
            subscriber.onNext((entities != null ? entities : CollectionUtils.newArrayList()));
            subscriber.onCompleted();
        });
    }
    
    /**
     * Pages are zero-based with 20 rows each: page 2 reads offset 40, up to 20 rows. An empty list
     * is substituted for null.
     */
    public static Observable<List<MessageEntity>> queryList(int page) {
        return Observable.create((Observable.OnSubscribe<List<MessageEntity>>) subscriber -> {
            MessageDao messageDao = DBHelper.getInstance().getMessageDao();
            List<MessageEntity> entities = messageDao.queryListByPage(UserModel.getInstance().getUserId(),
                    page * 20, 20);
            subscriber.onNext((entities != null ? entities : CollectionUtils.newArrayList()));
            subscriber.onCompleted();
        });
    }
    
    /**
     * Marks every stored message of the current user with this id as read and writes them back in
     * one update. An empty id skips the DAO. true is handed on even when nothing matched.
     */
    public static Observable<Boolean> readMessage(String messageId) {
        return TextUtils.isEmpty(messageId) ? Observable.just(Boolean.TRUE) :
                Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            MessageDao messageDao = DBHelper.getInstance().getMessageDao();
            List<MessageEntity> entities = messageDao.queryList(UserModel.getInstance().getUserId(), messageId);
            if (entities != null && entities.size() > 0) {
                for (MessageEntity entity : entities) {
                    entity.read = true;
                }
                messageDao.update(entities);
            }
            subscriber.onNext((true));
            subscriber.onCompleted();
        });
    }
    
    /**
     * Requests up to 999 message titles for the current user in one call.
     */
    public static Observable<ResponseJson<List<MessageEntity>>> message() {
        return RequestBuilderFactory.<ResponseJson<List<MessageEntity>>>create()
                .url("/users/remaidnoticetitle")
                .addBody("size", 999)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<MessageEntity>>>(){}.getType())
                .requestJson();
    }
    
    /**
     * Asks for page 0 with size 999, so all notices come back in a single page.
     */
    public static Observable<ResponseJson<List<MessageEntity>>> messageNoticeCount() {
        return RequestBuilderFactory.<ResponseJson<List<MessageEntity>>>create()
                .url("/users/allnotice")
                .addBody("page", 0)
                .addBody("size", 999)
                .userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<MessageEntity>>>(){}.getType())
                .requestJson();
    }

    /**
     * Marks one notice read on the server; unlike the two requests above, no user id is set on
     * this builder.
     */
    public static Observable<ResponseJson<Object>> readNotice(long id) {
        return RequestBuilderFactory.<ResponseJson<Object>>create()
                .url("/users/readNotice")
                .addBody("noticeId", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>(){}.getType())
                .requestJson();
    }
}
