/*
 * Declares the storage operations for cached CacheConfigEntity rows: batch insert, batch delete,
 * single update, and reads of all rows or filtered by userId, cacheType and cacheId, returned as
 * arrays or lists.
 */
package com.oblafen.model.dao;

import com.oblafen.model.entity.CacheConfigEntity;

import java.util.List;

/**
 * 缓存
 */
public interface CacheDao {
    void insert(CacheConfigEntity... entitys);

    void insert(List<CacheConfigEntity> entitys);

    void deleteAll(List<CacheConfigEntity> entitys);

    void update(CacheConfigEntity entity);

    CacheConfigEntity[] query();

    CacheConfigEntity[] query(long userId);

    List<CacheConfigEntity> queryList();

    List<CacheConfigEntity> queryList(long userId);

    List<CacheConfigEntity> queryList(long userId, String cacheType);

    List<CacheConfigEntity> queryList(long userId, String cacheId, String cacheType);
}
