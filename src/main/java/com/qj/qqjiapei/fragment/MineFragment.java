/*
 * Builds the personal page. It shows the profile of a logged-in user, or a placeholder avatar and
 * "未登录" for everyone else, and each row opens its own screen. Login is read from MyApplication's
 * vipType, which getStudentDetail overwrites with the profile type. onStart calls reSetUserInfo
 * every time the fragment starts, so returning from login or profile screens refreshes the page.
 * The public handler re-checks coach status with the server when it receives any message.
 * Coach-only rows (rl_info and line) become visible whenever vipType is "coach".
 */
package com.qj.qqjiapei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.fz.base.FzHttpReq;
import com.fz.pop.FzProgressDialog;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.activity.CoachMineActivity;
import com.qj.qqjiapei.activity.LoginActivity;
import com.qj.qqjiapei.activity.MessageRemindActivity;
import com.qj.qqjiapei.activity.MyConponActivity;
import com.qj.qqjiapei.activity.MyMessageActivity;
import com.qj.qqjiapei.activity.MyOrderActivity;
import com.qj.qqjiapei.activity.SettingActivity;
import com.qj.qqjiapei.activity.StudentMineActivity;
import com.qj.qqjiapei.activity.WebActivity;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetIsCoachRequest;
import com.qj.qqjiapei.bean.GetIsCoachResponse;
import com.qj.qqjiapei.bean.GetProfileRequest;
import com.qj.qqjiapei.bean.GetProfileResponse;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.utils.CircleImageView;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;

import org.json.JSONArray;

/**
 * @description 个人信息Fragment
 */
public class MineFragment extends BaseFragment {
	@ViewInject(id = R.id.head_img)
	private CircleImageView head_img;// 头像
	@ViewInject(id = R.id.name)
	private TextView name;// 昵称
	/**
	 * Filled with the profile's call count.
	 */
	@ViewInject(id = R.id.my_money_count)
	private TextView my_money_count;// 通话次数
	@ViewInject(id = R.id.rl_info)
	private RelativeLayout rl_info;
	@ViewInject(id = R.id.rl_conpon)
	private RelativeLayout rl_conpon;
	@ViewInject(id = R.id.rl_version)
	private RelativeLayout rl_version;
	@ViewInject(id = R.id.rl_tel)
	private RelativeLayout rl_tel;
	/**
	 * Filled with the profile's focus count, and also a tap target that requires login.
	 */
	@ViewInject(id = R.id.blancetop)
	private TextView blancetop;
	@ViewInject(id = R.id.line)
	private View line;
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;


	/**
	 * Request code that onActivityResult checks before reading a new avatar URL.
	 */
	public static final int IMAGE = 1;

	private FzHttpReq httpReq;
	private FzProgressDialog mDialog;
	private MyApplication myApplication;
	private JSONArray jsaall;
	@ViewInject(id = R.id.blancetext)
	private TextView blancetext;
	private String version;
	private String headimg;
	@ViewInject(id = R.id.rl_setting)
	private RelativeLayout rl_setting;
	@ViewInject(id = R.id.rl_messageremind)
	private RelativeLayout rl_messageremind;
	@ViewInject(id = R.id.contactus)
	private RelativeLayout contactus;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {

		return inflater.inflate(R.layout.fragment_mine, null);
	}

	@Override
	protected void initEvent() {
		myApplication = MyApplication.getInstance();
		rl_conpon.setOnClickListener(this);
		blancetext.setOnClickListener(this);

		rl_version.setOnClickListener(this);
		rl_tel.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_messageremind.setOnClickListener(this);
		head_img.setOnClickListener(this);
		
		contactus.setOnClickListener(this);
		rl_info.setOnClickListener(this);
		blancetop.setOnClickListener(this);

		Log.d("-----------------", myApplication.getToken() + "aaaaaaa");
		// Only reveals the coach rows. Nothing here hides them for other types.
		if (myApplication.getvipType() != null
				&& myApplication.getvipType().equals("coach")) {
			rl_info.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}

		// Logged-in users have their profile fetched. Everyone else sees the placeholder avatar
		// and "未登录".
		if (myApplication.getvipType() != null
				&& !myApplication.getvipType().equals("")) {
			getStudentDetail();
		} else {
			head_img.setImageResource(R.drawable.banner);// 头像
			name.setText("未登录");// 昵称
		}



	}

	/**
	 * Repeats initEvent's display logic so that onStart can refresh the page after the user's
	 * state changes.
	 */
	public void reSetUserInfo() {

		if (myApplication.getvipType() != null
				&& !myApplication.getvipType().equals("")) {
			if (myApplication.getvipType() != null
					&& myApplication.getvipType().equals("coach")) {
				rl_info.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
			getStudentDetail();
		} else {

			head_img.setImageResource(R.drawable.banner);// 头像
			name.setText("未登录");// 昵称
		}

	}

	/**
	 * The message contents are ignored. Every message shows or hides the coach rows from the
	 * current vipType, then, for logged-in users, asks the server whether the account is a coach.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (myApplication.getvipType() != null
					&& myApplication.getvipType().equals("coach")) {
				rl_info.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			} else {
				rl_info.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}

			if (myApplication.getvipType() != null
							&& !myApplication.getvipType().equals("")) {
						Member mMember = HttpManager.getInstance()
								.NewApi(Member.class);
						GetIsCoachRequest req = new GetIsCoachRequest();
						req.setToken(myApplication.getToken());
						mMember.GetIsCoach(req).setResponse(new HttpResult.Response<GetIsCoachResponse>() {
							@Override
							public void onSuccess(GetIsCoachResponse obj) {
								Log.e("NetApi BaseResponse  -------", obj.isIsCoach() + "" + "---------  GetIsCoach  -----------");
								if (obj.getCode() == 200) {
									if (obj.isIsCoach()) {
										// A positive server answer promotes vipType to "coach" and
										// reveals the coach rows. A negative answer leaves vipType
										// untouched.
										if (myApplication.getvipType() != null) {
											myApplication.setvipType("coach");
											rl_info.setVisibility(View.VISIBLE);
											line.setVisibility(View.VISIBLE);
										}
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
	};

	@Override
	public void onStart() {
		super.onStart();
		reSetUserInfo();
	}

	/**
	 * @Description 获取个人详情
	 */
	@SuppressWarnings("unchecked")
	protected void getStudentDetail() {
		Member mMember = HttpManager.getInstance().NewApi(Member.class);
		GetProfileRequest mGetProfileRequest = new GetProfileRequest();
		mGetProfileRequest.setToken(myApplication.getToken());
		mMember.GetProfile(mGetProfileRequest).setResponse(
				new HttpResult.Response<GetProfileResponse>() {
					@Override
					public void onSuccess(GetProfileResponse obj) {
						Log.e("NetApi BaseResponse", obj.toString() + "");
						if (obj.getCode() == 200) {
							headimg = obj.getHead();
							// Only an empty head skips loading. A null head is passed to
							// displayImage.
							if (!"".equals(obj.getHead()) ) {
								ImageLoaderAdmin.getInstance().displayImage(
										obj.getHead(), head_img);
							}
							// A null or empty alias shows "未命名" instead.
							if (obj.getAlias() != null && !"".equals(obj.getAlias())) {
								name.setText(obj.getAlias());
							}else{
								name.setText("未命名");
							}

							// Overwrites the shared vipType with the server's type, so later login
							// and coach checks follow the profile.
							myApplication.setvipType(obj.getType());

							blancetop.setText(obj.getFocusCount() + "");
							my_money_count.setText(obj.getCallCount() + "");

						} else {
							obj.getCode();
						}
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
					}
				}).start();
	}

	@Override
	public void onClick(View v) {
		// Five targets require login: blancetop, head_img, rl_info, rl_tel and rl_version. For
		// example, a logged-out tap on rl_tel opens LoginActivity, while a logged-out tap on
		// rl_setting still opens SettingActivity.
		if (((R.id.blancetop == v.getId() || R.id.head_img == v.getId()
				|| R.id.rl_info == v.getId() || R.id.rl_tel == v.getId() || R.id.rl_version == v
				.getId())&& !(myApplication.getvipType() != null && !myApplication.getvipType().equals("")))) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			switch (v.getId()) {
			case R.id.head_img: // 头像
			case R.id.rl_info: // 个人信息
				Class<?> infoclass;
				// vipType cannot be null here, because the guard above sent logged-out users to
				// login for these two ids.
				if (myApplication.getvipType().equals("coach")) {
					infoclass = CoachMineActivity.class;
				} else {
					infoclass = StudentMineActivity.class;
				}
				Intent intent = new Intent(getActivity(), infoclass);
				startActivity(intent);
				break;
			case R.id.rl_tel: // 我的订单
				Intent intentOrder = new Intent(getActivity(),
						MyOrderActivity.class);
				startActivity(intentOrder);
				break;
			case R.id.rl_conpon: // 优惠券
				Intent intentCoupon = new Intent(getActivity(),
						MyConponActivity.class);
				startActivity(intentCoupon);
				break;
			case R.id.rl_version: // 系统消息
				Intent intentVersion = new Intent(getActivity(),
						MyMessageActivity.class);
				startActivity(intentVersion);
				break;
			case R.id.rl_setting: // 设置
				Intent intentsetting = new Intent(getActivity(),
						SettingActivity.class);
				startActivity(intentsetting);
				break;
			case R.id.rl_messageremind: // 消息提醒
				Intent intentmessageremind = new Intent(getActivity(),
						MessageRemindActivity.class);
				startActivity(intentmessageremind);
				break;
			case R.id.contactus:// 联系我们
				Intent intentcu = new Intent(getActivity(), WebActivity.class);
				intentcu.putExtra("url", "http://weixin.drivingapp.example//home/contactus");
				intentcu.putExtra("title", "联系我们");
				startActivity(intentcu);

				break;

			default:
				break;
			}
		}
	}

	private String url;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns before the switch when no data comes back, so the url extra is only read from a
		// non-null intent.
		if (data == null)
			return;
		switch (requestCode) {
		case IMAGE:
			// RESULT_OK is a static constant, reached here through the activity instance.
			if (resultCode == getActivity().RESULT_OK) {
				url = data.getStringExtra("url");
				ImageLoaderAdmin.getInstance().displayImage(url, head_img);
			}
			break;
		default:
			break;
		}

	}

}
