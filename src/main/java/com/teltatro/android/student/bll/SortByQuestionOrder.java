/*
 * Sorts question wrappers in ascending order of extTestQuestionOrder.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.model.entity.QuestionWrapper;

import java.util.Comparator;

public class SortByQuestionOrder implements Comparator<QuestionWrapper> {
	public int compare(QuestionWrapper t1, QuestionWrapper t2) {
		// The starting value -1 covers the case where t1 comes first; equal orders give 0.
		int result=-1;
		if(t1.extTestQuestionOrder>t2.extTestQuestionOrder){
			result=1;
		}else if(t1.extTestQuestionOrder==t2.extTestQuestionOrder){
			result=0;
		}
		return result;
	}
}
