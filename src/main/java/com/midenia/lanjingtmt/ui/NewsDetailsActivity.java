/*
 * Shows one news item from the extras of the Intent that started it. The text extras go straight
 * into TextViews, the image goes through ImageLoader and the shareUrl page loads into the WebView.
 * The id is kept in a field so the more-comments footer can later hand it to CommentActivity.
 */
package com.midenia.lanjingtmt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.lanjingtmt.R;
import com.midenia.lanjingtmt.image.ImageLoader;

/**
 * 新闻详情。extras 由 NewsListActivity 传入：id、shareUrl、title、author、createDate、readTime、img
 */
public class NewsDetailsActivity extends Activity {

	/**
	 * Set once in onCreate and read by the click listener; it is null if the extra was absent.
	 */
	String id;
	ImageLoader imageloader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);
		imageloader = new ImageLoader(this);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		((TextView) findViewById(R.id.news_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.news_from)).setText(intent.getStringExtra("author"));
		((TextView) findViewById(R.id.news_time)).setText(intent.getStringExtra("createDate"));
		((TextView) findViewById(R.id.readtiem)).setText(intent.getStringExtra("readTime"));

		// A missing extra comes back as null from getStringExtra and is passed on unchanged.
		imageloader.displayImage(intent.getStringExtra("img"), (ImageView) findViewById(R.id.image));
		((WebView) findViewById(R.id.news_webview)).loadUrl(intent.getStringExtra("shareUrl"));

		findViewById(R.id.footview_detailsweb_textview_morecomment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent comment = new Intent(NewsDetailsActivity.this, CommentActivity.class);
				// CommentActivity reads the id under "new_id", a different key from the "id" read
				// above.
				comment.putExtra("new_id", id);
				startActivity(comment);
			}
		});
	}
}
