/*
 * Wraps one page of results and its counts; the payload may arrive in content or items.
 */
package com.oblafen.model.entity;

/**
 * 分页包含数据列表的实体类.
 */
public class PageDataEntity<T> {

    public int currentPage;

    public int totalPage;

    public int totalSize;

    public T content;

    /** 历史名称.*/
    public T items;
}
