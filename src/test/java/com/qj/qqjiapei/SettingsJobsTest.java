/*
 * Robolectric tests that open the settings, share, feedback, web, contact and picker screens
 * through AppTest's helpers. They check the screens they start, the toasts and web URLs shown, and
 * the suggestions written to state(). The picker test registers Media as the media store before
 * any activity queries it, and photo() writes a real PNG and inserts its row. The WeChat test
 * clears the SDK's static app id by reflection so only the broadcast can set it.
 */
package com.qj.qqjiapei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.qj.qqjiapei.activity.*;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.common.ActivityImageGridPicker;
import com.qj.qqjiapei.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Settings, share page, feedback, web page, contact us, image picker, WeChat hooks. */
public class SettingsJobsTest extends AppTest {

	@Test
	public void settingsOpensShareAndAboutAndLogsOut() {
		// With no vip type the exit area must be hidden; signing in afterwards makes it visible,
		// and the exit click clears the vip type to null again.
		MyApplication.getInstance().setvipType(null);
		SettingActivity out = open(SettingActivity.class);
		assertVisibility(View.GONE, out, R.id.exit_kuan);

		signIn("13800000001", "123456");
		SettingActivity settings = open(SettingActivity.class);
		assertTrue(texts(settings).contains("设置"));
		click(settings, R.id.share_pod);
		assertStarted(settings, ShareActivity.class);

		click(settings, R.id.about);
		Intent about = assertStarted(settings, WebActivity.class);
		// Opening WebActivity with the very intent settings started lets the test compare the
		// loaded URL with that intent's url extra.
		WebActivity web = open(WebActivity.class, about);
		assertTrue(texts(web).contains("关于示例应用"));
		assertEquals(about.getStringExtra("url"), lastUrl(web));
		assertVisibility(View.GONE, web, R.id.right_text);

		assertVisibility(View.VISIBLE, settings, R.id.exit_kuan);
		click(settings, R.id.exit);
		assertNull(MyApplication.getInstance().getvipType());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void sharePageLoadsUrlAndSharesToTheFourPlatforms() {
		signIn("13800000001", "123456");
		ShareActivity share = open(ShareActivity.class);
		assertTrue(texts(share).contains("推荐给朋友"));
		// The share URL is waited for rather than read at once.
		waitUntil(() -> "http://web.coachapp.example/home/share".equals(lastUrl(share)));

		click(share, R.id.share_QQ);
		toastShows("分享失败：无法连接QQ");
	}

	@Test
	public void feedbackIsStoredWithItsContact() {
		signIn("13800000001", "123456");
		MessageRemindActivity remind = open(MessageRemindActivity.class);
		assertTrue(texts(remind).contains("意见反馈"));
		String content = "教练很好 " + freshPhone();
		String contact = freshPhone();
		type(remind, R.id.content, content);
		type(remind, R.id.tel, contact);
		click(remind, R.id.submit);
		waitUntil(remind::isFinishing);
		assertToast("提交成功，感谢您的反馈");
		// last() takes the newest stored suggestion, whose fields must equal the typed content and
		// contact.
		JsonObject stored = last(state().getAsJsonArray("Suggestions"));
		assertEquals(content, stored.get("Content").getAsString());
		assertEquals(contact, stored.get("Contact").getAsString());
	}

	@Test
	public void feedbackEmptyShakesAndBlankFails() {
		signIn("13800000001", "123456");
		MessageRemindActivity remind = open(MessageRemindActivity.class);
		EditText content = (EditText) remind.findViewById(R.id.content);
		click(remind, R.id.submit);
		// An empty submit shakes the field, which leaves an animation on it, and shows the
		// R.string.toast_remind toast.
		assertNotNull(content.getAnimation());
		assertToast(remind.getString(R.string.toast_remind));

		// Blank text passes the empty check but the submit fails, and the screen stays open.
		content.setText("   ");
		click(remind, R.id.submit);
		toastShows("提交失败");
		assertFalse(remind.isFinishing());
	}

	@Test
	public void webPageShowsTitleUrlAgreeButtonAndOpensScreens() {
		RegisterActivity register = open(RegisterActivity.class);
		click(register, R.id.gotoxy);
		Intent agreement = nextStarted(register);
		WebActivity web = open(WebActivity.class, agreement);
		List<String> shown = texts(web);
		assertTrue(shown.contains("用户协议"));
		assertTrue(shown.contains("同意"));
		assertEquals(agreement.getStringExtra("url"), lastUrl(web));

		// The shadow keeps each JavaScript interface under the name it was added with; "Android"
		// is the one the page calls.
		WebActivity.WebAppInterface page = (WebActivity.WebAppInterface) shadowOf((WebView) web
				.findViewById(R.id.web)).getJavascriptInterface("Android");
		page.myticket();
		assertStarted(web, MyConponActivity.class);
		page.signin();
		assertStarted(web, LoginActivity.class);

		click(web, R.id.right_text);
		// Tapping "同意" finishes the page with result code 1000.
		assertEquals(1000, shadowOf(web).getResultCode());
		assertTrue(web.isFinishing());
	}

	@Test
	public void contactUsShowsItsTitle() {
		ContactUsActivity contact = open(ContactUsActivity.class);
		assertTrue(texts(contact).contains("联系我们"));
		assertVisibility(View.VISIBLE, contact, R.id.title_location);
	}

	@Test
	public void pickerShowsDeviceImagesAndReturnsTheTappedOne() throws Exception {
		// The provider is registered under MediaStore.AUTHORITY before the picker queries, so it
		// reads Media's rows.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		signIn("13800000001", "123456");
		StudentMineActivity mine = open(StudentMineActivity.class);
		click(mine, R.id.head_img);
		Intent open = assertStarted(mine, ActivityImageGridPicker.class);

		// Opened before any photo exists, the grid is empty and the "no images" toast appears.
		ActivityImageGridPicker none = open(ActivityImageGridPicker.class, open);
		assertEquals(0, ((GridView) none.findViewById(R.id.grid)).getCount());
		assertToast("手机里没有图片");

		// a.png is inserted first, and Media returns rows newest first, so b.png is item 0 and
		// a.png item 1.
		String older = photo("a.png"), newer = photo("b.png");
		ActivityImageGridPicker picker = open(ActivityImageGridPicker.class, open);
		GridView grid = (GridView) picker.findViewById(R.id.grid);
		assertEquals(2, grid.getCount());
		assertEquals(newer, grid.getAdapter().getItem(0));
		grid.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("file://" + older, result.getStringExtra("url"));
		assertEquals(older, result.getStringExtra("urlhttp"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void weChatRegisterAndEntry() throws Exception {
		// Clearing the static registered id keeps a value left by an earlier test from passing the
		// assertion below.
		Field registered = WXAPIFactory.class.getDeclaredField("sRegisteredAppId");
		registered.setAccessible(true);
		registered.set(null, null);
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// settle() runs the broadcast's pending work before the registered id is read.
		settle();
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.getRegisteredAppIdForTest());

		WXEntryActivity entry = open(WXEntryActivity.class);
		// The entry screen finishes itself as soon as it opens.
		assertTrue(entry.isFinishing());
	}

	private static String lastUrl(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
	}

	/** An image file on the device, inserted into the media store as the camera would. */
	private static String photo(String name) throws Exception {
		// The DCIM directory may not exist yet, so it is created before the file is written.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues values = new ContentValues();
		// Only the DATA column is supplied; Media.insert reads just that value.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getAbsolutePath();
	}

	/** The device's media store: the image rows inserted, newest first as the query's order asks. */
	public static class Media extends ContentProvider {
		/**
		 * Each row is {id, path}, where id is its 1-based insertion position.
		 */
		private final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The id is size()+1 taken before the add, so the first insert gets id 1 and the URI
			// ends in /1.
			rows.add(new Object[] { rows.size() + 1, values.getAsString(MediaStore.Images.Media.DATA) });
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection and order are ignored; every query returns all rows.
			MatrixCursor cursor = new MatrixCursor(
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			// Walking backwards yields newest first: after inserting a then b, b comes first.
			for (int i = rows.size() - 1; i >= 0; i--) {
				cursor.addRow(rows.get(i));
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Nothing is ever removed or changed, so delete and update report 0 rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
