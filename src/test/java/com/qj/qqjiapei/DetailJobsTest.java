package com.qj.qqjiapei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qj.qqjiapei.activity.CoachClassActivity;
import com.qj.qqjiapei.activity.CoachDetailActivity;
import com.qj.qqjiapei.activity.LoginActivity;
import com.qj.qqjiapei.activity.MapActivity;
import com.qj.qqjiapei.activity.MapShowActivity;
import com.qj.qqjiapei.activity.MessageActivity;
import com.qj.qqjiapei.activity.WebActivity;
import com.qj.qqjiapei.base.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** J18–J23: coach detail, call, map row and class views, message, MapActivity, MapShowActivity. */
@Config(shadows = DetailJobsTest.Places.class)
public class DetailJobsTest extends AppTest {

	/** The device's geocoder: knows two places in Hefei, nothing elsewhere. */
	@Implements(Geocoder.class)
	public static class Places {
		static final List<Address> KNOWN = Arrays.asList(
				place(31.8462, 117.2305, "蜀山区", "长江西路", "100号"),
				place(31.80, 117.25, "包河区", "徽州大道", "8号"));

		static Address place(double lat, double lng, String district, String street, String no) {
			Address a = new Address(Locale.CHINA);
			a.setLatitude(lat);
			a.setLongitude(lng);
			a.setSubLocality(district);
			a.setThoroughfare(street);
			a.setSubThoroughfare(no);
			a.setAddressLine(0, "安徽省合肥市" + district + street + no);
			return a;
		}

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

	/** Registers a fresh coach (no courses, no activity); returns its coach entry in the stand-in's state. */
	private static JsonObject newCoach(boolean partner) {
		String phone = freshPhone();
		ApiServer.post("/Member/GetRegCaptcha", "{\"Cellphone\":\"" + phone + "\"}");
		JsonArray sms = JsonParser.parseString(ApiServer.get("/sms?phone=" + phone)).getAsJsonArray();
		String code = sms.get(sms.size() - 1).getAsJsonObject().get("Code").getAsString();
		ApiServer.post("/Coach/SetNewCoach", "{\"Cellphone\":\"" + phone + "\",\"Password\":\"123456\",\"Captcha\":\""
				+ code + "\",\"BePartner\":" + partner + "}");
		long member = -1;
		for (JsonElement m : state().getAsJsonArray("Members")) {
			if (m.getAsJsonObject().get("Cellphone").getAsString().equals(phone)) {
				member = m.getAsJsonObject().get("Id").getAsLong();
			}
		}
		return coach("MemberId", member);
	}

	private static JsonObject coach(String key, long value) {
		for (JsonElement c : state().getAsJsonArray("Coaches")) {
			if (c.getAsJsonObject().get(key).getAsLong() == value) {
				return c.getAsJsonObject();
			}
		}
		throw new AssertionError("no coach " + key + "=" + value);
	}

	private static CoachDetailActivity detail(Object id, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity.class);
		intent.putExtra("id", "" + id);
		intent.putExtra("type", type);
		return Robolectric.buildActivity(CoachDetailActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void commitDialog(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_commit).performClick();
	}

	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static LatLng marker(Activity a) throws Exception {
		return (LatLng) field(field(a, "marker"), "position");
	}

	private static void assertAt(double lat, double lng, LatLng p) {
		assertEquals(lat, p.latitude, 1e-4);
		assertEquals(lng, p.longitude, 1e-4);
	}

	@Test
	public void detailShowsCoachThenPartnerWithGuestbook() {
		CoachDetailActivity a = detail(102, "coach");
		waitUntil(() -> text(a, R.id.name).equals("李秀英") && ((ListView) a.findViewById(R.id.lv_usely)).getAdapter() != null);
		assertEquals("教练详情", text(a, R.id.title_title));
		assertEquals("女", text(a, R.id.gender));
		assertEquals("38岁", text(a, R.id.age));
		assertEquals("教龄：8年", text(a, R.id.driver_age));
		assertEquals("住址：蜀山区长江西路10号", text(a, R.id.address));
		assertEquals("被关注次数：5", text(a, R.id.guanzhu));
		assertTrue(text(a, R.id.pingjia).startsWith("被拨电话次数："));
		assertEquals("培训地址：蜀山区长江西路训练场", text(a, R.id.studyaddress));
		assertEquals("合肥新安驾校", text(a, R.id.school));
		assertEquals("C1手动挡", text(a, R.id.classname));
		assertEquals("3000元", text(a, R.id.classprice));
		assertEquals("暑期学车季，预约送陪练一小时", text(a, R.id.activity));
		assertTrue(shown(a, R.id.LayoutEvent) && shown(a, R.id.LayoutSite));
		assertEquals("李秀英，教龄8年。", text(a, R.id.grjs));
		assertTrue(texts(a.findViewById(R.id.lv_usely)).contains("李教练，陪练一小时多少钱？"));

		a.findViewById(R.id.peilian).performClick();
		waitUntil(() -> text(a, R.id.classname).equals("陪练按小时收费"));
		assertEquals("陪练详情", text(a, R.id.title_title));
		assertEquals("教练", text(a, R.id.peilian));
		assertEquals("80元/小时", text(a, R.id.classprice));
		assertEquals("[给陪练留言]", text(a, R.id.sendmessage));
		assertFalse(shown(a, R.id.LayoutSite));
	}

	@Test
	public void detailEmptyPriceAndActivityAndUnknownCoach() {
		JsonObject c = newCoach(false);
		CoachDetailActivity a = detail(c.get("Id").getAsLong(), "coach");
		waitUntil(() -> text(a, R.id.classprice).equals("面议"));
		assertFalse(shown(a, R.id.LayoutEvent));
		assertEquals("0岁", text(a, R.id.age));

		detail(99999, "coach");
		waitUntil(() -> "该教练不存在".equals(ShadowToast.getTextOfLatestToast()));
		detail(101, "training");
		waitUntil(() -> "该陪练不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void callLoggedOutAsksToLogIn() {
		CoachDetailActivity a = detail(101, "coach");
		waitUntil(() -> text(a, R.id.name).equals("张建国"));
		a.findViewById(R.id.call).performClick();
		commitDialog("使用该功能需先登录");
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void callRecordsAndDialsCoach() {
		JsonObject c = newCoach(false);
		long id = c.get("Id").getAsLong();
		signIn("13800000003", "123456");
		CoachDetailActivity a = detail(id, "coach");
		waitUntil(() -> text(a, R.id.pingjia).equals("被拨电话次数：0"));
		a.findViewById(R.id.call).performClick();
		commitDialog("确定要拨打该教练电话吗?");
		Intent call = nextStarted(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		String phone = null;
		for (JsonElement m : state().getAsJsonArray("Members")) {
			if (m.getAsJsonObject().get("Id").getAsLong() == c.get("MemberId").getAsLong()) {
				phone = m.getAsJsonObject().get("Cellphone").getAsString();
			}
		}
		assertEquals("tel:" + phone, call.getData().toString());
		waitUntil(() -> coach("Id", id).get("CallCount").getAsInt() == 1);
		assertTrue(state().getAsJsonArray("Calls").toString().contains("\"CoachId\":" + id + ",\"CallerId\":3"));
	}

	@Test
	public void mapRowShowsCoachPointAndActivityOpensWeb() throws Exception {
		CoachDetailActivity a = detail(102, "coach");
		waitUntil(() -> text(a, R.id.name).equals("李秀英"));
		a.findViewById(R.id.studymaprl).performClick();
		Intent map = nextStarted(a);
		assertEquals(MapShowActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(31.83f, map.getFloatExtra("latx", 0), 1e-5);
		assertEquals(117.232f, map.getFloatExtra("laty", 0), 1e-5);
		a.findViewById(R.id.activityrl).performClick();
		Intent web = nextStarted(a);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://web.coachapp.example/activity/102", web.getStringExtra("url"));

		// J23: the map screen puts its marker and its centre at the given point.
		MapShowActivity show = Robolectric.buildActivity(MapShowActivity.class, map).setup().get();
		settle();
		assertEquals("查看地址", text(show, R.id.title_title));
		assertAt(31.83, 117.232, marker(show));
		MapStatus status = (MapStatus) field(show.mBaiduMap, "mStatus");
		assertAt(31.83, 117.232, status.target);
		assertEquals(19f, status.zoom, 0f);
	}

	@Test
	public void classViewsListCoachCourses() {
		CoachDetailActivity a = detail(102, "coach");
		waitUntil(() -> text(a, R.id.name).equals("李秀英"));
		a.findViewById(R.id.classprice).performClick();
		Intent intent = nextStarted(a);
		assertEquals(CoachClassActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("102", intent.getStringExtra("id"));
		CoachClassActivity classes = Robolectric.buildActivity(CoachClassActivity.class, intent).setup().get();
		ListView list = (ListView) classes.findViewById(R.id.lv_usely);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("开班信息", text(classes, R.id.title_title));
		assertEquals(Arrays.asList("C1手动挡", "3000元", "C1 VIP一对一", "6000元", "陪练", "80元/小时"), texts(list));
	}

	@Test
	public void messageIsStoredAndScreenCloses() {
		JsonObject c = newCoach(false);
		long member = c.get("MemberId").getAsLong();
		signIn("13800000001", "123456");
		CoachDetailActivity a = detail(c.get("Id").getAsLong(), "coach");
		waitUntil(() -> text(a, R.id.classprice).equals("面议"));
		assertEquals("[给教练留言]", text(a, R.id.sendmessage));
		a.findViewById(R.id.sendmessage).performClick();
		Intent intent = nextStarted(a);
		assertEquals(member, intent.getLongExtra("MemberId", 0));
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		((EditText) m.findViewById(R.id.content)).setText("请问周末能练车吗？");
		m.findViewById(R.id.submit).performClick();
		waitUntil(m::isFinishing);
		assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
		assertTrue(state().getAsJsonArray("Messages").toString()
				.contains("\"ReaderId\":" + member + ",\"WriterId\":1,\"Content\":\"请问周末能练车吗？\""));
	}

	@Test
	public void messageWithUnknownTokenAsksToLogInAgain() {
		MyApplication.getInstance().setToken("no-such-token");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
		intent.putExtra("MemberId", 2L);
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		((EditText) m.findViewById(R.id.content)).setText("你好");
		m.findViewById(R.id.submit).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		commitDialog("您的登录已过期是否重新登录？");
		assertEquals(LoginActivity.class.getName(), nextStarted(m).getComponent().getClassName());
		assertTrue(m.isFinishing());
	}

	@Test
	public void mapTakesDeviceLocationAndReturnsPickedPlace() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.8462);
		here.setLongitude(117.2305);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
		intent.putExtra("latx", 0.0f);
		intent.putExtra("laty", 0.0f);
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		View confirm = map.findViewById(R.id.text_login);
		waitUntil(() -> text(map, R.id.loc).equals("安徽省合肥市蜀山区长江西路100号") && confirm.isEnabled());
		assertAt(31.8462, 117.2305, marker(map));

		// The user drags the map somewhere the geocoder knows nothing of: a toast, confirm stays off.
		map.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.5, 117.5)));
		waitUntil(() -> "抱歉，未能找到结果".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(confirm.isEnabled());
		assertEquals("安徽省合肥市蜀山区长江西路100号", text(map, R.id.loc));

		map.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.80, 117.25)));
		waitUntil(() -> text(map, R.id.loc).equals("安徽省合肥市包河区徽州大道8号") && confirm.isEnabled());
		assertAt(31.80, 117.25, marker(map));
		confirm.performClick();
		assertTrue(map.isFinishing());
		assertEquals(1001, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("包河区徽州大道8号", result.getStringExtra("address"));
		assertEquals(31.80f, result.getFloatExtra("latx", 0), 1e-5);
		assertEquals(117.25f, result.getFloatExtra("laty", 0), 1e-5);
	}

	@Test
	public void mapWithGivenPointShowsItAndBackReturnsNoData() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
		intent.putExtra("latx", 31.80f);
		intent.putExtra("laty", 117.25f);
		intent.putExtra("address", "包河区徽州大道8号");
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		settle();
		assertEquals("选择地址", text(map, R.id.title_title));
		assertAt(31.80, 117.25, marker(map));
		map.onBackPressed();
		assertTrue(map.isFinishing());
		assertEquals(1001, shadowOf(map).getResultCode());
		assertNull(shadowOf(map).getResultIntent());
	}
}
