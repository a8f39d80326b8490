/*
 * Declares list-based insert and delete plus a full-table read for UserDepotEntity rows.
 */
package com.oblafen.model.dao;

import com.oblafen.model.entity.UserDepotEntity;

import java.util.List;

public interface UserDepotDao {
    void insert(List<UserDepotEntity> userDepotEntities);

    void delete(List<UserDepotEntity> userDepotEntities);

    List<UserDepotEntity> queryList();
}
