/*
 * Stores search keys in the Search table through Room. One adapter inserts with INSERT OR REPLACE
 * and another deletes by searchKeyId; each write runs its adapter over the batch inside a single
 * transaction. The query reads back one user's keys, newest first, mapping each cursor row into a
 * new entity.
 */
package com.oblafen.model.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.oblafen.model.entity.SearchKeyEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSearchKeyEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSearchKeyEntity;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchKeyEntity = new EntityInsertionAdapter<SearchKeyEntity>(__db) {
      @Override
      public String createQuery() {
        // A conflicting existing row is replaced rather than rejected.
        return "INSERT OR REPLACE INTO `Search`(`searchKeyId`,`userId`,`searchValue`,`ts`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, SearchKeyEntity value) {
        // Positions 1 to 4 follow the column list in the INSERT text, and searchValue binds NULL
        // when absent.
        stmt.bindLong(1, value.searchKeyId);
        stmt.bindLong(2, value.userId);
        if (value.searchValue == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.searchValue);
        }
        stmt.bindLong(4, value.ts);
      }
    };
    this.__deletionAdapterOfSearchKeyEntity = new EntityDeletionOrUpdateAdapter<SearchKeyEntity>(__db) {
      @Override
      public String createQuery() {
        // Only searchKeyId selects the row; userId and the other fields are ignored.
        return "DELETE FROM `Search` WHERE `searchKeyId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, SearchKeyEntity value) {
        stmt.bindLong(1, value.searchKeyId);
      }
    };
  }

  @Override
  public void insert(final SearchKeyEntity... arr) {
    // A failure before setTransactionSuccessful makes endTransaction roll back the rows already
    // written in this batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchKeyEntity.insert(arr);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<SearchKeyEntity> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchKeyEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<SearchKeyEntity> list) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSearchKeyEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SearchKeyEntity> queryList(final long userId) {
    // Sorts by ts descending, so the largest timestamp comes first; for example, ts values 5, 9
    // and 7 come back as 9, 7, 5.
    final String _sql = "select * from Search where userId=? order by ts desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSearchKeyId = _cursor.getColumnIndexOrThrow("searchKeyId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSearchValue = _cursor.getColumnIndexOrThrow("searchValue");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final List<SearchKeyEntity> _result = new ArrayList<SearchKeyEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchKeyEntity _item;
        _item = new SearchKeyEntity();
        _item.searchKeyId = _cursor.getLong(_cursorIndexOfSearchKeyId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        // A NULL searchValue comes back as null.
        _item.searchValue = _cursor.getString(_cursorIndexOfSearchValue);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
