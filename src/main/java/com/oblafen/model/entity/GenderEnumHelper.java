/*
 * Maps a numeric gender choice to one of the GenderEnum strings.
 */
package com.oblafen.model.entity;

/**
 * 性别枚举助手类.
 */
public abstract class GenderEnumHelper {
    /**
     * 获取性别对应服务器的枚举常量.
     *
     * @param index 0男 1女 其他保密
     * @return 性别枚举常量
     */
    public static String getGenderEnum(int index) {
        String genderEnum;
        // 0 gives MALE, 1 gives FEMALE, and 2 or any other value, negatives included, gives
        // SECRET, so the result is never null.
        switch (index) {
            case 0:
                genderEnum = GenderEnum.MALE;
                break;
            case 1:
                genderEnum = GenderEnum.FEMALE;
                break;
            case 2:
                genderEnum = GenderEnum.SECRET;
                break;
            default:
                genderEnum = GenderEnum.SECRET;
                break;
        }
        return genderEnum;
    }
}
