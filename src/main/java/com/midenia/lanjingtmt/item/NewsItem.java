package com.midenia.lanjingtmt.item;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
	 * 解析 news_rows 数组，键不存在时返回空列表。
	 */
	public static ArrayList<NewsItem> getNewsList(String json) {
		JSONArray rows = JSON.parseObject(json).getJSONArray(NewsListActivity.NEWS);
		return new ArrayList<NewsItem>(rows == null ? new ArrayList<NewsItem>() : rows.toJavaList(NewsItem.class));
	}
}
