/*
 * Stores and reads UserEntity rows in the `User` table through a RoomDatabase. The constructor
 * prepares two statement adapters once: an insert-or-replace that binds 21 columns in a fixed
 * order, and a delete that matches rows by memberId. The write methods reuse those adapters inside
 * a transaction on the shared __db, so a batch is kept whole or rolled back. The three read
 * methods each run a select and look up column positions by name. They then copy every row into a
 * fresh UserEntity and free the cursor and the pooled statement in a finally block.
 */
package com.oblafen.model.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.oblafen.model.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class UserDao_Impl implements UserDao {
  /**
   * Shared by both adapters and every method. It owns the transactions that the write methods open
   * and the cursors that the reads get back.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert call; its statement is bound afresh
   * for each entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserEntity;

  /**
   * Used only by deleteAll; it reads nothing from an entity but memberId.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserEntity;

  /**
   * Both adapters are given this same database, so their statements run against the database that
   * insert and deleteAll open transactions on.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that clashes with an existing one on a primary key or unique
        // constraint replaces it instead of failing. Saving the same user again therefore
        // overwrites the stored values. The column list fixes the bind positions below, from
        // memberId at 1 and ts at 2 through lastSignTime at 21. The 21 placeholders must stay in
        // step with it.
        return "INSERT OR REPLACE INTO `User`(`memberId`,`ts`,`account`,`accountStateType`,`autoToken`,`loginCount`,`regTime`,`birthday`,`couponQuantity`,`email`,`memberLevel`,`mobile`,`nickName`,`portraitUrl`,`sexType`,`walletBalance`,`point`,`userToken`,`walletAccount`,`hasTurnedOnWallet`,`lastSignTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, UserEntity value) {
        // Primitive fields such as memberId and ts cannot be null, so they are bound directly with
        // bindLong.
        stmt.bindLong(1, value.memberId);
        stmt.bindLong(2, value.ts);
        // Nullable strings are checked first because bindString does not take null. A null account
        // is stored as SQL NULL and reads back as null in the query methods.
        if (value.account == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.account);
        }
        if (value.accountStateType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.accountStateType);
        }
        if (value.autoToken == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.autoToken);
        }
        // loginCount is an int and is widened to long for bindLong; couponQuantity, memberLevel
        // and point below are handled the same way.
        stmt.bindLong(6, value.loginCount);
        if (value.regTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.regTime);
        }
        if (value.birthday == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.birthday);
        }
        stmt.bindLong(9, value.couponQuantity);
        if (value.email == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.email);
        }
        stmt.bindLong(11, value.memberLevel);
        if (value.mobile == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.mobile);
        }
        if (value.nickName == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.nickName);
        }
        if (value.portraitUrl == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.portraitUrl);
        }
        if (value.sexType == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.sexType);
        }
        stmt.bindLong(16, value.walletBalance);
        stmt.bindLong(17, value.point);
        if (value.userToken == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.userToken);
        }
        if (value.walletAccount == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.walletAccount);
        }
        // The boolean is stored as an integer: true becomes 1 and false becomes 0. The read
        // methods turn any nonzero value back into true.
        stmt.bindLong(20, value.hasTurnedOnWallet ? 1 : 0);
        if (value.lastSignTime == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.lastSignTime);
        }
      }
    };
    // Deletion needs only the key, so this adapter's bind touches one field and ignores the rest
    // of the entity.
    this.__deletionAdapterOfUserEntity = new EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // A memberId with no matching row deletes nothing and raises no error.
        return "DELETE FROM `User` WHERE `memberId` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, UserEntity value) {
        stmt.bindLong(1, value.memberId);
      }
    };
  }

  @Override
  public void insert(final UserEntity... t) {
    // setTransactionSuccessful is reached only if every insert completes. If one throws,
    // endTransaction in finally rolls back the rows already written in this call. An empty array
    // commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserEntity.insert(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<UserEntity> t) {
    // Same all-or-nothing batch as the varargs overload, fed from a list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserEntity.insert(t);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<UserEntity> list) {
    // Removes every listed user in one transaction, matching each by memberId alone. An exception
    // part way through rolls back the deletes already done, and an empty list changes nothing.
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserEntity[] query() {
    // SQLite table names are not case sensitive, so `user` here names the same table as `User` in
    // the insert and delete statements.
    final String _sql = "select * from user";
    // The statement comes from a shared pool with zero bound arguments and must be handed back
    // with release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop, not per row.
      // getColumnIndexOrThrow throws if a column is absent from the result, before any row is
      // read.
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
      final int _cursorIndexOfAccountStateType = _cursor.getColumnIndexOrThrow("accountStateType");
      final int _cursorIndexOfAutoToken = _cursor.getColumnIndexOrThrow("autoToken");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final int _cursorIndexOfRegTime = _cursor.getColumnIndexOrThrow("regTime");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfCouponQuantity = _cursor.getColumnIndexOrThrow("couponQuantity");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfMemberLevel = _cursor.getColumnIndexOrThrow("memberLevel");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
      final int _cursorIndexOfPortraitUrl = _cursor.getColumnIndexOrThrow("portraitUrl");
      final int _cursorIndexOfSexType = _cursor.getColumnIndexOrThrow("sexType");
      final int _cursorIndexOfWalletBalance = _cursor.getColumnIndexOrThrow("walletBalance");
      final int _cursorIndexOfPoint = _cursor.getColumnIndexOrThrow("point");
      final int _cursorIndexOfUserToken = _cursor.getColumnIndexOrThrow("userToken");
      final int _cursorIndexOfWalletAccount = _cursor.getColumnIndexOrThrow("walletAccount");
      final int _cursorIndexOfHasTurnedOnWallet = _cursor.getColumnIndexOrThrow("hasTurnedOnWallet");
      final int _cursorIndexOfLastSignTime = _cursor.getColumnIndexOrThrow("lastSignTime");
      // The array is sized from the row count, and _index fills slots 0 through count minus 1 in
      // cursor order. An empty table gives a zero-length array, not null.
      final UserEntity[] _result = new UserEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {

      // A fresh entity per row, so the returned elements share no state.
      final UserEntity _item = new UserEntity();
        _item.memberId = _cursor.getLong(_cursorIndexOfMemberId);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        // getString yields null for a NULL column, so a field stored through bindNull comes back
        // as null.
        _item.account = _cursor.getString(_cursorIndexOfAccount);
        _item.accountStateType = _cursor.getString(_cursorIndexOfAccountStateType);
        _item.autoToken = _cursor.getString(_cursorIndexOfAutoToken);
        _item.loginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _item.regTime = _cursor.getString(_cursorIndexOfRegTime);
        _item.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _item.couponQuantity = _cursor.getInt(_cursorIndexOfCouponQuantity);
        _item.email = _cursor.getString(_cursorIndexOfEmail);
        _item.memberLevel = _cursor.getInt(_cursorIndexOfMemberLevel);
        _item.mobile = _cursor.getString(_cursorIndexOfMobile);
        _item.nickName = _cursor.getString(_cursorIndexOfNickName);
        _item.portraitUrl = _cursor.getString(_cursorIndexOfPortraitUrl);
        _item.sexType = _cursor.getString(_cursorIndexOfSexType);
        _item.walletBalance = _cursor.getLong(_cursorIndexOfWalletBalance);
        _item.point = _cursor.getInt(_cursorIndexOfPoint);
        _item.userToken = _cursor.getString(_cursorIndexOfUserToken);
        _item.walletAccount = _cursor.getString(_cursorIndexOfWalletAccount);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasTurnedOnWallet);
        // Reverses the 1/0 encoding: a stored 1 gives true and 0 gives false. Any other nonzero
        // value also gives true.
        _item.hasTurnedOnWallet = _tmp != 0;
        _item.lastSignTime = _cursor.getString(_cursorIndexOfLastSignTime);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Runs even if mapping a row throws. The cursor is closed first, then the pooled statement
      // is released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserEntity> queryList() {
    final String _sql = "select * from user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
      final int _cursorIndexOfAccountStateType = _cursor.getColumnIndexOrThrow("accountStateType");
      final int _cursorIndexOfAutoToken = _cursor.getColumnIndexOrThrow("autoToken");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final int _cursorIndexOfRegTime = _cursor.getColumnIndexOrThrow("regTime");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfCouponQuantity = _cursor.getColumnIndexOrThrow("couponQuantity");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfMemberLevel = _cursor.getColumnIndexOrThrow("memberLevel");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
      final int _cursorIndexOfPortraitUrl = _cursor.getColumnIndexOrThrow("portraitUrl");
      final int _cursorIndexOfSexType = _cursor.getColumnIndexOrThrow("sexType");
      final int _cursorIndexOfWalletBalance = _cursor.getColumnIndexOrThrow("walletBalance");
      final int _cursorIndexOfPoint = _cursor.getColumnIndexOrThrow("point");
      final int _cursorIndexOfUserToken = _cursor.getColumnIndexOrThrow("userToken");
      final int _cursorIndexOfWalletAccount = _cursor.getColumnIndexOrThrow("walletAccount");
      final int _cursorIndexOfHasTurnedOnWallet = _cursor.getColumnIndexOrThrow("hasTurnedOnWallet");
      final int _cursorIndexOfLastSignTime = _cursor.getColumnIndexOrThrow("lastSignTime");
      // The row count is only an initial capacity; the list grows through add as rows are read.
      final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserEntity _item;
        _item = new UserEntity();
        _item.memberId = _cursor.getLong(_cursorIndexOfMemberId);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _item.account = _cursor.getString(_cursorIndexOfAccount);
        _item.accountStateType = _cursor.getString(_cursorIndexOfAccountStateType);
        _item.autoToken = _cursor.getString(_cursorIndexOfAutoToken);
        _item.loginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _item.regTime = _cursor.getString(_cursorIndexOfRegTime);
        _item.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _item.couponQuantity = _cursor.getInt(_cursorIndexOfCouponQuantity);
        _item.email = _cursor.getString(_cursorIndexOfEmail);
        _item.memberLevel = _cursor.getInt(_cursorIndexOfMemberLevel);
        _item.mobile = _cursor.getString(_cursorIndexOfMobile);
        _item.nickName = _cursor.getString(_cursorIndexOfNickName);
        _item.portraitUrl = _cursor.getString(_cursorIndexOfPortraitUrl);
        _item.sexType = _cursor.getString(_cursorIndexOfSexType);
        _item.walletBalance = _cursor.getLong(_cursorIndexOfWalletBalance);
        _item.point = _cursor.getInt(_cursorIndexOfPoint);
        _item.userToken = _cursor.getString(_cursorIndexOfUserToken);
        _item.walletAccount = _cursor.getString(_cursorIndexOfWalletAccount);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasTurnedOnWallet);
        _item.hasTurnedOnWallet = _tmp != 0;
        _item.lastSignTime = _cursor.getString(_cursorIndexOfLastSignTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserEntity[] query(final long memberId) {
    final String _sql = "select * from user where memberId=?";
    // The second argument to acquire is the number of ? placeholders, here 1, and it must match
    // the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Bind positions start at 1, not 0.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, memberId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
      final int _cursorIndexOfTs = _cursor.getColumnIndexOrThrow("ts");
      final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
      final int _cursorIndexOfAccountStateType = _cursor.getColumnIndexOrThrow("accountStateType");
      final int _cursorIndexOfAutoToken = _cursor.getColumnIndexOrThrow("autoToken");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final int _cursorIndexOfRegTime = _cursor.getColumnIndexOrThrow("regTime");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfCouponQuantity = _cursor.getColumnIndexOrThrow("couponQuantity");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfMemberLevel = _cursor.getColumnIndexOrThrow("memberLevel");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickName");
      final int _cursorIndexOfPortraitUrl = _cursor.getColumnIndexOrThrow("portraitUrl");
      final int _cursorIndexOfSexType = _cursor.getColumnIndexOrThrow("sexType");
      final int _cursorIndexOfWalletBalance = _cursor.getColumnIndexOrThrow("walletBalance");
      final int _cursorIndexOfPoint = _cursor.getColumnIndexOrThrow("point");
      final int _cursorIndexOfUserToken = _cursor.getColumnIndexOrThrow("userToken");
      final int _cursorIndexOfWalletAccount = _cursor.getColumnIndexOrThrow("walletAccount");
      final int _cursorIndexOfHasTurnedOnWallet = _cursor.getColumnIndexOrThrow("hasTurnedOnWallet");
      final int _cursorIndexOfLastSignTime = _cursor.getColumnIndexOrThrow("lastSignTime");
      final UserEntity[] _result = new UserEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {

      final UserEntity _item = new UserEntity();
        _item.memberId = _cursor.getLong(_cursorIndexOfMemberId);
        _item.ts = _cursor.getLong(_cursorIndexOfTs);
        _item.account = _cursor.getString(_cursorIndexOfAccount);
        _item.accountStateType = _cursor.getString(_cursorIndexOfAccountStateType);
        _item.autoToken = _cursor.getString(_cursorIndexOfAutoToken);
        _item.loginCount = _cursor.getInt(_cursorIndexOfLoginCount);
        _item.regTime = _cursor.getString(_cursorIndexOfRegTime);
        _item.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _item.couponQuantity = _cursor.getInt(_cursorIndexOfCouponQuantity);
        _item.email = _cursor.getString(_cursorIndexOfEmail);
        _item.memberLevel = _cursor.getInt(_cursorIndexOfMemberLevel);
        _item.mobile = _cursor.getString(_cursorIndexOfMobile);
        _item.nickName = _cursor.getString(_cursorIndexOfNickName);
        _item.portraitUrl = _cursor.getString(_cursorIndexOfPortraitUrl);
        _item.sexType = _cursor.getString(_cursorIndexOfSexType);
        _item.walletBalance = _cursor.getLong(_cursorIndexOfWalletBalance);
        _item.point = _cursor.getInt(_cursorIndexOfPoint);
        _item.userToken = _cursor.getString(_cursorIndexOfUserToken);
        _item.walletAccount = _cursor.getString(_cursorIndexOfWalletAccount);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasTurnedOnWallet);
        _item.hasTurnedOnWallet = _tmp != 0;
        _item.lastSignTime = _cursor.getString(_cursorIndexOfLastSignTime);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to the pool on both a normal return and an
      // exception.
      _cursor.close();
      _statement.release();
    }
  }
}
