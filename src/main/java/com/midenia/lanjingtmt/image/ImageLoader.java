/*
 * Loads images into ImageViews asynchronously. displayImage shows a bitmap from a static LRU cache
 * at once, or runs a download on a static pool of three threads, caches the result and posts it to
 * the main thread. mWaiting keeps the latest url asked for each view, and a posted bitmap is
 * applied only if the view still waits for that url.
 */
package com.midenia.lanjingtmt.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载：内存缓存 + 后台下载
 */
public class ImageLoader {

	/** 所有 ImageLoader 共用，详情页可直接用列表页已下载的图 */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes are in KB to match the limit, one eighth of max heap in KB, e.g. 8192 KB for a
			// 64 MB heap.
			return value.getRowBytes() * value.getHeight() / 1024;
		}
	};
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	/** 每个 ImageView 当前等待的 url，只在主线程读写 */
	private final Map<ImageView, String> mWaiting = new WeakHashMap<ImageView, String>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/** 在主线程调用。缓存命中立即显示，否则后台下载，下载失败时 view 保持原样。 */
	public void displayImage(final String url, final ImageView view) {
		// The url is recorded before the early returns, so an empty url or a cache hit also
		// cancels a pending result for an earlier url.
		mWaiting.put(view, url);
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = sCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				sCache.put(url, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 列表复用时 view 可能已换成别的 url
						if (url.equals(mWaiting.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// A non-200 response gives null, so nothing is cached or shown.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
