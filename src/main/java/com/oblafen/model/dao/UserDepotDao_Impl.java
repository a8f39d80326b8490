package com.oblafen.model.dao;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.c;
import android.arch.persistence.room.f;
import android.arch.persistence.room.i;
import android.database.Cursor;

import com.oblafen.model.entity.UserDepotEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class UserDepotDao_Impl implements UserDepotDao {
  private final f __db;

  private final c __insertionAdapterOfUserDepotEntity;

  private final b_2 __deletionAdapterOfUserDepotEntity;

  public UserDepotDao_Impl(f __db) {
    this.__db = __db;
    // Upsert keyed by `id`: an existing row with the same `id` is fully replaced, and a null
    // `json` is written as NULL.
    this.__insertionAdapterOfUserDepotEntity = new c<UserDepotEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserDepot`(`id`,`json`,`ts`,`isShop`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.a.f stmt, UserDepotEntity value) {
        stmt.a(1, value.id);
        if (value.json == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.json);
        }
        stmt.a(3, value.ts);
        // `isShop` is stored as 1 or 0. On read, any nonzero value becomes true.
        stmt.a(4, value.isShop ? 1 : 0);
      }
    };
    // Deletion matches on `id` alone, so the other entity fields are ignored.
    this.__deletionAdapterOfUserDepotEntity = new b_2<UserDepotEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserDepot` WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.a.f stmt, UserDepotEntity value) {
        stmt.a(1, value.id);
      }
    };
  }

  /**
   * The whole list is written in one transaction, so a failure on any element leaves the table
   * unchanged.
   */
  @Override
  public void insert(final List<UserDepotEntity> userDepotEntities) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserDepotEntity.insert(userDepotEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes each entity by `id`, all or nothing. Entities with no matching row are ignored.
   */
  @Override
  public void delete(final List<UserDepotEntity> userDepotEntities) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserDepotEntity.handleMultiple(userDepotEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every stored row, or an empty list when the table has none. Both the cursor and the
   * statement are released even if mapping throws.
   */
  @Override
  public List<UserDepotEntity> queryList() {
    final String _sql = "select * from userdepot";
    final i _statement = i.a(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final int _cursorIndexOfIsShop = _cursor.getColumnIndexOrThrow("isShop");
      final List<UserDepotEntity> _result = new ArrayList<UserDepotEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserDepotEntity _item;
        _item = new UserDepotEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.json = _cursor.getString(_cursorIndexOfJson);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsShop);
        _item.isShop = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }
}
