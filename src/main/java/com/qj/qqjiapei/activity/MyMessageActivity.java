/*
 * Shows the user's guestbook messages in a pull-to-refresh list. It mirrors the ticket screen but
 * calls the Coach API's GetGuestbook. initEvent wires pull-to-refresh and performs the first load.
 * Each request asks for page 1 with 10 items and the stored token. A 200 reply swaps in a new list
 * and adapter and hides the empty view, while any other code or a network failure shows a toast.
 * Every path stops the refresh indicator.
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
import com.qj.qqjiapei.adpter.GuestbookMessageAdapter;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetGuestbookRequest;
import com.qj.qqjiapei.bean.GetGuestbookResponse;
import com.qj.qqjiapei.bean.LastCommentitem;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.view.CustomTextView;
import com.qj.qqjiapei.view.EmptyView;

import java.util.ArrayList;

public class MyMessageActivity extends BaseActivity {
	@ViewInject(id = R.id.emptyview)
	private EmptyView mEmptyView;

	@ViewInject(id = R.id.listview)
	private PullToRefreshListView mDisplay;

	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;

	@ViewInject(id = R.id.title_title)
	private TextView road_text;

	MyApplication myApplication;

	private GuestbookMessageAdapter adapter;
	/**
	 * Replaced, not merged, on each successful load, so the list holds at most the 10 items of the
	 * first page.
	 */
	private ArrayList<LastCommentitem> Comments = new ArrayList<LastCommentitem>();
	

	@Override
	protected void fzOnCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mymessage);
		myApplication = MyApplication.getInstance();
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("我的消息");
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
	}

	@Override
	protected void initEvent() {
		// Pull-to-refresh runs the same request as the first load, so a refresh resets the list to
		// the first page.
		mDisplay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getGuestbook();
			}
		});

		getGuestbook();
	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * Confirming opens LoginActivity and finishes this screen, while cancelling keeps the user on
	 * the list.
	 */
	private void updatedialog() {
		FzDialog dialog = new FzDialog(this, "您的登录已过期是否重新登录？",
				new FzDialog.OnButtonClickListener() {

					@Override
					public void onCommitClick(String inputtext) {
						Intent intent = new Intent(MyMessageActivity.this,
								LoginActivity.class);
						MyMessageActivity.this.startActivity(intent);
						MyMessageActivity.this.finish();
					}

					@Override
					public void onCancleClick() {
					}
				});
		dialog.show();
	}

	protected void getGuestbook() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		GetGuestbookRequest request = new GetGuestbookRequest();
		request.setToken(myApplication.getToken());
		// With page fixed at 1 and size at 10, later pages are never asked for.
		request.setPage(1);
		request.setSize(10);

		mCoach.GetGuestbook(request)
				.setResponse(new HttpResult.Response<GetGuestbookResponse>() {
					@Override
					public void onSuccess(GetGuestbookResponse obj) {
						Log.e("NetApi BaseResponse", "" + obj.toString());
						if (obj.getCode() == 200) {
							// The cast needs the server's list to be an ArrayList at run time.
							Comments = (ArrayList<LastCommentitem>) obj.getComments();
							// The adapter is rebuilt with the new list and the current token on
							// each 200 reply.
							adapter = new GuestbookMessageAdapter(
									MyMessageActivity.this,
									Comments,
									myApplication.getToken());
							mDisplay.setAdapter(adapter);
							// The empty view is hidden once data has arrived, and nothing here
							// shows it again.
							mEmptyView.setVisibility(View.GONE);
							mDisplay.onRefreshComplete();
						} else {
							// A non-200 reply shows the server's message, and the list already
							// shown stays in place.
							ToastUtils.showLongToast(obj.getMessage());
							mDisplay.onRefreshComplete();
						}
					}

					@Override
					public void onFail(int code, String msg) {
						// The current list stays as it was.
						Log.e("NetApi Error", msg);
						ToastUtils.showLongToast("网络链接失败");
						// The pull spinner is stopped on failure as well, so the user can pull
						// again to retry.
						mDisplay.onRefreshComplete();
					}
				}).start();

	}
	
}
