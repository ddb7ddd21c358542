/*
 * Holds two static helpers. One keeps a record of read news as a single string in the private
 * "lanjingtmt" SharedPreferences. saveClick reads the whole record, checks it for a "-id-" piece
 * and writes it back whole. The other turns a "yyyy-MM-dd HH:mm:ss" timestamp into a relative
 * Chinese label.
 */
package com.midenia.lanjingtmt.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {

	private static final String PREFS_NAME = "lanjingtmt";
	private static final String KEY_CLICK = "click_record";

	/**
	 * Lengths in milliseconds, to compare with differences of epoch times.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 已读新闻记录，形如 "-3--7-"；没有记录时返回 ""
	 */
	public static String getClickRecord(Context context) {
		return prefs(context).getString(KEY_CLICK, "");
	}

	/**
	 * 记录已读新闻，记录中已有 "-id-" 时不重复添加
	 */
	public static void saveClick(Context context, String id) {
		String record = getClickRecord(context);
		String piece = "-" + id + "-";
		// Dashes on both sides keep one id from matching inside another: "-3-" is not found in
		// "-13-".
		if (record.indexOf(piece) == -1) {
			prefs(context).edit().putString(KEY_CLICK, record + piece).apply();
		}
	}

	/**
	 * createDate 为 yyyy-MM-dd HH:mm:ss。
	 * 规则：相差不到 1 分钟(含超前不到 1 分钟)为"刚刚"，不到 1 小时"N分钟前"，不到 1 天"N小时前"，
	 * 1-6 天"N天前"，其余(7 天及以上或更晚于当前 1 分钟以上)显示 yyyy-MM-dd；无法解析时原样返回。
	 */
	public static String formatTimeAgo(String createDate) {
		Date date;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// With leniency off, out-of-range fields such as month 13 raise ParseException instead
			// of rolling over, so such input is returned unchanged.
			format.setLenient(false);
			date = format.parse(createDate);
		} catch (ParseException e) {
			return createDate;
		}
		// Example: 90 minutes ago gives a diff of 5,400,000. That fails the first two tests, and
		// 5,400,000 / 3,600,000 truncates to 1, giving "1小时前".
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff > -MINUTE && diff < MINUTE) {
			return "刚刚";
		} else if (diff > 0 && diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		} else if (diff > 0 && diff < DAY) {
			return (diff / HOUR) + "小时前";
		} else if (diff > 0 && diff < 7 * DAY) {
			return (diff / DAY) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
