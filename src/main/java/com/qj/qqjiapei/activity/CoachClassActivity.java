/*
 * Shows the course list for one coach. The coach id arrives as the "id" string extra and is sent
 * with the stored token to the coach-courses call. A successful answer fills the list view through
 * ClassTypeAdapter, and the list is then stretched to the full height of its rows so that every
 * row shows at once. Failures and non-200 codes only show the server message as a toast.
 */
package com.qj.qqjiapei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.pop.FzDialog;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.adpter.ClassTypeAdapter;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.CoursesItem;
import com.qj.qqjiapei.bean.GetCoursesResponse;
import com.qj.qqjiapei.bean.GetDetailReq;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;
import com.qj.qqjiapei.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class CoachClassActivity extends BaseActivity {

	@ViewInject(id = R.id.title_location)
	private CustomTextView road_back;

	@ViewInject(id = R.id.title_title)
	private TextView road_text;

	@ViewInject(id = R.id.lv_usely)
	private ListView lv_usely;

	/**
	 * 开班信息适配器
	 */
	private ClassTypeAdapter adapter;

	/**
	 * Holds the last loaded course list; each successful answer replaces the whole list rather
	 * than adding to it.
	 */
	private List<CoursesItem> CoursesItem = new ArrayList<CoursesItem>();
	/**
	 * Coach id as text, parsed to an int when the course request is built.
	 */
	private String id = "";
	MyApplication myApplication;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classshow);
		myApplication = MyApplication.getInstance();
		road_text.setVisibility(View.VISIBLE);
		road_text.setText("开班信息");
		road_back.setVisibility(View.VISIBLE);
		road_back.setBackgroundResource(R.drawable.ic_back);
		// getClssTypeList parses this value, so it must be set before that request is built.
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void initEvent() {
		getClssTypeList();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Confirming opens LoginActivity and finishes this screen, so back does not return here;
	 * cancelling only closes the dialog.
	 */
	private void updatedialog() {
		FzDialog dialog = new FzDialog(this, "您的登录已过期是否重新登录？",
				new FzDialog.OnButtonClickListener() {
					@Override
					public void onCommitClick(String inputtext) {
						Intent intent = new Intent(CoachClassActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onCancleClick() {

					}
				});
		dialog.show();
	}

	/**
	 * 开班查询
	 */
	protected void getClssTypeList() {
		// The request carries only the stored token and the numeric coach id.
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		GetDetailReq request = new GetDetailReq();
		request.setToken(myApplication.getToken());
		request.setCoachId(Integer.parseInt(id));
		mCoach.GetCoachCourses(request)
				.setResponse(
						new HttpResult.Response<GetCoursesResponse>() {
							@Override
							public void onSuccess(GetCoursesResponse response) {
								Log.e("NetApi BaseResponse",
										response.toString() + "");
								// Only code 200 counts as success; any other code shows the
								// server's message instead of touching the list.
								if (response.getCode() == 200) {
									CoursesItem = response.getCourses();
									// The adapter also gets the partner price from the same
									// response and the current token.
									adapter = new ClassTypeAdapter(
											CoachClassActivity.this,
											CoursesItem,
											response.getPartnerPrice(),
											myApplication.getToken(), true);
									lv_usely.setAdapter(adapter);
									// Must follow setAdapter, because the height is computed from
									// the rows of whatever adapter the list holds at that moment.
									setListViewHeight(lv_usely);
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

	/**
	 * Measures every row with measure(0, 0), which means no size limit, and sums the heights. With
	 * no adapter set, the list keeps its current height.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// Inflates a fresh row for each position, passing no view to reuse, only so that
				// it can be measured.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of rows: three rows of 50 px with a 2 px divider
			// give 150 + 2 * 2 = 154. With no rows no divider is added.
			params.height = totalHeight
					+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
			listView.setLayoutParams(params);
		}
	}

}
