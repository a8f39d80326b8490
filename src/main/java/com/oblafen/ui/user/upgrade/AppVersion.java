/*
 * Parses a dotted version string into numeric parts and orders versions part by part, so "1.10.0"
 * ranks above "1.9.0". compareTo casts its argument to AppVersion and delegates to compareVersion,
 * and both versions must have the same number of parts.
 */
package com.oblafen.ui.user.upgrade;

import com.oblafen.util.StringUtil;

/**
 * 版本对象比较
 */
public class AppVersion implements Comparable {

    private Long[] versionParts;

    @Override
    public int compareTo(Object o) {
        return compareVersion((AppVersion) o);
    }

    public AppVersion(String version) {
        if (StringUtil.isBlank(version)) {
            // Blank input is rejected before splitting, so versionParts always has at least one
            // element.
            throw new IllegalArgumentException("Argument version can not be blank.");
        }

        String[] vp = version.split("\\.");
        versionParts = new Long[vp.length];
        for (int i = 0; i < vp.length; i++) {
            // Every part must parse as a long. A part like "0-beta" throws NumberFormatException.
            versionParts[i] = Long.valueOf(vp[i]);
        }
    }

    public int compareVersion(AppVersion other) {
        int result = 0;
        Long[] vp1 = this.versionParts, vp2 = other.versionParts;
        int count = vp1.length;

        // Differing part counts throw rather than comparing, so "1.2" against "1.2.0" fails
        // instead of returning 0.
        if (count != vp2.length) {
            throw new IllegalArgumentException("o1 and o2 version pattern not matched.");
        }

        // Returns at the first part that differs. For example, 1.2.3 against 1.2.10 matches 1 and
        // 2, then 3 against 10 gives a negative result, and equal versions return 0.
        for (int i = 0; i < count; i++) {
            if (!vp1[i].equals(vp2[i])) {
                result = vp1[i].compareTo(vp2[i]);
                break;
            }
        }

        return result;
    }
}
