/*
 * Lists the user's tickets in a pull-to-refresh list, using the same layout as the messages
 * screen. initEvent registers the refresh listener and then loads once. Every load, the first or a
 * pulled one, asks the Member API for page 1 with 10 items and the stored token. A 200 reply
 * replaces both the list and the adapter. Each reply path ends the refresh indicator, so the pull
 * spinner never stays stuck.
 */
package com.qj.qqjiapei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.pop.FzDialog;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.adpter.myConponAdapter;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetTicketListReq;
import com.qj.qqjiapei.bean.GetTicketListRsp;
import com.qj.qqjiapei.bean.TicketItem;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.view.CustomTextView;
import com.qj.qqjiapei.view.EmptyView;

import java.util.ArrayList;

public class MyConponActivity extends BaseActivity {
	@ViewInject(id = R.id.emptyview)
	private EmptyView mEmptyView;

	@ViewInject(id = R.id.listview)
	private PullToRefreshListView mDisplay;

	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;

	@ViewInject(id = R.id.title_title)
	private TextView road_text;

	MyApplication myApplication;

	private myConponAdapter adapter;
	/**
	 * On each 200 reply this is reassigned to the server's list and is not appended to, so pulling
	 * to refresh always shows the first 10 tickets again.
	 */
	private ArrayList<TicketItem> Tickets = new ArrayList<TicketItem>();
	

	@Override
	protected void fzOnCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mymessage);
		myApplication = MyApplication.getInstance();
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("我的优惠券");
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
	}

	@Override
	protected void initEvent() {
		// The listener is set before the first load, so a pull made while that load is running
		// also triggers a request.
		mDisplay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getTicketList();
			}
		});

		getTicketList();
	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * Confirming sends the user to LoginActivity and closes this list, and cancelling does
	 * nothing.
	 */
	private void updatedialog() {
		FzDialog dialog = new FzDialog(this, "您的登录已过期是否重新登录？",
				new FzDialog.OnButtonClickListener() {

					@Override
					public void onCommitClick(String inputtext) {
						Intent intent = new Intent(MyConponActivity.this,
								LoginActivity.class);
						MyConponActivity.this.startActivity(intent);
						MyConponActivity.this.finish();
					}

					@Override
					public void onCancleClick() {
					}
				});
		dialog.show();
	}

	protected void getTicketList() {
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		GetTicketListReq request = new GetTicketListReq();
		request.setToken(myApplication.getToken());
		// Page and size are fixed, so a request is always for items 1 to 10.
		request.setPage(1);
		request.setSize(10);

		mMember.getticketlist(request)
				.setResponse(new HttpResult.Response<GetTicketListRsp>() {
					@Override
					public void onSuccess(GetTicketListRsp obj) {
						Log.e("NetApi BaseResponse", "" + obj.toString());
						if (obj.getCode() == 200) {
							// The cast needs the returned list to be an ArrayList at run time.
							Tickets = (ArrayList<TicketItem>) obj.getTickets();
							// A new adapter is built for each reply instead of updating the old
							// one, with the token passed in alongside the tickets.
							adapter = new myConponAdapter(
									MyConponActivity.this,
									Tickets,
									myApplication.getToken());
							mDisplay.setAdapter(adapter);
							// After a 200 reply the empty view stays hidden for the rest of the
							// screen's life.
							mEmptyView.setVisibility(View.GONE);
							mDisplay.onRefreshComplete();
						} else {
							// A non-200 code shows the server's message and keeps whatever list
							// was already displayed.
							ToastUtils.showLongToast(obj.getMessage());
							mDisplay.onRefreshComplete();
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
						ToastUtils.showLongToast("网络链接失败");
						mDisplay.onRefreshComplete();
					}
				}).start();

	}
	
}
