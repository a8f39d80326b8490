/*
 * Declares MessageEntity storage: batch insert, update from a list or varargs, and per-userId
 * reads that are paged, filtered by type, or unfiltered.
 */
package com.oblafen.model.dao;

import com.oblafen.model.entity.MessageEntity;

import java.util.List;

public interface MessageDao {

    void insert(List<MessageEntity> messages);

    void update(List<MessageEntity> messages);

    void update(MessageEntity... messages);

    List<MessageEntity> queryListByPage(long userId, int page, int pageSize);

    List<MessageEntity> queryList(long userId, String type);

    List<MessageEntity> queryList(long userId);
}
