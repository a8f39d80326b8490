/*
 * Checks form input. A phone must be exactly 11 characters that parse as a non-negative long, and
 * a password needs at least 6 characters of any kind. isValidMobile and isPasswordValid are
 * aliases.
 */
package com.oblafen.util;

import android.text.TextUtils;

public class FormValidator {

    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11)
            return false;
        boolean valid = true;
        try {
            // For example, "13800000000" passes, "1380000000a" fails parsing, and "-1380000000"
            // parses but fails the >= 0 check.
            valid = Long.valueOf(phone) >= 0;
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

        public static boolean isValidPassword(String password) {
            return !(TextUtils.isEmpty(password) || password.length() < 6);
        }

    public static boolean isValidMobile(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isPasswordValid(String password) {
        return isValidPassword(password);
    }
}
