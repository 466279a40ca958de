/*
 * Shows the sign-in screen and sends the typed cellphone and password, together with the
 * application's stored token, through the Member API built by HttpManager. A response code of 200
 * stores the returned token and type in MyApplication, then opens ApplyActivity or MainActivity on
 * tab 0 depending on the static toApply flag; any other code shows the server's message. toApply
 * is shared static state: it is read on success, copied to RegisterActivity before registration,
 * and reset to false in onDestroy.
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
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.MainActivity;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.SignInRequest;
import com.qj.qqjiapei.bean.SignInResponse;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.view.CustomTextView;

public class LoginActivity extends BaseActivity {

	
	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;
	@ViewInject(id = R.id.title_title)
	private TextView road_text;
	@ViewInject(id = R.id.edit_cellphone)
	private EditText edit_cellphone;
	@ViewInject(id = R.id.edit_pwd)
	private EditText edit_pwd;
	@ViewInject(id = R.id.text_findpwd)
	private TextView text_findpwd;
	@ViewInject(id = R.id.text_login)
	private TextView text_login;
	@ViewInject(id = R.id.text_rigister)
	private TextView text_rigister;
	private MyApplication myApplication;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView; calling it afterwards makes
		// Android throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		myApplication = MyApplication.getInstance();
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("登录");
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
	}

	@Override
	protected void initEvent() {
		// The activity itself is the listener, so all three clicks arrive in onClick and are told
		// apart by view id.
		text_findpwd.setOnClickListener(this);
		text_login.setOnClickListener(this);
		text_rigister.setOnClickListener(this);
	}
	// 登录成功后是否跳转到申请页面
	public static boolean toApply = false;   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_findpwd:
			startActivity(new Intent(this, FindPwActivity.class));
			break;
		case R.id.text_login:
			login();
			break;
		case R.id.text_rigister:
			// Copying the flag lets a user who registers instead of signing in reach the same
			// destination afterwards.
			RegisterActivity.toApply = toApply;
			startActivity(new Intent (this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}
	/*
	 * 登录请求
	 */
	protected void login() {
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		SignInRequest mLoginReq = new SignInRequest();
		mLoginReq.setToken(myApplication.getToken());
		mLoginReq.setCellphone(edit_cellphone.getText().toString());
		mLoginReq.setPassword(edit_pwd.getText().toString());
		mLoginReq.setClientType("android");
        mMember.SignIn(mLoginReq).setResponse(new HttpResult.Response<SignInResponse>() {
			
			@Override
			public void onSuccess(SignInResponse obj) {

				Log.e("NetApi BaseResponse", obj.toString() + "");
				// Only code 200 counts as success; the new token replaces the one that was sent,
				// so later requests use it.
				if(obj.getCode() == 200){
					myApplication.setToken(obj.getToken());
					myApplication.setvipType(obj.getType());
					ToastUtils.showLongToast("登陆成功");
					Intent intent;
					if(toApply){
						intent = new Intent (LoginActivity.this, ApplyActivity.class);
					}else{
						intent = new Intent (LoginActivity.this, MainActivity.class);
						intent.putExtra("tab", 0);
					}
					startActivity(intent);
					// Finishing removes this screen from the back stack, so Back from the next
					// screen does not return to the login form.
					finish();
				}else{
					ToastUtils.showLongToast(obj.getMessage());
				}
			}
			
			@Override
			public void onFail(int code, String msg) {

				// On a network failure the user sees a message and stays on this screen.
				Log.e("NetApi Error", msg);
				ToastUtils.showLongToast("网络链接失败");
			}
		}).start();
	}
	@Override
	protected void onDestroy() {
		// Because the flag is static it would outlive this screen; resetting it makes the next
		// login default to MainActivity.
		toApply = false;
		super.onDestroy();
	}

	
}
