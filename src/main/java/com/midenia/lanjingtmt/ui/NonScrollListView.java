/*
 * Makes a list report the full height of all its rows rather than scroll, so it can sit inside a
 * scrolling parent. The maximum height is shifted right two bits so it fits MeasureSpec's size
 * field.
 */
package com.midenia.lanjingtmt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不会滚动的LISTVIEW
 *
 */
public class NonScrollListView extends ListView {

	public NonScrollListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * 重写该方法  达到使ListView适应ScrollView的效果
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpec);
	}
}
