/*
 * Callback told of a page turn with an operation code, the question view and its pager index.
 */
package com.teltatro.android.student.widget.questionviewpage;

public interface OnQuestionTurnPageListener {
	public void onTurn(int operation, QuestionSingleView questionSingleView,
			int pagerIndex);
}
