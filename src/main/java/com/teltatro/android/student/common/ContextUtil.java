/*
 * Holds app-wide shared state on the Application object. onCreate sets the default Calligraphy
 * font and publishes the instance through a static field. Screens then pass lists, an ApiVersion
 * and an IntentBaseStudyActivity to each other through its setters and getters. clearShareData
 * resets the two lists and the activity object but leaves apiVersion as it is.
 */
package com.teltatro.android.student.common;

import android.app.Application;

import com.teltatro.android.student.R;
import com.teltatro.android.student.model.entity.ApiVersion;
import com.teltatro.android.student.model.entity.extend.IntentBaseStudyActivity;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * ApplicationContext存放共享变量，只允许通过set和get,因为要清空数据，所以需要清空全部共享数据
 */
public class ContextUtil extends Application {
	/**
	 * Null until onCreate runs, so getInstance returns null to code that runs before the
	 * Application has been created.
	 */
	private static ContextUtil instance;
	private List shareData = null;
	private List shareDataOther = null;
	private ApiVersion apiVersion = null;
	private IntentBaseStudyActivity intentBaseStudyActivity = null;

	public static ContextUtil getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("html/fonts/STHeiti-Light-W3.ttf").setFontAttrId(R.attr.fontPath).build());
		instance = this;
	}

	public IntentBaseStudyActivity getIntentBaseStudyActivity() {
		return intentBaseStudyActivity;
	}

	public void setIntentBaseStudyActivity(IntentBaseStudyActivity intentBaseStudyActivity) {
		this.intentBaseStudyActivity = intentBaseStudyActivity;
	}

	public ApiVersion getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(ApiVersion apiVersion) {
		try {
			this.apiVersion = apiVersion;
		} catch (Exception ex) {}
	}

	/**
	 * 返回分享数据数组
	 */
	public List getShareData() {
		return shareData;
	}

	/**
	 * 设置分享数据数组
	 */
	public void setShareData(List data) {
		shareData = data;
	}

	/**
	 * 返回分享数据数组
	 */
	public Object getShareDataOther() {
		return shareDataOther;
	}

	/**
	 * 设置分享数据数组
	 */
	public void setShareDataOther(List data) {
		shareDataOther = data;
	}

	/**
	 * 清空所有分享数据
	 */
	public void clearShareData() {
		try {
			shareData = null;
			shareDataOther = null;
			intentBaseStudyActivity = null;
		} catch (Exception e) {}
	}
}
