/*
 * Stand-in for the Umeng social SDK's WeChat callback activity. No share ever reaches WeChat, so
 * there is no callback to handle: the activity finishes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
