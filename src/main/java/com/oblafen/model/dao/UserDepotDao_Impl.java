/*
 * Stores and reads UserDepotEntity rows in the `UserDepot` table. An insert-or-replace and an
 * id-keyed delete are prepared once and run over a list inside a transaction. queryList maps every
 * row back into a new entity.
 */
package com.oblafen.model.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.oblafen.model.entity.UserDepotEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class UserDepotDao_Impl implements UserDepotDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserDepotEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserDepotEntity;

  public UserDepotDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserDepotEntity = new EntityInsertionAdapter<UserDepotEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites an existing row that clashes on a primary key or unique
        // constraint. Bind positions follow the column list, from id at 1 to isShop at 4.
        return "INSERT OR REPLACE INTO `UserDepot`(`id`,`json`,`ts`,`isShop`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, UserDepotEntity value) {
        stmt.bindLong(1, value.id);
        // json may be null and is then bound as SQL NULL, since bindString does not take null.
        if (value.json == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.json);
        }
        stmt.bindLong(3, value.ts);
        // isShop is kept as 1 or 0, and queryList reads any nonzero value back as true.
        stmt.bindLong(4, value.isShop ? 1 : 0);
      }
    };
    this.__deletionAdapterOfUserDepotEntity = new EntityDeletionOrUpdateAdapter<UserDepotEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row goes; an id with no row deletes nothing.
        return "DELETE FROM `UserDepot` WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, UserDepotEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final List<UserDepotEntity> userDepotEntities) {
    // If any row fails, setTransactionSuccessful is skipped and endTransaction rolls the whole
    // list back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserDepotEntity.insert(userDepotEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<UserDepotEntity> userDepotEntities) {
    __db.beginTransaction();
    try {
      // Runs the delete once per listed entity inside the same transaction; an empty list changes
      // nothing.
      __deletionAdapterOfUserDepotEntity.handleMultiple(userDepotEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserDepotEntity> queryList() {
    // `userdepot` names the same table as `UserDepot`, since SQLite table names ignore case.
    final String _sql = "select * from userdepot";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final int _cursorIndexOfIsShop = _cursor.getColumnIndexOrThrow("isShop");
      // The row count is only a capacity hint; an empty table yields an empty list.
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
      // Closes the cursor and releases the pooled statement whether or not mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
