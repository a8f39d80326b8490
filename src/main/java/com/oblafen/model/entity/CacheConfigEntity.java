/*
 * Plain record of one cached data string with its ids, type and timestamp.
 */
package com.oblafen.model.entity;

/**
 * 缓存数据结构
 */
public class CacheConfigEntity {

    public long id;
    public long userId;
    public String cacheId;
    public String cacheType;
    public long ts;
    public String cacheData;

}
