package com.midenia.lanjingtmt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app, not a test: Robolectric is the device. Launches the manifest's launcher activity
 * named by -Dscreen (NewsListActivity unless ConsultTimeLineFragment is named) against the stub
 * server, waits for its answers, prints the screen's visible texts in order and writes
 * target/&lt;screen&gt;.png. See README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String screen = System.getProperty("screen", "NewsListActivity");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.midenia.lanjingtmt");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0);
		String name = null;
		for (ResolveInfo info : found) {
			if (info.activityInfo.name.endsWith("." + screen)) {
				name = info.activityInfo.name;
			}
		}
		if (name == null) {
			throw new IllegalArgumentException("no launcher activity " + screen);
		}
		Device.waitForServer();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(
				"com.midenia.lanjingtmt", name)).setup().get();
		final View root = activity.getWindow().getDecorView();
		// The answers have arrived when the shown texts stay the same for a second (at most 10 s).
		final String[] last = {""};
		final long[] since = {System.currentTimeMillis()};
		Device.idleUntil(() -> {
			String now = Device.texts(root).toString();
			if (!now.equals(last[0])) {
				last[0] = now;
				since[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - since[0] > 1000;
		});
		for (String text : Device.texts(root)) {
			System.out.println(text);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", screen + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png);
	}
}
