/*
 * One improvement-history entry with three Double scores; the two string fields start empty, the
 * Doubles null.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseEntity;

public class AssignmentImproveHistory extends BaseEntity{
    public String unKnow ="";
    public Double totalScore;
    public Double adjustScore;
    public Double improvedScore;
    public String createdTime ="";
}
