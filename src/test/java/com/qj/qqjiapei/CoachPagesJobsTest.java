package com.qj.qqjiapei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.JsonObject;
import com.qj.qqjiapei.activity.*;
import com.qj.qqjiapei.base.MyApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;

/** A coach's own pages (CoachMineActivity's four tabs) and StudentMineActivity. */
@Config(shadows = Places.class)
public class CoachPagesJobsTest extends AppTest {

	/** A new coach, signed in. */
	private static String freshCoach() {
		// Each test gets its own coach, so what one test saves never shows in another.
		String phone = newMember("123456");
		signIn(phone, "123456");
		return phone;
	}

	private static CoachMineActivity coachMine() {
		return open(CoachMineActivity.class);
	}

	/** Clicks radio tab id and answers the page the tab shows (the one visible child of the container). */
	private static View tab(Activity a, int id) {
		click(a, id);
		// Lets the page run what the tab switch posted before the visible page is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup container = (ViewGroup) a.findViewById(R.id.container);
		for (int i = 0; i < container.getChildCount(); i++) {
			// The first VISIBLE child is taken as the page.
			if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
				return container.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	/** The list's row i, laid out as the screen shows it. */
	private static View row(View page, int i) {
		ListView list = (ListView) page.findViewById(R.id.lv_usely);
		// ListView creates rows only on layout, so the list is laid out at 1080 px wide and at its
		// own layout height. That height must be a pixel size. Rows beyond it get no child view,
		// and getChildAt returns null for them.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getLayoutParams().height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, list.getLayoutParams().height);
		return list.getChildAt(i);
	}

	private static int rows(View page) {
		ListView list = (ListView) page.findViewById(R.id.lv_usely);
		// A list without an adapter yet counts as 0 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Follows the MapActivity Intent, lets it locate the device at lat/lng, confirms, and hands the result back. */
	private static void pickSite(Activity a, double lat, double lng) {
		// The fix is set before MapActivity opens, so it finds the location on start.
		locateAt(lat, lng);
		Intent open = assertStarted(a, MapActivity.class);
		MapActivity map = open(MapActivity.class, open);
		waitUntil(() -> map.findViewById(R.id.text_login).isEnabled() && text(map, R.id.loc).length() > 0);
		click(map, R.id.text_login);
		// Hands the map's result to a, which then saves the site.
		returnResult(a, open, map);
	}

	/** Profile loads; head upload; live and teaching sites from the map; save. */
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

		click(page, R.id.rl_head);
		pickImage(a, "head.png");
		toastShows("上传成功");
		// The newest upload is the head. Its Name later becomes the member's Head.
		JsonObject upload = last(state().getAsJsonArray("Uploads"));
		assertEquals("head.png", upload.get("FileName").getAsString());

		click(page, R.id.rl_liveaddress);
		pickSite(a, 31.85, 117.25);
		toastShows("地址已保存");
		assertEquals("蜀山区长江西路1号", text(page, R.id.text_liveaddress));
		click(page, R.id.rl_studyaddress);
		pickSite(a, 31.80, 117.20);
		waitUntil(() -> coach(phone).getAsJsonObject("TeachingSite").get("Address").getAsString().equals("包河区望湖路1号"));
		assertEquals("包河区望湖路1号", text(page, R.id.text_studyaddress));
		JsonObject live = coach(phone).getAsJsonObject("LivingSite");
		assertEquals("蜀山区长江西路1号", live.get("Address").getAsString());
		// The map passes coordinates as float extras, so the tolerance is 1e-4.
		assertEquals(31.85, live.get("Latitude").getAsDouble(), 1e-4);
		assertEquals(117.25, live.get("Longitude").getAsDouble(), 1e-4);

		type(page, R.id.edit_name, "周大新");
		type(page, R.id.edit_gender, "女");
		type(page, R.id.text_school, "包河驾校");
		type(page, R.id.text_age, "35");
		type(page, R.id.text_driverage, "8");
		click(page, R.id.text_login);
		toastShows("保存成功");
		JsonObject c = coach(phone);
		assertEquals("周大新", c.get("Name").getAsString());
		assertEquals("包河驾校", c.get("School").getAsString());
		assertEquals(35, c.get("NatureAge").getAsInt());
		assertEquals(8, c.get("TeachAge").getAsInt());
		assertEquals("女", member(phone).get("Gender").getAsString());
		assertEquals(upload.get("Name").getAsString(), member(phone).get("Head").getAsString());

		// A cleared field saves as 0, the number its hint shows.
		type(page, R.id.text_driverage, "");
		click(page, R.id.text_login);
		waitUntil(() -> coach(phone).get("TeachAge").getAsInt() == 0);
	}

	/** Unknown token: the lists show the message, the profile asks to sign in again. */
	@Test
	public void coachPagesWithUnknownToken() {
		MyApplication.getInstance().setToken("unknown-token");
		CoachMineActivity a = coachMine();
		// Reset so the toast awaited comes from this tab's request, not an earlier one.
		ShadowToast.reset();
		tab(a, R.id.title_rd_2);
		toastShows("您的登录已过期，请重新登录");
		ShadowToast.reset();
		tab(a, R.id.title_rd_3);
		toastShows("您的登录已过期，请重新登录");
		// The profile page, shown when the screen opens, is what raises the re-login dialog.
		confirmRelogin(a);
	}

	/** A course price is saved and shows after a reload. */
	@Test
	public void coachSetsCoursePrice() {
		String phone = freshCoach();
		CoachMineActivity a = coachMine();
		View page = tab(a, R.id.title_rd_2);
		waitUntil(() -> rows(page) == 3);
		// A new coach has three course rows and no prices set.
		assertEquals(Arrays.asList("C1手动挡", "未设置", "修改"), texts(row(page, 0)));

		click(row(page, 0), R.id.price_rel);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("3k");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A price that is not a number is refused, and nothing is saved.
		toastShows("价格必须是数字");

		click(row(page, 0), R.id.price_rel);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("3600");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toastShows("保存成功");
		assertEquals("3600元", text(row(page, 0), R.id.price));
		// Courses are keyed by the course id as a string. Row 0 is course "1".
		assertEquals("3600", coach(phone).getAsJsonObject("Courses").get("1").getAsString());

		View again = tab(coachMine(), R.id.title_rd_2);
		waitUntil(() -> rows(again) == 3);
		assertEquals("3600元", text(row(again, 0), R.id.price));
	}

	/** The list is as tall as its rows; a ticked label is saved and shows ticked after a reload. */
	@Test
	public void coachTicksLabel() {
		String phone = freshCoach();
		View page = tab(coachMine(), R.id.title_rd_3);
		waitUntil(() -> rows(page) == 6);
		ListView list = (ListView) page.findViewById(R.id.lv_usely);
		// Six rows have five dividers between them.
		int rowsHeight = list.getDividerHeight() * 5;
		for (int i = 0; i < 6; i++) {
			rowsHeight += row(page, i).getHeight();
		}
		// The list's set height must hold all six rows and their dividers.
		assertTrue(list.getLayoutParams().height >= rowsHeight);
		assertEquals("接送方便", text(row(page, 3), R.id.name));
		assertFalse(((CheckBox) row(page, 3).findViewById(R.id.check)).isChecked());

		row(page, 3).performClick();
		assertTrue(((CheckBox) row(page, 3).findViewById(R.id.check)).isChecked());
		// The fourth row saves as label id 4.
		waitUntil(() -> coach(phone).getAsJsonArray("Labels").toString().equals("[4]"));

		View again = tab(coachMine(), R.id.title_rd_3);
		waitUntil(() -> rows(again) == 6);
		assertTrue(((CheckBox) row(again, 3).findViewById(R.id.check)).isChecked());
		assertFalse(((CheckBox) row(again, 0).findViewById(R.id.check)).isChecked());
	}

	/** The introduction is saved and loads into the page next time. */
	@Test
	public void coachSavesIntroduction() {
		String phone = freshCoach();
		View page = tab(coachMine(), R.id.title_rd_4);
		// The introduction of a new coach is empty, so there is nothing on screen to wait for.
		settle();
		assertEquals("", text(page, R.id.content));
		type(page, R.id.content, "周末可练车，耐心。");
		click(page, R.id.submit);
		toastShows("提交成功");
		assertEquals("周末可练车，耐心。", coach(phone).get("Introduce").getAsString());

		View again = tab(coachMine(), R.id.title_rd_4);
		waitUntil(() -> "周末可练车，耐心。".equals(text(again, R.id.content)));
	}

	/** The student profile loads; a picked head uploads; 保存 stores alias, gender and head and closes. */
	@Test
	public void studentProfileLoadsAndSaves() throws IOException {
		String phone = freshCoach();
		ApiServer.post("/Member/SetProfile", "{\"Token\":\"" + MyApplication.getInstance().getToken()
				+ "\",\"Alias\":\"小周\",\"Gender\":\"男\"}");
		StudentMineActivity a = open(StudentMineActivity.class);
		waitUntil(() -> "小周".equals(text(a, R.id.edit_name)));
		assertEquals("男", text(a, R.id.edit_gender));
		assertEquals("保存", text(a, R.id.title_right_button));

		click(a, R.id.rl_head);
		pickImage(a, "head.png");
		toastShows("上传成功");
		String name = last(state().getAsJsonArray("Uploads")).get("Name").getAsString();

		type(a, R.id.edit_name, "周同学");
		type(a, R.id.edit_gender, "女");
		click(a, R.id.title_right_button);
		toastShows("保存成功");
		// A successful save closes the screen.
		assertTrue(a.isFinishing());
		JsonObject m = member(phone);
		assertEquals("周同学", m.get("Alias").getAsString());
		assertEquals("女", m.get("Gender").getAsString());
		assertEquals(name, m.get("Head").getAsString());
	}

	/** Unknown token: the re-login dialog, whose confirm opens LoginActivity. */
	@Test
	public void studentProfileUnknownToken() {
		MyApplication.getInstance().setToken("unknown-token");
		confirmRelogin(open(StudentMineActivity.class));
	}

	/** No network: the screen says so and closes, so no empty form can be saved over the profile. */
	@Test
	public void studentProfileOffline() {
		signIn("13800000003", "123456");
		offline(() -> {
			// The screen opens inside offline, so its profile load is the request that fails.
			StudentMineActivity a = open(StudentMineActivity.class);
			toastShows("网络链接失败");
			assertTrue(a.isFinishing());
		});
	}
}
