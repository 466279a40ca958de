package com.qj.qqjiapei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qj.qqjiapei.activity.CoachClassActivity;
import com.qj.qqjiapei.activity.CoachMineActivity;
import com.qj.qqjiapei.activity.LoginActivity;
import com.qj.qqjiapei.activity.MapActivity;
import com.qj.qqjiapei.activity.StudentMineActivity;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.common.ActivityImageGridPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** J24–J28: a coach's own pages (CoachMineActivity's four tabs) and StudentMineActivity. */
@Config(shadows = CoachPagesJobsTest.Places.class)
public class CoachPagesJobsTest extends AppTest {

	/** The device's geocoder: knows the places a test adds, nothing elsewhere. */
	@Implements(Geocoder.class)
	public static class Places {
		static final List<Address> KNOWN = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			List<Address> out = new ArrayList<Address>();
			for (Address a : KNOWN) {
				if (Math.abs(a.getLatitude() - lat) < 1e-4 && Math.abs(a.getLongitude() - lng) < 1e-4) {
					out.add(a);
				}
			}
			return out;
		}
	}

	/** Registers a new coach through the stand-in (captcha from its SMS outbox) and signs in as it. */
	private static String freshCoach() {
		String phone = freshPhone();
		ApiServer.post("/Member/GetRegCaptcha", "{\"Cellphone\":\"" + phone + "\"}");
		JsonArray sms = JsonParser.parseString(ApiServer.get("/sms?phone=" + phone)).getAsJsonArray();
		String code = sms.get(sms.size() - 1).getAsJsonObject().get("Code").getAsString();
		ApiServer.post("/Coach/SetNewCoach",
				"{\"Cellphone\":\"" + phone + "\",\"Captcha\":\"" + code + "\",\"Password\":\"123456\"}");
		signIn(phone, "123456");
		return phone;
	}

	private static JsonObject member(String phone) {
		for (JsonElement m : state().getAsJsonArray("Members")) {
			if (phone.equals(m.getAsJsonObject().get("Cellphone").getAsString())) {
				return m.getAsJsonObject();
			}
		}
		throw new AssertionError("no member " + phone);
	}

	private static JsonObject coach(String phone) {
		int id = member(phone).get("Id").getAsInt();
		for (JsonElement c : state().getAsJsonArray("Coaches")) {
			if (c.getAsJsonObject().get("MemberId").getAsInt() == id) {
				return c.getAsJsonObject();
			}
		}
		throw new AssertionError("no coach " + phone);
	}

	private static CoachMineActivity coachMine() {
		return Robolectric.buildActivity(CoachMineActivity.class).setup().get();
	}

	/** Clicks radio tab id and answers the page the tab shows (the one visible child of the container). */
	private static View tab(Activity a, int id) {
		a.findViewById(id).performClick();
		settleUi();
		ViewGroup container = (ViewGroup) a.findViewById(R.id.container);
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				return container.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	private static void settleUi() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The list's row i, laid out as the screen shows it. */
	private static View row(View page, int i) {
		ListView list = (ListView) page.findViewById(R.id.lv_usely);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getLayoutParams().height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, list.getLayoutParams().height);
		return list.getChildAt(i);
	}

	private static int rows(View page) {
		ListView list = (ListView) page.findViewById(R.id.lv_usely);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Follows the picker Intent the screen started and answers it as the picker does with a small file. */
	private static void pickImage(Activity a) throws IOException {
		Intent pick = nextStarted(a);
		assertEquals(ActivityImageGridPicker.class.getName(), pick.getComponent().getClassName());
		File file = new File(a.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3, 4 });
		}
		Intent data = new Intent().putExtra("url", "file://" + file.getPath()).putExtra("urlhttp", file.getPath());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
	}

	/** Follows the MapActivity Intent, lets it locate the device at lat/lng, confirms, and hands the result back. */
	private static void pickSite(Activity a, double lat, double lng, String district, String street) {
		Context ctx = RuntimeEnvironment.getApplication();
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		shadowOf(ctx.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		Address address = new Address(Locale.CHINA);
		address.setLatitude(lat);
		address.setLongitude(lng);
		address.setSubLocality(district);
		address.setThoroughfare(street);
		address.setSubThoroughfare("1号");
		Places.KNOWN.add(address);

		Intent open = nextStarted(a);
		assertEquals(MapActivity.class.getName(), open.getComponent().getClassName());
		MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
		waitUntil(() -> map.findViewById(R.id.text_login).isEnabled() && text(map, R.id.loc).length() > 0);
		map.findViewById(R.id.text_login).performClick();
		shadowOf(a).receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	// J24: profile loads; head → picker → UploadImage; site rows → MapActivity → SetLiveSite / SetTeachSite; save.
	@Test
	public void coachProfileLoadsAndSaves() throws IOException {
		String phone = freshCoach();
		ApiServer.post("/Coach/SetProfile", "{\"Token\":\"" + MyApplication.getInstance().getToken()
				+ "\",\"Name\":\"周新\",\"School\":\"蜀山驾校\",\"NatureAge\":30,\"TeachAge\":5,\"Gender\":\"男\"}");
		CoachMineActivity a = coachMine();
		View page = a.findViewById(R.id.container);
		waitUntil(() -> "周新".equals(text(page, R.id.edit_name)));
		assertEquals("男", text(page, R.id.edit_gender));
		assertEquals("蜀山驾校", text(page, R.id.text_school));
		assertEquals("30", text(page, R.id.text_age));
		assertEquals("5", text(page, R.id.text_driverage));

		page.findViewById(R.id.rl_head).performClick();
		pickImage(a);
		waitToast("上传成功");
		JsonArray uploads = state().getAsJsonArray("Uploads");
		JsonObject upload = uploads.get(uploads.size() - 1).getAsJsonObject();
		assertEquals("head.png", upload.get("FileName").getAsString());

		page.findViewById(R.id.rl_liveaddress).performClick();
		pickSite(a, 31.85, 117.25, "蜀山区", "长江西路");
		waitToast("地址已保存");
		assertEquals("蜀山区长江西路1号", text(page, R.id.text_liveaddress));
		page.findViewById(R.id.rl_studyaddress).performClick();
		pickSite(a, 31.80, 117.20, "包河区", "望湖路");
		waitUntil(() -> coach(phone).getAsJsonObject("TeachingSite").get("Address").getAsString().equals("包河区望湖路1号"));
		assertEquals("包河区望湖路1号", text(page, R.id.text_studyaddress));
		JsonObject live = coach(phone).getAsJsonObject("LivingSite");
		assertEquals("蜀山区长江西路1号", live.get("Address").getAsString());
		assertEquals(31.85, live.get("Latitude").getAsDouble(), 1e-4);
		assertEquals(117.25, live.get("Longitude").getAsDouble(), 1e-4);

		((EditText) page.findViewById(R.id.edit_name)).setText("周大新");
		((EditText) page.findViewById(R.id.edit_gender)).setText("女");
		((EditText) page.findViewById(R.id.text_school)).setText("包河驾校");
		((EditText) page.findViewById(R.id.text_age)).setText("35");
		((EditText) page.findViewById(R.id.text_driverage)).setText("8");
		page.findViewById(R.id.text_login).performClick();
		waitToast("保存成功");
		JsonObject c = coach(phone);
		assertEquals("周大新", c.get("Name").getAsString());
		assertEquals("包河驾校", c.get("School").getAsString());
		assertEquals(35, c.get("NatureAge").getAsInt());
		assertEquals(8, c.get("TeachAge").getAsInt());
		assertEquals("女", member(phone).get("Gender").getAsString());
		assertEquals(upload.get("Name").getAsString(), member(phone).get("Head").getAsString());
	}

	// J24–J26 with a token the stand-in doesn't know: the profile asks to sign in again, the lists show the message.
	@Test
	public void coachPagesWithUnknownToken() {
		MyApplication.getInstance().setToken("unknown-token");
		CoachMineActivity a = coachMine();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("您的登录已过期是否重新登录？"));

		ShadowToast.reset();
		tab(a, R.id.title_rd_2);
		waitToast("您的登录已过期，请重新登录");
		ShadowToast.reset();
		tab(a, R.id.title_rd_3);
		waitToast("您的登录已过期，请重新登录");

		dialog.findViewById(R.id.dialog_commit).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	// J25: courses list; a new price is saved and shows after a reload and, read-only, on CoachClassActivity.
	@Test
	public void coachSetsCoursePrice() {
		String phone = freshCoach();
		CoachMineActivity a = coachMine();
		View page = tab(a, R.id.title_rd_2);
		waitUntil(() -> rows(page) == 3);
		assertEquals(Arrays.asList("C1手动挡", "未设置", "修改"), texts(row(page, 0)));

		row(page, 0).findViewById(R.id.price_rel).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("3k");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("价格必须是数字");

		row(page, 0).findViewById(R.id.price_rel).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("3600");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("保存成功");
		assertEquals("3600元", text(row(page, 0), R.id.price));
		assertEquals("3600", coach(phone).getAsJsonObject("Courses").get("1").getAsString());

		View again = tab(coachMine(), R.id.title_rd_2);
		waitUntil(() -> rows(again) == 3);
		assertEquals("3600元", text(row(again, 0), R.id.price));

		Intent show = new Intent(RuntimeEnvironment.getApplication(), CoachClassActivity.class)
				.putExtra("id", coach(phone).get("Id").getAsString());
		CoachClassActivity cls = Robolectric.buildActivity(CoachClassActivity.class, show).setup().get();
		View root = cls.findViewById(android.R.id.content);
		waitUntil(() -> rows(root) == 1);
		assertEquals(Arrays.asList("C1手动挡", "3600元"), texts(row(root, 0)));
		assertFalse(row(root, 0).findViewById(R.id.price_rel).isClickable());
	}

	// J26: labels list; a ticked label is saved and shows ticked after a reload.
	@Test
	public void coachTicksLabel() {
		String phone = freshCoach();
		View page = tab(coachMine(), R.id.title_rd_3);
		waitUntil(() -> rows(page) == 6);
		assertEquals("接送方便", text(row(page, 3), R.id.name));
		assertFalse(((CheckBox) row(page, 3).findViewById(R.id.check)).isChecked());

		row(page, 3).performClick();
		assertTrue(((CheckBox) row(page, 3).findViewById(R.id.check)).isChecked());
		waitUntil(() -> coach(phone).getAsJsonArray("Labels").toString().equals("[4]"));

		View again = tab(coachMine(), R.id.title_rd_3);
		waitUntil(() -> rows(again) == 6);
		assertTrue(((CheckBox) row(again, 3).findViewById(R.id.check)).isChecked());
		assertFalse(((CheckBox) row(again, 0).findViewById(R.id.check)).isChecked());
	}

	// J27: the introduction is saved (提交成功) and loads into the page next time.
	@Test
	public void coachSavesIntroduction() {
		String phone = freshCoach();
		View page = tab(coachMine(), R.id.title_rd_4);
		settle();
		assertEquals("", text(page, R.id.content));
		((EditText) page.findViewById(R.id.content)).setText("周末可练车，耐心。");
		page.findViewById(R.id.submit).performClick();
		waitToast("提交成功");
		assertEquals("周末可练车，耐心。", coach(phone).get("Introduce").getAsString());

		View again = tab(coachMine(), R.id.title_rd_4);
		waitUntil(() -> "周末可练车，耐心。".equals(text(again, R.id.content)));
	}

	// J28: the profile loads; a picked head uploads; 保存 stores alias, gender and head and closes.
	@Test
	public void studentProfileLoadsAndSaves() throws IOException {
		String phone = freshCoach();
		ApiServer.post("/Member/SetProfile", "{\"Token\":\"" + MyApplication.getInstance().getToken()
				+ "\",\"Alias\":\"小周\",\"Gender\":\"男\"}");
		StudentMineActivity a = Robolectric.buildActivity(StudentMineActivity.class).setup().get();
		waitUntil(() -> "小周".equals(text(a, R.id.edit_name)));
		assertEquals("男", text(a, R.id.edit_gender));
		assertEquals("保存", text(a, R.id.title_right_button));

		a.findViewById(R.id.rl_head).performClick();
		pickImage(a);
		waitToast("上传成功");
		JsonArray uploads = state().getAsJsonArray("Uploads");
		String name = uploads.get(uploads.size() - 1).getAsJsonObject().get("Name").getAsString();

		((EditText) a.findViewById(R.id.edit_name)).setText("周同学");
		((EditText) a.findViewById(R.id.edit_gender)).setText("女");
		a.findViewById(R.id.title_right_button).performClick();
		waitToast("保存成功");
		assertTrue(a.isFinishing());
		JsonObject m = member(phone);
		assertEquals("周同学", m.get("Alias").getAsString());
		assertEquals("女", m.get("Gender").getAsString());
		assertEquals(name, m.get("Head").getAsString());
	}

	// J28 with a token the stand-in doesn't know: the re-login dialog, whose confirm opens LoginActivity.
	@Test
	public void studentProfileUnknownToken() {
		MyApplication.getInstance().setToken("unknown-token");
		StudentMineActivity a = Robolectric.buildActivity(StudentMineActivity.class).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
