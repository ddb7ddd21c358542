/*
 * Reads the author, creation time and view count strings from a news_info JSON object, such as the
 * one FocusImage keeps.
 */
package com.midenia.lanjingtmt.item;

import com.alibaba.fastjson.JSONObject;

/**
 * 焦点图新闻的作者、时间、阅读数
 */
public class FocusNewsInfo {
	public String real_author;
	public String created;
	public String views;

	public FocusNewsInfo(JSONObject info) {
		real_author = info.getString("real_author");
		created = info.getString("created");
		views = info.getString("views");
	}
}
