/*
 * Declares batch insert and batch delete of LoginHisEntity records and a read of all of them.
 */
package com.oblafen.model.dao;

import com.oblafen.model.entity.LoginHisEntity;

import java.util.List;

public interface LoginHisUserDao {

    void insert(List<LoginHisEntity> datas);

    void delete(List<LoginHisEntity> datas);

    List<LoginHisEntity> queryList();
}
