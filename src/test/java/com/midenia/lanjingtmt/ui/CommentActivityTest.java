/*
 * Robolectric tests of the comment screen against the stub server. open starts CommentActivity for
 * a news id and waits until its first load ends. The tests then drag the list to page and reload,
 * and force a failed or empty reply through Device.nextReply. They also drive the comment box
 * through its send and cancel buttons. The row helpers skip adapter position 0, so rows counts
 * comments and row(l, 0) is the newest.
 */
package com.midenia.lanjingtmt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midenia.lanjingtmt.Device;
import com.midenia.lanjingtmt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	@Before
	public void server() throws Exception {
		Device.waitForServer();
	}

	private static CommentActivity open(String id) throws Exception {
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("new_id", id)).setup().get();
		// isRefreshdata turning false is taken as the end of the first load.
		Device.idleUntil(() -> !a.isRefreshdata);
		return a;
	}

	private static int rows(ListView l) {
		return l.getCount() - 1;
	}

	private static String row(ListView l, int i) {
		View v = l.getAdapter().getView(i + 1, null, l);
		return ((TextView) v.findViewById(R.id.comment)).getText().toString();
	}

	private static void drag(View v, float... ys) {
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The event times are just their indices, and x stays at 100; only the y path matters.
			v.dispatchTouchEvent(MotionEvent.obtain(0, i, action, 100, ys[i], 0));
		}
	}

	private static View box(CommentActivity a, int id) throws Exception {
		// The wait is for the view that was asked for, so it also covers a box that appears
		// asynchronously.
		a.findViewById(R.id.comment_send_btn).performClick();
		Device.idleUntil(() -> a.findViewById(id) != null);
		return a.findViewById(id);
	}

	@Test
	public void showsTwentyAPageNewestFirstPullUpAppendsAndPullDownReloads() throws Exception {
		CommentActivity a = open("1");
		ListView l = a.findViewById(R.id.comment_listview);
		assertEquals(20, rows(l));
		String first = row(l, 0);
		// A shown row lists name, time and comment, so the first comment's text is at index 2.
		assertEquals(first, Device.texts(l).get(2));

		l.setSelection(l.getCount() - 1);
		Device.idleUntil(() -> l.getLastVisiblePosition() == l.getCount() - 1);
		// A 100 px upward drag with the last row in view loads the next page.
		drag(l, 300, 200, 200);
		Device.idleUntil(() -> rows(l) > 20);
		int n = rows(l);
		for (int k = 1; k <= 25; k++) {
			// Read from the bottom up, the last rows are 第1条评论 to 第25条评论; for k = 1 the very last
			// row is 第1条评论.
			assertEquals("第" + k + "条评论", row(l, n - k));
		}

		l.setSelection(0);
		Device.idleUntil(() -> l.getFirstVisiblePosition() == 0);
		// A 600 px downward drag from the top refreshes, cutting back to one page with the same
		// newest comment.
		drag(l, 100, 300, 500, 700, 700);
		Device.idleUntil(() -> rows(l) == 20);
		assertEquals(first, row(l, 0));
	}

	@Test
	public void failedOrEmptyRepliesEndTheLoadSoPullingWorksAgain() throws Exception {
		CommentActivity a = open("1");
		ListView l = a.findViewById(R.id.comment_listview);
		l.setSelection(l.getCount() - 1);
		Device.idleUntil(() -> l.getLastVisiblePosition() == l.getCount() - 1);
		// The next reply becomes a network failure. The later drag succeeding, reaching 25 rows,
		// shows that the failure ended the load.
		Device.nextReply(a, "httpHandler", null);
		drag(l, 300, 200, 200);
		Device.idleUntil(() -> "获取数据失败。".equals(ShadowToast.getTextOfLatestToast()));
		drag(l, 300, 200, 200);
		Device.idleUntil(() -> rows(l) == 25);

		String loading = a.getString(R.string.xlistview_header_hint_loading);
		l.setSelection(0);
		Device.idleUntil(() -> l.getFirstVisiblePosition() == 0);
		// An empty body on refresh must still clear isRefreshdata and remove the loading hint.
		Device.nextReply(a, "httpHandler", "");
		drag(l, 100, 300, 500, 700, 700);
		Device.idleUntil(() -> !a.isRefreshdata && !Device.texts(l).contains(loading));
	}

	@Test
	public void commentBoxCancelsFailsOnEmptyAndPostsFirst() throws Exception {
		CommentActivity a = open("9");
		ListView l = a.findViewById(R.id.comment_listview);
		int before = rows(l);

		box(a, R.id.cancel).performClick();
		Device.idleUntil(() -> a.findViewById(R.id.cancel) == null);

		// Sending with empty text must end in the "评论失败。" toast.
		box(a, R.id.send).performClick();
		Device.idleUntil(() -> "评论失败。".equals(ShadowToast.getTextOfLatestToast()));

		// nanoTime makes the text unique, so the match cannot come from an earlier post.
		String text = "c" + System.nanoTime();
		((EditText) box(a, R.id.edit_comment)).setText(text);
		a.findViewById(R.id.send).performClick();
		Device.idleUntil(() -> rows(l) > 0 && text.equals(row(l, 0)));
		// The list stays one page: 3 comments before give 4, and 20 or more stay at 20.
		assertEquals(Math.min(before + 1, 20), rows(l));
		// After a successful post the box is gone, closed by the send callback.
		assertNull(a.findViewById(R.id.send));
		assertNull(a.findViewById(R.id.edit_comment));
	}

	@Test
	public void backButtonClosesTheScreen() throws Exception {
		CommentActivity a = open("2");
		View back = a.findViewById(R.id.title_back_button);
		assertTrue(back.isShown());
		back.performClick();
		assertTrue(a.isFinishing());
	}
}
