/*
 * Collects a coach application: phone, SMS captcha, password and a driver's licence image. The
 * licence image is picked, uploaded, and its server reference sent with the form. Sending a
 * captcha locks the send button for a 60-second countdown. Submitting requires an uploaded licence
 * and the agreement checkbox. On success it stores the returned token and type in the application
 * and opens CoachMineActivity. Opening with type "coach" disables submit, and every picker and
 * agreement handler checks text_submit.isEnabled(), so the whole form becomes read-only.
 */
package com.qj.qqjiapei.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetRequestResponse;
import com.qj.qqjiapei.bean.ImageType;
import com.qj.qqjiapei.bean.SendCodeRequest;
import com.qj.qqjiapei.bean.SendCodeResponse;
import com.qj.qqjiapei.bean.SetNewCoachRequest;
import com.qj.qqjiapei.bean.SignInResponse;
import com.qj.qqjiapei.common.ActivityImageGridPicker;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.BaseRequest;
import com.qj.qqjiapei.net.BaseResponse;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;
import com.qj.qqjiapei.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class ApplyActivity extends BaseActivity {
	@ViewInject(id = R.id.title_title)
	private TextView road_text;
	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;

	/**
	 * Read from the intent extra "type". Only "coach" changes behaviour.
	 */
	private String type;

	@ViewInject(id = R.id.regtel)
	private EditText regtel;
	@ViewInject(id = R.id.regcode)
	private EditText regcode;
	@ViewInject(id = R.id.regpass)
	private EditText regpass;
	@ViewInject(id = R.id.recommender)
	private EditText recommender;

	@ViewInject(id = R.id.text_sendcode)
	private TextView text_sendcode;
	@ViewInject(id = R.id.text_submit)
	private TextView text_submit;
	@ViewInject(id = R.id.img_drivercard)
	private ImageView img_drivercard;
	@ViewInject(id = R.id.img_coachcard)
	private ImageView img_coachcard;
	@ViewInject(id = R.id.checkview)
	private CheckBox checkview;
	@ViewInject(id = R.id.checkagreeview)
	private CheckBox checkagreeview;

	@ViewInject(id = R.id.agreetext)
	private TextView agreetext;

	/**
	 * The url fields hold the local path returned by the picker, used only for display. The image
	 * fields hold the message string a successful upload returns. Of these, only imagedriver is
	 * sent on submit.
	 */
	private String urlid;
	private String urldriver;
	private String urlcoach;
	private String imageid;
	private String imagedriver;
	private String imagecoach;

	private MyApplication myApplication;
	/**
	 * Rebuilt from scratch on every submit tap.
	 */
	private List<ImageType> imagelist = new ArrayList<ImageType>();;

	private CountDownTimer mCutdownTimer = null;
	/**
	 * Seconds shown on the send button. Each tick lowers it by one rather than deriving it from
	 * millisUntilFinished.
	 */
	private int mRemainderTime = 60;
	/**
	 * Request codes for the picker results. Code 1999 is used separately for the agreement page.
	 */
	public static final int IMAGEID = 0x0001;
	public static final int IMAGEDRIVER = 0x0002;
	public static final int IMAGECOACH = 0x0003;

	private BaseFzProgressDialog mProgressDialog;

	@Override
	protected void fzOnCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_apply);
		myApplication = MyApplication.getInstance();
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("申请成为教练");
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
		// Both flags are reset as soon as this screen opens.
		LoginActivity.toApply = false;
		RegisterActivity.toApply = false;
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		type = getIntent().getStringExtra("type");

		img_drivercard.setOnClickListener(this);
		img_coachcard.setOnClickListener(this);
		text_submit.setOnClickListener(this);
		text_sendcode.setOnClickListener(this);
		agreetext.setOnClickListener(this);
		mProgressDialog = new FzProgressDialog(this);
		if ("coach".equals(type)) {
			text_submit.setEnabled(false);
			text_submit.setBackgroundColor(Color.LTGRAY);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_sendcode:
			// The number must be exactly 11 characters. A 10-character entry shakes the field and
			// shows a toast, and no request is sent.
			if (TextUtils.isEmpty(regtel.getText().toString())
					|| regtel.getText().toString().length() != 11) {
				ViewUtils
						.shakeViewAndToast(this, regtel,
								getString(R.string.toast_nocellphone));
				break;
			} else {
				// The button is locked and the timer started before the request goes out. A failed
				// request therefore still leaves the button locked until the countdown ends.
				text_sendcode.setEnabled(false);
				text_sendcode.setBackgroundColor(getResources().getColor(R.color.default_bule));
				startTimer();
				sendCode();
			}
			break;
		case R.id.img_drivercard:
			if (text_submit.isEnabled()) {
				Intent intent = new Intent(this, ActivityImageGridPicker.class);
				intent.putExtra("category", (byte) 0xff);
				intent.putExtra("edit", false);
				startActivityForResult(intent, IMAGEDRIVER);
			}
			break;
		case R.id.img_coachcard:
			if (text_submit.isEnabled()) {
				Intent intent = new Intent(this, ActivityImageGridPicker.class);
				intent.putExtra("category", (byte) 0xff);
				intent.putExtra("edit", false);
				startActivityForResult(intent, IMAGECOACH);
			}
			break;
		case R.id.agreetext:
			if (text_submit.isEnabled()) {
				Intent intentjl = new Intent(this, WebActivity.class);
				intentjl.putExtra("title", "教练用户协议");
				intentjl.putExtra("right", "同意");
				intentjl.putExtra("url",
						"http://www.drivingapp.example/home/coachprotocol");
				startActivityForResult(intentjl, 1999);
			}
			break;
		case R.id.text_submit:
			// imagedriver is set only by a successful "driver" upload. Picking an image whose
			// upload failed still stops the submission here.
			if (imagedriver == null) {
				ToastUtils.showLongToast("请上传您的证件");
				return;
			}

			ImageType typedriver = new ImageType();
			typedriver.setType("driver_license");
			typedriver.setUrl(imagedriver);
			// An earlier tap may have added the licence already.
			imagelist.clear();
			imagelist.add(typedriver);

			submit();
			break;
		}
	}

	private void startTimer() {
		// The count is reset each call, but an existing timer is not recreated. A call while a
		// countdown runs only restarts the displayed number.
		mRemainderTime = 60;
		if (mCutdownTimer == null) {
			mCutdownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// With a 60000 ms span and 1000 ms interval the label reads 59秒 after the
					// first tick and keeps counting down once per tick.
					mRemainderTime -= 1;
					text_sendcode.setText(mRemainderTime + "秒");
				}

				@Override
				public void onFinish() {
					mRemainderTime = 0;
					text_sendcode.setText("重新发送");
					text_sendcode.setEnabled(true);
					text_sendcode.setBackgroundColor(getResources().getColor(R.color.send_code));
					// The timer is nulled here so the next startTimer builds a fresh one.
					stopTimer();
				}
			};
			mCutdownTimer.start();
		}
	}

	private void stopTimer() {
		if (mCutdownTimer != null) {
			mCutdownTimer.cancel();
			mCutdownTimer = null;
		}
	}

	/**
	 * A successful response with code 200 is silent. Only an error code or a network failure shows
	 * a toast.
	 */
	protected void sendCode() {
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		SendCodeRequest mSendCode = new SendCodeRequest();
		mSendCode.setCellphone(regtel.getText().toString());
		mMember.GetRegCaptcha(mSendCode)
				.setResponse(new HttpResult.Response<SendCodeResponse>() {
					@Override
					public void onSuccess(SendCodeResponse obj) {
						Log.e("NetApi BaseResponse", obj.toString() + "");
						if (obj.getCode() != 200) {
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored entirely, so a page closed without data leaves the
		// agreement box as it was.
		if (data == null) {
			return;
		}
		if (requestCode == 1999) {
			// The box is ticked for any agreement result that carries data, whatever its result
			// code.
			checkagreeview.setChecked(true);
		}
		if (requestCode == IMAGEDRIVER) {
			if (resultCode == this.RESULT_OK) {
				urldriver = data.getStringExtra("url");
				ImageLoaderAdmin.getInstance().displayImage(urldriver,
						img_drivercard);
				// The picker returns two values: "url" is used for display and "urlhttp" is the
				// path handed to the upload.
				uploadImg(data.getStringExtra("urlhttp"), "driver");
			}
		}
		if (requestCode == IMAGECOACH) {
			if (resultCode == this.RESULT_OK) {
				urlcoach = data.getStringExtra("url");
				ImageLoaderAdmin.getInstance().displayImage(urlcoach,
						img_coachcard);
				uploadImg(data.getStringExtra("urlhttp"), "coachcard");
			}
		}
	}

	/**
	 * The request carries no token; the file is attached through uploadFile(path). The progress
	 * dialog is dismissed in both callbacks, so it cannot stay open after either outcome. The type
	 * string decides which image field receives the returned message, and an unknown type stores
	 * nothing.
	 */
	protected void uploadImg(String path, final String type) {
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		BaseRequest mBaseRequest = new BaseRequest();
		if (mProgressDialog != null) {
			mProgressDialog.showProgress();
		}
		mMember.UploadImage(mBaseRequest)
				.setResponse(new HttpResult.Response<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse obj) {
						Log.e("NetApi BaseResponse", obj.toString() + "");
						if (mProgressDialog != null) {
							mProgressDialog.dismissProgress();
						}
						if (obj.getCode() == 200) {
							ToastUtils.showLongToast("上传成功");
							if (type.equals("id")) {
								imageid = obj.getMessage();
							} else if (type.equals("driver")) {
								imagedriver = obj.getMessage();
							} else if (type.equals("coachcard")) {
								imagecoach = obj.getMessage();
							}

						} else {
							ToastUtils.showLongToast(obj.getMessage());
						}
					}

					@Override
					public void onFail(int code, String msg) {
						if (mProgressDialog != null) {
							mProgressDialog.dismissProgress();
						}
						ToastUtils.showLongToast("网络链接失败");
						Log.e("NetApi Error", msg);
					}
				}).uploadFile(path).start();
	}

	/**
	 * Statuses "ready", "fail" and "success" lock the submit button. "waiting", an unknown status
	 * or a non-200 code leaves it as it is.
	 */
	protected void getRequestDetail() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		BaseRequest mbase = new BaseRequest();
		mbase.setToken(myApplication.getToken());
		mCoach.GetRequest(mbase)
				.setResponse(new HttpResult.Response<GetRequestResponse>() {
					@Override
					public void onSuccess(GetRequestResponse obj) {
						Log.e("NetApi BaseResponse", obj.toString() + "");
						if (obj.getCode() == 200) {
							Log.e("NetApi BaseResponse",
									obj.toString() + "-" + obj.getStatus()
											+ "-" + obj.getCheckTime() + "-"
											+ obj.getOpinion());
							if ("ready".equals(obj.getStatus())) {
								// 未提交过状态
								text_submit.setEnabled(false);
								text_submit.setBackgroundColor(Color.LTGRAY);
							} else if ("fail".equals(obj.getStatus())) {
								// 审核未通过状态
								text_submit.setEnabled(false);
								text_submit.setBackgroundColor(Color.LTGRAY);
							} else if ("success".equals(obj.getStatus())) {
								// 审核通过状态
								text_submit.setEnabled(false);
								text_submit.setBackgroundColor(Color.LTGRAY);
							} else if ("waiting".equals(obj.getStatus())) {
								// 待审核状态
							}
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
					}
				}).start();
	}

	protected void submit() {
		// The agreement is checked before any request is built, so nothing is sent without it.
		if (!checkagreeview.isChecked()) {
			ToastUtils.showLongToast("同意平台教练用户协议才能完成申请");
			return;
		}
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		SetNewCoachRequest mSetNewCoachRequest = new SetNewCoachRequest();
		mSetNewCoachRequest.setToken(myApplication.getToken());
		// The second checkbox becomes the partner flag in the request.
		mSetNewCoachRequest.setBePartner(checkview.isChecked());
		mSetNewCoachRequest.setCellphone(regtel.getText().toString());
		mSetNewCoachRequest.setCaptcha(regcode.getText().toString());
		mSetNewCoachRequest.setPassword(regpass.getText().toString());
		mSetNewCoachRequest.setImages(imagelist);

		if (mProgressDialog != null) {
			mProgressDialog.showProgress();
		}
		mCoach.SetNewCoach(mSetNewCoachRequest)
				.setResponse(new HttpResult.Response<SignInResponse>() {
					@Override
					public void onSuccess(SignInResponse obj) {
						if (mProgressDialog != null) {
							mProgressDialog.dismissProgress();
						}
						if (obj.getCode() == 200) {
							// The token returned by the server replaces the one sent with the
							// request.
							myApplication.setToken(obj.getToken());
							myApplication.setvipType(obj.getType());
							ToastUtils.showLongToast("资料已上传,请前去完成资料");
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							ApplyActivity.this.startActivity(new Intent(
									ApplyActivity.this, CoachMineActivity.class));
							// Finishing here keeps back navigation from returning to a form
							// already submitted.
							finish();
						} else {
							ToastUtils.showLongToast("申请出错！请检查资料是否都已填写");
						}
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

	@Override
	protected void onDestroy() {
		// Stopping the countdown here keeps it from ticking into the views of a destroyed
		// activity.
		stopTimer();
		super.onDestroy();
	}

}
