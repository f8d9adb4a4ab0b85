/*
 * Callback that moves to a page given by its index.
 */
package com.teltatro.android.student.widget.questionviewpage;

public interface OnQuestionPageChangeListener {
	public void setCurrentItem(int item);
}
