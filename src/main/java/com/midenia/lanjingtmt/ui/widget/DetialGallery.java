/*
 * A Gallery that only adds the constructor used for inflation from XML, so layouts can name it;
 * Gallery's deprecation warning is suppressed.
 */
package com.midenia.lanjingtmt.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 首页置顶图片轮播
 */
@SuppressWarnings("deprecation")
public class DetialGallery extends Gallery {

	public DetialGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
