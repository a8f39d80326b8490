/*
 * Implements the database: it creates, drops, checks and clears seven SQLite tables and hands out
 * seven lazily built DAO instances. createOpenHelper wires a RoomOpenHelper delegate into the
 * helper factory from the configuration. That delegate builds the schema when the file is new,
 * checks each table against its expected layout after migrations, and on open stores the handle
 * and starts the invalidation tracker. The tracker watches the same seven table names. Each DAO
 * getter passes this instance to its implementation, so all DAOs share one database.
 */
package com.oblafen.model.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDataBase_Impl extends AppDataBase {
    /**
     * Each DAO field is volatile so the unlocked first read in its getter sees a fully built
     * instance published by another thread; it stays null until that getter is first called.
     */
    private volatile UserDao _userDao;

    private volatile SearchDao _searchDao;

    private volatile CacheDao _cacheDao;

    private volatile ScanCartDao _scanCartDao;

    private volatile MessageDao _messageDao;

    private volatile LoginHisUserDao _loginHisUserDao;

    private volatile UserDepotDao _userDepotDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 15 is the schema version given to the delegate. The two strings closing this
        // call are the identity hash and legacy hash that RoomOpenHelper compares with the hash
        // stored in room_master_table; a stored hash matching neither makes opening fail.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
            // Builds every table with its primary key and a non-unique index; names, types and NOT
            // NULL flags here must agree exactly with validateMigration, which compares them field
            // by field.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`memberId` INTEGER NOT NULL, `ts` INTEGER NOT NULL, `account` TEXT, `accountStateType` TEXT, `autoToken` TEXT, `loginCount` INTEGER NOT NULL, `regTime` TEXT, `birthday` TEXT, `couponQuantity` INTEGER NOT NULL, `email` TEXT, `memberLevel` INTEGER NOT NULL, `mobile` TEXT, `nickName` TEXT, `portraitUrl` TEXT, `sexType` TEXT, `walletBalance` INTEGER NOT NULL, `point` INTEGER NOT NULL, `userToken` TEXT, `walletAccount` TEXT, `hasTurnedOnWallet` INTEGER NOT NULL, `lastSignTime` TEXT, PRIMARY KEY(`memberId`))");
                _db.execSQL("CREATE  INDEX `index_User_memberId` ON `User` (`memberId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Search` (`searchKeyId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `searchValue` TEXT, `ts` INTEGER NOT NULL, PRIMARY KEY(`searchKeyId`))");
                _db.execSQL("CREATE  INDEX `index_Search_searchKeyId` ON `Search` (`searchKeyId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`id` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `cacheType` TEXT, `cacheId` TEXT, `cacheData` TEXT, `ts` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE  INDEX `index_cache_id` ON `cache` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ScanCart` (`cartId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `productCode` TEXT, `ts` INTEGER NOT NULL, `count` INTEGER NOT NULL, `tag` TEXT, `status` INTEGER NOT NULL, `scale` TEXT, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`cartId`))");
                _db.execSQL("CREATE  INDEX `index_ScanCart_cartId` ON `ScanCart` (`cartId`)");
                // Message is keyed by the text column _messageId rather than the integer id, and
                // unlike the other tables its index is on userId instead of the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`_messageId` TEXT NOT NULL, `content` TEXT, `createTimestamp` INTEGER, `id` INTEGER NOT NULL, `mobile` TEXT, `noticeType` TEXT, `read` INTEGER NOT NULL, `title` TEXT, `updateTimestamp` INTEGER, `url` TEXT, `userId` INTEGER NOT NULL, PRIMARY KEY(`_messageId`))");
                _db.execSQL("CREATE  INDEX `index_Message_userId` ON `Message` (`userId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LoginHis` (`id` INTEGER NOT NULL, `mobile` TEXT, `ts` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE  INDEX `index_LoginHis_id` ON `LoginHis` (`id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserDepot` (`id` INTEGER NOT NULL, `json` TEXT, `ts` INTEGER NOT NULL, `isShop` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE  INDEX `index_UserDepot_id` ON `UserDepot` (`id`)");
                // The master table holds one row whose identity_hash is the same string passed to
                // RoomOpenHelper below; INSERT OR REPLACE with the fixed id keeps it to a single
                // row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c83e5c2f53e343f83c46636ec707c910\")");
            }

            // Drops the seven data tables but leaves room_master_table; when RoomOpenHelper
            // rebuilds the schema destructively it calls this before createAllTables, which
            // rewrites the hash row.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `User`");
                _db.execSQL("DROP TABLE IF EXISTS `Search`");
                _db.execSQL("DROP TABLE IF EXISTS `cache`");
                _db.execSQL("DROP TABLE IF EXISTS `ScanCart`");
                _db.execSQL("DROP TABLE IF EXISTS `Message`");
                _db.execSQL("DROP TABLE IF EXISTS `LoginHis`");
                _db.execSQL("DROP TABLE IF EXISTS `UserDepot`");
            }

            // Forwards the creation event to each registered callback in list order; mCallbacks
            // can be null when none were registered, hence the guard.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Stores the handle and sets up the invalidation tracker before any user callback
            // runs, so an onOpen callback can already query through this database and have its
            // changes tracked.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs after migrations have been applied. For each table it builds the expected
            // TableInfo from column name, type, NOT NULL flag and primary-key position (1 for the
            // key column, 0 otherwise), reads the actual layout and throws on the first table that
            // differs, so later tables are not checked.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The initial size matches the 21 User columns put below.
                final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(21);
                _columnsUser.put("memberId", new TableInfo.Column("memberId", "INTEGER", true, 1));
                _columnsUser.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
                _columnsUser.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsUser.put("accountStateType", new TableInfo.Column("accountStateType", "TEXT", false, 0));
                _columnsUser.put("autoToken", new TableInfo.Column("autoToken", "TEXT", false, 0));
                _columnsUser.put("loginCount", new TableInfo.Column("loginCount", "INTEGER", true, 0));
                _columnsUser.put("regTime", new TableInfo.Column("regTime", "TEXT", false, 0));
                _columnsUser.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0));
                _columnsUser.put("couponQuantity", new TableInfo.Column("couponQuantity", "INTEGER", true, 0));
                _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
                _columnsUser.put("memberLevel", new TableInfo.Column("memberLevel", "INTEGER", true, 0));
                _columnsUser.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
                _columnsUser.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0));
                _columnsUser.put("portraitUrl", new TableInfo.Column("portraitUrl", "TEXT", false, 0));
                _columnsUser.put("sexType", new TableInfo.Column("sexType", "TEXT", false, 0));
                _columnsUser.put("walletBalance", new TableInfo.Column("walletBalance", "INTEGER", true, 0));
                _columnsUser.put("point", new TableInfo.Column("point", "INTEGER", true, 0));
                _columnsUser.put("userToken", new TableInfo.Column("userToken", "TEXT", false, 0));
                _columnsUser.put("walletAccount", new TableInfo.Column("walletAccount", "TEXT", false, 0));
                _columnsUser.put("hasTurnedOnWallet", new TableInfo.Column("hasTurnedOnWallet", "INTEGER", true, 0));
                _columnsUser.put("lastSignTime", new TableInfo.Column("lastSignTime", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
                // Non-unique index on memberId, matching the CREATE INDEX statement; the
                // comparison includes this set, so renaming or dropping that index in a migration
                // fails validation.
                _indicesUser.add(new TableInfo.Index("index_User_memberId", false, Arrays.asList("memberId")));
                final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
                // Reads the layout actually present in the database file, to be compared with the
                // expected one.
                final TableInfo _existingUser = TableInfo.read(_db, "User");
                // Any difference in columns, foreign keys or indices throws, and the message
                // prints both layouts so the mismatched column can be found.
                if (!_infoUser.equals(_existingUser)) {
                    throw new IllegalStateException("Migration didn't properly handle User(com.oblafen.model.entity.UserEntity).\n"
                            + " Expected:\n" + _infoUser + "\n"
                            + " Found:\n" + _existingUser);
                }
                // Same check for Search: four columns with searchKeyId at key position 1, userId
                // and ts NOT NULL and searchValue nullable.
                final HashMap<String, TableInfo.Column> _columnsSearch = new HashMap<String, TableInfo.Column>(4);
                _columnsSearch.put("searchKeyId", new TableInfo.Column("searchKeyId", "INTEGER", true, 1));
                _columnsSearch.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
                _columnsSearch.put("searchValue", new TableInfo.Column("searchValue", "TEXT", false, 0));
                _columnsSearch.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSearch = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSearch = new HashSet<TableInfo.Index>(1);
                _indicesSearch.add(new TableInfo.Index("index_Search_searchKeyId", false, Arrays.asList("searchKeyId")));
                final TableInfo _infoSearch = new TableInfo("Search", _columnsSearch, _foreignKeysSearch, _indicesSearch);
                final TableInfo _existingSearch = TableInfo.read(_db, "Search");
                if (!_infoSearch.equals(_existingSearch)) {
                    throw new IllegalStateException("Migration didn't properly handle Search(com.oblafen.model.entity.SearchKeyEntity).\n"
                            + " Expected:\n" + _infoSearch + "\n"
                            + " Found:\n" + _existingSearch);
                }
                // The table name is lowercase cache; the same spelling must be used here, in the
                // tracker and in clearAllTables, or the lookup reads a different table.
                final HashMap<String, TableInfo.Column> _columnsCache = new HashMap<String, TableInfo.Column>(6);
                _columnsCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCache.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
                _columnsCache.put("cacheType", new TableInfo.Column("cacheType", "TEXT", false, 0));
                _columnsCache.put("cacheId", new TableInfo.Column("cacheId", "TEXT", false, 0));
                _columnsCache.put("cacheData", new TableInfo.Column("cacheData", "TEXT", false, 0));
                _columnsCache.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCache = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCache = new HashSet<TableInfo.Index>(1);
                _indicesCache.add(new TableInfo.Index("index_cache_id", false, Arrays.asList("id")));
                final TableInfo _infoCache = new TableInfo("cache", _columnsCache, _foreignKeysCache, _indicesCache);
                final TableInfo _existingCache = TableInfo.read(_db, "cache");
                if (!_infoCache.equals(_existingCache)) {
                    throw new IllegalStateException("Migration didn't properly handle cache(com.oblafen.model.entity.CacheConfigEntity).\n"
                            + " Expected:\n" + _infoCache + "\n"
                            + " Found:\n" + _existingCache);
                }
                // ScanCart has nine columns; cartId is the key, count, status and isSelected are
                // NOT NULL integers, and productCode, tag and scale are nullable text.
                final HashMap<String, TableInfo.Column> _columnsScanCart = new HashMap<String, TableInfo.Column>(9);
                _columnsScanCart.put("cartId", new TableInfo.Column("cartId", "INTEGER", true, 1));
                _columnsScanCart.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
                _columnsScanCart.put("productCode", new TableInfo.Column("productCode", "TEXT", false, 0));
                _columnsScanCart.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
                _columnsScanCart.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
                _columnsScanCart.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
                _columnsScanCart.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                _columnsScanCart.put("scale", new TableInfo.Column("scale", "TEXT", false, 0));
                _columnsScanCart.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysScanCart = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesScanCart = new HashSet<TableInfo.Index>(1);
                _indicesScanCart.add(new TableInfo.Index("index_ScanCart_cartId", false, Arrays.asList("cartId")));
                final TableInfo _infoScanCart = new TableInfo("ScanCart", _columnsScanCart, _foreignKeysScanCart, _indicesScanCart);
                final TableInfo _existingScanCart = TableInfo.read(_db, "ScanCart");
                if (!_infoScanCart.equals(_existingScanCart)) {
                    throw new IllegalStateException("Migration didn't properly handle ScanCart(com.oblafen.model.entity.cart.ScanCartEntity).\n"
                            + " Expected:\n" + _infoScanCart + "\n"
                            + " Found:\n" + _existingScanCart);
                }
                // createTimestamp and updateTimestamp are INTEGER but nullable, unlike the ts
                // columns elsewhere; _messageId is TEXT and NOT NULL as the key.
                final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(11);
                _columnsMessage.put("_messageId", new TableInfo.Column("_messageId", "TEXT", true, 1));
                _columnsMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsMessage.put("createTimestamp", new TableInfo.Column("createTimestamp", "INTEGER", false, 0));
                _columnsMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                _columnsMessage.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
                _columnsMessage.put("noticeType", new TableInfo.Column("noticeType", "TEXT", false, 0));
                _columnsMessage.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
                _columnsMessage.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsMessage.put("updateTimestamp", new TableInfo.Column("updateTimestamp", "INTEGER", false, 0));
                _columnsMessage.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                _columnsMessage.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(1);
                _indicesMessage.add(new TableInfo.Index("index_Message_userId", false, Arrays.asList("userId")));
                final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
                final TableInfo _existingMessage = TableInfo.read(_db, "Message");
                if (!_infoMessage.equals(_existingMessage)) {
                    throw new IllegalStateException("Migration didn't properly handle Message(com.oblafen.model.entity.MessageEntity).\n"
                            + " Expected:\n" + _infoMessage + "\n"
                            + " Found:\n" + _existingMessage);
                }
                // LoginHis has three columns: integer key id, nullable mobile text, and a NOT NULL
                // ts.
                final HashMap<String, TableInfo.Column> _columnsLoginHis = new HashMap<String, TableInfo.Column>(3);
                _columnsLoginHis.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLoginHis.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
                _columnsLoginHis.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLoginHis = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLoginHis = new HashSet<TableInfo.Index>(1);
                _indicesLoginHis.add(new TableInfo.Index("index_LoginHis_id", false, Arrays.asList("id")));
                final TableInfo _infoLoginHis = new TableInfo("LoginHis", _columnsLoginHis, _foreignKeysLoginHis, _indicesLoginHis);
                final TableInfo _existingLoginHis = TableInfo.read(_db, "LoginHis");
                if (!_infoLoginHis.equals(_existingLoginHis)) {
                    throw new IllegalStateException("Migration didn't properly handle LoginHis(com.oblafen.model.entity.LoginHisEntity).\n"
                            + " Expected:\n" + _infoLoginHis + "\n"
                            + " Found:\n" + _existingLoginHis);
                }
                // UserDepot has four columns: key id, nullable json text, and NOT NULL ts and
                // isShop integers.
                final HashMap<String, TableInfo.Column> _columnsUserDepot = new HashMap<String, TableInfo.Column>(4);
                _columnsUserDepot.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsUserDepot.put("json", new TableInfo.Column("json", "TEXT", false, 0));
                _columnsUserDepot.put("ts", new TableInfo.Column("ts", "INTEGER", true, 0));
                _columnsUserDepot.put("isShop", new TableInfo.Column("isShop", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserDepot = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserDepot = new HashSet<TableInfo.Index>(1);
                _indicesUserDepot.add(new TableInfo.Index("index_UserDepot_id", false, Arrays.asList("id")));
                final TableInfo _infoUserDepot = new TableInfo("UserDepot", _columnsUserDepot, _foreignKeysUserDepot, _indicesUserDepot);
                final TableInfo _existingUserDepot = TableInfo.read(_db, "UserDepot");
                if (!_infoUserDepot.equals(_existingUserDepot)) {
                    throw new IllegalStateException("Migration didn't properly handle UserDepot(com.oblafen.model.entity.UserDepotEntity).\n"
                            + " Expected:\n" + _infoUserDepot + "\n"
                            + " Found:\n" + _existingUserDepot);
                }
            }
        }, "c83e5c2f53e343f83c46636ec707c910", "9ff5304b7d8e67a99afee40ecfe3613d");
        // Combines the database name from the configuration with the RoomOpenHelper callback, so
        // the resulting helper runs create, migrate and open through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder
                (configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build()
;
        // The factory supplied by the configuration creates the helper; the database is opened
        // only when it is first requested from it.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create
                (_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Table names must match the SQL names exactly, including lowercase cache, since observers
        // of a table are notified only through these entries.
        return new InvalidationTracker(this, "User", "Search", "cache", "ScanCart", "Message", "LoginHis", "UserDepot");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed, since emptying every
        // table and vacuuming can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All seven deletes run in one transaction: either every table is emptied or, if a
            // statement throws, none is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `User`");
            _db.execSQL("DELETE FROM `Search`");
            _db.execSQL("DELETE FROM `cache`");
            _db.execSQL("DELETE FROM `ScanCart`");
            _db.execSQL("DELETE FROM `Message`");
            _db.execSQL("DELETE FROM `LoginHis`");
            _db.execSQL("DELETE FROM `UserDepot`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even after a failure and rolls back when setTransactionSuccessful was not
            // reached.
            super.endTransaction();
            // A full WAL checkpoint copies pending log pages into the main file so VACUUM can
            // shrink it; the cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside an open transaction, so it is skipped when an outer
            // transaction is still active, as when this is called within another beginTransaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked locking: the fast path reads the volatile field without a lock; first callers
     * synchronize on this instance and repeat the null check, so two threads racing here still
     * build only one UserDao_Impl.
     */
    @Override
    public UserDao userDao() {
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized(this) {
                if(_userDao == null) {
                    _userDao = new UserDao_Impl(this);
                }
                return _userDao;
            }
        }
    }

    /**
     * Same lazy pattern for SearchDao; every getter locks the same monitor, so first calls to
     * different getters briefly wait on each other.
     */
    @Override
    public SearchDao searchDao() {
        if (_searchDao != null) {
            return _searchDao;
        } else {
            synchronized(this) {
                if(_searchDao == null) {
                    _searchDao = new SearchDao_Impl(this);
                }
                return _searchDao;
            }
        }
    }

    /**
     * Same lazy pattern for CacheDao; once set, the field is never reset, so every caller shares
     * one CacheDao_Impl.
     */
    @Override
    public CacheDao cacheDao() {
        if (_cacheDao != null) {
            return _cacheDao;
        } else {
            synchronized(this) {
                if(_cacheDao == null) {
                    _cacheDao = new CacheDao_Impl(this);
                }
                return _cacheDao;
            }
        }
    }

    /**
     * Same lazy pattern for ScanCartDao; the second null check inside the lock prevents a
     * duplicate instance when two threads miss the fast path together.
     */
    @Override
    public ScanCartDao scanCartDao() {
        if (_scanCartDao != null) {
            return _scanCartDao;
        } else {
            synchronized(this) {
                if(_scanCartDao == null) {
                    _scanCartDao = new ScanCartDao_Impl(this);
                }
                return _scanCartDao;
            }
        }
    }

    /**
     * Same lazy pattern for MessageDao; the implementation gets this database, so it shares the
     * open helper and invalidation tracker.
     */
    @Override
    public MessageDao messageDao() {
        if (_messageDao != null) {
            return _messageDao;
        } else {
            synchronized(this) {
                if(_messageDao == null) {
                    _messageDao = new MessageDao_Impl(this);
                }
                return _messageDao;
            }
        }
    }

    /**
     * Same lazy pattern for LoginHisUserDao, building a LoginHisUserDao_Impl on the first call
     * only.
     */
    @Override
    public LoginHisUserDao loginHisUserDao() {
        if (_loginHisUserDao != null) {
            return _loginHisUserDao;
        } else {
            synchronized(this) {
                if(_loginHisUserDao == null) {
                    _loginHisUserDao = new LoginHisUserDao_Impl(this);
                }
                return _loginHisUserDao;
            }
        }
    }

    /**
     * Same lazy pattern for UserDepotDao; after the first call it returns the cached instance
     * without locking.
     */
    @Override
    public UserDepotDao userDepotDao() {
        if (_userDepotDao != null) {
            return _userDepotDao;
        } else {
            synchronized(this) {
                if(_userDepotDao == null) {
                    _userDepotDao = new UserDepotDao_Impl(this);
                }
                return _userDepotDao;
            }
        }
    }
}
