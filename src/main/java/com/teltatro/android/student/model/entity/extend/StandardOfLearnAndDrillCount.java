/*
 * Pair of correct and wrong counts for learn-and-drill, set only by the constructor.
 */
package com.teltatro.android.student.model.entity.extend;

public class StandardOfLearnAndDrillCount {
    public int okCount;
    public int errorCount;

    public StandardOfLearnAndDrillCount(int okCount, int errorCount) {
        this.okCount = okCount;
        this.errorCount = errorCount;
    }
}
