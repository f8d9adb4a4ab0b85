/*
 * Exposes one TipsResult to a web page's JavaScript: the page calls toJson to get the current item
 * serialized by Util.toJson, and setItem changes which item later calls return.
 */
package com.teltatro.android.student.activity.study.studycenter.tips.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.teltatro.android.student.base.BaseWebViewJs;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.model.entity.extend.TipsResult;

/**
 * 知识树页知识点JavaScript
 */
public class TipsKnowledgesDetailsWebView extends BaseWebViewJs {
	private TipsResult mItem;

	public TipsKnowledgesDetailsWebView(Context mContext, TipsResult item) {
		super(mContext);
		mItem = item;
	}

	public void setItem(TipsResult item) {
		this.mItem = item;
	}
	
	@JavascriptInterface
	public String toJson() {
		return Util.toJson(mItem);
	}
}
