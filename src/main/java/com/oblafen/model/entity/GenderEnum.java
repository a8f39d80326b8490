/*
 * Holds the three gender strings exchanged with the server; getGenderEnum forwards an index to
 * GenderEnumHelper for the lookup.
 */
package com.oblafen.model.entity;

/**
 * 性别枚举常量接口类.
 */
public interface GenderEnum {
    /** 男.*/
    String MALE = "MALE";
    /**
     * 女.
     */
    String FEMALE = "FEMALE";
    /**
     * 保密.
     */
    String SECRET = "SECRET";

    /**
     * 同 {@link GenderEnumHelper#getGenderEnum(int)}
     */
    static String getGenderEnum(int index) {
        return GenderEnumHelper.getGenderEnum(index);
    }
}
