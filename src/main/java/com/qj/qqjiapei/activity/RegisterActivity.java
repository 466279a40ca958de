/*
 * Collects a cellphone number, a captcha and a password, submits them as a coach application, and
 * then signs in with the same number and password. The send-code button checks that the number is
 * 11 characters long. It then locks itself, starts a 60-second countdown that unlocks it again,
 * and requests a registration captcha. Submitting checks the phone, the code and the password in
 * that order, and then requires the agree icon to be selected before calling SetNewCoach. A 200
 * reply chains into login(), which stores the returned token and vip type on the shared
 * MyApplication and opens CoachMineActivity.
 */
package com.qj.qqjiapei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.pop.BaseFzProgressDialog;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.SendCodeRequest;
import com.qj.qqjiapei.bean.SendCodeResponse;
import com.qj.qqjiapei.bean.SetNewCoachRequest;
import com.qj.qqjiapei.bean.SignInRequest;
import com.qj.qqjiapei.bean.SignInResponse;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.view.CustomTextView;

/**
 * @Description: 注册
 */
@SuppressWarnings("deprecation")
public class RegisterActivity extends BaseActivity {
	@ViewInject(id = R.id.edit_cellphone)
	private EditText edit_cellphone;

	@ViewInject(id = R.id.edit_code)
	private EditText edit_code;
	@ViewInject(id = R.id.edit_pwd)
	private EditText edit_pwd;
	@ViewInject(id = R.id.text_sendcode)
	private TextView text_sendcode;

	@ViewInject(id = R.id.text_register)
	private TextView text_register;

	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;

	@ViewInject(id = R.id.title_title)
	private TextView road_text;

	// 倒计时定时器
	private CountDownTimer mCutdownTimer = null;
	// 记录重新发送剩余时间
	private int mRemainderTime = 60;

	/**
	 * Static, so it is shared across all instances; this class only resets it to false in
	 * onDestroy.
	 */
	public static boolean toApply = false;
	/**
	 * Every use checks it for null first, so showing and dismissing are skipped when no dialog has
	 * been assigned.
	 */
	private BaseFzProgressDialog mProgressDialog;

	/**
	 * Agreement with the user protocol is held in this view's selected state; reGister refuses to
	 * submit while it is unselected.
	 */
	@ViewInject(id = R.id.agree)
	private ImageView agree;
	/**
	 * Its checked state is sent as the bePartner flag of the application.
	 */
	@ViewInject(id = R.id.checkview)
	private CheckBox checkview;
	@ViewInject(id = R.id.gotoxy)
	private TextView gotoxy;

	/**
	 * The no-title feature is requested before setContentView, as Android requires. The agree icon
	 * starts selected, so agreement is on by default.
	 */
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rigster);
		myApplication = MyApplication.getInstance();
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("申请成为教练");
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);

		agree.setSelected(true);
		agree.setOnClickListener(this);

	}

	/**
	 * These clicks all go to onClick; the agree listener is set in fzOnCreate instead.
	 */
	@Override
	protected void initEvent() {
		text_sendcode.setOnClickListener(this);
		text_register.setOnClickListener(this);
		gotoxy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_sendcode:
			// The length test counts characters, so a 10-digit number fails and shows
			// toast_nocellphone.
			if (!TextUtils.isEmpty(edit_cellphone.getText().toString())
					&& edit_cellphone.getText().toString().length() == 11) {
				text_sendcode.setEnabled(false);
				text_sendcode.setBackgroundColor(getResources().getColor(
						R.color.default_bule));
				// The countdown starts before sendCode, so the button stays locked for the full 60
				// seconds whether or not the request succeeds.
				startTimer();

				sendCode();
			} else {
				ViewUtils.shakeViewAndToast(RegisterActivity.this,
						edit_cellphone, getString(R.string.toast_nocellphone));
			}
			break;
		case R.id.text_register:
			// Fields are validated in the order phone, code, password. Each branch breaks out, so
			// only the first failing field is shaken and toasted.
			if (TextUtils.isEmpty(edit_cellphone.getText().toString())
					|| edit_cellphone.getText().toString().length() != 11) {
				ViewUtils.shakeViewAndToast(RegisterActivity.this,
						edit_cellphone, getString(R.string.toast_nocellphone));
				break;

			}

			// A code must be exactly 6 characters; for example, a 5-character code shows
			// toast_nocode.
			if (!TextUtils.isEmpty(edit_code.getText().toString())
					&& edit_code.getText().toString().length() == 6) {
				if (TextUtils.isEmpty(edit_pwd.getText().toString())) {
					ViewUtils.shakeViewAndToast(RegisterActivity.this,
							edit_pwd, getString(R.string.toast_nopwd));
					break;
				}
				reGister();

			} else {
				ViewUtils.shakeViewAndToast(RegisterActivity.this, edit_code,
						getString(R.string.toast_nocode));

			}
			break;
		case R.id.agree:
			agree.setSelected(agree.isSelected() ? false : true);
			break;
		case R.id.gotoxy:
			Intent mIntent = new Intent(this, WebActivity.class);
			mIntent.putExtra("title", "用户协议");
			mIntent.putExtra("right", "同意");
			mIntent.putExtra("url",
					"http://web.coachapp.example/home/coachprotocol");
			// This request code 1000 must match the check in onActivityResult.
			startActivityForResult(mIntent, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * This only ever sets agreement and never clears it, so leaving the protocol page any other
	 * way keeps the current state.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 协议页只有点同意才返回1000，按返回键不算同意
		if (requestCode == 1000 && resultCode == 1000)
			agree.setSelected(true);

	}

	// 开始计时特效
	private void startTimer() {
		// Each tick decrements the counter before showing it, so the first label reads 59 seconds.
		mRemainderTime = 60;
		// The null check stops a running timer from being rebuilt; stopTimer nulls the field so
		// that the next press creates a fresh one.
		if (mCutdownTimer == null) {
			mCutdownTimer = new CountDownTimer(60 * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
					mRemainderTime--;
					text_sendcode.setText(mRemainderTime + "秒");
				}

				// Restores the enabled button and its send_code colour, then releases the timer
				// through stopTimer.
				public void onFinish() {
					mRemainderTime = 0;
					text_sendcode.setText("重新发送");
					text_sendcode.setEnabled(true);
					text_sendcode.setBackgroundColor(getResources().getColor(
							R.color.send_code));
					stopTimer();
				}
			};
			mCutdownTimer.start();
		}
	}

	// 停止计时
	private void stopTimer() {
		// Does nothing when no timer exists, so onDestroy can call it unconditionally.
		if (mCutdownTimer != null) {
			mCutdownTimer.cancel();
			mCutdownTimer = null;
		}
	}

	private MyApplication myApplication;

	/**
	 * Sends only the number. A 200 reply is silent, any other code toasts the server message, and
	 * a transport failure toasts a generic network error.
	 */
	protected void sendCode() {

		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		SendCodeRequest mSendCode = new SendCodeRequest();
		mSendCode.setCellphone(edit_cellphone.getText().toString());
		mMember.GetRegCaptcha(mSendCode)
				.setResponse(new HttpResult.Response<SendCodeResponse>() {

					@Override
					public void onSuccess(SendCodeResponse obj) {
						Log.e("NetApi BaseResponse", obj.toString() + "");
						if (obj.getCode() == 200) {
						} else
							ToastUtils.showLongToast(obj.getMessage());
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
						ToastUtils.showLongToast("网络链接失败");
					}
				}).start();
	}

	protected void reGister() {
		// Agreement is checked here, after the field checks in onClick, so it is reported only
		// once every field passes.
		if (!agree.isSelected()) {
			ToastUtils.showLongToast("成为平台会员必须同意用户协议");
			return;
		}
		if (mProgressDialog != null) {
			mProgressDialog.showProgress();
		}
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		SetNewCoachRequest mSetNewCoachRequest = new SetNewCoachRequest();

		// The application sends the app token from MyApplication together with the partner flag,
		// phone, captcha and password.
		mSetNewCoachRequest.setToken(myApplication.getToken());
		mSetNewCoachRequest.setBePartner(checkview.isChecked());
		mSetNewCoachRequest.setCellphone(edit_cellphone.getText().toString());
		mSetNewCoachRequest.setCaptcha(edit_code.getText().toString());

		mSetNewCoachRequest.setPassword(edit_pwd.getText().toString());
		mCoach.SetNewCoach(mSetNewCoachRequest)
				.setResponse(new HttpResult.Response<SignInResponse>() {

					@Override
					public void onSuccess(SignInResponse obj) {
						if (mProgressDialog != null) {
							mProgressDialog.dismissProgress();
						}
						// Only code 200 continues to login; any other code shows one fixed message
						// instead of the server's message.
						if (obj.getCode() == 200) {

							login();
						} else
							ToastUtils.showLongToast("申请出错！请检查资料是否都已填写");
					}

					@Override
					public void onFail(int code, String msg) {
						if (mProgressDialog != null) {
							mProgressDialog.dismissProgress();
						}
						ToastUtils.showLongToast("网络链接失败");
						Log.e("NetApi Error", msg);
					}
				}).start();

	}

	/**
	 * Signs in with the phone and password just submitted, so it runs only after SetNewCoach has
	 * returned 200.
	 */
	protected void login() {
		// 登陆
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		SignInRequest mLoginReq = new SignInRequest();

		mLoginReq.setToken(myApplication.getToken());
		mLoginReq.setCellphone(edit_cellphone.getText().toString());
		mLoginReq.setPassword(edit_pwd.getText().toString());
		mLoginReq.setClientType("android");
		mMember.SignIn(mLoginReq).setResponse(
				new HttpResult.Response<SignInResponse>() {

					@Override
					public void onSuccess(SignInResponse obj) {
						Log.e("NetApi BaseResponse", obj.toString() + "");
						if (obj.getCode() == 200) {
							// The returned token replaces the one fetched at the splash screen.
							// The type is stored as the vip type, which SettingActivity reads to
							// decide whether to show its exit row.
							myApplication.setToken(obj.getToken());
							myApplication.setvipType(obj.getType());
							Log.e("NetApi Error",
									" --------- " + obj.getType() + "");
							ToastUtils.showLongToast("资料已上传,请前去完成资料");
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							startActivity(new Intent(RegisterActivity.this,
									CoachMineActivity.class));
							// finish removes the form, so going back from CoachMineActivity does
							// not return here.
							finish();
						} else {
							ToastUtils.showLongToast(obj.getMessage());
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
						ToastUtils.showLongToast("网络链接失败");
					}
				}).start();

	}

	@Override
	protected void onDestroy() {
		toApply = false;
		// Cancels any running countdown so that its callbacks stop touching this activity's views.
		stopTimer();
		super.onDestroy();
	}
}
