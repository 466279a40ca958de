/*
 * Shows the member's balance and creates top-up orders paid through Alipay or WeChat.
 * getStudentDetail fetches the profile on create and on every resume and writes the balance into
 * my_money_count. The pay button runs getOrderNo, which checks the typed amount, asks the Member
 * API for a recharge order on the chosen platform, and passes the reply to AliPay or WeiPay.
 */
package com.qj.qqjiapei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetProfileRequest;
import com.qj.qqjiapei.bean.GetProfileResponse;
import com.qj.qqjiapei.bean.SetRechargeOrderReq;
import com.qj.qqjiapei.bean.SetRechargeOrderRsp;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.pay.AliPay;
import com.qj.qqjiapei.pay.WeiPay;
import com.qj.qqjiapei.view.CustomTextView;

public class PayActivity extends BaseActivity{


	@ViewInject(id= R.id.my_money_count)
	private TextView my_money_count;
	
	@ViewInject(id= R.id.payvalue)
	private EditText payvalue;
	
	@ViewInject(id= R.id.alipay)
	private ImageView alipay;
	@ViewInject(id= R.id.weipay)
	private ImageView weipay;
	@ViewInject(id= R.id.paybtn)
	private TextView paybtn;
	
	/**
	 * 0 means Alipay and 1 means WeChat; onClick sets it and getOrderNo reads it.
	 */
	private int payType = 0;
	
	@ViewInject(id= R.id.title_location)
	private CustomTextView road_back;
	@ViewInject(id= R.id.title_title)
	private TextView road_text;
	
	private MyApplication myApplication;
	
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_balance);


		road_text.setVisibility(View.VISIBLE);
		road_text.setText("我的余额");
		
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
		

		alipay.setOnClickListener(this);
		weipay.setOnClickListener(this);
		paybtn.setOnClickListener(this);
		
		
		myApplication = MyApplication.getInstance();
		
		// This starts the icons in step with the default payType of 0.
		payType = 0;
		alipay.setSelected(true);
		weipay.setSelected(false);
		
		getStudentDetail();
	}


    /**
     * Loading the profile again on resume shows the new balance after coming back from a payment
     * app.
     */
    @Override
	protected void onResume() {
		super.onResume();
		getStudentDetail();
	}
	

	@Override
	public void onClick(android.view.View v) {

		switch (v.getId()) {
		case R.id.alipay:
			payType = 0;
			alipay.setSelected(true);
			weipay.setSelected(false);
			break;
		case R.id.weipay:
			payType = 1;
			weipay.setSelected(true);
			alipay.setSelected(false);
			break;
			
		case R.id.paybtn:
			getOrderNo();
			break;
		default:
			break;
		}

	}	

	
	private void getOrderNo() {
		
		final String value = payvalue.getText().toString();
		// isDigitsOnly rejects a decimal point or a minus sign, so "12.5" and "-3" are refused and
		// "50" passes; the empty check comes first because an empty string counts as digits only.
		if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value) ) {
			ToastUtils.showLongToast("充值金额必须是数字");
			return;
		}
		
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		SetRechargeOrderReq mReq = new SetRechargeOrderReq();
		mReq.setToken(myApplication.getToken());
		// The digits are sent as a float, so "50" becomes 50.0.
		mReq.setAmount( Float.parseFloat(value));
		// The reply pays on the platform the order was made for, even if the user switches meanwhile.
		final int platform = payType;
		mReq.setPlatform(platform == 0 ? "alipay" : "weixin");
		mMember.SetRechargeOrder(mReq).setResponse(new HttpResult.Response<SetRechargeOrderRsp>() {

			@Override
			public void onSuccess(SetRechargeOrderRsp response) {

				Log.e("NetApi GetShare", response.toString() + "");
				if (response.getCode() == 200) {
					if (platform == 0) {
						AliPay pay = new AliPay(PayActivity.this, PayActivity.this);
						// The amount given to Alipay is the typed text, not a value from the
						// reply; typing 50 makes the body "充值50".
						pay.pay(response.getOrderNum(), "会员充值", "充值"+value, value);
					}
					if (platform == 1) {
						WeiPay wpay = new WeiPay(PayActivity.this);
						wpay.pay( response.getPrepayId());
					}

				} else {
					ToastUtils.showLongToast(response.getMessage());
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Log.e("NetApi Error", msg);
			}
		}).start();
	}
	
	
	protected void getStudentDetail() {
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		GetProfileRequest mGetProfileRequest = new GetProfileRequest();
		mGetProfileRequest.setToken(myApplication.getToken());
		
		mMember.GetProfile(mGetProfileRequest).setResponse(new HttpResult.Response<GetProfileResponse>() {

			@Override
			public void onSuccess(GetProfileResponse response) {
				Log.e("NetApi BaseResponse", response.toString() + "");
				if (response.getCode() == 200) {
					// The balance is shown exactly as the server returns it, turned into text.
					my_money_count.setText(response.getBalance() + "");
				}else {
					if (response.getCode() == 401) {
					}
				}
			}

			@Override
			public void onFail(int code, String msg) {
				Log.e("NetApi Error", msg);
			}
		}).start();
	}
	
	
}
