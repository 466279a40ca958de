package com.qj.qqjiapei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.qj.qqjiapei.activity.*;
import com.qj.qqjiapei.base.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Coach detail, call, map row and class views, message, MapActivity, MapShowActivity. */
@Config(shadows = Places.class)
public class DetailJobsTest extends AppTest {

	/** A fresh coach (no courses, no activity): its coach entry in the stand-in's state. */
	private static JsonObject newCoach() {
		// newMember registers a member with a phone no other test uses; coach(phone) looks up that
		// member's Id and returns the coach entry whose MemberId matches it.
		return coach(newMember("123456"));
	}

	/**
	 * The id goes into the extra as text through "" + id, so int and long ids both work; type is
	 * "coach" or "training" in these tests.
	 */
	private static CoachDetailActivity detail(Object id, String type) {
		return open(CoachDetailActivity.class, new Intent().putExtra("id", "" + id).putExtra("type", type));
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Walks from the runtime class up to Object and returns the first declared field with this
	 * name, so a subclass field hides a same-named superclass one. getDeclaredField finds private
	 * fields and setAccessible lets them be read. If no class declares the name,
	 * NoSuchFieldException is thrown.
	 */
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
		// Two reflective hops: the activity's marker field, then that object's position field.
		return (LatLng) field(field(a, "marker"), "position");
	}

	/** True when no address lookup is under way: each GeoCoder stand-in thread posts its answer before it ends. */
	private static boolean lookupsAnswered() {
		// A snapshot of live threads only; a lookup started after this check is not seen, so
		// callers pair it with a condition on the screen.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("GeoCoder"));
	}

	private static void assertAt(double lat, double lng, LatLng p) {
		// The 1e-4 tolerance absorbs float extras: 31.83f widens to about 31.8299999, well within
		// it.
		assertEquals(lat, p.latitude, 1e-4);
		assertEquals(lng, p.longitude, 1e-4);
	}

	@Test
	public void detailShowsCoachThenPartnerWithGuestbook() {
		CoachDetailActivity a = detail(102, "coach");
		// Waits on both the name and the list adapter so that the guestbook rows exist before
		// their texts are read.
		waitUntil(() -> text(a, R.id.name).equals("李秀英") && ((ListView) a.findViewById(R.id.lv_usely)).getAdapter() != null);
		assertEquals("教练详情", text(a, R.id.title_title));
		assertEquals("女", text(a, R.id.gender));
		assertEquals("38岁", text(a, R.id.age));
		assertEquals("教龄：8年", text(a, R.id.driver_age));
		assertEquals("住址：蜀山区长江西路10号", text(a, R.id.address));
		assertEquals("被关注次数：5", text(a, R.id.guanzhu));
		// Only the prefix is checked; the count itself is not pinned for this seeded coach.
		assertTrue(text(a, R.id.pingjia).startsWith("被拨电话次数："));
		assertEquals("培训地址：蜀山区长江西路训练场", text(a, R.id.studyaddress));
		assertEquals("合肥新安驾校", text(a, R.id.school));
		assertEquals("C1手动挡", text(a, R.id.classname));
		assertEquals("3000元", text(a, R.id.classprice));
		assertEquals("暑期学车季，预约送陪练一小时", text(a, R.id.activity));
		assertTrue(shown(a, R.id.LayoutEvent) && shown(a, R.id.LayoutSite));
		assertEquals("李秀英，教龄8年。", text(a, R.id.grjs));
		assertTrue(texts(a.findViewById(R.id.lv_usely)).contains("李教练，陪练一小时多少钱？"));

		// The same screen switches to the partner view, so the wait is on classname changing
		// rather than on a new activity.
		click(a, R.id.peilian);
		waitUntil(() -> text(a, R.id.classname).equals("陪练按小时收费"));
		assertEquals("陪练详情", text(a, R.id.title_title));
		assertEquals("教练", text(a, R.id.peilian));
		assertEquals("80元/小时", text(a, R.id.classprice));
		assertEquals("[给陪练留言]", text(a, R.id.sendmessage));
		assertFalse(shown(a, R.id.LayoutSite));
	}

	@Test
	public void detailEmptyPriceAndActivityAndUnknownCoach() {
		JsonObject c = newCoach();
		CoachDetailActivity a = detail(c.get("Id").getAsLong(), "coach");
		// A coach with no course price shows 面议, and with no activity the event row is hidden.
		waitUntil(() -> text(a, R.id.classprice).equals("面议"));
		assertFalse(shown(a, R.id.LayoutEvent));
		assertEquals("0岁", text(a, R.id.age));

		// Signed in, the call dialog asks to confirm the call instead of asking to log in, which
		// is the path under test.
		signIn("13800000003", "123456");
		CoachDetailActivity unknown = detail(99999, "coach");
		toastShows("该教练不存在");
		// No detail loaded: confirming the call and tapping the activity row start nothing.
		click(unknown, R.id.call);
		commitDialog("确定要拨打该教练电话吗?");
		click(unknown, R.id.activityrl);
		// nextStarted pops the next started Intent; null shows neither the confirmed call nor the
		// activity row started anything.
		assertNull(nextStarted(unknown));
		detail(101, "training");
		toastShows("该陪练不存在");
	}

	@Test
	public void callLoggedOutAsksToLogIn() {
		CoachDetailActivity a = detail(101, "coach");
		waitUntil(() -> text(a, R.id.name).equals("张建国"));
		click(a, R.id.call);
		commitDialog("使用该功能需先登录");
		assertStarted(a, LoginActivity.class);
	}

	@Test
	public void callRecordsAndDialsCoach() {
		String phone = newMember("123456");
		long id = coach(phone).get("Id").getAsLong();
		signIn("13800000003", "123456");
		CoachDetailActivity a = detail(id, "coach");
		// The coach is new, so its call count starts at 0 and the single call below must raise it
		// to exactly 1.
		waitUntil(() -> text(a, R.id.pingjia).equals("被拨电话次数：0"));
		click(a, R.id.call);
		commitDialog("确定要拨打该教练电话吗?");
		Intent call = nextStarted(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getData().toString());
		// The call is recorded by a request on the network thread, so the count is polled rather
		// than read once. The Calls check expects the signed-in caller to have Id 3.
		waitUntil(() -> coach("Id", id).get("CallCount").getAsInt() == 1);
		assertTrue(state().getAsJsonArray("Calls").toString().contains("\"CoachId\":" + id + ",\"CallerId\":3"));
	}

	@Test
	public void mapRowShowsCoachPointAndActivityOpensWeb() throws Exception {
		CoachDetailActivity a = detail(102, "coach");
		waitUntil(() -> text(a, R.id.name).equals("李秀英"));
		click(a, R.id.studymaprl);
		Intent map = assertStarted(a, MapShowActivity.class);
		// latx carries the latitude and laty the longitude, both as floats.
		assertEquals(31.83f, map.getFloatExtra("latx", 0), 1e-5);
		assertEquals(117.232f, map.getFloatExtra("laty", 0), 1e-5);
		click(a, R.id.activityrl);
		Intent web = assertStarted(a, WebActivity.class);
		assertEquals("http://web.coachapp.example/activity/102", web.getStringExtra("url"));

		// Marker and centre at the given point.
		ActivityController<MapShowActivity> showing = Robolectric.buildActivity(MapShowActivity.class, map).setup();
		MapShowActivity show = showing.get();
		settle();
		assertEquals("查看地址", text(show, R.id.title_title));
		assertAt(31.83, 117.232, marker(show));
		// mStatus is private on the map object, read through field; zoom is compared exactly.
		MapStatus status = (MapStatus) field(show.mBaiduMap, "mStatus");
		assertAt(31.83, 117.232, status.target);
		assertEquals(19f, status.zoom, 0f);
		// Leaving the screen destroys the map.
		showing.pause().stop().destroy();
		assertTrue((Boolean) field(show.mBaiduMap, "mDestroyed"));
	}

	@Test
	public void classViewsListCoachCourses() {
		CoachDetailActivity a = detail(102, "coach");
		waitUntil(() -> text(a, R.id.name).equals("李秀英"));
		click(a, R.id.classprice);
		Intent intent = assertStarted(a, CoachClassActivity.class);
		assertEquals("102", intent.getStringExtra("id"));
		CoachClassActivity classes = open(CoachClassActivity.class, intent);
		ListView list = (ListView) classes.findViewById(R.id.lv_usely);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("开班信息", text(classes, R.id.title_title));
		assertEquals(Arrays.asList("C1手动挡", "3000元", "C1 VIP一对一", "6000元", "陪练", "80元/小时"), texts(list));
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.price_rel).isClickable());
	}

	@Test
	public void messageIsStoredAndScreenCloses() {
		JsonObject c = newCoach();
		long member = c.get("MemberId").getAsLong();
		signIn("13800000001", "123456");
		CoachDetailActivity a = detail(c.get("Id").getAsLong(), "coach");
		waitUntil(() -> text(a, R.id.classprice).equals("面议"));
		assertEquals("[给教练留言]", text(a, R.id.sendmessage));
		click(a, R.id.sendmessage);
		// MemberId is a long extra; a missing one would read as the default 0 and fail the
		// comparison.
		Intent intent = nextStarted(a);
		assertEquals(member, intent.getLongExtra("MemberId", 0));
		MessageActivity m = open(MessageActivity.class, intent);
		type(m, R.id.content, "请问周末能练车吗？");
		click(m, R.id.submit);
		waitUntil(m::isFinishing);
		assertToast("留言成功");
		// WriterId 1 is the Id the assertion expects for 13800000001, the member signed in above.
		assertTrue(state().getAsJsonArray("Messages").toString()
				.contains("\"ReaderId\":" + member + ",\"WriterId\":1,\"Content\":\"请问周末能练车吗？\""));
	}

	@Test
	public void messageWithUnknownTokenAsksToLogInAgain() {
		MyApplication.getInstance().setToken("no-such-token");
		// 2L keeps the extra a long, matching the type the message screen is checked with above.
		MessageActivity m = open(MessageActivity.class, new Intent().putExtra("MemberId", 2L));
		type(m, R.id.content, "你好");
		click(m, R.id.submit);
		confirmRelogin(m);
	}

	@Test
	public void mapTakesDeviceLocationAndReturnsPickedPlace() throws Exception {
		locateAt(31.8462, 117.2305);
		// With both coordinates 0 the screen centres on the device fix set by locateAt, as the
		// assertions after the wait show.
		MapActivity map = open(MapActivity.class, new Intent().putExtra("latx", 0.0f).putExtra("laty", 0.0f));
		View confirm = map.findViewById(R.id.text_login);
		// The fix and the map's move to it each ask for the address: both answered.
		waitUntil(() -> lookupsAnswered() && text(map, R.id.loc).equals("安徽省合肥市蜀山区长江西路100号") && confirm.isEnabled());
		assertAt(31.8462, 117.2305, marker(map));

		// Dragged where the geocoder knows nothing: a toast, confirm stays off.
		map.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.5, 117.5)));
		toastShows("抱歉，未能找到结果");
		assertFalse(confirm.isEnabled());
		assertEquals("安徽省合肥市蜀山区长江西路100号", text(map, R.id.loc));

		map.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.80, 117.25)));
		waitUntil(() -> text(map, R.id.loc).equals("安徽省合肥市包河区徽州大道8号") && confirm.isEnabled());
		assertAt(31.80, 117.25, marker(map));
		confirm.performClick();
		assertTrue(map.isFinishing());
		// Confirming yields result code 1001, the same code back gives in the next test.
		assertEquals(1001, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals("包河区徽州大道8号", result.getStringExtra("address"));
		assertEquals(31.80f, result.getFloatExtra("latx", 0), 1e-5);
		assertEquals(117.25f, result.getFloatExtra("laty", 0), 1e-5);
	}

	@Test
	public void mapWithGivenPointShowsItAndBackReturnsNoData() throws Exception {
		Intent intent = new Intent().putExtra("latx", 31.80f).putExtra("laty", 117.25f);
		MapActivity map = open(MapActivity.class, intent.putExtra("address", "包河区徽州大道8号"));
		settle();
		assertEquals("选择地址", text(map, R.id.title_title));
		assertAt(31.80, 117.25, marker(map));
		map.onBackPressed();
		assertTrue(map.isFinishing());
		assertEquals(1001, shadowOf(map).getResultCode());
		// Back keeps code 1001 but sets no result Intent, so the caller receives no address.
		assertNull(shadowOf(map).getResultIntent());
	}
}
