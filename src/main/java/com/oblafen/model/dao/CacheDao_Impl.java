/*
 * Implements CacheDao on a RoomDatabase against the `cache` table, whose six columns map
 * one-to-one onto the public fields of CacheConfigEntity. The constructor builds three statement
 * adapters: insert-or-replace, delete by id and update by id. Each write method runs one of these
 * adapters inside its own transaction, so a batch either commits whole or rolls back. Each read
 * method acquires a pooled RoomSQLiteQuery, binds any filters, copies every cursor row into a new
 * entity, and closes the cursor and releases the statement in finally. The only state is the
 * database and the three adapters, all set once in the constructor.
 */
package com.oblafen.model.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.oblafen.model.entity.CacheConfigEntity;

import java.util.ArrayList;
import java.util.List;

public class CacheDao_Impl implements CacheDao {
  /**
   * Owns the connection, transactions and query execution; every method here goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Runs INSERT OR REPLACE once per entity; built once and reused by both insert overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCacheConfigEntity;

  /**
   * Deletes rows by the entity's id only; the other fields of the passed entity are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCacheConfigEntity;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCacheConfigEntity;

  public CacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCacheConfigEntity = new EntityInsertionAdapter<CacheConfigEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: when a new row would violate a key or unique constraint, SQLite first
        // deletes the conflicting row, so a conflicting entity overwrites the existing row instead
        // of failing. The placeholder order here fixes the bind indexes below.
        return "INSERT OR REPLACE INTO `cache`(`id`,`userId`,`cacheType`,`cacheId`,`cacheData`,`ts`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, CacheConfigEntity value) {
        // Indexes are 1-based and follow the column list: 1 id, 2 userId, 3 cacheType, 4 cacheId,
        // 5 cacheData, 6 ts. The String fields need a null check because bindString rejects null,
        // so a null field is stored as SQL NULL instead.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userId);
        if (value.cacheType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cacheType);
        }
        if (value.cacheId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.cacheId);
        }
        if (value.cacheData == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.cacheData);
        }
        stmt.bindLong(6, value.ts);
      }
    };
    this.__deletionAdapterOfCacheConfigEntity = new EntityDeletionOrUpdateAdapter<CacheConfigEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so an entity whose id has no row deletes nothing and raises no
        // error.
        return "DELETE FROM `cache` WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, CacheConfigEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfCacheConfigEntity = new EntityDeletionOrUpdateAdapter<CacheConfigEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint violation aborts this statement and throws, and the transaction
        // in update then rolls back. An id with no matching row changes nothing.
        return "UPDATE OR ABORT `cache` SET `id` = ?,`userId` = ?,`cacheType` = ?,`cacheId` = ?,`cacheData` = ?,`ts` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, CacheConfigEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userId);
        if (value.cacheType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cacheType);
        }
        if (value.cacheId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.cacheId);
        }
        if (value.cacheData == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.cacheData);
        }
        stmt.bindLong(6, value.ts);
        // The id is bound twice, at 1 for SET and at 7 for WHERE. For an entity with id 5 this
        // becomes SET id = 5 ... WHERE id = 5, so update can never move a row to a different id.
        stmt.bindLong(7, value.id);
      }
    };
  }

  @Override
  public void insert(CacheConfigEntity... entitys) {
    // If any single insert throws, setTransactionSuccessful is skipped and endTransaction rolls
    // back every row already written in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheConfigEntity.insert(entitys);
      // Marks the commit only after all rows succeeded, so it must stay the last step inside try.
      __db.setTransactionSuccessful();
    } finally {
      // Sits in finally so the transaction is ended, by commit or by rollback, even when an
      // exception escapes.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<CacheConfigEntity> entitys) {
    __db.beginTransaction();
    try {
      // Same per-entity inserts and all-or-nothing transaction as the varargs overload, with the
      // entities taken from the list.
      __insertionAdapterOfCacheConfigEntity.insert(entitys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<CacheConfigEntity> entitys) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity. With an empty list nothing is deleted and
      // the empty transaction just commits.
      __deletionAdapterOfCacheConfigEntity.handleMultiple(entitys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(CacheConfigEntity entity) {
    __db.beginTransaction();
    try {
      // The count of changed rows is dropped, so a caller cannot tell from this method whether any
      // row matched.
      __updateAdapterOfCacheConfigEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CacheConfigEntity[] query() {
    // Unfiltered read of every row, with no ORDER BY, so the row order is whatever SQLite returns.
    final String _sql = "select * from cache";
    // Takes a statement from Room's shared pool, declared with zero bind arguments. It must be
    // released after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent, rather than reading a wrong position.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfCacheType = _cursor.getColumnIndexOrThrow("cacheType");
      final int _cursorIndexOfCacheId = _cursor.getColumnIndexOrThrow("cacheId");
      final int _cursorIndexOfCacheData = _cursor.getColumnIndexOrThrow("cacheData");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      // The array is sized from getCount up front, so for 3 rows the loop fills slots 0, 1 and 2
      // and no slot stays null. An empty table yields a zero-length array, not null.
      final CacheConfigEntity[] _result = new CacheConfigEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final CacheConfigEntity _item;
        _item = new CacheConfigEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        // getString returns null for SQL NULL, restoring the null that the bind step stored.
        _item.cacheType = _cursor.getString(_cursorIndexOfCacheType);
        _item.cacheId = _cursor.getString(_cursorIndexOfCacheId);
        _item.cacheData = _cursor.getString(_cursorIndexOfCacheData);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and this runs even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CacheConfigEntity> queryList() {
    // Same query and row mapping as query(), but the rows go into an ArrayList presized to the row
    // count. An empty table gives an empty list.
    final String _sql = "select * from cache";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfCacheType = _cursor.getColumnIndexOrThrow("cacheType");
      final int _cursorIndexOfCacheId = _cursor.getColumnIndexOrThrow("cacheId");
      final int _cursorIndexOfCacheData = _cursor.getColumnIndexOrThrow("cacheData");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final List<CacheConfigEntity> _result = new ArrayList<CacheConfigEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CacheConfigEntity _item;
        _item = new CacheConfigEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.cacheType = _cursor.getString(_cursorIndexOfCacheType);
        _item.cacheId = _cursor.getString(_cursorIndexOfCacheId);
        _item.cacheData = _cursor.getString(_cursorIndexOfCacheData);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CacheConfigEntity[] query(long userId) {
    // Array form of queryList(long): only rows whose userId equals the argument.
    final String _sql = "select * from cache where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bind position starts at 1, matching the single placeholder that acquire was told to
    // expect.
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfCacheType = _cursor.getColumnIndexOrThrow("cacheType");
      final int _cursorIndexOfCacheId = _cursor.getColumnIndexOrThrow("cacheId");
      final int _cursorIndexOfCacheData = _cursor.getColumnIndexOrThrow("cacheData");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final CacheConfigEntity[] _result = new CacheConfigEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final CacheConfigEntity _item;
        _item = new CacheConfigEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.cacheType = _cursor.getString(_cursorIndexOfCacheType);
        _item.cacheId = _cursor.getString(_cursorIndexOfCacheId);
        _item.cacheData = _cursor.getString(_cursorIndexOfCacheData);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CacheConfigEntity> queryList(long userId) {
    // List form of query(long), with the same filter and mapping.
    final String _sql = "select * from cache where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfCacheType = _cursor.getColumnIndexOrThrow("cacheType");
      final int _cursorIndexOfCacheId = _cursor.getColumnIndexOrThrow("cacheId");
      final int _cursorIndexOfCacheData = _cursor.getColumnIndexOrThrow("cacheData");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final List<CacheConfigEntity> _result = new ArrayList<CacheConfigEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CacheConfigEntity _item;
        _item = new CacheConfigEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.cacheType = _cursor.getString(_cursorIndexOfCacheType);
        _item.cacheId = _cursor.getString(_cursorIndexOfCacheId);
        _item.cacheData = _cursor.getString(_cursorIndexOfCacheData);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CacheConfigEntity> queryList(long userId, String cacheType) {
    // A row is returned only when both userId and cacheType match.
    final String _sql = "select * from cache where userId=? and cacheType=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // A null cacheType is bound as SQL NULL, but `cacheType = NULL` is never true in SQL. A null
    // argument therefore returns an empty list, even when rows with a NULL cacheType exist.
    if (cacheType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cacheType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfCacheType = _cursor.getColumnIndexOrThrow("cacheType");
      final int _cursorIndexOfCacheId = _cursor.getColumnIndexOrThrow("cacheId");
      final int _cursorIndexOfCacheData = _cursor.getColumnIndexOrThrow("cacheData");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final List<CacheConfigEntity> _result = new ArrayList<CacheConfigEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CacheConfigEntity _item;
        _item = new CacheConfigEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.cacheType = _cursor.getString(_cursorIndexOfCacheType);
        _item.cacheId = _cursor.getString(_cursorIndexOfCacheId);
        _item.cacheData = _cursor.getString(_cursorIndexOfCacheData);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CacheConfigEntity> queryList(long userId, String cacheId, String cacheType) {
    // The placeholders take cacheId at 2 and cacheType at 3, the reverse of the table's column
    // order. Passing the two String arguments in swapped order matches nothing.
    final String _sql = "select * from cache where userId=? and cacheId=? and cacheType=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // As in the two-filter query, a null cacheId or cacheType is bound as NULL, which `=` never
    // matches, so the result is an empty list.
    if (cacheId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cacheId);
    }
    _argIndex = 3;
    if (cacheType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cacheType);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfCacheType = _cursor.getColumnIndexOrThrow("cacheType");
      final int _cursorIndexOfCacheId = _cursor.getColumnIndexOrThrow("cacheId");
      final int _cursorIndexOfCacheData = _cursor.getColumnIndexOrThrow("cacheData");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final List<CacheConfigEntity> _result = new ArrayList<CacheConfigEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CacheConfigEntity _item;
        _item = new CacheConfigEntity();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.cacheType = _cursor.getString(_cursorIndexOfCacheType);
        _item.cacheId = _cursor.getString(_cursorIndexOfCacheId);
        _item.cacheData = _cursor.getString(_cursorIndexOfCacheData);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _result.add(_item);
      }
      // Every matching row is returned. Nothing here limits the result to one row, even with all
      // three columns filtered.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
