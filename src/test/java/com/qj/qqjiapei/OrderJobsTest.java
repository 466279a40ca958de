package com.qj.qqjiapei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qj.qqjiapei.activity.MyConponActivity;
import com.qj.qqjiapei.activity.MyMessageActivity;
import com.qj.qqjiapei.activity.MyOrderActivity;
import com.qj.qqjiapei.activity.OrderPayActivity;
import com.qj.qqjiapei.activity.PayActivity;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J29–J34: coupons, messages, reservations, the order screen, recharge, the WeChat pay result. */
public class OrderJobsTest extends AppTest {
	private static final String EXPIRED = "您的登录已过期，请重新登录";
	private static final String WX_TAG = "com.qj.qqjiapei.wxapi.WXPayEntryActivity";

	// J29
	@Test
	public void couponsListAndPullReloads() {
		signIn("13800000001", "123456");
		MyConponActivity a = Robolectric.buildActivity(MyConponActivity.class).setup().get();
		PullToRefreshListView list = a.findViewById(R.id.listview);
		waitUntil(() -> rows(list).size() == 3);
		assertEquals("我的优惠券", title(a));
		assertTrue(rows(list).get(0).contains("新学员立减100元"));
		assertTrue(rows(list).get(2).contains("已使用"));
		assertEquals(View.GONE, a.findViewById(R.id.emptyview).getVisibility());

		int calls = count("Member/getticketlist");
		pull(list);
		waitUntil(() -> count("Member/getticketlist") == calls + 1);
		settle();
		assertEquals(3, rows(list).size());

		// an unknown token: the server's message
		MyApplication.getInstance().setToken("expired");
		Robolectric.buildActivity(MyConponActivity.class).setup();
		waitUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
	}

	// J30
	@Test
	public void messagesListAndPullReloads() {
		String phone = freshPhone();
		register(phone);
		MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		PullToRefreshListView list = a.findViewById(R.id.listview);
		waitUntil(() -> a.findViewById(R.id.emptyview).getVisibility() == View.GONE);
		assertEquals("我的消息", title(a));
		assertEquals(0, rows(list).size());

		String text = "留言" + phone;
		String student = signInToken("13800000001");
		json(ApiServer.post("/Coach/AddGuestbook", "{\"Token\":\"" + student + "\",\"MemberId\":" + memberId(phone)
				+ ",\"Content\":\"" + text + "\"}"));
		pull(list);
		waitUntil(() -> rows(list).size() == 1);
		assertTrue(rows(list).get(0).contains("小王"));
		assertTrue(rows(list).get(0).contains(text));

		MyApplication.getInstance().setToken("expired");
		Robolectric.buildActivity(MyMessageActivity.class).setup();
		waitUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
	}

	// J31
	@Test
	public void reservationsListRowOpensOrder() {
		signIn("13800000003", "123456");
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		PullToRefreshListView list = a.findViewById(R.id.listview);
		waitUntil(() -> rows(list).size() == 2);
		assertEquals("我的预定", title(a));
		assertTrue(rows(list).get(0).containsAll(List.of("陈静", "2025-03-12 16:00", "3340元", "待支付")));
		assertTrue(rows(list).get(1).containsAll(List.of("张建国", "3800元", "已支付")));

		click(list, 2);
		Intent next = nextStarted(a);
		assertEquals(OrderPayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1006", next.getStringExtra("orderid"));

		MyApplication.getInstance().setToken("expired");
		Robolectric.buildActivity(MyOrderActivity.class).setup();
		waitUntil(() -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
	}

	// J32: a waiting reservation with tickets, Alipay then WeChat, both unpaid
	@Test
	public void orderPaysWithAlipayAndWeChatUnpaid() {
		signIn("13800000001", "123456");
		OrderPayActivity a = order(1);
		assertEquals("C1手动挡", text(a, R.id.classname));
		assertEquals("3800元", text(a, R.id.classprice));
		assertEquals("张建国", text(a, R.id.name));
		assertEquals(View.VISIBLE, a.findViewById(R.id.payinfo).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.conponck).getVisibility());
		assertEquals("新学员立减100元", text(a, R.id.coponcode));
		assertEquals(View.GONE, a.findViewById(R.id.paystatusinfo).getVisibility());

		a.findViewById(R.id.paybtn).performClick();
		waitUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject ali = last(state().getAsJsonArray("PayOrders"));
		assertEquals("alipay", ali.get("Platform").getAsString());
		assertEquals(1001, ali.get("ReserveId").getAsInt());
		String asked = PayTask.getLastOrderForTest();
		assertTrue(asked.contains("out_trade_no=\"" + ali.get("OrderNum").getAsString() + "\""));
		assertTrue(asked.contains("total_fee=\"3800.0\""));

		a.findViewById(R.id.weipay).performClick();
		a.findViewById(R.id.paybtn).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		JsonObject wx = last(state().getAsJsonArray("PayOrders"));
		assertEquals("weixin", wx.get("Platform").getAsString());
		Intent result = nextStarted(a);
		assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(wx.get("PrepayId").getAsString(), result.getStringExtra("stub_wxapi_resp_prepayid"));
		Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
		assertEquals("onPayFinish, errCode = -2", ShadowLog.getLogsForTag(WX_TAG).get(0).msg);
		assertFalse(last(state().getAsJsonArray("PayOrders")).get("Paid").getAsBoolean());
	}

	// J32: no tickets, no coupon toggle; a coach sees only the status; errors
	@Test
	public void orderWithoutTicketsAndCoachViewAndErrors() {
		signIn("13800000003", "123456");
		OrderPayActivity a = order(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.paybtn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.conponck).getVisibility());

		signIn("13800000002", "123456");
		OrderPayActivity c = order(1);
		assertEquals("该预定目前待支付", text(c, R.id.paystatus));
		assertEquals(View.GONE, c.findViewById(R.id.payinfo).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.evainfo).getVisibility());

		Robolectric.buildActivity(OrderPayActivity.class).setup();
		assertEquals("预定ID不能为空", ShadowToast.getTextOfLatestToast());
		signIn("13800000003", "123456");
		Robolectric.buildActivity(OrderPayActivity.class, new Intent().putExtra("orderid", "1001")).setup();
		waitUntil(() -> "预定不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	// J32: a finished reservation takes a comment; a commented one shows its state
	@Test
	public void finishedOrderTakesComment() {
		signIn("13800000001", "123456");
		OrderPayActivity a = order(4);
		assertEquals("该预定目前已评价", text(a, R.id.paystatus));
		assertEquals(View.VISIBLE, a.findViewById(R.id.evastate).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.evainput).getVisibility());

		OrderPayActivity f = order(3);
		assertEquals("该预定目前已完成", text(f, R.id.paystatus));
		assertEquals(View.VISIBLE, f.findViewById(R.id.evainput).getVisibility());
		assertEquals(View.GONE, f.findViewById(R.id.payinfo).getVisibility());
		f.findViewById(R.id.evasubmit).performClick();
		waitUntil(() -> "评价内容不能为空".equals(ShadowToast.getTextOfLatestToast()));

		String text = "教练讲得清楚" + freshPhone();
		((EditText) f.findViewById(R.id.content)).setText(text);
		f.findViewById(R.id.evasubmit).performClick();
		waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject stored = last(state().getAsJsonArray("Messages"));
		assertEquals(text, stored.get("Content").getAsString());
		assertEquals(1003, stored.get("ReserveId").getAsInt());
		assertEquals(5, stored.get("ReaderId").getAsInt());
	}

	// J33
	@Test
	public void rechargeAsksAlipayUnpaid() {
		signIn("13800000001", "123456");
		PayActivity a = Robolectric.buildActivity(PayActivity.class).setup().get();
		waitUntil(() -> "50.0".equals(text(a, R.id.my_money_count)));
		assertEquals("我的余额", title(a));
		EditText value = a.findViewById(R.id.payvalue);

		value.setText("12.5");
		a.findViewById(R.id.paybtn).performClick();
		assertEquals("充值金额必须是数字", ShadowToast.getTextOfLatestToast());
		value.setText("0");
		a.findViewById(R.id.paybtn).performClick();
		waitUntil(() -> "充值金额必须大于0".equals(ShadowToast.getTextOfLatestToast()));

		int before = state().getAsJsonArray("RechargeOrders").size();
		value.setText("20");
		a.findViewById(R.id.paybtn).performClick();
		waitUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray orders = state().getAsJsonArray("RechargeOrders");
		assertEquals(before + 1, orders.size());
		JsonObject o = last(orders);
		assertEquals(20.0, o.get("Amount").getAsDouble(), 0);
		assertEquals("alipay", o.get("Platform").getAsString());
		String asked = PayTask.getLastOrderForTest();
		assertTrue(asked.contains("out_trade_no=\"" + o.get("OrderNum").getAsString() + "\""));
		assertTrue(asked.contains("total_fee=\"20\""));
		assertEquals(50.0, member("13800000001").get("Balance").getAsDouble(), 0);
		assertEquals("50.0", text(a, R.id.my_money_count));
	}

	// J34: a WeChat recharge comes back to the pay result screen
	@Test
	public void weChatResultScreenTakesAnswerAndCloses() {
		signIn("13800000003", "123456");
		PayActivity p = Robolectric.buildActivity(PayActivity.class).setup().get();
		waitUntil(() -> "0.0".equals(text(p, R.id.my_money_count)));
		p.findViewById(R.id.weipay).performClick();
		((EditText) p.findViewById(R.id.payvalue)).setText("30");
		p.findViewById(R.id.paybtn).performClick();
		waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
		Intent answer = nextStarted(p);
		JsonObject o = last(state().getAsJsonArray("RechargeOrders"));
		assertEquals("weixin", o.get("Platform").getAsString());
		assertEquals(o.get("PrepayId").getAsString(), answer.getStringExtra("stub_wxapi_resp_prepayid"));

		ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		WXPayEntryActivity w = c.get();
		assertEquals("支付结果", title(w));
		assertEquals("onPayFinish, errCode = -2", ShadowLog.getLogsForTag(WX_TAG).get(0).msg);
		c.newIntent(answer);
		assertEquals(2, ShadowLog.getLogsForTag(WX_TAG).size());
		w.findViewById(R.id.text_login).performClick();
		assertTrue(w.isFinishing());
	}

	/** Opens MyOrderActivity, taps data row i and builds the OrderPayActivity it starts, both loads answered. */
	private OrderPayActivity order(int i) {
		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		PullToRefreshListView l = list.findViewById(R.id.listview);
		waitUntil(() -> rows(l).size() >= i);
		click(l, i);
		int loads = ShadowLog.getLogsForTag("NetApi GetShare").size();
		OrderPayActivity a = Robolectric.buildActivity(OrderPayActivity.class, nextStarted(list)).setup().get();
		waitUntil(() -> ShadowLog.getLogsForTag("NetApi GetShare").size() == loads + 2);
		return a;
	}

	private static List<List<String>> rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		ListAdapter ad = lv.getAdapter();
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = lv.getHeaderViewsCount(); ad != null && i < ad.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(texts(ad.getView(i, null, lv)));
		}
		return out;
	}

	private static void click(PullToRefreshListView list, int position) {
		ListView lv = list.getRefreshableView();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static void pull(PullToRefreshListView list) {
		long t = SystemClock.uptimeMillis();
		int[] ys = {100, 160, 400, 700, 700};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static String title(Activity a) {
		return text(a, R.id.title_title);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int count(String api) {
		JsonElement n = state().getAsJsonObject("Counts").get(api);
		return n == null ? 0 : n.getAsInt();
	}

	private static JsonObject last(JsonArray items) {
		return items.get(items.size() - 1).getAsJsonObject();
	}

	private static JsonObject member(String phone) {
		for (JsonElement m : state().getAsJsonArray("Members")) {
			if (phone.equals(m.getAsJsonObject().get("Cellphone").getAsString())) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	private static int memberId(String phone) {
		return member(phone).get("Id").getAsInt();
	}

	private static String signInToken(String phone) {
		return json(ApiServer.post("/Member/SignIn", "{\"Cellphone\":\"" + phone + "\",\"Password\":\"123456\"}"))
				.get("Token").getAsString();
	}

	/** A new member of its own: captcha, then /Coach/SetNewCoach; its token is stored as the app's. */
	private static void register(String phone) {
		ApiServer.post("/Member/GetRegCaptcha", "{\"Cellphone\":\"" + phone + "\"}");
		JsonArray sms = JsonParser.parseString(ApiServer.get("/sms?phone=" + phone)).getAsJsonArray();
		String code = last(sms).get("Code").getAsString();
		JsonObject answer = json(ApiServer.post("/Coach/SetNewCoach", "{\"Cellphone\":\"" + phone
				+ "\",\"Password\":\"123456\",\"Captcha\":\"" + code + "\"}"));
		assertNotNull(answer.get("Token"));
		MyApplication.getInstance().setToken(answer.get("Token").getAsString());
		MyApplication.getInstance().setvipType(answer.get("Type").getAsString());
	}
}
