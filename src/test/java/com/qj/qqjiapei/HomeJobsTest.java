/*
 * Robolectric tests that drive the launch screen, the tabbed main screen, the home ad pager, the
 * shortcut buttons and the share buttons against the app's HTTP API, then check the results
 * through the request counts from calls() and the stored data from state(). Most tests first call
 * freshToken, so MainActivity starts with a token the server accepts. tab and assertShown read
 * MainActivity's private fragment fields by reflection, in TABS order. Network loads are awaited
 * with waitUntil, and timed behaviour is driven by advancing the main looper's clock.
 */
package com.qj.qqjiapei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qj.qqjiapei.activity.*;
import com.qj.qqjiapei.base.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Launch, tabs, home ads, shortcuts, share. */
public class HomeJobsTest extends AppTest {
	/**
	 * Field names are in tab-bar order, because assertShown pairs TABS[i] with child i of
	 * mTabWidget. Reordering either one breaks every tab assertion.
	 */
	private static final String[] TABS = { "firstFragment", "coachFragment", "trainingFragment", "examFragment",
			"mineFragment" };

	/** A token the stand-in has handed out (as SplashActivity fetches it). */
	private static String freshToken() {
		// Reads the "Token" field of the GetToken answer and stores it in MyApplication. A screen
		// opened afterwards finds a token already set, which is the case
		// launchWithStoredTokenFetchesNoneAndSkinTapOpensMain checks.
		String token = json(ApiServer.post("/Member/GetToken", "{\"ClientType\":\"android\"}")).get("Token")
				.getAsString();
		MyApplication.getInstance().setToken(token);
		return token;
	}

	private static MainActivity main() {
		return open(MainActivity.class);
	}

	/** The tab fragment the activity holds at index i (null until it was first shown). */
	private static Fragment tab(MainActivity main, int i) {
		// getDeclaredField only looks at fields declared on MainActivity itself. A renamed field
		// makes the test fail with an AssertionError instead of returning null.
		try {
			Field f = MainActivity.class.getDeclaredField(TABS[i]);
			f.setAccessible(true);
			return (Fragment) f.get(main);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Exactly one tab may be visible. For index 2, fragments 0, 1, 3 and 4 must each be null or
	 * hidden, fragment 2 must be visible, and tab-bar child 2 must be selected.
	 */
	private static void assertShown(MainActivity main, int index) {
		for (int i = 0; i < TABS.length; i++) {
			Fragment f = tab(main, i);
			assertEquals("tab " + i, i == index, f != null && f.isVisible());
		}
		assertTrue(main.mTabWidget.getChildAt(index).isSelected());
	}

	/**
	 * Three pages is the ad count these tests expect, so the wait ends only once the full list has
	 * arrived.
	 */
	private static ViewPager adsLoaded(MainActivity main) {
		final ViewPager pager = (ViewPager) main.findViewById(R.id.home_pager);
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		return pager;
	}

	@Test
	public void launchFetchesTokenThenOpensMainAfterDelay() {
		assertNull(MyApplication.getInstance().getToken());
		SplashActivity splash = open(SplashActivity.class);
		waitUntil(() -> MyApplication.getInstance().getToken() != null);
		// Index 0 of the "Remot Url" log means the token request must be the splash screen's first
		// logged remote call.
		assertEquals("https://api.coachapp.example/Member/GetToken", ShadowLog.getLogsForTag("Remot Url").get(0).msg);
		assertTrue(state().getAsJsonObject("Tokens").has(MyApplication.getInstance().getToken()));
		final ImageView start = (ImageView) splash.findViewById(R.id.start);
		waitUntil(() -> start.getDrawable() instanceof BitmapDrawable);

		// Nothing has started yet. Advancing the main looper by 5 seconds runs the delayed start,
		// which must open MainActivity and finish the splash screen.
		assertNull(nextStarted(splash));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertStarted(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void launchWithStoredTokenFetchesNoneAndSkinTapOpensMain() {
		String token = freshToken();
		// The count taken before the splash opens is compared after settle(), proving the stored
		// token led to no new GetToken request.
		int before = calls("Member/GetToken");
		SplashActivity splash = open(SplashActivity.class);
		click(splash, R.id.skin);
		assertStarted(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
		settle();
		assertEquals(before, calls("Member/GetToken"));
		assertEquals(token, MyApplication.getInstance().getToken());
	}

	@Test
	public void tabsShowOneFragmentAndBackAsksBeforeExit() {
		freshToken();
		MainActivity main = main();
		assertShown(main, 0);
		// Each tab is visited in turn, ending back on tab 0, so a switch away from every tab gets
		// checked.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			main.mTabWidget.getChildAt(i).performClick();
			settle();
			assertShown(main, i);
		}

		// The first back press only shows the exit dialog. Cancelling it closes the dialog and
		// leaves the activity running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您将退出本应用", text(dialog.getWindow().getDecorView(), R.id.dialog_message));
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		commitDialog("您将退出本应用");
		assertTrue(main.isFinishing());
		// Keys other than back are not consumed, so onKeyDown returns false for volume-up.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void restartShowsOneCopyOfTheTab() {
		freshToken();
		// Built through an ActivityController so the same screen can be recreated below.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().mTabWidget.getChildAt(1).performClick();
		screen.recreate();
		// After recreation tab 0 is shown again. The container keeps two children, the second one
		// GONE, so the tab restored from before is not shown as a second visible copy.
		assertShown(screen.get(), 0);
		ViewGroup container = (ViewGroup) screen.get().findViewById(R.id.container);
		assertEquals(2, container.getChildCount());
		assertEquals(View.GONE, container.getChildAt(1).getVisibility());
	}

	@Test
	public void adsStopTurningOnceTheScreenIsDestroyed() {
		freshToken();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		List<ViewPager> pagers = new ArrayList<ViewPager>();
		for (int i = 0; i < 3; i++) {
			screen.get().mTabWidget.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ViewPager pager = (ViewPager) tab(screen.get(), i).getView().findViewById(R.id.home_pager);
			waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
			pagers.add(pager);
		}
		// Current pages are recorded after destroy. Ten seconds of looper time are then advanced,
		// so any ad timer still running would move a pager and fail the comparison.
		screen.pause().stop().destroy();
		int[] items = new int[3];
		for (int i = 0; i < 3; i++) {
			items[i] = pagers.get(i).getCurrentItem();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		for (int i = 0; i < 3; i++) {
			assertEquals("tab " + i, items[i], pagers.get(i).getCurrentItem());
		}
	}

	@Test
	public void adsShowPagesOpenWebAndSecondLoadComesFromCache() {
		String token = freshToken();
		// Exactly one GetAd request is expected for the first MainActivity. The second
		// MainActivity opened below must reach three pages without raising the count.
		int before = calls("Member/GetAd");
		MainActivity main = main();
		ViewPager pager = adsLoaded(main);
		assertEquals(before + 1, calls("Member/GetAd"));
		View indicator = main.findViewById(R.id.home_pagerindicator);
		// Measuring without limits gives the indicator's natural width. It must exceed 30 dp, for
		// example more than 45 px at density 1.5.
		indicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		float density = main.getResources().getDisplayMetrics().density;
		assertTrue(indicator.getMeasuredWidth() > 30 * density);

		List<String> urls = new ArrayList<String>();
		// Every pager child opens WebActivity. The URLs are collected and only checked for
		// containment, so the order of the children does not matter.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent web = assertStarted(main, WebActivity.class);
			assertEquals("活动", web.getStringExtra("title"));
			urls.add(web.getStringExtra("url"));
		}
		assertTrue(urls.toString(), urls.contains("http://web.coachapp.example/activity/1?token=" + token));

		ViewPager again = adsLoaded(main());
		assertEquals(3, again.getAdapter().getCount());
		assertEquals(before + 1, calls("Member/GetAd"));
	}

	@Test
	public void adsAnswerOtherThan200ShowsItsMessage() {
		// A token the server does not know gets a non-200 answer. Its message is shown as a toast
		// and the pager stays without pages.
		MyApplication.getInstance().setToken("no-such-token");
		MainActivity main = main();
		toastShows("令牌无效，请重新打开应用");
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_pager);
		assertTrue(pager.getAdapter() == null || pager.getAdapter().getCount() == 0);
	}

	@Test
	public void shortcutsSwitchTabsAndOpenForumAndRegister() {
		freshToken();
		MainActivity main = main();
		// Shortcut i switches to tab i + 1: the three ids map to tabs 1, 2 and 3.
		int[] ids = { R.id.findjl, R.id.findpl, R.id.findexam };
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			settle();
			assertShown(main, i + 1);
		}

		click(main, R.id.findluntan);
		Intent forum = assertStarted(main, WebActivity.class);
		assertEquals("https://open.drivingapp.example/bbs", forum.getStringExtra("url"));
		assertEquals("平台论坛", forum.getStringExtra("title"));
		click(main, R.id.register);
		assertStarted(main, RegisterActivity.class);

		// After sign-in, the forum URL carries the new token. The register button then starts
		// nothing and shows a toast instead.
		String token = signIn("13800000002", "123456").get("Token").getAsString();
		click(main, R.id.findluntan);
		assertEquals("https://open.drivingapp.example/bbs?token=" + token, nextStarted(main).getStringExtra("url"));
		click(main, R.id.register);
		assertNull(nextStarted(main));
		assertToast("您已成为平台教练，请进入“我的”-“个人资料”完善信息！");
	}

	@Test
	public void shareButtonsHandTheAnswerToEachPlatform() {
		freshToken();
		MainActivity main = main();
		// SHARE_BUTTONS and SHARE_PLATFORMS come from AppTest and are paired by index.
		for (int i = 0; i < SHARE_BUTTONS.length; i++) {
			// The log size is taken before the click, so get(before) is exactly the entry this
			// click adds.
			int before = ShadowLog.getLogsForTag("ShareAction").size();
			int shares = calls("Member/GetShare");
			click(main, SHARE_BUTTONS[i]);
			waitUntil(() -> ShadowLog.getLogsForTag("ShareAction").size() > before);
			assertEquals(shares + 1, calls("Member/GetShare"));
			// The share log line is platform|title|text|url, and each button is expected to make
			// one GetShare request.
			assertEquals(SHARE_PLATFORMS[i]
					+ "|学车找教练|附近的教练和陪练一键查找，预约学车更轻松。|http://web.coachapp.example/home/share",
					ShadowLog.getLogsForTag("ShareAction").get(before).msg);
			settle();
			// After the hand-off, each platform reports a failure toast that names it.
			assertToast("分享失败：无法连接" + SHARE_PLATFORMS[i]);
		}
	}
}
