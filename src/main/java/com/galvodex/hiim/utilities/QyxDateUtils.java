/*
 * Builds time labels for display: a chat timestamp relative to today, a test of whether a
 * millisecond time is less than a day old, and a seconds count written as hours, minutes and
 * seconds.
 */
package com.galvodex.hiim.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天和红包界面的时间文字
 */
public class QyxDateUtils {

	/**
	 * 聊天中的时间条：今天只显示时分，昨天为"昨天 时:分"，今年为"月-日 时:分"，更早带年份
	 */
	public static String generateDateTimeString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// Yesterday is tested before the year, so on January 1 a message from December 31 still
		// reads "昨天 HH:mm" rather than a full date.
		if (c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& c.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + hm;
		}
		if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
		}
		int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
		// Zero means the same day of the current year; a later day this year gives a negative
		// count and falls through to the month-day form.
		if (days == 0) {
			return hm;
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 红包发出（毫秒）后是否还在24小时内
	 */
	public static boolean checkTimeLong(long addTime) {
		// 24 * 60 * 60 * 1000 = 86,400,000 ms; a time exactly that old gives false.
		return System.currentTimeMillis() - addTime < 24L * 60 * 60 * 1000;
	}

	/**
	 * 秒数写成"x小时y分z秒"，省去为0的高位
	 */
	public static String getFormatTime(int seconds) {
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		// 3725 gives h 1, m 2, s 5, so "1小时2分5秒"; 65 gives "1分5秒".
		int s = seconds % 60;
		if (h > 0) {
			return h + "小时" + m + "分" + s + "秒";
		} else if (m > 0) {
			return m + "分" + s + "秒";
		}
		return s + "秒";
	}
}
