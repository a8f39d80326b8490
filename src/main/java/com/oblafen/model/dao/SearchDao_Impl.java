package com.oblafen.model.dao;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.c;
import android.arch.persistence.room.f;
import android.arch.persistence.room.i;
import android.database.Cursor;

import com.oblafen.model.entity.SearchKeyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style access for the Search table; every write is wrapped in its own transaction.
 */
public class SearchDao_Impl implements SearchDao {
  private final f __db;

  private final c __insertionAdapterOfSearchKeyEntity;

  private final b_2 __deletionAdapterOfSearchKeyEntity;

  public SearchDao_Impl(f __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchKeyEntity = new c<SearchKeyEntity>(__db) {
      @Override
      public String createQuery() {
        // A repeated searchKeyId replaces the stored row instead of failing. Keys with a new id
        // add a row even if searchValue repeats.
        return "INSERT OR REPLACE INTO `Search`(`searchKeyId`,`userId`,`searchValue`,`ts`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.a.f stmt, SearchKeyEntity value) {
        stmt.a(1, value.searchKeyId);
        stmt.a(2, value.userId);
        // A null searchValue is stored as SQL NULL and read back as null.
        if (value.searchValue == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.searchValue);
        }
        stmt.a(4, value.ts);
      }
    };
    this.__deletionAdapterOfSearchKeyEntity = new b_2<SearchKeyEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes by searchKeyId alone.
        return "DELETE FROM `Search` WHERE `searchKeyId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.a.f stmt, SearchKeyEntity value) {
        stmt.a(1, value.searchKeyId);
      }
    };
  }

  @Override
  public void insert(final SearchKeyEntity... arr) {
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
    // Sorting by ts descending puts the most recent searches first; rows with equal ts have no
    // guaranteed order.
    final String _sql = "select * from Search where userId=? order by ts desc";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, userId);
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
        _item.searchValue = _cursor.getString(_cursorIndexOfSearchValue);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }
}
