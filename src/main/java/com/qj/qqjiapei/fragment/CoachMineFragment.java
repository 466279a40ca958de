/*
 * Shows and edits a coach's profile: on start it fetches the profile from the server and fills the
 * text fields, head image and two map locations (living site and teaching site). Picking a head
 * image or a location starts another activity; its result comes back through onActivityResult,
 * which updates the view and saves that item at once with its own request. submit sends name,
 * school, both ages, gender and the stored head image value, but not the locations. Fields such as
 * headimg, address1/latx1/laty1 and address2/latx2/laty2 carry values between the profile load,
 * the pick results and the save calls. A 401 reply to the profile load or to any of the three save
 * calls opens a prompt offering to log in again.
 */
package com.qj.qqjiapei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.fz.pop.BaseFzProgressDialog;
import com.fz.pop.FzDialog;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.activity.LoginActivity;
import com.qj.qqjiapei.activity.MapActivity;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.CoachGetProfileRequest;
import com.qj.qqjiapei.bean.CoachGetProfileResponse;
import com.qj.qqjiapei.bean.CoachSetProfileRequest;
import com.qj.qqjiapei.bean.MapLocationRequest;
import com.qj.qqjiapei.common.ActivityImageGridPicker;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.net.BaseRequest;
import com.qj.qqjiapei.net.BaseResponse;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.utils.CircleImageView;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;

/**
 * Registers itself as the click listener for the head row, the two address rows and the save text.
 * Results of the activities it starts come back through onActivityResult, keyed by the request
 * codes below.
 */
public class CoachMineFragment extends BaseFragment {
	@ViewInject(id = R.id.text_school)
	private TextView text_school;
	@ViewInject(id = R.id.text_age)
	private EditText text_age;
	@ViewInject(id = R.id.text_driverage)
	private EditText text_driverage;
	@ViewInject(id = R.id.text_liveaddress)
	private TextView text_liveaddress;
	@ViewInject(id = R.id.text_studyaddress)
	private TextView text_studyaddress;
	@ViewInject(id = R.id.text_login)
	private TextView text_login;
	@ViewInject(id = R.id.rl_head)
	private RelativeLayout rl_head;
	@ViewInject(id = R.id.rl_liveaddress)
	private RelativeLayout rl_liveaddress;
	@ViewInject(id = R.id.rl_studyaddress)
	private RelativeLayout rl_studyaddress;
	@ViewInject(id = R.id.head_img)
	private CircleImageView head_img;
	@ViewInject(id = R.id.edit_gender)
	private EditText edit_gender;
	@ViewInject(id = R.id.edit_name)
	private EditText edit_name;
	private MyApplication myApplication;
	private BaseFzProgressDialog mProgressDialog;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: IMAGE is the head
	 * picker, LOCATION1 the living site and LOCATION2 the teaching site.
	 */
	public static final int IMAGE = 1;
	public static final int LOCATION1 = 2;
	public static final int LOCATION2 = 3;
	/**
	 * Local image reference from the picker, shown in head_img straight away.
	 */
	private String url;
	private String address1;
	private String address2;
	/**
	 * Head image value that submit sends. It is filled by the profile load and replaced by the
	 * upload reply's message when the upload succeeds.
	 */
	private String headimg;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.fragment_coachmine, null);
	}

	@Override
	protected void initEvent() {
		// Supplies the token that every request carries.
		myApplication = MyApplication.getInstance();

		rl_head.setOnClickListener(this);
		text_login.setOnClickListener(this);
		rl_liveaddress.setOnClickListener(this);
		rl_studyaddress.setOnClickListener(this);
		// Created before getCoachDetail so the later callbacks find it non-null.
		mProgressDialog = new FzProgressDialog(getActivity());
		// Until this reply arrives, the coordinate fields are 0 and the address fields are null.
		getCoachDetail();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_login:
			submit();
			break;
		case R.id.rl_head:
			Intent i = new Intent(getActivity(), ActivityImageGridPicker.class);
			i.putExtra("category", (byte) -1);
			// Started with IMAGE, so the picked image is handled in onActivityResult.
			startActivityForResult(i, IMAGE);
			break;
		case R.id.rl_liveaddress:
			Intent it1 = new Intent(getActivity(), MapActivity.class);
			it1.putExtra("type", "liveaddress");
			// Passes the stored site so the map can start from it. Before the profile loads or a
			// pick returns, these values are 0 and the address is null.
			it1.putExtra("latx", latx1);
			it1.putExtra("laty", laty1);
			it1.putExtra("address", address1);
			it1.putExtra("lableName", "");
			startActivityForResult(it1, LOCATION1);
			break;
		case R.id.rl_studyaddress:
			Intent it2 = new Intent(getActivity(), MapActivity.class);
			it2.putExtra("type", "liveaddress");
			it2.putExtra("latx", latx2);
			it2.putExtra("laty", laty2);
			it2.putExtra("address", address2);
			it2.putExtra("lableName", "");// 地点标题
			startActivityForResult(it2, LOCATION2);
			break;
		default:
			break;
		}
	}

	/**
	 * On confirm, opens the login screen and finishes the host activity. On cancel, leaves the
	 * screen as it is.
	 */
	private void updatedialog() {
		new FzDialog(getActivity(), "您的登录已过期是否重新登录？", new FzDialog.OnButtonClickListener() {

			@Override
			public void onCommitClick(String inputtext) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			}

			@Override
			public void onCancleClick() {

			}
		}).show();

	}

	/**
	 * Fills the views from the server profile and seeds the location fields that the map intents
	 * and the save calls use.
	 */
	protected void getCoachDetail() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		CoachGetProfileRequest mCoachGetProfileRequest = new CoachGetProfileRequest();
		mCoachGetProfileRequest.setToken(myApplication.getToken());
		mCoach.GetProfile(mCoachGetProfileRequest).setResponse(new HttpResult.Response<CoachGetProfileResponse>() {

			@Override
			public void onSuccess(CoachGetProfileResponse obj) {
				Log.e("NetApi BaseResponse", obj.toString() + "");
				int result = obj.getCode();

				if (result == 200) {

					// Kept so that submit re-sends the current head image when no new one is
					// uploaded.
					headimg = obj.getHead();
					ImageLoaderAdmin.getInstance().displayImage(obj.getHead(), head_img);
					// A null gender or name shows the "not filled" hint instead of text.
					if (obj.getGender() == null) {
						edit_gender.setHint("暂未填写");
					} else
						edit_gender.setText(obj.getGender());

					if (obj.getName() == null) {
						edit_name.setHint("暂未填写");
					} else
						edit_name.setText(obj.getName());
					if (obj.getCity() == null || "".equals(obj.getCity())) {
					} else
						;
					if (obj.getSchool() != null && !"".equals(obj.getSchool())) {
						text_school.setText(obj.getSchool());
					}
					// Appending "" turns the numbers into text; an age of 0 shows as "0".
					text_age.setText(obj.getNatureAge() + "");
					text_driverage.setText(obj.getTeachAge() + "");
					address1 = obj.getLivingSite().getAddress();
					// Latitude goes into latx1 and longitude into laty1, narrowed to float to
					// match the float extras that MapActivity receives and returns.
					latx1 = (float) obj.getLivingSite().getLatitude();
					laty1 = (float) obj.getLivingSite().getLongitude();
					text_liveaddress.setText(address1);
					address2 = obj.getTeachingSite().getAddress();
					latx2 = (float) obj.getTeachingSite().getLatitude();
					laty2 = (float) obj.getTeachingSite().getLongitude();
					text_studyaddress.setText(address2);

				}else if(obj.getCode()==401){
					updatedialog();
				}
			}

			@Override
			public void onFail(int NetExceptionType, String message) {
				// A failure is only logged, so the fields keep their hints.
				Log.e("NetApi Error", message);
			}
		}).start();
	}

	private float latx1;
	private float laty1;
	private float latx2;
	private float laty2;
	private float latx3;
	private float laty3;

	// 获取返回值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A missing result intent ends handling here. Each request code matches at most one of the
		// blocks below.
		if (data == null) {
			return;
		}
		if (requestCode == IMAGE) {
			// The "url" extra is shown locally, while the "urlhttp" extra is the file that gets
			// uploaded.
			url = data.getStringExtra("url");
			ImageLoaderAdmin.getInstance().displayImage(url, head_img);
			uploadImg(data.getStringExtra("urlhttp"));
		}
		if (requestCode == LOCATION1) {
			// A missing extra reads as 0.
			latx1 = data.getFloatExtra("latx", 0);
			laty1 = data.getFloatExtra("laty", 0);
			address1 = data.getStringExtra("address");
			text_liveaddress.setText(address1);
			// Saved straight away, separately from submit.
			submitLive(address1, latx1, laty1);
			Log.e("11111111111111", latx1 + "----" + laty1 + "----" + address1);
		}
		if (requestCode == LOCATION2) {
			latx2 = data.getFloatExtra("latx", 0);
			laty2 = data.getFloatExtra("laty", 0);
			address2 = data.getStringExtra("address");
			text_studyaddress.setText(address2);
			submitstudysite(address2, latx2, laty2);
			Log.e("222222222", latx2 + "----" + laty2 + "----" + address2);
		}

	}

	/**
	 * The parameter hides the field of the same name. uploadFile attaches the file before start
	 * sends the request.
	 */
	protected void uploadImg(String url) {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		BaseRequest mBaseRequest = new BaseRequest();
		if (mProgressDialog != null) {
			mProgressDialog.showProgress();
		}
		mCoach.UploadImage(mBaseRequest).setResponse(new HttpResult.Response<BaseResponse>() {

			@Override
			public void onSuccess(BaseResponse obj) {
				Log.e("NetApi BaseResponse", obj.toString() + "");

				if (mProgressDialog != null) {
					mProgressDialog.dismissProgress();
				}
				int result = obj.getCode();
				if (result == 200) {
					ToastUtils.showLongToast("上传成功");
					// On success, the message holds the stored image reference, which the next
					// submit sends.
					headimg = obj.getMessage();
				} else
					ToastUtils.showLongToast(obj.getMessage());

			}

			@Override
			public void onFail(int NetExceptionType, String message) {
				if (mProgressDialog != null) {
					mProgressDialog.dismissProgress();
				}
				ToastUtils.showLongToast("网络链接失败");
				Log.e("NetApi Error", message);
			}
		}).uploadFile(url).start();
	}

	/**
	 * Sends the teaching site: latx2 becomes the latitude and laty2 the longitude. On 200 the
	 * server message is shown, and on 401 the re-login prompt opens.
	 */
	protected void submitstudysite(String Address, double latx2, double laty2) {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		MapLocationRequest mMapLocationRequest = new MapLocationRequest();
		mMapLocationRequest.setToken(MyApplication.getInstance().getToken());
		mMapLocationRequest.setAddress(Address);
		mMapLocationRequest.setLatitude(latx2);
		mMapLocationRequest.setLongitude(laty2);

		mCoach.SetTeachSite(mMapLocationRequest).setResponse(new HttpResult.Response<BaseResponse>() {

			@Override
			public void onSuccess(BaseResponse obj) {
				if (mProgressDialog != null) {
					mProgressDialog.dismissProgress();
				}
				int result = obj.getCode();
				if (result == 200) {
					ToastUtils.showLongToast(obj.getMessage());
				} else if (obj.getCode() == 401) {
					updatedialog();
				}
			}

			@Override
			public void onFail(int NetExceptionType, String message) {
				Log.e("NetApi Error", message);
				if (mProgressDialog != null) {
					mProgressDialog.dismissProgress();
				}
				ToastUtils.showLongToast("网络链接失败");
			}
		}).start();

	}

	/**
	 * Same flow as submitstudysite, but for the living site through SetLiveSite.
	 */
	protected void submitLive(String Address, double latx1, double laty1) {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		MapLocationRequest mMapLocationRequest = new MapLocationRequest();
		mMapLocationRequest.setToken(MyApplication.getInstance().getToken());
		mMapLocationRequest.setAddress(Address);
		mMapLocationRequest.setLatitude(latx1);
		mMapLocationRequest.setLongitude(laty1);
		mCoach.SetLiveSite(mMapLocationRequest).setResponse(new HttpResult.Response<BaseResponse>() {

			@Override
			public void onSuccess(BaseResponse obj) {
				if (mProgressDialog != null) {
					mProgressDialog.dismissProgress();
				}
				int result = obj.getCode();
				if (result == 200) {
					ToastUtils.showLongToast(obj.getMessage());
				} else if (obj.getCode() == 401) {
					updatedialog();
				}

			}

			@Override
			public void onFail(int NetExceptionType, String message) {
				Log.e("NetApi Error", message);
				if (mProgressDialog != null) {
					mProgressDialog.dismissProgress();
				}
				ToastUtils.showLongToast("网络链接失败");
			}
		}).start();
	}

	/**
	 * Reads the current text of each view when called. Addresses are left out because each is
	 * saved when it is picked.
	 */
	protected void submit() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		CoachSetProfileRequest mCoachSetProfileRequest = new CoachSetProfileRequest();	
		mCoachSetProfileRequest.setToken(myApplication.getToken());
		mCoachSetProfileRequest.setHead(headimg);	
		mCoachSetProfileRequest.setName(edit_name.getText().toString());
		mCoachSetProfileRequest.setSchool(text_school.getText().toString());
		// The fields take digits only; an empty one counts as 0, as its hint shows.
		mCoachSetProfileRequest.setNatureAge(Integer.valueOf("0" + text_age.getText().toString()));
		// For example, "12" becomes "012" and parses to 12. Any non-digit character makes
		// Integer.valueOf throw NumberFormatException.
		mCoachSetProfileRequest.setTeachAge(Integer.valueOf("0" + text_driverage.getText().toString()));
		// Only exactly "男" (male) or "女" (female) is kept; any other text is sent as an empty
		// string.
		if (edit_gender.getText().toString().equals("男"))
			mCoachSetProfileRequest.setGender("男");
		else if (edit_gender.getText().toString().equals("女"))
			mCoachSetProfileRequest.setGender("女");
		else
			mCoachSetProfileRequest.setGender("");

		if (mProgressDialog != null) {
			mProgressDialog.showProgress();
		}
		// The progress dialog is dismissed in both callbacks. A code other than 200 or 401 shows
		// nothing.
		mCoach.SetProfile(mCoachSetProfileRequest).setResponse(new HttpResult.Response<BaseResponse>() {

			@Override
			public void onSuccess(BaseResponse obj) {
				if (mProgressDialog != null) {
					mProgressDialog.dismissProgress();
				}
				int result = obj.getCode();
				if (result == 200) {
					ToastUtils.showLongToast(obj.getMessage());
				} else if (obj.getCode() == 401) {
					updatedialog();
				}
			}

			@Override
			public void onFail(int NetExceptionType, String message) {
				Log.e("NetApi Error", message);
				if (mProgressDialog != null) {
					mProgressDialog.dismissProgress();
				}
				ToastUtils.showLongToast("网络链接失败");
			}
		}).start();
	}
}
