/*
 * Subject helper built on BaseBll; its one method takes an activity, a slide layout and a list of
 * subjects.
 */
package com.teltatro.android.student.bll;

import android.widget.LinearLayout;

import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.model.entity.Subject;

import java.util.ArrayList;

/**
 * 学科
 *
 */
public class SubjectBll extends BaseBll{

	public void bindRightSideslip(BaseActivity activity, LinearLayout linearLayoutSlide, ArrayList<Subject> subjects){
	}
	
}
