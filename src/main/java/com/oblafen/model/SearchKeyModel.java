package com.oblafen.model;

import android.text.TextUtils;

import rx.Observable;

import com.oblafen.model.dao.DBHelper;
import com.oblafen.model.dao.SearchDao;
import com.oblafen.model.entity.SearchKeyEntity;
import com.oblafen.util.CollectionUtils;

import java.util.List;

/**
 * 本地搜索历史: kept in the Search table per user id, read newest first. The DAO runs when the
 * stream is subscribed, with the user id UserModel holds at that moment.
 */
public class SearchKeyModel {

    /**
     * Last primary key handed out, so two keys saved in the same millisecond still get distinct
     * rows.
     */
    private static long lastKeyId;

    /**
     * Saves a search key for the current user. A key already in the history keeps its row and only
     * moves to the top (its ts is renewed). An empty key is not stored; true is emitted either way.
     */
    public static Observable<Boolean> addSearchKey(String key) {
        return Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            String value = key == null ? "" : key.trim();
            if (!TextUtils.isEmpty(value)) {
                long userId = UserModel.getInstance().getUserId();
                SearchDao searchDao = DBHelper.getInstance().getSearchDao();
                SearchKeyEntity entity = null;
                List<SearchKeyEntity> keys = searchDao.queryList(userId);
                if (keys != null) {
                    for (SearchKeyEntity item : keys) {
                        if (value.equals(item.searchValue)) {
                            entity = item;
                            break;
                        }
                    }
                }
                long now = System.currentTimeMillis();
                if (entity == null) {
                    entity = new SearchKeyEntity();
                    entity.searchKeyId = nextKeyId(now);
                    entity.userId = userId;
                    entity.searchValue = value;
                }
                entity.ts = now;
                searchDao.insert(entity);
            }
            subscriber.onNext(true);
            subscriber.onCompleted();
        });
    }

    private static synchronized long nextKeyId(long now) {
        lastKeyId = now > lastKeyId ? now : lastKeyId + 1;
        return lastKeyId;
    }

    /**
     * The current user's search keys, newest first; an empty list when there are none.
     */
    public static Observable<List<String>> getHisSearchKey() {
        return Observable.create((Observable.OnSubscribe<List<String>>) subscriber -> {
            List<SearchKeyEntity> keys = DBHelper.getInstance().getSearchDao()
                    .queryList(UserModel.getInstance().getUserId());
            List<String> values = CollectionUtils.newArrayList();
            if (keys != null) {
                for (SearchKeyEntity item : keys) {
                    if (!TextUtils.isEmpty(item.searchValue)) {
                        values.add(item.searchValue);
                    }
                }
            }
            subscriber.onNext(values);
            subscriber.onCompleted();
        });
    }

    /**
     * Deletes every search key of the current user; other users' history stays.
     */
    public static Observable<Boolean> clearAllSearchKey() {
        return Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            SearchDao searchDao = DBHelper.getInstance().getSearchDao();
            List<SearchKeyEntity> keys = searchDao.queryList(UserModel.getInstance().getUserId());
            if (keys != null && keys.size() > 0) {
                searchDao.deleteAll(keys);
            }
            subscriber.onNext(true);
            subscriber.onCompleted();
        });
    }
}
