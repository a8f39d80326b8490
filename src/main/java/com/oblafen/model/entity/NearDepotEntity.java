/*
 * Wraps one page of nearby branch stores with the paging counters sent alongside it.
 */
package com.oblafen.model.entity;

import java.util.List;

/**
 * 附近分店.
 */
public class NearDepotEntity {

    public int number;

    public int totalPages;

    public int size;

    public int totalElements;

    public int numberOfElements;

    public List<DepotEntity> content;
}
