/*
 * Parses the news entries of a list response with fastjson, mapping each object in the array named
 * by NewsListActivity.NEWS onto the public fields by name.
 */
package com.midenia.lanjingtmt.item;

import com.alibaba.fastjson.JSON;
import com.midenia.lanjingtmt.ui.NewsListActivity;

import java.util.ArrayList;

/**
 * 新闻列表项
 */
public class NewsItem {
	public String id;
	public String title;
	public String author;
	public String createDate;
	public String readTime;
	public String imageurl;
	public String shareUrl;

	/**
	 * 解析 news_rows 数组。
	 */
	public static ArrayList<NewsItem> getNewsList(String json) {
		return new ArrayList<NewsItem>(JSON.parseObject(json).getJSONArray(NewsListActivity.NEWS).toJavaList(NewsItem.class));
	}
}
