/*
 * Formats a millisecond timestamp as year-month-day hour:minute text through AbDateUtil.
 */
package com.rs.usefulapp.util;

import com.ab.util.AbDateUtil;

/**
 * 日期格式化
 */
public class DateUtil {

	/**
	 * 毫秒时间戳转为 "yyyy-MM-dd HH:mm"
	 */
	public static String getDateToString(long millis) {
		return AbDateUtil.getStringByFormat(millis, "yyyy-MM-dd HH:mm");
	}
}
