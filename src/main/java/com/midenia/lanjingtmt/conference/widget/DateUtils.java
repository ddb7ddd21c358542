/*
 * Date helpers. parseDate wraps SimpleDateFormat with the default locale and turns parse failures
 * into null. dateTolong uses it to turn a yyyyMMdd day into seconds since the epoch.
 */
package com.midenia.lanjingtmt.conference.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换工具
 */
public class DateUtils {

    /**
     * 按 pattern 解析日期，无法解析时返回 null。
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * yyyyMMdd 转为当天零点（默认时区）的 Unix 秒数字符串。
     */
    public static String dateTolong(String date) {
        return String.valueOf(parseDate(date, "yyyyMMdd").getTime() / 1000);
    }
}
