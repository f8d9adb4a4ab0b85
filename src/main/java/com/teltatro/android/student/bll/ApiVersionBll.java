/*
 * Compares a given version with the fixed current value 11: an equal value gives 0, a larger one
 * gives -1, and a smaller one gives 1.
 */
package com.teltatro.android.student.bll;

public class ApiVersionBll {

    /**
     * @param newVersion
     * @return 若是等于当前版本 返回0,若是小于则返回-1，若是大于则返回1
     */
    public static int compare(int newVersion) {
        int oldVersion = 11;
        if (oldVersion == newVersion) {
            return 0;
        } else if (oldVersion < newVersion) {
            return -1;
        }
        return 1;
    }

}
