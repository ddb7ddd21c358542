/*
 * Robolectric tests of the conference calendar screen against the stub server. Setup fetches every
 * conference once. Each test drives the month and week calendars with taps and swipes, then waits
 * until the grid cells and list rows match what that data predicts. on, held and expect build the
 * expected values from the fetched data, while grid, cell and text read the actual ones from the
 * views. await idles the main looper until the two agree. All dates derive from the clock-based
 * field now, so the expected month and cells move with the day the tests run.
 */
package com.midenia.lanjingtmt.conference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midenia.lanjingtmt.Device;
import com.midenia.lanjingtmt.R;
import com.loopj.android.http.AsyncHttpClient;
import com.midenia.lanjingtmt.conference.widget.KCalendar;
import com.midenia.lanjingtmt.http.HttpHelper2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class ConsultTimeLineFragmentTest {
	/**
	 * The month and week calendars; both are ViewFlippers whose current page holds rows of seven
	 * day cells.
	 */
	private static final int MONTH = R.id.calendar_kcalendar, WEEK = R.id.weekcalendar;
	private final Calendar now = Calendar.getInstance();
	/** The stub's conferences: title, stime, etime, address, contact, detail. */
	private final List<List<String>> all = new ArrayList<>();
	private ConsultTimeLineFragment a;
	private ListView list;

	@Before
	public void open() throws Exception {
		Device.waitForServer();
		// Every "key":"value" string pair in the reply is collected in order. The loop below
		// assumes each conference gives exactly seven such values and drops the first of each
		// group.
		Matcher m = Pattern.compile("\":\"([^\"]*)\"").matcher(new String(new URL("http://www.newsportal.example/"
				+ "index.php?mod=conference&act=search&strtime=0&endtime=9999999999").openStream().readAllBytes(), "UTF-8"));
		List<String> v = new ArrayList<>();
		while (m.find()) {
			v.add(m.group(1));
		}
		for (int i = 0; i < v.size(); i += 7) {
			// subList is a view over v, which is not changed after this loop, so the views stay
			// valid.
			all.add(v.subList(i + 1, i + 7));
		}
		// setup takes the activity through create, start and resume, so its first requests go out
		// before any test step.
		a = Robolectric.buildActivity(ConsultTimeLineFragment.class).setup().get();
		list = a.findViewById(R.id.listview);
	}

	@Test
	public void opensOnThisMonthWithItsMarksAndTodaysConferences() throws Exception {
		opened();
		assertEquals(zh(now), text(R.id.month_textview));
	}

	@Test
	public void tappedDayIsListedAndANextMonthDayOrASwipeTurnsTheMonth() throws Exception {
		opened();
		Calendar d = tapDayOfThisMonth();
		assertEquals(zh(d), text(R.id.month_textview));
		assertEquals(d.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()), text(R.id.week_textview));
		await(held(d), () -> Device.texts(list));
		// Cell 41 is always in the next month. The 1st sits at most at index 6, so a 31-day month
		// ends by index 36.
		cell(MONTH, 41).performClick();
		showsMonth(1);
		// Four steps of -60 px drag 240 px left, turning one month forward from the month the tap
		// reached.
		swipe(MONTH, -60, 0);
		showsMonth(2);
	}

	@Test
	public void aLateReplyIsKeptUnderItsOwnMonth() throws Exception {
		opened();
		Field f = HttpHelper2.class.getDeclaredField("client");
		f.setAccessible(true);
		// The shared static client is read by reflection so its thread pool can be swapped for
		// this test.
		AsyncHttpClient client = (AsyncHttpClient) f.get(null);
		ExecutorService pool = client.getThreadPool();
		AtomicBoolean late = new AtomicBoolean(true);
		// The next request is answered late, as on a slow network: after the one sent behind it.
		client.setThreadPool(new ThreadPoolExecutor(0, 9, 1, TimeUnit.SECONDS, new SynchronousQueue<>()) {
			@Override
			protected void beforeExecute(Thread t, Runnable r) {
				try {
					// getAndSet clears the flag, so only the first request run on this pool sleeps
					// 1.5 s.
					Thread.sleep(late.getAndSet(false) ? 1500 : 0);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		});
		try {
			// The six swipes move to +2 and then back to -2 months, sending requests while the
			// late reply is still pending.
			swipe(MONTH, -60, 0);
			swipe(MONTH, -60, 0);
			for (int i = 0; i < 4; i++) {
				swipe(MONTH, 60, 0);
			}
			long t = System.currentTimeMillis() + 3000;
			// Idling 3 s lets the late reply and every other reply land before the month is
			// checked.
			Device.idleUntil(() -> System.currentTimeMillis() > t);
			swipe(MONTH, -60, 0);
			showsMonth(-1);
		} finally {
			// The original pool is restored even when an assertion above fails.
			client.setThreadPool(pool);
		}
	}

	@Test
	public void weekViewShowsMarkedWeeksListsATappedDayAndGoesBack() throws Exception {
		opened();
		click(R.id.week_register);
		assertEquals(View.GONE, a.findViewById(MONTH).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(WEEK).getVisibility());
		await(expect(sunday(now), 7), () -> grid(WEEK, 7));
		swipe(WEEK, -60, 0);
		// w is next week's Sunday. d is that week's first day with a conference, or w itself.
		Calendar w = plus(sunday(now), 7), d = pick(w, 7);
		await(expect(w, 7), () -> grid(WEEK, 7));
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives the cell index in a
		// Sunday-first row.
		cell(WEEK, d.get(Calendar.DAY_OF_WEEK) - 1).performClick();
		assertEquals(zh(d), text(R.id.month_textview));
		await(held(d), () -> Device.texts(list));
		click(R.id.month_register);
		assertEquals(View.VISIBLE, a.findViewById(MONTH).getVisibility());
		assertEquals(View.GONE, a.findViewById(WEEK).getVisibility());
		// plus(d, 1 - DATE) is the 1st of d's month, so the month grid must again start on the
		// Sunday on or before that day.
		await(expect(sunday(plus(d, 1 - d.get(Calendar.DATE))), 42), () -> grid(MONTH, 42));
	}

	@Test
	public void todayComesBackInBothViewsAndAPullReloadsTheDay() throws Exception {
		opened();
		swipe(MONTH, -60, 0);
		// Cell 14 is the first cell of the third row: the grid's starting Sunday plus 14 days.
		cell(MONTH, 14).performClick();
		await(held(plus(sunday(first(1)), 14)), () -> Device.texts(list));
		showsToday(MONTH, 42, sunday(first(0)));
		click(R.id.week_register);
		swipe(WEEK, -60, 0);
		cell(WEEK, 0).performClick();
		await(held(plus(sunday(now), 7)), () -> Device.texts(list));
		showsToday(WEEK, 7, sunday(now));
		// Drags the list 400 px down from its top, which shows the loading hint before the day's
		// rows reload.
		swipe(R.id.listview, 0, 100);
		assertEquals("正在加载…", text(R.id.xlistview_header_hint_textview));
		await(held(now), () -> Device.texts(list));
	}

	@Test
	public void tappedConferenceOpensItsDetails() throws Exception {
		opened();
		Calendar d = tapDayOfThisMonth();
		await(held(d), () -> Device.texts(list));
		// The first conference is at position 1, as the check below shows, since position 0 holds
		// no conference row.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ConferenceDetail.class.getName(), i.getComponent().getClassName());
		View shown = Robolectric.buildActivity(ConferenceDetail.class, i).setup().get().findViewById(android.R.id.content);
		// The details screen must show the first conference's six fields in stored order.
		assertEquals(on(d).get(0), Device.texts(shown));
	}

	private void opened() throws InterruptedException {
		await(expect(sunday(first(0)), 42), () -> grid(MONTH, 42));
		await(held(now), () -> Device.texts(list));
	}

	private void showsMonth(int k) throws InterruptedException {
		// getCalendarMonth counts 1 to 12, while Calendar.MONTH counts from 0.
		assertEquals(first(k).get(Calendar.MONTH) + 1, ((KCalendar) a.findViewById(MONTH)).getCalendarMonth());
		await(expect(sunday(first(k)), 42), () -> grid(MONTH, 42));
	}

	private void showsToday(int id, int cells, Calendar from) throws InterruptedException {
		// Tapping today must put back today's date, its grid and its list from whichever page was
		// showing.
		click(R.id.today_textview);
		assertEquals("今天", text(R.id.week_textview));
		assertEquals(zh(now), text(R.id.month_textview));
		await(expect(from, cells), () -> grid(id, cells));
		await(held(now), () -> Device.texts(list));
	}

	private Calendar tapDayOfThisMonth() {
		// f is the 1st of this month. d is the first day of the month with a conference, or the
		// 1st.
		Calendar f = first(0), d = pick(f, f.getActualMaximum(Calendar.DATE));
		// The 1st sits at index DAY_OF_WEEK - 1, so day d is at DAY_OF_WEEK + d - 2. For a month
		// starting on Tuesday (3), the 10th is at 3 + 10 - 2 = 11.
		cell(MONTH, f.get(Calendar.DAY_OF_WEEK) + d.get(Calendar.DATE) - 2).performClick();
		return d;
	}

	private List<List<String>> on(Calendar c) {
		List<List<String>> r = new ArrayList<>();
		for (List<String> x : all) {
			// Dates in yyyy-MM-dd text sort in date order, so a conference covers c when its start
			// is on or before c and its end on or after c.
			if (x.get(1).compareTo(day(c)) <= 0 && x.get(2).compareTo(day(c)) >= 0) {
				r.add(x);
			}
		}
		return r;
	}

	/** The list rows' texts for the day's conferences. */
	private List<String> held(Calendar c) {
		List<String> r = new ArrayList<>();
		for (List<String> x : on(c)) {
			// Each conference gives three row texts: the title, one date when start and end match
			// (else "start ~ end"), and the address.
			r.addAll(List.of(x.get(0), x.get(1).equals(x.get(2)) ? x.get(1) : x.get(1) + " ~ " + x.get(2), x.get(3)));
		}
		return r;
	}

	/** The first of n days from c with a conference, else c. */
	private Calendar pick(Calendar c, int n) {
		for (int i = 0; i < n; i++) {
			if (!on(plus(c, i)).isEmpty()) {
				return plus(c, i);
			}
		}
		return c;
	}

	/** n cells from c as the calendars show them: the day, "今" for today, "*" for a conference starting that day. */
	private String expect(Calendar c, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			String d = day(plus(c, i));
			// "今" replaces today's number, and "*" marks only days on which a conference starts; a
			// marked 5th reads "5* ".
			b.append(d.equals(day(now)) ? "今" : plus(c, i).get(Calendar.DATE))
					.append(all.stream().anyMatch(x -> x.get(1).equals(d)) ? "* " : " ");
		}
		return b.toString();
	}

	private String grid(int id, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			View c = cell(id, i);
			b.append(((TextView) c.findViewById(R.id.tv_date)).getText())
					.append(c.findViewById(R.id.tv_calendarnew).getVisibility() == View.VISIBLE ? "* " : " ");
		}
		return b.toString();
	}

	private View cell(int id, int i) {
		ViewGroup page = (ViewGroup) ((ViewFlipper) a.findViewById(id)).getCurrentView();
		// i / 7 picks the row and i % 7 the column of the page's second child, so 41 is row 5,
		// column 6.
		return ((ViewGroup) ((ViewGroup) page.getChildAt(1)).getChildAt(i / 7)).getChildAt(i % 7);
	}

	private void swipe(int id, int dx, int dy) {
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 5; i++) {
			// Sends down, three moves and up, 10 ms apart; each step adds dx and dy, so -60 ends
			// 240 px left of x = 260.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 260 + dx * i, 20 + dy * i, 0));
		}
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Calendar first(int months) {
		// Goes back to the 1st before adding months, so a 31st never rolls into a shorter month;
		// Calendar.add also carries the year.
		Calendar c = plus(now, 1 - now.get(Calendar.DATE));
		c.add(Calendar.MONTH, months);
		return c;
	}

	private static Calendar sunday(Calendar c) {
		// Sunday is 1, so a Wednesday (4) goes back 3 days to the Sunday on or before it.
		return plus(c, 1 - c.get(Calendar.DAY_OF_WEEK));
	}

	private static Calendar plus(Calendar c, int days) {
		// Cloning keeps inputs such as now unchanged.
		Calendar r = (Calendar) c.clone();
		r.add(Calendar.DATE, days);
		return r;
	}

	private static String day(Calendar c) {
		return String.format("%tF", c);
	}

	private static String zh(Calendar c) {
		// Day and month are zero-padded, e.g. 2024年03月05日.
		return String.format("%tY年%<tm月%<td日", c);
	}

	private static void await(Object want, Supplier<Object> got) throws InterruptedException {
		try {
			Device.idleUntil(() -> want.equals(got.get()));
		} catch (AssertionError e) {
			// After a timeout the values are compared once more, so the failure reports both sides
			// instead of a bare timeout.
			assertEquals(want, got.get());
		}
	}
}
