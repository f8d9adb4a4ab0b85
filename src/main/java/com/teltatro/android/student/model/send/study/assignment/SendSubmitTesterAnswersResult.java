/*
 * Reuses SendSaveTesterAnswersResult whole, keeping its fields, its two-parameter createContainer
 * and its ReceiveSaveTesterAnswersResult-typed send. It overrides only the method name, so the
 * same data goes to "submission.submitTesterAnswersResult".
 */
package com.teltatro.android.student.model.send.study.assignment;

import com.teltatro.android.student.model.entity.TestResultQuestionWrapper;
import com.teltatro.android.student.model.entity.TestResultWrapper;
import com.teltatro.android.student.model.entity.UserExtend;

import java.util.ArrayList;

public class SendSubmitTesterAnswersResult extends SendSaveTesterAnswersResult {
    @Override
    public String apiMethod() {
        return "submission.submitTesterAnswersResult";
    }

    public SendSubmitTesterAnswersResult(TestResultWrapper testResultWrapper, ArrayList<TestResultQuestionWrapper> testResultQuestionWrappers, UserExtend extend) {
        super(testResultWrapper, testResultQuestionWrappers, extend);
    }
}
