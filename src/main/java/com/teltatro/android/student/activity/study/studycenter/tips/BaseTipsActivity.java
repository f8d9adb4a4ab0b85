/*
 * Validates the TipsParam carried by the launching intent for tips screens and keeps it in
 * tipsParam; getIntentExtra returns false, shows an error and finishes when getParam rejects it.
 */
package com.teltatro.android.student.activity.study.studycenter.tips;

import android.content.Intent;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.bll.TipsBll;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.extend.TipsParam;

public abstract class BaseTipsActivity extends BaseStudyActivity {

	protected TipsParam tipsParam = null;

	/**
	 * Shared key that subclasses use both to register a parallel request and to read its response
	 * back, so both sides must use this same value.
	 */
	protected String keyGetEntityByIds = "keyGetEntityByIds";

	protected TipsBll bll = new TipsBll();

	@Override
	public boolean getIntentExtra(Intent intent) {
		tipsParam = getParam(intent);
		if (tipsParam != null) {
			return true;
		} else {
			showErrorAndFinish(pcxGetString(R.string.error_param));
			return false;
		}
	}

	/**
	 * Returns null unless the extra exists, has a non-empty type and a non-empty ids list;
	 * TipsKnowledges reuses this check for broadcast params.
	 */
	protected TipsParam getParam(Intent intent) {
		TipsParam tempParam = (TipsParam) intent.getSerializableExtra("intentPutExtraNameTipsParam");
		boolean isErrorParam = false;
		if (tempParam != null) {
			if (Util.stringIsEmpty(tempParam.type)) {
				isErrorParam = true;
			} else if (!Util.listNoEmpty(tempParam.ids)) {
				isErrorParam = true;
			}
		} else {
			isErrorParam = true;
		}
		if (isErrorParam) {
			tempParam = null;
		}
		return tempParam;
	}

}
