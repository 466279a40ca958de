/*
 * Tests for the coupon, message and reservation lists, the order pay screen, recharge, and the
 * WeChat pay result screen. Each test signs in with one of the fixed accounts, opens a screen and
 * waits for its loads. It then checks the views against the data the server stored in PayOrders,
 * RechargeOrders and Messages. Alipay payments end with the cancel toast, and the last order
 * string is read back from PayTask.getLastOrderForTest. The rows, click and order helpers work on
 * adapter positions of PullToRefreshListView.
 */
package com.qj.qqjiapei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.alipay.sdk.app.PayTask;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qj.qqjiapei.activity.*;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Coupons, messages, reservations, the order screen, recharge, the WeChat pay result. */
public class OrderJobsTest extends AppTest {
	/**
	 * The tag equals WXPayEntryActivity's full class name, which is the tag under which its result
	 * lines are logged.
	 */
	private static final String WX_TAG = "com.qj.qqjiapei.wxapi.WXPayEntryActivity";

	/** An unknown token: the screen shows the server's message. */
	private static void expiredTokenShowsMessage(Class<? extends Activity> screen) {
		// Overwrites the signed-in token, so callers run this last.
		MyApplication.getInstance().setToken("expired");
		open(screen);
		toastShows("您的登录已过期，请重新登录");
	}

	/** A pull that the server refuses (unknown token), then one with no network, then one answered: each ends. */
	private static void failedPullsEnd(PullToRefreshListView list, String api) {
		// The working token is saved and restored at the end. Only the refused pull and the final
		// pull are expected to reach the server, hence calls + 2: the offline pull adds nothing.
		String token = MyApplication.getInstance().getToken();
		int calls = calls(api);
		MyApplication.getInstance().setToken("expired");
		drag(list, 100, 700);
		toastShows("您的登录已过期，请重新登录");
		offline(() -> {
			drag(list, 100, 700);
			toastShows("网络链接失败");
		});
		MyApplication.getInstance().setToken(token);
		drag(list, 100, 700);
		waitUntil(() -> calls(api) == calls + 2);
	}

	/** Coupons list; a pull reloads; unknown token. */
	@Test
	public void couponsListAndPullReloads() {
		signIn("13800000001", "123456");
		MyConponActivity a = open(MyConponActivity.class);
		PullToRefreshListView list = a.findViewById(R.id.listview);
		waitUntil(() -> rows(list).size() == 3);
		assertEquals("我的优惠券", text(a, R.id.title_title));
		assertTrue(rows(list).get(0).contains("新学员立减100元"));
		assertTrue(rows(list).get(2).contains("已使用"));
		assertVisibility(View.GONE, a, R.id.emptyview);

		// A plain pull must make exactly one new request and keep the same three coupons.
		int calls = calls("Member/getticketlist");
		drag(list, 100, 700);
		waitUntil(() -> calls("Member/getticketlist") == calls + 1);
		settle();
		assertEquals(3, rows(list).size());
		failedPullsEnd(list, "Member/getticketlist");
		waitUntil(() -> rows(list).size() == 3);

		expiredTokenShowsMessage(MyConponActivity.class);
	}

	/** Messages list; a pull shows a new one; unknown token. */
	@Test
	public void messagesListAndPullReloads() {
		// A freshly created member has no messages, so the list starts empty.
		String phone = newMember("123456");
		signIn(phone, "123456");
		MyMessageActivity a = open(MyMessageActivity.class);
		PullToRefreshListView list = a.findViewById(R.id.listview);
		waitUntil(() -> a.findViewById(R.id.emptyview).getVisibility() == View.GONE);
		assertEquals("我的消息", text(a, R.id.title_title));
		assertEquals(0, rows(list).size());

		String text = "留言" + phone;
		// Another account posts a guestbook entry to the new member's Id through the API. A pull
		// must then show it with the sender's name.
		String student = signInAnswer("13800000001", "123456").get("Token").getAsString();
		json(ApiServer.post("/Coach/AddGuestbook", "{\"Token\":\"" + student + "\",\"MemberId\":"
				+ member(phone).get("Id").getAsInt() + ",\"Content\":\"" + text + "\"}"));
		drag(list, 100, 700);
		waitUntil(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0).contains("小王"));
		assertTrue(rows(list).get(0).contains(text));
		failedPullsEnd(list, "Coach/GetGuestbook");
		waitUntil(() -> rows(list).size() == 1);

		expiredTokenShowsMessage(MyMessageActivity.class);
	}

	/** Reservations list; a row opens its order; unknown token. */
	@Test
	public void reservationsListRowOpensOrder() {
		signIn("13800000003", "123456");
		MyOrderActivity a = open(MyOrderActivity.class);
		PullToRefreshListView list = a.findViewById(R.id.listview);
		waitUntil(() -> rows(list).size() == 2);
		assertEquals("我的预定", text(a, R.id.title_title));
		assertTrue(rows(list).get(0).containsAll(List.of("陈静", "2025-03-12 16:00", "3340元", "待支付")));
		assertTrue(rows(list).get(1).containsAll(List.of("张建国", "3800元", "已支付")));

		// click takes an adapter position, which counts header views, while indexes into rows()
		// skip them.
		click(list, 2);
		assertEquals("1006", assertStarted(a, OrderPayActivity.class).getStringExtra("orderid"));
		failedPullsEnd(list, "Reserve/GetReserve");
		waitUntil(() -> rows(list).size() == 2);

		expiredTokenShowsMessage(MyOrderActivity.class);
	}

	/** A waiting reservation with tickets, Alipay then WeChat, both unpaid. */
	@Test
	public void orderPaysWithAlipayAndWeChatUnpaid() {
		signIn("13800000001", "123456");
		OrderPayActivity a = order(1);
		assertEquals("C1手动挡", text(a, R.id.classname));
		assertEquals("3800元", text(a, R.id.classprice));
		assertEquals("张建国", text(a, R.id.name));
		assertVisibility(View.VISIBLE, a, R.id.payinfo);
		assertVisibility(View.VISIBLE, a, R.id.conponck);
		assertEquals("新学员立减100元", text(a, R.id.coponcode));
		assertVisibility(View.GONE, a, R.id.paystatusinfo);

		// The default method is Alipay. The last PayOrders entry belongs to reservation 1001, and
		// the order string sent to PayTask carries the same out_trade_no and a total of 3800.0.
		click(a, R.id.paybtn);
		toastShows("支付取消");
		JsonObject ali = last(state().getAsJsonArray("PayOrders"));
		assertEquals("alipay", ali.get("Platform").getAsString());
		assertEquals(1001, ali.get("ReserveId").getAsInt());
		String asked = PayTask.getLastOrderForTest();
		assertTrue(asked.contains("out_trade_no=\"" + ali.get("OrderNum").getAsString() + "\""));
		assertTrue(asked.contains("total_fee=\"3800.0\""));

		// Switching to WeChat starts WXPayEntryActivity with the prepay id the server stored.
		click(a, R.id.weipay);
		click(a, R.id.paybtn);
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		JsonObject wx = last(state().getAsJsonArray("PayOrders"));
		assertEquals("weixin", wx.get("Platform").getAsString());
		Intent result = assertStarted(a, WXPayEntryActivity.class);
		assertEquals(wx.get("PrepayId").getAsString(), result.getStringExtra("stub_wxapi_resp_prepayid"));
	}

	/** No tickets, no coupon toggle; a coach sees only the status; errors. */
	@Test
	public void orderWithoutTicketsAndCoachViewAndErrors() {
		signIn("13800000003", "123456");
		OrderPayActivity a = order(1);
		assertVisibility(View.VISIBLE, a, R.id.paybtn);
		assertVisibility(View.GONE, a, R.id.conponck);

		// Another account opening the same reservation sees only the status line, without the pay
		// or comment sections.
		signIn("13800000002", "123456");
		OrderPayActivity c = order(1);
		assertEquals("该预定目前待支付", text(c, R.id.paystatus));
		assertVisibility(View.GONE, c, R.id.payinfo);
		assertVisibility(View.GONE, c, R.id.evainfo);

		// With no "orderid" extra, the screen shows an error toast instead of loading.
		Robolectric.buildActivity(OrderPayActivity.class).setup();
		assertToast("预定ID不能为空");
		signIn("13800000003", "123456");
		// Each OrderPayActivity load logs two "NetApi GetShare" lines, so the test waits for both
		// before checking the toast.
		int loads = ShadowLog.getLogsForTag("NetApi GetShare").size();
		Robolectric.buildActivity(OrderPayActivity.class, new Intent().putExtra("orderid", "1001")).setup();
		waitUntil(() -> ShadowLog.getLogsForTag("NetApi GetShare").size() == loads + 2);
		assertToast("预定不存在");
	}

	/** A finished reservation takes a comment; a commented one shows its state. */
	@Test
	public void finishedOrderTakesComment() {
		signIn("13800000001", "123456");
		OrderPayActivity a = order(4);
		assertEquals("该预定目前已评价", text(a, R.id.paystatus));
		assertVisibility(View.VISIBLE, a, R.id.evastate);
		assertVisibility(View.GONE, a, R.id.evainput);

		OrderPayActivity f = order(3);
		assertEquals("该预定目前已完成", text(f, R.id.paystatus));
		assertVisibility(View.VISIBLE, f, R.id.evainput);
		assertVisibility(View.GONE, f, R.id.payinfo);
		click(f, R.id.evasubmit);
		toastShows("评价内容不能为空");

		// freshPhone makes the text unique, so the last Messages entry can only be this comment.
		// It is stored with ReserveId 1003 and ReaderId 5.
		String text = "教练讲得清楚" + freshPhone();
		type(f, R.id.content, text);
		click(f, R.id.evasubmit);
		toastShows("评价成功");
		JsonObject stored = last(state().getAsJsonArray("Messages"));
		assertEquals(text, stored.get("Content").getAsString());
		assertEquals(1003, stored.get("ReserveId").getAsInt());
		assertEquals(5, stored.get("ReaderId").getAsInt());
	}

	/** Recharge checks the amount and asks Alipay, unpaid. */
	@Test
	public void rechargeAsksAlipayUnpaid() {
		signIn("13800000001", "123456");
		PayActivity a = open(PayActivity.class);
		waitUntil(() -> "50.0".equals(text(a, R.id.my_money_count)));
		assertEquals("我的余额", text(a, R.id.title_title));
		EditText value = a.findViewById(R.id.payvalue);

		// "12.5" is refused as not a number, and "0" is refused as not above zero. "20" is
		// accepted and sent as total_fee "20".
		value.setText("12.5");
		click(a, R.id.paybtn);
		assertToast("充值金额必须是数字");
		value.setText("0");
		click(a, R.id.paybtn);
		toastShows("充值金额必须大于0");

		int before = state().getAsJsonArray("RechargeOrders").size();
		value.setText("20");
		click(a, R.id.paybtn);
		toastShows("支付取消");
		JsonArray orders = state().getAsJsonArray("RechargeOrders");
		assertEquals(before + 1, orders.size());
		JsonObject o = last(orders);
		assertEquals(20.0, o.get("Amount").getAsDouble(), 0);
		assertEquals("alipay", o.get("Platform").getAsString());
		String asked = PayTask.getLastOrderForTest();
		assertTrue(asked.contains("out_trade_no=\"" + o.get("OrderNum").getAsString() + "\""));
		assertTrue(asked.contains("total_fee=\"20\""));
		// The payment is cancelled, so the balance stays 50.0 on both the server and the screen.
		assertEquals(50.0, member("13800000001").get("Balance").getAsDouble(), 0);
		assertEquals("50.0", text(a, R.id.my_money_count));
	}

	/** A WeChat recharge comes back to the pay result screen. */
	@Test
	public void weChatResultScreenTakesAnswerAndCloses() {
		signIn("13800000003", "123456");
		PayActivity p = open(PayActivity.class);
		waitUntil(() -> "0.0".equals(text(p, R.id.my_money_count)));
		click(p, R.id.weipay);
		type(p, R.id.payvalue, "30");
		click(p, R.id.paybtn);
		waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
		Intent answer = nextStarted(p);
		JsonObject o = last(state().getAsJsonArray("RechargeOrders"));
		assertEquals("weixin", o.get("Platform").getAsString());
		assertEquals(o.get("PrepayId").getAsString(), answer.getStringExtra("stub_wxapi_resp_prepayid"));

		// The answer intent is replayed into the result screen. The first start logs errCode -2,
		// and newIntent with the same answer adds a second log line.
		ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		WXPayEntryActivity w = c.get();
		assertEquals("支付结果", text(w, R.id.title_title));
		assertEquals("onPayFinish, errCode = -2", ShadowLog.getLogsForTag(WX_TAG).get(0).msg);
		c.newIntent(answer);
		assertEquals(2, ShadowLog.getLogsForTag(WX_TAG).size());
		// The text_login button closes the result screen.
		click(w, R.id.text_login);
		assertTrue(w.isFinishing());
	}

	/** Opens MyOrderActivity, taps data row i and builds the OrderPayActivity it starts, both loads answered. */
	private OrderPayActivity order(int i) {
		MyOrderActivity list = open(MyOrderActivity.class);
		PullToRefreshListView l = list.findViewById(R.id.listview);
		// Waits for at least i rows, then clicks adapter position i.
		waitUntil(() -> rows(l).size() >= i);
		click(l, i);
		// The log count is taken before opening so the wait ends only after both of this screen's
		// loads.
		int loads = ShadowLog.getLogsForTag("NetApi GetShare").size();
		OrderPayActivity a = open(OrderPayActivity.class, nextStarted(list));
		waitUntil(() -> ShadowLog.getLogsForTag("NetApi GetShare").size() == loads + 2);
		return a;
	}

	private static List<List<String>> rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		ListAdapter ad = lv.getAdapter();
		List<List<String>> out = new ArrayList<List<String>>();
		// Header and footer views are skipped. A null adapter yields an empty list.
		for (int i = lv.getHeaderViewsCount(); ad != null && i < ad.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(texts(ad.getView(i, null, lv)));
		}
		return out;
	}

	private static void click(PullToRefreshListView list, int position) {
		ListView lv = list.getRefreshableView();
		// The position is passed as the item id as well.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}
}
