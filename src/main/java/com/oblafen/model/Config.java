/*
 * Holds two static integer constants for paging that other classes can reference.
 */
package com.oblafen.model;

public class Config {

    public static final int PAGE_SIZE_2 = -2;
    public static final int PAGE_SIZE = 20;
}
