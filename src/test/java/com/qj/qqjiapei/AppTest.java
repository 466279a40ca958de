package com.qj.qqjiapei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qj.qqjiapei.base.MyApplication;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the API stand-in runs, the main looper is idled while the network thread answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static int phones = (int) (System.nanoTime() % 100000);

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	/** Idles the main looper until done holds (the network thread is real), at most 10 s. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Idles the main looper for a short while, for requests whose answer changes nothing on screen. */
	public static void settle() {
		long end = System.currentTimeMillis() + 700;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Signs in at the stand-in and stores token and type as LoginActivity does. */
	public static JsonObject signIn(String phone, String password) {
		JsonObject answer = json(ApiServer.post("/Member/SignIn",
				"{\"Cellphone\":\"" + phone + "\",\"Password\":\"" + password + "\"}"));
		MyApplication.getInstance().setToken(answer.get("Token").getAsString());
		MyApplication.getInstance().setvipType(answer.get("Type").getAsString());
		return answer;
	}

	/** A phone number no other test uses. */
	public static String freshPhone() {
		return String.format("137%08d", ++phones);
	}

	public static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	public static JsonObject state() {
		return json(ApiServer.get("/state"));
	}

	/** The texts of the visible TextViews under root, top to bottom. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
