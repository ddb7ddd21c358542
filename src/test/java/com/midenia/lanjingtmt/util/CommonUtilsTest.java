package com.midenia.lanjingtmt.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	@Test
	public void clickRecordKeepsEachIdOnceBetweenDashes() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("", CommonUtils.getClickRecord(c));
		CommonUtils.saveClick(c, "1");
		CommonUtils.saveClick(c, "1");
		assertEquals("-1-", CommonUtils.getClickRecord(c));
		CommonUtils.saveClick(c, "11");
		assertEquals("-1--11-", CommonUtils.getClickRecord(c));
	}

	static String ago(long msAgo) {
		return CommonUtils.formatTimeAgo(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - msAgo)));
	}

	@Test
	public void timeAgoCountsMinutesHoursDaysThenShowsTheDate() {
		long m = 60_000, h = 60 * m, d = 24 * h;
		assertEquals("刚刚", ago(10_000));
		assertEquals("5分钟前", ago(5 * m + 20_000));
		assertEquals("3小时前", ago(3 * h + m));
		assertEquals("6天前", ago(6 * d + h));
		String old = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 7 * d - h));
		assertEquals(old, ago(7 * d + h));
		assertEquals(10, ago(-2 * h).length());
		assertEquals("2024-02-30 10:00:00", CommonUtils.formatTimeAgo("2024-02-30 10:00:00"));
	}
}
