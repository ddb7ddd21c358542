package com.midenia.lanjingtmt.item;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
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
	 * 解析 top_rows 数组。键不存在、为空或内容无法解析时返回空列表。
	 */
	public static ArrayList<FocusImage> getImageList(String json) {
		ArrayList<FocusImage> list = new ArrayList<FocusImage>();
		try {
			JSONArray rows = JSON.parseObject(json).getJSONArray(NewsListActivity.TOP_IAMGE_NEWS);
			if (rows != null) {
				list.addAll(rows.toJavaList(FocusImage.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
