package com.midenia.lanjingtmt.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.lanjingtmt.Device;
import com.midenia.lanjingtmt.MyApplication;
import com.midenia.lanjingtmt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class NewsListActivityTest {
	static final String H = "http://www.lanjingtmt.com/";
	ActivityController<NewsListActivity> c;
	NewsListActivity a;

	@Before
	public void create() throws Exception {
		Device.waitForServer();
		c = Robolectric.buildActivity(NewsListActivity.class).create();
		a = c.get();
	}

	@After
	public void stopTimer() {
		if (a.timer != null) a.timer.cancel();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	void show() throws Exception {
		c.start().resume().visible();
		Device.idleUntil(() -> col(R.id.title_text).size() == 10 && shows(g().getSelectedView())
				&& rows().stream().allMatch(r -> shows(r.findViewById(R.id.news_imageview))));
	}

	static boolean shows(View v) {
		return v != null && ((ImageView) v).getDrawable() != null;
	}

	Gallery g() {
		return a.findViewById(R.id.new_common_gallery);
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	List<View> rows() {
		List<View> r = new ArrayList<>();
		for (int i = 0; i < a.sListView.getChildCount(); i++) {
			View v = a.sListView.getChildAt(i).findViewById(R.id.news_content_layout);
			if (v != null && v.getVisibility() == View.VISIBLE) r.add(v);
		}
		return r;
	}

	List<String> col(int id) {
		List<String> l = new ArrayList<>();
		for (View r : rows()) l.add(((TextView) r.findViewById(id)).getText().toString());
		return l;
	}

	static List<String> seq(String p, int n) {
		List<String> l = new ArrayList<>();
		for (int i = 1; i <= n; i++) l.add(p + i);
		return l;
	}

	static void assertStory(Intent i, String... kv) {
		assertEquals(NewsDetailsActivity.class.getName(), i.getComponent().getClassName());
		for (int k = 0; k < kv.length; k += 2) assertEquals(kv[k + 1], i.getStringExtra(kv[k]));
		assertTrue(i.getStringExtra("createDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	void drag(int from, int to) {
		a.sListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 10; i++)
			a.sListView.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
		a.sListView.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 100, to, 0));
	}

	void loaded(int n) throws Exception {
		String more = a.getString(R.string.list_more);
		Device.idleUntil(() -> text(R.id.more_text).equals(more) && col(R.id.title_text).size() == n);
		assertEquals(seq("新闻标题", n), col(R.id.title_text));
		assertEquals(View.GONE, a.findViewById(R.id.list_foot_progress).getVisibility());
	}

	@Test
	public void openingShowsLoadingThenGalleryAndFirstPage() throws Exception {
		assertEquals(View.VISIBLE, a.findViewById(R.id.load_data).getVisibility());
		show();
		assertSame(a.getApplication(), MyApplication.getInstance());
		assertEquals(View.GONE, a.findViewById(R.id.load_data).getVisibility());
		assertEquals(Arrays.asList("1", "3", "图片新闻1"), Arrays.asList(text(R.id.index_item_top_image_text),
				text(R.id.index_item_top_countimage_text), text(R.id.index_item_top_text)));
		assertEquals(seq("新闻标题", 10), col(R.id.title_text));
		assertEquals(seq("作者", 10), col(R.id.title_author));
		for (String t : col(R.id.create_text)) assertTrue(t, t.matches("刚刚|\\d+(分钟|小时|天)前|\\d{4}-\\d\\d-\\d\\d"));
	}

	@Test
	public void galleryTurnsEveryFiveSecondsAndFollowsSelection() throws Exception {
		show();
		Device.idleUntil(() -> text(R.id.index_item_top_image_text).equals("2"));
		assertEquals("图片新闻2", text(R.id.index_item_top_text));
		g().setSelection(2);
		Device.idleUntil(() -> text(R.id.index_item_top_image_text).equals("3"));
		assertEquals("图片新闻3", text(R.id.index_item_top_text));
		c.pause().stop().destroy();
		assertThrows(IllegalStateException.class, () -> a.timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	@Test
	public void tappingGalleryPictureOpensItsStory() throws Exception {
		show();
		g().setSelection(1);
		g().performItemClick(g().getSelectedView(), 1, 1);
		assertStory(shadowOf(a).getNextStartedActivity(), "id", "4", "title", "图片新闻2", "author", "作者4",
				"readTime", "40", "img", H + "img/picture2.png", "shareUrl", H + "news/4.html");
	}

	@Test
	public void tappingRowMarksItReadAndOpensIt() throws Exception {
		show();
		a.sListView.performItemClick(a.sListView.getChildAt(1), 1, 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		a.sListView.performItemClick(a.sListView.getChildAt(3), 3, 3);
		assertStory(shadowOf(a).getNextStartedActivity(), "id", "2", "title", "新闻标题2", "author", "作者2",
				"readTime", "20", "img", H + "img/thumb.png", "shareUrl", H + "news/2.html");
		c.pause().resume();
		int red = a.getColor(R.color.red);
		Device.idleUntil(() -> ((TextView) rows().get(1).findViewById(R.id.title_text)).getCurrentTextColor() == red);
		for (View r : rows())
			assertEquals(r == rows().get(1) ? red : a.getColor(R.color.gray),
					((TextView) r.findViewById(R.id.title_text)).getCurrentTextColor());
	}

	@Test
	public void pullDownRefreshesMoreAndPullUpAppend() throws Exception {
		show();
		drag(300, 700);
		String loading = a.getString(R.string.xlistview_header_hint_loading);
		Device.idleUntil(() -> !Device.texts(a.sListView).contains(loading));
		assertEquals(seq("新闻标题", 10), col(R.id.title_text));
		assertTrue(text(R.id.xlistview_header_time).matches(a.getString(R.string.xlistview_header_last_time) + "\\d+:\\d+:\\d+"));
		a.findViewById(R.id.more_text).performClick();
		loaded(20);
		drag(700, 300);
		loaded(25);
		a.findViewById(R.id.more_text).performClick();
		loaded(25);
	}

	@Test
	public void failedPageStopsLoadingAndIsAskedForAgain() throws Exception {
		show();
		Device.nextReply(a, "httpHandler", null);
		drag(700, 300);
		loaded(10);
		drag(700, 300);
		loaded(20);
	}

	@Test
	public void failedOrEmptyFirstRepliesLeaveAListToPullDown() throws Exception {
		// As on a device, the turning gallery selects nothing while it has no pictures.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		for (String pictures : new String[] {null, ""}) {
			c = Robolectric.buildActivity(NewsListActivity.class);
			a = c.get();
			Device.nextReply(a, "imghttpHandler", pictures);
			Device.nextReply(a, "httpHandler", null);
			c.create().start().resume().visible();
			Device.idleUntil(() -> a.findViewById(R.id.load_data).getVisibility() == View.GONE);
			drag(700, 300);
			drag(300, 700);
			Device.idleUntil(() -> col(R.id.title_text).size() == 10);
			assertEquals("0", text(R.id.index_item_top_countimage_text));
			c.pause().stop().destroy();
		}
	}

	@Test
	public void detailsShowTheStoryAndOpenItsComments() throws Exception {
		show();
		a.sListView.performItemClick(a.sListView.getChildAt(3), 3, 3);
		Intent i = shadowOf(a).getNextStartedActivity();
		NewsDetailsActivity d = Robolectric.buildActivity(NewsDetailsActivity.class, i).setup().get();
		Device.idleUntil(() -> shows(d.findViewById(R.id.image)));
		assertEquals(Arrays.asList("新闻标题2", "作者2", i.getStringExtra("createDate"), "20", d.getString(R.string.detailsweb_morecomment)),
				Device.texts(d.findViewById(android.R.id.content)));
		assertEquals(H + "news/2.html", shadowOf((WebView) d.findViewById(R.id.news_webview)).getLastLoadedUrl());
		d.findViewById(R.id.footview_detailsweb_textview_morecomment).performClick();
		Intent n = shadowOf(d).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), n.getComponent().getClassName());
		assertEquals("2", n.getStringExtra("new_id"));
	}
}
