/*
 * Declares insert, batch delete and all-users or by-id lookups for user entities.
 */
package com.oblafen.model.dao;

import com.oblafen.model.entity.UserEntity;

import java.util.List;

public interface UserDao {

    void insert(UserEntity... data);

    void insert(List<UserEntity> data);

    void deleteAll(List<UserEntity> data);

    UserEntity[] query();

    List<UserEntity> queryList();

    UserEntity[] query(long uid);
}
