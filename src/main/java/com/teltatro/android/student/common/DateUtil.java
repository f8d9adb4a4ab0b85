/*
 * Converts between date strings, Date and Calendar, and turns second counts into display strings.
 * Every format and parse uses Config.defaultTimeZone. An empty template falls back to "yyyy-MM-dd
 * HH:mm:ss". Parse and format failures are passed to Util.doException and give "" or null.
 * stringToCalendar and todayFirst set the JVM default time zone to Config.defaultTimeZone before
 * building a Calendar, which changes it for the whole process.
 */
package com.teltatro.android.student.common;

import com.teltatro.android.student.model.entity.KeyValuePair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期帮助类
 */
public class DateUtil {
	/** 将一个日期字符串转换成另一个日期字符串 */
	public static String stringToString(String sourceText, String targetTemplate) {
		// Parses and re-formats with the same template, so it only normalises text already in that
		// pattern. If parsing fails, the null Calendar makes calendarToString throw inside its
		// try, and the result is "".
		return calendarToString(stringToCalendar(sourceText, targetTemplate), targetTemplate);
	}

	/** 日期转字符串 */
	public static String dateToString(Date date) {
		return dateToString(date, "");
	}

	/** 日期转字符串 */
	public static String dateToString(Date date, String template) {
		String result = "";
		if (date != null) {
			if (Util.stringIsEmpty(template)) {
				template = "yyyy-MM-dd HH:mm:ss";
			}
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(template);
				simpleDateFormat.setTimeZone(Config.defaultTimeZone);
				result = simpleDateFormat.format(date);
			} catch (Exception ex) {
				Util.doException(ex);
			}
		}
		return result;
	}

	/** 字符串转日期 */
	public static Date stringToDate(String sourceText, String template) {
		if (Util.stringIsEmpty(template)) {
			template = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(template);
		Date result = null;
		try {
			simpleDateFormat.setTimeZone(Config.defaultTimeZone);
			result = simpleDateFormat.parse(sourceText);
		} catch (ParseException ex) {
			Util.doException(ex);
		}
		return result;
	}

	/** 日历对象转字符串 */
	public static String calendarToString(Calendar calendar) {
		return calendarToString(calendar, "");
	}

	/** 日期转字符串 */
	public static String calendarToString(Calendar calendar, String template) {
		String result = "";
		try {
			if (Util.stringIsEmpty(template)) {
				template = "yyyy-MM-dd HH:mm:ss";
			}
			SimpleDateFormat sdf = new SimpleDateFormat(template);
			sdf.setTimeZone(Config.defaultTimeZone);
			result = sdf.format(calendar.getTime());
		} catch (Exception ex) {
			Util.doException(ex);
		}
		return result;
	}

	/** 字符串转日历对象 */
	public static Calendar stringToCalendar(String sourceText, String template) {
		if (Util.stringIsEmpty(template)) {
			template = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(template);
		sdf.setTimeZone(Config.defaultTimeZone);
		Date date;
		Calendar calendar = null;
		try {
			date = sdf.parse(sourceText.toString());
			// Calendar.getInstance uses the default zone, so setting it first makes the Calendar's
			// fields match the zone used for parsing.
			TimeZone.setDefault(Config.defaultTimeZone);
			calendar = Calendar.getInstance();
			calendar.setTime(date);
		} catch (ParseException e) {
			Util.doException(e);
		}
		return calendar;
	}

	/** 获取当天的开始时间 */
	public static Calendar todayFirst() {
		TimeZone.setDefault(Config.defaultTimeZone);
		Calendar todayStart = Calendar.getInstance();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);
		// getTime makes the Calendar recompute its instant from the fields just set.
		todayStart.getTime();
		return todayStart;
	}

	/** 获取当天的结束时间 */
	public static Calendar todayEnd() {
		Calendar todayEnd = todayFirst();
		// Adds 86399 seconds to midnight, giving 23:59:59.000 of the same day.
		todayEnd.add(Calendar.SECOND, 60 * 60 * 24 - 1);
		return todayEnd;
	}

	/**
	 * 将秒转换成几天几时几分几秒
	 * 
	 * @param ori
	 *            原数字
	 * @return 几天几时几分几秒
	 */
	public static String secondToChina(int ori) {
		String result = "";
		// Example: 90061 gives 1 day, remainder 3661, then 1 hour, 61, then 1 minute and 1 second,
		// so "1天1时1分1秒". Zero parts are skipped, so 3600 gives "1时" and 0 gives "".
		int tmp = ori % (60 * 60 * 24); // tmp表示小于1天的剩余的秒数
		int intervalDay = ori / (60 * 60 * 24); // 表示天数
		if (intervalDay > 0) {
			result = result + intervalDay + "天";
		}
		int tmp1 = tmp % (60 * 60);
		int intervalHour = tmp / (60 * 60);
		if (intervalHour > 0) {
			result = result + intervalHour + "时";
		}
		int tmp2 = tmp1 % (60);
		int intervalMinute = tmp1 / (60);
		if (intervalMinute > 0) {
			result = result + intervalMinute + "分";
		}
		if (tmp2 > 0) {
			result = result + tmp2 + "秒";
		}
		return result;
	}
	
	/**
	 * 格式化"00:00:00"格式
	 */
	public static String secondToHHmmss(int second){
		// Clamps the value to 0..86399 so the output never passes "23:59:59". For example, 3725
		// becomes "01:02:05".
		if(second<0){
			second=0;
		}
		if(second>=(24*60*60)){
			second=(24*60*60)-1;
		}
		int tmp1 = second/ 3600;//取出小时
		int tmp2 = (second%3600)/60;//取出分钟
		int tmp3 = (second%3600)%60;//取出秒数
		
		return 
		StringUtil.padLeft(tmp1,'0', 2)+":"+
		StringUtil.padLeft(tmp2,'0', 2)+":"+
		StringUtil.padLeft(tmp3,'0', 2);
	}
	
	/**
	 * 将秒转换成数值和单位（秒、分、小时、天）
	 */
	public static KeyValuePair secondToShortString(int second){
		KeyValuePair result=new KeyValuePair();
		// Picks the largest unit the value reaches and truncates: 119 gives "1" with 分, and 7200
		// gives "2" with 小时. Negative values fall into this first branch as seconds.
		if(second < 60){
			result.ext1 = NumberUtil.intToString(second);
			result.ext2 = "秒";
		} else if(second >= 60 && second < 60*60){
			result.ext1 = NumberUtil.intToString(second/60);
			result.ext2 = "分";
		} else if(second >= 60*60 && second < 24*60*60){
			result.ext1 = NumberUtil.intToString(second/(60*60));
			result.ext2 = "小时";
		} else {
			result.ext1 = NumberUtil.intToString(second/(24*60*60));
			result.ext2 = "天";
		}
		
		return result;
	}
}
