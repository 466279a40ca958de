/*
 * Robolectric tests that drive the account screens against the test API server. They cover the
 * mine tab for signed-out, coach and student users, login, registering as a coach, resetting a
 * password and applying as a coach. Each test types and clicks through real activities and checks
 * toasts, started activities and session values. It then confirms the outcome on the server side
 * through member, state and signInCode. sendCode and agree are shared steps: one collects the
 * texted code after checking the countdown, and the other passes the agreement page.
 */
package com.qj.qqjiapei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.qj.qqjiapei.activity.*;
import com.qj.qqjiapei.base.MyApplication;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** Mine tab and its entries, login, register as coach, find password, apply as coach. */
public class AccountJobsTest extends AppTest {

	/** Clicks send code and waits for the new SMS. */
	private static String sendCode(Activity a, String phone) {
		int before = sms(phone).size();
		click(a, R.id.text_sendcode);
		// The button is disabled as soon as the code is requested, before the SMS arrives.
		assertFalse(a.findViewById(R.id.text_sendcode).isEnabled());
		waitUntil(() -> sms(phone).size() > before);
		// The countdown starts at 59 seconds and reads 58 one second of main-looper time later,
		// which shows the timer runs on the main looper.
		assertEquals("59秒", text(a, R.id.text_sendcode));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("58秒", text(a, R.id.text_sendcode));
		return lastCode(phone);
	}

	private static int signInCode(String phone, String password) {
		// Signs in directly at the server and reads the Code of its answer: 200 on success, and
		// 400 for a wrong password in the tests below.
		return signInAnswer(phone, password).get("Code").getAsInt();
	}

	/** Taps id, agrees on the agreement page it opens and hands the result back. */
	private static void agree(Activity a, int id) {
		click(a, id);
		Intent toAgreement = nextStarted(a);
		WebActivity agreement = open(WebActivity.class, toAgreement);
		click(agreement, R.id.right_text);
		// The agreement page's result goes back to the calling screen, which is then expected to
		// show the agreement as accepted.
		returnResult(a, toAgreement, agreement);
	}

	/** Opens the app's main screen and taps the mine tab. */
	private static MainActivity mineTab() {
		MainActivity main = open(MainActivity.class);
		// Child 4 of the tab widget is the mine tab.
		main.mTabWidget.getChildAt(4).performClick();
		settle();
		return main;
	}

	@Test
	public void mineTabLoggedOutSendsToLogin() {
		int isCoach = calls("Member/GetIsCoach");
		MainActivity main = mineTab();
		assertEquals("未登录", text(main, R.id.name));
		assertVisibility(View.GONE, main, R.id.rl_info);
		for (int id : new int[] { R.id.head_img, R.id.rl_tel, R.id.rl_version, R.id.blancetop }) {
			click(main, id);
			assertStarted(main, LoginActivity.class);
		}
		// When signed out, the tab never asks the server whether the user is a coach.
		assertEquals(isCoach, calls("Member/GetIsCoach"));
	}

	@Test
	public void mineTabCoachShowsProfileAndOpensEntries() {
		signIn("13800000002", "123456");
		int isCoach = calls("Member/GetIsCoach");
		MainActivity main = mineTab();
		JsonObject me = member("13800000002");
		waitUntil(() -> me.get("Alias").getAsString().equals(text(main, R.id.name)));
		assertEquals(me.get("FocusCount").getAsString(), text(main, R.id.blancetop));
		assertEquals(me.get("CallCount").getAsString(), text(main, R.id.my_money_count));
		assertVisibility(View.VISIBLE, main, R.id.rl_info);
		// Opening the tab as a coach asks the server exactly once.
		assertEquals(isCoach + 1, calls("Member/GetIsCoach"));

		// ids and opens pair by index: each entry must start the activity at the same position.
		int[] ids = { R.id.rl_info, R.id.head_img, R.id.rl_tel, R.id.rl_conpon, R.id.rl_version, R.id.rl_setting,
				R.id.rl_messageremind };
		Class<?>[] opens = { CoachMineActivity.class, CoachMineActivity.class, MyOrderActivity.class,
				MyConponActivity.class, MyMessageActivity.class, SettingActivity.class, MessageRemindActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(main, ids[i]);
			assertStarted(main, opens[i]);
		}
		click(main, R.id.contactus);
		assertEquals("联系我们", text(follow(main, WebActivity.class), R.id.title_title));
	}

	@Test
	public void mineTabStudentOpensStudentProfile() {
		signIn("13800000003", "123456");
		MainActivity main = mineTab();
		JsonObject me = member("13800000003");
		waitUntil(() -> me.get("Alias").getAsString().equals(text(main, R.id.name)));
		assertVisibility(View.GONE, main, R.id.rl_info);
		click(main, R.id.head_img);
		assertStarted(main, StudentMineActivity.class);
	}

	@Test
	public void loginStoresSessionAndOpensMainOrApply() {
		String phone = newMember("pw123");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.edit_cellphone, phone);
		type(login, R.id.edit_pwd, "wrong");
		click(login, R.id.text_login);
		toastShows("手机号或密码错误");
		assertFalse(login.isFinishing());
		assertNull(nextStarted(login));
		// A failed login stores no member type.
		assertNull(MyApplication.getInstance().getvipType());

		type(login, R.id.edit_pwd, "pw123");
		click(login, R.id.text_login);
		toastShows("登陆成功");
		// A successful login opens the main screen on tab 0.
		assertEquals(0, assertStarted(login, MainActivity.class).getIntExtra("tab", -1));
		assertTrue(login.isFinishing());
		assertEquals("coach", MyApplication.getInstance().getvipType());
		String token = MyApplication.getInstance().getToken();
		// The stored token must map to this member's id in the server's Tokens table.
		assertEquals(member(phone).get("Id").getAsInt(), state().getAsJsonObject("Tokens").get(token).getAsInt());

		// toApply is static, so it is reset in finally to keep later tests from sending logins to
		// ApplyActivity.
		LoginActivity.toApply = true;
		try {
			LoginActivity again = open(LoginActivity.class);
			type(again, R.id.edit_cellphone, phone);
			type(again, R.id.edit_pwd, "pw123");
			click(again, R.id.text_login);
			waitUntil(again::isFinishing);
			assertStarted(again, ApplyActivity.class);
		} finally {
			LoginActivity.toApply = false;
		}
	}

	@Test
	public void registerAsCoachWithTheTextedCode() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.text_rigister);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		String phone = freshPhone();
		// Dropping the first digit leaves a number one digit short, which both send code and
		// register reject; the field is also given an animation.
		type(reg, R.id.edit_cellphone, phone.substring(1));
		click(reg, R.id.text_sendcode);
		assertToast("请输入正确的手机号码");
		assertNotNull(reg.findViewById(R.id.edit_cellphone).getAnimation());
		click(reg, R.id.text_register);
		assertToast("请输入正确的手机号码");

		type(reg, R.id.edit_cellphone, phone);
		String code = sendCode(reg, phone);
		// Five digits fail the six-digit check.
		type(reg, R.id.edit_code, code.substring(1));
		type(reg, R.id.edit_pwd, "pw456");
		click(reg, R.id.text_register);
		assertToast("请输入6位验证码");
		type(reg, R.id.edit_code, code);
		type(reg, R.id.edit_pwd, "");
		click(reg, R.id.text_register);
		assertToast("请输入密码");

		type(reg, R.id.edit_pwd, "pw456");
		// After this tap the agreement is not accepted, as the toast below shows; agreeing on the
		// page sets it again.
		click(reg, R.id.agree);
		click(reg, R.id.text_register);
		assertToast("成为平台会员必须同意用户协议");
		agree(reg, R.id.gotoxy);
		assertTrue(reg.findViewById(R.id.agree).isSelected());

		// This code always differs from the real one: 000000, or 111111 when the real code is
		// 000000.
		String wrong = code.equals("000000") ? "111111" : "000000";
		type(reg, R.id.edit_code, wrong);
		click(reg, R.id.text_register);
		toastShows("申请出错！请检查资料是否都已填写");
		// A rejected registration must create no member.
		assertNull(member(phone));

		type(reg, R.id.edit_code, code);
		click(reg, R.id.text_register);
		waitUntil(reg::isFinishing);
		assertStarted(reg, CoachMineActivity.class);
		assertEquals("coach", member(phone).get("Type").getAsString());
		assertEquals("coach", MyApplication.getInstance().getvipType());
		// The new account signs in with the password chosen here.
		assertEquals(200, signInCode(phone, "pw456"));
	}

	@Test
	public void findPasswordWithTheTextedCode() {
		String phone = newMember("old111");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.text_findpwd);
		FindPwActivity find = follow(login, FindPwActivity.class);
		type(find, R.id.edit_cellphone, phone);
		String code = sendCode(find, phone);
		type(find, R.id.edit_pwd, "new222");
		// The same always-wrong code as in the register test.
		type(find, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
		click(find, R.id.text_register);
		toastShows("验证码错误或已过期");
		// The password stays unchanged after a wrong code.
		assertEquals(400, signInCode(phone, "new222"));

		type(find, R.id.edit_code, code);
		click(find, R.id.text_register);
		toastShows("已重新设置了密码，请使用新密码登录");
		assertEquals(400, signInCode(phone, "old111"));
		assertEquals(200, signInCode(phone, "new222"));
	}

	@Test
	public void applyAsCoachNeedsLicenceAndAgreement() throws IOException {
		ApplyActivity apply = open(ApplyActivity.class);
		String phone = freshPhone();
		type(apply, R.id.regtel, phone);
		String code = sendCode(apply, phone);
		type(apply, R.id.regcode, code);
		type(apply, R.id.regpass, "pw789");
		click(apply, R.id.text_submit);
		// Submitting without a licence photo is refused first.
		assertToast("请上传您的证件");

		click(apply, R.id.img_drivercard);
		File photo = pickImage(apply, "licence-" + phone + ".png");
		toastShows("上传成功");
		// The server's state lists uploads, and the last one must carry the picked file's name.
		JsonObject upload = last(state().getAsJsonArray("Uploads"));
		assertEquals(photo.getName(), upload.get("FileName").getAsString());

		click(apply, R.id.text_submit);
		toastShows("同意平台教练用户协议才能完成申请");
		// Without the agreement, no member is created.
		assertNull(member(phone));
		agree(apply, R.id.agreetext);

		click(apply, R.id.text_submit);
		waitUntil(apply::isFinishing);
		assertStarted(apply, CoachMineActivity.class);
		assertEquals("coach", member(phone).get("Type").getAsString());
		assertEquals("coach", MyApplication.getInstance().getvipType());
		assertEquals(200, signInCode(phone, "pw789"));
		String licence = coach(phone).getAsJsonArray("Images").get(0).getAsJsonObject().get("Url").getAsString();
		// The coach's single image is the uploaded licence.
		assertEquals(upload.get("Url").getAsString(), licence);
		assertEquals(1, coach(phone).getAsJsonArray("Images").size());
	}
}
