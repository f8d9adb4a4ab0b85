package com.teltatro.android.student.model.entity.extend;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 学习效率评估扩展模型
 */
public class EfficiencyEvaluationWrapperExtend extends BaseEntity {
}
