package com.teltatro.android.student.base;

/**
 * BLL的基础类
 */
public class BaseBll {

    /**
     * 把数据库的Number类型 转换成boolean 1 为true 0为false
     *
     * @param value
     * @return
     */
    public static boolean checkFlagIsTrue(Integer value) {
        boolean isTrue = false;
        if (value != null) {
            // Only exactly 1 is true. Null, 0, 2 and negative values give false.
            isTrue = value.intValue() == 1;
        }
        return isTrue;
    }

    /**
     * 把数据库的bit类型 转换成boolean 1 为true 0为false
     *
     * @param value
     * @return
     */
    public static boolean checkFlagIsTrue(String value) {
        boolean isTrue = false;
        if (value != null) {
            // Only the exact string "1" is true. "true", " 1" and null give false.
            isTrue = value.equals("1");
        }
        return isTrue;
    }

    /**
     * 把Boolean类型转换成为数据库的Number类型 1 为true 0为false
     *
     * @param value
     * @return
     */
    public static int booleanConvertIntCheckFlag(boolean value) {
        int newValue = 0;
        if (value) {
            newValue = 1;
        }
        return newValue;
    }
}
