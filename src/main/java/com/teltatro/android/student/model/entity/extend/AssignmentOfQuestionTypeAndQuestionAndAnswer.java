/*
 * Groups one question-type wrapper with the questions under it.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseEntity;
import com.teltatro.android.student.model.entity.QuestionWrapper;
import com.teltatro.android.student.model.entity.TestQuestionTypeWrapper;

import java.util.ArrayList;

public class AssignmentOfQuestionTypeAndQuestionAndAnswer extends BaseEntity {
    /** 题目从1开始的题型编号，这个参数在试卷题比较特殊 */
    public int bigIndex=0;
    public TestQuestionTypeWrapper testQuestionTypeWrapper;
    /**
     * Starts as an empty list, so callers can add questions without a null check.
     */
    public ArrayList<QuestionWrapper> questionWrappers=new ArrayList<>();

}
