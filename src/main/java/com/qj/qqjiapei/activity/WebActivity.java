/*
 * Shows a web page in a WebView, taking the title and url from Intent extras and showing an
 * optional right-hand button when the right extra is present. JavaScript, DOM storage, file access
 * and an app cache in a private directory are enabled. An object named Android lets page scripts
 * open the coupon or login screens. Links load inside the same WebView, a progress dialog covers
 * each page load until it finishes, and tapping the right button returns result code 1000.
 */
package com.qj.qqjiapei.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.view.CustomTextView;

public class WebActivity extends BaseActivity {
	/**
	 * right stays empty unless the caller supplies the right extra.
	 */
	private String url, title,right = "";
	@ViewInject(id = R.id.right_text)
	private TextView right_text;
	@ViewInject(id = R.id.title_title)
	private TextView road_text;
	@ViewInject(id = R.id.web)
	private WebView web;
	private ProgressDialog pdg;

	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;
	private MyApplication myApplication;

	@Override
	protected void fzOnCreate(Bundle arg0) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web);
		myApplication = MyApplication.getInstance();
		// Callers must start this activity with extras holding title and url; both are read here,
		// before initEvent uses them.
		title = getIntent().getExtras().getString("title");
		url = getIntent().getExtras().getString("url");
		Log.e("WebActivity",url);
		// containsKey only checks that the key is present, so a right extra with an empty value
		// still shows the button.
		if(getIntent().getExtras().containsKey("right")){
			right = getIntent().getExtras().getString("right");
			right_text.setVisibility(View.VISIBLE);
			right_text.setText(right);
			right_text.setOnClickListener(this);
		}
	}
	@Override
	@SuppressLint("JavascriptInterface")
	protected void initEvent() {
		// Created here; onPageFinished cancels it and onDestroy dismisses it.
		pdg = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		pdg.setMessage("正在加载中");
		road_text.setVisibility(View.VISIBLE);
		road_text.setText(title);
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
		
		WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        
        settings.setDomStorageEnabled(true);      
		// Page script reaches this object as window.Android, for example Android.myticket() or
		// Android.signin(). On newer Android versions only methods marked @JavascriptInterface can
		// be called.
		web.addJavascriptInterface(new WebAppInterface(this),"Android");
		
		settings.setAppCacheEnabled(true); 
	      String appCaceDir = this.getApplicationContext().getDir("cache",   
	              Context.MODE_PRIVATE).getPath();  
	        settings.setAppCachePath(appCaceDir);
		web.loadUrl(url);
		web.setWebViewClient(new WebViewClient() {

			/** 链接在当前WebView内打开 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loading the url here keeps each link in this WebView, so
				// every navigation fires onPageStarted and brings the dialog back.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pdg.show();

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pdg.cancel();
			}
		});
	}
	

	/**
	 * WebView calls these methods on its own background thread, not the UI thread; each one only
	 * starts an activity.
	 */
	public class WebAppInterface {
	    /**
	     * The activity passed in from initEvent, used as the source context of each Intent.
	     */
	    Context mContext;

	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }

	    /** Open the coupon page from the web page */
	    @JavascriptInterface
	    public void myticket() {
	    	 
	    	 Log.e("my ticket","open");
	    	
	    	WebActivity.this.startActivity(new Intent(mContext, MyConponActivity.class));
	    }
	    /** Open the login page from the web page */
	    @JavascriptInterface
	    public void signin() {
	    	 
	    	 Log.e("signin","open");

	    Intent intent	=new Intent(mContext, LoginActivity.class);
	    	
	    	WebActivity.this.startActivity(intent);
	    }
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.right_text:
			intent = new Intent();
			// The Intent carries no data; the caller can tell that this button closed the page
			// only by result code 1000.
			setResult(1000, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 页面未加载完就离开时，关掉加载框
		pdg.dismiss();
		super.onDestroy();
	}

}
