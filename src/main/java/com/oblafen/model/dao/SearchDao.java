/*
 * Declares storage operations for search keys: batch insert, batch delete and a per-user lookup.
 */
package com.oblafen.model.dao;

import com.oblafen.model.entity.SearchKeyEntity;

import java.util.List;

public interface SearchDao {

    void insert(SearchKeyEntity... data);

    void insert(List<SearchKeyEntity> data);

    void deleteAll(List<SearchKeyEntity> data);

    List<SearchKeyEntity> queryList(long userId);
}
