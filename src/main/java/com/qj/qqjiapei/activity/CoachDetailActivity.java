/*
 * Shows the profile of either a coach or a partner trainer, chosen by the "type" extra and
 * switchable with the peilian toggle. Each switch reruns initEvent, which relabels the views and
 * fetches the detail from GetDetail or GetPartnerDetail. A successful answer is stored in data and
 * written to the views by setCoachInfo, which also sets MemberId and the map coordinates; the
 * first page of guestbook comments for MemberId is then loaded. The click handlers read that
 * stored state to dial the phone, open the map, the activity page, the class list or the message
 * screen.
 */
package com.qj.qqjiapei.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.pop.FzDialog;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.adpter.GuestbookMessageAdapter;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetCommentRequest;
import com.qj.qqjiapei.bean.GetCommentResponse;
import com.qj.qqjiapei.bean.GetDetailRequest;
import com.qj.qqjiapei.bean.GetDetailResponse;
import com.qj.qqjiapei.bean.LastCommentitem;
import com.qj.qqjiapei.bean.SetCallRecordRequest;
import com.qj.qqjiapei.bean.SetReserveReq;
import com.qj.qqjiapei.bean.SetReserveRsp;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.impl.Reserve;
import com.qj.qqjiapei.net.BaseResponse;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.utils.CircleImageView;
import com.qj.qqjiapei.utils.ImageLoaderAdmin;
import com.qj.qqjiapei.view.CustomTextView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CoachDetailActivity extends BaseActivity {

	@ViewInject(id = R.id.LayoutEvent)
	private LinearLayout LayoutEvent;

	@ViewInject(id = R.id.LayoutSite)
	private LinearLayout LayoutSite;

	@ViewInject(id = R.id.svview)
	private ScrollView svview;

	@ViewInject(id = R.id.mainview)
	private LinearLayout mainview;

	@ViewInject(id = R.id.head_img)
	private CircleImageView head_img;

	@ViewInject(id = R.id.studyaddress)
	private TextView studyaddress;

	@ViewInject(id = R.id.studymaprl)
	private RelativeLayout studymaprl;

	@ViewInject(id = R.id.activityrl)
	private RelativeLayout activityrl;

	@ViewInject(id = R.id.name)
	private TextView name;

	@ViewInject(id = R.id.gender)
	private TextView gender;

	@ViewInject(id = R.id.age)
	private TextView age;

	@ViewInject(id = R.id.driver_age)
	private TextView driver_age;

	@ViewInject(id = R.id.address)
	private TextView address;

	@ViewInject(id = R.id.school)
	private TextView school;

	@ViewInject(id = R.id.guanzhu)
	private TextView guanzhu;

	@ViewInject(id = R.id.pingjia)
	private TextView pingjia;

	@ViewInject(id = R.id.call)
	private TextView call;

	@ViewInject(id = R.id.classhit)
	private RelativeLayout classhit;

	@ViewInject(id = R.id.classname)
	private TextView classname;

	@ViewInject(id = R.id.classprice)
	private TextView classprice;

	@ViewInject(id = R.id.activity)
	private TextView activity;

	@ViewInject(id = R.id.classdetail)
	private TextView classdetail;

	@ViewInject(id = R.id.lv_usely)
	private ListView lv_usely;

	@ViewInject(id = R.id.grjs)
	private TextView grjs;

	@ViewInject(id = R.id.title_title)
	private TextView mTitle;

	@ViewInject(id = R.id.peilian)
	private TextView peilian;

	@ViewInject(id = R.id.peilianimg)
	private ImageView peilianimg;

	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;

	@ViewInject(id = R.id.sendmessage)
	private TextView sendmessage;

	/**
	 * Activity and introduction texts copied from the last loaded detail.
	 */
	private String activitytext, introducetext;

	/**
	 * True for coach mode. It is set from the "type" extra, flipped by the toggle, and checked by
	 * the detail callbacks to drop answers for the other mode.
	 */
	private boolean isCoach;
	/**
	 * Coordinates from the last loaded detail, narrowed to float, and handed to the map screen.
	 */
	private float Longitude, Latitude;

	/**
	 * Member id of the person shown, set by setCoachInfo and 0 until a detail loads. It is used as
	 * the guestbook reader id, the message recipient and the reservation's coach id.
	 */
	private long MemberId;

	/**
	 * 留言适配器
	 */
	private GuestbookMessageAdapter adapter;

	private ArrayList<LastCommentitem> Comments = new ArrayList<LastCommentitem>();
	private MyApplication myApplication;
	/**
	 * Last successful detail response; null until one arrives, which the call and activity
	 * handlers check.
	 */
	private GetDetailResponse data;
	/**
	 * The "id" extra. It is parsed as a long for requests and passed unchanged to
	 * CoachClassActivity.
	 */
	private String id;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coach_detail);
		mTitle.setText("教练详情");
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
		id = getIntent().getStringExtra("id");
		// Only the exact text "coach" selects coach mode; any other value starts in partner mode.
		isCoach = getIntent().getStringExtra("type").equals("coach");
		// Flips the mode and calls initEvent again, which relabels the screen and requests the
		// detail for the new mode.
		peilian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCoach) {
					peilian.setText("教练");
					isCoach = false;
				} else {
					peilian.setText("陪练");
					isCoach = true;
				}
				initEvent();
			}
		});
	}

	@Override
	protected void initEvent() {
		// Set here, before any request, because every request and the call check read the token
		// and vip type from it.
		myApplication = MyApplication.getInstance();
		if (isCoach) {
			peilian.setText("陪练");
			mTitle.setText("教练详情");
			sendmessage.setText("[给教练留言]");
			LayoutSite.setVisibility(View.VISIBLE);
			peilianimg.setVisibility(View.VISIBLE);
			classdetail.setVisibility(View.GONE);
		} else {
			peilian.setText("教练");
			mTitle.setText("陪练详情");
			sendmessage.setText("[给陪练留言]");
			LayoutSite.setVisibility(View.GONE);
			peilianimg.setVisibility(View.GONE);
			classdetail.setVisibility(View.VISIBLE);
		}
		// The class name, price and hint views get their listeners later, in setCoachInfo, and
		// only in coach mode.
		call.setOnClickListener(this);
		studymaprl.setOnClickListener(this);
		activityrl.setOnClickListener(this);
		sendmessage.setOnClickListener(this);
		GetUserDetail();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.call) {

			// A null or empty vip type counts as not logged in, and the user is offered the login
			// screen instead of the call dialog.
			if (myApplication.getvipType() == null
					|| myApplication.getvipType().equals("")) {
				FzDialog dialog = new FzDialog(CoachDetailActivity.this,
						"使用该功能需先登录", new FzDialog.OnButtonClickListener() {

							@Override
							public void onCommitClick(String inputtext) {
								Intent intent = new Intent(
										CoachDetailActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}

							@Override
							public void onCancleClick() {

							}
						});
				dialog.show();
			} else {
				switch (v.getId()) {
				case R.id.call:
					FzDialog dialog = new FzDialog(CoachDetailActivity.this,
							"确定要拨打该教练电话吗?", new FzDialog.OnButtonClickListener() {

								@Override
								public void onCommitClick(String inputtext) {
									// No number to dial until a detail has loaded.
									if (data == null) {
										return;
									}
									// The call record is sent without waiting for its answer; its
									// outcome is only logged, and dialling starts right after.
									Coach mCoach = HttpManager.getInstance()
											.NewApi(Coach.class);
									SetCallRecordRequest request = new SetCallRecordRequest();
									request.setToken(myApplication.getToken());
									request.setCoachId(Long.valueOf(id));
									mCoach.SetCallRecord(request)
											.setResponse(
													new HttpResult.Response<BaseResponse>() {
														@Override
														public void onSuccess(
																BaseResponse response) {
															if (response
																	.getCode() == 200) {
																Log.e("NetApi Error",
																		"send call record ...");
															}
														}

														@Override
														public void onFail(
																int code,
																String msg) {
															Log.e("NetApi Error",
																	msg);
														}
													}).start();
									// Uses the number from the last loaded detail.
									// ACTION_CALL needs the call permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ data.getCellphone()));
									startActivity(intent);
								}

								@Override
								public void onCancleClick() {

								}
							});
					dialog.show();
					break;
				default:
					break;
				}
			}
		}

		// Runs for every click, including the call button, which has no case in clickother and so
		// does nothing more there.
		clickother(v);
	}

	private void clickother(View v) {
		switch (v.getId()) {
		// These three views open the class list for the same coach id; they only receive clicks in
		// coach mode.
		case R.id.classname:
		case R.id.classhit:
		case R.id.classprice:
			Intent intentclass = new Intent(CoachDetailActivity.this,
					CoachClassActivity.class);
			intentclass.putExtra("id", id);
			startActivity(intentclass);
			break;
		case R.id.studymaprl:
			Intent intent2 = new Intent(CoachDetailActivity.this,
					MapShowActivity.class);
			// The map screen gets the longitude under "laty" and the latitude under "latx".
			intent2.putExtra("laty", Longitude);
			intent2.putExtra("latx", Latitude);
			startActivity(intent2);
			break;
		case R.id.activityrl:
			Intent intent4 = new Intent(CoachDetailActivity.this,
					WebActivity.class);
			intent4.putExtra("title", "活动");
			// Relies on the detail response already being loaded; before that, the tap does nothing.
			if (data == null) {
				break;
			}
			intent4.putExtra("url", data.getActivityUrl());
			startActivity(intent4);
			break;
		// Before a detail loads, MemberId is still 0 and that is what the message screen receives.
		case R.id.sendmessage:
			Intent intent3 = new Intent(CoachDetailActivity.this,
					MessageActivity.class);
			intent3.putExtra("MemberId", MemberId);// 给谁留言 教练或者陪练
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户详细信息
	 */
	protected void GetUserDetail() {
		// Both modes send the same request, built from the token and the id parsed as a long; only
		// the endpoint differs.
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		GetDetailRequest request = new GetDetailRequest();
		request.setToken(myApplication.getToken());
		request.setCoachId(Long.valueOf(id));
		if (!isCoach) {
			mCoach.GetPartnerDetail(request)
					.setResponse(
							new HttpResult.Response<GetDetailResponse>() {
								@Override
								public void onSuccess(GetDetailResponse response) {
									// An answer for the mode the user has since left is dropped.
									if (isCoach) {
										return;
									}
									if (response.getCode() == 200) {
										data = response;
										setCoachInfo(response);
										// The comment request reads MemberId, which setCoachInfo
										// has just set, so these two calls must stay in this
										// order.
										getGuestbook();
									} else {
										ToastUtils.showLongToast(response
												.getMessage());
									}
								}

								@Override
								public void onFail(int code, String msg) {
									Log.e("NetApi Error", msg);
									ToastUtils.showLongToast(msg);
								}
							}).start();
		} else {
			// Coach mode uses GetDetail; its callback mirrors the partner one, with the mode check
			// reversed.
			mCoach.GetDetail(request)
					.setResponse(
							new HttpResult.Response<GetDetailResponse>() {
								@Override
								public void onSuccess(GetDetailResponse response) {
									// An answer for the mode the user has since left is dropped.
									if (!isCoach) {
										return;
									}
									if (response.getCode() == 200) {
										data = response;
										setCoachInfo(response);
										getGuestbook();
									} else {
										ToastUtils.showLongToast(response
												.getMessage());
									}
								}

								@Override
								public void onFail(int code, String msg) {
									Log.e("NetApi Error", msg);
									ToastUtils.showLongToast(msg);
								}
							}).start();
		}
	}

	private void setCoachInfo(GetDetailResponse response) {
		// Null address, site and school are shown as empty text instead of "null".
		ImageLoaderAdmin.getInstance().displayImage(response.getHead(),
				head_img);
		name.setText(response.getName());
		gender.setText(response.getGender());
		age.setText(response.getAge() + "岁");
		driver_age.setText("教龄：" + response.getTeaching() + "年");
		address.setText("住址："
				+ (response.getAddress() == null ? "" : response.getAddress()));
		guanzhu.setText("被关注次数：" + response.getFocusCount());
		pingjia.setText("被拨电话次数：" + response.getCallCount());
		studyaddress.setText("培训地址："
				+ (response.getSite() == null ? "" : response.getSite()));
		school.setText(response.getSchool() == null ? "" : response.getSchool());
		Longitude = (float) response.getLongitude();// 获取经度
		Latitude = (float) response.getLatitude();// 获取纬度
		// A false assistant flag only hides the image; showing it again is left to initEvent in
		// coach mode.
		if (!response.isIsAssistant()) {
			peilianimg.setVisibility(View.GONE);
		}
		// Partner mode shows a fixed hourly-charge label. Coach mode shows the class name and
		// makes the name, price and hint views open the class list.
		if (!isCoach) {
			classname.setText("陪练按小时收费");
			classdetail.setVisibility(View.VISIBLE);
		} else {
			classname.setText(response.getClassName());
			classname.setOnClickListener(this);
			classprice.setOnClickListener(this);
			classhit.setOnClickListener(this);
		}
		// A null or empty price is shown as the negotiable label.
		if (response.getClassPrice() != null
				&& !response.getClassPrice().equals("")) {
			classprice.setText(response.getClassPrice());
		} else {
			classprice.setText("面议");
		}
		activitytext = response.getActivity();
		// A null or empty activity text hides the whole activity section; one with text shows it.
		if (activitytext == null || activitytext.equals("")) {
			LayoutEvent.setVisibility(View.GONE);
		} else {
			LayoutEvent.setVisibility(View.VISIBLE);
		}
		activity.setText(response.getActivity());
		introducetext = response.getIntroduce();
		grjs.setText(introducetext);
		MemberId = response.getMemberId();// 教练或者陪练ID
		Log.e("NetApi BaseResponse", response.toString() + Longitude
				+ " ------ " + Latitude);
	}

	/**
	 * 留言查询
	 */
	protected void getGuestbook() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		GetCommentRequest request = new GetCommentRequest();
		request.setToken(myApplication.getToken());
		request.setPage(1);
		request.setSize(10);
		request.setReaderId(MemberId + "");
		mCoach.GetComment(request)
				.setResponse(
						new HttpResult.Response<GetCommentResponse>() {
							@Override
							public void onSuccess(GetCommentResponse response) {
								Log.e("NetApi BaseResponse",
										response.toString() + "");
								if (response.getCode() == 200) {
									// Each success replaces the list and adapter, then resizes the
									// list view to fit all rows.
									Comments = (ArrayList<LastCommentitem>) response
											.getComments();
									adapter = new GuestbookMessageAdapter(
											CoachDetailActivity.this, Comments,
											myApplication.getToken());
									lv_usely.setAdapter(adapter);
									setListViewHeight(lv_usely);
								} else {
									ToastUtils.showLongToast(response
											.getMessage());
								}
							}

							@Override
							public void onFail(int code, String msg) {
								Log.e("NetApi getGuestbook Error", msg);
							}
						}).start();
	}

	/**
	 * Builds a reservation from data, so it is only meaningful after a detail has loaded. The type
	 * is "coach" or "partner" by mode, and success opens OrderPayActivity with the reserve id as a
	 * string.
	 */
	protected void sendOrder() {

		Reserve mReserve = HttpManager.getInstance().NewApi(Reserve.class);
		SetReserveReq request = new SetReserveReq();
		request.setToken(myApplication.getToken());
		request.setCoachId(MemberId);
		request.setName(data.getClassName());
		// The price is reduced to its digits, and an empty result becomes "0" before float
		// parsing. For example "¥120" gives "120", and a price with no digits gives "0".
		String price = get_StringNum(data.getClassPrice());
		if (price.equals("")) {
			price = "0";
		}

		request.setType(isCoach ? "coach" : "partner");

		request.setPrice(Float.parseFloat(price));
		mReserve.SetReserve(request).setResponse(
				new HttpResult.Response<SetReserveRsp>() {
					@Override
					public void onSuccess(SetReserveRsp response) {
						Log.e("NetApi BaseResponse", response.toString() + "");
						if (response.getCode() == 200) {
							Intent intent2 = new Intent(
									CoachDetailActivity.this,
									OrderPayActivity.class);
							intent2.putExtra("orderid",
									String.valueOf(response.getReserveId()));
							startActivity(intent2);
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

	/**
	 * 过滤价格
	 */
	private String get_StringNum(String str) {
		// Replaces each non-digit with a space and trims the ends, so "¥120" becomes " 120" and
		// then "120". Digits separated by other characters keep a space between them.
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll(" ").trim();
	}

	/**
	 * Sums the unconstrained row heights and adds one divider between each pair of rows. For
	 * example, 10 comments of 80 px with a 1 px divider give 800 + 9 = 809. With no adapter the
	 * height is left unchanged.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
			listView.setLayoutParams(params);
		}
	}

}
