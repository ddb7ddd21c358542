/*
 * Drives KCalendar and WeekViewFilpper directly, without the screen. The tests check which day
 * numbers fill a row and which are drawn in the other-month colour. Every date-change callback is
 * recorded in changes, and the full sequence is compared at the end. row reads seven cells from
 * one row of a flipper's current page.
 */
package com.midenia.lanjingtmt.conference.widget;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midenia.lanjingtmt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewsTest {
	private final List<String> changes = new ArrayList<>();

	@Test
	public void monthGridStartsOnTheSundayOnOrBeforeThe1stAndTurnsOverTheYear() {
		KCalendar k = new KCalendar(RuntimeEnvironment.getApplication(), null);
		k.setOnCalendarDateChangedListener((y, m, d) -> changes.add(y + "/" + m + " " + d));
		// 1 March 2020 was a Sunday, so the first row has no grey days.
		k.showCalendar(2020, 3);
		assertEquals("1 2 3 4 5 6 7", row(k, 0));
		k.showCalendar(2024, 3);
		assertEquals("(25) (26) (27) (28) (29) 1 2", row(k, 0));
		k.showCalendar(2023, 3);
		assertEquals("(26) (27) (28) 1 2 3 4", row(k, 0));
		k.showCalendar(2021, 12);
		// 1 December 2021 is at index 3, so the 31st is at 33 and 1 January at 34; row 5 then
		// holds 2 to 8 January.
		assertEquals("(2) (3) (4) (5) (6) (7) (8)", row(k, 5));
		k.nextMonth();
		assertEquals(1, k.getCalendarMonth());
		assertEquals("(26) (27) (28) (29) (30) (31) 1", row(k, 0));
		k.lastMonth();
		assertEquals("(28) (29) (30) 1 2 3 4", row(k, 0));
		// Only nextMonth and lastMonth added entries; the showCalendar calls added none.
		assertEquals(List.of("2022/1 2022-01-01", "2021/12 2021-12-01"), changes);
	}

	@Test
	public void weekRowsTurnOverMonthAndYearEnds() {
		WeekViewFilpper w = new WeekViewFilpper(RuntimeEnvironment.getApplication());
		w.setOnCalendarDateChangedListener((y, m, d) -> changes.add(y + "/" + m + " " + d));
		w.setCalendar(2022, 1, 1, null);
		assertEquals("26 27 28 29 30 31 1", row(w, 0));
		w.lastWeek();
		assertEquals("19 20 21 22 23 24 25", row(w, 0));
		w.nextWeek();
		assertEquals("26 27 28 29 30 31 1", row(w, 0));
		w.nextWeek();
		assertEquals("2 3 4 5 6 7 8", row(w, 0));
		w.setCalendar(2020, 11, 1, null);
		w.lastWeek();
		assertEquals("25 26 27 28 29 30 31", row(w, 0));
		w.nextWeek();
		assertEquals("1 2 3 4 5 6 7", row(w, 0));
		// The expected strings fix the exact text, including an unpadded day after setCalendar and
		// a padded one after nextWeek.
		assertEquals(List.of("2022/1 2022年01月1日", "2021/12 2021年12月25日", "2022/1 2022年01月01日",
				"2022/1 2022年01月08日", "2020/11 2020年11月1日", "2020/10 2020年10月25日", "2020/11 2020年11月01日"), changes);
		w.setCalendar(2021, 2, 1, null);
		w.lastWeek();
		w.setCalendar(2020, 12, 27, null);
		// 27 December 2020 is a Sunday, so a fresh setCalendar after paging from another month
		// shows the week starting on that day.
		assertEquals("27 28 29 30 31 1 2", row(w, 0));
		w.setCalendar(2026, 3, 1, null);
		w.lastWeek();
		w.setCalendar(2026, 5, 24, null);
		assertEquals("24 25 26 27 28 29 30", row(w, 0));
	}

	/** Row r of the shown page; days of a neighbouring month (grey) in brackets. */
	private static String row(ViewFlipper f, int r) {
		ViewGroup cells = (ViewGroup) ((ViewGroup) ((ViewGroup) f.getCurrentView()).getChildAt(1)).getChildAt(r);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			TextView t = cells.getChildAt(i).findViewById(R.id.tv_date);
			// Grey days are told apart only by their text colour.
			b.append(t.getCurrentTextColor() == KCalendar.COLOR_TX_OTHER_MONTH_DAY ? "(" + t.getText() + ") " : t.getText() + " ");
		}
		return b.toString().trim();
	}
}
