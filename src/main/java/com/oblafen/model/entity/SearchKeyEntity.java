/*
 * Holds one search-history entry: its id, searched text, owning user id and timestamp.
 */
package com.oblafen.model.entity;

/**
 * 用户的搜索历史记录Entity.
 */
public class SearchKeyEntity {

    public long searchKeyId;

    public String searchValue;

    public long userId;

    public long ts;
}
