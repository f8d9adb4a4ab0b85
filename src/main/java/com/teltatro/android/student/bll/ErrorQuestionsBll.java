/*
 * Supplies scroll-view items, either numbered pages for a result count or fixed time-range
 * filters, and converts a chosen filter into a start/end timestamp pair. scrollItemToTime switches
 * on the ids set by the no-argument getScrollViewItems, so the two must stay in step. Timestamps
 * use "yyyy-MM-dd HH:mm:ss"; ext1 holds the range end and ext2 the start.
 */
package com.teltatro.android.student.bll;

import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.model.entity.KeyValuePair;
import com.teltatro.android.student.model.entity.extend.UniqueScrollViewItem;

import java.util.ArrayList;
import java.util.Calendar;

public class ErrorQuestionsBll {
	/**
	 * Final fields with constant initializers are constant expressions, which is what lets
	 * scrollItemToTime use them as case labels.
	 */
	public final int idToday = 1;
	public final int idThreeDay = 2;
	public final int idOneWeek = 3;
	public final int idTwoWeek = 4;
	public final int idOneMonth = 5;
	public final int idThreeMonth = 6;
	public final int idAll = 7;

	/**
	 * Rounds the page count up. For count 25 and pageSize 10: 25/10 is 2, the remainder 5 adds
	 * one, giving 3 items labelled "1" to "3" with ids 0 to 2. A count of 0 gives an empty list,
	 * and a pageSize of 0 throws ArithmeticException.
	 */
	public ArrayList<UniqueScrollViewItem> getScrollViewItems(int count,
			int pageSize) {
		ArrayList<UniqueScrollViewItem> result = new ArrayList<UniqueScrollViewItem>();
		int pageCount = count / pageSize;
		if (count % pageSize > 0) {
			pageCount++;
		}
		for (int i = 0; i < pageCount; i++) {
			result.add(new UniqueScrollViewItem(i, NumberUtil
					.intToString(i + 1), i));
		}
		return result;
	}

	public ArrayList<UniqueScrollViewItem> getScrollViewItems() {
		ArrayList<UniqueScrollViewItem> result = new ArrayList<UniqueScrollViewItem>();
		UniqueScrollViewItem today = new UniqueScrollViewItem(idToday, "今天", 0);
		result.add(today);
		UniqueScrollViewItem threeDay = new UniqueScrollViewItem(idThreeDay,
				"近三天", 0);
		result.add(threeDay);
		UniqueScrollViewItem oneWeek = new UniqueScrollViewItem(idOneWeek,
				"近一周", 0);
		result.add(oneWeek);
		UniqueScrollViewItem twoWeek = new UniqueScrollViewItem(idTwoWeek,
				"近两周", 0);
		result.add(twoWeek);
		UniqueScrollViewItem oneMonth = new UniqueScrollViewItem(idOneMonth,
				"近一个月", 0);
		result.add(oneMonth);
		UniqueScrollViewItem threeMonth = new UniqueScrollViewItem(
				idThreeMonth, "近三个月", 0);
		result.add(threeMonth);
		UniqueScrollViewItem all = new UniqueScrollViewItem(idAll, "全部", 0);
		result.add(all);
		return result;
	}

	/**
	 * A null item, idAll or an unknown id returns a pair whose ext1 and ext2 are left at
	 * KeyValuePair's defaults.
	 */
	public KeyValuePair scrollItemToTime(UniqueScrollViewItem item) {
		KeyValuePair result = new KeyValuePair();
		if (item != null) {
			switch (item.id) {
			case idToday:
				// The end is 24*3600-1 = 86399 seconds after todayFirst, so the range closes one
				// second before the next day starts from that point.
				Calendar calendar = DateUtil.todayFirst();
				result.ext2 = DateUtil.calendarToString(calendar,
						"yyyy-MM-dd HH:mm:ss");
				calendar.add(Calendar.SECOND, 24 * 3600 - 1);
				result.ext1 = DateUtil.calendarToString(calendar,
						"yyyy-MM-dd HH:mm:ss");
				break;
			case idThreeDay:
				Calendar calendar2 = DateUtil.todayEnd();
				result.ext1 = DateUtil.calendarToString(calendar2,
						"yyyy-MM-dd HH:mm:ss");
				// Steps back 3*86400-1 = 259199 seconds from todayEnd. If todayEnd is 23:59:59,
				// the start is 00:00:00 two days earlier, covering today and the two days before
				// it.
				calendar2.add(Calendar.SECOND, -24 * 3600 * 3 + 1);
				result.ext2 = DateUtil.calendarToString(calendar2,
						"yyyy-MM-dd HH:mm:ss");
				break;
			case idOneWeek:
				Calendar calendar3 = DateUtil.todayEnd();
				result.ext1 = DateUtil.calendarToString(calendar3,
						"yyyy-MM-dd HH:mm:ss");
				// The same pattern with 7 days: 604800-1 seconds back from todayEnd.
				calendar3.add(Calendar.SECOND, -24 * 3600 * 7 + 1);
				result.ext2 = DateUtil.calendarToString(calendar3,
						"yyyy-MM-dd HH:mm:ss");
				break;
			case idTwoWeek:
				Calendar calendar4 = DateUtil.todayEnd();
				result.ext1 = DateUtil.calendarToString(calendar4,
						"yyyy-MM-dd HH:mm:ss");
				calendar4.add(Calendar.SECOND, -24 * 3600 * 14 + 1);
				result.ext2 = DateUtil.calendarToString(calendar4,
						"yyyy-MM-dd HH:mm:ss");
				break;
			case idOneMonth:
				Calendar calendar5 = DateUtil.todayEnd();
				result.ext1 = DateUtil.calendarToString(calendar5,
						"yyyy-MM-dd HH:mm:ss");
				// Month ranges step back whole calendar months and then add one second, so their
				// length follows the month lengths rather than a fixed number of seconds.
				calendar5.add(Calendar.MONTH, -1);
				calendar5.add(Calendar.SECOND, 1);
				result.ext2 = DateUtil.calendarToString(calendar5,
						"yyyy-MM-dd HH:mm:ss");
				break;
			case idThreeMonth:
				Calendar calendar6 = DateUtil.todayEnd();
				result.ext1 = DateUtil.calendarToString(calendar6,
						"yyyy-MM-dd HH:mm:ss");
				calendar6.add(Calendar.MONTH, -3);
				calendar6.add(Calendar.SECOND, 1);
				result.ext2 = DateUtil.calendarToString(calendar6,
						"yyyy-MM-dd HH:mm:ss");
				break;
			// No bounds are set for "all".
			case idAll:
				break;
			}
		}
		return result;
	}
}
