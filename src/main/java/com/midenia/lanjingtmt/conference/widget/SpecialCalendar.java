/*
 * Calendar arithmetic for the month grid: Gregorian leap years, month lengths, and the weekday of
 * a day numbered 0 for Sunday, which matches KCalendar's column order.
 */
package com.midenia.lanjingtmt.conference.widget;

import java.util.Calendar;

/**
 * 日历计算：闰年、每月天数及星期。星期以 0 表示周日，6 表示周六。
 */
public class SpecialCalendar {

    /**
     * 是否为闰年
     */
    public boolean isLeapYear(int year) {
        // Gregorian rule, e.g. 2000 is a leap year but 1900 is not.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * 某月的天数。month 为 1-12；0 按上一年的 12 月处理（31 天），供一月份取上个月天数时使用。
     */
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        switch (month) {
            case 2:
                return isLeapyear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * 某月第一天是星期几（0 为周日）
     */
    public int getWeekdayOfMonth(int year, int month) {
        return getWeekDayOfLastMonth(year, month, 1);
    }

    /**
     * 某月第 days 天是星期几（0 为周日）
     */
    public int getWeekDayOfLastMonth(int year, int month, int days) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, days);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0-6.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
