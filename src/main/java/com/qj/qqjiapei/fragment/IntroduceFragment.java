/*
 * Lets a coach view and edit a usage description. initEvent loads the saved text from the Coach
 * API into the EditText, and the submit button sends whatever the field then holds. Both requests
 * carry the token from MyApplication.
 */
package com.qj.qqjiapei.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.SetIntroduceRequest;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.net.BaseRequest;
import com.qj.qqjiapei.net.BaseResponse;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;

/**
 * @description 使用之前Fragment
 */
public class IntroduceFragment extends BaseFragment {

	@ViewInject(id = R.id.content)
	private EditText content;
	@ViewInject(id = R.id.submit)
	private TextView submit;
	private MyApplication myApplication;
	
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.fragment_introduce, null);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Assigned before getIntroduce, which reads the token from it.
		myApplication=MyApplication.getInstance();
		submit.setOnClickListener(this);
		getIntroduce();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			setIntroduce();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Description 教练获取使用说明
	 */
	@SuppressWarnings("unchecked")
	protected void getIntroduce() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		BaseRequest mbase = new BaseRequest();
		mbase.setToken(myApplication.getToken());
		mCoach.GetIntroduce(mbase).setResponse(new HttpResult.Response<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse obj) {
				Log.e("NetApi BaseResponse", obj.toString() + "");
				if (obj.getCode()==200) {
					Log.e("NetApi BaseResponse", obj.getMessage() + "");
					// The description comes back in the message field. The generic success text
					// "执行成功" means nothing is stored, so the field is left unchanged.
					if (obj.getMessage()!=null&&!obj.getMessage().equals("执行成功")) {
						content.setText(obj.getMessage());
					}
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Log.e("NetApi Error", msg);
			}
		}).start();
	}
	
	/**
	 * @Description 教练设置使用说明
	 */
	@SuppressWarnings("unchecked")
	protected void setIntroduce() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		SetIntroduceRequest request = new SetIntroduceRequest();
		request.setToken(myApplication.getToken());
		// Sends the field text as it is, including an empty string.
		request.setContent(content.getText().toString());
		mCoach.SetIntroduce(request).setResponse(new HttpResult.Response<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse obj) {
				Log.e("NetApi BaseResponse", obj.toString() + "");
				// Only code 200 gives feedback. Other codes are silently ignored, and only network
				// failures are logged.
				if (obj.getCode()==200) {
					ToastUtils.showLongToast("提交成功");
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Log.e("NetApi Error", msg);
			}
		}).start();
	}

}
