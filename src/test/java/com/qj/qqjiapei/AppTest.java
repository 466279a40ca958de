package com.qj.qqjiapei;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.*;
import com.qj.qqjiapei.activity.LoginActivity;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.common.ActivityImageGridPicker;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the API stand-in runs, the main looper is idled while the network thread answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final int[] SHARE_BUTTONS = { R.id.share_QQ, R.id.share_QQZone, R.id.share_Weixin,
			R.id.share_WeixinTimeline };
	static final String[] SHARE_PLATFORMS = { "QQ", "QQ空间", "微信", "微信朋友圈" };
	/**
	 * The counter starts from the clock, so phone numbers differ from run to run. freshPhone
	 * increments it before formatting.
	 */
	private static int phones = (int) (System.nanoTime() % 100000);

	@BeforeClass
	public static void startServer() {
		ApiServer.start();
	}

	/** Idles the main looper until done holds (the network thread is real), at most 10 s. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs only what is already due and never moves the clock ahead. Work posted by
			// the network thread between turns is picked up on the next turn.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so an idle that makes the condition
			// true at the last moment still counts.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs step with the API stand-in out of reach (nothing listens at the proxy port) until a request failed. */
	public static void offline(Runnable step) {
		// Failures are counted before the switch, so only failures caused by step end the wait.
		int failures = ShadowLog.getLogsForTag("NetApi Error").size();
		String port = System.getProperty("https.proxyPort");
		// The HTTPS proxy is pointed at port 1, so every request fails to connect.
		System.setProperty("https.proxyPort", "1");
		try {
			step.run();
			waitUntil(() -> ShadowLog.getLogsForTag("NetApi Error").size() > failures);
		} finally {
			// The old port is restored even when step or the wait throws. It must have been set
			// before this runs, because System.setProperty rejects a null value.
			System.setProperty("https.proxyPort", port);
		}
	}

	/** Idles the main looper for a short while, for requests whose answer changes nothing on screen. */
	public static void settle() {
		// Fixed wall time of 700 ms, idling every 20 ms. Use this where there is no state to wait
		// on.
		long end = System.currentTimeMillis() + 700;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	/** The stand-in's answer to a sign-in, nothing stored. */
	public static JsonObject signInAnswer(String phone, String password) {
		return json(ApiServer.post("/Member/SignIn",
				"{\"Cellphone\":\"" + phone + "\",\"Password\":\"" + password + "\"}"));
	}

	/** Signs in at the stand-in and stores token and type as LoginActivity does. */
	public static JsonObject signIn(String phone, String password) {
		JsonObject answer = signInAnswer(phone, password);
		// The answer must carry Token and Type. A refused sign-in without them throws here.
		MyApplication.getInstance().setToken(answer.get("Token").getAsString());
		MyApplication.getInstance().setvipType(answer.get("Type").getAsString());
		return answer;
	}

	/** A phone number no other test uses. */
	public static String freshPhone() {
		// For example, with phones at 41 this returns "13700000042". Eight digits hold up to
		// 99999999.
		return String.format("137%08d", ++phones);
	}

	public static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	public static JsonObject state() {
		return json(ApiServer.get("/state"));
	}

	/** How often the stand-in was asked api, e.g. "Member/GetAd". */
	public static int calls(String api) {
		// Counts has no entry for an API never asked, so a missing entry reads as 0.
		JsonElement n = state().getAsJsonObject("Counts").get(api);
		return n == null ? 0 : n.getAsInt();
	}

	public static JsonObject last(JsonArray items) {
		// Throws on an empty array.
		return items.get(items.size() - 1).getAsJsonObject();
	}

	/** The SMS the stand-in texted to phone. */
	public static JsonArray sms(String phone) {
		return JsonParser.parseString(ApiServer.get("/sms?phone=" + phone)).getAsJsonArray();
	}

	public static String lastCode(String phone) {
		return last(sms(phone)).get("Code").getAsString();
	}

	/** A new member (type coach) registered at the stand-in with this password; its phone. */
	public static String newMember(String password) {
		String phone = freshPhone();
		ApiServer.post("/Member/GetRegCaptcha", "{\"Cellphone\":\"" + phone + "\"}");
		// The captcha is the code from the SMS that GetRegCaptcha just recorded, so the two posts
		// must stay in this order.
		ApiServer.post("/Coach/SetNewCoach", "{\"Cellphone\":\"" + phone + "\",\"Captcha\":\"" + lastCode(phone)
				+ "\",\"Password\":\"" + password + "\"}");
		return phone;
	}

	/** The stand-in's member with this phone, or null. */
	public static JsonObject member(String phone) {
		for (JsonElement m : state().getAsJsonArray("Members")) {
			if (phone.equals(m.getAsJsonObject().get("Cellphone").getAsString())) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	/** The stand-in's coach whose key (Id, MemberId) is value, or null. */
	public static JsonObject coach(String key, long value) {
		for (JsonElement c : state().getAsJsonArray("Coaches")) {
			// Every coach must carry key. A coach without it throws here.
			if (c.getAsJsonObject().get(key).getAsLong() == value) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	public static JsonObject coach(String phone) {
		// Throws if no member has this phone.
		return coach("MemberId", member(phone).get("Id").getAsLong());
	}

	/** The device's last known GPS fix. */
	public static void locateAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// Screens that read the GPS provider's last known location get this fix. It must be set
		// before they ask.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	public static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Checks that from started type and builds it from that Intent. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		return open(type, assertStarted(from, type));
	}

	/** Checks that a started type; its Intent. */
	public static Intent assertStarted(Activity a, Class<?> type) {
		Intent next = nextStarted(a);
		assertNotNull("nothing started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Hands child's result back to parent as the answer to intent. */
	public static void returnResult(Activity parent, Intent intent, Activity child) {
		shadowOf(parent).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void assertVisibility(int expected, View root, int id) {
		assertEquals(expected, root.findViewById(id).getVisibility());
	}

	public static void assertVisibility(int expected, Activity a, int id) {
		assertEquals(expected, a.findViewById(id).getVisibility());
	}

	public static void toastShows(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	public static void touch(View v, int action, float y) {
		// The event's down time is 0, x is fixed at 300 and meta state is 0. It is recycled after
		// dispatch because obtain took it from the pool.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 300, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A drag on v from y to y2: DOWN, MOVE, UP. */
	public static void drag(View v, float y, float y2) {
		touch(v, MotionEvent.ACTION_DOWN, y);
		touch(v, MotionEvent.ACTION_MOVE, y2);
		touch(v, MotionEvent.ACTION_UP, y2);
	}

	/** Checks the latest dialog's message and confirms it. */
	public static void commitDialog(String message) {
		// This is the latest dialog created, even if it is already dismissed. It is null if none
		// was ever shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.dialog_message));
		dialog.findViewById(R.id.dialog_commit).performClick();
	}

	/** Waits for the re-login dialog and confirms it: LoginActivity starts, a closes. */
	public static void confirmRelogin(Activity a) {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		commitDialog("您的登录已过期是否重新登录？");
		assertStarted(a, LoginActivity.class);
		assertTrue(a.isFinishing());
	}

	/** Answers the picker Intent a started as the picker does, with a small file of this name; the file. */
	public static File pickImage(Activity a, String name) throws IOException {
		Intent pick = assertStarted(a, ActivityImageGridPicker.class);
		File file = new File(a.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A small fixed body. The tests check the uploaded file's name, not its content.
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3 });
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("url", "file://" + file.getPath()).putExtra("urlhttp", file.getPath()));
		return file;
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts of the visible TextViews under root, top to bottom. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, and its children are not visited.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Pre-order: a group's own text comes before its children's. Empty texts are skipped.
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
