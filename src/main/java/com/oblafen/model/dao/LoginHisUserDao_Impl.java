/*
 * Maps LoginHisEntity objects to and from the LoginHis table through Room. The constructor
 * prepares an insert-or-replace statement and a delete-by-id statement. insert and delete each run
 * their whole list inside one transaction. queryList reads the table with a raw query and builds
 * new entities from the cursor. All three methods go through the RoomDatabase passed to the
 * constructor, which also holds the transaction state.
 */
package com.oblafen.model.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.oblafen.model.entity.LoginHisEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-style access for the `LoginHis` table, which remembers the recently used mobile numbers.
 * Rows are keyed by `id`.
 */
@SuppressWarnings("unchecked")
public class LoginHisUserDao_Impl implements LoginHisUserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLoginHisEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLoginHisEntity;

  public LoginHisUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Upsert keyed by `id`: writing a row whose `id` already exists replaces it, so rewriting the
    // first history row keeps the table at one row.
    this.__insertionAdapterOfLoginHisEntity = new EntityInsertionAdapter<LoginHisEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `LoginHis`(`id`,`mobile`,`ts`) VALUES (?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, LoginHisEntity value) {
        // The bind indexes follow the column order in createQuery: 1 is id, 2 is mobile and 3 is
        // ts.
        stmt.bindLong(1, value.id);
        // A null mobile is stored as SQL NULL instead of being passed to bindString.
        if (value.mobile == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mobile);
        }
        stmt.bindLong(3, value.ts);
      }
    };
    this.__deletionAdapterOfLoginHisEntity = new EntityDeletionOrUpdateAdapter<LoginHisEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LoginHis` WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, LoginHisEntity value) {
        // Only id is bound, so rows are matched by key alone; an entity whose mobile or ts differs
        // from the stored row still deletes that row.
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final List<LoginHisEntity> datas) {
    // One transaction covers the whole list. If an insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoginHisEntity.insert(datas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<LoginHisEntity> datas) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity; an id with no matching row deletes nothing
      // and raises no error.
      __deletionAdapterOfLoginHisEntity.handleMultiple(datas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every stored row, newest `ts` first, or an empty list when the table has none.
   */
  @Override
  public List<LoginHisEntity> queryList() {
    final String _sql = "select * from LoginHis order by ts desc";
    // The query takes zero bind arguments because the SQL has no placeholders; the acquired
    // statement is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      // An empty table gives an empty list here, never null.
      final List<LoginHisEntity> _result = new ArrayList<LoginHisEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LoginHisEntity _item;
        _item = new LoginHisEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // A NULL mobile comes back as null, which mirrors the bind above.
        _item.mobile = _cursor.getString(_cursorIndexOfMobile);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
