package com.qj.qqjiapei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host's part that Android does for the app, under Robolectric. Starts the API stand-in, boots
 * the app from its manifest (the Application, then the launcher activity), runs the main looper until the launcher
 * hands over and the home tab's ads have loaded, then prints the screen's texts and writes a screenshot.
 * Not part of the test run: README, "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = launch(intent);
		// The launcher gets up to 30 s of wall time to hand over and for the home tab to fill. The
		// loop stops early once a shown ViewPager has at least one page.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// idleFor moves the paused main looper's clock 100 ms ahead each turn, so delayed
			// posts come due. The short sleep gives the real network thread time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			// Robolectric records a started activity but does not run it. Building it here makes
			// it the screen the loop watches.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = launch(next);
			}
			ViewPager pager = find(screen.getWindow().getDecorView(), ViewPager.class);
			if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
				break;
			}
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : AppTest.texts(root)) {
			System.out.println("  " + text);
		}
		// The decor view must already be laid out. Bitmap.createBitmap throws on a width or height
		// of 0.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory. If target does not exist,
		// FileOutputStream throws.
		File png = new File("target/app-start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent must name its component, and that class must be an Activity loadable here.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static <V extends View> V find(View v, Class<V> cls) {
		// Only shown views count, so a pager on a hidden branch is passed over. The search is
		// depth-first in child order and returns the first match.
		if (cls.isInstance(v) && v.isShown()) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
