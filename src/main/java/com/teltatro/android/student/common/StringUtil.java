/*
 * String and TextView helpers: null-safe text and HTML display, splitting with optional removal of
 * empty items, zero-padding of ints used by DateUtil's clock format, coloured font tags, and tag
 * stripping. Null text becomes "" through nullToEmpty before it reaches a view.
 */
package com.teltatro.android.student.common;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串帮助类方法
 */
public class StringUtil {

	//获取本地字符串
	public static String getString(Context context,@StringRes int resId){
		String result="";
		try{
			// Any exception from getString, such as a missing resource id, gives "".
			result=context.getString(resId);
		}catch(Exception ex){}
		return  result;
	}

	/** 分割字符串，isHasEmpty为false时去除空项 */
	public static ArrayList<String> split(String text, String regularExpression, boolean isHasEmpty) {
		ArrayList<String> tmpResult = new ArrayList<String>();
		if (text != null) {
			// regularExpression is a regex, so "." or "|" must be escaped. String.split also drops
			// trailing empty strings even when isHasEmpty is true; for example, "a,,b," split on
			// "," gives a, "", b.
			String[] tmp = text.split(regularExpression);
			if (tmp != null && tmp.length > 0) {
				//去除空项
				for (String s : tmp) {
					if (isHasEmpty == true) {
						tmpResult.add(s);
					}else if (!Util.stringIsEmpty(s)) {
						tmpResult.add(s);
					}
				}
			}
		}
		return tmpResult;
	}

	/** null转空字符 */
	public static String nullToEmpty(String source) {
		return source == null ? "" : source;
	}

	/** 显示普通html格式文本 */
	public static void displayHtml(TextView textView, String sourceHtml) {
		textView.setText(Html.fromHtml(nullToEmpty(sourceHtml)));
	}
	
	/** 填充字符串 */
	public static void setText(TextView textView, String sourceText) {
		textView.setText(nullToEmpty(sourceText));
	}
	
	/** 光标移到末尾 */
	public static void cursorEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}
	
	/** 绿色 */
	public static String span26a59a(String sourceHtml) {
		return "<font color='#26a59a'>"+nullToEmpty(sourceHtml)+"</font>";
	}
	
	/** 红色 */
	public static String spanRed(String sourceHtml) {
		return "<font color='red'>"+nullToEmpty(sourceHtml)+"</font>";
	}
	
	/**
	 * 左边加字符
	 */
	public static String padLeft(int sourceInt,char paddingChar,int minLength){
		// Builds a pattern such as "%02d", so padLeft(5, '0', 2) gives "05". paddingChar sits
		// where Formatter expects a flag, so it must be a valid flag character. Longer values are
		// not cut: 123 stays "123".
		String resultFormat="%"+paddingChar+minLength+"d";
		String result=String.format(resultFormat,sourceInt);
		return result;
	}
	

	/** 移除最后一个字符串 */
	public static String removeLastChar(String s) {
		if (!Util.stringIsEmpty(s)) {
			// Drops one char, so "a,b," becomes "a,b".
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/** 移除字符串中的html标签 */
	public static String delHTMLTag(String htmlStr) {
		String result="";
		if (!Util.stringIsEmpty(htmlStr)) {
			try{
				// Script and style blocks are removed first, together with their content. The
				// generic tag pattern would only strip their tags and leave the code text behind.
				// For example, "<p>Hi<script>x()</script></p>" becomes "Hi".
				String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
				String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
				String regEx_html = "<[^>]+>";
				
				Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
				Matcher m_script = p_script.matcher(htmlStr);
				htmlStr = m_script.replaceAll(""); 
				
				Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
				Matcher m_style = p_style.matcher(htmlStr);
				htmlStr = m_style.replaceAll(""); 
				
				Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
				Matcher m_html = p_html.matcher(htmlStr);
				htmlStr = m_html.replaceAll(""); 
			}catch(Exception ex){
				Util.doException(ex);
			}
			result=htmlStr.trim();
		}
		return result;
	}
}
