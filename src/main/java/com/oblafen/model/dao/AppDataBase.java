/*
 * Declares the database contract: seven abstract getters, each returning a DAO that callers use to
 * reach the tables behind it.
 */
package com.oblafen.model.dao;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDataBase extends RoomDatabase {
    public abstract UserDao userDao();

    public abstract SearchDao searchDao();

    public abstract CacheDao cacheDao();

    public abstract ScanCartDao scanCartDao();

    public abstract MessageDao messageDao();

    public abstract LoginHisUserDao loginHisUserDao();

    public abstract UserDepotDao userDepotDao();

}
