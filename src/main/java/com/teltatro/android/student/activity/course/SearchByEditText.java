/*
 * Shows the keyword search layout with its title, binds no views, and fades out when closed.
 */
package com.teltatro.android.student.activity.course;

import android.os.Bundle;
import android.view.View;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.widget.clearedittext.ClearEditText;

/**
 * 根据关键词搜索
 */
public class SearchByEditText extends BaseActivity {

	private ClearEditText etSearchKey;
	private View tvSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_by_edit_text,
				R.string.title_activity_search_by_edit_text);
	}

	@Override
	protected void initView() {
	}

	private void toSearch() {
	}

	@Override
	public void finish() {
		super.finish();
		// The fade transition is applied right after super.finish() so that it covers this
		// screen's closing.
		Anim.fadeFastInOut(mActivity);
	}

}
