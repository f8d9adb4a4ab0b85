/*
 * Holds two RecommendOp slots, both null until set.
 */
package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseEntity;

public class DoubleRecommendOp extends BaseEntity{
    public RecommendOp first=null;
    public RecommendOp second=null;
}
