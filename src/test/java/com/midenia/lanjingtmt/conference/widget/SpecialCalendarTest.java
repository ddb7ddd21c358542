/*
 * Plain JUnit checks of SpecialCalendar's leap years, month lengths and weekday of the 1st, and of
 * DateUtils.dateTolong; they need no Android runtime.
 */
package com.midenia.lanjingtmt.conference.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TimeZone;

public class SpecialCalendarTest {
	private final SpecialCalendar sc = new SpecialCalendar();

	@Test
	public void monthLengthsAndTheWeekdayOfThe1st() {
		assertTrue(sc.isLeapYear(2024) && sc.isLeapYear(2000));
		// 2100 is divisible by 100 but not by 400, so it is not a leap year.
		assertFalse(sc.isLeapYear(2026) || sc.isLeapYear(2100));
		assertEquals(29, sc.getDaysOfMonth(true, 2));
		assertEquals(28, sc.getDaysOfMonth(false, 2));
		assertEquals(30, sc.getDaysOfMonth(false, 11));
		assertEquals(31, sc.getDaysOfMonth(false, 12));
		assertEquals(31, sc.getDaysOfMonth(false, 0));
		// Sunday counts as 0: 1 March 2020 was a Sunday and 1 January 2022 a Saturday.
		assertEquals(0, sc.getWeekdayOfMonth(2020, 3));
		assertEquals(6, sc.getWeekdayOfMonth(2022, 1));
		assertEquals(5, sc.getWeekDayOfLastMonth(2021, 12, 31));
	}

	@Test
	public void dateTolongGivesTheStartOfTheDayInUnixSeconds() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// With the zone pinned to UTC+8, midnight on 29 February 2024 is 1709164800 - 28800 =
			// 1709136000 seconds.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			assertEquals("1709136000", DateUtils.dateTolong("20240229"));
		} finally {
			// The JVM's default zone is restored even if the assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}
