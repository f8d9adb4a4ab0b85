/*
 * Turns a StudyCenterSuggest into display text: a prompt chosen by score band, and an action label
 * and score label chosen by suggestion type. Each method reads only the item passed to it.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.model.entity.extend.StudyCenterSuggest;

public class EfficiencyEvaluationWrapperBll {
	/**
	 * Bands are: at or above Config.manFenDouble, then [80, manFenDouble), then [60, 80), then
	 * below 60. For example, a score of 75 fails the first two tests and gets the third text.
	 */
	public String timeOpText(StudyCenterSuggest item) {
		String result;
		if (item.score >= Config.manFenDouble) {
			result = "你真棒";
		} else if (item.score < Config.manFenDouble && item.score >= 80) {
			result = "可以";
		} else if (item.score < 80 && item.score >= 60) {
			result = "及时";
		} else {
			result = "马上";
		}
		return result;
	}

	public String opText(StudyCenterSuggest item) {
		String result = "";
		// A type outside the three cases returns ""; a null type makes the enum switch throw
		// NullPointerException.
		switch (item.type) {
		case CompRate:
			result = "完成作业";
			break;
		case CompScore:
			result = "变式提分";
			break;
		case KnowledgeLevel:
			result = "边学边练";
			break;
		}
		return result;
	}

	public String scoreName(StudyCenterSuggest item) {
		String result = "";
		switch (item.type) {
		case CompRate:
			result = "完成率";
			break;
		case CompScore:
			result = "成绩分";
			break;
		case KnowledgeLevel:
			result = "掌握分";
			break;
		}
		return result;
	}
}
