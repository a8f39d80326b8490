/*
 * Persists cart entries in the ScanCart table through Room. The constructor builds three adapters
 * once; they hold the insert, delete and update SQL and copy entity fields into statement
 * parameters. Each write method runs one adapter over a whole batch inside a single transaction,
 * so the batch commits or rolls back as a unit. The four read methods run a select on the same
 * table, either over all rows or filtered by userId, and map each cursor row into a fresh entity
 * returned as an array or a list.
 */
package com.oblafen.model.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.oblafen.model.entity.cart.ScanCartEntity;

import java.util.ArrayList;
import java.util.List;

public class ScanCartDao_Impl implements ScanCartDao {
  /**
   * Shared by every adapter and query below; it also opens and closes the transactions that wrap
   * each write.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so a conflicting existing row is replaced
   * instead of raising an error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfScanCartEntity;

  /**
   * Removes rows by cartId alone; the entity's other fields play no part in which row goes.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScanCartEntity;

  /**
   * Rewrites every column of the row whose cartId matches the entity's cartId.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfScanCartEntity;

  /**
   * Builds each adapter once here so every later write reuses the same SQL text and binding logic.
   */
  public ScanCartDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScanCartEntity = new EntityInsertionAdapter<ScanCartEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ScanCart`(`cartId`,`userId`,`productCode`,`ts`,`count`,`tag`,`status`,`scale`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, ScanCartEntity value) {
        stmt.bindLong(1, value.cartId);
        stmt.bindLong(2, value.userId);
        if (value.productCode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.productCode);
        }
        stmt.bindLong(4, value.ts);
        stmt.bindLong(5, value.count);
        if (value.tag == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.tag);
        }
        stmt.bindLong(7, value.status);
        if (value.scale == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.scale);
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false and read
        // back with a nonzero test.
        _tmp = value.isSelected ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
    this.__deletionAdapterOfScanCartEntity = new EntityDeletionOrUpdateAdapter<ScanCartEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ScanCart` WHERE `cartId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, ScanCartEntity value) {
        // Only the key is bound; a cartId that matches no row deletes nothing and raises no error.
        stmt.bindLong(1, value.cartId);
      }
    };
    this.__updateAdapterOfScanCartEntity = new EntityDeletionOrUpdateAdapter<ScanCartEntity>(__db) {
      @Override
      public String createQuery() {
        // On a constraint failure OR ABORT stops the statement with an error, which then leaves
        // the surrounding transaction unmarked so it rolls back.
        return "UPDATE OR ABORT `ScanCart` SET `cartId` = ?,`userId` = ?,`productCode` = ?,`ts` = ?,`count` = ?,`tag` = ?,`status` = ?,`scale` = ?,`isSelected` = ? WHERE `cartId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, ScanCartEntity value) {
        stmt.bindLong(1, value.cartId);
        stmt.bindLong(2, value.userId);
        if (value.productCode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.productCode);
        }
        stmt.bindLong(4, value.ts);
        stmt.bindLong(5, value.count);
        if (value.tag == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.tag);
        }
        stmt.bindLong(7, value.status);
        if (value.scale == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.scale);
        }
        final int _tmp;
        _tmp = value.isSelected ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // The tenth parameter fills the WHERE clause with the same cartId written to column 1, so
        // the key never changes. An entity whose cartId is not stored updates zero rows.
        stmt.bindLong(10, value.cartId);
      }
    };
  }

  @Override
  public void insert(final ScanCartEntity... arr) {
    // The whole batch runs in one transaction. If any row fails, setTransactionSuccessful is
    // skipped and endTransaction in the finally block rolls back the rows already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScanCartEntity.insert(arr);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<ScanCartEntity> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfScanCartEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<ScanCartEntity> list) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfScanCartEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ScanCartEntity... arr) {
    __db.beginTransaction();
    try {
      // handleMultiple returns how many rows were affected, but the count is dropped here, so
      // callers cannot tell whether any cartId matched.
      __updateAdapterOfScanCartEntity.handleMultiple(arr);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateList(final List<ScanCartEntity> list) {
    __db.beginTransaction();
    try {
      __updateAdapterOfScanCartEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ScanCartEntity[] query() {
    // The lower-case table name still finds ScanCart because SQLite matches table names without
    // regard to case.
    final String _sql = "select * from scancart";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up once by name before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so a renamed column fails here rather than reading a wrong field.
      final int _cursorIndexOfCartId = _cursor.getColumnIndexOrThrow("cartId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfProductCode = _cursor.getColumnIndexOrThrow("productCode");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfScale = _cursor.getColumnIndexOrThrow("scale");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      // The array is sized from the row count, and _index fills it in cursor order. For example,
      // three rows fill slots 0, 1 and 2, and an empty table returns an empty array, not null.
      final ScanCartEntity[] _result = new ScanCartEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final ScanCartEntity _item;
        _item = new ScanCartEntity();
        _item.cartId = _cursor.getLong(_cursorIndexOfCartId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        // A NULL column comes back as a null string, mirroring the bindNull calls on write.
        _item.productCode = _cursor.getString(_cursorIndexOfProductCode);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.scale = _cursor.getString(_cursorIndexOfScale);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        // Any nonzero value reads as true, so a stored 1 gives true and 0 gives false.
        _item.isSelected = _tmp != 0;
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Runs even if mapping throws. It closes the cursor and hands the pooled query object back;
      // the object must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ScanCartEntity> queryList() {
    final String _sql = "select * from scancart";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCartId = _cursor.getColumnIndexOrThrow("cartId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfProductCode = _cursor.getColumnIndexOrThrow("productCode");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfScale = _cursor.getColumnIndexOrThrow("scale");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final List<ScanCartEntity> _result = new ArrayList<ScanCartEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScanCartEntity _item;
        _item = new ScanCartEntity();
        _item.cartId = _cursor.getLong(_cursorIndexOfCartId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.productCode = _cursor.getString(_cursorIndexOfProductCode);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.scale = _cursor.getString(_cursorIndexOfScale);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.isSelected = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ScanCartEntity[] query(final long userId) {
    final String _sql = "select * from scancart where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite parameter positions start at 1, so the single placeholder is position 1.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCartId = _cursor.getColumnIndexOrThrow("cartId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfProductCode = _cursor.getColumnIndexOrThrow("productCode");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfScale = _cursor.getColumnIndexOrThrow("scale");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final ScanCartEntity[] _result = new ScanCartEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final ScanCartEntity _item;
        _item = new ScanCartEntity();
        _item.cartId = _cursor.getLong(_cursorIndexOfCartId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.productCode = _cursor.getString(_cursorIndexOfProductCode);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.scale = _cursor.getString(_cursorIndexOfScale);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.isSelected = _tmp != 0;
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
  public List<ScanCartEntity> queryList(final long userId) {
    final String _sql = "select * from scancart where userId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCartId = _cursor.getColumnIndexOrThrow("cartId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfProductCode = _cursor.getColumnIndexOrThrow("productCode");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfScale = _cursor.getColumnIndexOrThrow("scale");
      final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
      final List<ScanCartEntity> _result = new ArrayList<ScanCartEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScanCartEntity _item;
        _item = new ScanCartEntity();
        _item.cartId = _cursor.getLong(_cursorIndexOfCartId);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.productCode = _cursor.getString(_cursorIndexOfProductCode);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.scale = _cursor.getString(_cursorIndexOfScale);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.isSelected = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
