package com.midenia.lanjingtmt.item;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
	 * 解析 top_rows 数组，键不存在时返回空列表。
	 */
	public static ArrayList<FocusImage> getImageList(String json) {
		JSONArray rows = JSON.parseObject(json).getJSONArray(NewsListActivity.TOP_IAMGE_NEWS);
		return new ArrayList<FocusImage>(rows == null ? new ArrayList<FocusImage>() : rows.toJavaList(FocusImage.class));
	}
}
