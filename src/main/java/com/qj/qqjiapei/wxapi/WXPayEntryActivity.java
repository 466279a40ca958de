/*
 * Shows a payment result screen for WeChat. fzOnCreate sets the layout and title, creates the
 * WeChat API and passes the launch intent to it with this activity as handler. onNewIntent does
 * the same for later intents, and onResp logs the error code, writing an extra log line for
 * responses of type 5. Clicking text_login finishes the activity.
 */
package com.qj.qqjiapei.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.view.CustomTextView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "com.qj.qqjiapei.wxapi.WXPayEntryActivity";
	@ViewInject(id=R.id.title_location)
	private CustomTextView road_back;
	
	@ViewInject(id=R.id.title_title)
	private TextView road_text;
	@ViewInject(id=R.id.paystate)
	private TextView paystate;
	@ViewInject(id=R.id.text_login)
	private TextView text_login;
	
	private IWXAPI api;
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // api is assigned in fzOnCreate, so this relies on creation having run first.
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: 微信支付结果
		if (resp.getType() == 5) {

	            Log.e("wei xin result code", resp.errCode+"");

		}
	}

	@Override
	public void onClick(View v) {
		// Only text_login is handled; other ids fall through with no effect.
		switch (v.getId()) {
		case R.id.text_login:
            finish();
			break;
		}
	}

	@Override
	protected void fzOnCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("支付结果");	
		// The API must exist before handleIntent below, so that a result carried by the launching
		// intent reaches onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	
        api.handleIntent(getIntent(), this);
		text_login.setOnClickListener(this);
	}
}
