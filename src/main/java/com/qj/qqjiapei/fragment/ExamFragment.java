/*
 * Hosts a WebView that shows exam and practice web pages, with JavaScript and DOM storage enabled.
 * Each of seven radio buttons loads a different page and appends the login token as a query
 * parameter. A JavaScript bridge named "Android" lets a page open a coach detail screen. A
 * progress dialog is shown when each page starts and cancelled when it finishes. The WebView
 * timers are paused and resumed with the fragment.
 */
package com.qj.qqjiapei.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.activity.CoachDetailActivity;
import com.qj.qqjiapei.base.MyApplication;

/**
 * 我的报名页面
 *
 */
public class ExamFragment extends BaseFragment {
    /**
     * Single view in which every page loads.
     */
    @ViewInject(id = R.id.web)
    private WebView web;
    @ViewInject(id = R.id.title_rd_1)
    private RadioButton title_rd_1;
    @ViewInject(id = R.id.title_rd_2)
    private RadioButton title_rd_2;
    @ViewInject(id = R.id.title_rd_3)
    private RadioButton title_rd_3;
    @ViewInject(id = R.id.title_rd_4)
    private RadioButton title_rd_4;
    @ViewInject(id = R.id.title_rd_5)
    private RadioButton title_rd_5;
    @ViewInject(id = R.id.title_rd_6)
    private RadioButton title_rd_6;
    @ViewInject(id = R.id.title_rd_7)
    private RadioButton title_rd_7;
    private MyApplication myApplication;
    /**
     * Reused for every page load through the WebViewClient callbacks.
     */
    private ProgressDialog pdg;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_singup, null);
    }

    @Override
    protected void initEvent() {
        title_rd_1.setOnClickListener(this);
        title_rd_2.setOnClickListener(this);
        title_rd_3.setOnClickListener(this);
        title_rd_4.setOnClickListener(this);
        title_rd_5.setOnClickListener(this);
        title_rd_6.setOnClickListener(this);
        title_rd_7.setOnClickListener(this);

        pdg = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        pdg.setMessage("正在加载中");

        myApplication = MyApplication.getInstance();
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        WebAppInterface mWebAppInterface = new WebAppInterface(getActivity());
        // Page scripts reach this object as Android, for example Android.openUser(id).
        web.addJavascriptInterface(mWebAppInterface, "Android");
        settings.setAppCacheEnabled(true);
        // The app cache goes into a private "cache" directory of the application.
        String cacheDirPath = getActivity().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cacheDirPath);
        // The first page is the same one title_rd_1 loads.
        web.loadUrl("https://open.lessons.example/exam/signup?token="+ myApplication.getToken());
        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps each link inside this WebView instead of handing it to another app;
                // returning true marks the load as handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on each navigation, including link clicks, and cancelled in
                // onPageFinished.
                pdg.show();
            }

            @Override
            public void onPageFinished(WebView view,
                                       String url) {
                super.onPageFinished(view,
                        url);
                pdg.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The token is read on each click, so every load uses the current token.
        switch (v.getId()) {
            case R.id.title_rd_1:
                web.loadUrl("https://open.lessons.example/exam/signup?token="+ myApplication.getToken());
                break;
            case R.id.title_rd_2:
                web.loadUrl("https://open.lessons.example/exercise?subject=科目一&token="+ myApplication.getToken());
                break;
            case R.id.title_rd_3:
                web.loadUrl("https://open.lessons.example/exam/subjecttwo?token="+ myApplication.getToken());
                break;
            case R.id.title_rd_4:
                web.loadUrl("https://open.lessons.example/exam/subjectthree?token="+ myApplication.getToken());
                break;
            case R.id.title_rd_5:
                web.loadUrl("https://open.lessons.example/exercise?subject=科目四&token="+ myApplication.getToken());
                break;
            case R.id.title_rd_6:
                web.loadUrl("https://open.lessons.example/exam/passed?token="+ myApplication.getToken());
                break;
            case R.id.title_rd_7:
                web.loadUrl("https://open.lessons.example/vehicle?token="+ myApplication.getToken());
                break;
        }
    }



    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Without this annotation, the method would not be callable from page JavaScript on API 17
         * and above.
         */
        @JavascriptInterface
        public void openUser(String id) {
           Log.e("my openUser", id);
            // Opens the detail screen with the page-supplied id and a fixed type of "coach".
            Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", "coach");
            startActivity(intent);
        }


    }

	@Override
	public void onPause() {
		super.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, not only this
		// one; onResume restarts them.
		web.pauseTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		web.resumeTimers();
	}
}
