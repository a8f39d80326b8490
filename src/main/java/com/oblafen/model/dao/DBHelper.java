/*
 * Lazily builds one Room database on the file named by DB_NAME and hands out its DAOs; every
 * getter asks that same database for its DAO, so all callers reach one shared instance.
 */
package com.oblafen.model.dao;

import android.arch.persistence.room.Room;

import com.oblafen.app.AppContext;

/**
 * 本地数据库入口: 持有唯一的 AppDataBase 实例并提供各个 Dao.
 * Room 不允许在主线程查询, 调用方都在 Observable 的 io 线程里访问.
 */
public class DBHelper {

    /**
     * 数据库文件名.
     */
    private static final String DB_NAME = "oblafen.db";

    /**
     * volatile so that a thread seeing a non-null reference outside the lock also sees a fully
     * built DBHelper, which double-checked locking needs.
     */
    private static volatile DBHelper instance;

    private final AppDataBase mDataBase;

    private DBHelper() {
        mDataBase = Room.databaseBuilder(AppContext.getContext(), AppDataBase.class, DB_NAME).build();
    }

    /**
     * 使用双检实现单例
     *
     * @return 单例
     */
    public static DBHelper getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from building two databases.
        if (null == instance) {
            synchronized (DBHelper.class) {
                if (null == instance) {
                    instance = new DBHelper();
                }
            }
        }
        return instance;
    }

    public UserDao getUserDao() {
        return mDataBase.userDao();
    }

    public CacheDao getCacheDao() {
        return mDataBase.cacheDao();
    }

    public MessageDao getMessageDao() {
        return mDataBase.messageDao();
    }

    public LoginHisUserDao getLoginHisUserDao() {
        return mDataBase.loginHisUserDao();
    }

    public SearchDao getSearchDao() {
        return mDataBase.searchDao();
    }

    public UserDepotDao getUserDepotDao() {
        return mDataBase.userDepotDao();
    }
}
