package com.qj.qqjiapei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qj.qqjiapei.activity.ContactUsActivity;
import com.qj.qqjiapei.activity.LoginActivity;
import com.qj.qqjiapei.activity.MessageRemindActivity;
import com.qj.qqjiapei.activity.MyConponActivity;
import com.qj.qqjiapei.activity.RegisterActivity;
import com.qj.qqjiapei.activity.SettingActivity;
import com.qj.qqjiapei.activity.ShareActivity;
import com.qj.qqjiapei.activity.StudentMineActivity;
import com.qj.qqjiapei.activity.WebActivity;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.common.ActivityImageGridPicker;
import com.qj.qqjiapei.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** J35-J41: settings, share page, feedback, web page, contact us, image picker, WeChat hooks. */
public class SettingsJobsTest extends AppTest {

	@Test
	public void settingsOpensShareAndAboutAndLogsOut() {
		MyApplication.getInstance().setvipType(null);
		SettingActivity out = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, out.findViewById(R.id.exit_kuan).getVisibility());

		signIn("13800000001", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(texts(settings.getWindow().getDecorView()).contains("设置"));
		settings.findViewById(R.id.share_pod).performClick();
		assertEquals(ShareActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

		settings.findViewById(R.id.about).performClick();
		Intent about = nextStarted(settings);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, about).setup().get();
		assertTrue(texts(web.getWindow().getDecorView()).contains("关于示例应用"));
		assertEquals(about.getStringExtra("url"), lastUrl(web));
		assertEquals(View.GONE, web.findViewById(R.id.right_text).getVisibility());

		assertEquals(View.VISIBLE, settings.findViewById(R.id.exit_kuan).getVisibility());
		settings.findViewById(R.id.exit).performClick();
		assertEquals(null, MyApplication.getInstance().getvipType());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void sharePageLoadsUrlAndSharesToTheFourPlatforms() {
		signIn("13800000001", "123456");
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertTrue(texts(share.getWindow().getDecorView()).contains("推荐给朋友"));
		waitUntil(() -> "http://web.coachapp.example/home/share".equals(lastUrl(share)));

		int[] buttons = { R.id.share_QQ, R.id.share_QQZone, R.id.share_Weixin, R.id.share_WeixinTimeline };
		String[] names = { "QQ", "QQ空间", "微信", "微信朋友圈" };
		for (int i = 0; i < buttons.length; i++) {
			ShadowToast.reset();
			share.findViewById(buttons[i]).performClick();
			String expected = "分享失败：无法连接" + names[i];
			waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void feedbackIsStoredWithItsContact() {
		signIn("13800000001", "123456");
		MessageRemindActivity remind = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
		assertTrue(texts(remind.getWindow().getDecorView()).contains("意见反馈"));
		String content = "教练很好 " + freshPhone();
		String contact = freshPhone();
		((EditText) remind.findViewById(R.id.content)).setText(content);
		((EditText) remind.findViewById(R.id.tel)).setText(contact);
		remind.findViewById(R.id.submit).performClick();
		waitUntil(remind::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JsonObject stored = null;
		for (JsonElement e : state().getAsJsonArray("Suggestions")) {
			if (content.equals(e.getAsJsonObject().get("Content").getAsString())) {
				stored = e.getAsJsonObject();
			}
		}
		assertNotNull(stored);
		assertEquals(contact, stored.get("Contact").getAsString());
	}

	@Test
	public void feedbackEmptyShakesAndBlankFails() {
		signIn("13800000001", "123456");
		MessageRemindActivity remind = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
		EditText content = (EditText) remind.findViewById(R.id.content);
		remind.findViewById(R.id.submit).performClick();
		assertNotNull(content.getAnimation());
		assertEquals(remind.getString(R.string.toast_remind), ShadowToast.getTextOfLatestToast());

		content.setText("   ");
		remind.findViewById(R.id.submit).performClick();
		waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!remind.isFinishing());
	}

	@Test
	public void webPageShowsTitleUrlAgreeButtonAndOpensScreens() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.gotoxy).performClick();
		Intent agreement = nextStarted(register);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, agreement).setup().get();
		List<String> shown = texts(web.getWindow().getDecorView());
		assertTrue(shown.contains("用户协议"));
		assertTrue(shown.contains("同意"));
		assertEquals(agreement.getStringExtra("url"), lastUrl(web));

		WebActivity.WebAppInterface page = (WebActivity.WebAppInterface) shadowOf((WebView) web
				.findViewById(R.id.web)).getJavascriptInterface("Android");
		page.myticket();
		assertEquals(MyConponActivity.class.getName(), nextStarted(web).getComponent().getClassName());
		page.signin();
		assertEquals(LoginActivity.class.getName(), nextStarted(web).getComponent().getClassName());

		web.findViewById(R.id.right_text).performClick();
		assertEquals(1000, shadowOf(web).getResultCode());
		assertTrue(web.isFinishing());
	}

	@Test
	public void contactUsShowsItsTitle() {
		ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		assertTrue(texts(contact.getWindow().getDecorView()).contains("联系我们"));
		assertEquals(View.VISIBLE, contact.findViewById(R.id.title_location).getVisibility());
	}

	@Test
	public void pickerShowsDeviceImagesAndReturnsTheTappedOne() throws Exception {
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		signIn("13800000001", "123456");
		StudentMineActivity mine = Robolectric.buildActivity(StudentMineActivity.class).setup().get();
		mine.findViewById(R.id.head_img).performClick();
		Intent open = nextStarted(mine);
		assertEquals(ActivityImageGridPicker.class.getName(), open.getComponent().getClassName());

		ActivityImageGridPicker none = Robolectric.buildActivity(ActivityImageGridPicker.class, open).setup().get();
		assertEquals(0, ((GridView) none.findViewById(R.id.grid)).getCount());
		assertEquals("手机里没有图片", ShadowToast.getTextOfLatestToast());

		String older = photo("a.png"), newer = photo("b.png");
		ActivityImageGridPicker picker = Robolectric.buildActivity(ActivityImageGridPicker.class, open).setup().get();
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
		Field registered = WXAPIFactory.class.getDeclaredField("sRegisteredAppId");
		registered.setAccessible(true);
		registered.set(null, null);
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		settle();
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.getRegisteredAppIdForTest());

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertTrue(entry.isFinishing());
	}

	private static String lastUrl(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
	}

	/** An image file on the device, inserted into the media store as the camera would. */
	private static String photo(String name) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file.getAbsolutePath();
	}

	/** The device's media store: the image rows inserted, newest first as the query's order asks. */
	public static class Media extends ContentProvider {
		private final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(new Object[] { rows.size() + 1, values.getAsString(MediaStore.Images.Media.DATA) });
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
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
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
