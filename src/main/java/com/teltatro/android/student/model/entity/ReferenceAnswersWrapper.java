/*
 * One reference answer to a question, with correctness and selection count as Strings and nullable
 * tolerance settings.
 */
package com.teltatro.android.student.model.entity;

import com.teltatro.android.student.base.BaseEntity;

/**
 * 类描述:参考答案封装
 * 
 */
public class ReferenceAnswersWrapper extends BaseEntity {
	
    public String id, content, selectCount, correctFlag, orderName, questionId,groupFlag,feedback;
    //可变字段扩展字段tolerance_flag：误差正负，tolerance_symbol：精度，tolerance：误差
    public Double tolerance;
    public Integer toleranceFlag, toleranceSymbol;
    
}
