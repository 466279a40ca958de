/*
 * Loads a shareable page into a WebView and offers four share buttons. initEvent sets up the title
 * bar, the listeners and the WebView, and then calls GetShare. GetShare requests the page address
 * with the app token and loads it on a 200 reply, with the reply cached through ACache at a save
 * time of 5 * 60 * 60, that is 18000. A progress dialog is shown each time a page starts loading
 * and is cancelled when it finishes. Each share tap builds a sharecomm and passes a target number
 * from 1 to 4.
 */
package com.qj.qqjiapei.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.base.sharecomm;
import com.qj.qqjiapei.bean.GetShareRequest;
import com.qj.qqjiapei.bean.GetShareResponse;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.ACache;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.view.CustomTextView;

/**
 * @Description: 推荐给朋友
 */
public class ShareActivity extends BaseActivity {

	private MyApplication myApplication;
	/**
	 * Shared by the WebView client callbacks and onDestroy.
	 */
	private ProgressDialog pdg;
	@ViewInject(id = R.id.text_login)
	private TextView share_text;

	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;

	@ViewInject(id = R.id.title_title)
	private TextView road_text;

	@ViewInject(id = R.id.share_QQ)
	private LinearLayout share_QQ;

	@ViewInject(id = R.id.share_QQZone)
	private LinearLayout share_QQZone;

	@ViewInject(id = R.id.share_Weixin)
	private LinearLayout share_Weixin;

	@ViewInject(id = R.id.share_WeixinTimeline)
	private LinearLayout share_WeixinTimeline;

	@ViewInject(id = R.id.web)
	private WebView web;
	private GetShareResponse rsp;
	private int type=0;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		myApplication = MyApplication.getInstance();
		// Falls back to 0 when the starting intent carries no "type" extra.
		type=getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void initEvent() {
		pdg = new ProgressDialog(ShareActivity.this,
				ProgressDialog.THEME_HOLO_LIGHT);
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("推荐给朋友");
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
		share_QQ.setOnClickListener(this);
		share_QQZone.setOnClickListener(this);
		share_Weixin.setOnClickListener(this);
		share_WeixinTimeline.setOnClickListener(this);

		WebSettings mWebSettings = web.getSettings(); // 设置WebView属性，能够执行Javascript脚本
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setAllowFileAccess(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setAppCacheEnabled(true);
		// Application cache files go into the app's private "cache" directory.
		String appCaceDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		mWebSettings.setAppCachePath(appCaceDir);

		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The dialog is shown on every page start, including links followed through the
				// override above.
				pdg.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pdg.cancel();
			}
		});
		GetShare();

	}


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each tap builds a new sharecomm, with this activity passed as both arguments.
		switch (v.getId()) {
		case R.id.share_QQ:
			new sharecomm(this, ShareActivity.this).GetShare(1);
			break;
		case R.id.share_QQZone:
			new sharecomm(this, ShareActivity.this).GetShare(2);
			break;
		case R.id.share_Weixin:
			new sharecomm(this, ShareActivity.this).GetShare(3);
			break;
		case R.id.share_WeixinTimeline:
			new sharecomm(this, ShareActivity.this).GetShare(4);
			break;

		default:
			break;
		}

	}

	private void GetShare() {

		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		GetShareRequest mGetShareReq = new GetShareRequest();
		mGetShareReq.setToken(myApplication.getToken());
		mMember.GetShare(mGetShareReq)
				.setResponse(new HttpResult.Response<GetShareResponse>() {

					@Override
					public void onSuccess(GetShareResponse obj) {
						Log.e("NetApi GetShare", obj.toString() + "");
						// Only code 200 stores the reply and loads its URL; any other code toasts
						// the server message and loads nothing.
						if (obj.getCode() == 200) {
							rsp=obj;
							web.loadUrl(obj.getUrl());

						} else
							ToastUtils.showLongToast(obj.getMessage());
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
						ToastUtils.showLongToast(msg);
					}
				}).setCache(ACache.get(myApplication)).setSaveTime(5 * 60 * 60)
				.start();
	}

	@Override
	protected void onDestroy() {
		// 页面未加载完就离开时，关掉加载框
		pdg.dismiss();
		super.onDestroy();
	}

}
