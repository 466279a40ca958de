/*
 * Shows and edits the signed-in student's profile. initEvent wires the click listeners, creates
 * the progress dialog and fetches the profile with the app token; the response fills the avatar,
 * gender and name fields and keeps head and cellphone in fields for later. Tapping the avatar or
 * its row opens an image picker, whose result is shown at once and uploaded, and the upload reply
 * replaces headimg. Save builds a SetProfileRequest from those stored values plus the form text. A
 * successful save closes the page, and a 401 from either fetch or save offers to go back to login.
 */
package com.qj.qqjiapei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.pop.BaseFzProgressDialog;
import com.fz.pop.FzDialog;
import com.fz.pop.FzDialog.OnButtonClickListener;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetProfileRequest;
import com.qj.qqjiapei.bean.GetProfileResponse;
import com.qj.qqjiapei.bean.SetProfileRequest;
import com.qj.qqjiapei.bean.SetProfileResponse;
import com.qj.qqjiapei.common.ActivityImageGridPicker;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.BaseRequest;
import com.qj.qqjiapei.net.BaseResponse;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult.Response;
import com.qj.qqjiapei.utils.CircleImageView;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;
import com.qj.qqjiapei.view.CustomTextView;

/**
 * 学生详情页
 */
public class StudentMineActivity extends BaseActivity {
	private MyApplication myApplication;
	/**
	 * headimg is the avatar value to be saved: it is set by the profile fetch and replaced by the
	 * upload reply. cellphone is only copied from the fetch and sent back unchanged. url is the
	 * picked image's address used for the preview.
	 */
	private String headimg,gender,cellphone,url;
	@ViewInject(id = R.id.edit_gender)
	private EditText edit_gender;
	@ViewInject(id = R.id.edit_name)
	private EditText edit_name;
	@ViewInject(id = R.id.head_img)
	private CircleImageView head_img;
	@ViewInject(id = R.id.title_right_button)
	private TextView mRight;
	@ViewInject(id = R.id.rl_head)
	private RelativeLayout rl_head;
	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;
	@ViewInject(id = R.id.text_location)
	private TextView text_location;
	@ViewInject(id = R.id.rl_location)
	private RelativeLayout rl_location;
	@ViewInject(id = R.id.rl_name)
	private RelativeLayout rl_name;
	/**
	 * Request code passed to startActivityForResult for the image picker and matched again in
	 * onActivityResult.
	 */
	public static final int IMAGE = 1;

	/**
	 * Shared by upload and save; it is created in initEvent and null-checked before every show or
	 * dismiss.
	 */
	private BaseFzProgressDialog mProgressDialog;

	@Override
	protected void fzOnCreate(Bundle arg0) {
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_detail);
		myApplication=MyApplication.getInstance();
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		rl_head.setOnClickListener(this);
		head_img.setOnClickListener(this);
		rl_name.setOnClickListener(this);

		mRight.setOnClickListener(this);

		mProgressDialog = new FzProgressDialog(this);
		
		rl_location.setOnClickListener(this);
		text_location.setOnClickListener(this);
		
		// The fetch starts only after the listeners and dialog are set up; its reply supplies the
		// headimg and cellphone that submit later sends.
		getStudentDetail();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The avatar image and its row start the same picker with the same byte category extra and
		// request code.
		case R.id.head_img:
			intent = new Intent(this, ActivityImageGridPicker.class);
			intent.putExtra("category", (byte)-1);
			startActivityForResult(intent, IMAGE);
			break;
		case R.id.title_right_button:
			submit();
			break;
		case R.id.rl_head:
			 intent = new Intent(this, ActivityImageGridPicker.class);
				intent.putExtra("category", (byte)-1);
				startActivityForResult(intent, IMAGE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent is ignored for every request code, even when resultCode is RESULT_OK.
		if (data != null) {
			switch (requestCode) {
			case IMAGE:
				if (resultCode == RESULT_OK) {
					// The picker returns two extras: url, which is shown in the avatar at once,
					// and urlhttp, which is uploaded. The preview changes before the upload
					// succeeds, so if the upload fails the new picture stays on screen while
					// headimg keeps its old value.
					url=data.getStringExtra("url");
					Log.e("111111111111111111111111111111111111111111111111",url);
					ImageLoaderAdmin.getInstance().displayImage(url, head_img);
					Log.e("111111111111111111111111111111111111111111111111",url);
					uploadImg(data.getStringExtra("urlhttp"));
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 上传图片
	 * 
	 * @param path
	 *            图片路径
	 */
	protected void uploadImg(String path) {
		// Sends an empty BaseRequest, and uploadFile attaches the file; the dialog stays up until
		// one of the callbacks dismisses it.
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		BaseRequest mBaseRequest = new BaseRequest();

		if (mProgressDialog != null)
			mProgressDialog.showProgress();
		mMember.UploadImage(mBaseRequest)
				.setResponse(new Response<BaseResponse>() {

					@Override
					public void onSuccess(BaseResponse obj) {
						Log.e("NetApi BaseResponse", obj.toString() + "");
						if (mProgressDialog != null)
							mProgressDialog.dismissProgress();
						if (obj.getCode() == 200) {
							ToastUtils.showLongToast("上传成功");
							// On code 200 the message is the new avatar value. It only reaches the
							// profile when Save is tapped and submit sends it as head.
							headimg = obj.getMessage();
						} else {
							ToastUtils.showLongToast(obj.getMessage());
						}
					}

					@Override
					public void onFail(int code, String msg) {
						if (mProgressDialog != null)
							mProgressDialog.dismissProgress();
						ToastUtils.showLongToast("网络链接失败");
						Log.e("NetApi Error", msg);
					}
				}).uploadFile(path).start();
	}

	/**
	 * 获取学生详情
	 */
	protected void getStudentDetail() {
		// Unlike upload and save, the fetch shows no progress dialog.
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		GetProfileRequest mGetProfileRequest = new GetProfileRequest();
		mGetProfileRequest.setToken(myApplication.getToken());
		

		mMember.GetProfile(mGetProfileRequest).setResponse(
				new Response<GetProfileResponse>() {

					@Override
					public void onSuccess(GetProfileResponse obj) {
						Log.e("NetApi BaseResponse", obj.toString() + "");
						if (obj.getCode() == 200) {
							// headimg keeps the server value even when it is empty, so saving
							// without a new upload sends the current avatar back.
							headimg = obj.getHead();
							// An empty head skips image loading and leaves the image view as it
							// was.
							if (!"".equals(obj.getHead())) {
								ImageLoaderAdmin.getInstance().displayImage(
										obj.getHead(), head_img);
							}
							if (obj.getGender() != null && !obj.getGender().equals("")) {
								edit_gender.setText(obj.getGender());
							} else {
								// With no gender returned, the field stays empty and its hint is
								// cleared too.
								edit_gender.setHint("");
							}

							edit_name.setText(obj.getAlias());
							cellphone = obj.getCellphone();
						} else if (obj.getCode() == 401) {
							updatedialog();
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
						// 资料未取到时关闭页面，以免保存空表单覆盖资料
						ToastUtils.showLongToast("网络链接失败");
						finish();
					}
				}).start();
	}
	/**
	 * 登录过期重新登录
	 */
	private void updatedialog(){
				// Confirm opens LoginActivity and closes this page; cancel keeps the page open
				// with the form as it stands.
				new FzDialog(this, "您的登录已过期是否重新登录？",
						new OnButtonClickListener() {
							@Override
							public void onCommitClick(String inputtext) {
								Intent intent = new Intent(StudentMineActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}

							@Override
							public void onCancleClick() {
							}
						}).show();
	}

	@Override
	protected void initView() {
		super.initView();

		// Styles the title bar's right button as the Save button, which onClick routes to submit.
		mRight.setTextSize(17);
		mRight.setTextColor(getResources().getColor(R.color.white));
		mRight.setText("保存");

	}

	/**
	 * 保存信息
	 */
	protected void submit() {
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		SetProfileRequest mSetProfileRequest = new SetProfileRequest();
		mSetProfileRequest.setToken(myApplication.getToken());

		// Age is always sent as 1, whatever the form shows.
		mSetProfileRequest.setAge(1);
		// Before a fetch has succeeded, cellphone is null.
		mSetProfileRequest.setCellphone(cellphone);
		// 完整地址只提交前26个字符之后的部分
		if(headimg!=null&&headimg.startsWith("http")&&headimg.length()>26){
			headimg=headimg.substring(26);
		}
			mSetProfileRequest.setHead(headimg);
		
		// Only the exact text 男 or 女 is sent; any other text, including text with extra spaces,
		// becomes an empty gender.
		if(edit_gender.getText().toString().equals("男")){
			
			mSetProfileRequest.setGender("男");
		}else if(edit_gender.getText().toString().equals("女")){
			mSetProfileRequest.setGender("女");
		}
		else{mSetProfileRequest.setGender("");}
		if(!"".equals(edit_name.getText().toString())&&edit_name.getText().toString()!=null){
			mSetProfileRequest.setAlias(edit_name.getText().toString());
		}else{
			mSetProfileRequest.setAlias("");
		}
		if (mProgressDialog != null)
			mProgressDialog.showProgress();
		mMember.SetProfile(mSetProfileRequest).setResponse(
				new Response<SetProfileResponse>() {

					@Override
					public void onSuccess(SetProfileResponse obj) {
						if (mProgressDialog != null)
							mProgressDialog.dismissProgress();
						// On 200 the server message is toasted and the page closes. Other codes
						// that are not 401 leave the form open without a message.
						if (obj.getCode() == 200) {
							ToastUtils.showLongToast(obj.getMessage());				
							finish();
						} else if (obj.getCode() == 401) {
							updatedialog();
						}

					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
						if (mProgressDialog != null)
							mProgressDialog.dismissProgress();
						ToastUtils.showLongToast("网络链接失败");
					}
				}).start();
	}

}
