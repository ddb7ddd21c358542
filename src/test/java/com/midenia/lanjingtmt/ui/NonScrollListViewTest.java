package com.midenia.lanjingtmt.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NonScrollListViewTest {

	@Test
	public void showsEveryRowAtFullHeightInsideAScrollView() {
		Context c = RuntimeEnvironment.getApplication();
		String[] rows = new String[30];
		java.util.Arrays.fill(rows, "row");
		NonScrollListView list = new NonScrollListView(c, null);
		list.setDivider(null);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		ScrollView scroll = new ScrollView(c);
		scroll.addView(list);
		scroll.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		View row = adapter.getView(0, null, list);
		row.measure(0, 0);
		assertEquals(30 * row.getMeasuredHeight(), list.getMeasuredHeight());
	}
}
