/*
 * Holds a test-report flag, starting false, and two RecommendOp references that start null.
 */
package com.teltatro.android.student.model.entity.extend;

public class ForRecommendOpTestFlag {
    public boolean isAddedTestReport=false;
    public RecommendOp recommendOp=null;
    public RecommendOp assignmentRanking=null;
}
