/*
 * Collects feedback text and a contact entry, then sends them with the stored token through the
 * Member API's SetSuggest call. A tap on submit is refused with a shake and a toast while the
 * content box is empty. A 200 reply shows the server's message and closes the screen, any other
 * code shows a generic failure toast, and a network failure is only logged.
 */
package com.qj.qqjiapei.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.SetSuggestRequest;
import com.qj.qqjiapei.bean.SetSuggestResponse;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.view.CustomTextView;

public class MessageRemindActivity extends BaseActivity{
	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;

	@ViewInject(id = R.id.title_title)
	private TextView road_text;
	
	@ViewInject(id=R.id.submit)
	private TextView submit;
	@ViewInject(id=R.id.tel)
	private EditText tel;
	@ViewInject(id = R.id.content)
	private EditText content;
	
	private MyApplication myApplication;
	
	@Override
	protected void fzOnCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_messageremind);
		myApplication = MyApplication.getInstance();
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("意见反馈");
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
	}

	@Override
	protected void initEvent() {
		// super.initEvent runs first so the base class's own setup is done before this screen's
		// click listener is added.
		super.initEvent();
		submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Only the content box is checked: an empty tel field is still sent as an empty
			// contact.
			if(content.getText().toString().equals("")){
				ViewUtils.shakeViewAndToast(MessageRemindActivity.this, content,
						getString(R.string.toast_remind));
			}else{
				submit();
			}
			break;
		default:
			break;
		}
	}
	
	protected void submit() {
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		SetSuggestRequest mSetSuggestRequest = new SetSuggestRequest();
		mSetSuggestRequest.setToken(myApplication.getToken());
		// The contact text is passed on as typed, with no format check.
		mSetSuggestRequest.setContact(tel.getText().toString());
		mSetSuggestRequest.setContent(content.getText().toString());

		mMember.SetSuggest(mSetSuggestRequest)
				.setResponse(new HttpResult.Response<SetSuggestResponse>() {
					@Override
					public void onSuccess(SetSuggestResponse obj) {
						if (obj.getCode() == 200) {
							ToastUtils.showLongToast(obj.getMessage());
							MessageRemindActivity.this.finish();
						} else {
							ToastUtils.showLongToast("提交失败");
						}
					}

					@Override
					public void onFail(int code, String msg) {
						// Network failures are only logged, so the screen stays open with the text
						// still entered.
						Log.e("NetApi Error", msg);
					}
				}).start();

	}

}
