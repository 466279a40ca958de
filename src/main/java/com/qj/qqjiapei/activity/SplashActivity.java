/*
 * Shows a launch image and, if no token is stored yet, fetches one before moving on to
 * MainActivity. The image loads asynchronously and is applied only when loading completes; on
 * failure the layout's own image remains. When MyApplication's token is null or empty, the HTTP
 * host is set and GetToken is started; a 200 reply saves the token and writes isFirstIn as false
 * to preferences. Separately, a Handler posts navigation to MainActivity after 5000 ms, tapping
 * skin navigates at once, and onDestroy removes the pending post.
 */
package com.qj.qqjiapei.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.base.FzHttpReq;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qj.qqjiapei.MainActivity;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetTokenRequest;
import com.qj.qqjiapei.bean.GetTokenResponse;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;

/**
 * @Description: 欢迎页
 */
public class SplashActivity extends BaseActivity {
	@ViewInject(id = R.id.skin)
	private TextView skin;

	@ViewInject(id = R.id.start)
	private ImageView startimg;

	public static SplashActivity instance;
	private Handler mHandler;
	private FzHttpReq httpReq;// 网络请求对象

	private MyApplication myApplication;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {

		// Both window settings are applied before setContentView, as Android requires window
		// features to be set before content.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		myApplication = MyApplication.getInstance();
		skin.setOnClickListener(this);
		ImageLoaderAdmin
				.getInstance()
				.loadImage("http://api.coachapp.example/img/start.jpg",
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {

							}

							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {

							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								startimg.setImageBitmap(arg2);

							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {

							}
						});
		if (myApplication.getToken() == null
				|| myApplication.getToken().equals("")) {
			// The host is set only on this path; when a token already exists, this class leaves
			// HttpManager's host unchanged.
			HttpManager.getInstance().setHost("https://api.coachapp.example/");
			Member mMember = HttpManager.getInstance().NewApi(Member.class);
			GetTokenRequest mGetTokenReq = new GetTokenRequest();

			mGetTokenReq.setClientType("android");
			mMember.GetToken(mGetTokenReq).setResponse(
					new HttpResult.Response<GetTokenResponse>() {
						@Override
						public void onSuccess(GetTokenResponse obj) {
							Log.e("NetApi BaseResponse",
									obj.getMessage() + "------" + obj.getCode());
							if(obj.getCode() == 200){
								myApplication.setToken(obj.getToken());
								// Any code that reads isFirstIn must open the same
								// "myActivityName" preference file.
								SharedPreferences pref = getSharedPreferences("myActivityName", MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit();
								editor.putBoolean("isFirstIn", false);
								editor.commit();
							}
						}
						@Override
						public void onFail(int code, String msg) {
							Log.e("NetApi Error", msg);
						}
					}).start();
		}
		// The 5-second timer is independent of the token request, so MainActivity can open before
		// GetToken answers.
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startActivity(MainActivity.class, true);
			}
		}, 5000);
	}

	@Override
	public void onClick(View v) {
			// Skips the wait; the delayed post stays pending until onDestroy removes it.
			startActivity(MainActivity.class, true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every callback and message on this handler, so the delayed
		// navigation cannot fire after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);// 移除
	}
}
