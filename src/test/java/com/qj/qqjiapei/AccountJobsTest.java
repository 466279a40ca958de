package com.qj.qqjiapei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qj.qqjiapei.activity.ApplyActivity;
import com.qj.qqjiapei.activity.CoachMineActivity;
import com.qj.qqjiapei.activity.FindPwActivity;
import com.qj.qqjiapei.activity.LoginActivity;
import com.qj.qqjiapei.activity.MessageRemindActivity;
import com.qj.qqjiapei.activity.MyConponActivity;
import com.qj.qqjiapei.activity.MyMessageActivity;
import com.qj.qqjiapei.activity.MyOrderActivity;
import com.qj.qqjiapei.activity.RegisterActivity;
import com.qj.qqjiapei.activity.SettingActivity;
import com.qj.qqjiapei.activity.StudentMineActivity;
import com.qj.qqjiapei.activity.WebActivity;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.common.ActivityImageGridPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** J12–J17: mine tab and its entries, login, register as coach, find password, apply as coach. */
public class AccountJobsTest extends AppTest {

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void toastShows(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String startedClass(Activity a) {
		Intent next = nextStarted(a);
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The SMS the stand-in texted to phone, as the user reads them. */
	private static JsonArray sms(String phone) {
		return JsonParser.parseString(ApiServer.get("/sms?phone=" + phone)).getAsJsonArray();
	}

	private static String lastCode(String phone) {
		JsonArray sent = sms(phone);
		return sent.get(sent.size() - 1).getAsJsonObject().get("Code").getAsString();
	}

	/** Clicks send code and waits for the new SMS. */
	private static String sendCode(Activity a, String phone) {
		int before = sms(phone).size();
		click(a, R.id.text_sendcode);
		assertFalse(a.findViewById(R.id.text_sendcode).isEnabled());
		waitUntil(() -> sms(phone).size() > before);
		assertEquals("59秒", text(a, R.id.text_sendcode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("58秒", text(a, R.id.text_sendcode));
		return lastCode(phone);
	}

	/** A member registered at the stand-in with this password. */
	private static String newMember(String password) {
		String phone = freshPhone();
		ApiServer.post("/Member/GetRegCaptcha", "{\"Cellphone\":\"" + phone + "\"}");
		ApiServer.post("/Coach/SetNewCoach", "{\"Cellphone\":\"" + phone + "\",\"Captcha\":\"" + lastCode(phone)
				+ "\",\"Password\":\"" + password + "\"}");
		return phone;
	}

	private static JsonObject member(String phone) {
		for (JsonElement m : state().getAsJsonArray("Members")) {
			if (phone.equals(m.getAsJsonObject().get("Cellphone").getAsString())) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	private static int signInCode(String phone, String password) {
		return json(ApiServer.post("/Member/SignIn",
				"{\"Cellphone\":\"" + phone + "\",\"Password\":\"" + password + "\"}")).get("Code").getAsInt();
	}

	private static int count(String api) {
		JsonElement n = state().getAsJsonObject("Counts").get(api);
		return n == null ? 0 : n.getAsInt();
	}

	/** Opens the app's main screen and taps the mine tab. */
	private static MainActivity mineTab() {
		MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.mTabWidget.getChildAt(4).performClick();
		settle();
		return main;
	}

	@Test
	public void mineTabLoggedOutSendsToLogin() {
		int isCoach = count("Member/GetIsCoach");
		MainActivity main = mineTab();
		assertEquals("未登录", text(main, R.id.name));
		assertEquals(View.GONE, main.findViewById(R.id.rl_info).getVisibility());
		for (int id : new int[] { R.id.head_img, R.id.rl_tel, R.id.rl_version, R.id.blancetop }) {
			click(main, id);
			assertEquals(LoginActivity.class.getName(), startedClass(main));
		}
		assertEquals(isCoach, count("Member/GetIsCoach"));
	}

	@Test
	public void mineTabCoachShowsProfileAndOpensEntries() {
		signIn("13800000002", "123456");
		int isCoach = count("Member/GetIsCoach");
		MainActivity main = mineTab();
		JsonObject me = member("13800000002");
		waitUntil(() -> me.get("Alias").getAsString().equals(text(main, R.id.name)));
		assertEquals(me.get("FocusCount").getAsString(), text(main, R.id.blancetop));
		assertEquals(me.get("CallCount").getAsString(), text(main, R.id.my_money_count));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_info).getVisibility());
		assertEquals(isCoach + 1, count("Member/GetIsCoach"));

		int[] ids = { R.id.rl_info, R.id.head_img, R.id.rl_tel, R.id.rl_conpon, R.id.rl_version, R.id.rl_setting,
				R.id.rl_messageremind };
		Class<?>[] opens = { CoachMineActivity.class, CoachMineActivity.class, MyOrderActivity.class,
				MyConponActivity.class, MyMessageActivity.class, SettingActivity.class, MessageRemindActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			assertEquals(opens[i].getName(), startedClass(main));
		}
		click(main, R.id.contactus);
		WebActivity web = follow(main, WebActivity.class);
		assertEquals("联系我们", text(web, R.id.title_title));
	}

	@Test
	public void mineTabStudentOpensStudentProfile() {
		signIn("13800000003", "123456");
		MainActivity main = mineTab();
		JsonObject me = member("13800000003");
		waitUntil(() -> me.get("Alias").getAsString().equals(text(main, R.id.name)));
		assertEquals(View.GONE, main.findViewById(R.id.rl_info).getVisibility());
		click(main, R.id.head_img);
		assertEquals(StudentMineActivity.class.getName(), startedClass(main));
	}

	@Test
	public void loginStoresSessionAndOpensMainOrApply() {
		String phone = newMember("pw123");
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.edit_cellphone, phone);
		type(login, R.id.edit_pwd, "wrong");
		click(login, R.id.text_login);
		toastShows("手机号或密码错误");
		assertFalse(login.isFinishing());
		assertNull(nextStarted(login));
		assertNull(MyApplication.getInstance().getvipType());

		type(login, R.id.edit_pwd, "pw123");
		click(login, R.id.text_login);
		toastShows("登陆成功");
		Intent next = nextStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("tab", -1));
		assertTrue(login.isFinishing());
		assertEquals("coach", MyApplication.getInstance().getvipType());
		String token = MyApplication.getInstance().getToken();
		assertEquals(member(phone).get("Id").getAsInt(), state().getAsJsonObject("Tokens").get(token).getAsInt());

		LoginActivity.toApply = true;
		try {
			LoginActivity again = open(LoginActivity.class, new Intent());
			type(again, R.id.edit_cellphone, phone);
			type(again, R.id.edit_pwd, "pw123");
			click(again, R.id.text_login);
			waitUntil(again::isFinishing);
			assertEquals(ApplyActivity.class.getName(), startedClass(again));
		} finally {
			LoginActivity.toApply = false;
		}
	}

	@Test
	public void registerAsCoachWithTheTextedCode() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.text_rigister);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		String phone = freshPhone();
		type(reg, R.id.edit_cellphone, phone.substring(1));
		click(reg, R.id.text_sendcode);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNotNull(reg.findViewById(R.id.edit_cellphone).getAnimation());
		click(reg, R.id.text_register);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.edit_cellphone, phone);
		String code = sendCode(reg, phone);
		type(reg, R.id.edit_code, code.substring(1));
		type(reg, R.id.edit_pwd, "pw456");
		click(reg, R.id.text_register);
		assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edit_code, code);
		type(reg, R.id.edit_pwd, "");
		click(reg, R.id.text_register);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.edit_pwd, "pw456");
		click(reg, R.id.agree);
		click(reg, R.id.text_register);
		assertEquals("成为平台会员必须同意用户协议", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.gotoxy);
		Intent toAgreement = nextStarted(reg);
		WebActivity agreement = open(WebActivity.class, toAgreement);
		click(agreement, R.id.right_text);
		shadowOf(reg).receiveResult(toAgreement, shadowOf(agreement).getResultCode(),
				shadowOf(agreement).getResultIntent());
		assertTrue(reg.findViewById(R.id.agree).isSelected());

		String wrong = code.equals("000000") ? "111111" : "000000";
		type(reg, R.id.edit_code, wrong);
		click(reg, R.id.text_register);
		toastShows("申请出错！请检查资料是否都已填写");
		assertNull(member(phone));

		type(reg, R.id.edit_code, code);
		click(reg, R.id.text_register);
		waitUntil(reg::isFinishing);
		assertEquals(CoachMineActivity.class.getName(), startedClass(reg));
		assertEquals("coach", member(phone).get("Type").getAsString());
		assertEquals("coach", MyApplication.getInstance().getvipType());
		assertEquals(200, signInCode(phone, "pw456"));
	}

	@Test
	public void findPasswordWithTheTextedCode() {
		String phone = newMember("old111");
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.text_findpwd);
		FindPwActivity find = follow(login, FindPwActivity.class);
		type(find, R.id.edit_cellphone, phone);
		String code = sendCode(find, phone);
		type(find, R.id.edit_pwd, "new222");
		type(find, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
		click(find, R.id.text_register);
		toastShows("验证码错误或已过期");
		assertEquals(400, signInCode(phone, "new222"));

		type(find, R.id.edit_code, code);
		click(find, R.id.text_register);
		toastShows("已重新设置了密码，请使用新密码登录");
		assertEquals(400, signInCode(phone, "old111"));
		assertEquals(200, signInCode(phone, "new222"));
	}

	@Test
	public void applyAsCoachNeedsLicenceAndAgreement() throws IOException {
		ApplyActivity apply = open(ApplyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class));
		String phone = freshPhone();
		type(apply, R.id.regtel, phone);
		String code = sendCode(apply, phone);
		type(apply, R.id.regcode, code);
		type(apply, R.id.regpass, "pw789");
		click(apply, R.id.text_submit);
		assertEquals("请上传您的证件", ShadowToast.getTextOfLatestToast());

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence-" + phone + ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3 });
		}
		click(apply, R.id.img_drivercard);
		Intent toPicker = nextStarted(apply);
		assertEquals(ActivityImageGridPicker.class.getName(), toPicker.getComponent().getClassName());
		Intent picked = new Intent().putExtra("url", "file://" + photo.getPath()).putExtra("urlhttp", photo.getPath());
		shadowOf(apply).receiveResult(toPicker, Activity.RESULT_OK, picked);
		toastShows("上传成功");
		JsonArray uploads = state().getAsJsonArray("Uploads");
		assertEquals(photo.getName(), uploads.get(uploads.size() - 1).getAsJsonObject().get("FileName").getAsString());

		click(apply, R.id.text_submit);
		toastShows("同意平台教练用户协议才能完成申请");
		assertNull(member(phone));
		click(apply, R.id.agreetext);
		Intent toAgreement = nextStarted(apply);
		WebActivity agreement = open(WebActivity.class, toAgreement);
		click(agreement, R.id.right_text);
		shadowOf(apply).receiveResult(toAgreement, shadowOf(agreement).getResultCode(),
				shadowOf(agreement).getResultIntent());

		click(apply, R.id.text_submit);
		waitUntil(apply::isFinishing);
		assertEquals(CoachMineActivity.class.getName(), startedClass(apply));
		assertEquals("coach", member(phone).get("Type").getAsString());
		assertEquals("coach", MyApplication.getInstance().getvipType());
		assertEquals(200, signInCode(phone, "pw789"));
		String licence = null;
		for (JsonElement c : state().getAsJsonArray("Coaches")) {
			if (c.getAsJsonObject().get("MemberId").getAsLong() == member(phone).get("Id").getAsLong()) {
				licence = c.getAsJsonObject().getAsJsonArray("Images").get(0).getAsJsonObject().get("Url").getAsString();
			}
		}
		assertEquals(uploads.get(uploads.size() - 1).getAsJsonObject().get("Url").getAsString(), licence);
	}
}
