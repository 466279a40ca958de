/*
 * Fetches the course list with the app token once the fragment's events are set up. On a 200
 * answer it binds the courses and partner price to a ClassTypeAdapter in the list view. The list
 * view is then stretched to the summed height of all its rows, so every course shows without the
 * list scrolling on its own.
 */
package com.qj.qqjiapei.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.fz.utils.ToastUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.adpter.ClassTypeAdapter;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.CoursesItem;
import com.qj.qqjiapei.bean.GetCoursesResponse;
import com.qj.qqjiapei.impl.Coach;
import com.qj.qqjiapei.net.BaseRequest;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class ClassTypeFragment extends BaseFragment {
	@ViewInject(id=R.id.lv_usely)private ListView lv_usely;
	/**
	 * Starts empty and is replaced by the courses of each successful answer.
	 */
	private List<CoursesItem> CoursesItem = new ArrayList<CoursesItem>();
	private ClassTypeAdapter adapter;
	private MyApplication myApplication;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_classtype, null);
	}

	@Override
	protected void initEvent() {
		myApplication = MyApplication.getInstance();
		getClssTypeList();
	}

	@Override
	protected void initData() {
		super.initData();
	}

	protected void getClssTypeList() {
		Coach mCoach = HttpManager.getInstance().NewApi(Coach.class);
		BaseRequest request = new BaseRequest();
		// The token is the only field set on the request.
		request.setToken(myApplication.getToken());

		mCoach.GetCourses(request)
				.setResponse(new HttpResult.Response<GetCoursesResponse>() {

					@Override
					public void onSuccess(GetCoursesResponse obj) {
						Log.e("NetApi BaseResponse", obj.toString() + "");
						// 根据接口的Success和Fail向外部分发数据和错误
						if (obj.getCode() == 200) {
							CoursesItem = obj.getCourses();
							adapter = new ClassTypeAdapter(getActivity(),
									CoursesItem, obj.getPartnerPrice(),myApplication.getToken());
							lv_usely.setAdapter(adapter);
							// Must follow setAdapter, because the height is computed from the
							// adapter that was just attached.
							setListViewHeight(lv_usely);
						} else
							ToastUtils.showLongToast(obj.getMessage());
					}

					@Override
					public void onFail(int code, String msg) {
						Log.e("NetApi Error", msg);
					}
				}).start();
	}

	@Override
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// No adapter means no answer has arrived yet, so the height is left as laid out.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();

		// Each row is built fresh and measured with unspecified width and height specs, so it
		// reports its natural size.
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the gaps between them: three rows of 120 px with a 2 px divider give 360 + 2 ×
		// 2 = 364 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
