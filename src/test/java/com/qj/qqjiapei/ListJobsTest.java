/*
 * Tests for MainActivity's coach list (tab 1), partner list (tab 2) and exam web page (tab 3),
 * with the Places shadow in place. openTab starts a fresh MainActivity, keeps it in main for
 * detailStarted, and returns the page of whatever fragment the container holds. The row helpers
 * shift indexes by one, because adapter position 0 is the pull header and the last position is the
 * footer. locateAt sets the device location, so distances, sort order and the road name are
 * predictable.
 */
package com.qj.qqjiapei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.qj.qqjiapei.activity.*;
import com.qj.qqjiapei.fragment.ExamFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.*;

/** Coach list (tab 1), filter pop-ups, map pick, open a row, partner list (tab 2), exam tab (tab 3). */
@Config(shadows = Places.class)
public class ListJobsTest extends AppTest {

	/**
	 * Set by openTab and read by detailStarted to find the started intent, so openTab must run
	 * first in each test.
	 */
	private MainActivity main;

	/** Starts MainActivity, taps tab i of its tab bar and returns that tab's page. */
	private View openTab(int tab) {
		main = open(MainActivity.class);
		main.mTabWidget.getChildAt(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the main looper lets the tab switch's fragment transaction commit before
		// findFragmentById runs.
		return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	private static PullToRefreshListView pull(View page) {
		return (PullToRefreshListView) page.findViewById(R.id.listview);
	}

	/** Data rows: the list also holds the pull header (position 0) and the pull footer. */
	private static int rows(ListView lv) {
		// For example, an adapter count of 12 holds 10 data rows.
		return lv.getCount() - 2;
	}

	/** The texts that data row i shows. */
	private static List<String> row(ListView lv, int i) {
		// Data row i sits at adapter position i + 1. Passing a null convertView builds a fresh row
		// view each time.
		return texts(lv.getAdapter().getView(i + 1, null, lv));
	}

	/** The text of view id in data row i (row() leaves empty texts out). */
	private static String cell(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i + 1, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * "5.3km" becomes 5300 and "0m" becomes 0. "km" must be tested first because it also ends in
	 * "m". Any other text yields MAX_VALUE, which counts as farthest.
	 */
	private static double metres(String distance) {
		if (distance.endsWith("km")) {
			return Double.parseDouble(distance.replace("km", "")) * 1000;
		}
		return distance.endsWith("m") ? Double.parseDouble(distance.replace("m", "")) : Double.MAX_VALUE;
	}

	private static void assertNearestFirst(ListView lv) {
		// Each row is compared with the one before it, so lists with fewer than two rows pass
		// trivially.
		for (int i = 1; i < rows(lv); i++) {
			assertTrue(metres(cell(lv, i - 1, R.id.length)) <= metres(cell(lv, i, R.id.length)));
		}
	}

	/** Checks that the screen started CoachDetailActivity for id and type; its Intent. */
	private Intent detailStarted(String id, String type) {
		Intent open = assertStarted(main, CoachDetailActivity.class);
		assertEquals(id, open.getStringExtra("id"));
		assertEquals(type, open.getStringExtra("type"));
		return open;
	}

	/** Flings the list to its end: down (1) or up (-1). */
	private static void scroll(ListView lv, int direction) {
		// Scrolls in 500 px steps until the list can move no further. Direction -1 reaches the
		// top.
		while (lv.canScrollList(direction)) {
			lv.scrollListBy(direction * 500);
		}
	}

	/** How many coaches the stand-in holds now (other tests sign up more). */
	private static int coachCount() {
		int total = 0;
		// Only entries with IsCoach true are counted, because the Coaches array holds other
		// entries too.
		for (JsonElement c : state().getAsJsonArray("Coaches")) {
			total += c.getAsJsonObject().get("IsCoach").getAsBoolean() ? 1 : 0;
		}
		return total;
	}

	@Test
	public void coachListLoadsNearestFirstAndPulls() {
		// The location is placed at the nearest coach, so the first row must read "0m".
		locateAt(31.72, 117.16);
		View page = openTab(1);
		PullToRefreshListView ptr = pull(page);
		ListView lv = ptr.getRefreshableView();
		waitUntil(() -> rows(lv) == 10 && cell(lv, 0, R.id.length).equals("0m"));
		assertEquals("潜山路", text(page, R.id.road_text));
		assertEquals(Arrays.asList("赵磊", "0m", "C1手动挡", "3680元", "政务区潜山路训练场", "耐心细致", "周末可约"), row(lv, 0));
		assertNearestFirst(lv);
		// Adapter position 1 is data row 0, whose medal is hidden. Position 5 is data row 4, whose
		// medal is shown.
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.medal).getVisibility());
		assertEquals("王强", cell(lv, 4, R.id.name));
		assertEquals(View.VISIBLE, lv.getAdapter().getView(5, null, lv).findViewById(R.id.medal).getVisibility());

		// A drag shorter than the threshold snaps back and loads nothing.
		int before = calls("Coach/GetList");
		// A 200 px pull, from 600 to 800, is below the refresh threshold, so the GetList count
		// must not change.
		drag(ptr, 600, 800);
		settle();
		assertEquals(before, calls("Coach/GetList"));

		// Pulling up at the bottom loads the next page, until PageCount.
		int total = coachCount();
		// Each pull-up adds ten rows, capped at the total. For example, with 23 coaches the row
		// count goes 10, 20, 23.
		while (rows(lv) < total) {
			int next = Math.min(rows(lv) + 10, total);
			scroll(lv, 1);
			drag(ptr, 1000, 600);
			waitUntil(() -> rows(lv) == next);
		}
		assertVisibility(View.GONE, page, R.id.rl_top);
		assertNearestFirst(lv);
		scroll(lv, 1);
		drag(ptr, 1000, 600);
		settle();
		assertToast("已经是最后一页了");
		assertEquals(total, rows(lv));

		// Pull down at the top: the header follows at half the drag, then page 1 reloads.
		scroll(lv, -1);
		// A 400 px downward drag moves the header by half, giving 200 px of top padding and the
		// release prompt. Releasing shows the refreshing text until page 1 reloads.
		touch(ptr, MotionEvent.ACTION_DOWN, 600);
		touch(ptr, MotionEvent.ACTION_MOVE, 1000);
		View header = lv.getChildAt(0);
		assertEquals(200, header.getPaddingTop());
		assertEquals(Arrays.asList("松开刷新"), texts(header));
		touch(ptr, MotionEvent.ACTION_UP, 1000);
		assertEquals(Arrays.asList("正在刷新..."), texts(header));
		waitUntil(() -> rows(lv) == 10 && texts(header).isEmpty());
		assertVisibility(View.VISIBLE, page, R.id.rl_top);
		assertEquals("赵磊", cell(lv, 0, R.id.name));
		assertNearestFirst(lv);
	}

	@Test
	public void searchPopUpFiltersAndSortsAndLocationPopUpCloses() {
		View page = openTab(1);
		ListView lv = pull(page).getRefreshableView();
		waitUntil(() -> rows(lv) == 10);
		click(page, R.id.title_right_button);
		PopupWindow search = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(search.isShowing());
		View form = search.getContentView();
		click(form, R.id.female);
		click(form, R.id.price_desc);
		click(form, R.id.search_confim);
		assertFalse(search.isShowing());
		List<String> names = new ArrayList<String>();
		// The filter is applied once the first row no longer shows the name that led the
		// unfiltered list.
		waitUntil(() -> rows(lv) > 0 && !cell(lv, 0, R.id.name).equals("张建国"));
		double price = Double.MAX_VALUE;
		for (int i = 0; i < rows(lv); i++) {
			names.add(cell(lv, i, R.id.name));
			// Non-digits are stripped and "0" is prefixed so an empty price parses as 0. For
			// example, "3680元" becomes "03680", which is 3680. Prices must never increase down the
			// list.
			double p = Double.parseDouble("0" + cell(lv, i, R.id.class_pay).replaceAll("[^0-9.]", ""));
			assertTrue(p <= price);
			price = p;
		}
		assertTrue(names.containsAll(Arrays.asList("吴敏", "孙丽", "陈静", "何芳", "李秀英")));
		for (String man : Arrays.asList("张建国", "王强", "刘洋", "赵磊", "周杰", "郑海", "冯涛", "马超")) {
			assertFalse(names.contains(man));
		}

		click(page, R.id.title_location);
		PopupWindow location = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotSame(search, location);
		assertTrue(location.isShowing());
		location.getContentView().findViewById(R.id.loc_btn1).performClick();
		assertFalse(location.isShowing());
	}

	@Test
	public void placePickedOnTheMapReloadsTheList() {
		View page = openTab(1);
		ListView lv = pull(page).getRefreshableView();
		TextView road = (TextView) page.findViewById(R.id.road_text);
		waitUntil(() -> rows(lv) == 10);

		// Back from the map: no data, nothing changes.
		int before = calls("Coach/GetList");
		String shown = road.getText().toString();
		road.performClick();
		// Tapping the road starts MapActivity for a result. The -1 default proves latx is present
		// and equals 0.
		IntentForResult back = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MapActivity.class.getName(), back.intent.getComponent().getClassName());
		assertEquals(0f, back.intent.getFloatExtra("latx", -1f), 0f);
		MapActivity map = open(MapActivity.class, back.intent);
		// Leaving the map with back returns no data, so no new GetList call is made and the road
		// text stays the same.
		map.onBackPressed();
		returnResult(main, back.intent, map);
		settle();
		assertEquals(before, calls("Coach/GetList"));
		assertEquals(shown, road.getText().toString());

		// The device at 天达路: confirming returns it, the list loads from there.
		locateAt(31.865, 117.255);
		road.performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		MapActivity map2 = open(MapActivity.class, pick.intent);
		TextView confirm = (TextView) map2.findViewById(R.id.text_login);
		TextView where = (TextView) map2.findViewById(R.id.loc);
		waitUntil(() -> confirm.isEnabled() && where.getText().toString().contains("天达路"));
		confirm.performClick();
		returnResult(main, pick.intent, map2);
		waitUntil(() -> rows(lv) == 10 && cell(lv, 0, R.id.length).equals("0m"));
		assertEquals("高新区天达路45号", road.getText().toString());
		assertEquals("孙丽", cell(lv, 0, R.id.name));
		assertNearestFirst(lv);
	}

	@Test
	public void coachRowOpensItsDetail() {
		View page = openTab(1);
		ListView lv = pull(page).getRefreshableView();
		waitUntil(() -> rows(lv) == 10);
		assertEquals("王强", cell(lv, 2, R.id.name));
		// Adapter position 3 is data row 2, which shows 王强. It must open detail id "103" with type
		// "coach".
		lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, lv.getItemIdAtPosition(3));
		CoachDetailActivity detail = open(CoachDetailActivity.class, detailStarted("103", "coach"));
		waitUntil(() -> texts(detail).contains("王强"));
	}

	/** A failed load ends the pull; the page it asked for is asked for again by the next pull. */
	@Test
	public void failedLoadEndsThePull() {
		locateAt(31.72, 117.16);
		PullToRefreshListView coaches = pull(openTab(1));
		ListView lv = coaches.getRefreshableView();
		waitUntil(() -> rows(lv) == 10 && cell(lv, 0, R.id.length).equals("0m"));
		scroll(lv, 1);
		// The offline pull fails, and the next pull must ask for the same page again. The list
		// therefore reaches min(20, total) rows and skips nothing.
		offline(() -> drag(coaches, 1000, 600));
		int next = Math.min(20, coachCount());
		scroll(lv, 1);
		drag(coaches, 1000, 600);
		waitUntil(() -> rows(lv) == next);

		PullToRefreshListView partners = pull(openTab(2));
		waitUntil(() -> rows(partners.getRefreshableView()) > 0);
		// An offline pull-down on the partner list must also end, so the next online pull sends a
		// new GetPartnerList request.
		offline(() -> drag(partners, 600, 1000));
		int before = calls("Coach/GetPartnerList");
		drag(partners, 600, 1000);
		waitUntil(() -> calls("Coach/GetPartnerList") > before);
	}

	@Test
	public void partnerTabListsPartnersWithTeachingAge() {
		locateAt(31.72, 117.16);
		View page = openTab(2);
		ListView lv = pull(page).getRefreshableView();
		// The test waits until the first row's distance is no longer "未知", meaning the location
		// has been applied.
		waitUntil(() -> rows(lv) > 0 && !cell(lv, 0, R.id.length).equals("未知"));
		assertEquals("潜山路", text(page, R.id.road_text));
		// The teaching age shows as two texts, a label and the number, because row() splits rows
		// by text view.
		assertEquals(Arrays.asList("唐亮", "5.3km", "教龄：", "11", "140元/小时", "蜀山区长江西路训练场"), row(lv, 0));
		assertNearestFirst(lv);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, lv.getItemIdAtPosition(1));
		detailStarted("118", "training");
	}

	@Test
	public void examTabLoadsItsPagesWithTheToken() {
		// Signing in first means every exam URL must carry this token.
		String token = signIn("13800000001", "123456").get("Token").getAsString();
		View page = openTab(3);
		WebView web = (WebView) page.findViewById(R.id.web);
		String site = "https://open.lessons.example/";
		assertEquals(site + "exam/signup?token=" + token, shadowOf(web).getLastLoadedUrl());
		// Tabs 2 to 7 are clicked, then tab 1. Each click loads the site plus the matching
		// pages[i] plus "token=".
		int[] tabs = { R.id.title_rd_2, R.id.title_rd_3, R.id.title_rd_4, R.id.title_rd_5, R.id.title_rd_6,
				R.id.title_rd_7, R.id.title_rd_1 };
		String[] pages = { "exercise?subject=科目一&", "exam/subjecttwo?", "exam/subjectthree?", "exercise?subject=科目四&",
				"exam/passed?", "vehicle?", "exam/signup?" };
		for (int i = 0; i < tabs.length; i++) {
			click(page, tabs[i]);
			assertEquals(site + pages[i] + "token=" + token, shadowOf(web).getLastLoadedUrl());
		}
		((ExamFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).openUser("102");
		detailStarted("102", "coach");
	}
}
