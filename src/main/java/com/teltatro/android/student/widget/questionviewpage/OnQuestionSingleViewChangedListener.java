/*
 * Callback that receives the QuestionSingleView that has changed.
 */
package com.teltatro.android.student.widget.questionviewpage;

public interface OnQuestionSingleViewChangedListener {
	public void onChanged(QuestionSingleView questionSingleView);
}
