package com.midenia.lanjingtmt;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the stub server, the main looper and what the screen shows. */
public final class Device {

	private Device() {
	}

	/** Waits (bounded) until the stub server that Maven starts accepts connections. */
	public static void waitForServer() throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		throw new AssertionError("stub server not up on 127.0.0.1:80");
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on it), at most 10 s. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in 10 s");
	}

	/**
	 * The next reply that the screen's handler in that field gets is this body instead of the
	 * server's, or with a null body a failed request, as when the network is down.
	 */
	public static void nextReply(Object screen, String field, String body) throws Exception {
		Field f = screen.getClass().getDeclaredField(field);
		f.setAccessible(true);
		TextHttpResponseHandler real = (TextHttpResponseHandler) f.get(screen);
		f.set(screen, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String server) {
				onFailure(status, headers, server, (Throwable) null);
			}

			@Override
			public void onFailure(int status, Header[] headers, String server, Throwable error) {
				try {
					f.set(screen, real);
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
				if (body == null) {
					real.onFailure(0, headers, (String) null, new IOException("network down"));
				} else {
					real.onSuccess(200, headers, body);
				}
			}
		});
	}

	/** The texts of the TextViews under root that show on screen, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
