/*
 * Loads a WebView either from a network URL used as given or from an HTML page bundled under the
 * app's assets/html folder.
 */
package com.teltatro.android.student.common;

import android.webkit.WebView;

/**
 * 网页帮助类
 */
public class WebViewUtil {
	public final static String modelNameQuestionAnalysis = "questionanalysis";
	public final static String modelNameMarkingpage = "markingpage";
	public final static String modelNameUpAchievement = "upachievement";

	public static void loadFile(WebView webView, String assetPage) {
		load(webView, assetPage, false);
	}

	public static void loadUrl(WebView webView, String netUrl) {
		load(webView, netUrl, true);
	}

	private static void load(WebView webView, String url, boolean isNet) {
		String tmp = url;
		if ((isNet) == false) tmp = "file:///android_asset/html/" + url;
		webView.loadUrl(tmp);
	}
}
