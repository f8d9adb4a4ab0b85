/*
 * Opens the two report screens from a study activity. toReport hands over the assignment id and
 * options as named extras through IntentParams. toSelfTestReport instead places both result lists
 * in the ContextUtil singleton before starting SelfTestReport, so that screen gets its data from
 * ContextUtil rather than from extras.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.activity.study.studycenter.selftest.SelfTestReport;
import com.teltatro.android.student.activity.study.studycenter.testreport.TestReport;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.model.entity.Assignment;
import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.extend.AssignmentOfQuestionTypeAndQuestionAndAnswer;
import com.teltatro.android.student.model.entity.extend.IntentParams;

import java.util.ArrayList;

/**
 * 处理报告
 */
public class ReportBll {
	
	/**
	 * 跳转到测试报告
	 */
	public void toReport(BaseStudyActivity currentActivity, Assignment assignment, int improveNum, boolean isCheckMarking, int reportUsePlace) {
		IntentParams intentPaemes=new IntentParams();
		// A null assignment sends no id extra; the other three extras are always added.
		if(assignment!=null){
			intentPaemes.add("intentPutExtraNameAssignmentId",assignment.id);
		}
		intentPaemes.add("intentPutExtraNameImproveNum",improveNum);
		// The boolean is sent in BaseBll's integer check-flag form rather than as a boolean.
		intentPaemes.add("intentPutExtraNameIsCheckMarking",BaseBll.booleanConvertIntCheckFlag(isCheckMarking));
		intentPaemes.add("intentPutExtraNameAnswerCartUsePlace",reportUsePlace);
		currentActivity.startStudySubActivity(TestReport.class,intentPaemes);
	}
	
	/**
	 * 跳转到自测报告，数据通过ContextUtil共享
	 */
	public void toSelfTestReport(BaseStudyActivity currentActivity, ArrayList<AssignmentOfQuestionTypeAndQuestionAndAnswer> testResults,ArrayList<TestResultQuestionWrapper> testResultQuestionWrapper,  int reportUsePlace) {
		 ContextUtil contextUtil=ContextUtil.getInstance();
		 contextUtil.setShareData(testResults);
		 // A null second list is replaced with an empty list, while the first list is stored as
		 // given.
		 contextUtil.setShareDataOther(testResultQuestionWrapper==null?new ArrayList<TestResultQuestionWrapper>():testResultQuestionWrapper);
		 currentActivity.startStudySubActivity(SelfTestReport.class);
	}
}
