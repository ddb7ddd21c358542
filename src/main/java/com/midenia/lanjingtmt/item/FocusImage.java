/*
 * Parses the top-image entries of a news list response with fastjson, reading the array under
 * NewsListActivity.TOP_IMAGE_NEWS into FocusImage objects.
 */
package com.midenia.lanjingtmt.item;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.midenia.lanjingtmt.ui.NewsListActivity;

import java.util.ArrayList;

/**
 * 焦点图(置顶图片新闻)
 */
public class FocusImage {
	public String news_id;
	public String title;
	public String img;
	public String url;
	/** 原样保留，由 FocusNewsInfo 读取 */
	public JSONObject news_info;

	/**
	 * 解析 top_rows 数组。
	 */
	public static ArrayList<FocusImage> getImageList(String json) {
		// toJavaList fills the public fields by matching JSON keys to field names.
		return new ArrayList<FocusImage>(JSON.parseObject(json).getJSONArray(NewsListActivity.TOP_IMAGE_NEWS).toJavaList(FocusImage.class));
	}
}
