/*
 * Checks strings against fixed regular expressions for mobile numbers, emails and non-negative
 * decimals, rejecting null before matching.
 */
package com.teltatro.android.student.common;

/**
 * 输入格式校验（null 一律不通过）
 */
public class ValidateUtil {

    /**
     * 11 位手机号，例如 13800138000
     */
    public static boolean isMobileNO(String input) {
        return input != null && input.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String input) {
        return input != null && input.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * 非负整数或小数，例如 "0"、"1"、"0.5"；空串不通过
     */
    public static boolean isNumeric(String input) {
        return input != null && input.matches("^\\d+(\\.\\d+)?$");
    }
}
