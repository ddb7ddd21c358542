package com.midenia.lanjingtmt.listview;

/**
 * Called by XListView: a pull down past the header's height refreshes, a pull up at the bottom
 * loads more.
 */
public interface XListViewListener {

	void onRefresh();

	void onLoadMore();
}
