/*
 * Null-tolerant number helpers: they parse strings with defaults, format prices and decimals with
 * half-up rounding, and clamp or pick random ints. The int and long parsers go through
 * stringToDouble, which catches any exception and returns the default. Those conversions therefore
 * truncate the parsed double, so "3.9" becomes 3. The formatting helpers map null to "0", "0.00"
 * or a given default.
 */
package com.teltatro.android.student.common;

import java.math.BigDecimal;
import java.util.Random;

/**
 * 数字帮助类方法
 */
public class NumberUtil {
	/** 格式化价格 */
	public static String formatPrice(Double number) {
		String result = "0.00";
		if (number != null) {
			// String.format with no Locale uses the default locale, so the decimal separator may
			// not be '.'.
			result = String.format("%.2f", number);
		}
		return result;
	}

	/** 格式化价格，带人民币符号 */
	public static String formatChinaPrice(Double number) {
		return "￥" + formatPrice(number);
	}

	/** 格式化价格，带人民币符号和元单位 */
	public static String formatChinaPrice(Double number, boolean isDisplayUtil) {
		if (isDisplayUtil == true) {
			return "￥" + formatPrice(number) + "元";
		}
		else {
			return formatChinaPrice(number);
		}
	}

	/** 字符串转int */
	public static int stringToInt(String sourceText) {
		int tmpResult = 0;
		if (sourceText != null) {
			try {
				// stringToDouble already catches parse errors, so unparsable text gives 0 and the
				// outer catch does not handle them.
				Double tmp = stringToDouble(sourceText, 0d);
				tmpResult = tmp.intValue();
			} catch (Exception e) {}
		}
		return tmpResult;
	}

	/** 字符串转int,defaultValue为默认值 */
	public static int stringToInt(String sourceText, int defaultValue) {
		int tmpResult;
		try {
			// Values beyond int range saturate through intValue; for example, "1e10" gives
			// 2147483647.
			Double tmp = stringToDouble(sourceText, Double.valueOf(defaultValue));
			tmpResult = tmp.intValue();
		} catch (Exception e) {
			tmpResult = defaultValue;
		}
		return tmpResult;
	}

	/** 字符串转long,defaultValue为默认值 */
	public static long stringToLong(String sourceText, long defaultValue) {
		long tmpResult;
		try {
			Double tmp = stringToDouble(sourceText, Double.valueOf(defaultValue));
			tmpResult = tmp.longValue();
		} catch (Exception e) {
			tmpResult = defaultValue;
		}
		return tmpResult;
	}

	/** 字符串转float */
	public static float stringToFloat(String sourceText) {
		float tmpResult = 0f;
		try {
			// Unlike the int and long versions, this parses directly, so null or bad text gives
			// 0f.
			tmpResult = Float.parseFloat(sourceText);
		} catch (Exception e) {}
		return tmpResult;
	}

	/** 字符串转double,defaultValue为默认值 */
	public static Double stringToDouble(String sourceText, double defaultValue) {
		Double tmpResult;
		try {
			tmpResult = Double.parseDouble(sourceText);
		} catch (Exception e) {
			tmpResult = defaultValue;
		}
		return tmpResult;
	}
	
	/** 四舍五入到0点位 */
	public static String roundToZeroScale(Double input) {
		if (input == null || input.isNaN()) {
			input = 0.0D;
		}
		return roundToScale(input, 0);
	}
	
	/** 四舍五入到到对应的小数点位 */
	public static String roundToScale(Double input, int newScale) {
		if (input == null || input.isNaN()) {
			input = 0.0D;
		}
		// new BigDecimal(double) keeps the exact binary value, so 2.675 rounds to "2.67" at scale
		// 2 because it is stored slightly below 2.675. An infinite input makes the BigDecimal
		// constructor throw NumberFormatException.
		return (new BigDecimal(input)).setScale(newScale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 返回加法结果 */
	public static double add(Double first, Double second) {
		double result = 0;
		if (first != null) {
			result += first.doubleValue();
		}
		if (second != null) {
			result += second.doubleValue();
		}
		return result;
	}

	/** int转字符串 null转成0 */
	public static String intToString(Integer number) {
		String tmpResult = "0";
		if (number != null) {
			tmpResult = number.toString();
		}
		return tmpResult;
	}

	/** int转double null转成0 */
	public static Double intToDouble(Integer number, Double defaultValue) {
		// Null returns defaultValue, which may itself be null.
		Double tmpResult = defaultValue;
		if (number != null) {
			tmpResult = number.doubleValue();
		}
		return tmpResult;
	}

	/** int转字符串 null转成0 */
	public static String intToString(Integer number, String defaultValue) {
		String tmpResult = defaultValue;
		if (number != null) {
			tmpResult = number.toString();
		}
		return tmpResult;
	}

	/** double转字符串 null转成0，保留两位小数并清除末尾的0 */
	public static String doubleToString(Double number) {
		String tmpResult = "0";
		// Zero and null both give "0". Otherwise 1.50 gives "1.5", 3.0 gives "3" and 100.0 gives
		// "100", because toPlainString avoids the "1E+2" form that stripTrailingZeros leaves.
		if (number != null && number.doubleValue() != 0) {
			tmpResult = new BigDecimal(number.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
		}
		return tmpResult;
	}
	
	/** long转字符串 null转成0 */
	public static String longToString(Long number) {
		String tmpResult = "0";
		if (number != null && number.longValue() != 0) {
			tmpResult = number.toString();
		}
		return tmpResult;
	}
	
	/** 字符串转字符串 null转成0,并四舍五入 */
	public static String stringToString(String sourceText, int maxScale) {
		// Example: "7.126" with maxScale 2 rounds to "7.13", is parsed again and then printed as
		// "7.13". With maxScale 0 or less, doubleToString still rounds to two decimals.
		Double tmp = NumberUtil.stringToDouble(sourceText, 0d);
		String tmpResult = "";
		if (maxScale > 0){
			String tmpS = NumberUtil.roundToScale(tmp, maxScale);
			tmp = NumberUtil.stringToDouble(tmpS, 0d);
			tmpResult = NumberUtil.doubleToString(tmp);
		}else{
			tmpResult = NumberUtil.doubleToString(tmp);
		}
		return tmpResult;
	}

	/** double转字符串 null转成0 */
	public static String doubleToString(Double number, String defaultValue) {
		String tmpResult = defaultValue;
		if (number != null) {
			tmpResult = doubleToString(number);
		}
		return tmpResult;
	}

	// 获得随机数，min为最小值，max为最大值
	public static int randomBetween(int min, int max) {
		Random random = new Random();
		// Both ends are inclusive, so (1, 6) gives 1 to 6. If min is greater than max, the bound
		// passed to nextInt is not positive and it throws IllegalArgumentException.
		int tmpResult = (random.nextInt(max - min + 1) + min);
		return tmpResult;
	}

	// 获得数字最小值为0，最大值一百分
	public static int betweenZeroAndManFen(int source) {
		// Clamps the value to 0..100: 150 gives 100 and -5 gives 0.
		int tmpResult = 0;
		if (source > 100) {
			tmpResult = 100;
		}
		else if (source < 0) {
			tmpResult = 0;
		}
		else {
			tmpResult = source;
		}
		return tmpResult;
	}
}
