/*
 * Lets the user post a text message for a member whose id arrives as the "MemberId" intent extra.
 * Tapping submit sends the text and the stored token through the Coach API. A 200 reply shows the
 * server's message and closes the screen, a 401 reply offers a fresh login, and a network failure
 * shows a toast. Other reply codes change nothing.
 */
package com.qj.qqjiapei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.pop.BaseFzProgressDialog;
import com.fz.pop.FzDialog;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.AddGuestbookRequest;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.net.BaseResponse;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;

public class MessageActivity extends BaseActivity{
	@ViewInject(id=R.id.submit)
	private TextView submit;
	@ViewInject(id = R.id.content)
	private EditText content;

	MyApplication myApplication;
	/**
	 * Read in initEvent, and Bundle.getLong gives 0 when the extra is absent.
	 */
	private long memberId;
	private BaseFzProgressDialog mProgressDialog;
	
	@Override
	protected void fzOnCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		myApplication = MyApplication.getInstance();
		
	}
	
	@Override
	protected void initEvent() {
		memberId = this.getIntent().getExtras().getLong("MemberId");
		submit.setOnClickListener(this);
		// The progress dialog is created here, and both response callbacks dismiss it only if it
		// exists.
		mProgressDialog = new FzProgressDialog(MessageActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirming opens LoginActivity and closes this screen, while cancelling leaves the user here
	 * with the unsent text.
	 */
	private void updatedialog() {
		FzDialog dialog = new FzDialog(this, "您的登录已过期是否重新登录？",
				new FzDialog.OnButtonClickListener() {

					@Override
					public void onCommitClick(String inputtext) {
						Intent intent = new Intent(MessageActivity.this,
								LoginActivity.class);
						MessageActivity.this.startActivity(intent);
						MessageActivity.this.finish();
					}

					@Override
					public void onCancleClick() {
					}
				});
		dialog.show();
	}
	
	protected void submit() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		AddGuestbookRequest request = new AddGuestbookRequest();
		request.setToken(MyApplication.getInstance().getToken());
		request.setMemberId(memberId);
		// An empty box sends an empty string as the content.
		request.setContent(content.getText().toString() == null ? ""
				: content.getText().toString());
		
		Log.e("---------", request.toString());
		
		mCoach.AddGuestbook(request)
				.setResponse(new HttpResult.Response<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse obj) {
						// The dialog is dismissed before the code is checked, so it closes on
						// every reply.
						if (mProgressDialog != null) {
							mProgressDialog.dismissProgress();
						}
						if (obj.getCode() == 200) {
							ToastUtils.showLongToast(obj.getMessage());
							finish();
						} else if(obj.getCode() == 401){
							updatedialog();
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
						if (mProgressDialog != null) {
							mProgressDialog.dismissProgress();
						}
						ToastUtils.showLongToast("网络链接失败");
					}
				}).start();

	
	}


}
