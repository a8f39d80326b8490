/*
 * Declares ScanCartEntity persistence operations: list and varargs inserts and updates, deleting a
 * given list, and reads as arrays or lists, with or without a userId argument.
 */
package com.oblafen.model.dao;

import com.oblafen.model.entity.cart.ScanCartEntity;

import java.util.List;

public interface ScanCartDao {
    void deleteAll(List<ScanCartEntity> scanCartEntities);

    void insert(List<ScanCartEntity> baseListModelList);

    void insert(ScanCartEntity... scanCartEntities);

    ScanCartEntity[] query();

    ScanCartEntity[] query(long userId);

    List<ScanCartEntity> queryList();

    List<ScanCartEntity> queryList(long userId);

    void update(ScanCartEntity... scanCartEntities);

    void updateList(List<ScanCartEntity> entityList);
}
