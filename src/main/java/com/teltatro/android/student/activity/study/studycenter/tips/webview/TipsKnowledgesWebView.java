/*
 * Exposes a list of TipsResult to a web page's JavaScript through toJson; the constructor replaces
 * a null list with an empty one, so toJson always serializes a list object rather than null.
 */
package com.teltatro.android.student.activity.study.studycenter.tips.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.extend.TipsResult;

import java.util.ArrayList;

/**
 * 知识树页JavaScript
 */
public class TipsKnowledgesWebView extends BaseWebViewJs {
	private ArrayList<TipsResult> mList;

	public TipsKnowledgesWebView(Context mContext, ArrayList<TipsResult> list) {
		super(mContext);
		mList = list;
		if (mList == null) {
			mList = new ArrayList<TipsResult>();
		}
	}

	@JavascriptInterface
	public String toJson() {
		return Util.toJson(mList);
	}
}
